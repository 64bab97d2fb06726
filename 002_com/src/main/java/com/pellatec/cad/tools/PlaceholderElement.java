/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pellatec.cad.tools;

class PlaceholderElement {
}
