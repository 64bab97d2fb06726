/*
 * Polyline shapefile entity that draws a text label at a point derived from its first vertices and
 * lists geometry and DBF attribute rows as properties. convertCoordinates reprojects every stored
 * vertex into convertedPoints, and getElement returns those points instead of the stored vertices
 * while both lists have the same size, so any code that reads vertices through getElement sees
 * reprojected positions. Area is reported only for a closed ring.
 */
package com.pellatec.cad;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.gesture.ScreenTransform;
import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CCoordinateConvert;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CodeEntry;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;
import com.map.shapelib.CDbfReader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ShpPolylineEntity extends CadPolylineEntity{

	//Estimate the middle point
	private Point3D computeMidPoint()
	{
		// An empty line has no label position, and a single vertex is its own label point.
		if(this.elements.size()<1)
			return null;

		if(this.elements.size()<2)
			return (Point3D)this.getElement(0);
		
		// Uses the midpoint of the first segment, not of the whole line: (0,0,0) and (4,2,0) give
		// (2,1,0).
		Point3D pt0=(Point3D)this.getElement(0);
		Point3D pt1=(Point3D)this.getElement(1);
		
		Point3D pt=new Point3D();
		pt.x=(pt0.x+pt1.x)/2;
		pt.y=(pt0.y+pt1.y)/2;
		pt.z=(pt0.z+pt1.z)/2;
		return pt;
	}

	private ArrayList<Point3D> convertedPoints = null;
	
	
	@Override
	public CadElement3 getElement(int i)
	{
		// Unlike the polygon, no index wraps around to the first reprojected vertex here.
		if(convertedPoints!=null&&convertedPoints.size()==this.elements.size())
			return convertedPoints.get(i);
		
		return super.getElement(i);
	}
	
	//layer attribute information
	private String label = "";

		/**
		 * Returns without drawing for an empty line; the one-element arrays receive the screen
		 * position from toScreen.
		 */
		public void drawLabel(Canvas canvas, ScreenTransform transform, Paint paint)
		{
			//Draw the middle point
			Point3D pt =computeMidPoint();
	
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
		return EntityType.ENTITY_TYPE_SHP_POLYLINE;
	}
	
	@Override
	public ArrayList<CodeEntry> getProperties() {
		ArrayList<CodeEntry> list = new ArrayList<CodeEntry>();
		// An incomplete line yields an empty list.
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

		// Area is listed only for a closed ring; in the legacy language da times 0.0015 is
		// appended, so da = 1000 adds (1.500000亩).
		if (isRingClosed()) {

			ce = new CodeEntry();
			ce.name = AppUtils.getStringById(R.string.label_area);
			double da = getArea();
			ce.code = StringFormatter.format("%.4f%s", lu.convertArea(da),
					lu.getAreaUnitLabel());
			if (AppUtils.isLegacyLanguage()) 
				ce.code += StringFormatter.format("(%.6f亩)", da * 0.0015);
			
			list.add(ce);
		}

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
					// Field type 1 is read as an integer and type 2 as a double; other types are
					// decoded from bytes with the configured encoding. The record index is the
					// entity id cast to int.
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
		this.dbfReader=r;
	}
	
	public void convertCoordinates(CCoordinateConvert cc)
	{
		//A null converter or an empty line drops the reprojected points
		if(cc==null||this.elements.size()<=0)
		{
			this.convertedPoints = null;
		}
		else
		{
			if (convertedPoints == null) {

				// The list is created once and reused across calls.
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
				
				// cc turns each local x, y and h into latitude, longitude and height, and the
				// CoordinateSystemManager singleton projects them back into its current system.
				cc.xyhToBLH(xyhCoord, tempBlhCoord);

				 xyhCoord tempXyhCoord = CoordinateSystemManager.getInstance()
				 .blhToXyh(tempBlhCoord.getDLatitude(),tempBlhCoord.getDLongitude(),tempBlhCoord.getDAltitude());
				 
				 pt.x=tempXyhCoord.getDx();
				 pt.y = tempXyhCoord.getDy();
				 pt.z = tempXyhCoord.getDh();
				// A first reprojected vertex equal to the stored one keeps the earlier list and
				// ends the call; otherwise the list is cleared and rebuilt from the start.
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
}
