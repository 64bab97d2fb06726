/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pellatec.tools.viewstate;

class ViewStateMarker {
}
