/*
 * Common contract for scene objects that render themselves through a GL10 context.
 */
package com.pellatec.cad.three_dimensional;

import javax.microedition.khronos.opengles.GL10;

public interface Drawable3D {
    void draw(GL10 gl);
}
