/*
 * Draws one CadPolylineEntity as a connected 2-pixel line strip, centered and scaled with the same
 * formula PointMarkers uses. The constructor takes the scales, the bounds from a CameraState and a
 * color. setData converts each element into a vertex and fills a native-order buffer, and draw
 * renders the vertices in element order. setColor changes the color for later frames without
 * rebuilding the vertices.
 */
package com.pellatec.cad.three_dimensional;

import android.graphics.Color;

import com.pellatec.cad.CadPolylineEntity;
import com.pellatec.cad.Point3D;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class PolylineOverlay implements Drawable3D {
    private float[] vertices;
    private FloatBuffer vertexBuffer;

    private float horizontalScale = 10.0F;
    private float verticalScale = 5.0F;
    private float red = 0.0F;
    private float green = 0.0F;
    private float blue = 0.0F;
    private float alpha = 1.0F;
    private double zScale = 1.0;

    private double minX;
    private double maxX;

    private double minY;
    private double maxY;

    private double minZ;
    private double maxZ;

    private CadPolylineEntity data = null;

    public PolylineOverlay(float horizontalScale, float verticalScale, CameraState cameraState, int color) {
        this.horizontalScale = horizontalScale;
        this.verticalScale = verticalScale;
        // Same bounds mapping as PointMarkers: offsetX as maxX, rotationZ as minX, rotationY as
        // maxY, rotationX as minY, offsetY as minZ and offsetZ as maxZ.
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

    public void setColor(int color) {
        this.red = (float) Color.red(color) / 255.0F;
        this.green = (float) Color.green(color) / 255.0F;
        this.blue = (float) Color.blue(color) / 255.0F;
        this.alpha = (float) Color.alpha(color) / 255.0F;
    }

    /**
     * A null argument leaves the current data and buffer in place; a non-null entity replaces
     * both. Each element is cast to Point3D, so the entity must hold only Point3D elements.
     */
    public void setData(CadPolylineEntity data) {
        if (data == null) {
            return;
        }
        this.data = data;
        double cx = this.minX + ((this.maxX - this.minX) / 2.0d);
        double cy = this.minY + ((this.maxY - this.minY) / 2.0d);
        double cz = this.minZ + ((this.maxZ - this.minZ) / 2.0d);
        int vc = 0;
        int len = this.data.size();
        this.vertices = new float[len * 3];
        double extent = Math.max(this.maxX - this.minX, this.maxY - this.minY);
        double horizontalGrid = extent / ((double) this.horizontalScale);
        double verticalGrid = (extent / ((double) this.verticalScale)) * this.zScale;
        int index = 0;
        while (index < len) {
            Point3D item = (Point3D) this.data.getElement(index);
            // Vertex x comes from item.y and vertex y from item.x, each centered and divided by
            // horizontalGrid; with horizontalGrid 10 and a center of 50, item.y = 30 gives x = -2.
            this.vertices[vc] = (float) ((item.y - cx) / horizontalGrid);
            this.vertices[vc + 1] = (float) ((item.x - cy) / horizontalGrid);
            // The height is scaled by verticalGrid and lifted by half of verticalScale, matching
            // PointMarkers so lines and points share one vertical frame.
            this.vertices[vc + 2] = (float) (((item.z - cz) / verticalGrid) + (((double) this.verticalScale) / 2.0d));
            vc += 3;
            index++;
        }
        ByteBuffer vbb = ByteBuffer.allocateDirect(this.vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        this.vertexBuffer = vbb.asFloatBuffer();
        this.vertexBuffer.put(this.vertices);
        ((Buffer) this.vertexBuffer).position(0);
    }

    @Override
    public void draw(GL10 gl) {
        // An empty entity draws nothing; a single element leaves GL_LINE_STRIP with no segment to
        // draw.
        if (this.data == null || this.data.size() == 0) {
            return;
        }
        gl.glPushMatrix();
        // Line width is not restored after drawing, so later lines get 2 unless they set their
        // own, as GridLines and RectangleOutline do.
        gl.glLineWidth(2.0F);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        gl.glColor4f(this.red, this.green, this.blue, this.alpha);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, this.vertices.length / 3);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glPopMatrix();
    }
}
