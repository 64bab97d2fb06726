/*
 * Keeps the app's single CAD drawing in step with the survey SQLite database and draws it on
 * screen with editing overlays. Layers and entities are read from CadLayerTable and CadEntityTable
 * into the inherited layers list and edited in memory. saveToDatabase writes entities back, while
 * addLayer, updateLayer and removeLayer change layer rows at once. Shapes are built one at a time:
 * startEntity creates the in-progress entity, callers feed it elements, and commitEntity closes it
 * and puts it on the current layer. writeDxf exports the layers and stakeout points as a DXF file
 * with its own layer table.
 */
package com.pellatec.project.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.pellatec.base.AppUtils;
import com.pellatec.base.LocaleCharsetHelper;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.TextFileWriter;
import com.pellatec.cad.AngleElement;
import com.pellatec.cad.ArcElement;
import com.pellatec.cad.SplineElement;
import com.pellatec.cad.CadRectBase;
import com.pellatec.cad.CadRectCenterMidPoints;
import com.pellatec.cad.CadSquareCenter;
import com.pellatec.cad.CenterRadiusCircle;
import com.pellatec.cad.ElementType;
import com.pellatec.cad.CadEllipse;
import com.pellatec.cad.CadEntity;
import com.pellatec.cad.EntityType;
import com.pellatec.cad.CadLayer;
import com.pellatec.cad.CadLine;
import com.pellatec.cad.CadLwPolyline;
import com.pellatec.cad.TextEntity;
import com.pellatec.cad.CadPoint;
import com.pellatec.cad.CadPolygon;
import com.pellatec.cad.CadPolylineEntity;
import com.pellatec.cad.CadRay;
import com.pellatec.cad.LengthElement;
import com.pellatec.cad.ElementRef;
import com.pellatec.cad.CadElement;
import com.pellatec.cad.CadDrawing.ImportListener;
import com.pellatec.cad.CadPolyline;
import com.pellatec.cad.CadSpline;
import com.pellatec.cad.CadSquare;
import com.pellatec.cad.CadPointEntity;
import com.pellatec.cad.CadTextElement;
import com.pellatec.cad.TextElement;
import com.pellatec.cad.ThreePointArc;
import com.pellatec.cad.ThreePointCircle;
import com.pellatec.cad.CadElement3;
import com.pellatec.cad.CadXLineElement;
import com.pellatec.cad.DrawStyle;
import com.pellatec.cad.Point3D;
import com.pellatec.cad.three_dimensional.CameraState;
import com.pellatec.cad.three_dimensional.ItemSource;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.record.SurveyRecorder;
import com.pellatec.ufopad.R;
import com.map.dxflib.CDxfArc;
import com.map.dxflib.CDxfBSpline;
import com.map.dxflib.CDxfCircle;
import com.map.dxflib.CDxfEllipse;
import com.map.dxflib.CDxfLWPolyline;
import com.map.dxflib.CDxfLine;
import com.map.dxflib.CDxfMText;
import com.map.dxflib.CDxfPoint;
import com.map.dxflib.CDxfPolyline;
import com.map.dxflib.CDxfRay;
import com.map.dxflib.CDxfSpline;
import com.map.dxflib.CDxfText;
import com.map.dxflib.CDxfWriter;
import com.map.dxflib.CDxfXLine;

import app.incline.GnssPositionManager;
import app.gesture.ScreenTransform;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shared through getInstance; the fields below hold editing state that draw, commitEntity and the
 * database methods read alongside the inherited layers list and selectedLayer.
 */
public class CadDrawing extends com.pellatec.cad.CadDrawing implements ItemSource
{
	private static CadDrawing instance = null;
	/**
	 * Creates the drawing on the first call and returns that same object on every later call.
	 */
	public static CadDrawing getInstance()
	{
		if(instance == null)
			instance = new CadDrawing();
		return instance;
	}
	
	private CadLayer currentLayer = null; //current layer used with adding a new entities
	private CadEntity currentEntity = null; //only one entity can be created
	private boolean creatingEntity = false; //whether the current entity goes to the current layer on commit
	
	/**
	 * Element picked by the user together with the layer it came from; draw outlines it with a
	 * blue box and marks its anchor with a red cross.
	 */
	private ElementRef selection = null; //selected shape
	
	/**
	 * Clearing the highlighted layer as well makes draw show stakeout data again.
	 */
	public void clearSelection()
	{
		selection = null;
		selectedLayer = null;
	}
	public boolean hasHighlight()
	{
		return selectedLayer!=null;
	}
	/**
	 * Highlights the selection's layer only when nothing is highlighted yet, a selection exists,
	 * and that layer object is still in layers (compared by identity). Every other case clears the
	 * highlight, so two calls in a row with a live selection first set it and then clear it.
	 */
	public void syncSelection()
	{
		if(selectedLayer==null && selection!=null)
		{
			selectedLayer = null;
			for(int i=0; i<layers.size(); i++)
			{
				if(layers.get(i) == selection.layer)
				{
					selectedLayer = selection.layer;
					break;
				}
			}
		}
		else
		{
			selectedLayer = null;
		}
	}
	private CadPolygon pendingPolygon = null; //polygon left by the last commit, drawn highlighted
	public void clearPendingPolygon()
	{
		pendingPolygon = null;
	}
	/**
	 * Compares by reference, so only the exact polygon object kept by commitEntity matches, not an
	 * equal copy.
	 */
	public boolean isPendingPolygon(CadElement element)
	{
		return element == pendingPolygon;
	}
	
	/**
	 * Resolves lazily: the first loaded layer if any, otherwise a new black layer named Default
	 * that addLayer also inserts into CadLayerTable. If the database is closed, addLayer returns
	 * false and the new layer is still returned, though it is not in layers.
	 */
	public CadLayer getCurrentLayer()
	{
		if(currentLayer==null)
		{
			if(layers.size()>0)
				currentLayer = layers.get(0);

			if(currentLayer==null)
			{
				currentLayer = new CadLayer();
				currentLayer.setName("Default");
				currentLayer.setColor(Color.BLACK);
				addLayer(currentLayer);
			}
		}
		return currentLayer;
	}
	/**
	 * Out-of-range indices are ignored and leave the current layer unchanged.
	 */
	public void selectLayer(int index)
	{
		if(index>=0 && index<layers.size())
		{
			currentLayer = layers.get(index);
		}
	}

	public CadEntity getCurrentEntity()
	{
		return currentEntity;
	}
	/**
	 * Falls back to the point icon when no shape is being built.
	 */
	public int getCurrentIconResource()
	{
		if(currentEntity==null)
		{
			return R.drawable.icon_cad_point;
		}
		else
		{
			return currentEntity.getIconResId();
		}
	}
	public EntityType getCurrentEntityType()
	{
		if(currentEntity==null)
			return EntityType.ENTITY_TYPE_NULL;
		else
			return currentEntity.getEntityType();
	}
	public ElementType getCurrentElementType()
	{
		if(currentEntity==null)
			return ElementType.ELEMENT_TYPE_NULL;
		else
			return currentEntity.getElementType();
	}
	
	public CadElement getSelectedEntity()
	{
		if(selection!=null)
			return selection.element;
		else
			return null;
	}
	public ElementRef getSelection()
	{
		return selection;
	}
	public boolean hasCurrentEntity()
	{
		return currentEntity!=null;
	}
	public boolean isCurrentEntityComplete()
	{
		return hasCurrentEntity() && currentEntity.isComplete();
	}
	/**
	 * Hands the element to the in-progress entity's addElement and returns whether it was taken,
	 * so calling it changes the entity; false when nothing is being built.
	 */
	public boolean currentEntityMatches(CadElement3 element)
	{
		if(currentEntity==null)
			return false;
		return currentEntity.addElement(element);
	}
	public boolean currentEntityHasPoints()
	{
		return hasCurrentEntity() && currentEntity.size()>0;
	}
	public boolean canUndoCurrentEntity()
	{
		if(currentEntity==null)
			return false;
		else
			return currentEntity.size()>0;
	}
	/**
	 * isReady decides whether a commit is allowed; commitEntity checks this again before closing
	 * the entity.
	 */
	public boolean canCommitEntity()
	{
		if(currentEntity==null)
			return false;
		else
			return currentEntity.isReady();
	}
	public String getCurrentEntityDescription(Context context)
	{
		if(currentEntity==null)
			return "";
		else
			return currentEntity.getDescription(context);
	}
	
	/**
	 * Paints are built on first use and reused across frames, so their text sizes come from the
	 * first canvas drawn.
	 */
	private Paint polygonPaint = null;
	private Paint selectionPaint = null;
	private Paint greenPaint = null;
	/**
	 * Paints the base drawing first, then the extras in order: in-progress entity in red,
	 * selection, stakeout data, and last the committed polygon in green so it stays on top.
	 */
	@Override
	public void draw(final Canvas canvas, ScreenTransform transformer)
	{
		super.draw(canvas, transformer);
		
		if(currentEntity!=null)
		{
			Point3D cursor = null;
			// A GNSS cursor is passed only for the active screen transform with a recent fix, so
			// the highlight can include the receiver position; other views and stale fixes get
			// null.
			if(ScreenTransform.current()==transformer && GnssPositionManager.getInstance().isRecentlyFixed())
			{
				cursor = new Point3D();
				cursor.x = GnssPositionManager.getInstance().getXyh().getDx();
				cursor.y = GnssPositionManager.getInstance().getXyh().getDy();
				cursor.z = GnssPositionManager.getInstance().getXyh().getDh();
				if(WorkModeManager.getInstance().getMode()==WorkMode.WORK_MODE_SURVEY_POLYLINE)
				{
					//in polyline survey mode the cursor position is only used when recording polyline points
					if(SurveyRecorder.getInstance().getWorkMode()!=PointRecordMode.POINT_RECORD_MODE_POLYLINE)
					{
						cursor = null;
					}
				}
			}

			// getWidth returns an int, so width/240 truncates: a 1080-pixel canvas gives 4, hence
			// text size 32.
			if(polygonPaint==null)
			{
				polygonPaint = new Paint();
				polygonPaint.setColor(Color.RED);
				polygonPaint.setAntiAlias(false);
				polygonPaint.setStyle(Style.STROKE);
				
				float font_size = canvas.getWidth()/240; 
				polygonPaint.setTextSize(8*font_size);
			}
			currentEntity.drawHighlights(canvas, transformer, polygonPaint, cursor);
		}
		
		if(selection!=null && selection.element!=null)
		{
			if(selectionPaint==null)
			{
				selectionPaint = new Paint();
				selectionPaint.setStyle(Style.STROKE);
				selectionPaint.setAntiAlias(false);
				selectionPaint.setStrokeWidth(AppUtils.dpToPxForActivity(2));
				
				float font_size = canvas.getWidth()/240; 
				selectionPaint.setTextSize(8*font_size);
			}

			selectionPaint.setColor(Color.BLUE);
			selection.element.drawBoxed(canvas, transformer, selectionPaint);
			Point3D center = selection.element.getAnchor();
			if(center!=null)
			{
				selectionPaint.setColor(Color.RED);
				// One-element arrays receive the screen coordinates from toScreen.
				float[] o_x = new float[1];
				float[] o_y = new float[1];
				transformer.toScreen(center.x, center.y, o_x, o_y);
				// The cross half-length is width/120 with integer division, for example 9 pixels
				// on a 1080-pixel canvas.
				float font_size = canvas.getWidth()/120;
				canvas.drawLine(o_x[0], o_y[0]-font_size, o_x[0], o_y[0]+font_size, selectionPaint);
				canvas.drawLine(o_x[0]-font_size, o_y[0], o_x[0]+font_size, o_y[0], selectionPaint);
			}
		}
		
		// Stakeout data is hidden whenever a layer is highlighted.
		if(selectedLayer==null)
		{
			StakeoutManager.getInstance().draw(canvas, transformer, GnssPositionManager.getInstance().getXyh(), -1.0);
		}
		
		// the polygon left by the last commit is highlighted at the end
		if(pendingPolygon!=null)
		{
			if(greenPaint==null)
			{
				greenPaint = new Paint();
				greenPaint.setColor(Color.GREEN);
				greenPaint.setAntiAlias(false);
				greenPaint.setStyle(Style.STROKE);
				
				float font_size = canvas.getWidth()/240; 
				greenPaint.setTextSize(8*font_size);
			}
			pendingPolygon.drawElement(canvas, transformer, greenPaint);
		}
	}
	/**
	 * Delegates unchanged to the base 3D rendering.
	 */
	@Override
	public void draw3D(GL10 gl, float fNear, float fFar, CameraState cameraState, boolean proj)
	{
		super.draw3D(gl, fNear, fFar, cameraState, proj);
	}
	
	/**
	 * Rebuilds the drawing from the database. Editing state and all layers are cleared first, so a
	 * missing or closed database leaves an empty drawing. Layers are read before entities because
	 * each entity row is attached to a layer by its id.
	 */
	public void loadFromDatabase()
	{
		currentEntity = null;
		creatingEntity = false;
		selection = null;

		currentLayer = null;
		layers.clear();
		
		SQLiteDatabase db = SurveyDatabase.getInstance().getDatabase();
		if(db==null || !db.isOpen())
			return;
		
		Cursor cursor = null;
		try {
			// Query errors are swallowed; a null cursor then ends the load with only what was read
			// so far.
			cursor = db.rawQuery("select * from CadLayerTable;", null);
		} catch (Exception e) {
		}
		if (cursor == null)
			return;

		// This local shadows the currentLayer field, which stays null so getCurrentLayer picks a
		// layer later.
		CadLayer currentLayer = null;
		CadEntity curEntity = null;
		while (cursor.moveToNext()) {
			currentLayer = new CadLayer();
			// Column order of CadLayerTable: 0 ID, 1 name, 2 color, 3 visible, 4 selectable.
			currentLayer.setTimestamp(cursor.getInt(0));
			currentLayer.setName(cursor.getString(1));
			currentLayer.setColor(cursor.getInt(2));
			currentLayer.setVisible(cursor.getInt(3) != 0);
			currentLayer.setSelectable(cursor.getInt(4) != 0);
			layers.add(currentLayer);
		}
		cursor.close();

		try {
			cursor = db.rawQuery("select * from CadEntityTable;", null);
		} catch (Exception e) {
		}
		if (cursor == null)
			return;

		// Entity columns as read here: 0 ID, 1 layer id, 2 type code, 3 color, 4 serialized bytes.
		// Any exception ends the whole loop quietly, keeping entities already attached.
		try {
			while (cursor.moveToNext()) {
				// Only the types listed are restored; any other type leaves curEntity null and the
				// row is skipped.
				switch (EntityType.fromCode(cursor.getInt(2))) {
				case ENTITY_TYPE_CAD_LINE:
					curEntity = new CadLine();
					break;
				case ENTITY_TYPE_CAD_ELLIPSE:
					curEntity = new CadEllipse();
					break;
				case ENTITY_TYPE_CAD_CIRCLE:
					curEntity = new CenterRadiusCircle();
					break;
				case ENTITY_TYPE_CAD_ARC:
					curEntity = new ArcElement();
					break;
				case ENTITY_TYPE_CAD_XLINE:
					curEntity = new CadXLineElement();
					break;
				case ENTITY_TYPE_CAD_RAY:
					curEntity = new CadRay();
					break;
				case ENTITY_TYPE_CAD_TEXT:
					curEntity = new CadTextElement();
					break;
				case ENTITY_TYPE_CAD_MTEXT:
					curEntity = new TextEntity();
					break;
				case ENTITY_TYPE_CAD_BSPLINE:
					curEntity = new SplineElement();
					break;
				case ENTITY_TYPE_CAD_SPLINE:
					curEntity = new CadSpline();
					break;
				case ENTITY_TYPE_CAD_POINT:
					curEntity = new CadPointEntity();
					break;
				case ENTITY_TYPE_CAD_POLYLINE:
					curEntity = new CadPolylineEntity();
					break;
				case ENTITY_TYPE_POLYLINE:
					curEntity = new CadPolyline();
					break;
				case ENTITY_TYPE_CAD_LWPOLYLINE:
					curEntity = new CadLwPolyline();
					break;
				case ENTITY_TYPE_CAD_POLYGON:
					curEntity = new CadPolygon();
					break;
				default:
					curEntity = null;
					break;
				}
				if (curEntity == null)
					continue;
				else {
					//entity color
					curEntity.setColor(cursor.getInt(3));
					//entity value
					byte[] result = cursor.getBlob(4);
					// Rows whose bytes fail to parse are skipped before an id is given.
					if(!curEntity.fromBytes(result))
						continue;
				}
				curEntity.setId(cursor.getInt(0));

				//find the layer
				int id = cursor.getInt(1);
				// Consecutive rows with the same layer id reuse the last match without a scan. If
				// no layer has the id, the entity is dropped.
				if (currentLayer == null || id != currentLayer.getTimestamp()) {
					currentLayer = null;
					// The scan has no break, so with duplicate timestamps the last matching layer
					// wins.
					for (int i = 0; i < layers.size(); i++)
						if (layers.get(i).getTimestamp() == id) {
							currentLayer = layers.get(i);
						}
				}
				if (currentLayer != null)
					currentLayer.addEntity(curEntity);
			}
		} catch (Exception e) {
		} finally {
			cursor.close();
		}
	}
	/**
	 * Only valid, complete entities are written: a negative id means insert and take the new row
	 * id, otherwise the row is updated; the type column is written only on insert. Each layer's
	 * hidden entities are then deleted by id. Nothing is written with no layers or a closed
	 * database.
	 */
	public void saveToDatabase()
	{
		if(layers.size()<=0)
			return;
		
		SQLiteDatabase db = SurveyDatabase.getInstance().getDatabase();
		if(db==null || !db.isOpen())
			return;

		for(int i=0; i<layers.size(); i++)
		{
			CadLayer layer = layers.get(i);
			
			//process all entity of layer
			for(int j=0; j<layer.getEntityCount(); j++)
			{
				CadEntity element = layer.getEntity(j);
				//it must be a valid entity to process
				if(element.isValid()&& element.isComplete())
				{
					if(element.getId()<0) // not stored in database yet.
					{
						ContentValues values = new ContentValues();
						values.put("LayerID", layer.getTimestamp());
						values.put("EntityType", element.getEntityType().getCode());
						values.put("EntityColor", element.getColor());
						values.put("ValueDetails", element.toBytes());
						// insert returns -1 on failure, which leaves the entity with a negative id
						// so the next save tries the insert again.
						long id = db.insert("CadEntityTable", null, values);
						element.setId(id);
					}
					else	// update the data of the stored entity
					{
						ContentValues values = new ContentValues();
						values.put("LayerID", layer.getTimestamp());
						values.put("EntityColor", element.getColor());
						values.put("ValueDetails", element.toBytes());
						db.update("CadEntityTable", values, "ID = ?", new String[] { String.valueOf(element.getId()) });
					}
					// Runs after either branch, so every entity that passed the test is marked
					// clean.
					element.clearDirty();
				}
			}
			
			//delete the entities removed from the layer
			ArrayList removes = layer.getHiddenEntities();
			for(int i1=0; i1<removes.size(); i1++)
			{
				CadEntity element = (CadEntity) removes.get(i1);
				db.execSQL("DELETE FROM CadEntityTable WHERE ID="+element.getId());
			}
		}
	}

	/**
	 * A null selection also clears the highlighted layer; a non-null one leaves the highlight as
	 * it is until syncSelection runs.
	 */
	public void setSelection(ElementRef newSelection)
	{
		selection = newSelection;
		if(newSelection==null)
			selectedLayer = null;
	}
	
	/**
	 * Refuses to replace an in-progress entity while creatingEntity is false; otherwise any
	 * unfinished entity is discarded for the new one. A type without a case leaves no current
	 * entity but still sets creatingEntity.
	 */
	public void startEntity(EntityType type)
	{
		if(currentEntity!=null && creatingEntity==false)
			return;
			
		switch(type)
		{
		case ENTITY_TYPE_CAD_LINE:
			currentEntity = new CadLine();
			break;
		case ENTITY_TYPE_CAD_ARC:
			currentEntity = new ArcElement();
			break;
		case ENTITY_TYPE_CAD_CIRCLE:
			currentEntity = new CenterRadiusCircle();
			break;
		case ENTITY_TYPE_CIRCLE_3P:
			currentEntity = new ThreePointCircle();
			break;
		case ENTITY_TYPE_CAD_TEXT:
			currentEntity = new CadTextElement();
			break;
		case ENTITY_TYPE_CAD_MTEXT:
			currentEntity = new TextEntity();
			break;
		case ENTITY_TYPE_CAD_BSPLINE:
			currentEntity = new SplineElement();
			break;
		case ENTITY_TYPE_CAD_SPLINE:
			currentEntity = new CadSpline();
			break;
		case ENTITY_TYPE_CAD_POLYLINE:
			currentEntity = new CadPolylineEntity();
			break;
		case ENTITY_TYPE_POLYLINE:
			currentEntity = new CadPolyline();
			break;
		case ENTITY_TYPE_CAD_LWPOLYLINE:
			currentEntity = new CadLwPolyline();
			break;
		case ENTITY_TYPE_ARC_3P:
			currentEntity = new ThreePointArc();
			break;
		case ENTITY_TYPE_CAD_POLYGON:
			currentEntity = new CadPolygon();
			break;
		case ENTITY_TYPE_RECT_CENTER:
			currentEntity = new CadRectCenterMidPoints();
			break;
		case ENTITY_TYPE_RECT_BASE:
			currentEntity = new CadRectBase();
			break;
		case ENTITY_TYPE_SQUARE:
			currentEntity = new CadSquare();
			break;
		case ENTITY_TYPE_SQUARE_CENTER:
			currentEntity = new CadSquareCenter();
			break;
		default:
			currentEntity = null;
			break;
		}
		
		creatingEntity = true;
	}
	
	/**
	 * Writes name, color, flags and line width into the row keyed by the layer's timestamp; layers
	 * never inserted (negative timestamp) are rejected. Returns true once the update is issued,
	 * whether or not a row matched.
	 */
	public boolean updateLayer(CadLayer layer)
	{
		if(layer==null || layer.getTimestamp()<0)
			return false;
		
		SQLiteDatabase db = SurveyDatabase.getInstance().getDatabase();
		if(db==null || !db.isOpen())
			return false;
		
		ContentValues values = new ContentValues();
		values.put("LayerName", layer.getName());
		values.put("LayerColor", layer.getColor());
		values.put("Visible", layer.isVisible());
		values.put("Selectable", layer.isSelectable());
		values.put("LineStyle", layer.getLineWidth());

		db.update("CadLayerTable", values, "ID = ?", new String[] { String.valueOf(layer.getTimestamp()) });
		return true;
	}
	/**
	 * Creates both CAD tables when missing, so a fresh database works. The new row id becomes the
	 * layer's timestamp, which entity rows use as LayerID; a failed insert gives -1, which
	 * updateLayer and removeLayer then reject.
	 */
	@Override
	public boolean addLayer(CadLayer layer)
	{
		SQLiteDatabase db = SurveyDatabase.getInstance().getDatabase();
		if(db==null || !db.isOpen())
			return false;

		//create the tables if they do not exist yet
		
		if(!SurveyDatabase.getInstance().hasTable("CadLayerTable"))
		{
			db.execSQL(DatabaseSchema.createCadLayerTable);
		}
		
		if(!SurveyDatabase.getInstance().hasTable("CadEntityTable"))
		{
			db.execSQL(DatabaseSchema.createCadEntityTable);
		}
		
		ContentValues values = new ContentValues();
		values.put("LayerName", layer.getName());
		values.put("LayerColor", layer.getColor());
		values.put("Visible", layer.isVisible());
		values.put("Selectable", layer.isSelectable());
		values.put("LineStyle", layer.getLineWidth());
		long id = db.insert("CadLayerTable", null, values);

		layer.setTimestamp(id);
		return super.addLayer(layer);
	}
	/**
	 * Only stored, selectable layers can be removed. Highlight and current-layer references are
	 * dropped first so getCurrentLayer picks anew. The row is deleted only if the layer was in the
	 * list; without purge its entity rows stay with a LayerID no layer has, and loadFromDatabase
	 * drops them.
	 */
	public boolean removeLayer(CadLayer layer, boolean purge)
	{
		if(layer==null || layer.getTimestamp()<0 || !layer.isSelectable())
			return false;
		
		SQLiteDatabase db = SurveyDatabase.getInstance().getDatabase();
		if(db==null || !db.isOpen())
			return false;
		
		
		if(selectedLayer==layer)
			selectedLayer=null;
		if(currentLayer==layer)
			currentLayer=null;
		if(!layers.remove(layer))
			return false;

		db.execSQL("DELETE FROM CadLayerTable WHERE ID="+layer.getTimestamp());
		if (purge) {
			db.execSQL("DELETE FROM CadEntityTable WHERE LayerID="+layer.getTimestamp());
		}
		return true;
	}
	
	/**
	 * Index-checked wrapper that always purges the layer's entity rows.
	 */
	public boolean removeLayerAt(int layerIndex)
	{
		if(layerIndex<0 || layerIndex>=this.getLayerCount())
			return false;
		
		return removeLayer(this.getLayer(layerIndex), true);
	}
	
	/**
	 * Calls hideEntity on every layer that holds the entity, so an entity shared by several layers
	 * is hidden in all of them.
	 */
	public void addEntityToLayer(CadEntity element)
	{		
		for(int i=0; i<layers.size(); i++)
		{
			if(layers.get(i).containsEntity(element))
			{
				layers.get(i).hideEntity(element);
			}
		}
	}
	
	/**
	 * The entity must be ready; it is marked closed and, when creatingEntity is set, added to the
	 * current layer, which getCurrentLayer creates if needed. A polygon stays referenced as
	 * pendingPolygon for the green highlight, any other type clears it, and creatingEntity keeps
	 * its value.
	 */
	public void commitEntity()
	{
		if(currentEntity==null)
			return;
		if(!canCommitEntity())
			return;
		currentEntity.markClosed();
		if(creatingEntity)
		{
			CadLayer layer = getCurrentLayer();
			layer.addEntity(currentEntity);
		}
		
		if(currentEntity instanceof CadPolygon)
			pendingPolygon = (CadPolygon)currentEntity;
		else
			pendingPolygon = null;
		
		currentEntity = null;
	}
	
	/**
	 * After the base import succeeds, inserts each valid, complete entity that has no id yet and
	 * reports success. A closed database sends only an error message and returns false without
	 * onFinish; a failed base import sends a failure message and calls onFinish.
	 */
	@Override
	public boolean importFile(String file, ImportListener listener)
	{
		if(super.importFile(file, listener))
		{
			SQLiteDatabase db = SurveyDatabase.getInstance().getDatabase();
			if(db==null || !db.isOpen())
			{
				if(listener!=null)
				{
					listener.onMessage(AppUtils.currentActivity.getString(R.string.note_import_error_database_init));
				}
				return false;
			}
			// One transaction commits all inserted rows together.
			db.beginTransaction();
			for(int i=0; i<layers.size(); i++)
			{
				CadLayer layer = layers.get(i);
				for(int j=0; j<layer.getEntityCount(); j++)
				{
					CadEntity element = layer.getEntity(j);
					if(element.isValid() && element.isComplete())
					{
						if(element.getId()<0) // not stored in database yet.
						{
							ContentValues values = new ContentValues();
							values.put("LayerID", layer.getTimestamp());
							values.put("EntityType", element.getEntityType().getCode());
							values.put("EntityColor", element.getColor());
							values.put("ValueDetails", element.toBytes());
							long id = db.insert("CadEntityTable", null, values);
							element.setId(id);
							element.clearDirty();
						}
					}
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			if(listener!=null)
			{
				listener.onMessage(AppUtils.currentActivity.getString(R.string.note_import_succeed));
				listener.onFinish();
			}
			return true;
		}
		else
		{
			if(listener!=null)
			{
				listener.onMessage(AppUtils.currentActivity.getString(R.string.note_import_fail));
				listener.onFinish();
			}
		}
		return false;
	}

	/**
	 * showPoints selects the drawing's layers and showPolylines the stakeout points, which are
	 * dropped when the list is empty. With both flags off nothing is written.
	 */
	public boolean exportDxf(String fileName, String charset, DrawStyle style)
	{
		if(!style.showPoints && !style.showPolylines)
			return false;
		ArrayList<CadPoint> points = null;
		if(style.showPolylines)
		{
			points = StakeoutManager.getInstance().getPoints();
			if(points.size()<=0)
				points = null;
		}
		return writeDxf(fileName, charset, style.showPoints?layers:null, 
				points, 
						style);
	}

	/**
	 * Writes the header with data bounds, then a layer table, then entities for survey points,
	 * their code lines and finally the drawing layers. Returns false when there is nothing to
	 * write or the file or header cannot be written.
	 */
	public boolean writeDxf(String fileName, String charset, ArrayList<CadLayer> layers, ArrayList<CadPoint> points, DrawStyle style)
	{
		if(layers==null && points==null)
			return false;
		TextFileWriter file = new TextFileWriter(fileName);
		if(!file.open())
			return false;
		DxfStringListener listener = new DxfStringListener(this, file, charset);

		// isset is handed to and returned by intersectsRect for each layer, carrying whether the
		// bounds hold a value yet.
		boolean isset = false;
		double[] ox = new double[1]; //min x
		double[] y = new double[1]; //max x
		double[] h = new double[1]; //min y
		double[] cx = new double[1]; //max y
		// Bounds start inverted at plus and minus 1e10 so the first point sets them; north feeds
		// ox and y, east feeds h and cx.
		if(points!=null && points.size()>0)
		{
			h[0]=1e10;
			ox[0]=1e10;
			y[0]=-1e10;
			cx[0]=-1e10;

			for(CadPoint iter : points)
			{
				ox[0] = Math.min(ox[0], iter.north);
				h[0] = Math.min(h[0], iter.east);
				y[0] = Math.max(y[0], iter.north);
				cx[0] = Math.max(cx[0], iter.east);
				isset = true;
			}
		}

		if(layers!=null)
		{
			for(int i=0; i<layers.size(); i++)
			{
				isset = layers.get(i).intersectsRect(ox, y, h, cx, isset);
			}
		}

		CDxfWriter dxf = new CDxfWriter();
		dxf.setTextCode(LocaleCharsetHelper.charsetToAnsi(charset));
		if(!dxf.writerFile(listener, ox[0], y[0], h[0], cx[0]))
			return false;

		//count of layers, and whether layer "0" exists
		int layerCount = 0;
		// The count must match the table entries added below. Example: points with labels showing
		// text and dimensions, bounds on, and layers A, A, 0 give 1 + 2 + 1 plus 2 distinct names,
		// 6 in all, with no extra layer 0.
		if(points != null)
		{
			layerCount++;
			if(style.showLabels)
			{
				if(style.showText)
					layerCount++;
				if(style.showHatch)
					layerCount++;
				if(style.showDimensions)
					layerCount++;
			}
			if(style.showBounds)
				layerCount++;
		}
		boolean haveLayer0 = false;
		if(layers != null)
		{
			for(int i=0; i<layers.size(); i++)
			{
				//if this layer is default layer "0"
				if(layers.get(i).getName().equals("0"))
				{
					haveLayer0 = true;;
				}
				{
					//judge whether it is same as last layers
					boolean isSame = false;
					// Each name counts once, at its first occurrence, by comparing with all
					// earlier layers.
					for(int j=0; j<i; j++)
					{
						if(layers.get(i).getName().equals(layers.get(j).getName()))
						{
							isSame = true;
							break;
						}
					}
					if(!isSame)
						layerCount++;
				}
			}
		}
		//if this layer has not "0" layer, add it
		if(haveLayer0 == false)
			layerCount++;

		//add default layer 0 first
		dxf.writerTableLayers(layerCount);
		if(!haveLayer0)
		{
			byte[] name = "0".getBytes();
			dxf.addTableLayer(name, name.length, Color.BLACK);
		}
		if(points != null)
		{
			byte[] name = "Survey".getBytes();
			dxf.addTableLayer(name, name.length, style.pointColor);
			if(style.showBounds)
			{
				byte[] name1 = "CodeLine".getBytes();
				dxf.addTableLayer(name1, name1.length, style.pointColor);
			}
			if(style.showLabels)
			{
				if(style.showText)
				{
					byte[] name1 = "Name".getBytes();
					dxf.addTableLayer(name1, name1.length, style.lineColor);
				}
				if(style.showHatch)
				{
					byte[] name1 = "Code".getBytes();
					dxf.addTableLayer(name1, name1.length, style.textColor);
				}
				if(style.showDimensions)
				{
					byte[] name1 = "Height".getBytes();
					dxf.addTableLayer(name1, name1.length, style.polygonColor);
				}
			}
		}
		if(layers != null)
		{
			for(int i=0; i<layers.size(); i++)
			{
				//no black color
				int layerColor = layers.get(i).getColor();
				// Only the table color changes; entities below keep their own color.
				if(layerColor == Color.BLACK)
				{
					layerColor = Color.WHITE;
				}
				//same layer with last layers
				boolean isSame = false;
				for(int j=0; j<i; j++)
				{
					if(layers.get(i).getName().equals(layers.get(j).getName()))
					{
						isSame = true;
						break;
					}
				}
				if(!isSame)
				{
					//trim the surrounding spaces
					byte[] name = layers.get(i).getName().trim().getBytes();
					dxf.addTableLayer(name, name.length, layerColor);
				}
			}
		}
		dxf.endTableLayers();

		dxf.writerSectionEntities();

		ArrayList<String> codes = new  ArrayList<String>();
		ArrayList<CadPolylineEntity> lines = new  ArrayList<CadPolylineEntity>();

		if(points!=null && points.size()>0)
		{
			// Label height is style.scale when positive, else the north range over four times the
			// point count. Example: north from 100 to 180 with 10 points gives 80 / 40 = 2.0; a
			// result below 0.0001 falls back to 1.0.
			double height = style.scale;
			if(height<=0)
			{
				height = (y[0]-ox[0])/(double)(points.size()*4);
				if(height<0.0001)
				{
					height = 1.0;
				}
			}

			//add text into entities, and find all code lines
			for(int i=0; i<points.size(); i++)
			{
				CadPoint pt = points.get(i);

				//first, try to find the code line
				if(style.showBounds && pt.code.length()>0) //the code of point exists
				{
					// Points sharing a code are gathered, in list order, into one polyline per
					// code; codes is kept parallel to lines to find it.
					int index = -1;
					for(int j=0; j<codes.size(); j++)
					{
						if(pt.code.equals(codes.get(j)))
						{
							index = j;
							break;
						}
					}
					CadPolylineEntity line = null;
					if(index >= 0) //found
					{
						line = lines.get(index);
					}
					else
					{
						line = new CadPolylineEntity();
						codes.add(pt.code);
						lines.add(line);
					}
					Point3D p = new Point3D();
					p.x = pt.north;
					p.y = pt.east;
					p.z = pt.elevation;
					line.addElement(p);
				}

				//root point
				CDxfPoint rootPoint = new CDxfPoint();
				// North is written as DXF x and east as y, matching the bounds above.
				rootPoint.setPoint(pt.north, pt.east, pt.elevation);
				byte[] name = "Survey".getBytes();
				dxf.writeEntity(name, name.length, rootPoint);
				
				// With labels on, name, code and height go to their own layers as separate MText;
				// otherwise they are merged into one MText on the Survey layer.
				if(style.showLabels)
				{
					if(style.showText && !pt.name.isEmpty()) //point name
					{
						byte[] name1 = "Name".getBytes();
						String value = " "+pt.name;
						// Newlines become underscores so the label stays on one line.
						value = value.replace("\n", "_");
						CDxfMText dt = new CDxfMText();
						byte[] name2 = value.getBytes();
						dt.setText(name2, name2.length);
						dt.setPoint(pt.north, pt.east, pt.elevation);
						dt.setHeight(height);
						dt.setWidth((double)(pt.name.length()+1)*height);
						dt.setAngle(0);
						dt.setValign(0);
						dt.setHalign(7);
						dxf.writeEntity(name1, name1.length, dt);
					}
					if(style.showHatch && !pt.code.isEmpty()) //point code
					{
						byte[] name1 = "Code".getBytes();
						String value = " "+pt.code;
						value = value.replace("\n", "_");
						CDxfMText dt = new CDxfMText();
						byte[] name2 = value.getBytes();
						dt.setText(name2, name2.length);
						dt.setPoint(pt.north, pt.east, pt.elevation);
						dt.setHeight(height);
						dt.setWidth((double)(pt.code.length()+1)*height);
						dt.setAngle(0);
						dt.setValign(0);
						dt.setHalign(1);
						dxf.writeEntity(name1, name1.length, dt);
					}
					if(style.showDimensions) //point height
					{
						byte[] name1 = "Height".getBytes();
						String name3 = "";
						// When a code label sits at the same spot, the height text starts with an
						// MText paragraph break so it prints below it.
						if(style.showHatch && !pt.code.isEmpty())
						{
							name3 += " \\P";
						}
						String value1 = " "+StringFormatter.formatDecimal(pt.elevation, style.lineWidth);
						String value = name3+value1;
						CDxfMText dt = new CDxfMText();
						byte[] name2 = value.getBytes();
						dt.setText(name2, name2.length);
						dt.setPoint(pt.north, pt.east, pt.elevation);
						dt.setHeight(height);
						// The width covers only the formatted height, not the break prefix.
						dt.setWidth((double)value1.length()*height);
						dt.setAngle(0);
						dt.setValign(0);
						dt.setHalign(1);
						dxf.writeEntity(name1, name1.length, dt);
					}
				}
				else
				{
					// Parts are joined with MText paragraph breaks and the width is the longest
					// part times height. Example: name P1 and a five-character formatted height
					// give length max(3, 6) = 6. The name part is added even when empty.
					String name1 = "";
					int length = 0;
					if(style.showText) //point name
					{
						String value = " "+pt.name;
						name1 += value;
						length = Math.max(length, pt.name.length()+1);
					}
					if(style.showHatch && !pt.code.isEmpty()) //point code
					{
						if(!name1.isEmpty())
						{
							name1 += "\\P";
						}
						String value = " "+pt.code;
						name1 += value;
						length = Math.max(length, pt.code.length()+1);
					}
					if(style.showDimensions) //point height
					{
						if(!name1.isEmpty())
						{
							name1 += "\\P";
						}
						String value = " "+StringFormatter.formatDecimal(pt.elevation, style.lineWidth);
						name1 += value;
						length = Math.max(length, value.length());
					}
					name1 = name1.replace("\n", "_");
					CDxfMText mt = new CDxfMText();
					byte[] name2 = name1.getBytes();
					mt.setText(name2, name2.length);
					mt.setPoint(pt.north, pt.east, pt.elevation);
					mt.setHeight(height);
					mt.setWidth((double)length*height);
					mt.setAngle(0);
					mt.setValign(0);
					mt.setHalign(4);
					dxf.writeEntity(name, name.length, mt);
				}
			}
		}

		if(style.showBounds)
		{
			//add codelines as polyline
			if(lines.size()>0)
			{
				//add code line
				byte[] name = "CodeLine".getBytes();
				for(int j=0; j<lines.size(); j++)
				{
					CadPolylineEntity line = lines.get(j);

					// A code used by a single point forms no line and is skipped.
					if(line.size()<2)
						continue;
					CDxfPolyline pl = new CDxfPolyline();
					for(int k=0; k<line.size(); k++)
					{
						Point3D p =  (Point3D) line.getElement(k);
						pl.add(p.x, p.y, p.z);
					}

					dxf.writeEntity(name, name.length, pl);
				}
			}
		}

		if(layers!=null)
		{
			// save each of all layers
			for(int i=0; i<layers.size(); i++)
			{
				CadLayer layer = layers.get(i);
				//add  the entity to drawing
				if(layer.getEntityCount()>0)
				{
					// The trimmed name matches the table entry written above.
					byte[] name = layer.getName().trim().getBytes();
					//one entity of one line on this layer
					for(int j=0; j<layer.getEntityCount(); j++)
					{
						CadEntity element = layer.getEntity(j);


						if(!element.isComplete())
							continue;
						// Spline entities are exported through their parent; one without a parent
						// is skipped.
						if(element.getEntityType()==EntityType.ENTITY_TYPE_CAD_BSPLINE || 
								element.getEntityType()==EntityType.ENTITY_TYPE_CAD_SPLINE)
						{
							element = element.getParent();
							if(null==element)
								continue;
						}

						switch(element.getEntityType())
						{
						case ENTITY_TYPE_CAD_POLYLINE:
						case ENTITY_TYPE_POLYLINE:
						case ENTITY_TYPE_CAD_POLYGON:
						{
							int count = element.size();
							// A closed ring exports one fewer stored point and sets the close flag
							// instead.
							if(element.isRingClosed())
								count--;
							CDxfPolyline pl = new CDxfPolyline();
							pl.close(element.isRingClosed());
							for(int k=0 ;k<count; k++) 
							{
								Point3D pt = (Point3D) element.getElement(k);
								pl.add(pt.x, pt.y, pt.z);
							}
							pl.setColor(element.getColor());
							dxf.writeEntity(name, name.length, pl);
						}
						break;
						case ENTITY_TYPE_CAD_LWPOLYLINE:
						{
							int count = element.size();
							if(element.isRingClosed())
								count--;
							CDxfLWPolyline pl = new CDxfLWPolyline();
							for(int k=0 ;k<count; k++) 
							{
								Point3D pt = (Point3D) element.getElement(k);
								CadLwPolyline polyline = (CadLwPolyline)element;
								// Nodes take y before x here, unlike the other entities, and each
								// vertex carries the bulge at its index.
								pl.add(new com.map.dxflib.tagDxfNode(pt.y, pt.x, pt.z), polyline.getBulge(k));
							}
							pl.setColor(element.getColor());
							pl.close(element.isRingClosed());
							dxf.writeEntity(name, name.length, pl);
						}
						break;
						case ENTITY_TYPE_CAD_CIRCLE:
						{
							//center
							Point3D pt = (Point3D) element.getElement(0);
							// Element 1 holds the radius as a length.
							LengthElement m = (LengthElement)element.getElement(1);
							CDxfCircle circle = new CDxfCircle();
							circle.setCenterPoint(pt.x, pt.y, pt.z);
							circle.setRadius(m.length);
							circle.setColor(element.getColor());
							dxf.writeEntity(name, name.length, circle);
						}
						break;
						case ENTITY_TYPE_CAD_ARC:
						{
							//center
							Point3D pt = (Point3D)element.getElement(0);
							LengthElement m = (LengthElement)element.getElement(1);
							// Elements 2 and 3 hold the start and end angles, passed on
							// unconverted.
							AngleElement startAngle = (AngleElement)element.getElement(2);
							AngleElement endAngle = (AngleElement)element.getElement(3);

							CDxfArc arc = new CDxfArc();
							arc.setCenterPoint(pt.x, pt.y, pt.z);
							arc.setRadius(m.length);
							arc.setStartAngle(startAngle.angle);
							arc.setEndAngle(endAngle.angle);
							arc.setColor(element.getColor());
							dxf.writeEntity(name, name.length, arc);
						}
						break;
						case ENTITY_TYPE_CAD_LINE:
						case ENTITY_TYPE_CAD_XLINE:
						case ENTITY_TYPE_CAD_RAY:
						{
							Point3D pt1 = (Point3D) element.getElement(0);
							Point3D pt2 = (Point3D) element.getElement(1);
							CDxfLine line;
							// XLINE and RAY reuse the two-point line path with their own DXF
							// classes.
							if(EntityType.ENTITY_TYPE_CAD_XLINE==element.getEntityType())
								line = new CDxfXLine();
							else if(EntityType.ENTITY_TYPE_CAD_RAY==element.getEntityType())
								line = new CDxfRay();
							else
								line = new CDxfLine();
							line.add(pt1.x, pt1.y, pt1.z);
							line.add(pt2.x, pt2.y, pt2.z);
							line.setColor(element.getColor());
							dxf.writeEntity(name, name.length, line);
						}
						break;
						case ENTITY_TYPE_CAD_TEXT:
						{
							// Text entities keep the text element first and the insertion point
							// second.
							TextElement entity = (TextElement) element.getElement(0);
							Point3D pt = (Point3D) element.getElement(1);
							byte[] value = entity.text.getBytes();
							CDxfText dt = new CDxfText();
							dt.setPoint(pt.x, pt.y, pt.z);
							dt.setHeight(entity.height);
							dt.setText(value, value.length);
							dt.setAngle(entity.angle);
							dt.setColor(element.getColor());
							dxf.writeEntity(name, name.length, dt);
						}
						break;
						case ENTITY_TYPE_CAD_MTEXT:
						{
							TextElement entity = (TextElement) element.getElement(0);
							Point3D pt = (Point3D) element.getElement(1);
							byte[] value = entity.text.getBytes();
							CDxfMText dt = new CDxfMText();
							dt.setPoint(pt.x, pt.y, pt.z);
							dt.setHeight(entity.height);
							dt.setWidth(entity.width);
							dt.setText(value, value.length);
							dt.setAngle(entity.angle);
							dt.setColor(element.getColor());
							dxf.writeEntity(name, name.length, dt);
						}
						break;
						case ENTITY_TYPE_CAD_BSPLINE:
						{
							// Degree and closed flag are copied, and every stored point is added.
							SplineElement bspline = (SplineElement) element;
							CDxfBSpline dt = new CDxfBSpline();
							dt.setDegree(bspline.getDegree());
							dt.close(bspline.isRingClosed());
							for(int k=0 ;k<element.size(); k++) {
								Point3D pt = (Point3D)element.getElement(k);
								dt.add(pt.x, pt.y, pt.z);
							}
							dt.setColor(element.getColor());

							dxf.writeEntity(name, name.length, dt);
						}
						break;
						case ENTITY_TYPE_CAD_SPLINE:
						{
							CDxfSpline dt = new CDxfSpline();
							for(int k=0 ;k<element.size(); k++) {
								Point3D pt = (Point3D)element.getElement(k);
								dt.add(pt.x, pt.y, pt.z);
							}
							dt.setColor(element.getColor());
							dxf.writeEntity(name, name.length, dt);
						}
						break;
						case ENTITY_TYPE_CAD_POINT:
						{
							Point3D pt = (Point3D)element.getElement(0);
							CDxfPoint dt = new CDxfPoint();
							dt.setColor(element.getColor());
							dt.setPoint(pt.x, pt.y, pt.z);
							dxf.writeEntity(name, name.length, dt);
						}
						break;
						case ENTITY_TYPE_CAD_ELLIPSE:
						{
							Point3D pt1 = (Point3D)element.getElement(0);
							Point3D pt2 = (Point3D)element.getElement(1);
							// Ellipse elements: center, major-axis point, ratio stored as a
							// length, then start and end angles.
							LengthElement m = (LengthElement)element.getElement(2);
							AngleElement startAngle = (AngleElement)element.getElement(3);
							AngleElement endAngle = (AngleElement)element.getElement(4);							
							CDxfEllipse ellipse = new CDxfEllipse();
							ellipse.setCenterPoint(pt1.x, pt1.y, pt1.z);
							ellipse.setMajorPoint(pt2.x, pt2.y, pt2.z);
							ellipse.setRatio(m.length);
							ellipse.setStartAngle(startAngle.angle);
							ellipse.setEndAngle(endAngle.angle);							
							ellipse.setColor(element.getColor());
							dxf.writeEntity(name, name.length, ellipse);
						} 
						break;
						// Types without a case write nothing.
						default:

							break;
						}
					}
				}
			}
		}

		dxf.endSectionEntities();

		dxf.endWriter();
		file.close();
		return true;
	}
}
