/*
 * Builds a small alignment from a StakeSymbol and stakes out points on it through the road
 * calculations inherited from RoadDesignManager. It then draws the design and stakeout state on a
 * Canvas, with voice prompts. setCurve turns the symbol into a start point, an arc, a straight and
 * a second arc; until it has run, calculateStake returns null. The current node is chosen by
 * mileage or by stepping through road nodes, and each change recomputes the result from the last
 * measured position. draw reads result and currentNode and uses promptState so each distance
 * prompt is spoken once per zone entry.
 */
package com.pellatec.survey.road;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.VectorNodeNE;
import com.pellatec.roadlib.VectorNodeText;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagElementItem;
import com.pellatec.roadlib.tagNodeNE;
import com.pellatec.roadlib.tagNodeText;
import com.pellatec.roadlib.tagRect;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.software.VoicePrompter;
import com.pellatec.surpad.config.StakeoutRoadConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.StakeoutManager;
import com.pellatec.ufopad.R;

import app.gesture.ScreenTransform;

public class StakeOutManager extends RoadDesignManager {
	private static StakeOutManager instance = null;
	private StakeSymbol curve = null;
	/**
	 * Reused as the output buffer of GetRoadNodeItem and GetNodeformMileage, so the scanning loops
	 * overwrite it node by node.
	 */
	private tagStakeNode currentNode = null;
	private tagStakeResult result = null;
	/**
	 * Last position given to calculateStake; north and east both zero means none yet, which
	 * updateStake tests before recomputing.
	 */
	private double stakeNorth = 0.0;
	private double stakeEast = 0.0;
	private double stakeHeight = 0.0;
	/**
	 * Zone last announced by draw: 0 away, 1 to 3 approaching zones. The reset value 100 matches
	 * no zone, so the next zone reached speaks, and because the away prompt needs a value below 10
	 * it stays silent until a nearer zone has been announced.
	 */
	private int promptState = 100;

	public static StakeOutManager getInstance() {
		if(instance == null) {
			instance = new StakeOutManager();
			instance.SetMileageInterval(1.0);
		}
		return instance;
	}

	private void updateStake() {
		promptState = 100;
		if (currentNode != null) {
			SetStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_POINT, currentNode.getMileage(), 0, 0);

			//缩放比例
			if(StakeoutRoadConfig.getInstance().isAutoZoom()) {
				xyhCoord position = new xyhCoord();
				position.setDx(currentNode.getNorth());
				position.setDy(currentNode.getEast());
				ScreenTransform.getInstance().centerOn(position, true);
			}

			// 根据上次的测站位置，计算放样点
			if (Math.abs(stakeNorth)+Math.abs(stakeEast) > 0.0001) {
				// Skipped until a position has been measured; until then result is left as it was.
				calculateStake(stakeNorth, stakeEast, stakeHeight);
			}
		}
	}

	public tagStakeResult calculateStake(double north, double east, double hgt) {
		// Returns null without storing the position when there are no elements or setCurve has not
		// run.
		if(GetElementCount() <= 0 || curve == null) {
			return null;
		}
		stakeNorth = north;
		stakeEast = east;
		stakeHeight = hgt;
		// result is reused between calls; a failed calculation sets it to null, so draw skips the
		// result section and the next success allocates a fresh one.
		if(result == null) {
			result = new tagStakeResult();
		}

		if(eStakeErrorType.SUCCEED != StakeCalculate(north, east, hgt, result)) {
			result = null;
		} else {
			// The design height is replaced by the symbol's baseHeight, and detalH is design minus
			// measured: a base of 12.5 with 12.0 measured gives 0.5.
			result.setDesignHgt(curve.baseHeight);
			result.setDetalH(result.getDesignHgt()-hgt);


			if(StakeoutRoadConfig.getInstance().isAutoZoom()) {

				// The bounds span the measured position and the target at position plus
				// detalN/detalE; north 100 with detalN -3 gives minX 97 and maxX 100.
				double minX = stakeNorth;
				minX = Math.min(minX, stakeNorth+result.getDetalN());
				double maxX = stakeNorth;
				maxX = Math.max(maxX, stakeNorth+result.getDetalN());
				double minY = stakeEast;
				minY = Math.min(minY, stakeEast+result.getDetalE());
				double maxY = stakeEast;
				maxY = Math.max(maxY, stakeEast+result.getDetalE());

				ScreenTransform.getInstance().zoomToBounds(minX, maxX, minY, maxY, 0.6, false);
			}
		}

		return result;
	}

	/**
	 * A mileage within 0.01 of an existing road node reuses that node; otherwise
	 * GetNodeformMileage computes an added node at that mileage into currentNode.
	 */
	public void stakeAtMileage(double mileage) {
		if (currentNode == null) {
			currentNode = new tagStakeNode();
		}

		//里程与已有节点重合时直接取该节点
		for (int i = 0; i < GetRoadNodeCount(); i++) {
			//取指定索引的节点信息
			GetRoadNodeItem(i, currentNode);
			if (Math.abs(mileage - currentNode.getMileage()) < 0.01) {
				updateStake();
				return;
			}
		}

		//计算加桩
		GetNodeformMileage(mileage, 0, 90, currentNode);

		updateStake();
	}

	public void moveNext() {
		// Mileage is read before the loop because GetRoadNodeItem overwrites currentNode on each
		// pass.
		double mileage = getCurrentMileage();
		if (currentNode == null) {
			currentNode = new tagStakeNode();
		}
		for (int i = 0; i < GetRoadNodeCount(); i++) {
			GetRoadNodeItem(i, currentNode);

			// Stops at the first node past the old mileage; if no node is past it, currentNode
			// ends on the last node. With nodes at 0, 10 and 20, a current 10 moves to 20 and a
			// current 20 stays at 20.
			if (mileage < currentNode.getMileage()) {
				break;
			}
		}

		updateStake();
	}

	public void movePrevious() {
		double mileage =  getCurrentMileage();
		if (currentNode == null) {
			currentNode = new tagStakeNode();
		}
		for (int i = GetRoadNodeCount()-1; i >=0; i--) {
			GetRoadNodeItem(i, currentNode);

			// Mirrors moveNext: it takes the first node from the end that lies below the old
			// mileage, or the first node when none does. With nodes 0, 10 and 20, a current 10
			// moves to 0.
			if (mileage > currentNode.getMileage()) {
				break;
			}
		}
		updateStake();
	}

	public tagStakeNode getCurrentNode() {
		return currentNode;
	}

	public double getCurrentMileage() {
		if (currentNode != null) {
			return currentNode.getMileage();
		}
		return 0;
	}

	public void setCurve(StakeSymbol curve) {
		ElementClear();
		SetStartMileage(0);

		// The start point lies depth + width/2 from the stake along azimuth + inclination - 90
		// degrees. With azimuth 0 and inclination 0 the angle is -90 degrees, so sin is -1 and cos
		// is 0, and the point lies that distance north of the stake at the same east.
		double rad = (curve.stake.getAzimuth() + curve.inclination - 90) * Math.PI / 180;
		double inclinationRadius = curve.getDepth();
		double x = curve.stake.getNorth() - (inclinationRadius+curve.width/2) * Math.sin(rad);
		double y = curve.stake.getEast() + (inclinationRadius+curve.width/2) * Math.cos(rad);

		tagElementItem elementItem = new tagElementItem();
		elementItem.setType(tagElementItem.eElementType.ELEMENT_TYPE_POINT);
		// A negative inclination keeps the stake azimuth as the start direction; zero or positive
		// reverses it by 180 degrees.
		if (curve.inclination < 0) {
			elementItem.setAzimuth(curve.stake.getAzimuth());
		} else {
			elementItem.setAzimuth(curve.stake.getAzimuth() + 180);
		}
		elementItem.setNorth(x);
		elementItem.setEast(y);
		AddElementItem(elementItem);

		// 第一段圆弧
		elementItem = new tagElementItem();
		elementItem.setType(tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE);
		elementItem.setDirectionR(true);
		double drad;
		// drad is the arc's half-angle; the radius is depth*tan(drad) and the length (pi -
		// 2*drad)*radius. With inclination 60 the first arc has drad 60 degrees, a radius of about
		// 1.732*depth and a length of about 1.814*depth.
		if (curve.inclination  < 0) {
			drad = Math.PI * Math.abs(curve.inclination / 2) / 180;
		} else {
			drad = Math.PI * (90 - curve.inclination / 2) / 180;
		}
		x = inclinationRadius * Math.tan(drad);
		elementItem.setStartRadius(x);
		elementItem.setLength((Math.PI - 2 * drad) * x);
		AddElementItem(elementItem);

		// 直线段
		elementItem = new tagElementItem();
		elementItem.setType(tagElementItem.eElementType.ELEMENT_TYPE_LINE);
		elementItem.setLength(curve.width);
		AddElementItem(elementItem);

		// 第二段圆弧
		elementItem = new tagElementItem();
		elementItem.setType(tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE);
		elementItem.setDirectionR(true);
		// The two arcs swap half-angles by sign. With inclination 60 this arc has drad 30 degrees,
		// a radius of about 0.577*depth and a length of about 1.209*depth, while -60 gives 60
		// degrees here and 30 on the first arc.
		if (curve.inclination  < 0) {
			drad = Math.PI * (90 - Math.abs(curve.inclination / 2)) / 180;
		} else {
			drad = Math.PI * (curve.inclination / 2) / 180;
		}
		x = inclinationRadius * Math.tan(drad);
		elementItem.setStartRadius(x);
		elementItem.setLength((Math.PI - 2 * drad) * x);
		AddElementItem(elementItem);

		this.curve = curve;
		DesignCalculate(eRoadDesignType.DESIGN_TYPE_ELEMENT);
	}


	public void draw(Canvas canvas, xyhCoord antenna, double angle) {
		if (GetElementCount() >= 0 && curve != null) {
			ScreenTransform st = ScreenTransform.getInstance();
			//缩放比例
			float dpi = (float) (canvas.getWidth()/240.0);
			//画设计点
			Paint paint = new Paint();
			paint.setColor(Color.BLUE);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			// dpi is the canvas width over 240 and scales text and label offsets: a 480-pixel-wide
			// canvas gives 2, so 16-pixel text.
			paint.setTextSize(8.0f*dpi);
		
			Point sp = st.toScreenPoint(curve.stake.getNorth(), curve.stake.getEast());
			canvas.drawCircle(sp.x, sp.y, 3.0f, paint);
			paint.setColor(Color.rgb(0xFF, 0x00, 0x00));
			canvas.drawText(SystemConfig.getInstance().getMileageType().format(curve.stake.getMileage()), sp.x+2*dpi, sp.y+2*dpi, paint);
			//取当前屏幕内的地理坐标
			double[] geoRect = st.toGeoBounds(canvas.getClipBounds());
			tagRect geoZone = new tagRect();
			geoZone.setDMinN(geoRect[0]);
			geoZone.setDMinE(geoRect[1]);
			geoZone.setDMaxN(geoRect[2]);
			geoZone.setDMaxE(geoRect[3]);

			//绘制设计数据轮廓
			VectorNodeNE curveline = curve.buildOutline();
			if (curveline.size() >= 2) {
				paint.setColor(Color.BLACK);
				double[] screenCoords = new double[(int) (curveline.size() * 2)];
				int d = 0;
				for (int i = 0; i < curveline.size(); i++) {
					tagNodeNE nodeNE = curveline.get(i);
					screenCoords[d++] = nodeNE.getNorth();
					screenCoords[d++] = nodeNE.getEast();
				}
				float[] screenPoints = st.toScreenCoords(screenCoords);
				// Stepping by 4 draws separate segments between points 0-1, 2-3 and so on, not one
				// connected line; an unpaired last point is not drawn.
				for (int i = 2; i < screenPoints.length; i+=4) {
					canvas.drawLine(screenPoints[i-2], screenPoints[i-1], screenPoints[i], screenPoints[i+1], paint);
				}
			}


			//取当前中心线上的节点
			VectorNodeNE nodes = new VectorNodeNE();

			GetNodeList(geoZone, st.toWorldLength(5.0f), nodes);// 绘制中心线成果点
			if (nodes.size() > 0) {
				paint.setColor(Color.RED);
				double[] screenCoords = new double[(int) (nodes.size() * 2)];
				int d = 0;
				for (int i = 0; i < nodes.size(); i++) {
					tagNodeNE geoPos = nodes.get(i);
					screenCoords[d++] = geoPos.getNorth();
					screenCoords[d++] = geoPos.getEast();
				}
				float[] screenPoints = st.toScreenCoords(screenCoords);
				for (int i = 2; i < screenPoints.length; i+=2) {
					canvas.drawLine(screenPoints[i-2], screenPoints[i-1], screenPoints[i], screenPoints[i+1], paint);
				}
			}

			//中边桩点和关键点
			paint.setColor(Color.BLUE);
			double[] screenCoords = new double[2];
			VectorNodeText textNodes = new VectorNodeText();
			this.GetNodeTextList(textNodes, StakeoutRoadConfig.getInstance().isDisplayKeyPoint(), 
					StakeoutRoadConfig.getInstance().isDisplayCalculatePoint(), false);
			for(int i=0; i<textNodes.size(); ++i) {
				tagNodeText textNode = textNodes.get(i);
				// The current node is left out here because it is drawn separately below in black
				// with larger text.
				if(currentNode != null && currentNode.getName().compareTo(textNode.getName()) == 0) {
					continue;
				}

				screenCoords[0] = textNode.getNorth(); 
				screenCoords[1] = textNode.getEast(); 
				float[] screenPoint = st.toScreenCoords(screenCoords);
				canvas.drawCircle(screenPoint[0], screenPoint[1], 2.0f, paint);
				canvas.drawText(StringFormatter.format("%s", textNode.getName()), screenPoint[0]+2*dpi, 
						screenPoint[1]+2*dpi, paint);
			}

			// 画放样点
			if (null != currentNode) {
				Point sp1 = st.toScreenPoint(currentNode.getNorth(), currentNode.getEast());
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(sp1.x, sp1.y, 3.0f, paint);
				paint.setColor(Color.rgb(0xFF, 0x00, 0x00));
				paint.setTextSize(10.0f*dpi);
				String name = currentNode.getName();
				// Names starting with an uppercase letter A to Z are shown as the formatted
				// mileage followed by the name in brackets, and other names as they are; the empty
				// check keeps charAt from failing.
				if (!name.isEmpty() && name.charAt(0) >= 'A' && name.charAt(0) <= 'Z') {
					name =  StringFormatter.format("%s(%s)", 
							SystemConfig.getInstance().getMileageType().format(currentNode.getMileage()),
							currentNode.getName());
				}

				canvas.drawText(name, sp1.x+3*dpi, sp1.y+2*dpi, paint);
			}

			/*
			 * 绘制放样结果
			 */
			if (null != result) {
				// 画中间棒点
				Point sp1 = st.toScreenPoint(stakeNorth+result.getDetalN() , stakeEast+result.getDetalE());
				// sp1 is the target, the measured position plus detalN/detalE; the magenta line
				// below joins the measured position to it.
				paint.setColor(Color.rgb(0xFF, 0x00, 0x00));
				Bitmap pmBitmap= BitmapFactory.decodeResource(AppUtils.currentActivity.getResources(), R.drawable.stakeout_flag_red_48);
				canvas.drawBitmap(pmBitmap, sp1.x-5*(int) (dpi / 2), sp1.y-pmBitmap.getHeight()+7*(int) (dpi / 2),paint);

				paint.setColor(Color.rgb(0xFF, 0x00, 0xFF));
				Point sp2 = st.toScreenPoint(stakeNorth, stakeEast);
				canvas.drawLine(sp2.x, sp2.y, sp1.x, sp1.y, paint);

				//画箭头
				GeoUtils.drawHeadingMarker(canvas, antenna, angle);

				//放样提示范围
				final double PROMPT_RANGE = StakeoutRoadConfig.getInstance().getPromptRange();
				// Zones by distance d for range P, each edge with 0.0001 tolerance: d of at least
				// 3P is away, 2P to 3P is zone 1, P to 2P is zone 2, above 0.02 is zone 3, and
				// anything less is arrived. With P = 1, d = 2.5 announces the 3 range and d = 1.2
				// announces the 2 range.
				if(3*PROMPT_RANGE-result.getDistance()<=0.0001) { //超出三倍提示范围，偏离目标
					// The away prompt speaks only when the previous state was zone 1, 2 or 3, then
					// records 0 so it is not repeated.
					if(promptState != 0 && promptState < 10) {
						VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.speak_stakeout_deviate_target));
						promptState = 0;
					}
				} else if(2*PROMPT_RANGE-result.getDistance()<=0.0001) {
					if(promptState != 1) {
						UnitType unit = SystemConfig.getInstance().getLengthUnit();
						VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.speak_stakeout_into) + 
								unit.fromMeters(3*PROMPT_RANGE)+ unit.getLengthUnitLabel() + 
								AppUtils.getStringById(R.string.textview_stakout_point_prompt_range));
					}
					promptState = 1;
					//正在接近点位
					drawTarget(canvas, st, PROMPT_RANGE, sp1, paint, false);
				} else if(PROMPT_RANGE-result.getDistance()<=0.0001) {
					if(promptState != 2) {
						UnitType unit= SystemConfig.getInstance().getLengthUnit();
						VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.speak_stakeout_into) + 
								unit.fromMeters(2*PROMPT_RANGE)+ unit.getLengthUnitLabel() + 
								AppUtils.getStringById(R.string.textview_stakout_point_prompt_range));
					}
					promptState = 2;
					//正在接近点位
					drawTarget(canvas, st, PROMPT_RANGE, sp1, paint, false);		
				} else if(result.getDistance() > 0.02) {
					if(promptState != 3) {		
						VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.speak_stakeout_close_to_target));
					}
					promptState = 3;
					//正在接近点位
					drawTarget(canvas, st, PROMPT_RANGE, sp1, paint, false);
				} else {
					// This runs on every redraw while within 0.02, and promptState is not changed.
					StakeoutManager.getInstance().dispatchAction(10);
					drawTarget(canvas, st, PROMPT_RANGE, sp1, paint, true);
				}
			}
		}
	}

	/**
	 * Draws rings at one, two and three times the prompt range, converted to screen length. They
	 * are green when arrived and otherwise use the caller's current paint color; the color change
	 * stays on the caller's paint afterwards.
	 */
	private void drawTarget(Canvas canvas, ScreenTransform st, 
			double promptRange, Point center, Paint paint, boolean bArrived) {
		float dpi = st.toScreenLength(promptRange);
		float x = center.x;
		float y = center.y;

		if(bArrived) {
			paint.setColor(Color.rgb(0x2E, 0xCC, 0x71));
		}

		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(x, y, dpi, paint);
		canvas.drawCircle(x, y, 2*dpi, paint);
		canvas.drawCircle(x, y, 3*dpi, paint);
	}
}
