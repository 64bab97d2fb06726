/*
 * Represents a point loaded from a shapefile layer, with a text label and an optional DBF
 * attribute reader. convertCoordinates can store a reprojected copy in pt3d, which getElement then
 * returns in place of the stored element, so drawLabel draws at the converted spot. getProperties
 * lists the stored coordinates followed by every DBF field of this point's record, using the
 * entity id as the record index.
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

public class CadShpPoint extends CadPointEntity {

	private String label = "";
	private CDbfReader dbfReader = null;
	
	/**
	 * Converted position set by convertCoordinates. When null, the stored element is used.
	 */
	Point3D pt3d = null;
	
	@Override
	public CadElement3 getElement(int index) {
		// When pt3d is set, it is returned for every index, so anything reading through getElement
		// sees converted coordinates.
		return this.pt3d != null ? this.pt3d : super.getElement(index);
	}
	
	public void drawLabel(Canvas canvas, ScreenTransform xform, Paint paint) {
		if (!this.isComplete()) {
			return;
		}
		
		// The one-element arrays receive the screen x and y from the transform.
		float[] screen0 = new float[1];
		float[] screen1 = new float[1];
		Point3D pt = (Point3D) this.getElement(0);
		xform.toScreen(pt.x, pt.y, screen0, screen1);
		
		canvas.drawText(this.label, screen0[0], screen1[0], paint);
	}

	@Override
	public EntityType getEntityType() {
		return EntityType.ENTITY_TYPE_SHP_POINT;
	}
	
	@Override
	public ArrayList<CodeEntry> getProperties() {
		ArrayList<CodeEntry> list = new ArrayList<CodeEntry>();
		
		if (!this.isComplete()) {
			return list;
		}
		
		// These coordinates come from the stored element, not from pt3d.
		Point3D pt = (Point3D) this.elements.get(0);
		UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
		
		CodeEntry entryN = new CodeEntry();
		entryN.name = AppUtils.getStringById(R.string.label_point_detail_north);
		entryN.code = StringFormatter.format(lengthUnit.fromMeters(pt.x));
		list.add(entryN);
		
		CodeEntry entryE = new CodeEntry();
		entryE.name = AppUtils.getStringById(R.string.label_point_detail_east);
		entryE.code = StringFormatter.format(lengthUnit.fromMeters(pt.y));
		list.add(entryE);
		
		CodeEntry entryH = new CodeEntry();
		entryH.name = AppUtils.getStringById(R.string.label_point_detail_elevation);
		entryH.code = StringFormatter.format(lengthUnit.fromMeters(pt.z));
		list.add(entryH);
		
		if (this.dbfReader != null && this.dbfReader.GetFieldCount() > 0) {
			CodeEntry entry = new CodeEntry();
			entry.name = AppUtils.getStringById(R.string.title_layer_element);
			list.add(entry);
			
			String encoding = SystemConfig.getInstance().getEncoding();
			for (int i = 0; i < this.dbfReader.GetFieldCount(); i++) {
				entry = new CodeEntry();
				
				try {
					// If decoding fails, the entry's name is left unset.
					entry.name = new String(this.dbfReader.GetFieldName(i), encoding);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				try {
					// The entity id is cast to int and used as the DBF record index. Type 1 is
					// read as an integer, type 2 as a double, and any other type as bytes decoded
					// with the configured encoding.
					switch (this.dbfReader.GetFieldType(i)) {
					case 1:
						entry.code = Integer.toString(this.dbfReader.GetAttributeInteger((int) this.getId(), i));
						break;
					case 2:
						entry.code = Double.toString(this.dbfReader.GetAttributeDouble((int) this.getId(), i));
						break;
					default:
						entry.code = new String(this.dbfReader.GetAttributeString((int )this.getId(), i), encoding);
						break;
					}
				} catch (UnsupportedEncodingException e) {
					entry.code = "";
				}
				
				// An empty value is replaced by a single space.
				if (entry.code.isEmpty()) {
					entry.code = " ";
				}
				
				list.add(entry);
			}
		}
		
		return list;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setDbfReader(CDbfReader dbfReader) {
		this.dbfReader = dbfReader;
	}
	
	public void convertCoordinates(CCoordinateConvert coordinateConvert) {
		// A null converter clears the override, so getElement falls back to the stored point.
		if (coordinateConvert == null) {
			this.pt3d = null;
			return;
		}
		
		Point3D pt = (Point3D) this.elements.get(0);
		
		xyhCoord xyhCoord = new xyhCoord();
		xyhCoord.setDx(pt.x);
		xyhCoord.setDy(pt.y);
		xyhCoord.setDh(pt.z);
		
		BLHCoord blhCoord = new BLHCoord();
        // The stored x, y, h are converted to latitude, longitude and altitude with the given
        // converter. The CoordinateSystemManager singleton then converts them back to x, y, h for
        // pt3d.
        coordinateConvert.xyhToBLH(xyhCoord, blhCoord);
        
        CoordinateSystemManager coordinateSystemManager = CoordinateSystemManager.getInstance();
        xyhCoord = coordinateSystemManager.blhToXyh(blhCoord.getDLatitude(), blhCoord.getDLongitude(), blhCoord.getDAltitude());
        
        this.pt3d = new Point3D();
		this.pt3d.x = xyhCoord.getDx();
		this.pt3d.y = xyhCoord.getDy();
		this.pt3d.z = xyhCoord.getDh();
	}	
}
