/*
 * Builds a flat square grid in the z = 0 plane once, at construction, and draws it as GL line
 * segments in one color. The constructor writes two endpoints for each line into a float array.
 * The vertical lines come first, sweeping x from +hw down to -hw, then the horizontal lines,
 * sweeping y from +hh down to -hh. The array is copied into a native-order direct buffer that draw
 * hands to glVertexPointer. Nothing changes after construction, so draw can run every frame.
 */
package com.pellatec.cad.three_dimensional;

import android.graphics.Color;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GridLines implements Drawable3D {
    private float[] vertices;
    private FloatBuffer vertexBuffer;

    private float spacing = 1.0F;
    private int columns = 5;
    private int rows = 5;
    private int margin = 2;
    private float red = 0.0F;
    private float green = 0.0F;
    private float blue = 0.0F;
    private float alpha = 1.0F;

    public GridLines(float spacing, int columns, int rows, int margin, int color) {
        this.spacing = spacing;
        this.margin = margin;
        this.columns = columns;
        this.rows = rows;
        // Color channels are 0–255 ints; dividing by 255 gives the 0–1 range glColor4f expects in
        // draw.
        this.red = (float) Color.red(color) / 255.0F;
        this.green = (float) Color.green(color) / 255.0F;
        this.blue = (float) Color.blue(color) / 255.0F;
        this.alpha = (float) Color.alpha(color) / 255.0F;
        // Counts the gaps across the full width, both sides of the origin plus the margin: columns
        // 5 and margin 2 give (5+2)*2 = 14 gaps, hence 15 vertical lines.
        int columnLines = (this.columns + this.margin) * 2;
        int rowLines = (this.rows + this.margin) * 2;
        // The +1 turns gap counts into line counts, and each line needs two vertices of three
        // floats: 15 vertical plus 15 horizontal lines give 30*2*3 = 180 floats.
        this.vertices = new float[(columnLines + 1 + rowLines + 1) * 2 * 3];
        int vc = 0;
        // The half-width and half-height center the grid on the origin; with 7 gaps per side and
        // spacing 1, hw is 7 and the lines run from x = 7 to x = -7.
        float hw = ((float) (this.columns + this.margin)) * this.spacing;
        float hh = ((float) (this.rows + this.margin)) * this.spacing;
        int column = 0;
        while (column < columnLines + 1 && vc < this.vertices.length) {
            this.vertices[vc] = hw - (((float) column) * this.spacing);
            this.vertices[vc + 1] = -hh;
            this.vertices[vc + 2] = 0.0F;
            // The second endpoint reuses the first one's x, so the line is vertical and runs from
            // -hh to +hh.
            this.vertices[vc + 3] = this.vertices[vc];
            this.vertices[vc + 4] = hh;
            this.vertices[vc + 5] = 0.0F;
            vc += 6;
            column++;
        }
        int rowTemp = 0;
        // Horizontal lines continue at the vc where the vertical lines stopped; each one spans x
        // from +hw to -hw at a shared y.
        while (true) {
            if (rowTemp >= rowLines + 1) {
                break;
            } else if (vc >= this.vertices.length) {
                break;
            } else {
                this.vertices[vc] = hw;
                this.vertices[vc + 1] = hh - (((float) rowTemp) * this.spacing);
                this.vertices[vc + 2] = 0.0F;
                this.vertices[vc + 3] = -hw;
                this.vertices[vc + 4] = this.vertices[vc + 1];
                this.vertices[vc + 5] = 0.0F;
                vc += 6;
                rowTemp++;
            }
        }
        // GL reads the vertices from this buffer, so it needs native byte order and 4 bytes per
        // float; the position is rewound after put because put leaves it at the end.
        ByteBuffer vbb = ByteBuffer.allocateDirect(this.vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        this.vertexBuffer = vbb.asFloatBuffer();
        this.vertexBuffer.put(this.vertices);
        ((Buffer) this.vertexBuffer).position(0);
    }

    @Override
    public void draw(GL10 gl) {
        gl.glPushMatrix();
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        gl.glColor4f(this.red, this.green, this.blue, this.alpha);
        gl.glLineWidth(1.0F);
        // The vertex count is the float count / 3, and GL_LINES pairs the vertices, so the 180
        // floats above give 60 vertices and 30 segments.
        gl.glDrawArrays(GL10.GL_LINES, 0, this.vertices.length / 3);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glPopMatrix();
    }
}
