/*
 * Abstract base for elements drawn both on an Android Canvas and through OpenGL ES. Subclasses
 * must supply hit testing, rectangle intersection, bounds filling, name, selectability and color,
 * while drawOutline and drawGl do nothing unless overridden.
 */
package com.pellatec.cad;

import android.graphics.Canvas;

import app.gesture.ScreenTransform;
import com.pellatec.cad.three_dimensional.CameraState;
import com.pellatec.layer.LayerDataType;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shared contract for drawable elements: Canvas outline drawing, hit testing, rectangle
 * intersection, bounds filling and OpenGL drawing.
 */
public abstract class DrawableLayer {
	public void drawOutline(Canvas canvas, ScreenTransform transform,double[] pts) {
	}
	public abstract CadElement hitTest(double x, double y, double l,double h);
	public abstract boolean intersectsRect(double[]x,double[] y,double[] z,double[] ext,boolean bPoly);
	public abstract boolean fillBounds(CameraState cs,boolean bExit);
	public void drawGl(GL10 gl,float phy,float pvy,CameraState cs,boolean topview) {
	}
	
	public abstract String getName();
	public abstract boolean isSelectable();
	public abstract int getColor();
	
	/**
	 * Defaults to DATA_TYPE_NULL, so a subclass tied to a real layer must override it.
	 */
	public LayerDataType getLayer() {
		return LayerDataType.DATA_TYPE_NULL;
	}

}
