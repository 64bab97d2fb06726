/*
 * Draws three colored line segments of length size that meet at one base point: along +x, +y and
 * +z, each in its own color. The vertices and per-vertex colors are held in two native-order
 * buffers. setSize moves the base point in x and y by rewriting the vertex buffer, while the base
 * z always stays 0. draw feeds both buffers with the color array enabled, so each segment keeps
 * its own color.
 */
package com.pellatec.cad.three_dimensional;

import android.graphics.Color;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class RectangleOutline implements Drawable3D {
    private float size;
    private float[] vertexArray;
    private FloatBuffer vertexBuffer;

    private float[] colorArray;
    private FloatBuffer colorBuffer;

    private int redColor;
    private int greenColor;
    private int blueColor;

    public RectangleOutline(float size, int colorX, int colorY, int colorZ, float centerX, float centerY) {
        // The defaults assigned first are overwritten right away by the arguments; colorX, colorY
        // and colorZ color the x, y and z segments.
        this.size = 1.0F;
        this.redColor = -65536;
        this.greenColor = -16711936;
        this.blueColor = -16776961;
        this.size = size;
        this.redColor = colorX;
        this.greenColor = colorY;
        this.blueColor = colorZ;
        float cX = centerX;
        float cY = centerY;
        // Six vertices, two per segment, in x, y, z order, each ending at (cX, cY, 0); with size 2
        // at (1, 1), the x segment runs from (3, 1, 0) to (1, 1, 0).
        this.vertexArray = new float[]{
                this.size + cX, cY, 0.0F,
                cX, cY, 0.0F,
                cX, this.size + cY, 0.0F,
                cX, cY, 0.0F,
                cX, cY, this.size,
                cX, cY, 0.0F
        };

        // Four floats per vertex, in the same order as the vertices, for 6 × 4 = 24 floats. Both
        // ends of a segment share one color, so each segment is drawn in a single color.
        this.colorArray = new float[]{(float) Color.red(this.redColor) / 255.0F, (float) Color.green(this.redColor) / 255.0F, (float) Color.blue(this.redColor) / 255.0F, (float) Color.alpha(this.redColor) / 255.0F, (float) Color.red(this.redColor) / 255.0F, (float) Color.green(this.redColor) / 255.0F, (float) Color.blue(this.redColor) / 255.0F, (float) Color.alpha(this.redColor) / 255.0F, (float) Color.red(this.greenColor) / 255.0F, (float) Color.green(this.greenColor) / 255.0F, (float) Color.blue(this.greenColor) / 255.0F, (float) Color.alpha(this.greenColor) / 255.0F, (float) Color.red(this.greenColor) / 255.0F, (float) Color.green(this.greenColor) / 255.0F, (float) Color.blue(this.greenColor) / 255.0F, (float) Color.alpha(this.greenColor) / 255.0F, (float) Color.red(this.blueColor) / 255.0F, (float) Color.green(this.blueColor) / 255.0F, (float) Color.blue(this.blueColor) / 255.0F, (float) Color.alpha(this.blueColor) / 255.0F, (float) Color.red(this.blueColor) / 255.0F, (float) Color.green(this.blueColor) / 255.0F, (float) Color.blue(this.blueColor) / 255.0F, (float) Color.alpha(this.blueColor) / 255.0F};
        ByteBuffer vbb = ByteBuffer.allocateDirect(this.vertexArray.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        this.vertexBuffer = vbb.asFloatBuffer();
        this.vertexBuffer.put(this.vertexArray);
        ((Buffer) this.vertexBuffer).position(0);
        ByteBuffer vbc = ByteBuffer.allocateDirect(this.colorArray.length * 4);
        vbc.order(ByteOrder.nativeOrder());
        this.colorBuffer = vbc.asFloatBuffer();
        this.colorBuffer.put(this.colorArray);
        ((Buffer) this.colorBuffer).position(0);
    }

    /**
     * Rewrites the x and y of every vertex and the z tip; size stays as set in the constructor and
     * the other z entries stay 0. clear sets the position to 0 so put overwrites from the start,
     * and the position is rewound afterwards for GL.
     */
    public void setSize(float centerX, float centerY) {
        this.vertexArray[0] = this.size + centerX;
        this.vertexArray[1] = centerY;
        this.vertexArray[3] = centerX;
        this.vertexArray[4] = centerY;
        this.vertexArray[6] = centerX;
        this.vertexArray[7] = this.size + centerY;
        this.vertexArray[9] = centerX;
        this.vertexArray[10] = centerY;
        this.vertexArray[12] = centerX;
        this.vertexArray[13] = centerY;
        this.vertexArray[14] = this.size;
        this.vertexArray[15] = centerX;
        this.vertexArray[16] = centerY;
        ((Buffer) this.vertexBuffer).clear();
        this.vertexBuffer.put(this.vertexArray);
        ((Buffer) this.vertexBuffer).position(0);
    }

    @Override
    public void draw(GL10 gl) {
        gl.glPushMatrix();
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        // The color array supplies per-vertex colors in place of glColor4f. It is disabled again
        // below, so later objects that use glColor4f still get their own color.
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.colorBuffer);
        // Width 4 makes these segments stand out against the 1-pixel grid lines.
        gl.glLineWidth(4.0F);
        gl.glDrawArrays(GL10.GL_LINES, 0, this.vertexArray.length / 3);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glPopMatrix();
    }
}
