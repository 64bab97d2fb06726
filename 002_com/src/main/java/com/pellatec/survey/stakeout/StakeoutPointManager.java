/*
 * Keeps a single shared list of stake-out design points, stored through the CStakePointManage
 * base, and tracks which point is current. It computes how far a measured position is from that
 * point and draws all points on the map with voice prompts. Each way of choosing a point
 * (setCurrentIndex, nextStake, previousStake, snapToNearest) ends in refreshCurrent.
 * refreshCurrent loads the node, recentres the map and reruns calculateStake with the last
 * offsets. calculateStake fills the shared result, and with a total station it also writes
 * along-line and cross-line offsets to StakeoutData. draw reads that result to pick a distance
 * band and uses promptState to remember the band between calls.
 */
package com.pellatec.survey.stakeout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import app.gesture.ScreenTransform;
import app.incline.GnssPositionManager;
import app.survey.LocationState;
import app.survey.ResectionSolver;
import app.survey.StakeoutData;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.UnitType;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.CStakePointManage;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.software.VoicePrompter;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.surpad.config.StakeoutPointConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.surpad.config.TotalStationConfig;
import com.pellatec.survey.StakeoutManager;
import com.pellatec.ufopad.R;

import java.util.Vector;

/**
 * 放样管理器（定位与偏差账本）
 * - 负责 currentIndex 维护与跳转
 * - 根据当前坐标计算偏差并缓存
 */
public class StakeoutPointManager extends CStakePointManage {

    /**
     * Created lazily by getInstance; StakeoutSession keeps its own separate instance, so the two
     * never share selection or points.
     */
    private static StakeoutPointManager instance;

    // -------- 状态 --------
    private int currentIndex = -1;
    /**
     * Copy of the node at currentIndex, loaded by refreshCurrent; it is null while currentIndex is
     * out of range, and that makes draw return early.
     */
    private tagStakeNode currentNode = null;
    /**
     * Last result from StakeCalculate, reused between calls; it is null before any calculation,
     * after a new selection, or when the calculation fails.
     */
    tagStakeResult result = null;

    /**
     * Offsets from the last calculateStake call, replayed by refreshCurrent so a newly selected
     * point gets a result at once.
     */
    private double offsetEast = 0;
    private double offsetNorth = 0;
    private double offsetHeight = 0;

    public static StakeoutPointManager getInstance() {
        if (instance == null) {
            instance = new StakeoutPointManager();
            // Range and autoAdvance are seeded from StakeoutPointConfig only when the instance is
            // first created; later changes go through configure.
            instance.range = StakeoutPointConfig.getInstance().getPromptRange();
            instance.autoAdvance = StakeoutPointConfig.getInstance().isShowTrack();
        }
        return instance;
    }

    private double range =1;//到点半径，默认为1
    private boolean autoAdvance = false;
    /**
     * Last voice-prompt band used by draw: 0 at or beyond 3×range, 1 beyond 2×range, 2 beyond
     * range, 3 approaching; 100 means nothing has been spoken since the last selection.
     */
    private int promptState = 100;

    public void refreshCurrent() {
        // Resetting to 100 lets the first band reached for the new point speak, while the far-away
        // prompt stays silent until a nearer band has been reached.
        promptState = 100;
        result = null;
        if (currentIndex >= 0 && currentIndex < GetStakeNodeCount()) {
            currentNode = new tagStakeNode();
            GetStakeNodeItem(currentIndex, currentNode);
            xyhCoord xyhCoord = new xyhCoord();
            // xyhCoord holds north in Dx and east in Dy; every coordinate built in this class uses
            // that order.
            xyhCoord.setDx(currentNode.getNorth());
            xyhCoord.setDy(currentNode.getEast());
            xyhCoord.setDh(currentNode.getHeight());
            ScreenTransform.getInstance().centerOn(xyhCoord, true);
            // The recalculation runs only when a non-zero horizontal offset was stored; otherwise
            // result stays null until the caller runs calculateStake.
            if(Math.abs(offsetEast)+ Math.abs(offsetNorth) >0.0001){
                calculateStake(offsetEast, offsetNorth, offsetHeight);//计算一遍
            }
        } else {
            currentNode = null;
        }
    }

    // =====================================================
    // 配置
    // =====================================================

    /**
     * @param autoAdvance 是否自动跳下一点
     * @param range       到点半径（米）
     */
    public void configure(boolean autoAdvance, double range) {
        this.range = range;
        this.autoAdvance = autoAdvance;
    }

    //重置当前的node,找一个距离最近的node
    public void snapToNearest() {
        // 1) mark current as already staked
        SetAlreadyStakeMask(currentIndex, true);
        //GNSS坐标
        int newIndex = findNearestIndex(GnssPositionManager.getInstance().getXyh().getDx(),
                GnssPositionManager.getInstance().getXyh().getDy());
        // findNearestIndex returns -1 for an empty list, and then the selection is left unchanged;
        // the GNSS Dx and Dy are passed as north and east.
        if (newIndex >= 0) {
            currentIndex = newIndex;
            refreshCurrent();        // update currentNode + reset result

        }
    }

    public void nextStake() {
        // Wraps to the first point past the end, e.g. index 4 of 5 points becomes 0; with no
        // points the index ends at 0 and refreshCurrent clears currentNode.
        currentIndex = currentIndex + 1;
        if (currentIndex >= GetStakeNodeCount())
            currentIndex = 0;

        refreshCurrent();
    }

    public void previousStake() {
        // Wraps to the last point before the start, e.g. index 0 of 5 points becomes 4; an empty
        // list leaves -1 and no current node.
        currentIndex = currentIndex - 1;
        if (currentIndex < 0)
            currentIndex = GetStakeNodeCount() - 1;

        refreshCurrent();
    }

    // =====================================================
    // 偏差计算
    // =====================================================

    public void updateDeviation() {
        // Requires a current node. Refreshes the instrument reading, then splits the measured
        // position's offset into parts across and along the line from station to design point.
        LocationState.getInstance().updateCoord();
        xyhCoord stationCoord = new xyhCoord();
        xyhCoord designCoord = new xyhCoord();
        stationCoord = TotalStationConfig.getInstance().getStation().coord;
        designCoord.setDx(getCurrentNode().getNorth());
        designCoord.setDy(getCurrentNode().getEast());
        designCoord.setDh(getCurrentNode().getHeight());

        // dd is the horizontal distance from station to design point; it is compared below with
        // the measured slope distance to decide whether the target is beyond or short of the
        // design point.
        double dd=Math.sqrt(Math.pow(stationCoord.getDx()-designCoord.getDx(),2)+ Math.pow(stationCoord.getDy()-designCoord.getDy(),2));

        xyhCoord currentCoord = new xyhCoord();
        currentCoord = LocationState.getInstance().getCurrentCoord();//dx,dy,Dh

        // The sign from sideOfLine chooses the side of the station-to-design line for rightOffset;
        // the magnitude comes from the first triangle side.
        int tp = ResectionSolver.getInstance().sideOfLine(stationCoord, designCoord, currentCoord);
        Vector<Double> result = ResectionSolver.getInstance().triangleSides(stationCoord, designCoord, currentCoord);
        if (tp > 0) {
            StakeoutData.getInstance().rightOffset = Math.abs(result.get(0));
        } else {
            StakeoutData.getInstance().rightOffset = -Math.abs(result.get(0));
        }
        double sd=LocationState.getInstance().getReading().slopeDistance;
        // Sign of the along-line offset: e.g. dd 50.000 and a slope distance of 50.300 give
        // +result[2]; a reading within 1 mm of dd, or shorter, gives the negative value.
        if (sd - dd > 0.001) {
            StakeoutData.getInstance().forwardOffset = result.get(2);
        } else {
            StakeoutData.getInstance().forwardOffset = -result.get(2);
        }
        // Positive when the measured point lies below the design height, e.g. design 12.50 and
        // measured 12.20 give 0.30.
        StakeoutData.getInstance().heightDifference = designCoord.getDh() - currentCoord.getDh();
    }

    // =====================================================
    // getters
    // =====================================================
    public tagStakeResult getResult() {
        return result;
    }

    public tagStakeNode getCurrentNode() {
        return currentNode;
    }

    // =====================================================
    // internal
    // =====================================================

    //current=-1并清除所有点

    public void reset() {
        // ClearFile empties the base list as well, so nodes must be added again before any point
        // can be selected.
        currentIndex = -1;
        currentNode = null;
        result = null;
        ClearFile();//清除所有的内容
    }


    public tagStakeResult calculateStake(double dx, double dy, double dh) {

        if (GetStakeNodeCount() <= 0)
            return null;

        // Stored before the calculation so refreshCurrent can repeat the same offsets for the next
        // selected point.
        offsetEast = dx;
        offsetNorth = dy;
        offsetHeight = dh;
        // The same result object is filled in place by StakeCalculate on each call.
        if (result == null) {
            result = new tagStakeResult();
        }
        // The station-based deviation is computed only when a total station is used.
        if(GpsSettings.getInstance().getRtkType().isTotalStation()){
        updateDeviation();
        }
        // Calculates for currentIndex; any error clears result, so callers and draw see null
        // rather than stale values.
        eStakeErrorType err = StakeCalculate(currentIndex, dx, dy, dh, result);
        if (err != eStakeErrorType.SUCCEED)
            result = null;
        return result;
    }

    public boolean hasCurrentNode(){
        return getCurrentNode()!=null;
    }

    /**
     * Inserts by ascending mileage, relying on the list already being in that order, and returns
     * the node's index. A node that matches an existing one in mileage, north and east within
     * 0.0001 is not added; the existing index is returned. E.g. with mileages 0, 20, 40, a new 30
     * goes in at 2, a new 50 at 3, and a new -5 at 0.
     */
    public int addNode(tagStakeNode node){

        int index = -1;
        //一个一个对比,找到前后序号
        for (int i = 0; i < GetStakeNodeCount(); i++) {
            tagStakeNode selectingNode = new tagStakeNode();
            GetStakeNodeItem(i, selectingNode);
            if(Math.abs(selectingNode.getMileage()-node.getMileage())<0.0001
                    && Math.abs(selectingNode.getNorth()-node.getNorth())<0.0001
                    && Math.abs(selectingNode.getEast()-node.getEast())<0.0001){
                index = i;
                return index;//已经存在相等的，那就直接返回
            }else if(selectingNode.getMileage()<node.getMileage()){
                index = i;//不存在，找到前面的
            }else{
                break;
            }
        }
        // index holds the last node with a smaller mileage, or -1 when there is none or the list
        // is empty, so the insert lands right after it.
        index=index+1;
        AddStakeNodeItem(node, index);
        return index;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        refreshCurrent();
    }

    /**
     * Linear scan by planar distance. The first node seeds the minimum, and the <= test gives ties
     * to the later node, e.g. distances 3, 2, 2 give index 2. Returns -1 for an empty list.
     */
    private int findNearestIndex(double selectedN,double selectedE) {
        int indexMin = -1;
        double minDis = 0;
        for (int i = 0; i < GetStakeNodeCount(); i++) {
            tagStakeNode selectingNode = new tagStakeNode();
            GetStakeNodeItem(i, selectingNode);

            double dist = GeoUtils.planarDistance(selectingNode.getNorth(), selectingNode.getEast(),
                    selectedN, selectedE);
            if (i == 0) {
                minDis = dist;
                indexMin = 0;
            } else {
                if (Math.abs(dist) <= Math.abs(minDis)) {
                    minDis = dist;
                    indexMin = i;
                }
            }
        }
        return indexMin;
    }

    /**
     * 在地图上绘制所有放样点，
     * 并用高亮样式绘制“当前放样点”，
     * 有偏差结果时绘制偏差线、目标圆环并进行语音提示。
     *
     * @param canvas 画布
     */
    public void draw(Canvas canvas, xyhCoord currentPosition,double convergence_angle){
        // 未选择当前点，直接返回
        if (currentNode == null) return;

        //计算比例尺
        double pixPerMm = canvas.getWidth() / 240D;
        // Treats the canvas width as 240 units, e.g. a 1080-pixel-wide canvas gives 4.5 pixels per
        // unit; this scales the dots, text and flag offsets.
        float mmInPix = (float) (pixPerMm);

        ScreenTransform transform = ScreenTransform.getInstance();

        // ========== 准备裁剪矩形 ==========
        Rect laneRect = canvas.getClipBounds();
        // The viewport is updated from the clip bounds first so that the view extent and the point
        // mapping below match this canvas.
        transform.updateViewport(laneRect);
        double[] clipExtent = transform.getViewExtent(laneRect);

        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(10 * mmInPix);
        tagStakeNode node = new tagStakeNode();
        for (int i = 0; i < GetStakeNodeCount(); i++) {
            // 只绘制currentIndex之外的设计点
            if(i!=currentIndex) {
                // A failed read ends the whole draw, so neither the current point nor its
                // deviation is drawn in that call.
                if (!GetStakeNodeItem(i, node)) return;
                // 判断该点在不在地图上
                if (!transform.isInExtent(node.getNorth(), node.getEast(), clipExtent)) {
                    continue;
                }

                // ====== 绘制放样点 ======
                Point point = transform.toScreenPoint(node.getNorth(), node.getEast());
                canvas.drawCircle(point.x, point.y, 1 * mmInPix, paint);
                canvas.drawText(node.getName(), point.x + 2, point.y, paint);
            }
        }

        // ====== 绘制当前放样点 ======
        Point currPoint = transform.toScreenPoint(currentNode.getNorth(), currentNode.getEast());
        // The current point is drawn as an outline with a red flag and label, on top of the other
        // points.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(currPoint.x, currPoint.y,  1* mmInPix, paint);
        paint.setColor(Color.rgb(255, 0, 0));
        Bitmap flagBitmap = BitmapFactory.decodeResource(AppUtils.currentActivity.getResources(),
                R.drawable.stakeout_flag_red_48);
        canvas.drawBitmap(flagBitmap, currPoint.x - 5 * (int)(mmInPix/2F), currPoint.y - flagBitmap.getHeight() + (int)(mmInPix/2F)* 7, paint);
        canvas.drawText(currentNode.getName(), currPoint.x +2* mmInPix,
                currPoint.y + 2* mmInPix, paint);

        // 计算
        if (result!=null) {
            // ====== 绘制偏差线 ======
            paint.setColor(Color.rgb(255, 0, 255));//紫色
            // The measured position is recovered as the design point minus the result's deltas,
            // then joined to the design point by the deviation line.
            Point measPoint = transform.mapToScreen(currentNode.getNorth() - result.getDetalN(), currentNode.getEast() - result.getDetalE());
            //已测点与设计点之间的连线
            canvas.drawLine(measPoint.x, measPoint.y, currPoint.x, currPoint.y, paint);

            GeoUtils.drawHeadingMarker(canvas, currentPosition, convergence_angle);

            // ====== 当前点进展提示 ======
            if (range * 3 - result.getDistance() <= 0.0001) {
                // Bands are tested from far to near, e.g. with range 1: distance 3.5 is band 0,
                // 2.5 band 1, 1.4 band 2, 0.5 band 3, and 0.01 counts as reached. This far prompt
                // speaks only after moving out from band 1, 2 or 3.
                if (promptState != 0 && promptState<10) {
                    VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.speak_stakeout_deviate_target));
                    promptState = 0;
                }
            } else if (range * 2 - result.getDistance() <= 0.0001) {
                if (promptState != 1) {
                    UnitType fromUnit = SystemConfig.getInstance().getLengthUnit();
                    // Announces the outer radius of the band just entered, converted to the
                    // configured length unit.
                    String speak = AppUtils.getStringById(R.string.speak_stakeout_into)+ fromUnit.fromMeters(range * 3)
                            + fromUnit.getLengthUnitLabel() +
                            AppUtils.getStringById(R.string.textview_stakout_point_prompt_range);
                    VoicePrompter.getInstance().speak(speak);
                }
                // promptState is set outside the speak check, so the prompt is spoken once per
                // entry into this band, not once per draw call.
                promptState = 1;
                // 画当前放样点的圆环（1、2、3倍半径）
                drawTargetRing(canvas, transform, range, currPoint, paint, false);
            } else if (range - result.getDistance() <= 0.0001) {
                if (promptState != 2) {
                    UnitType fromUnit = SystemConfig.getInstance().getLengthUnit();
                    String speak = AppUtils.getStringById(R.string.speak_stakeout_into)+ fromUnit.fromMeters(range * 2) +
                            fromUnit.getLengthUnitLabel() +
                            AppUtils.getStringById(R.string.textview_stakout_point_prompt_range);
                    VoicePrompter.getInstance().speak(speak);
                }
                promptState = 2;
                // 画当前放样点的圆环（1、2、3倍半径）
                drawTargetRing(canvas, transform, range, currPoint, paint, false);
            } else if (result.getDistance() > 0.02) {
                // Band 3 covers distances from more than 2 cm up to range.
                if (promptState != 3) {
                    VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.speak_stakeout_close_to_target));
                }
                promptState = 3;
                // 画当前放样点的圆环（1、2、3倍半径）
                drawTargetRing(canvas, transform, range, currPoint, paint, false);
            } else {
                // Within 2 cm the point counts as reached; action 10 is sent on every draw call in
                // this state and promptState is left unchanged.
                StakeoutManager.getInstance().dispatchAction(10);

                // The rings are drawn green only in this reached state.
                drawTargetRing(canvas, transform, range, currPoint, paint, true);
            }
        }
        if (autoAdvance) {
        }

    }


    // 以当前放样点为中心画 1、2、3 倍半径的圆环

    private void drawTargetRing(
            Canvas canvas,
            ScreenTransform transform,
            double rangeMeters,
            Point center,
            Paint paint,boolean isReached
    ) {
        //半径单位为米
        float rPixing = transform.toScreenLength(rangeMeters);
        // This changes the shared paint, so anything later drawn with it in the same draw call
        // also comes out green.
        if(isReached){
            paint.setColor(Color.rgb(46, 204, 113));
        }
        // 使用统一画笔
        paint.setStyle(Paint.Style.STROKE);
        // 画圆环
        canvas.drawCircle(center.x, center.y, rPixing, paint);
        // The rings at 2 and 3 times the radius mark the same band edges that draw uses for its
        // voice prompts.
        canvas.drawCircle(center.x, center.y, 2 * rPixing, paint);
        canvas.drawCircle(center.x, center.y, 3 * rPixing, paint);
    }

}
