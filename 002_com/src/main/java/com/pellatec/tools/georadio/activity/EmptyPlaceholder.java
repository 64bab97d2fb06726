/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.pellatec.tools.georadio.activity;

class EmptyPlaceholder {
}
