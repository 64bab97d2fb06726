/*
 * Turns a list of CadPoint items into GL points in scene space and draws each one as a 20-pixel
 * dot in one color. The constructor takes scene bounds and a vertical factor from a CameraState,
 * along with the color. setItems centers each point on the midpoint of those bounds, divides by a
 * grid size and fills a native-order vertex buffer, which draw then renders. Vertex i always comes
 * from list index i, so getVertices and getLabel line up by index.
 */
package com.pellatec.cad.three_dimensional;

import android.graphics.Color;

import com.pellatec.cad.CadPoint;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class PointMarkers implements Drawable3D {
    private float horizontalScale = 10.0F;
    private float verticalScale = 5.0F;
    private float alpha;
    private float blue;
    private float green;
    private float red;

    private ArrayList<CadPoint> items = null;
    private FloatBuffer vertexBuffer;
    private float zScale = 1.0F;
    private float[] vertices;
    private double minX;
    private double maxX;
    private double minY;
    private double maxY;
    private double minZ;
    private double maxZ;

    public PointMarkers(float horizontalScale, float verticalScale, CameraState cameraState, int color) {
        this.red = 0.0F;
        this.green = 0.0F;
        this.blue = 0.0F;
        this.alpha = 1.0F;
        this.items = null;
        this.zScale = 1.0F;
        this.horizontalScale = horizontalScale;
        this.verticalScale = verticalScale;
        // Bounds come from the first element of several CameraState arrays, read as stored:
        // offsetX as maxX, rotationZ as minX, rotationY as maxY, rotationX as minY, offsetY as
        // minZ and offsetZ as maxZ.
        this.maxX = cameraState.offsetX[0];
        this.minX = cameraState.rotationZ[0];
        this.maxY = cameraState.rotationY[0];
        this.minY = cameraState.rotationX[0];
        this.minZ = cameraState.offsetY[0];
        this.maxZ = cameraState.offsetZ[0];
        this.zScale = cameraState.zoom;
        this.red = (float) Color.red(color) / 255.0F;
        this.green = (float) Color.green(color) / 255.0F;
        this.blue = (float) Color.blue(color) / 255.0F;
        this.alpha = (float) Color.alpha(color) / 255.0F;
    }

    public void setItems(ArrayList<CadPoint> items) {
        // A null or empty list is still stored but builds nothing; draw then returns early because
        // it checks items, not vertices.
        this.items = items;
        if (this.items != null) {
            if (this.items.size() != 0) {
                double cx = this.minX + ((this.maxX - this.minX) / 2.0d);
                double cy = this.minY + ((this.maxY - this.minY) / 2.0d);
                double cz = this.minZ + ((this.maxZ - this.minZ) / 2.0d);
                int vc = 0;
                int s = this.items.size();
                this.vertices = new float[s * 3];
                // Both horizontal axes use one scale taken from the larger extent, so the plan
                // shape is kept. With X from 0 to 100, Y from 0 to 50 and horizontalScale 10, the
                // extent is 100 and horizontalGrid is 10. A point at east 100 then maps to x =
                // (100 - 50) / 10 = 5.
                double extent = Math.max(this.maxX - this.minX, this.maxY - this.minY);
                double horizontalGrid = extent / ((double) this.horizontalScale);
                // Height divides the same extent by verticalScale and multiplies by zScale; with
                // extent 100, verticalScale 5 and zScale 1, verticalGrid is 20.
                double verticalGrid = (extent / ((double) this.verticalScale)) * ((double) this.zScale);
                int index = 0;
                while (index < s) {
                    CadPoint item = this.items.get(index);
                    // Vertex x comes from item.east and vertex y from item.north; vertex i matches items
                    // index i, which getLabel relies on.
                    this.vertices[vc] = (float) ((item.east - cx) / horizontalGrid);
                    this.vertices[vc + 1] = (float) ((item.north - cy) / horizontalGrid);
                    // Adding half of verticalScale lifts the z midpoint to 2.5 when verticalScale
                    // is 5, keeping mid-height points above the grid at z = 0.
                    this.vertices[vc + 2] = (float) (((item.elevation - cz) / verticalGrid) + (((double) this.verticalScale) / 2.0d));
                    vc += 3;
                    index++;
                }
                // Native-order direct buffer of 4 bytes per float for glVertexPointer, rewound
                // after put so GL reads from the first vertex.
                ByteBuffer vbb = ByteBuffer.allocateDirect(this.vertices.length * 4);
                vbb.order(ByteOrder.nativeOrder());
                this.vertexBuffer = vbb.asFloatBuffer();
                this.vertexBuffer.put(this.vertices);
                ((Buffer) this.vertexBuffer).position(0);
            }
        }
    }

    /**
     * Returns the name at that index, or the literal "Error" for a null list or an out-of-range
     * position.
     */
    public String getLabel(int position) {
        if (this.items != null && position >= 0 && position < this.items.size()) {
            return this.items.get(position).name;
        }
        return "Error";
    }

    public float[] getVertices() {
        return this.vertices;
    }

    @Override
    public void draw(GL10 gl) {
        if (this.items == null || this.items.size() == 0) {
            return;
        }
        gl.glPushMatrix();
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        gl.glColor4f(this.red, this.green, this.blue, this.alpha);
        // Point size is in pixels, and points are drawn in list order.
        gl.glPointSize(20.0F);
        gl.glDrawArrays(GL10.GL_POINTS, 0, this.vertices.length / 3);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glPopMatrix();
    }
}
