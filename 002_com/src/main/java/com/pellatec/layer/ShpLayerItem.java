/*
 * Loads a shapefile's records into a CadLayer of point, polyline and polygon entities, and passes
 * drawing, bounds and hit tests to that layer while the layer is shown. load reads the whole .shp
 * into memory, checks its header, keeps the bounding box and walks the records. readShape decodes
 * each record, and addShape gives every entity its record index, a colour, and a label from the
 * .dbf row with that index. The .dbf is opened before the walk so that labels are available while
 * entities are built.
 */
package com.pellatec.layer;

import android.graphics.Canvas;

import com.map.shapelib.CDbfReader;
import com.pellatec.cad.CadElement;
import com.pellatec.cad.CadEntity;
import com.pellatec.cad.CadLayer;
import com.pellatec.cad.CadPoint;
import com.pellatec.cad.CadShpPoint;
import com.pellatec.cad.three_dimensional.CameraState;
import com.pellatec.cad.EntityType;
import com.pellatec.cad.Point3D;
import com.pellatec.cad.ShpPolygonEntity;
import com.pellatec.cad.ShpPolylineEntity;
import com.pellatec.surpad.config.SystemConfig;

import app.gesture.ScreenTransform;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A background layer from a shapefile: the .shp geometry (points, polylines and polygons, with
 * their Z and M forms) is read here, one entity a part, and the attributes come from the .dbf
 * beside it. Shapefile X is east and Y is north, so a vertex's x holds Y and its y holds X.
 */
public class ShpLayerItem extends BaseLayer {
	private CadLayer shapes = new CadLayer();
	private EntityType shapeType = EntityType.ENTITY_TYPE_NULL;
	/** xmin, xmax, ymin, ymax of the file header. */
	private double[] bounds = new double[4];
	/**
	 * Null when the .dbf beside the file could not be opened; field names and labels are then
	 * empty.
	 */
	private CDbfReader dbfReader = null;

	public ArrayList<String> getFieldNames() {
		ArrayList<String> names = new ArrayList<>();
		if (dbfReader == null)
			return names;
		for (int i = 0; i < dbfReader.GetFieldCount(); i++) {
			try {
				// An unsupported encoding adds an empty name instead, so list position i still
				// matches field i.
				names.add(new String(dbfReader.GetFieldName(i), SystemConfig.getInstance().getEncoding()).trim());
			} catch (UnsupportedEncodingException e) {
				names.add("");
			}
		}
		return names;
	}

	public EntityType getShapeType() {
		return shapeType;
	}

	/**
	 * Each array is an out-parameter whose element 0 gets one header value; all stay zero until a
	 * load succeeds.
	 */
	public void getShapeBounds(double[] minx, double[] maxx, double[] miny, double[] maxy) {
		minx[0] = bounds[0];
		maxx[0] = bounds[1];
		miny[0] = bounds[2];
		maxy[0] = bounds[3];
	}

	@Override
	public boolean load() {
		if (loaded)
			return true;
		shapes = new CadLayer();
		// Drops the four-character extension, so "roads.shp" looks for its attributes in
		// "roads.dbf".
		String base = pathFileName.substring(0, pathFileName.length() - 4);
		dbfReader = new CDbfReader();
		if (!dbfReader.OpenFile(base + ".dbf"))
			dbfReader = null;
		try (RandomAccessFile file = new RandomAccessFile(pathFileName, "r")) {
			byte[] data = new byte[(int) file.length()];
			file.readFully(data);
			ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
			// The header starts with the file code 9994, stored big-endian; ByteBuffer.order
			// changes this buffer in place, so the next line sets little-endian back for the
			// doubles.
			if (data.length < 100 || buffer.order(ByteOrder.BIG_ENDIAN).getInt(0) != 9994)
				return false;
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			// The header stores xmin, ymin, xmax, ymax at offsets 36 to 60; the assignments are
			// reordered to give the xmin, xmax, ymin, ymax layout of bounds.
			bounds[0] = buffer.getDouble(36);
			bounds[2] = buffer.getDouble(44);
			bounds[1] = buffer.getDouble(52);
			bounds[3] = buffer.getDouble(60);
			int record = 0;
			// Each record has an 8-byte header whose second big-endian int is the content length
			// in 16-bit words, so 20 words moves pos on by 8 + 40 bytes.
			for (int pos = 100; pos + 12 <= data.length; record++) {
				int length = buffer.order(ByteOrder.BIG_ENDIAN).getInt(pos + 4) * 2;
				buffer.order(ByteOrder.LITTLE_ENDIAN);
				readShape(buffer, pos + 8, record);
				pos += 8 + length;
			}
		} catch (IOException | RuntimeException e) {
			return false;
		}
		loaded = true;
		return true;
	}

	/** Adds the entities of one record; other shape types (null, multipoint, multipatch) add none. */
	private void readShape(ByteBuffer buffer, int pos, int record) {
		int type = buffer.getInt(pos);
		// Multipatch (31) would otherwise give kind 1; type % 10 folds the Z and M forms, so 3, 13
		// and 23 all read as polylines.
		int kind = type == 31 ? 0 : type % 10;
		if (kind == 1) {
			CadShpPoint point = new CadShpPoint();
			// For PointZ the Z follows type, x and y, at 4 + 8 + 8 = 20; the other point forms get
			// zero.
			point.addElement(vertex(buffer, pos + 4, type == 11 ? buffer.getDouble(pos + 20) : 0));
			addShape(point, EntityType.ENTITY_TYPE_SHP_POINT, record);
		} else if (kind == 3 || kind == 5) {
			int parts = buffer.getInt(pos + 36);
			int count = buffer.getInt(pos + 40);
			int points = pos + 44 + 4 * parts;
			// The zmin and zmax pair (16 bytes) follows the points, then one Z per point; only
			// types 13 and 15 read them.
			int heights = points + 16 * count + 16;
			for (int p = 0; p < parts; p++) {
				int start = buffer.getInt(pos + 44 + 4 * p);
				// Part starts index the shared point array, and the last part runs to count: with
				// starts 0 and 4 and 10 points, the parts hold points 0–3 and 4–9.
				int end = p + 1 < parts ? buffer.getInt(pos + 48 + 4 * p) : count;
				CadEntity shape = kind == 5 ? new ShpPolygonEntity() : new ShpPolylineEntity();
				for (int i = start; i < end; i++)
					shape.addElement(vertex(buffer, points + 16 * i, type > 10 && type < 20 ? buffer.getDouble(heights + 8 * i) : 0));
				addShape(shape, kind == 5 ? EntityType.ENTITY_TYPE_SHP_POLYGON : EntityType.ENTITY_TYPE_SHP_POLYLINE, record);
			}
		}
	}

	private Point3D vertex(ByteBuffer buffer, int pos, double z) {
		Point3D point = new Point3D();
		point.y = buffer.getDouble(pos);
		point.x = buffer.getDouble(pos + 8);
		point.z = z;
		return point;
	}

	private void addShape(CadEntity shape, EntityType type, int record) {
		// Overwritten on each shape, so it ends as the type of the last record added.
		shapeType = type;
		shape.setId(record);
		shape.setColor(type == EntityType.ENTITY_TYPE_SHP_POLYGON ? borderColor : fillColor);
		String label = "";
		if (dbfReader != null && labelIndex < dbfReader.GetFieldCount()) {
			try {
				label = new String(dbfReader.GetAttributeString(record, labelIndex), SystemConfig.getInstance().getEncoding()).trim();
			} catch (UnsupportedEncodingException e) {
				label = "";
			}
		}
		if (shape instanceof ShpPolygonEntity) {
			((ShpPolygonEntity) shape).setLabel(label);
			((ShpPolygonEntity) shape).setDbfReader(dbfReader);
		} else if (shape instanceof ShpPolylineEntity) {
			((ShpPolylineEntity) shape).setLabel(label);
			((ShpPolylineEntity) shape).setDbfReader(dbfReader);
		} else {
			((CadShpPoint) shape).setLabel(label);
			((CadShpPoint) shape).setDbfReader(dbfReader);
		}
		shapes.addEntity(shape);
	}

	@Override
	public boolean intersectsRect(double[] minX, double[] minY, double[] maxX, double[] maxY, boolean result) {
		// A hidden layer returns the incoming result unchanged.
		return display ? shapes.intersectsRect(minX, minY, maxX, maxY, result) : result;
	}

	@Override
	public boolean fillBounds(CameraState state, boolean result) {
		return display ? shapes.fillBounds(state, result) : result;
	}

	@Override
	public void drawOutline(Canvas canvas, ScreenTransform transform, double[] bounds) {
		if (display)
			shapes.drawOutline(canvas, transform, bounds);
	}

	@Override
	public void drawGl(GL10 gl, float farZ, float nearZ, CameraState state, boolean selected) {
		if (display)
			shapes.drawGl(gl, farZ, nearZ, state, selected);
	}

	@Override
	public CadElement hitTest(double range, double x, double y, double z) {
		return display && layerSelect ? shapes.hitTest(range, x, y, z) : null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public LayerDataType getLayer() {
		return LayerDataType.DATA_TYPE_FILE_SHP;
	}

	@Override
	public ArrayList<CadPoint> getItems() {
		return new ArrayList<>();
	}

	@Override
	public int getColor() {
		return fillColor;
	}

	@Override
	public boolean isSelectable() {
		return layerSelect;
	}
}
