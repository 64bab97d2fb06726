/*
 * Polygon shapefile entity drawn as an unfilled outline, with a text label placed inside its
 * outline and property rows that include DBF attributes. convertCoordinates fills convertedPoints,
 * and getElement returns those points instead of the stored vertices whenever the two counts
 * match, so drawing, label placement and the scan-line center all use the reprojected coordinates
 * after a converter has been applied. computeCenterPoint seeds a point from the bounds that
 * extendBounds writes into a CameraState, then refines it with two perpendicular scan lines
 * through averageXAtY. intersects selects the polygon when the center of a picking box falls
 * inside it.
 */
package com.pellatec.cad;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.gesture.ScreenTransform;
import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.cad.three_dimensional.CameraState;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CCoordinateConvert;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CodeEntry;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;
import com.map.shapelib.CDbfReader;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ShpPolygonEntity extends CadPolygon{
	
	//Center point
	private Point3D computeCenterPoint()
	{		
		// Fewer than three vertices cannot enclose an area, so no center is returned and
		// drawLabel2 draws nothing.
		if(this.elements.size()<3)
			return null;
		CameraState cs=new CameraState();
		
		// extendBounds fills the CameraState arrays, and when it reports failure there is no
		// center.
		if(!this.extendBounds(cs, false))
		{
			return null;
		}
		else
		{
			Point3D pt=new Point3D();
			// Starting guess: pt.y and pt.z are averages of CameraState fields that extendBounds
			// wrote, and only pt.y feeds the next step.
			pt.y=(cs.rotationZ[0]+cs.offsetX[0])/2.0;
			pt.z=(cs.offsetY[0]+cs.offsetZ[0])/2.0;
			
			// Scans a horizontal line at pt.y for the middle of its crossings, then a vertical
			// line at that x for the middle of its y crossings, so the point lies midway between
			// the outermost edge crossings on both axes.
			pt.x=averageXAtY(pt.y,true);
			pt.y=averageXAtY(pt.x,false);
		
			return pt;
		}
		
	}
	
	/**
	 * Points reprojected into the current coordinate system
	 */
	ArrayList<Point3D> convertedPoints = null;
	
	
	
	@Override
	public CadElement3 getElement(int i)
	{
		// Reprojected points are used only while their count matches the stored vertices. An index
		// equal to the size returns the first reprojected vertex, so the closing segment can be
		// reached.
		if(convertedPoints!=null&&convertedPoints.size()==this.elements.size())
			if(this.elements.size()==i)
				return convertedPoints.get(0);
			else
				return convertedPoints.get(i);
		
		return super.getElement(i);
	}
	
	//layer attribute information
	private String label = "";
	
	/**
	 * Returns without drawing when computeCenterPoint finds no center; the one-element arrays
	 * receive the screen position from toScreen.
	 */
	public void drawLabel2(Canvas canvas, ScreenTransform transform, Paint paint)
	{
		//Draw label at the center point
		Point3D pt =computeCenterPoint();

		if(pt==null)
			return;
		float[] tempX = new float[1];
		float[] tempY = new float[1];
		transform.toScreen(pt.x, pt.y, tempX, tempY);
		canvas.drawText(label, tempX[0], tempY[0], paint);
	}
	
	private CDbfReader dbfReader = null;
	

	@Override
	public EntityType getEntityType() {
		return EntityType.ENTITY_TYPE_SHP_POLYGON;
	}
	
	@Override
	public ArrayList<CodeEntry> getProperties() {
		ArrayList<CodeEntry> list = new ArrayList<CodeEntry>();
		// An incomplete polygon yields an empty list rather than partial rows.
		if (!isComplete())
			return list;		

		UnitType lu = SystemConfig.getInstance().getLengthUnit();	
		
		CodeEntry ce = new CodeEntry();
		ce.name = AppUtils.getStringById(R.string.label_cad_is_closed);
		ce.code = AppUtils.getStringById(isRingClosed() ? 
				R.string.label_line_close : R.string.label_line_open);
		list.add(ce);

		ce = new CodeEntry();
		ce.name = AppUtils.getStringById(R.string.label_total_length_2d);
		// The 2D length from getMinOffset is treated as meters, converted to the configured unit
		// and shown with four decimals.
		ce.code = StringFormatter.formatDouble(lu.fromMeters(getMinOffset()),4) + lu.getLengthUnitLabel();
		
		list.add(ce);
		

		ce = new CodeEntry();
		ce.name = AppUtils.getStringById(R.string.label_total_length_3d);
		ce.code = StringFormatter.formatDouble(lu.fromMeters(get3DLength()),4) + lu.getLengthUnitLabel();
		list.add(ce);
		
		ce = new CodeEntry();
		ce.name = AppUtils.getStringById(R.string.label_area);
		double da = getArea();

		ce.code = StringFormatter.format("%.4f%s", lu.convertArea(da),
				lu.getAreaUnitLabel());
		// In the legacy language the area is also appended at 0.0015 per unit of da; for example,
		// da = 1000 appends (1.500000亩).
		if (AppUtils.isLegacyLanguage()) 
			ce.code += StringFormatter.format("(%.6f亩)", da * 0.0015);

		list.add(ce);
				
		ce = new CodeEntry();
		ce.name = AppUtils.getStringById(R.string.label_vertexes);
		ce.code = String.valueOf(size());
		list.add(ce);
			
		if (dbfReader != null && dbfReader.GetFieldCount() > 0) {


			// A header row with only a name separates the geometry rows from the DBF field rows.
			ce = new CodeEntry();
			ce.name = AppUtils.getStringById(R.string.title_layer_element);
			list.add(ce);
	
			String encoding = SystemConfig.getInstance().getEncoding();

			for (int i = 0; i < dbfReader.GetFieldCount(); i++) {
				ce = new CodeEntry();
				try {
					// If decoding fails, the stack trace is printed and the name keeps the
					// CodeEntry default.
					ce.name = new String(dbfReader.GetFieldName(i), encoding);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				try {
					// Field type 1 is read as an integer and type 2 as a double; any other type is
					// read as raw bytes and decoded with the configured encoding. The record index
					// is the entity id cast to int.
					switch (dbfReader.GetFieldType(i))
					{
					case 1:
						ce.code =Integer.toString(dbfReader.GetAttributeInteger((int)getId(), i));
						break;
					case 2:
						
						ce.code =Double.toString(dbfReader.GetAttributeDouble((int)getId(), i));
						break;
					default:
						ce.code = new String(dbfReader.GetAttributeString((int)getId(), i),encoding);	
					}
				} catch (UnsupportedEncodingException e) {
					ce.code = "";
				}

				// An empty value is replaced by a single space.
				if (ce.code.isEmpty())
					ce.code = " ";

				list.add(ce);
			}
		}

		return list;
	}
	
	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setDbfReader(CDbfReader r)
	{
		this.dbfReader = r;
	}
	
	/**
	 * Accepts every point, whatever the index or point passed.
	 */
	public boolean acceptsPoint(int hitIndex,Point3D pt)
	{
		return true;
	}
	
	public void convertCoordinates(CCoordinateConvert cc)
	{
		//A null converter drops the reprojected points
		if(cc==null)
		{
			this.convertedPoints = null;
		}
		else
		{
			// The list is created once and reused across calls.
			if (convertedPoints == null) {

				convertedPoints = new ArrayList<Point3D>();
			}
			xyhCoord xyhCoord =new xyhCoord();
			BLHCoord tempBlhCoord = new BLHCoord();
			for(int i=0;i<elements.size();i++)
			{
				Point3D pt3 = (Point3D) elements.get(i);
				Point3D pt=new Point3D();
				xyhCoord.setDx(pt3.x);
				xyhCoord.setDy(pt3.y);
				xyhCoord.setDh(pt3.z);
				
				// Each stored vertex goes through geodetic coordinates: cc turns the local x, y
				// and h into latitude, longitude and height, and the CoordinateSystemManager
				// singleton projects them back into its current system.
				cc.xyhToBLH(xyhCoord, tempBlhCoord);

				 xyhCoord tempXyhCoord = CoordinateSystemManager.getInstance()
				 .blhToXyh(tempBlhCoord.getDLatitude(),tempBlhCoord.getDLongitude(),tempBlhCoord.getDAltitude());
				 pt.x=tempXyhCoord.getDx();
				 pt.y = tempXyhCoord.getDy();
				 pt.z = tempXyhCoord.getDh();
				// If the first reprojected vertex equals the one already stored, the earlier
				// result is kept and the method returns without converting the rest; otherwise the
				// old list is cleared and rebuilt.
				if (i == 0 && this.convertedPoints.size() > 0) {
					
					if (pt.isEqualTo(convertedPoints.get(0))) {
						return;
					}

					convertedPoints.clear();
				}
				convertedPoints.add(pt);
			}
		}
		
	}
	
	@Override
	public void drawText(Canvas canvas, ScreenTransform transform, Paint paint,
			boolean mono) {
		
		
		int count = elements.size();
		if (count < 2)
			return;
		// Drawing defaults to black; the paint's color is saved only when the entity's own color
		// overrides it, and it is restored at the end.
		int color = 0xFF000000;
		if (this.color != 0 && !mono) {
			color = paint.getColor();
			// An entity color equal to the display background is replaced by
			// toggleBackgroundColor() instead of being drawn as is.
			if (this.color == SystemConfig.getInstance()
					.getDisplayBackgroundColor())
				paint.setColor(SystemConfig.getInstance()
						.toggleBackgroundColor());
			else
				paint.setColor(this.color);
		}

		// Coordinates come through getElement, so reprojected points are drawn when present.
		double[] pts = new double[size()*2];
		for (int i = 0; i < size(); i++) {
			Point3D pt =(Point3D)this.getElement(i);
			pts[i * 2] = pt.x;
			pts[i * 2 +1] = pt.y;
		}
		
		float[] temp = transform.toScreen(pts);

		
		// Two points make one segment, already in the x0,y0,x1,y1 form that drawLines expects.
		if (temp.length == 4)
			canvas.drawLines(temp, paint);
		else {
			// drawLines takes four floats per separate segment, so n points (2n floats) need n-1
			// segments, 4n-4 floats in all; for three points, 6 floats become 8, giving p0-p1 then
			// p1-p2.
			float[] path = new float[temp.length * 2 - 4];
			int index = 0;
			for (int i = 0; i < 4; i++)
				path[index++] = temp[i];

			// Each following segment starts where the previous one ended
			for (int i = 2; i < temp.length - 3; i += 2) {
				path[index++] = temp[i];
				path[index++] = temp[i + 1];
				path[index++] = temp[i + 2];
				path[index++] = temp[i + 3];
			}

			canvas.drawLines(path, paint);
		}
		
		if (this.color != 0 && !mono) {
			// Recover color
			paint.setColor(color);
		}
	}
	
	/**
	 * Checks each segment from vertex i to i+1 against the line at yy and returns the midpoint of
	 * the smallest and largest crossing; with bSwap false, x and y trade roles, so yy is an x
	 * value and the result is a y value. For the square (0,0),(10,0),(10,10),(0,10) closed back to
	 * (0,0) with yy = 5, the crossings are 10 and 0, giving 5. With no crossing it returns 0.
	 */
	private double averageXAtY(double yy,Boolean bSwap)
	{
		double resultX=0;
		final double eps = 1e-6;
		int i, count = size() - 1;
		Boolean flag=false;
		double maxX=0,minX=0;
		for (i = 0; i < count; i++) {

			Point3D start = (Point3D) getElement(i);

			Point3D end = (Point3D) getElement(i + 1);
			
			double startx,starty;
			double endx,endy;
			if(bSwap)
			{
				startx= start.x;
				starty= start.y;
				endx= end.x;
				endy= end.y;
			}
			else
			{
				startx= start.y;
				starty= start.x;
				endx= end.y;
				endy= end.x;
							
			}
			
			// A non-positive product means the endpoints lie on opposite sides of the line or one
			// lies on it; eps lets a product up to 1e-6 also count.
			if ((endy - yy) * (starty - yy) <= eps) {
				// The segment crosses or touches the scan line
				double rx =0;

				// Segments narrower than 0.01 across the scan direction use startx directly
				// instead of interpolating.
				if (Math.abs(startx - endx) < 0.01)
				{
					rx=startx;
				}
				else {
					rx = (startx + (endx - startx) * (yy - starty)
							/ (endy - starty));
				}
				
				// The first crossing sets both bounds.
				if(!flag)
				{
					minX=rx;
					maxX=rx;
					flag=true;
				}
				else
				{
					minX=Math.min(minX, rx);
					maxX=Math.max(maxX, rx);
				}
			}

		}
		resultX=(minX+maxX)/2;
		return resultX;
	}
	
	@Override
	protected boolean isFilled()
	{
		return false;
	}
	
	/**
	 * Select polygon
	 */
	@Override
	public boolean intersects(Geometry g) {
		// hitIndex is reset to -1 and left there; only containment is tested.
		hitIndex = -1;
		
		Coordinate []pt2=g.getCoordinates();
		// Geometries with fewer than four coordinates never select the polygon.
		if(pt2==null||pt2.length<4)
			return false;
		
		// Tests the midpoint of coordinates 0 and 2, the diagonal corners of a box; for
		// (0,0),(4,0),(4,2),(0,2) that point is (2,1).
		return this.containsPoint((pt2[0].x+pt2[2].x)/2,(pt2[0].y+pt2[2].y)/2);
	}
	
}
