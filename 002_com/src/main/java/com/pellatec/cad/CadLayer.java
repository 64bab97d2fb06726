/*
 * A named drawing layer that owns a list of CAD entities and answers picking, selection, 2D
 * drawing, OpenGL drawing and bounds queries over them. Entities enter through addEntity and can
 * be moved to a separate hidden list. Pick and selection queries walk the list from the last added
 * entry back to the first, so the newest matching entity is found first. A hidden layer draws
 * nothing and adds no bounds. An unselectable layer returns null from pick and selection queries.
 * Both paints are created on the first 2D draw and reused afterwards.
 */
package com.pellatec.cad;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.pellatec.cad.three_dimensional.CameraState;
import com.pellatec.cad.tools.EditHistory;
import com.pellatec.surpad.config.SystemConfig;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import app.gesture.ScreenTransform;

public class CadLayer extends DrawableLayer
{
	private String name = "";
	private int color = Color.BLACK;
	/**
	 * Stays -1 until setTimestamp assigns it.
	 */
	private long timestamp = -1;
	private boolean visible = true;
	private boolean selectable = true;
	private int lineWidth = 1;
	/**
	 * strokePaint has its colour reset on every drawOutline call, while highlightPaint stays fixed
	 * at red and width 2.
	 */
	private Paint strokePaint = null;
	/**
	 * Drawn and queried entities, in insertion order; these are the values returned by self() in
	 * addEntity.
	 */
	private ArrayList<CadEntity> entities = new ArrayList<CadEntity>();
	/**
	 * Entities taken out of the main list by hideEntity; no query in this class looks at them.
	 */
	private ArrayList<CadEntity> hiddenEntities = new ArrayList<CadEntity>();
	private Paint highlightPaint = null;

	public void setName(String name)
	{
		this.name = name;
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	@Override
	public String getName()
	{
		return name;
	}

	/**
	 * Returns a new list with the newest entity first. It returns null rather than an empty list
	 * when the layer is empty, unselectable or hidden, so callers must check for null.
	 */
	public ArrayList<CadElement> getReversedEntities()
	{
		if (entities.size() <= 0 || !selectable)
			return null;
		if (!visible)
			return null;

		ArrayList<CadElement> result = new ArrayList<CadElement>();
		for (int i = entities.size() - 1; i >= 0; --i)
			result.add(entities.get(i));
		return result;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public int getLineWidth()
	{
		return lineWidth;
	}

	public ArrayList<CadEntity> getHiddenEntities()
	{
		return hiddenEntities;
	}

	public boolean isSelectable()
	{
		return selectable;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public int getEntityCount()
	{
		return entities.size();
	}

	public void setTimestamp(long t)
	{
		this.timestamp = t;
	}

	@Override
	public int getColor()
	{
		return color;
	}

	/**
	 * Asks each entity, newest first, for a point inside the box lx..rx by by..ty and returns the
	 * first non-null answer. Returns null when the layer is empty, unselectable or hidden, or when
	 * nothing hits.
	 */
	public Point3D pickPoint(double lx, double rx, double by, double ty)
	{
		if (entities.size() <= 0 || !selectable)
			return null;
		if (!visible)
			return null;

		for (int i = entities.size() - 1; i >= 0; --i)
		{
			CadEntity entity = entities.get(i);
			Point3D hitPoint = entity.pickAt(lx, rx, by, ty);
			if (hitPoint != null)
				return hitPoint;
		}

		return null;
	}

	public void setSelectable(boolean selectable)
	{
		this.selectable = selectable;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0..getEntityCount()-1.
	 */
	public CadEntity getEntity(int index)
	{
		return entities.get(index);
	}

	/**
	 * Does nothing on an unselectable layer. ArrayList.remove drops only the first equal entry,
	 * and the entity is appended to hiddenEntities whether or not it was present.
	 */
	public void hideEntity(CadEntity entity)
	{
		if (!selectable)
			return;
		entities.remove(entity);
		hiddenEntities.add(entity);
	}

	/**
	 * Stores the entity's self() result, not the argument. For a ThreePointArc that result is the
	 * built arc, and an entity whose self() is null is silently dropped.
	 */
	public void addEntity(CadEntity entity)
	{
		CadEntity cpy = entity.self();
		if (cpy != null)
			entities.add(cpy);
	}

	/**
	 * Uses reference comparison, so it finds only the exact objects stored by addEntity, which may
	 * differ from the ones that were passed in.
	 */
	public boolean containsEntity(CadElement element)
	{
		for (int i = 0; i < entities.size(); ++i)
		{
			if (element == entities.get(i))
				return true;
		}

		return false;
	}

	/**
	 * Collects a reference for every entity matching the box ltx..brx by bty..tby, newest first.
	 * Labels qualify on the box test alone; other entities must also intersect the rectangle
	 * polygon. Returns null when the layer is empty or unselectable, otherwise a possibly empty
	 * list.
	 */
	public ArrayList<ElementRef> findEntitiesInRect(double ltx, double brx, double bty, double tby)
	{
		if (entities.size() <= 0 || !selectable)
			return null;

		GeometryFactory fc = new GeometryFactory();
		WKTReader reader = new WKTReader(fc);

		// Closed WKT ring of the rectangle corners with the first corner repeated; ltx=0, brx=10,
		// bty=0, tby=5 gives POLYGON((0.0 0.0,10.0 0.0,10.0 5.0,0.0 5.0,0.0 0.0)).
		String wtkString = "POLYGON((" + Double.toString(ltx) + " "
					   + Double.toString(bty) + "," + Double.toString(brx) + " " + Double.toString(bty)
					   + "," + Double.toString(brx) + " " + Double.toString(tby) + "," + Double.toString(ltx) + " "
					   + Double.toString(tby) + "," + Double.toString(ltx) + " "
					   + Double.toString(bty) + "))";
		Geometry targetPolygon = null;
		try
		{
			targetPolygon = reader.read(wtkString);
		}
		catch (ParseException e)
		{
		}

		ArrayList<ElementRef> result = new ArrayList<ElementRef>();
		for (int i = entities.size() - 1; i >= 0; --i)
		{
			CadEntity entity = entities.get(i);

			// The box test filters entities before the polygon intersection runs.
			if (entity.matchesBox(ltx, brx, bty, tby))
			{
				if (entity.isLabel())
				{
					ElementRef ref = new ElementRef();
					ref.layer = this;
					ref.element = entity;
					result.add(ref);
					continue;
				}
				else if (entity.intersects(targetPolygon))
				{
					ElementRef ref = new ElementRef();
					ref.layer = this;
					ref.element = entity;
					result.add(ref);
				}
			}
		}

		return result;
	}

	/**
	 * Returns the newest entity under the rectangle, or null. Text labels whose isHorizontal() is
	 * true are accepted on the box test alone, while other text labels must also intersect the
	 * polygon. Other labels need only the box test, and non-labels must intersect the polygon.
	 */
	@Override
	public CadElement hitTest(double ltx, double brx, double bty, double tby)
	{
		if (entities.size() <= 0)
			return null;
		if (!selectable)
			return null;
		if (!visible)
			return null;

		GeometryFactory fc = new GeometryFactory();
		WKTReader reader = new WKTReader(fc);

		String wtkString = "POLYGON((" + Double.toString(ltx) + " "
					   + Double.toString(bty) + "," + Double.toString(brx) + " " + Double.toString(bty)
					   + "," + Double.toString(brx) + " " + Double.toString(tby) + "," + Double.toString(ltx) + " "
					   + Double.toString(tby) + "," + Double.toString(ltx) + " "
					   + Double.toString(bty) + "))";
		Geometry targetPolygon = null;
		try
		{
			targetPolygon = reader.read(wtkString);
		}
		catch (ParseException e)
		{
		}

		for (int i = entities.size() - 1; i >= 0; --i)
		{
			CadElement ce = entities.get(i);
			if (!ce.matchesBox(ltx, brx, bty, tby))
				continue;
			if (ce.isLabel())
			{
				if (ce instanceof CadTextElement)
				{
					CadTextElement te = (CadTextElement)ce;
					if (te.isHorizontal())
						return ce;
					if (te.intersects(targetPolygon))
						return ce;
				}
				else
					return ce;
			}
			else
			{
				if (ce.intersects(targetPolygon))
					return ce;
			}
		}
		return null;
	}

	/**
	 * Draws the entities whose boxes overlap mapBounds, which the matchesBox call below reads as
	 * minX, minY, maxX, maxY. Entities that EditHistory reports as active are drawn through
	 * drawText with the red highlight paint; the rest are drawn through drawElement with the layer
	 * paint.
	 */
	@Override
	public void drawOutline(Canvas canvas, ScreenTransform screenTransform, double[] mapBounds)
	{
		if (!visible)
			return;

		if (strokePaint == null)
		{
			strokePaint = new Paint();
			strokePaint.setAntiAlias(false);
			strokePaint.setStyle(Paint.Style.STROKE);
			float factor = 1.0f;
			strokePaint.setStrokeWidth(factor);
		}

		if (highlightPaint == null)
		{
			highlightPaint = new Paint();
			highlightPaint.setStrokeWidth(2.0f);
			highlightPaint.setColor(Color.RED);
			highlightPaint.setAntiAlias(false);
			highlightPaint.setStyle(Paint.Style.STROKE);
		}

		// A layer colour equal to the display background, or transparent, is replaced by whatever
		// toggleBackgroundColor() returns. This is checked on every draw, so a change of
		// background is picked up.
		if (color == SystemConfig.getInstance().getDisplayBackgroundColor() || color == Color.TRANSPARENT)
			strokePaint.setColor(SystemConfig.getInstance().toggleBackgroundColor());
		else
			strokePaint.setColor(color);

		// The size threshold is one fiftieth of the visible map height. With a map height of 1000,
		// entities smaller than 20 are skipped once three have been drawn.
		double ratio = mapBounds[3] - mapBounds[1];
		ratio /= 50.0;

		int draw_count = 0;
		int maxElementCount = 500;
		// Walk the list in interleaved passes so a capped draw still samples the whole layer
		int minStep = (entities.size() + maxElementCount - 1) / maxElementCount;

		// minStep is the ceiling of size/500. With 1200 entities there are 3 passes, visiting
		// indices 0,3,6,… then 1,4,7,… then 2,5,8,…; an empty list gives no passes.
		for (int i = 0; i < minStep; ++i)
		{
			for (int j = i; j < entities.size(); j += minStep)
			{
				CadEntity element = entities.get(j);

				if (!element.matchesBox(mapBounds[0], mapBounds[2], mapBounds[1], mapBounds[3]))
					continue;

				if (draw_count > 2 && element.isSmallerThan(ratio))
					continue;

				// draw_count is compared before it is incremented, so counts 0 through 500 draw
				// and at most 501 entities are drawn. The break ends only the current pass; each
				// later pass breaks at its first entity that passes both filters.
				if (draw_count++ <= maxElementCount)
				{
					if (EditHistory.getInstance().isActive(element))
						element.drawText(canvas, screenTransform, highlightPaint, true);
					else
						element.drawElement(canvas, screenTransform, strokePaint);
				}
				else
					break;
			}
		}
	}

	/**
	 * Draws every entity in the layer colour, with no view culling; a hidden layer draws nothing.
	 */
	@Override
	public void drawGl(GL10 gl, float w, float h, CameraState cameraState, boolean thickLine)
	{
		if (!visible)
			return;

		for (int i = 0; i < entities.size(); ++i)
		{
			CadEntity entity = entities.get(i);
			entity.drawGl(gl, w, h, cameraState, thickLine, color);
		}
	}

	/**
	 * Passes the arrays and the got flag through each entity's collectBounds in turn and returns
	 * the final flag; a hidden layer returns got unchanged.
	 */
	@Override
	public boolean intersectsRect(double[] min1, double[] max1, double[] min2, double[] max2, boolean got)
	{
		if (!visible)
			return got;

		for (int i = 0; i < entities.size(); ++i)
		{
			CadEntity entity = entities.get(i);
			got = entity.collectBounds(min1, max1, min2, max2, got);
		}

		return got;
	}

	/**
	 * Chains the got flag through each entity's extendBounds in the same way as intersectsRect.
	 */
	@Override
	public boolean fillBounds(CameraState cameraState, boolean got)
	{
		if (!visible)
			return got;

		for (int i = 0; i < entities.size(); ++i)
		{
			CadEntity entity = entities.get(i);
			got = entity.extendBounds(cameraState, got);
		}

		return got;
	}

	/**
	 * Always returns false.
	 */
	public boolean isModified()
	{
		return false;
	}
}
