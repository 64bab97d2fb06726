/*
 * Tracks one road stakeout target and the surveyor's latest position against the alignment held by
 * the CurveCalculator base class. A target node is chosen by index, by stepping with
 * moveNext/movePrevious, or by mileage, and a mileage with no matching node gets a new node
 * inserted in mileage order. Selecting a node sets point stake mode at its mileage and offset and
 * re-runs the stake against the last stored position. calculateStake keeps the position and result
 * that draw then uses to render the alignment, labels, target flag, guide line and range rings,
 * and to speak distance prompts gated by promptState. getInstance lazily creates one shared
 * instance.
 */
package com.pellatec.survey.curve;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import app.gesture.ScreenTransform;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.VectorNodeNE;
import com.pellatec.roadlib.VectorNodeText;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagNodeNE;
import com.pellatec.roadlib.tagNodeText;
import com.pellatec.roadlib.tagRect;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.software.VoicePrompter;
import com.pellatec.surpad.config.StakeoutCurveConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.StakeoutManager;
import com.pellatec.ufopad.R;

public class RoadStakeoutManager extends CurveCalculator {
    private double stakeNorth;
    private double stakeEast;
    private double stakeHeight;
    /**
     * Last distance band announced: 0 off target, 1 and 2 the outer rings, 3 inside the innermost
     * ring. 100 means nothing has been announced since the last node selection, and it suppresses
     * the off-target prompt until a nearer band has been reached.
     */
    private int promptState;
    private static RoadStakeoutManager instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static RoadStakeoutManager getInstance() {
        if (instance == null) {
            instance = new RoadStakeoutManager();
        }
        return instance;
    }

    /**
     * Starts with no node (index -1), no result and a zero position, which refreshStake treats as
     * no position yet.
     */
    public RoadStakeoutManager() {
        stakeNode = null;
        stakeResult = null;
        roadNodeIndex = -1;
        stakeNorth = 0.0;
        stakeEast = 0.0;
        stakeHeight = 0.0;
        promptState = 100;
    }

    private tagStakeNode stakeNode;

    private tagStakeResult stakeResult;

    private int roadNodeIndex;

    /**
     * Resets prompt gating for the newly chosen node and re-runs the stake with the stored
     * position. A position whose |N|+|E| is at most 0.0001 counts as unset, so nothing is computed
     * before the first calculateStake.
     */
    private void refreshStake() {
        promptState = 100;
        if (stakeNode != null && (Math.abs(stakeNorth) + Math.abs(stakeEast)) > 0.0001) {
            calculateStake(stakeNorth, stakeEast, stakeHeight);
        }
    }

    /**
     * Returns null and keeps the old position when the alignment has no elements. Otherwise it
     * stores the position and reuses one result object; any error code other than SUCCEED drops
     * the result to null, and draw then stops showing a target. On success the fill/cut is design
     * height minus h, e.g. design 102.50 at h 101.80 gives 0.70.
     */
    public tagStakeResult calculateStake(double north, double east, double h) {
        if (GetElementCount() <= 0) {
            return null;
        }
        stakeNorth = north;
        stakeEast = east;
        stakeHeight = h;
        if (stakeResult == null) {
            stakeResult = new tagStakeResult();
        }
        if (eStakeErrorType.SUCCEED != StakeCalculate(north, east, h, stakeResult)) {
            stakeResult = null;
        } else {
            //设置设计填挖值(备用)
            stakeResult.setDetalH(stakeResult.getDesignHgt() - h);
            //自动缩放
            if (StakeoutCurveConfig.getInstance().isAutoZoom()) {
                // Zooms to the box spanning the position and the target (position plus deltas);
                // min/max keep the bounds ordered, e.g. N 1000 with dN -5 gives 995..1000.
                ScreenTransform.getInstance().zoomToBounds(Math.min(stakeNorth, stakeNorth + stakeResult.getDetalN()),
                        Math.max(stakeNorth, stakeNorth + stakeResult.getDetalN()),
                        Math.min(stakeEast, stakeEast + stakeResult.getDetalE()),
                        Math.max(stakeEast, stakeEast + stakeResult.getDetalE()), 0.6, false);
            }
        }
        return stakeResult;
    }

    public boolean hasStakeNode() {
        return getStakeNode() != null;
    }

    /**
     * Advances only while a later node exists, so at the last node nothing changes.
     */
    public void moveNext() {
        if (roadNodeIndex < GetRoadNodeCount() - 1) {
            roadNodeIndex++;
            selectRoadNode(roadNodeIndex);
        }
    }

    /**
     * Steps back only above index 0, so at the first node or with no selection (-1) nothing
     * changes.
     */
    public void movePrevious() {
        if (roadNodeIndex > 0) {
            roadNodeIndex--;
            selectRoadNode(roadNodeIndex);
        }
    }

    public tagStakeNode getStakeNode() {
        return stakeNode;
    }

    public tagStakeResult getStakeResult() {
        return stakeResult;
    }

    /**
     * Returns 0.0 with no node selected, which cannot be told apart from a real node at mileage
     * zero.
     */
    public double getStakeMileage() {
        if (stakeNode != null) {
            return stakeNode.getMileage();
        }
        return 0.0;
    }

    /**
     * Fills the reused stakeNode from the node list; a failing index clears the selection (index
     * -1, node null), so hasStakeNode turns false. For a node named exactly "JD", the node's own
     * coordinates are staked to get its projected mileage and offset, and offset stays 0.0 if that
     * calculation fails.
     */
    public void selectRoadNode(int nodeIndex) {
        if (stakeNode == null) {
            stakeNode = new tagStakeNode();
        }
        if (!GetRoadNodeItem(nodeIndex, stakeNode)) {
            roadNodeIndex = -1;
            stakeNode = null;
            return;
        }
        double mileage = stakeNode.getMileage();
        double offset = 0.0;
        if (stakeNode.getName().compareTo("JD") == 0) {
            // This local result shadows the field, so staking the node itself never replaces the
            // result that draw shows.
            tagStakeResult stakeResult = new tagStakeResult();
            if (eStakeErrorType.SUCCEED == StakeCalculate(stakeNode.getNorth(), stakeNode.getEast(), stakeNode.getHeight(), stakeResult)) {
                mileage = stakeResult.getMileage();
                offset = stakeResult.getOffset();
            }
        }
        roadNodeIndex = nodeIndex;
        SetStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_POINT, mileage, 0.0, offset);
        refreshStake();
    }

    /**
     * Looks up the alignment point at this mileage and returns false only when that lookup fails.
     * Nodes are walked in mileage order; a node matching mileage, north and east within 0.0001 is
     * simply selected. Otherwise the new node goes after the last node with a smaller mileage,
     * e.g. nodes at 0, 100 and 200 with a request for 150 give index 1 and insertion at 2.
     */
    public boolean stakeToMileage(double mileage) {
        tagStakeNode node = new tagStakeNode();
        if (GetNodeformMileage(mileage, 0, 90, node)) {
            int i;
            int index = -1;
            for (i = 0; i < GetRoadNodeCount(); i++) {
                tagStakeNode tmpStakeNode = new tagStakeNode();
                GetRoadNodeItem(i, tmpStakeNode);
                if ((Math.abs(tmpStakeNode.getMileage() - node.getMileage()) < 0.0001)
                        && (Math.abs(tmpStakeNode.getNorth() - node.getNorth()) < 0.0001)
                        && (Math.abs(tmpStakeNode.getEast() - node.getEast()) < 0.0001)) {
                    selectRoadNode(i);
                    return true;
                }
                // Stops at the first node whose mileage is not smaller, so an equal mileage with
                // different coordinates inserts the new node before that node.
                if (tmpStakeNode.getMileage() < node.getMileage()) {
                    index = i;
                } else {
                    break;
                }
            }
            //插入到里程排序后的位置
            int newNodeIndex = index + 1;
            AddRoadNodeItem(node, newNodeIndex);
            selectRoadNode(newNodeIndex);
            return true;
        }
        return false;
    }

    /**
     * Sizes scale with canvas width / 240, so a 480-pixel-wide canvas gives userUnit 2 and
     * 16-pixel text. The alignment is fetched only for the visible world box, with 5 screen pixels
     * converted to a world tolerance.
     */
    public void draw(Canvas canvas, xyhCoord xyhH, double heading) {
        if (GetElementCount() < 0) {
            return;
        }

        ScreenTransform mapTransform = ScreenTransform.getInstance();

        float userUnit = (float) (canvas.getWidth() / 240.0);
        Paint myPaint = new Paint();
        myPaint.setColor(Color.BLUE);
        myPaint.setAntiAlias(true);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setTextSize(8.0f * userUnit);

        // The four values are used as min north, min east, max north, max east.
        double[] ltRb = mapTransform.toWorldBounds(canvas.getClipBounds());
        tagRect mapRect = new tagRect();
        mapRect.setDMinN(ltRb[0]);
        mapRect.setDMinE(ltRb[1]);
        mapRect.setDMaxN(ltRb[2]);
        mapRect.setDMaxE(ltRb[3]);
        double screenDistance = mapTransform.toWorldLength(5);

        VectorNodeNE nodes = new VectorNodeNE();
        GetNodeList(mapRect, screenDistance, nodes);

        //绘制边线
        if (nodes.size() > 0) {
            myPaint.setColor(Color.BLACK);
            // Packs interleaved north/east pairs, so consecutive screen pairs are joined below
            // into one polyline.
            double[] xyData = new double[(int) (nodes.size() * 2)];
            int index = 0;
            for (int i = 0; i < nodes.size(); i++) {
                tagNodeNE nodeNE = nodes.get(i);
                xyData[index] = nodeNE.getNorth();
                index++;
                xyData[index] = nodeNE.getEast();
                index++;
            }
            float[] screenPoints = mapTransform.toScreenPoints(xyData);
            for (int i = 2; i < screenPoints.length; i += 2) {
                canvas.drawLine(screenPoints[i - 2], screenPoints[i - 1],
                        screenPoints[i], screenPoints[i + 1], myPaint);
            }
        }
        myPaint.setColor(Color.BLUE);
        VectorNodeText nodeTexts = new VectorNodeText();
        GetNodeTextList(nodeTexts, StakeoutCurveConfig.getInstance().isDisplayKeyPoint(),
                StakeoutCurveConfig.getInstance().isDisplayCalculatePoint(),
                StakeoutCurveConfig.getInstance().isDisplayCalculatePoint());

        double[] pointBuffer = new double[2]; //用于存放一个点坐标
        for (int i = 0; i < nodeTexts.size(); i++) {
            tagNodeText nodeText = nodeTexts.get(i);

            // Skips the point named like the selected node, because that one is drawn separately
            // in red below.
            if (stakeNode == null || stakeNode.getName().compareTo(nodeText.getName()) != 0) {
                pointBuffer[0] = nodeText.getNorth();
                pointBuffer[1] = nodeText.getEast();
                float[] curPoint = mapTransform.toScreenPoints(pointBuffer);
                canvas.drawCircle(curPoint[0], curPoint[1], 2.0f, myPaint);
                canvas.drawText(StringFormatter.format("%s", nodeText.getName()), curPoint[0] + 2.0f * userUnit, curPoint[1] + 2.0f * userUnit, myPaint);
            }
        }
        if (stakeNode != null) {
            Point screenPoint = mapTransform.toScreenPoint(stakeNode.getNorth(), stakeNode.getEast());

            myPaint.setColor(Color.BLACK);
            myPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(screenPoint.x, screenPoint.y, 3.0f, myPaint);

            myPaint.setColor(Color.rgb(255, 0, 0));
            myPaint.setTextSize(10.0f * userUnit);
            String text = stakeNode.getName();
            char cTit = ' ';
            if (!text.isEmpty()) {
                cTit = text.charAt(0);
            }
            // Names starting with an uppercase ASCII letter (65 to 90) are shown as formatted
            // mileage followed by the name in parentheses.
            if ((cTit >= 65) && (cTit <= 90)) {
                UnitType lenUnit = SystemConfig.getInstance().getLengthUnit();
                String distFormat = SystemConfig.getInstance().getMileageType().format(stakeNode.getMileage());
                text = StringFormatter.format("%s(%s)", distFormat, stakeNode.getName());
            }
            canvas.drawText(text, screenPoint.x + 3.0f * userUnit, screenPoint.y + 2.0f * userUnit, myPaint);
        }
        if (stakeResult != null) {
            // The target is the stored position plus the result deltas; the flag bitmap is shifted
            // left and up in half-userUnit steps so its base sits near the target.
            Point screenPoint = mapTransform.toScreenPoint(stakeNorth + stakeResult.getDetalN(), stakeEast + stakeResult.getDetalE());
            myPaint.setColor(Color.rgb(255, 0, 0));
            Bitmap bitmap = BitmapFactory.decodeResource(AppUtils.currentActivity.getResources(), R.drawable.stakeout_flag_red_48);
            int offsetX = (int) (userUnit / 2.0);
            canvas.drawBitmap(bitmap, screenPoint.x - 5 * offsetX, screenPoint.y - bitmap.getHeight() + 7 * offsetX, myPaint);

            myPaint.setColor(Color.rgb(255, 0, 255));
            Point gpsPoint = mapTransform.toScreenPoint(stakeNorth, stakeEast);
            canvas.drawLine(gpsPoint.x, gpsPoint.y, screenPoint.x, screenPoint.y, myPaint);

            GeoUtils.drawHeadingMarker(canvas, xyhH, heading);

            //按距离语音提示
            double rangeBig = StakeoutCurveConfig.getInstance().getPromptRange();
            // Bands use multiples of the prompt range: with 1 m, 3 m or more is off target, 2 to 3
            // m and 1 to 2 m are the outer bands, under 1 m is close, and 0.02 m or less counts as
            // arrival. The 0.0001 tolerance puts a distance on a boundary into the outer band.
            // Each band's prompt names the ring just outside it, e.g. at 2.5 m it names 3 m.
            double rangeMid = rangeBig * 2;
            double rangeSmall = rangeBig * 3;
            if (rangeSmall - stakeResult.getDistance() <= 0.0001) {
                // The off-target prompt sounds only after a nearer band has been announced, and
                // not after a fresh selection (100).
                if (promptState != 0 && promptState < 10) {
                    VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.speak_stakeout_deviate_target));
                    promptState = 0;
                }
            } else if (rangeMid - stakeResult.getDistance() <= 0.0001) {
                if (promptState != 1) {
                    UnitType lenUnit = SystemConfig.getInstance().getLengthUnit();
                    String prompt = AppUtils.getStringById(R.string.speak_stakeout_into)
                            + lenUnit.fromMeters(rangeSmall) + lenUnit.getLengthUnitLabel()
                            + AppUtils.getStringById(R.string.textview_stakout_point_prompt_range);
                    VoicePrompter.getInstance().speak(prompt);
                }
                promptState = 1;
                drawTarget(canvas, mapTransform, rangeBig, screenPoint, myPaint, false);
            } else if (rangeBig - stakeResult.getDistance() <= 0.0001) {
                if (promptState != 2) {
                    UnitType lenUnit = SystemConfig.getInstance().getLengthUnit();
                    String prompt = AppUtils.getStringById(R.string.speak_stakeout_into)
                            + lenUnit.fromMeters(rangeMid) + lenUnit.getLengthUnitLabel()
                            + AppUtils.getStringById(R.string.textview_stakout_point_prompt_range);
                    VoicePrompter.getInstance().speak(prompt);
                }
                promptState = 2;
                drawTarget(canvas, mapTransform, rangeBig, screenPoint, myPaint, false);
            } else {
                if (stakeResult.getDistance() > 0.02) {
                    if (promptState != 3 ) {
                        VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.speak_stakeout_close_to_target));
                    }
                    promptState = 3;
                    drawTarget(canvas, mapTransform, rangeBig, screenPoint, myPaint, false);
                } else {
                    // At 0.02 m or less, action 10 goes to StakeoutManager on every draw, and the
                    // rings turn green; promptState is left unchanged.
                    StakeoutManager.getInstance().dispatchAction(10);
                    drawTarget(canvas, mapTransform, rangeBig, screenPoint, myPaint, true);
                }
            }
        }
    }

    /**
     * 绘制目标点周围的三个范围圆
     *
     * @param ok 是否已到达目标点
     */
    private void drawTarget(Canvas canvas, ScreenTransform mapTransform, double rangeBig, Point screenPoint, Paint myPaint, boolean ok) {
        // Draws rings at 1, 2 and 3 times the range; when not ok they keep the paint's current
        // colour, which is the guide-line magenta set in draw.
        float rangePixelBig = mapTransform.toScreenLength(rangeBig);

        if (ok) {
            myPaint.setColor(Color.rgb(46, 204, 113));
        }

        myPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(screenPoint.x, screenPoint.y, rangePixelBig, myPaint);
        canvas.drawCircle(screenPoint.x, screenPoint.y, 2 * rangePixelBig, myPaint);
        canvas.drawCircle(screenPoint.x, screenPoint.y, 3 * rangePixelBig, myPaint);
    }
}
