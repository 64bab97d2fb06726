/*
 * Holds a named polyline with a start mileage, converts it to and from a byte record, and lists
 * its details for display. fromBytes checks the declared name length and vertex count against the
 * buffer before reading anything. It then decodes the GB18030 name, appends each vertex as a
 * Point3D, calls markClosed and clears dirty; toBytes writes the same layout back. getProperties
 * builds name/value CodeEntry rows: summary figures first, then each vertex's coordinates. From
 * the second vertex on, it adds segment lengths, height difference, slope and azimuth, all in the
 * configured units.
 */
package com.pellatec.cad;

import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.project.CodeEntry;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

public class CadPolyline extends CadPolylineEntity {

	/**
	 * Written first in the byte layout, and returned by getMaxOffset as the start mileage.
	 */
	private double startMileage	= 0.0;
	private String name = "";
	
	@Override
	public EntityType getEntityType() {
		return EntityType.ENTITY_TYPE_POLYLINE;
	}
	
	// Layout: start mileage (8), name length (4), name bytes, vertex count (4), vertices (3 doubles each)
	@Override
	public boolean fromBytes(byte[] data) {
		// Twelve bytes or fewer cannot hold the mileage and name length. The true minimum of 16
		// bytes (empty name, no vertices) is enforced by the next check.
		if (data == null || data.length <= 8 + 4)
			return false;
		
		this.startMileage = readDouble(data, 0);
		int nameLength = readInt(data, 8);
		// Sizes are summed as long, so a huge nameLength or count cannot wrap past int range and
		// pass the check. Example: nameLength 5 with count 2 needs 8+4+5+4+48 = 69 bytes.
		if (nameLength < 0 || data.length < 8L + 4 + nameLength + 4)
			return false;
		
		int count = readInt(data, 8 + 4 + nameLength);
		if (count < 0 || data.length < 8L + 4 + nameLength + 4 + (long) count * 3 * 8)
			return false;
		
		try {
			// If GB18030 is unavailable, the name keeps its previous value and loading continues.
			this.name = new String(Arrays.copyOfRange(data, 8 + 4, 8 + 4 + nameLength), "GB18030");
		} catch (UnsupportedEncodingException e) {
		}

		for (int i = 0; i < count; i++) {
			// Each vertex takes 24 bytes of x, y, z. With a 5-byte name, vertex 1 starts at
			// 8+4+5+4+24 = 45.
			int offset = 8 + 4 + nameLength + 4 + i * 24;
			Point3D pt = new Point3D();
			pt.x = readDouble(data, offset + 0);
			pt.y = readDouble(data, offset + 8);
			pt.z = readDouble(data, offset + 16);
			this.addElement(pt);
		}
		this.markClosed();
		this.dirty = false;
		return true;
	}

	@Override
	public byte[] toBytes() {
		int count = this.elements.size();
		
		byte[] nameArray = null;
		try {
			// The buffer is sized from the encoded byte length rather than the character count,
			// because GB18030 uses one to four bytes per character. Returns null if the charset is
			// missing.
			nameArray = this.name.getBytes("GB18030");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		
		byte[] data = new byte[8 + 4 + nameArray.length + 4 + count * 3 * 8];
		
		writeDouble(this.startMileage, data, 0);
		writeInt(nameArray.length, data, 8);
		System.arraycopy(nameArray, 0, data, 8 + 4, nameArray.length);
		writeInt(count, data, 8 + 4 + nameArray.length);
		
		for (int i = 0; i < count; i++) {
			int offset = 8 + 4 + nameArray.length + 4 + i * 3 * 8;
			// Every element must be a Point3D, or this cast throws.
			Point3D pt = (Point3D) this.elements.get(i);
			writeDouble(pt.x, data, offset + 0);
			writeDouble(pt.y, data, offset + 8);
			writeDouble(pt.z, data, offset + 16);
		}
		
		return data;
	}
	
	public String getName() {
		return this.name;
	}
	
	@Override
	public double getMaxOffset() {
		return this.startMileage;
	}
	
	@Override
	public ArrayList<CodeEntry> getProperties() {
		ArrayList<CodeEntry> list = new ArrayList<CodeEntry>();
        if (!isComplete()) {
            return list;
        }
        
        UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
        
        CodeEntry entryName = new CodeEntry();
        entryName.name = AppUtils.getStringById(R.string.textview_name);
        entryName.code = this.getName();
        list.add(entryName);
        
        CodeEntry entryStartMileage = new CodeEntry();
        entryStartMileage.name = AppUtils.getStringById(R.string.textview_start_mileage);
        // getMaxOffset (the start mileage) and getMinOffset are shown as the start mileage and the
        // 2D total length. Each is given to four decimals in the configured unit, followed by its
        // label.
        entryStartMileage.code = StringFormatter.format(lengthUnit.fromMeters(this.getMaxOffset()), 4) + lengthUnit.getLengthUnitLabel();
        list.add(entryStartMileage);
        
        CodeEntry entry2DLength = new CodeEntry();
        entry2DLength.name = AppUtils.getStringById(R.string.label_total_length_2d);
        entry2DLength.code = StringFormatter.format(lengthUnit.fromMeters(this.getMinOffset()), 4) + lengthUnit.getLengthUnitLabel();
        list.add(entry2DLength);
        
        CodeEntry entry3DLength = new CodeEntry();
        entry3DLength.name = AppUtils.getStringById(R.string.label_total_length_3d);
        entry3DLength.code = StringFormatter.format(lengthUnit.fromMeters(this.get3DLength()), 4) + lengthUnit.getLengthUnitLabel();
        list.add(entry3DLength);
        
        CodeEntry entryVertexes = new CodeEntry();
        entryVertexes.name = AppUtils.getStringById(R.string.label_vertexes);
        entryVertexes.code = String.valueOf(this.size());
        list.add(entryVertexes);
        
        Point3D ptPrev = null;
        for (int i = 0; i < this.size(); i++) {
            CodeEntry entry = new CodeEntry();
            // Each vertex gets a header row with only a name, such as Point1, numbered from 1,
            // before its N, E and H rows.
            entry.name = StringFormatter.format("%s%d", AppUtils.getStringById(R.string.cad_entity_type_point), i + 1);
            list.add(entry);
            
            Point3D pt = (Point3D) this.getElement(i);
            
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
            
            // Segment rows start at the second vertex and compare it with the previous one.
            if (ptPrev != null) {
                double distance = ptPrev.distanceTo(pt);
                double distance3D = ptPrev.distanceTo3D(pt);
                double deltaH = pt.z - ptPrev.z;
                
                entry = new CodeEntry();
                entry.name = AppUtils.getStringById(R.string.label_length_2d);
                entry.code = StringFormatter.format(lengthUnit.fromMeters(distance), 4) + lengthUnit.getLengthUnitLabel();
                list.add(entry);
                
                entry = new CodeEntry();
                entry.name = AppUtils.getStringById(R.string.label_length_3d);
                entry.code = StringFormatter.format(lengthUnit.fromMeters(distance3D), 4) + lengthUnit.getLengthUnitLabel();
                list.add(entry);
                
                entry = new CodeEntry();
                entry.name = AppUtils.getStringById(R.string.string_display_bar_height_diff);
                // Height difference is shown to three decimals with no unit label.
                entry.code = StringFormatter.format("%.3f", lengthUnit.fromMeters(deltaH));
                list.add(entry);
                
                // Slope is skipped when the horizontal distance is 0.01 or less, to avoid dividing
                // by near zero. Example: deltaH 0.5 over 10 gives 5.000 %.
                if (Math.abs(distance) > 0.01) {
                    entry = new CodeEntry();
                    entry.name = AppUtils.getStringById(R.string.Elevation_control_Slope) + "(%)";
                    entry.code = StringFormatter.format("%.3f", Math.abs(deltaH / distance) * 100);
                    list.add(entry);
                }
                
                entry = new CodeEntry();
                entry.name = AppUtils.getStringById(R.string.textview_azimuth);
                // Azimuth from the previous vertex, shown in the configured angle format.
                entry.code = SystemConfig.getInstance().getAngleFormat().format(ptPrev.angleTo(pt));
                list.add(entry);
            }
            ptPrev = pt;
        }
        return list;
	}	
}
