/*
 * Custom Android view that paints the survey map, driven by a shared ScreenTransform that it
 * registers with for change notices; touches are routed through a GestureHandler. onDraw sets the
 * transform's viewport from the canvas clip and draws overlays, layers and CAD content. It then
 * has the current work mode's manager draw its stakeout graphics, falling back to the GNSS
 * position track when that mode has nothing to show. setMap attaches an optional basemap and seeds
 * the center and scale. updateBackground chooses between a solid background and a transparent one
 * with the basemap moved underneath. fitMapToRange gathers a bounding box from the active mode and
 * fits the transform to it.
 */
package com.pellatec.survey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import app.gnss.command.GnssManager;
import app.gnss.command.SourceType;
import app.incline.GnssPositionManager;
import app.gesture.BaseFormatter;
import app.gesture.GestureCallback;
import app.gesture.GestureHandler;
import app.core.gesture.OverlayRenderer;
import app.gesture.ScreenTransform;
import app.core.gesture.TrackRenderer;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.layer.LayerManager;
import com.pellatec.layer.NetworkMapType;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.GeoConvertClient;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.survey.curve.RoadStakeoutManager;
import com.pellatec.survey.electric.ElectricLineStakeout;
import com.pellatec.survey.electric.ElectricSurveyTool;
import com.pellatec.survey.electric.PolylineStakeout;
import com.pellatec.survey.map.MapAdapter;
import com.pellatec.survey.road.RoadStakeout;
import com.pellatec.survey.road.StakeOutManager;
import com.pellatec.survey.stakeout.ExistingLineLibrary;
import com.pellatec.survey.stakeout.LineStakeoutManager;
import com.pellatec.survey.stakeout.StakeoutController;
import com.pellatec.survey.stakeout.StakeoutSession;
import com.pellatec.survey.triangle.TriangleStakeManager;
import com.pellatec.surpad.config.MapConvertConfig;
import com.pellatec.surpad.config.SurveyRangeStore;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

/**
 * 地图绘制面板视图，处理地图缩放、平移、手势事件
 */
public class DrawPanelView extends View {
    // 世界地图适配器，负责加载和显示底图
    MapAdapter map = null;
    // 设置位置监听器，回调当前选中的设置点已完成
    public interface PositionListener
    {
        void onPositionChanged(double dx, double dy, double dh);
    }

    /**
     * Its two draw overloads run at different points in onDraw: the variant taking the transform
     * runs first, and the canvas-only variant runs after the CAD drawing.
     */
    private OverlayRenderer overlayRenderer = new OverlayRenderer();
    /**
     * Installed as this view's OnTouchListener in initListeners, with touchCallback set as its
     * listener.
     */
    private GestureHandler touchHandler = new GestureHandler();

    // 传感器方位角（弧度）
    private double sensorAzimuth = -1;
    // 地图视图变化监听器，处理地图位置更新
    GestureCallback mapListener = new DrawPanelInvalidator(this);
    /**
     * Stays null until setPositionListener is called.
     */
    PositionListener positionListener = null;
    BaseFormatter touchCallback = new DrawPanelTouchListener(this);

    /**
     * Set from map.centerAt in updateBackground, and cleared by recenterOnLocation before it moves
     * the center.
     */
    boolean inMapBounds = false;

    public DrawPanelView(Context context) {
        super(context);
        // Both constructors run the same setup, so a view inflated from layout XML and one created
        // in code register identically.
        initListeners();
    }

    public DrawPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    // ========== 初始化 ==========
    // 注册地图监听器和触摸处理器
    private void initListeners() {
        // Below API 23 (Android 6.0) the view draws through a software layer instead of a hardware
        // one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        // The listener is registered on the shared ScreenTransform, so every change to the shared
        // map view redraws this panel until it leaves its window.
        ScreenTransform.getInstance().addChangeListener(mapListener);
        touchHandler.setListener(touchCallback);
        setOnTouchListener(touchHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with addChangeListener in initListeners; this is where the view drops its listener
        // from the shared transform.
        ScreenTransform.getInstance().removeChangeListener(mapListener);
        super.onDetachedFromWindow();
    }

    // 设置设置点监听器（回调位置变化通知）
    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    // 初始化地图中心位置和比例尺
    private void initMapCenter() {
        // A center with both x and y within 0.01 of zero counts as unset. The fallbacks, in order,
        // are the configured start coordinate, then a recent GNSS fix, then a fixed latitude and
        // longitude converted through the current coordinate system.
        xyhCoord startCrd = ScreenTransform.getInstance().getCenter();
        if (Math.abs(startCrd.getDx()) < 0.01
                && Math.abs(startCrd.getDy()) < 0.01) {
            startCrd = MapConvertConfig.getInstance().getStartCoord();

            if (Math.abs(startCrd.getDx()) < 0.01
                    && Math.abs(startCrd.getDy()) < 0.01) {
                // 设备当前位置
                if (GnssPositionManager.getInstance().isRecentlyFixed()) {
                    startCrd = GnssPositionManager.getInstance().getXyh();
                } else {
                    // 默认坐标
                    double dLatitude = 23.1;
                    double dLongitude = 113.27;
                    startCrd = CoordinateSystemManager.getInstance().blhToXyh(dLatitude, dLongitude, 0.0);
                }
            }
            // Written only when the existing center was unset, so a center that is already set
            // survives setMap.
            ScreenTransform.getInstance().setCenter(startCrd);
        }

        // A scale below 0.0001 counts as unset and is replaced by the configured scale; any larger
        // scale is kept.
        if (ScreenTransform.getInstance().getScale() < 0.0001) {
            ScreenTransform.getInstance().setScale(MapConvertConfig.getInstance().getScale());
        }
    }

    // 地图放大一倍
    public void zoomIn() {
        ScreenTransform.getInstance().zoomBy(2.0);
    }

    // 地图缩小一倍
    public void zoomOut() {
        ScreenTransform.getInstance().zoomBy(0.5);
    }

    // 主动重绘地图
    public void redraw() {
        // Only marks the view invalid; the actual painting happens later in onDraw.
        invalidate();
    }

    // 判断是否定位到地图，如果在，地图中心切换到当前定位位置，否则不做处理
    public void recenterOnLocation() {
        if(!GnssPositionManager.getInstance().isRecentlyFixed())
            return;

        inMapBounds = false;
        // inMapBounds is cleared first and set again only by updateBackground.
        ScreenTransform.getInstance().setCenter(GnssPositionManager.getInstance().getXyh(), true);
    }

    final void updateBackground() {

        // Without a basemap the view shows the configured background color, and none of the scale
        // logic below runs.
        if (map == null) {
            setBackgroundColor(SystemConfig.getInstance().getDisplayBackgroundColor());
            return;
        }

        double dScale = ScreenTransform.getInstance().getScale();
        xyhCoord coordinate = ScreenTransform.getInstance().getCenter();
        BLHCoord blh = CoordinateSystemManager.getInstance().xyhToBlh(coordinate.getDx(), coordinate.getDy(), coordinate.getDh());

        // A center whose absolute latitude plus absolute longitude is below 1e-8 is treated as
        // unusable. The network map type is reset to none and saved, and the basemap is dropped,
        // so later calls take the no-map branch above.
        if (Math.abs(blh.getDLatitude()) + Math.abs(blh.getDLongitude()) < 1e-8) {
            SystemConfig.getInstance().setMapType(NetworkMapType.NETWORD_MAP_TYPE_NULL);
            SystemConfig.getInstance().saveConfig();
            setBackgroundColor(SystemConfig.getInstance().getDisplayBackgroundColor());
            map = null;
            return;
        }

        if (map != null)
            inMapBounds = map.centerAt(blh.getDLatitude(), blh.getDLongitude());

        double base = ScreenTransform.getInstance().getBaseScale();
        // The basemap stays visible down to 90% of the base scale. With a base of 2.0, a scale of
        // 1.7 is below 1.8 and shows the solid background, while 1.9 gives the transparent view
        // with the basemap.
        boolean isMapAboveBase = !(dScale < 0.9 * base);

        if (!isMapAboveBase) // 小于基准比例尺，绘制背景
        {
            setBackgroundColor(SystemConfig.getInstance().getDisplayBackgroundColor());

        } else {
            // The transparent background lets the basemap behind the view show through;
            // map.calcZoomForScale derives its zoom level from the current and base scales.
            setBackgroundColor(Color.TRANSPARENT);
            if (map != null) {
                float zoomLevel = map.calcZoomForScale(dScale, base);
                map.moveTo(ScreenTransform.getInstance().getCenter(), zoomLevel);
            }
        }
    }

    @SuppressLint({"DrawAllocation", "WrongCall"})
    @Override    // 绘图
    public void onDraw(Canvas canvas)
    {
        // The viewport is reset from the clip bounds on every frame, so size changes reach the
        // shared transform before anything is drawn with it.
        Rect clip = canvas.getClipBounds();
        ScreenTransform.getInstance().setViewport(clip);
        overlayRenderer.draw(canvas, ScreenTransform.getInstance());

        // Road and railway stakeout share one path. In construction mode they skip layers and CAD,
        // and they may replace the rest of the drawing with their construction overlay.
        boolean isRoadMode = WorkModeManager.getInstance().getMode() == WorkMode.WORK_MODE_STAKEOUT_ROAD
                ||WorkModeManager.getInstance().getMode() == WorkMode.WORK_MODE_STAKEOUT_RAILWAY;

        if(!isRoadMode
                || RoadStakeout.getInstance().GetStakeMode() != eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION) {

            LayerManager.getInstance().drawLayers(canvas, ScreenTransform.getInstance());

            CadDrawing.getInstance().draw(canvas, ScreenTransform.getInstance());

            overlayRenderer.draw(canvas);

        }

        // bSuccess records whether the active mode has something to stake out; when it stays
        // false, the GNSS position track is drawn instead. Triangle mode and modes not listed
        // below never set it.
        boolean bSuccess = false;

        // When the construction overlay reports that it drew, every stakeout, range, track and
        // datum label below is skipped, and only the demo title follows.
        if(isRoadMode
                && RoadStakeout.getInstance().drawConstructionOverlay(canvas)) {
            bSuccess = true;
        }
        else {
            // Stakeout points are drawn in every mode before the mode-specific graphics, which
            // therefore appear on top of them.
            StakeoutManager.getInstance().draw(canvas, ScreenTransform.getInstance(),
                    GnssPositionManager.getInstance().getXyh(), sensorAzimuth);
            switch (WorkModeManager.getInstance().getMode()) {
                case WORK_MODE_STAKEOUT_POINT:
                    bSuccess = StakeoutManager.getInstance().hasSelection();
                    break;
                case WORK_MODE_STAKEOUT_LINE:
                    LineStakeoutManager.getInstance().draw(canvas,
                            GnssPositionManager.getInstance().getXyh(), sensorAzimuth);
                    bSuccess = LineStakeoutManager.getInstance().hasPolyline();
                    break;
                case WORK_MODE_TRIANGLE:
                    TriangleStakeManager.getInstance().drawTriangles(canvas);
                    break;
                case WORK_MODE_STAKEOUT_ROAD:
                case WORK_MODE_STAKEOUT_RAILWAY:
                    RoadStakeout.getInstance().drawStakeout(canvas,
                            GnssPositionManager.getInstance().getXyh(), sensorAzimuth);
                    bSuccess = RoadStakeout.getInstance().hasStakeResult();
                    break;
                case WORK_MODE_STAKEOUT_OBJECT:
                    StakeoutController.getInstance().draw(canvas,
                            GnssPositionManager.getInstance().getXyh(), sensorAzimuth);
                    bSuccess = StakeoutController.getInstance().hasResult();
                    break;
                case WORK_MODE_STAKEOUT_EXISTING_LINE:
                    ExistingLineLibrary.getInstance().draw(canvas,
                            GnssPositionManager.getInstance().getXyh(), sensorAzimuth);
                    bSuccess = ExistingLineLibrary.getInstance().hasSelection();
                    break;
                case WORK_MODE_STAKEOUT_CURVE:
                    RoadStakeoutManager.getInstance().draw(canvas,
                            GnssPositionManager.getInstance().getXyh(), sensorAzimuth);
                    bSuccess = RoadStakeoutManager.getInstance().hasStakeNode();
                    break;
                // Tower mode draws both the electric line stakeout and the polyline stakeout, but
                // only the polyline decides bSuccess.
                case WORK_MODE_ELECTRIC_TOWER:
                    ElectricLineStakeout.getInstance().drawStakeout(canvas,
                            GnssPositionManager.getInstance().getXyh(), sensorAzimuth);
                    PolylineStakeout.getInstance().draw(canvas,
                            GnssPositionManager.getInstance().getXyh(), sensorAzimuth);
                    bSuccess = PolylineStakeout.getInstance().hasPolyline();
                    break;
                case WORK_MODE_ELECTRIC_SURVEY:
                case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
                    ElectricLineStakeout.getInstance().drawStakeout(canvas,
                            GnssPositionManager.getInstance().getXyh(), sensorAzimuth);
                    bSuccess = ElectricLineStakeout.getInstance().hasCurrentItem();
                    ElectricSurveyTool.getInstance().drawPoints(canvas);
                    break;
                // Peg point mode draws the session's points and, when the session's own mode is
                // road or railway, draws the road stakeout beneath them.
                case WORK_MODE_STAKEOUT_PEG_POINT:
                    switch (StakeoutSession.getInstance().getWorkMode()) {
                        case WORK_MODE_STAKEOUT_ROAD:
                        case WORK_MODE_STAKEOUT_RAILWAY:
                            RoadStakeout.getInstance().drawStakeout(canvas,
                                    GnssPositionManager.getInstance().getXyh(), sensorAzimuth);
                            break;
                    }

                    StakeoutSession.getInstance().draw(canvas,
                            GnssPositionManager.getInstance().getXyh(), sensorAzimuth);
                    bSuccess = StakeoutSession.getInstance().hasCurrentNode();
                    break;
            }

            // The range and track come after the mode graphics, so they are painted over them.
            SurveyRangeStore.getInstance().drawRange(canvas);
            TrackRenderer.getInstance().draw(canvas);

            if (!bSuccess) {
                GeoUtils.drawTrack(canvas, GnssPositionManager.getInstance().getXyh());
            }

            // Text size scales with canvas width against a 240-pixel reference: a 720-pixel canvas
            // gives ratio 3, 30-pixel text and a baseline 30 pixels from the top, centered
            // horizontally.
            if (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
                final float ratio = (float) (canvas.getWidth() / 240.0);
                Paint zhdText = new Paint();
                zhdText.setTextSize((int) (10 * ratio));
                zhdText.setColor(Color.RED);
                zhdText.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(StringFormatter.format("%s:%s", AppUtils.getStringById(R.string.correct_transform_param), GeoConvertClient.getInstance().getDatumName()),
                        canvas.getWidth() / 2, (int) (10 * ratio), zhdText);
            }
        }

        // Drawn last and outside the construction branch, so the demo label sits on top in every
        // mode.
        drawDemoTitle(canvas);
    }

    // 地图设置背景
    public void setMap(MapAdapter map) {
        // initMapCenter must run before the refresh so the first redraw already uses a valid
        // center and scale; passing null leaves only the solid background in updateBackground.
        this.map = map;
        initMapCenter();
        mapListener.onRefresh();
    }

    public void setSensorAzimuth(float azimuth) {
        // Converts degrees to radians, so 90 becomes about 1.5708; until the first call the value
        // stays -1.
        sensorAzimuth = azimuth * Math.PI / 180;
    }

    // 地图DEMO模式，显示"演示模式字样"
    private void drawDemoTitle(Canvas canvas) {
        // Uses the same width ratio as the datum label: a 480-pixel canvas gives ratio 2, 40-pixel
        // text and a baseline 60 pixels down.
        if (GnssManager.getInstance().getLinkType() == SourceType.DEMO) {
            final float ratio = (float) (canvas.getWidth() / 240.0);
            Paint demo = new Paint();
            demo.setTextSize((int) (20 * ratio));
            demo.setColor(Color.RED);
            demo.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(AppUtils.getStringById(R.string.title_demo_mode), canvas.getWidth() / 2, (int) (30 * ratio), demo);
        }
    }

/*
 @brief  功能，回去地图BOUND非凡，用来bounding box，对map进行缩放。
 @parmas 无
 @reval  无
 */

    public void fitMapToRange() {

        // Single-element arrays act as out-parameters so each range provider can hand back four
        // bounds; bFit is passed in and the returned value is carried forward.
        double[] dMinX = new double[1];
        double[] dMinY = new double[1];
        double[] dMaxX = new double[1];
        double[] dMaxY = new double[1];
        boolean bFit = false;

        WorkMode mode = WorkModeManager.getInstance().getMode();
        // Peg point mode is resolved to the session's underlying mode, so it fits to the same
        // range as that mode.
        if( WorkMode.WORK_MODE_STAKEOUT_PEG_POINT == mode) {
            mode = StakeoutSession.getInstance().getWorkMode();
        }

        switch (mode) {
            case WORK_MODE_STAKEOUT_LINE:
                if(null != LineStakeoutManager.getInstance().getPolyline()) {
                    bFit = LineStakeoutManager.getInstance().GetMapRange(dMinX, dMinY, dMaxX, dMaxY, bFit);
                }
                break;
            case WORK_MODE_STAKEOUT_ROAD:
            case WORK_MODE_STAKEOUT_RAILWAY:
                // Conical slope stakeout takes its range from StakeOutManager instead of
                // RoadStakeout.
                if(RoadStakeout.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONICAL_SLOPE)
                    bFit = StakeOutManager.getInstance().GetMapRange(dMinX, dMinY, dMaxX, dMaxY, bFit);
                else
                    bFit = RoadStakeout.getInstance().GetMapRange(dMinX, dMinY, dMaxX, dMaxY, bFit);
                break;
            case WORK_MODE_STAKEOUT_CURVE:
                bFit = RoadStakeoutManager.getInstance().GetMapRange(dMinX, dMinY, dMaxX, dMaxY,bFit);
                break;
            case WORK_MODE_ELECTRIC_TOWER:
            case WORK_MODE_ELECTRIC_SURVEY:
            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
                if(null != ElectricLineStakeout.getInstance().getCurrentItem()) {
                    bFit = ElectricLineStakeout.getInstance().GetMapRange(dMinX, dMinY, dMaxX, dMaxY, bFit);
                }
                break;
            case WORK_MODE_STAKEOUT_EXISTING_LINE:
                if(null != ExistingLineLibrary.getInstance().getSelectedItem()){
                    bFit = ExistingLineLibrary.getInstance().GetMapRange(dMinX, dMinY, dMaxX, dMaxY, bFit);
                }
                else {
                    bFit = StakeoutManager.getInstance().intersectsRect(dMinX, dMinY, dMaxX, dMaxY, bFit);
                }
                break;
            default:
                bFit = StakeoutManager.getInstance().intersectsRect(dMinX, dMinY, dMaxX, dMaxY, bFit);
                break;
        }

        // When the mode gave no range, stakeout points are tried first and then CAD content.
        if(!bFit) {
            bFit = StakeoutManager.getInstance().intersectsRect(dMinX, dMinY, dMaxX, dMaxY, bFit);
            // checkBounds and LayerManager.intersectsRect take the bounds as minX, maxX, minY,
            // maxY. The mode providers above take them as minX, minY, maxX, maxY.
            bFit = CadDrawing.getInstance().checkBounds(dMinX, dMaxX, dMinY, dMaxY, bFit);
        }

        // The view is refit only when the layer check returns true; otherwise the current center
        // and scale stay as they are.
        if(LayerManager.getInstance().intersectsRect(dMinX, dMaxX, dMinY, dMaxY, bFit)) {
            ScreenTransform.getInstance().fitBounds(dMinX[0], dMaxX[0], dMinY[0], dMaxY[0], false);
        }
    }
}
