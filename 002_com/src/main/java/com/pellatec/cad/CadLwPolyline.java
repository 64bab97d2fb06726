/*
 * Holds a lightweight polyline as vertices in elements, a parallel list of bulge values and a
 * ring-closed flag. addElement accepts vertices until markClosed sets the completion flag,
 * computes bounds and caches a CadPolylineEntity built through CDxfLWPolyline; staking, distance,
 * intersection and text drawing delegate to that cache. When ring-closed with at least three
 * vertices, size and getElement expose the first vertex again at the end, so loops over size()
 * include the closing segment. toBytes and fromBytes store the count, each vertex with its bulge,
 * and the ring flag.
 */
package com.pellatec.cad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.gesture.ScreenTransform;
import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.project.CodeEntry;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;
import com.map.dxflib.CDxfLWPolyline;
import com.map.dxflib.CDxfPolyline;
import com.map.dxflib.tagDxfNode;
import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;

public class CadLwPolyline extends CadPolylineEntity {
	// 由当前顶点生成的多段线
	private CadPolylineEntity polyline = null;
	/**
	 * Bulge per vertex, indexed like elements; missing entries read as 0 through getBulge.
	 */
	ArrayList<Double> bulges = new ArrayList<Double>();
	/**
	 * Whether the last vertex joins back to the first; serialized as the trailing byte.
	 */
	private boolean ringClosed = false;

	public CadLwPolyline() { }

	@Override
	public CadEntity getParent() {
		if (!isComplete()) return null;		
		CDxfLWPolyline dxfpl = new CDxfLWPolyline();
		// Loops over size(), which includes the repeated first vertex for closed rings, and passes
		// coordinates to tagDxfNode as (y, x, z).
		for (int i=0; i<size(); i++) {
			Point3D p3d = (Point3D) getElement(i);
			double bulge = getBulge(i);
			dxfpl.add(new tagDxfNode(p3d.y, p3d.x, p3d.z), bulge);
		}

		dxfpl.setColor(getColor());
		dxfpl.close(isRingClosed());        
		CDxfPolyline dxf_polyline = dxfpl.getPolyline();
		if (dxf_polyline == null) return null;
        
		return new CadPolylineEntity(dxf_polyline);
	}    
    
	@Override
	public byte[] toBytes() {
		int count = elements.size();
		// Layout is a 4-byte count, 32 bytes per stored vertex (x, y, z, bulge), then one
		// ring-flag byte; e.g. 3 vertices give 4 + 96 + 1 = 101 bytes. The count uses
		// elements.size(), so the repeated closing vertex is not written.
		int len = count * 32 + 4;
		byte[] bytes = new byte[len + 1];
		writeInt(count, bytes, 0);
        
		for (int i=0; i<count; i++) {
			int off = i * 32 + 4;
			Point3D p3d = (Point3D) elements.get(i);
			writeDouble(p3d.x, bytes, off + 0);
			writeDouble(p3d.y, bytes, off + 8);
			writeDouble(p3d.z, bytes, off + 16);
			writeDouble(getBulge(i), bytes, off + 24);
		}
        bytes[bytes.length - 1] = (byte) (ringClosed ? 1 : 0);
		return bytes;
	}
    
    public CadLwPolyline(CDxfLWPolyline dxfpl) {
		color = dxfpl.getColor();
		for (int i=0; i<dxfpl.size(); i++) {
			tagDxfNode n = dxfpl.get(i);
			Point3D p3d = new Point3D();
			p3d.x = n.getDN();
			p3d.y = n.getDE();
			p3d.z = n.getDh();
			addElement(p3d);
			bulges.add(dxfpl.getBulges(i));
		}
		
		// ringClosed must be set before markClosed, because the cached polyline it builds depends
		// on isRingClosed and size.
		ringClosed = dxfpl.isClosed();
		markClosed();
	}
    
	@Override
	public boolean fromBytes(byte[] bytes) {
		// Needs more than the 4-byte count and at least count*32+4 bytes; the trailing flag byte
		// is optional and an absent one means open.
		if (bytes == null || bytes.length <= 4) return false;
		int count = readInt(bytes, 0);
		if (bytes.length < count * 32 + 4) return false;

		for (int i=0; i<count; i++) {
			int off = i * 32 + 4;
			Point3D p3d = new Point3D();
			p3d.x = readDouble(bytes, off + 0);
			p3d.y = readDouble(bytes, off + 8);
			p3d.z = readDouble(bytes, off + 16);
			// addElement accepts vertices only while the entity is not yet complete, so this
			// loading must precede markClosed.
			addElement(p3d);
			bulges.add(readDouble(bytes, off + 24));
		}

		if (bytes.length >= count * 32 + 4 + 1) {
			ringClosed = (bytes[count * 32 + 4] != 0); 
		} else {
			ringClosed = false;
		}
		// Completes the entity, computes bounds and builds the polyline cache before the dirty
		// flag is cleared.
		this.markClosed();
		dirty = false;
		return true;
	}
	
	public double getBulge(int index) {
		// Indices past the stored bulges, including the closing index reported by size(), read as
		// 0.
		if (index < bulges.size()) return bulges.get(index);
		return 0.0;
	}

	@Override
	public boolean isComplete() {
		// Completion is the inherited closed flag set by markClosed, not a vertex count.
		return closed;
	}

	@Override
	public boolean isRingClosed() {
		return ringClosed;
	}

	@Override
	public boolean markClosed() {
		closed = true;
		
		// The flag is set first because getParent returns null while the entity is incomplete.
		computeBounds();
		polyline = (CadPolylineEntity) getParent();
		return closed;
	}
    
	@Override
	public boolean fillStakeNode(double mileage, double offset, tagStakeNode stakeNode) {
		if (polyline == null) return false;
		return polyline.fillStakeNode(mileage, offset, stakeNode);
	}

	@Override
	public int getIconResId() {
		return R.drawable.icon_cad_polyline;
	}

	@Override
	public Point3D getPointFor(Point3D pos) {
		if (polyline == null) return null;
		return polyline.getPointFor(pos);
	}

	@Override
	public CadLine getHitSegment() {
		if (polyline == null) return null;
		return polyline.getHitSegment();
	}

	@Override
	public boolean addElement(CadElement3 elem) {
		// Rejects new vertices once complete, and any element whose type differs from
		// getElementType; each accepted vertex marks the entity dirty and refreshes bounds.
		if (isComplete()) return false;
		if (getElementType() != elem.getType()) return false;    		
		elements.add(elem);
		dirty = true;
		updateBounds();
		return true;
	}

	@Override
	public String getDescription(Context ctx) {
		if (elements.size() != 0) {
			return ctx.getString(R.string.cad_element_type_next_point);
        }
		// Prompts for the first point when empty, otherwise for the next point.
		return ctx.getString(R.string.cad_element_type_first_point);
	}

	@Override
	public void drawBoxed(Canvas canvas, ScreenTransform trans, Paint paint) {
		if (polyline == null) return;
		polyline.drawText(canvas, trans, paint, true);
		
		int count = this.size();
		// Vertex positions go to screen coordinates in one batch as interleaved x, y pairs.
		double[] pos = new double[count * 2];
		for (int i=0; i<count; i++) {
			Point3D p3d = (Point3D) getElement(i);
			pos[2*i] = p3d.x;
			pos[2*i + 1] = p3d.y;
		}
		
		float[] coord = trans.toScreen(pos);
		Paint.Style stl = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		float w = paint.getStrokeWidth();
		paint.setStrokeWidth(1);

		count = this.size();
		// For a closed ring the last position repeats vertex 1, so it is left unlabeled; labels
		// start at 1 and sit 3 pixels right of each vertex.
		if (isRingClosed()) {
			count -= 1;
		}

		for (int i=0; i<count; i++) {
			String text = "" + (i+1);
			canvas.drawText(text, coord[2*i] + 3, coord[2*i + 1], paint);
		}
		
		// Style and stroke width are restored so the shared paint is unchanged for later drawing.
		paint.setStyle(stl);
		paint.setStrokeWidth(w);
	}

	@Override
	public ArrayList<CodeEntry> getProperties() { 
    	ArrayList<CodeEntry> list = new ArrayList<CodeEntry>();
    	if (!isComplete()) return list;
    	
    	UnitType unit = SystemConfig.getInstance().getLengthUnit();
    	// 2D周长
		CodeEntry e1 = new CodeEntry();
		e1.name = AppUtils.getStringById(R.string.label_length_2d);
		// The 2D length shown is the inherited getMinOffset value.
		double d1 = getMinOffset();
		e1.code = StringFormatter.format(unit.fromMeters(d1), 4) + unit.getLengthUnitLabel();
		list.add(e1);
		
		// 顶点数
		CodeEntry e2 = new CodeEntry();
		e2.name = AppUtils.getStringById(R.string.label_vertexes);
		// size() counts the repeated first vertex of a closed ring, so a closed square reports 5
		// and lists vertex 1 twice.
		e2.code = String.valueOf(size());
		list.add(e2);
    	
    	for (int i=0; i<size(); i++) {
    		CodeEntry e_1 = new CodeEntry();
    		e_1.name = StringFormatter.format("%s%d", AppUtils.getStringById(R.string.cad_entity_type_point), i + 1);
    		list.add(e_1);
    		
        	Point3D p3d = (Point3D) getElement(i);
        	CodeEntry p3d_1 = new CodeEntry();
        	p3d_1.name = AppUtils.getStringById(R.string.label_point_detail_north);
        	p3d_1.code = StringFormatter.format(unit.fromMeters(p3d.x));
        	list.add(p3d_1);
        	
        	CodeEntry p3d_2 = new CodeEntry();
        	p3d_2.name = AppUtils.getStringById(R.string.label_point_detail_east);
        	p3d_2.code = StringFormatter.format(unit.fromMeters(p3d.y));
        	list.add(p3d_2);

        	CodeEntry p3d_3 = new CodeEntry();
        	p3d_3.name = AppUtils.getStringById(R.string.label_point_detail_elevation);
        	p3d_3.code = StringFormatter.format(unit.fromMeters(p3d.z));
        	list.add(p3d_3);
        	
        	CodeEntry p3d_4 = new CodeEntry();
        	p3d_4.name = "Bulges";
        	p3d_4.code = StringFormatter.format(getBulge(i));
        	list.add(p3d_4);
    	}
    	return list; 
	}

	@Override
	public EntityType getEntityType() {
		return EntityType.ENTITY_TYPE_CAD_LWPOLYLINE;
	}

	@Override
	public int size() {
		// Reports one extra element for closed rings of three or more vertices; e.g. 4 stored
		// vertices give 5.
		if (elements.size() >= 3 && isComplete() && isRingClosed()) {
			return elements.size() + 1;
		}
		return super.size();
	}
	
	@Override
	public CadElement3 getElement(int index) {
		if (index < 0 || index >= size()) return null;
		// The extra index equal to elements.size() maps back to the first vertex.
		if (isRingClosed() && elements.size() == index) {
			return elements.get(0);
		}
		return super.getElement(index);
	}
	
	@Override
	public Point3D pickAt(double minx, double miny, double maxx, double maxy) {
		// Builds a fresh polyline on each call instead of using the cache; offset below does the
		// same.
		CadPolylineEntity poly = (CadPolylineEntity) getParent();
		if (poly == null) return null;
		return poly.pickAt(minx, miny, maxx, maxy);
	}
    
	@Override
	public double distanceTo(Point3D pos) {
		if (polyline == null) return 0.0;
		return polyline.distanceTo(pos);
	}
    
	@Override
	public boolean intersects(Geometry geom) {
		if (polyline == null) return false;
		return polyline.intersects(geom);
	}

	@Override
	public CadEntity offset(double offset) {
		CadPolylineEntity poly = (CadPolylineEntity) getParent();
		if (poly == null) return null;
		return poly.offset(offset);			
	}

	@Override
    public boolean fillStakeResult(double north, double east, double high, tagStakeResult stakeResult) {
		if (polyline == null) return false;
		return polyline.fillStakeResult(north, east, high, stakeResult); 
	}

	@Override
	public void drawText(Canvas canvas, ScreenTransform trans, Paint paint, boolean highlight) {
		if (polyline == null) return;
		
		int oldColor = Color.BLACK;
		// The entity color is used only when set and not highlighting, with a background-colored
		// entity switched to the toggled color; the paint's own color is restored afterwards.
		boolean setColor = (color != 0 && !highlight);
		if (setColor) {
			oldColor = paint.getColor();
			int bgColor = SystemConfig.getInstance().getDisplayBackgroundColor();
			if (color == bgColor) {
				bgColor = SystemConfig.getInstance().toggleBackgroundColor();
				paint.setColor(bgColor);
			} else {
				paint.setColor(color);
			}
		}
		
		polyline.drawText(canvas, trans, paint, highlight);
		
		if (setColor) {
			paint.setColor(oldColor);
		}
	}
}
