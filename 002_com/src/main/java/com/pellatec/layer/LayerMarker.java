/*
 * Declares an empty package-private class with no members.
 */
package com.pellatec.layer;

class LayerMarker {
}
