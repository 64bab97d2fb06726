/*
 * Singleton that holds the stakeout target, the generated stake nodes and the latest stakeout
 * result, and turns each position fix into guidance. buildStakeNodes fills the node manager from
 * the target, make type, interval and segment count. calculate takes a north/east/height fix, gets
 * deltas from the target and the current node, and stores them as the shared result along with the
 * fix as origin. draw then renders the target, the nodes and a flag at origin plus deltas, and
 * uses promptState and bearingHoldCount to choose and throttle voice prompts. Changing the target
 * or stepping between nodes clears the result.
 */
package com.pellatec.survey.stakeout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.UnitType;
import com.pellatec.base.StringFormatter;
import com.pellatec.cad.CadElement;
import com.pellatec.cad.CadEntity;
import com.pellatec.cad.CadLine;
import com.pellatec.cad.CadPolylineEntity;
import com.pellatec.cad.EntityType;
import com.pellatec.cad.Point3D;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.software.VoicePrompter;
import com.pellatec.surpad.config.StakeoutLineConfig;
import com.pellatec.surpad.config.StakeoutObjectConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.StakeoutManager;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.List;

import app.gesture.ScreenTransform;

public class StakeoutController
{

	///////////////////////////////////////////////////////////////////////
	private static StakeoutController instance = null;

	/**
	 * Added to every mileage the target reports after its getMaxOffset() is subtracted; for
	 * example, offset 1000, max offset 20 and a raw mileage of 35 give 1015.
	 */
	private double	mileageOffset = 0.0f;

	/**
	 * When true, calculate takes its deltas from the stake nodes and draw shows the nodes. When
	 * false, calculate keeps a result only while the fix is on the target.
	 */
	private boolean	active = false;
	private eMakeType makeType = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
	/**
	 * Step between nodes in both integral modes; buildStakeNodes builds no stepped nodes when the
	 * step is 0.0001 or less.
	 */
	private double	interval = 5.0f;
	/**
	 * Number of equal parts in segment mode; setSegmentCount keeps it at least 1, so the division
	 * in buildStakeNodes has a non-zero divisor.
	 */
	private int	segmentCount = 5;

	// Target entity for stakeout, maybe stake node is not on target.
	private CadElement	target = null;
	// Stakeout node manager.
	private StakeoutPointManager stakeNodes = new StakeoutPointManager();
	// The result of stakeout.
	private tagStakeResult result = null;

	public static StakeoutController getInstance()
	{
		// Created on the first call. The node manager's track display and prompt range are read
		// from StakeoutLineConfig only at that moment.
		if (instance == null)
		{
			instance = new StakeoutController();
			instance.stakeNodes.configure(StakeoutLineConfig.getInstance().isShowTrack()
					, StakeoutLineConfig.getInstance().getPromptRange());
		}

		return instance;
	}

	public tagStakeResult calculate(double north, double east, double height)
	{
		// The fix is kept as the origin so that draw and auto zoom can place the target point at
		// origin plus the deltas.
		originNorth = north;
		originEast = east;
		originHeight = height;
		// The result object is reused across calls and recreated only after something has cleared
		// it.
		if (result == null)
			result = new tagStakeResult();

		////////////////////////////////////////////////////////////////
		// Calculate stake node out of stakeout polyline.
		boolean onTarget = false;
		if (target != null)
		{
			// fillStakeResult reports whether the fix lies on the target; the mileage it writes is
			// then shifted by mileageOffset minus the target's max offset.
			onTarget = target.fillStakeResult(north, east, height, result);
			result.setMileage(result.getMileage() + mileageOffset - target.getMaxOffset());
		}

		if (isActive())
		{
			if (autoReset)
			{
				// With auto reset on, snapToNearest runs on every fix before calculateStake, so
				// the current node can change without the user stepping.
				stakeNodes.snapToNearest();
			}

			// Deltas, design height, distance and azimuth from the current node overwrite the
			// target's values; the mileage and offset written by the target are kept.
			tagStakeResult stake = stakeNodes.calculateStake(north, east, height);
			result.setDetalN(stake.getDetalN());
			result.setDetalE(stake.getDetalE());
			result.setDetalH(stake.getDetalH());
			result.setDesignHgt(stake.getDesignHgt());
			result.setDistance(stake.getDistance());
			result.setAzimuth(stake.getAzimuth());

			// Off the target, the offset is overwritten with 1e10 while the node deltas are kept.
			if (!onTarget)
				result.setOffset(1e10);
		}
		else if (!onTarget)
		{
			// Inactive and off the target: no result, so hasResult is false and draw skips the
			// marker and prompts.
			result = null;
		}

		if (result != null && StakeoutObjectConfig.getInstance().isAutoZoom()) {
			// Auto zoom frames the box spanning the fix and the target point; for example, fix N
			// 100 E 50 with deltas +10 and -4 frames N 100 to 110 and E 46 to 50.
			double minN = Math.min(originNorth, originNorth + result.getDetalN());
			double maxN = Math.max(originNorth, originNorth + result.getDetalN());

			double minE = Math.min(originEast, originEast + result.getDetalE());
			double maxE = Math.max(originEast, originEast + result.getDetalE());

			ScreenTransform.getInstance().zoomToExtent(minN, maxN, minE, maxE, 0.6, false);
		}

		return result;
	}

	public boolean hasResult()
	{
		return (getResult() != null);
	}

	/**
	 * Clears the result and steps to the previous stake node.
	 */
	public void previousStake()
	{
		result = null;
		stakeNodes.previousStake();
	}

	/**
	 * Clears the result and steps to the next stake node.
	 */
	public void nextStake()
	{
		result = null;
		stakeNodes.nextStake();
	}

	/**
	 * Clear all stkeout nodes.
	 */
	public void clearStakeNodes()
	{
		result = null;
		stakeNodes.reset();
	}

	public double getInterval()
	{
		return interval;
	}

	public eMakeType getMakeType()
	{
		return makeType;
	}

	public CadElement getTarget()
	{
		return target;
	}

	public tagStakeNode getCurrentNode()
	{
		return stakeNodes.getCurrentNode();
	}

	public int getSegmentCount()
	{
		return segmentCount;
	}

	public tagStakeResult getResult()
	{
		return result;
	}

	public boolean isAutoReset()
	{
		return autoReset;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean value)
	{
		active = value;
	}

	public void setInterval(double interval)
	{
		this.interval = interval;
	}

	public void setMileageOffset(double mileage) { mileageOffset = mileage; }

	public void setTarget(CadElement target)
	{
		// Passing the current target again is ignored and keeps the result.
		if (target == this.target)
			return;

		result = null; // Clear result for new target.
		this.target = target;

		if (this.target == null)
			return;

		if (this.target.getEntityType() == EntityType.ENTITY_TYPE_CAD_POLYLINE)
		{
			CadPolylineEntity polyline = (CadPolylineEntity) target;

			// A two-element polyline is replaced by its hit segment, so getTarget can return a
			// different object than the one passed in.
			if (polyline.size() == 2)
				this.target = polyline.getHitSegment();
		}
	}

	/**
	 * Takes a mileage in the shifted scale. If an existing node lies within 0.0001, it selects
	 * that node; otherwise it inserts a new node before the first node with a larger mileage and
	 * selects it. Nothing is added when there are no nodes or the mileage lies past the last node.
	 * Example: mileageOffset 1000, max offset 20 and mileage 1030 call fillStakeNode at 50, and
	 * the node is stored back as 1030.
	 */
	public void addStakeAtMileage(final double mileage)
	{
		if (target == null)
			return;
		result = null;

		// The same node object serves as the read buffer in the loop and as the node that gets
		// inserted.
		tagStakeNode node = new tagStakeNode();
		for (int i = 0; i < stakeNodes.GetStakeNodeCount(); i++)
		{
			this.stakeNodes.GetStakeNodeItem(i, node);
			if (Math.abs(node.getMileage() - mileage) < 0.0001)
			{
				this.stakeNodes.setCurrentIndex(i);
				break;
			}

			if (mileage < node.getMileage())
			{
				if (this.target.fillStakeNode(mileage - mileageOffset + target.getMaxOffset(), 0.0, node))
				{
					node.setMileage(node.getMileage() + mileageOffset - target.getMaxOffset());
					this.stakeNodes.AddStakeNodeItem(node, i);
					this.stakeNodes.setCurrentIndex(i);
				}
				break;
			}
		}
	}

	///////////////////////////////////////////////////////////////////////

	public void draw(Canvas canvas, xyhCoord currPosition, double heading)
	{
		if (target == null)
			return;

		int screenWidth = canvas.getWidth();
		// scale is the canvas width over 240; for example, a 480 px canvas gives 2 and a 16 px
		// text size.
		float scale = screenWidth / 240f;

		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(8 * scale);
		paint.setStrokeWidth(2.f);

		// Draw target
		target.drawElement(canvas, ScreenTransform.getInstance(), paint);

		// Draw stake nodes
		if (isActive())
			stakeNodes.draw(canvas, currPosition, heading);

		// Reset the paint color.
		paint.setColor(Color.RED);

		// Draw marker
		if (this.result != null)
		{
			ScreenTransform xform = ScreenTransform.getInstance();
			paint.setColor(Color.rgb(0xFF, 0x00, 0xFF));
			// The flag goes where the result's deltas lead from the fix that calculate stored, so
			// calculate must have run for the current fix.
			Point destPos = xform.worldToScreen(originNorth + result.getDetalN(), originEast + result.getDetalE());

			Bitmap markerBitmap = BitmapFactory.decodeResource(AppUtils.currentActivity.getResources(),	R.drawable.stakeout_flag_red_48);
			// markerHeight is half the scale, truncated. At scale 2 it is 1, so the flag is drawn
			// 5 px left of the point with its bottom 7 px below it; below scale 2 it is 0.
			int	markerHeight = (int) (scale / 2);
			canvas.drawBitmap(markerBitmap, destPos.x - markerHeight * 5, destPos.y - markerBitmap.getHeight() + markerHeight * 7, paint);

			Point curPos = xform.coordToScreen(originNorth, originEast);
			canvas.drawLine(curPos.x, curPos.y, destPos.x, destPos.y, paint);

			GeoUtils.drawHeadingMarker(canvas, currPosition, heading);

			// Distance bands pick the prompt. At least three times the prompt range (within
			// 0.0001) counts as outside, then come the bands from 2x and from 1x, then inside. For
			// example, range 1 m and distance 2.5 m fall in the 2x band and announce 3 m.
			double promptRange = StakeoutObjectConfig.getInstance().getPromptRange();
			// Speak the stakeout messages.
			if (3 * promptRange - result.getDistance() <= 0.0001)
			{
				// Out of the prompt range.
				if (promptState != 0 && promptState < 10)
				{
					// Leaving is announced only from states 1 to 3, the only values below 10
					// besides 0 that this class sets; setting 0 stops it from repeating.
					VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.speak_stakeout_deviate_target));
					promptState = 0;
				}

				// Sound setting 1 gives directions relative to the heading and 2 gives compass
				// directions from the deltas; any other value stays silent.
				switch (StakeoutObjectConfig.getInstance().getStakeoutSound())
				{
					case 1:
						speakDirection(result, heading);
						break;
					case 2:
						speakAzimuth(result.getDetalN(), result.getDetalE());
						break;
				}
			}
			else if (2 * promptRange - result.getDistance() <= 0.0001)
			{
				//  Into the range.
				if (promptState != 1)
				{
					UnitType	unitType = SystemConfig.getInstance().getLengthUnit();
					String message = AppUtils.getStringById(R.string.speak_stakeout_into)
							+ unitType.fromMeters(3 * promptRange) + unitType.getLengthUnitLabel() + AppUtils.getStringById(R.string.textview_stakout_point_prompt_range);
					VoicePrompter.getInstance().speak(message);
				}

				// The state is set after the check, so each band's message plays once per entry
				// into that band.
				promptState = 1;
				drawMarker(canvas, xform, promptRange, destPos, paint, false);
			}
			else if (1 * promptRange - result.getDistance() <= 0.0001)
			{
				//  Into the range.
				if (promptState != 2)
				{
					UnitType	unitType = SystemConfig.getInstance().getLengthUnit();
					String message = AppUtils.getStringById(R.string.speak_stakeout_into)
							+ unitType.fromMeters(2 * promptRange) + unitType.getLengthUnitLabel() + AppUtils.getStringById(R.string.textview_stakout_point_prompt_range);
					VoicePrompter.getInstance().speak(message);
				}

				promptState = 2;
				drawMarker(canvas, xform, promptRange, destPos, paint, false);
			}
			else
			{
				// At 0.02 or less the point counts as reached. dispatchAction(10) then runs on
				// every draw while the distance stays there, promptState is left as it was, and
				// the rings turn green.
				if (result.getDistance() > 0.02)
				{
					// Close to the range
					if (promptState != 3)
						VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.speak_stakeout_close_to_target));

					promptState = 3;
					drawMarker(canvas, xform, promptRange, destPos, paint, false);
				}
				else {
					// Surveying position.
					StakeoutManager.getInstance().dispatchAction(10);
					drawMarker(canvas, xform, promptRange, destPos, paint, true);
				}
			}
		}

		StakeoutObjectConfig.getInstance().isShowTrack();
	}

	/**
	 * -1 marks that speakDirection has not yet seen a heading.
	 */
	private double lastBearing	= -1f;
	/**
	 * Calls left to skip before the next direction or azimuth prompt; both speak methods share it
	 * and set it to 60 after running.
	 */
	private int	bearingHoldCount = -1;
	/**
	 * Last band or prompt: 0 outside, 1 to 3 the bands, 3 also inside, 40 to 47 relative
	 * directions, 50 to 57 compass directions. It starts at 100 so the first band entered is
	 * always announced.
	 */
	private int	promptState = 100;
	/**
	 * Fix from the last calculate call; draw adds the result deltas to it.
	 */
	private double originNorth = 0.0;
	private double originEast = 0.0;
	private double originHeight = 0.0;
	
	private void speakDirection(tagStakeResult result, double bearing)
	{
		// A negative bearing is treated as having no heading, and nothing is said.
		if (bearing < 0.0)
			return;

		// The bearing is in radians. If it changed by less than 3 degrees, a running hold skips
		// this call; a larger change clears the hold so the new direction is spoken at once.
		if (lastBearing != -1.0
				&& Math.abs(lastBearing - bearing) * 180 / Math.PI < 3)
		{
			lastBearing = bearing;
            if (bearingHoldCount > 0)
            {
            	bearingHoldCount --;
                return;
            }
		}
		else
		{
			lastBearing = bearing;
			bearingHoldCount = -1;
		}
		
		// The target's angle relative to the heading, wrapped once into 0 to 360. For example,
		// azimuth 30 and heading 90 degrees give -60, then 300, which is front-left.
		double angle = result.getAzimuth() - (bearing * 180 / Math.PI);
		if (angle < 0.0)
			angle += 360;
		else if (angle > 360)
			angle -= 360;

		// Eight sectors: 10 degrees wide straight ahead, right, back and left, and 80 degrees for
		// each diagonal. A prompt is spoken only when its state differs from promptState.
		if (angle < 5 || angle >= 355)
		{
            if (promptState != 40)
            {
            	promptState = 40;
                VoicePrompter.getInstance().speakHint(AppUtils.getStringById(R.string.speak_stakeout_direction_front));
            }
		}
		else if (angle < 85)
		{
            if (promptState != 41)
            {
            	promptState = 41;
                VoicePrompter.getInstance().speakHint(AppUtils.getStringById(R.string.speak_stakeout_direction_front_right));
            }
		}
		else if (angle < 95)
		{
            if (promptState != 42)
            {
            	promptState = 42;
                VoicePrompter.getInstance().speakHint(AppUtils.getStringById(R.string.speak_stakeout_direction_right));
            }
		}
		else if (angle < 175)
		{
            if (promptState != 43)
            {
            	promptState = 43;
                VoicePrompter.getInstance().speakHint(AppUtils.getStringById(R.string.speak_stakeout_direction_back_right));
            }
		}
		else if (angle < 185)
		{
            if (promptState != 44)
            {
            	promptState = 44;
                VoicePrompter.getInstance().speakHint(AppUtils.getStringById(R.string.speak_stakeout_direction_back));
            }
		}
		else if (angle < 265)
		{
            if (promptState != 45)
            {
            	promptState = 45;
                VoicePrompter.getInstance().speakHint(AppUtils.getStringById(R.string.speak_stakeout_direction_back_left));
            }
		}
		else if (angle < 275)
		{
            if (promptState != 46)
            {
            	promptState = 46;
                VoicePrompter.getInstance().speakHint(AppUtils.getStringById(R.string.speak_stakeout_direction_left));
            }
		}
		else if (angle < 355)
		{
            if (promptState != 47)
            {
            	promptState = 47;
                VoicePrompter.getInstance().speakHint(AppUtils.getStringById(R.string.speak_stakeout_direction_front_left));
            }
		}

		bearingHoldCount = 60; // suppress prompts for the next 60 calls
	}

	private void speakAzimuth(double detalN, double detalE)
	{
		// Unlike speakDirection, every call waits out the hold, so after any call the next 60
		// calls stay silent.
		if (bearingHoldCount > 0)
		{
			bearingHoldCount --;
			return;
		}

		// A component under 0.1 in magnitude counts as zero in the cardinal cases, which are
		// tested before each neighbouring diagonal. dN 5 and dE 0.05 say north, while dN 5 and dE
		// 0.2 say north-east. When both deltas are exactly zero no branch speaks, but the hold is
		// still set.
		if (detalN > 0 && Math.abs(detalE) < 0.1)
		{
			if (promptState != 50)
			{
				promptState = 50;
				VoicePrompter.getInstance().speakHint(AppUtils.getStringById(R.string.speak_stakeout_azimuth_north));
			}
		}
		else if (detalN > 0 && detalE > 0)
		{
			if (promptState != 51)
			{
				promptState = 51;
				VoicePrompter.getInstance().speakHint(AppUtils.getStringById(R.string.speak_stakeout_azimuth_north_east));
			}
		}
		else if (detalE > 0 && Math.abs(detalN) < 0.1)
		{
			if (promptState != 52)
			{
				promptState = 52;
				VoicePrompter.getInstance().speakHint(AppUtils.getStringById(R.string.speak_stakeout_azimuth_east));
			}
		}
		else if (detalN < 0 && detalE > 0)
		{
			if (promptState != 53)
			{
				promptState = 53;
				VoicePrompter.getInstance().speakHint(AppUtils.getStringById(R.string.speak_stakeout_azimuth_south_east));
			}
		}
		else if (detalN < 0 && Math.abs(detalE) < 0.1)
		{
			if (promptState != 54)
			{
				promptState = 54;
				VoicePrompter.getInstance().speakHint(AppUtils.getStringById(R.string.speak_stakeout_azimuth_south));
			}
		}
		else if (detalN < 0 && detalE < 0)
		{
			if (promptState != 55)
			{
				promptState = 55;
				VoicePrompter.getInstance().speakHint(AppUtils.getStringById(R.string.speak_stakeout_azimuth_south_west));
			}
		}
		else if (Math.abs(detalN) < 0.1 && detalE < 0)
		{
			if (promptState != 56)
			{
				promptState = 56;
				VoicePrompter.getInstance().speakHint(AppUtils.getStringById(R.string.speak_stakeout_azimuth_west));
			}
		}
		else if (detalN > 0 && detalE < 0)
		{
			if (promptState != 57)
			{
				promptState = 57;
				VoicePrompter.getInstance().speakHint(AppUtils.getStringById(R.string.speak_stakeout_azimuth_north_west));
			}
		}

		bearingHoldCount = 60; // suppress prompts for the next 60 calls
	}

	/**
	 * Draw markerRadius circle on marker point.
	 *
	 * @param canvas
	 * @param xform          Screen transfrom.
	 * @param markerRadius   Radius of marker
	 * @param markerPosition Marker position in world.
	 * @param paint
	 * @param success        Is survey success.
	 */
	private void drawMarker(Canvas canvas
			, ScreenTransform xform
			, double markerRadius
			, Point markerPosition
			, Paint paint
			, boolean success)
	{
		// The rings sit at one, two and three times the prompt range, matching the bands draw uses
		// for prompts. draw passes the screen point from worldToScreen. The green colour set for
		// success stays on the passed paint.
		float radius = xform.toScreenLength(markerRadius);
		if (success)
			paint.setColor(Color.rgb(0x2E, 0xCC, 0x71));

		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(markerPosition.x, markerPosition.y, radius, paint);
		canvas.drawCircle(markerPosition.x, markerPosition.y, radius*2, paint);
		canvas.drawCircle(markerPosition.x, markerPosition.y, radius*3, paint);
	}

	public void buildStakeNodes()
	{
		// Clear old stakeout nodes.
		stakeNodes.reset();

		// With no target, or a target that is not a CadEntity, the node list is left empty.
		if (target == null)
			return;

		// Append stakeout nodes according to stakeout line length.
		if (target instanceof CadEntity)
		{

			// The build steps from the target's getMaxOffset() up to end, which is getMinOffset();
			// both integral modes step by interval.
			double start = interval;
			double end = target.getMinOffset();

			if (eMakeType.MAKE_TYPE_SEGMENT == makeType)
			{
				// Segment mode divides end evenly; for example, end 100 with 5 segments gives a
				// step of 20.
				start = end / segmentCount;
			}
			else if (eMakeType.MAKE_TYPE_KEY_NODE == makeType)
			{
				start = 1e10; // break the loop.

				Point3D anchor = target.getAnchor();
				if (null != anchor)
				{
					tagStakeNode anchorNode = new tagStakeNode();
					anchorNode.setNorth(anchor.x);
					anchorNode.setEast(anchor.y);
					anchorNode.setHeight(anchor.z);
					anchorNode.setMileage(-1e10);

					if (target instanceof CadLine)
						anchorNode.setName(StringFormatter.format("C(%.2f)", target.getMinOffset() * 0.5));
					else
						anchorNode.setName("C");
					stakeNodes.AddStakeNodeItem(anchorNode);
				}
			}

			// A step of 0.0001 or less stops here with nothing added beyond any anchor. In key
			// node mode the 1e10 step passes this check, so only the first position and each
			// segment end (or the single end) get nodes.
			if (start < 0.0001)
				return;

			// Every stored mileage subtracts this value and adds mileageOffset, so the first node
			// reads mileageOffset.
			double offset = target.getMaxOffset();

			// Handle none-polylines whick has 1 segment only.
			if (!(target instanceof CadPolylineEntity) || (target instanceof CadLine))
			{
				int index = 0;
				double stake_NodeValue = offset;
				for (; ; )
				{
					tagStakeNode node = new tagStakeNode();
					if (target.fillStakeNode(stake_NodeValue, 0.0, node))
					{
						node.setMileage(node.getMileage() + mileageOffset - target.getMaxOffset());
						node.setName(StringFormatter.format("%d(%.2f)", ++index, node.getMileage()));
						stakeNodes.AddStakeNodeItem(node);
					}
					else
						break;

					stake_NodeValue += start;
					// Nodes go at offset, offset plus step, and so on while they do not pass end.
					// For example, offset 0, step 5 and end 12 give 0, 5 and 10, and the loop
					// stops at 15.
					if (stake_NodeValue > end)
						break;
				}

				// Add last node.
				if (Math.abs(end - (stake_NodeValue - start)) > 0.01)
				{
					tagStakeNode node = new tagStakeNode();
					if (target.fillStakeNode(end, 0.0, node))
					{
						node.setMileage(node.getMileage() + mileageOffset - target.getMaxOffset());
						node.setName(StringFormatter.format("%d(%.2f)", ++index, node.getMileage()));
						stakeNodes.AddStakeNodeItem(node);
					}
				}
			}
			// Handle multiple segmented polyline.
			else
			{
				// Get all segment mileages.
				List<Double> segmentMileages = new ArrayList<>();
				// Cumulative mileage at each vertex after the first, starting from getMaxOffset();
				// for example, max offset 0 and segment lengths 8 and 6 give 8 and 14. Elements
				// are read as Point3D.
				double length = target.getMaxOffset();
				for (int i = 0; i < ((CadEntity) target).size() - 1; i++)
				{
					length += ((Point3D) ((CadEntity) target).getElement(i)).distanceTo(
							(Point3D) ((CadEntity) target).getElement(i + 1));
					segmentMileages.add(length);
				}

				int segmentNum = 0;
				int globalStakeNodeIndex = 0;
				double stake_NodeValue = offset;

				for (int i = 0; i < segmentMileages.size(); i++)
				{
					double nextEndMileage = segmentMileages.get(i);
					// Stepping carries on across segments. The very first node, and any node
					// within 0.01 of a segment end, gets an N name from the segment counter; the
					// others are numbered by a separate counter.
					while (stake_NodeValue <= nextEndMileage)
					{
						tagStakeNode node = new tagStakeNode();
						if (target.fillStakeNode(stake_NodeValue, 0.0, node))
						{
							node.setMileage(node.getMileage() + mileageOffset - target.getMaxOffset());
							if (0 == segmentNum || Math.abs(stake_NodeValue - nextEndMileage) < 0.01)
								node.setName(StringFormatter.format("N%d(%.2f)", ++segmentNum, node.getMileage()));
							else
								node.setName(StringFormatter.format("%d(%.2f)", ++globalStakeNodeIndex, node.getMileage()));

							stakeNodes.AddStakeNodeItem(node);
						}
						else
							break;

						stake_NodeValue += start;
					}

					// Add last node.
					double lastOffset = nextEndMileage - stake_NodeValue;
					// A segment end gets its own N node when the step overshoots it by more than
					// 0.01 but by less than a full step minus 0.01; an overshoot near a full step
					// means the previous node already sat on the end. With step 5 and ends 8 and
					// 14, nodes go at 0, 5 and 8. Integral space then continues at 13 and 14; the
					// other modes continue at 10 and 14.
					if (Math.abs(lastOffset) > 0.01 && Math.abs(lastOffset) < start - 0.01)
					{
						tagStakeNode node = new tagStakeNode();
						if (target.fillStakeNode(nextEndMileage, 0.0, node))
						{
							node.setMileage(node.getMileage() + mileageOffset - target.getMaxOffset());
							node.setName(StringFormatter.format("N%d(%.2f)", ++segmentNum, node.getMileage()));
							stakeNodes.AddStakeNodeItem(node);
						}

						// Restart the spacing from the segment end.
						if (eMakeType.MAKE_TYPE_INTEGRAL_SPACE == makeType)
						   stake_NodeValue = nextEndMileage + start;
					}
				}
			}
		}
	}

	public void setAutoReset(boolean autoReset) {
		this.autoReset = autoReset;
	}

	public void setMakeType(eMakeType makeType) {
		this.makeType = makeType;
	}

	public void setSegmentCount(int segmentCount) {
		this.segmentCount = (segmentCount < 1) ? 1 : segmentCount;
	}

	/**
	 * False by default; when true, every calculate call snaps the current node before computing
	 * the deltas.
	 */
	private boolean autoReset = false;
}
