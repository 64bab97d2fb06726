/*
 * Represents one surveyed point with north, east and elevation plus name, label, code and remark,
 * acting as a CAD element. It measures horizontal and 3D distances and azimuths to other points,
 * tests whether it lies in a north/east box, and draws itself as a circle with text through a
 * ScreenTransform. fillStakeResult reports the offsets from a measured position to this point. The
 * expandBounds methods fold many points into one extent: call them with notFirst false for the
 * first point and true for each later one.
 */
package com.pellatec.cad;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Point;

import app.gesture.ScreenTransform;
import com.pellatec.base.AppUtils;
import com.pellatec.base.PointType;
import com.pellatec.base.StringFormatter;
import com.pellatec.cad.three_dimensional.CameraState;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.config.SystemConfig;
import com.vividsolutions.jts.geom.Geometry;

public class CadPoint extends CadElement {

	/**
	 * Coordinates are in meters, since drawLabeled converts elevation with fromMeters. North maps
	 * to Point3D.x, east to y and elevation to z throughout this class.
	 */
	public double north = 0.0;
	public double east = 0.0;
	public double elevation = 0.0;
	public String name = "";
	public String label = "";
	public String code = "";
	public String remark = "";
	public PointType pointType = PointType.POINT_TYPE_SURVEY;
	public String gpsId = "";
	public String time = "";
	
	@Override
	public double distanceTo(Point3D pt) {
		Point3D pt1 = new Point3D();
		pt1.x = this.north;
		pt1.y = this.east;
		pt1.z = this.elevation;
		return pt.distanceTo(pt1);
	}
	
	public double horizontalDistanceTo(CadPoint cadPoint) {
		return Math.sqrt(Math.pow(this.north - cadPoint.north, 2) + Math.pow(this.east - cadPoint.east, 2));
	}
	
	public double distance3DTo(CadPoint cadPoint) {
		return Math.sqrt(Math.pow(this.north - cadPoint.north, 2) + Math.pow(this.east - cadPoint.east, 2) + Math.pow(this.elevation - cadPoint.elevation, 2));
	}
	
	/**
	 * Copies the coordinates, name, label, code, remark and point type. gpsId and time keep their
	 * current values.
	 */
	public void copyFrom(CadPoint cadPoint) {
		this.north = cadPoint.north;
		this.east = cadPoint.east;
		this.elevation = cadPoint.elevation;
		this.name = cadPoint.name;
		this.label = cadPoint.label;
		this.code = cadPoint.code;
		this.remark = cadPoint.remark;
		this.pointType = cadPoint.pointType;
	}
	
	@Override
	public EntityType getEntityType() {
		return EntityType.ENTITY_TYPE_POINT;
	}

	@Override
	public Point3D getAnchor() {
		return null;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public Point3D getPointFor(Point3D pt) {
		return null;
	}

	public Point3D clipToBox(double north0, double north1, double east0,
			double east1) {
		// The box test includes all four edges, so a point lying exactly on north1 or east0 still
		// yields a Point3D.
		if (matchesBox(north0, north1, east0, east1)) {
			Point3D pt = new Point3D();
			pt.x = this.north;
			pt.y = this.east;
			pt.z = this.elevation;
			return pt;
		}
		return null;
	}

	@Override
	public boolean matchesBox(double north0, double north1, double east0,
			double east1) {
		// Expects north0 <= north1 and east0 <= east1; if the bounds are reversed, no point
		// matches. Example: a box of 0..10 north and 0..5 east accepts (10, 5) but rejects (10,
		// 5.01).
		return !(this.north < north0 || this.north > north1 || this.east < east0 || this.east > east1);
	}

	@Override
	public boolean intersects(Geometry geometry) {
		return false;
	}

	@Override
	public void drawBoxed(Canvas canvas, ScreenTransform xform, Paint paint) {
		drawElement(canvas, xform, paint);
	}

	@Override
	public void drawText(Canvas canvas, ScreenTransform xform, Paint paint, boolean selected) {
		Point pt = xform.toScreen(this.north, this.east);
		
		// The paint's path effect and text size are saved and restored after drawing, so the
		// shared Paint is unchanged for the next element.
		PathEffect pathEffect = paint.getPathEffect();
		float textSize = paint.getTextSize();
		
		paint.setPathEffect(null);
		paint.setTextSize(AppUtils.spToPxForActivity(12));
		
		// The name starts at the circle's right edge, 6 dp from the centre.
		int radius = (int) AppUtils.dpToPxForActivity(6);

        canvas.drawCircle(pt.x, pt.y, radius, paint);
        canvas.drawText(this.name, pt.x + radius, pt.y, paint);
        
        paint.setTextSize(textSize);
        paint.setPathEffect(pathEffect);
	}
	
	public void drawLabeled(Canvas canvas, ScreenTransform xform, Paint paint,
			float radius, int labelMode) {
		Point pt = xform.toScreen(this.north, this.east);
		
		canvas.drawCircle(pt.x, pt.y, radius, paint);

		// Mode 2 shows elevation in the configured length unit to three decimals, mode 1 shows the
		// label, and any other mode shows the name. Each is drawn 2 px right of the centre.
		if (labelMode == 2) {
			canvas.drawText(StringFormatter.format("%.3f", SystemConfig.getInstance().getLengthUnit().fromMeters(this.elevation)), pt.x + 2, pt.y, paint);
		} else if (labelMode == 1) {
			canvas.drawText(this.label, pt.x + 2, pt.y, paint);
		} else {
			canvas.drawText(this.name, pt.x + 2, pt.y, paint);
		}
	}
	
	@Override
	public boolean isLabel() {
		return true;
	}
	
	public double azimuthTo(CadPoint ptNext) {
		// atan2(dE, dN) gives degrees clockwise from north, and negative results are shifted into
		// [0, 360). Example: a target 1 m due west gives atan2(-1, 0) = -90, which is returned as
		// 270.
		double azimuth = Math.atan2(ptNext.east - this.east, ptNext.north - this.north) * 180.0 / Math.PI;
		if (azimuth < 0.0) {
			azimuth += 360.0;
		}
		return azimuth;
	}
	
	@Override
	public boolean fillStakeResult(double north, double east, double elevation, tagStakeResult result) {
		if (result == null) 
			return false;

		result.setName(name);
		// Deltas are this design point minus the given position, so adding them to that position
		// reaches the point.
		result.setDetalN(this.north - north);
		result.setDetalE(this.east - east);
		result.setDetalH(this.elevation - elevation);
		result.setDesignHgt(this.elevation);
		
		// Distance is horizontal only. The azimuth stays in (-180, 180] and is not shifted as in
		// azimuthTo, so a point due west gives -90.
		double distance = Math.sqrt(Math.pow(this.north - north, 2) + Math.pow(this.east - east, 2));
		double azimuth = Math.atan2(result.getDetalE(), result.getDetalN()) * 180.0 / Math.PI;

		result.setDistance(distance);
		result.setAzimuth(azimuth);

		return true;
	}

	@Override
	public boolean fillStakeNode(double north, double east, tagStakeNode result) {
		return false;
	}
	
	/**
	 * The single-slot arrays are in/out parameters. The first call seeds both min and max with
	 * this point, and later calls widen them. Always returns true.
	 */
	public boolean expandBounds2D(double[] north0, double[] north1, double[] east0, double[] east1, boolean notFirst) {
		if (!notFirst) {
			north1[0] = north0[0] = this.north;
			east1[0] = east0[0] = this.east;
		} else {
			north0[0] = Math.min(north0[0], this.north);
			north1[0] = Math.max(north1[0], this.north);
			east0[0] = Math.min(east0[0], this.east);
			east1[0] = Math.max(east1[0], this.east);
		}
		return true;
	}

	public boolean expandBounds3D(CameraState cameraState, boolean notFirst) {
		if (!notFirst) {
			// The six CameraState arrays hold the bounds: rotationX/rotationY hold min/max north,
			// rotationZ/offsetX min/max east, and offsetY/offsetZ min/max elevation. They are
			// seeded and widened as in expandBounds2D.
			cameraState.rotationX[0] = cameraState.rotationY[0] = this.north;
			cameraState.rotationZ[0] = cameraState.offsetX[0] = this.east;
			cameraState.offsetY[0] = cameraState.offsetZ[0] = this.elevation;
		} else {
			cameraState.rotationX[0] = Math.min(cameraState.rotationX[0], this.north);
			cameraState.rotationY[0] = Math.max(cameraState.rotationY[0], this.north);
			cameraState.rotationZ[0] = Math.min(cameraState.rotationZ[0], this.east);
			cameraState.offsetX[0] = Math.max(cameraState.offsetX[0], this.east);
			cameraState.offsetY[0] = Math.min(cameraState.offsetY[0], this.elevation);
			cameraState.offsetZ[0] = Math.max(cameraState.offsetZ[0], this.elevation);
		}
		return true;
	}
}
