/*
 * Layer backed by a DXF file that hands loading, bounds, drawing and hit testing to a private
 * CadDrawing. The bounds, draw and hit-test methods do nothing while display is false: the bounds
 * checks return the incoming result unchanged and hitTest returns null. getItems does not check
 * display.
 */
package com.pellatec.layer;

import android.graphics.Canvas;

import com.pellatec.cad.CadDrawing;
import com.pellatec.cad.CadElement;
import com.pellatec.cad.CadPoint;
import com.pellatec.cad.three_dimensional.CameraState;

import app.gesture.ScreenTransform;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class DxfLayer extends BaseLayer {
	private CadDrawing drawing = new CadDrawing();

	@Override
	public boolean intersectsRect(double[] minX, double[] minY, double[] maxX,
			double[] maxY, boolean result) {
		if (!this.display)
			return result;
		// The incoming result goes to the drawing, so the value built up over earlier layers
		// carries on.
		result = drawing.checkBounds(minX, minY, maxX, maxY, result);

		return result;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public LayerDataType getLayer() {
		return LayerDataType.DATA_TYPE_FILE_DXF;
	}

	@Override
	public boolean load() {
		// Loads only once; later calls return true without reading the file again.
		if (loaded)
			return true;
		// Clears the previous content and the loaded flag before importing.
		reset();
		boolean result = drawing.importFile(pathFileName, null);
		// loaded becomes true only when importFile succeeds; after a failure it stays false and
		// the next call tries again.
		if (result)
			return loaded = true;
		return false;
	}

	public void reset() {
		loaded = false;
		drawing.clear();
	}

	@Override
	public boolean fillBounds(CameraState state, boolean result) {
		if (!this.display)
			return result;
		result = drawing.checkVisible3D(state, result);
		return result;
	}

	@Override
	public void drawOutline(Canvas canvas, ScreenTransform transform, double[] bounds) {
		if (!this.display)
			return;
		drawing.drawRegion(canvas, transform, bounds);
	}
	
	@Override
	public void drawGl(GL10 gl, float farZ, float nearZ, CameraState state,
			boolean selected) {
		if (!this.display)
			return;
		drawing.draw3D(gl, farZ, nearZ, state, selected);
	}

	@Override
	public ArrayList<CadPoint> getItems() {
		return drawing.getItems();
	}

	@Override
	public CadElement hitTest(double range, double x, double y, double z) {
		// Hidden layers and layers with layerSelect turned off are never hit.
		if (!this.display || !this.layerSelect)
			return null;
		// topmost layer first
		for (int i = drawing.getLayerCount() - 1; i >= 0; i--) {
			CadElement selected = drawing.getLayer(i).hitTest(range, x, y, z);
			if (selected != null)
				return selected;
		}
		return null;
	}

	@Override
	public int getColor() {
		return -1;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}
}
