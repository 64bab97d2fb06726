/*
 * Collects GNSS position samples, rejects those outside the configured solution-status, accuracy,
 * delay, range and tilt limits, averages the accepted ones into one result, and saves it with its
 * stakeout deviations and any pending electric or railway side records. A subclass supplies the
 * record mode and drives the sequence: startCollect or tryAddRecord fills records, computeAverage
 * turns records into currentRecord, and saveCurrentRecord writes currentRecord to the survey
 * database, the cloud client and, in RTK mode, the receiver. A coordinate set through
 * setCalculatedCoord replaces GNSS sampling with one synthetic sample. Names, remarks, the sample
 * list and the pending records are per-instance state shared across these calls, while the
 * position listener and the registered instance are static and shared by every recorder.
 */
package com.pellatec.survey.record;

import android.content.Context;
import android.widget.Toast;

import app.cloud.net.CloudClient;
import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.incline.MagneticInclineManager;
import app.model.Config;
import app.model.HeightMeasurement;
import app.model.TiltMode;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.config.BaseChangeCorrection;
import com.pellatec.surpad.config.RecordModeSettings;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.stakeout.ExistingLineLibrary;
import com.pellatec.survey.stakeout.LineStakeoutManager;
import com.pellatec.survey.stakeout.StakeoutRecord;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 测量记录器
 * <p>
 * 负责管理点位采集：
 * 开始采集 -> 平均计算 -> 记录保存
 * <p>
 * 本基类实现了通用的采集流程，具体工作模式在子类中通过实现抽象方法来定制行为。
 * <p>
 * 核心职责：
 * 1. 管理GPS实时数据的采集和平均计算
 * 2. 质量过滤（精度限差检查）
 * 3. 点名和备注的自动生成
 * 4. 测量记录到数据库的持久化
 */
public abstract class SurveyRecorder {
    /**
     * 坐标回调
     */
    protected static PositionListener listener = null;
    /**
     * 上下文
     */
    protected Context context = null;
    /**
     * 点名
     */
    protected String pointName = "";
    /**
     * 备注
     */
    protected String remark = "";
    /**
     * 随点保存的附加数据
     */
    protected byte[] extraData = null;
    /**
     * 待保存的电网DH记录
     */
    private com.pellatec.survey.electric.ElectricDataDH pendingElectricRecord = null;
    /**
     * 电网SW记录
     */
    private com.pellatec.survey.electric.ElectricDataSW electricTowerRecord = null;
    /**
     * 电网TG记录
     */
    private com.pellatec.survey.electric.ElectricDataTG electricLineRecord = null;
    /**
     * 铁路测量点状态
     */
    private com.pellatec.survey.railway.RailwayPointState railwayRecord = null;
    /**
     * 铁路线标点
     */
    private com.pellatec.survey.railway.LineAttributeRecord railwayExtra = null;
    /**
     * 工作阶段，为0时采集前会刷新点名和备注
     */
    protected int stage = 0;
    /**
     * Sample count override read by getRequiredSamples; when it is 0 or below, the count comes
     * from solutionLimits.sampleCount instead. It is separate from records.size(), which
     * getRecordCount returns.
     */
    private int recordCount = 0;
    /**
     * 待使用的点类型代码
     */
    private int pendingCode = -1;
    /**
     * 待使用的点名
     */
    private String pendingName = "";
    /**
     * 最后一个测量点
     */
    com.pellatec.project.data.PointRecord currentPoint = null;
    /**
     * 连续拒绝次数
     */
    int rejectCount = 0;
    /**
     * 当前测量结果记录（平均值）
     */
    protected SurveyPointRecord currentRecord = null;
    /**
     * 本次采集期间所有通过检查的GPS记录，平均值计算时使用
     */
    protected ArrayList<SurveyPointRecord> records = new ArrayList<>();
    /**
     * 采集限差配置，不满足条件的数据不会被记录
     */
    protected RecordModeSettings solutionLimits = null;
    /**
     * 测量记录储存的方式
     */
    protected com.pellatec.survey.StoreRecordMode storeMode = com.pellatec.survey.StoreRecordMode.STORERECORD_MODE_NULL;
    /**
     * 计算坐标
     */
    private xyhCoord calculatedCoord = null;
    /**
     * Id of the input field that held focus when a record screen closed
     */
    int focusFieldId = 0;
    /**
     * 测量回调
     */
    public app.survey.Measurement callback = null;
    /**
     * Process-wide recorder registered through setInstance; getInstance returns null until one is
     * set, and nothing in this class resets it.
     */
    private static SurveyRecorder instance;

    /**
     * Detaches the static position listener, so saveCurrentRecord stops reporting saved
     * coordinates for every recorder instance, not just this one.
     */
    public static void clearListener() {
        listener = null;
    }

    public static void setInstance(SurveyRecorder surveyRecorder) {
        instance = surveyRecorder;
    }

    public static SurveyRecorder getInstance() {
        return instance;
    }

    /**
     * 刷新点名和备注，按步长自动生成下一个点名
     */
    public synchronized void refreshNames() {
        // Name, remark and extra data are blanked first, so when there is no earlier survey point
        // and no selected stakeout point, nextName is given an empty name to work from.
        this.pointName = "";
        this.remark = "";
        com.pellatec.cad.CadPoint cadPoint = null;
        this.extraData = null;
        com.pellatec.cad.CadElement lastSurveyPoint = com.pellatec.project.data.StakeoutManager.getInstance().findLastSurveyPoint();
        if (lastSurveyPoint != null) {
            // The last survey point becomes currentPoint, which startCollect uses to detect a
            // repeated epoch and saveCurrentRecord uses to fill the accuracy fields; getPoint must
            // return a point for that id, since its name is read at once.
            this.currentPoint = com.pellatec.project.data.SurveyDatabase.getInstance().getPoint(lastSurveyPoint.getId());
            this.pointName = this.currentPoint.getName();
            // The previous remark is carried over only when the code value type setting is 0; any
            // other setting leaves the remark empty.
            if (com.pellatec.surpad.config.RecordConfig.getInstance().getCodeValueType() == 0) {
                this.remark = this.currentPoint.getDescription();
            }
        }
        // The assignment inside the condition only runs in point stakeout mode because of
        // short-circuit evaluation; in every other mode cadPoint stays null, which sends control
        // to the generic name increment at the end.
        if (com.pellatec.survey.WorkMode.WORK_MODE_STAKEOUT_POINT == com.pellatec.survey.WorkModeManager.getInstance().getMode() && (cadPoint = com.pellatec.project.data.StakeoutManager.getInstance().getSelectedPoint()) != null) {
            // 放样点模式下点名取 "放样点名(序号)"，序号在已有最大序号上递增
            Matcher matcher = Pattern.compile("^" + Pattern.quote(cadPoint.name) + "\\((\\d+)\\)$").matcher("");
            // Every stakeout point is scanned for names of the form "selected name(n)" to find the
            // highest n; the new name takes that n plus the configured step. For example, with
            // points "A(1)" and "A(3)" and a step of 1, the new name is "A(4)", and with no match
            // it is "A(" + step + ")". The selected name is matched literally in the
            // pattern.
            ArrayList<com.pellatec.cad.CadPoint> points = com.pellatec.project.data.StakeoutManager.getInstance().getPoints();
            int size = points.size();
            int maxIndex = 0;
            for (int i2 = 0; i2 < size; i2++) {
                matcher.reset(points.get(i2).name);
                if (matcher.matches()) {
                    int intValue = Integer.valueOf(matcher.group(1)).intValue();
                    if (intValue > maxIndex) {
                        maxIndex = intValue;
                    }
                }
            }
            // The result replaces the name taken from the last survey point, so in point stakeout
            // the new name always derives from the selected target, not from the previous
            // measurement.
            this.pointName = cadPoint.name + "(" + (maxIndex + com.pellatec.surpad.config.RecordConfig.getInstance().getPointNameAddStep()) + ")";
        }
        if (cadPoint == null) {
            // Outside point stakeout, or with no selected point, the next name comes from
            // StringFormatter.nextName applied to the last point's name with the configured step.
            this.pointName = com.pellatec.base.StringFormatter.nextName(this.pointName, com.pellatec.surpad.config.RecordConfig.getInstance().getPointNameAddStep(), false);
        }
    }

    /**
     * 是否有已存在的采集记录
     */
    public boolean hasCurrentRecord() {
        // True once computeAverage has assigned a result, including the case where it later
        // returns false after a failed network conversion; startCollect and clearRecords reset it
        // to false.
        return this.currentRecord != null;
    }

    /**
     * 设置环境
     *
     * @param context 传入的环境
     */
    public void setContext(Context context) {
        // The context is used for the toasts and dialogs in saveCurrentRecord and startCollect, so
        // it must be set before either runs.
        this.context = context;
    }

    /**
     * 设置工作阶段
     *
     * @param stage 工作阶段
     */
    public void setStage(int stage) {
        // Any non-zero stage makes startCollect keep the current point name and remark instead of
        // regenerating them through refreshNames.
        this.stage = stage;
    }

    /**
     * Drops both the averaged result and the sample list; pending electric and railway records,
     * names and the calculated coordinate are left untouched.
     */
    public void clearRecords() {
        this.currentRecord = null;
        this.records.clear();
    }

    /**
     * 处理测量记录
     * 保存记录
     */
    protected boolean saveCurrentRecord() {
        // The three record objects are built before the null check; without an averaged result the
        // user only sees a toast, nothing is written and no stakeout action is dispatched.
        PointInfo pointInfo = new PointInfo();
        SurveyRecord surveyRecord = new SurveyRecord();
        StakeoutRecord stakeoutRecord = new StakeoutRecord();
        if (this.currentRecord == null) {
            Toast.makeText(this.context, R.string.toast_collect_no_finish, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The point name is stored in the layer field and the remark in the unit field further
        // down, while the name field receives the merge time, so readers of saved points must look
        // in layer for the point name.
        pointInfo.layer = this.pointName;
        pointInfo.visible = false;
        // refreshHeight runs on the averaged result in every record mode except house corner and
        // tilt, and never when a calculated coordinate was used.
        if (getWorkMode() != com.pellatec.survey.PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER && getWorkMode() != com.pellatec.survey.PointRecordMode.POINT_RECORD_MODE_TILT && this.calculatedCoord == null) {
            this.currentRecord.refreshHeight();
        }
        // Coordinates are copied value by value into pointInfo, so later changes to pointInfo do
        // not affect currentRecord or the sample list.
        pointInfo.blhCoord.setDLatitude(this.currentRecord.getCoord().getDLatitude());
        pointInfo.blhCoord.setDLongitude(this.currentRecord.getCoord().getDLongitude());
        pointInfo.blhCoord.setDAltitude(this.currentRecord.getCoord().getDAltitude());
        pointInfo.xyhCoord.setDx(this.currentRecord.getXyhCoord().getDx());
        pointInfo.xyhCoord.setDy(this.currentRecord.getXyhCoord().getDy());
        pointInfo.xyhCoord.setDh(this.currentRecord.getXyhCoord().getDh());
        // The static listener is read once into a local, so a clearListener call between the null
        // check and the call cannot cause a NullPointerException; it receives plane north, east
        // and height.
        PositionListener positionListener = listener;
        if (positionListener != null) {
            positionListener.onPointSaved(pointInfo.xyhCoord.getDx(), pointInfo.xyhCoord.getDy(), pointInfo.xyhCoord.getDh());
        }
        // Level starts as the survey point type and switches to the calculated type when a
        // calculated coordinate was used; grade comes from getPointTypeCode, 1 for sampled and 0
        // for calculated unless a subclass overrides it.
        pointInfo.level = com.pellatec.base.PointType.POINT_TYPE_SURVEY.getCode();
        pointInfo.grade = getPointTypeCode();
        if (this.calculatedCoord != null) {
            pointInfo.level = com.pellatec.base.PointType.POINT_TYPE_CALCULATE.getCode();
        }
        // With a previous survey point, the four accuracy fields combine distances between this
        // point and that one with the previous point's stored distance and angle; without one they
        // keep PointInfo's initial values.
        if (this.currentPoint != null) {
            pointInfo.accuracyY = GeoUtils.planarDistance(pointInfo.xyhCoord.getDx(), pointInfo.xyhCoord.getDy(), this.currentPoint.getDeltaH(), this.currentPoint.getDeltaN());
            pointInfo.accuracyX = this.currentPoint.getDistance() + pointInfo.accuracyY;
            pointInfo.accuracyH = GeoUtils.geodeticDistance3D(pointInfo.blhCoord.getDLatitude(), pointInfo.blhCoord.getDLongitude(), pointInfo.blhCoord.getDAltitude(), this.currentPoint.getNorth(), this.currentPoint.getEast(), this.currentPoint.getHeight());
            pointInfo.accuracyZ = this.currentPoint.getAngle() + pointInfo.accuracyH;
        }
        // Stakeout deviations follow the global work mode, not the subclass record mode, and
        // start.code records that mode; modes not handled below leave every other stakeout field
        // at its initial value.
        com.pellatec.survey.WorkMode mode = WorkModeManager.getInstance().getMode();
        stakeoutRecord.start.code = mode.getCode();
        // Point stakeout stores the target name and north, east and height differences; length and
        // azimuth are set to zero explicitly, even when no stake result is returned.
        if (mode == com.pellatec.survey.WorkMode.WORK_MODE_STAKEOUT_POINT) {
            tagStakeResult stakeResult = StakeoutManager.getInstance().computeStakeout(pointInfo.xyhCoord.getDx(), pointInfo.xyhCoord.getDy(), pointInfo.xyhCoord.getDh());
            if (stakeResult != null) {
                stakeoutRecord.start.name = stakeResult.getName();
                stakeoutRecord.start.north = stakeResult.getDetalN();
                stakeoutRecord.start.east = stakeResult.getDetalE();
                stakeoutRecord.start.height = stakeResult.getDetalH();
            }
            stakeoutRecord.start.length = 0.0d;
            stakeoutRecord.start.azimuth = 0.0d;
        } else if (mode == com.pellatec.survey.WorkMode.WORK_MODE_STAKEOUT_LINE) {
            // Line stakeout takes the name from the polyline and stores the stake offset as length
            // and the mileage as azimuth; the existing-line, electric and road branches below use
            // the same offset and mileage mapping.
            tagPolylineItem polyline = LineStakeoutManager.getInstance().getPolyline();
            if (polyline != null) {
                stakeoutRecord.start.name = polyline.getName();
            }
            tagStakeResult stakeResult = LineStakeoutManager.getInstance().calculateStakeResult(pointInfo.xyhCoord.getDx(), pointInfo.xyhCoord.getDy(), pointInfo.xyhCoord.getDh());
            if (stakeResult != null) {
                stakeoutRecord.start.north = stakeResult.getDetalN();
                stakeoutRecord.start.east = stakeResult.getDetalE();
                stakeoutRecord.start.height = stakeResult.getDetalH();
                stakeoutRecord.start.length = stakeResult.getOffset();
                stakeoutRecord.start.azimuth = stakeResult.getMileage();
            }
        } else if (mode == com.pellatec.survey.WorkMode.WORK_MODE_STAKEOUT_EXISTING_LINE) {
            // The end fields need both a stake result and a selected item, while end.code is set
            // whenever a stake result exists.
            tagStakeResult stakeResult = ExistingLineLibrary.getInstance().stakeout(pointInfo.xyhCoord.getDx(), pointInfo.xyhCoord.getDy(), pointInfo.xyhCoord.getDh());
            if (stakeResult != null) {
                stakeoutRecord.start.north = stakeResult.getDetalN();
                stakeoutRecord.start.east = stakeResult.getDetalE();
                stakeoutRecord.start.height = stakeResult.getDetalH();
                stakeoutRecord.start.length = stakeResult.getOffset();
                stakeoutRecord.start.azimuth = stakeResult.getMileage();
                stakeoutRecord.end.code = com.pellatec.survey.WorkMode.WORK_MODE_STAKEOUT_EXISTING_LINE.getCode();
                tagPolylineItem selectedItem = ExistingLineLibrary.getInstance().getSelectedItem();
                if (selectedItem != null) {
                    stakeoutRecord.start.name = selectedItem.getName();
                    stakeoutRecord.end.name = selectedItem.getEndName();
                    // End azimuth is the item's start mileage plus its length, so an item at
                    // mileage 100 with length 25 stores 125; end length and mileage take the stake
                    // result's vertical and horizontal values.
                    stakeoutRecord.end.azimuth = selectedItem.getMileage() + selectedItem.getLength();
                    stakeoutRecord.end.north = selectedItem.getEndNorth();
                    stakeoutRecord.end.east = selectedItem.getEndEast();
                    stakeoutRecord.end.height = selectedItem.getEndHeight();
                    stakeoutRecord.end.length = stakeResult.getVertical();
                    stakeoutRecord.end.mileage = stakeResult.getHorizontal();
                }
            }
        } else if (mode == com.pellatec.survey.WorkMode.WORK_MODE_ELECTRIC_SURVEY || mode == com.pellatec.survey.WorkMode.WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE) {
            // Both electric survey modes share one line stake calculation and store only the start
            // deviations, offset and mileage; the stake result's name is not used here.
            tagStakeResult stakeResult = com.pellatec.survey.electric.ElectricLineStakeout.getInstance().calculateStake(pointInfo.xyhCoord.getDx(), pointInfo.xyhCoord.getDy(), pointInfo.xyhCoord.getDh());
            if (stakeResult != null) {
                stakeoutRecord.start.north = stakeResult.getDetalN();
                stakeoutRecord.start.east = stakeResult.getDetalE();
                stakeoutRecord.start.height = stakeResult.getDetalH();
                stakeoutRecord.start.length = stakeResult.getOffset();
                stakeoutRecord.start.azimuth = stakeResult.getMileage();
            }
        } else if (mode == com.pellatec.survey.WorkMode.WORK_MODE_ELECTRIC_TOWER) {
            // A tower stake result fills the start fields; the end fields and the pending TG
            // record are filled only when a TG record is pending, and currentPolyline is then
            // dereferenced without a null check, so a current polyline must exist.
            tagStakeResult towerStake = com.pellatec.survey.electric.PolylineStakeout.getInstance().calculateStake(pointInfo.xyhCoord.getDx(), pointInfo.xyhCoord.getDy(), pointInfo.xyhCoord.getDh());
            if (towerStake != null) {
                tagPolylineItem currentPolyline = com.pellatec.survey.electric.PolylineStakeout.getInstance().getCurrentPolyline();
                stakeoutRecord.start.name = towerStake.getName();
                stakeoutRecord.start.north = towerStake.getDetalN();
                stakeoutRecord.start.east = towerStake.getDetalE();
                stakeoutRecord.start.height = towerStake.getDetalH();
                stakeoutRecord.start.length = towerStake.getOffset();
                stakeoutRecord.start.azimuth = towerStake.getMileage();
                if (this.electricLineRecord != null) {
                    stakeoutRecord.end.code = com.pellatec.survey.WorkMode.WORK_MODE_ELECTRIC_TOWER.getCode();
                    stakeoutRecord.end.name = currentPolyline.getStartName();
                    // end.flag stores the polyline index plus one, while the TG record's count
                    // below stores the index itself; index 2 gives flag 3 and count 2.
                    stakeoutRecord.end.flag = com.pellatec.survey.electric.PolylineStakeout.getInstance().getIndex() + 1;
                    stakeoutRecord.end.north = currentPolyline.getStartNorth();
                    stakeoutRecord.end.east = currentPolyline.getStartEast();
                    stakeoutRecord.end.height = currentPolyline.getStartHeight();
                    stakeoutRecord.end.length = GeoUtils.planarDistance(pointInfo.xyhCoord.getDx(), pointInfo.xyhCoord.getDy(), currentPolyline.getStartNorth(), currentPolyline.getStartEast());
                    stakeoutRecord.end.azimuth = towerStake.getMileage();
                    this.electricLineRecord.north = pointInfo.xyhCoord.getDx();
                    this.electricLineRecord.east = pointInfo.xyhCoord.getDy();
                    this.electricLineRecord.height = pointInfo.xyhCoord.getDh();
                    // The TG record's code, length, width and start coordinates come from the base
                    // point only when one exists; width takes the stake height difference, and the
                    // end coordinates come from the current polyline either way.
                    com.pellatec.cad.CadPoint basePoint = com.pellatec.survey.electric.PolylineStakeout.getInstance().getBasePoint();
                    if (basePoint != null) {
                        this.electricLineRecord.code = basePoint.name;
                        this.electricLineRecord.length = GeoUtils.planarDistance(pointInfo.xyhCoord.getDx(), pointInfo.xyhCoord.getDy(), basePoint.north, basePoint.east);
                        this.electricLineRecord.width = towerStake.getDetalH();
                        this.electricLineRecord.startNorth = basePoint.north;
                        this.electricLineRecord.startEast = basePoint.east;
                        this.electricLineRecord.startHeight = basePoint.elevation;
                    }
                    this.electricLineRecord.count = com.pellatec.survey.electric.PolylineStakeout.getInstance().getIndex();
                    tagPolylineItem currentPolyline2 = com.pellatec.survey.electric.PolylineStakeout.getInstance().getCurrentPolyline();
                    this.electricLineRecord.endNorth = currentPolyline2.getEndNorth();
                    this.electricLineRecord.endEast = currentPolyline2.getEndEast();
                    this.electricLineRecord.endHeight = currentPolyline2.getEndHeight();
                }
            }
        } else if (mode == com.pellatec.survey.WorkMode.WORK_MODE_STAKEOUT_ROAD || mode == com.pellatec.survey.WorkMode.WORK_MODE_STAKEOUT_RAILWAY) {
            // Road and railway stakeout share this path: start fields and name from the stake
            // result, end.code from the stake mode's swig value, and end node data only when a
            // current node exists.
            tagStakeResult stakeResult = com.pellatec.survey.road.RoadStakeout.getInstance().stakeAt(pointInfo.xyhCoord.getDx(), pointInfo.xyhCoord.getDy(), pointInfo.xyhCoord.getDh());
            if (stakeResult != null) {
                stakeoutRecord.start.north = stakeResult.getDetalN();
                stakeoutRecord.start.east = stakeResult.getDetalE();
                stakeoutRecord.start.height = stakeResult.getDetalH();
                stakeoutRecord.start.length = stakeResult.getOffset();
                stakeoutRecord.start.azimuth = stakeResult.getMileage();
                stakeoutRecord.start.name = stakeResult.getName();
            }
            // end.length and end.mileage need both a current node and a stake result, whereas the
            // node's name, mileage and coordinates need only the node.
            tagStakeNode currentNode = com.pellatec.survey.road.RoadStakeout.getInstance().getCurrentNode();
            stakeoutRecord.end.code = com.pellatec.survey.road.RoadStakeout.getInstance().GetStakeMode().swigValue();
            if (currentNode != null) {
                stakeoutRecord.end.name = currentNode.getName();
                stakeoutRecord.end.azimuth = currentNode.getMileage();
                stakeoutRecord.end.north = currentNode.getNorth();
                stakeoutRecord.end.east = currentNode.getEast();
                stakeoutRecord.end.height = currentNode.getHeight();
                if (stakeResult != null) {
                    stakeoutRecord.end.length = stakeResult.getVertical();
                    stakeoutRecord.end.mileage = stakeResult.getHorizontal();
                }
            }
            // In construction mode each construction node at the result's mileage and height
            // difference is saved as its own point, with its height replaced by the measured
            // height; an offset of 1.0E9 or more skips this step.
            if (com.pellatec.survey.road.RoadStakeout.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION && stakeResult != null && stakeResult.getOffset() < 1.0E9d) {
                ArrayList<tagStakeNode> constructionNodes = com.pellatec.survey.road.RoadStakeout.getInstance().getConstructionNodes(stakeResult.getMileage(), stakeResult.getDetalH());
                for (int i3 = 0; i3 < constructionNodes.size(); i3++) {
                    constructionNodes.get(i3).setHeight(pointInfo.xyhCoord.getDh());
                    saveStakeNode(constructionNodes.get(i3));
                }
            }
        }
        // subIndex and subTotal describe the averaged row as 1 of 1 here; both are rewritten for
        // each backup sample written at the end.
        pointInfo.unit = this.remark;
        surveyRecord.subIndex = 1;
        surveyRecord.subTotal = 1;
        surveyRecord.recordMode = getWorkMode().getCode();
        // Antenna height and measure type come from getSolutionSource, the global antenna
        // configuration unless a subclass overrides it.
        surveyRecord.antenna.setHeight(getSolutionSource().getHeight());
        surveyRecord.antenna.setMeasureType(getSolutionSource().getMeasureType());
        surveyRecord.gnssData = this.currentRecord;
        // The receiver serial from the link status becomes the instrument id, point group and
        // stakeout note, tying all three rows to one receiver.
        surveyRecord.instrumentId = LinkController.getInstance().status.serial;
        pointInfo.group = surveyRecord.instrumentId;
        stakeoutRecord.note = surveyRecord.instrumentId;
        surveyRecord.baseChangeCorrection = getCoordinateConfig();
        // For several samples lastTime is the last sample's epoch, and for a single sample it is
        // that sample's own, so the feature code always reflects the newest accepted epoch.
        GnssDataTime lastTime = surveyRecord.gnssData.getLastTime();
        // The feature code is the last epoch time as year, then month, day, hour, minute and
        // second zero-padded to two digits, joined by an underscore after the day (month 3 becomes
        // "03"). It is the key that links the point, the GPS row, the stakeout row, covariance,
        // electric and railway records. startCollect compares the last point's note with the
        // same format to detect a repeated epoch.
        pointInfo.featureCode = StringFormatter.format("%d%02d%02d_%02d%02d%02d", Integer.valueOf(lastTime.getYear()), Integer.valueOf(lastTime.getMonth()), Integer.valueOf(lastTime.getDay()), Integer.valueOf(lastTime.getHour()), Integer.valueOf(lastTime.getMinute()), Integer.valueOf(lastTime.getSecond()));
        // sourceCode stores the project's coordinate system type value; the attribute built for
        // the network system type takes label, geoid separation and reference height that
        // computeAverage fills only for that same type.
        pointInfo.sourceCode = com.pellatec.project.ProjectManager.getInstance().getCoordSystemType().getValue();
        PointAttribute pointAttribute = null;
        if (com.pellatec.project.ProjectManager.getInstance().getCoordSystemType() == com.pellatec.project.SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
            pointAttribute = new PointAttribute();
            pointAttribute.key = pointInfo.featureCode;
            pointAttribute.value = this.currentRecord.getLabel();
            pointAttribute.weight = this.currentRecord.getGeoidSeparation();
            pointAttribute.scale = this.currentRecord.getReferenceHeight();
        }
        surveyRecord.id = pointInfo.featureCode;
        stakeoutRecord.title = pointInfo.featureCode;
        stakeoutRecord.note = LinkController.getInstance().status.serial;
        surveyRecord.hostImei = LinkController.getInstance().status.serial;
        pointInfo.group = LinkController.getInstance().status.serial;
        pointInfo.flag = LinkController.getInstance().config.staticConfig.maxSats;
        // Description holds the recorded time, the last sample's start, and name holds the merge
        // time, the first sample's start; with one sample both show that sample's start time.
        pointInfo.description = StringFormatter.format("%d-%02d-%02d %02d:%02d:%02d", Integer.valueOf(this.currentRecord.getRecordedTime().getYear()), Integer.valueOf(this.currentRecord.getRecordedTime().getMonth()), Integer.valueOf(this.currentRecord.getRecordedTime().getDay()), Integer.valueOf(this.currentRecord.getRecordedTime().getHour()), Integer.valueOf(this.currentRecord.getRecordedTime().getMinute()), Integer.valueOf(this.currentRecord.getRecordedTime().getSecond()));
        pointInfo.name = StringFormatter.format("%d-%02d-%02d %02d:%02d:%02d", Integer.valueOf(this.currentRecord.getMergeTime().getYear()), Integer.valueOf(this.currentRecord.getMergeTime().getMonth()), Integer.valueOf(this.currentRecord.getMergeTime().getDay()), Integer.valueOf(this.currentRecord.getMergeTime().getHour()), Integer.valueOf(this.currentRecord.getMergeTime().getMinute()), Integer.valueOf(this.currentRecord.getMergeTime().getSecond()));
        String buildBiasSectionSql;
        // A railway point state is updated on every save while it is set. Stake type 1 without
        // width stores this point as spare coordinate A with the feature code as note; every other
        // case stores it as point B with the feature code as lineName and resets note to "-1" and
        // spare A to zero.
        if (this.railwayRecord != null) {
            if (this.railwayRecord.stakeType == 1 && !this.railwayRecord.widthUsed) {
                this.railwayRecord.note = pointInfo.featureCode;
                // The stakeout start azimuth is taken as mileage here because the line and road
                // branches above store the stake mileage in that field.
                this.railwayRecord.offsetDistance = stakeoutRecord.start.azimuth;
                this.railwayRecord.spareCoordA.north = pointInfo.xyhCoord.getDx();
                this.railwayRecord.spareCoordA.east = pointInfo.xyhCoord.getDy();
                this.railwayRecord.spareCoordA.elevation = pointInfo.xyhCoord.getDh();
            } else {
                this.railwayRecord.lineName = pointInfo.featureCode;
                this.railwayRecord.endMileage = stakeoutRecord.start.azimuth;
                this.railwayRecord.pointBCoord.north = pointInfo.xyhCoord.getDx();
                this.railwayRecord.pointBCoord.east = pointInfo.xyhCoord.getDy();
                this.railwayRecord.pointBCoord.elevation = pointInfo.xyhCoord.getDh();
                this.railwayRecord.note = "-1";
                this.railwayRecord.offsetDistance = 0.0d;
                this.railwayRecord.spareCoordA.north = 0.0d;
                this.railwayRecord.spareCoordA.east = 0.0d;
                this.railwayRecord.spareCoordA.elevation = 0.0d;
            }
            // The returned text is kept for the RTK device commands sent further down.
            buildBiasSectionSql = com.pellatec.project.data.SurveyDatabase.getInstance().buildBiasSectionSql(this.railwayRecord);
            // These lookups run before this point is inserted, so they tag points saved earlier; a
            // previous survey point must exist for type 0 or 1, and type 1 without width also
            // needs the one before it.
            int stakeType = this.railwayRecord.stakeType;
            if (stakeType == 0) {
                com.pellatec.project.data.SurveyDatabase.getInstance().updateBridgePtType(com.pellatec.project.data.StakeoutManager.getInstance().findLastSurveyPoint().remark, 83);
                // setPendingCode creates a line-attribute record when none is pending, so the
                // block below always runs after stake type 0.
                setPendingCode(83);
            } else if (stakeType == 1) {
                if (this.railwayRecord.widthUsed) {
                    com.pellatec.project.data.SurveyDatabase.getInstance().updateBridgePtType(com.pellatec.project.data.StakeoutManager.getInstance().findLastSurveyPoint().remark, 84);
                } else {
                    com.pellatec.project.data.SurveyDatabase.getInstance().updateBridgePtType(com.pellatec.project.data.StakeoutManager.getInstance().findLastSurveyPoint().remark, 84);
                    com.pellatec.project.data.SurveyDatabase.getInstance().updateBridgePtType(com.pellatec.project.data.StakeoutManager.getInstance().findPreviousSurveyPoint().remark, 84);
                }
            }
        } else {
            buildBiasSectionSql = null;
        }
        String buildLineAttributeSql;
        // A pending line-attribute record is written with this point's feature code, then cleared
        // with its pending code even if the main inserts below fail.
        if (this.railwayExtra != null) {
            // Code 85 remembers this point's feature code in pendingName, and a later save with
            // code 86 copies that remembered value into its record, so the 85 point must be saved
            // first for the link to carry a value.
            if (this.pendingCode == 85) {
                this.pendingName = pointInfo.featureCode;
            } else if (this.pendingCode == 86) {
                this.railwayExtra.bridgeLjdGpsId = this.pendingName;
            }
            buildLineAttributeSql = com.pellatec.project.data.SurveyDatabase.getInstance().buildLineAttributeSql(this.railwayExtra, pointInfo.featureCode, LinkController.getInstance().status.serial);
            this.railwayExtra = null;
            this.pendingCode = -1;
        } else {
            buildLineAttributeSql = null;
        }
        // The point, GPS and stakeout statements must all be non-null for the save to succeed;
        // otherwise dispatchAction(2) runs and false is returned without side records, cloud
        // upload, device commands or backups.
        String insertSurveyPointSql = com.pellatec.project.data.SurveyDatabase.getInstance().insertSurveyPoint(pointInfo, this.extraData);
        String buildGpsCoordinateSql = com.pellatec.project.data.SurveyDatabase.getInstance().buildGpsCoordinateSql(surveyRecord);
        String buildStakeoutSql = com.pellatec.project.data.SurveyDatabase.getInstance().buildStakeoutSql(stakeoutRecord);
        if (insertSurveyPointSql != null && buildGpsCoordinateSql != null && buildStakeoutSql != null) {
            // dispatchAction(1) and the version record update run before any optional row is
            // built.
            com.pellatec.survey.StakeoutManager.getInstance().dispatchAction(1);
            com.pellatec.project.data.SurveyDatabase.getInstance().updateVersionRecord();
            if (pointAttribute != null) {
                com.pellatec.project.data.SurveyDatabase.getInstance().buildNetConvertSql(pointAttribute);
            }
            // Offset detail and the network conversion attribute are written only when present,
            // keyed by the same feature code.
            if (this.currentRecord.getDetail() != null) {
                com.pellatec.project.data.SurveyDatabase.getInstance().buildLaicaOffsetSql(pointInfo.featureCode, this.currentRecord.getDetail());
            }
            // The covariance row is built only when the correction is marked valid; a null result
            // also suppresses its device command below.
            String buildCovarianceSql = this.currentRecord.getCorrection().valid ? com.pellatec.project.data.SurveyDatabase.getInstance().buildCovarianceSql(pointInfo.featureCode, this.currentRecord.getCorrection()) : null;
            // Each pending electric record is stamped with the feature code and serial, written,
            // then cleared so it cannot attach to the next point.
            if (this.pendingElectricRecord != null) {
                this.pendingElectricRecord.featureCode = pointInfo.featureCode;
                this.pendingElectricRecord.serialNumber = LinkController.getInstance().status.serial;
                com.pellatec.project.data.SurveyDatabase.getInstance().buildElectricDataDHSql(this.pendingElectricRecord);
                // A DH record of type 0 also makes the electric line stakeout reload its items
                // after the row is written.
                if (this.pendingElectricRecord.type == 0) {
                    com.pellatec.survey.electric.ElectricLineStakeout.getInstance().reloadItems();
                }
                this.pendingElectricRecord = null;
            }
            if (this.electricTowerRecord != null) {
                this.electricTowerRecord.featureCode = pointInfo.featureCode;
                this.electricTowerRecord.serialNumber = LinkController.getInstance().status.serial;
                com.pellatec.project.data.SurveyDatabase.getInstance().buildElectricDataSWSql(this.electricTowerRecord);
                this.electricTowerRecord = null;
            }
            if (this.electricLineRecord != null) {
                this.electricLineRecord.featureCode = pointInfo.featureCode;
                this.electricLineRecord.serialNumber = LinkController.getInstance().status.serial;
                com.pellatec.project.data.SurveyDatabase.getInstance().buildElectricDataTGSql(this.electricLineRecord);
                this.electricLineRecord = null;
            }
            // The cloud upload happens only on the success path, after all local rows for this
            // point are built.
            CloudClient.getInstance().uploadSurveyPoint(pointInfo, surveyRecord, stakeoutRecord);
            // In RTK mode the same statements are also sent to the receiver as WRITETXT commands
            // aimed at the project name with an RTK suffix, each quoted and ended with CR LF.
            if (com.pellatec.surpad.config.GpsSettings.getInstance().getRtkType().isRtk()) {
                String projectName = com.pellatec.project.ProjectManager.getInstance().getName();
                String pointCommand = StringFormatter.format("SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", projectName, insertSurveyPointSql);
                GnssManager.getInstance().sendCommand(pointCommand);
                String gpsCommand = StringFormatter.format("SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", projectName, buildGpsCoordinateSql);
                // A GPS statement longer than 1000 characters is split at the first "values" into
                // two commands; with "values" at index 300 of a 1200-character statement,
                // characters 0 to 299 go first and the rest second. Without "values", no GPS
                // command is sent.
                if (buildGpsCoordinateSql.length() > 1000) {
                    // 过长时在 values 处拆成两条指令发送
                    int valuesIndex = buildGpsCoordinateSql.indexOf("values");
                    if (valuesIndex != -1) {
                        GnssManager.getInstance().sendCommand(StringFormatter.format("SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", projectName, buildGpsCoordinateSql.substring(0, valuesIndex)));
                        String valuesCommand = StringFormatter.format("SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", projectName, buildGpsCoordinateSql.substring(valuesIndex));
                        GnssManager.getInstance().sendCommand(valuesCommand);
                    }
                } else {
                    GnssManager.getInstance().sendCommand(gpsCommand);
                }
                String stakeoutCommand = StringFormatter.format("SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", projectName, buildStakeoutSql);
                // The stakeout command is skipped for an empty statement; the bias-section and
                // line-attribute commands below also require non-null, non-empty text.
                if (!buildStakeoutSql.isEmpty()) {
                    GnssManager.getInstance().sendCommand(stakeoutCommand);
                }
                if (buildCovarianceSql != null) {
                    String covarianceCommand = StringFormatter.format("SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", projectName, buildCovarianceSql);
                    GnssManager.getInstance().sendCommand(covarianceCommand);
                }
                if (buildBiasSectionSql != null && !buildBiasSectionSql.isEmpty()) {
                    String biasSectionCommand = String.format(Locale.CHINESE, "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", projectName, buildBiasSectionSql);
                    GnssManager.getInstance().sendCommand(biasSectionCommand);
                }
                if (buildLineAttributeSql != null && !buildLineAttributeSql.isEmpty()) {
                    String lineAttributeCommand = String.format(Locale.CHINESE, "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", projectName, buildLineAttributeSql);
                    GnssManager.getInstance().sendCommand(lineAttributeCommand);
                }
            }
            // Every accepted sample, not only the average, is written as a backup GPS row inside
            // one transaction; three samples give rows 1 of 3, 2 of 3 and 3 of 3, and the reused
            // surveyRecord keeps the averaged point's id.
            surveyRecord.subTotal = this.records.size();
            com.pellatec.project.data.SurveyDatabase.getInstance().beginTransaction();
            for (int i5 = 0; i5 < this.records.size(); i5++) {
                surveyRecord.subIndex = i5 + 1;
                surveyRecord.gnssData = this.records.get(i5);
                com.pellatec.project.data.SurveyDatabase.getInstance().buildGpsBackupSql(surveyRecord);
            }
            com.pellatec.project.data.SurveyDatabase.getInstance().commitTransaction();
            return true;
        }
        com.pellatec.survey.StakeoutManager.getInstance().dispatchAction(2);
        return false;
    }

    /**
     * 开始一次采集：获取当前GPS记录并做限差检查
     */
    protected void startCollect() {
        // Stage 0 regenerates the point name and remark before sampling; the previous result and
        // samples are discarded in every case.
        if (this.stage == 0) {
            refreshNames();
        }
        this.currentRecord = null;
        this.records.clear();
        // A calculated coordinate skips GNSS sampling: one synthetic sample holds the coordinate,
        // its converted BLH in both geodetic fields and a zero height offset, and onCollectDone
        // runs at once without quality or range checks.
        if (this.calculatedCoord != null) {
            SurveyPointRecord surveyPointRecord = new SurveyPointRecord();
            surveyPointRecord.setXyhCoord(this.calculatedCoord);
            BLHCoord blh = com.pellatec.project.CoordinateSystemManager.getInstance().xyhToBlh(this.calculatedCoord.getDx(), this.calculatedCoord.getDy(), this.calculatedCoord.getDh());
            surveyPointRecord.setCoord(blh);
            surveyPointRecord.setBlhCoord(blh);
            surveyPointRecord.setHeightOffset(0.0d);
            this.records.add(surveyPointRecord);
            onCollectDone();
            return;
        }
        // Without solution limits no sample is taken and no message is shown.
        if (this.solutionLimits == null) {
            return;
        }
        SurveyPointRecord sample = app.incline.GnssPositionManager.getInstance().buildSurveyRecord();
        // The quality check runs before the null check because it returns the no-data message for
        // a null sample, which then becomes the toast text.
        String qualityMessage = checkRecordQuality(sample);
        if (sample == null) {
            Toast.makeText(this.context, qualityMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        String lastTimeText = StringFormatter.format("%d%02d%02d_%02d%02d%02d", Integer.valueOf(sample.getLastTime().getYear()), Integer.valueOf(sample.getLastTime().getMonth()), Integer.valueOf(sample.getLastTime().getDay()), Integer.valueOf(sample.getLastTime().getHour()), Integer.valueOf(sample.getLastTime().getMinute()), Integer.valueOf(sample.getLastTime().getSecond()));
        // A match between the last point's note and this epoch means the receiver has not produced
        // a new epoch, so a non-cancelable prompt is shown and nothing is added; the note must be
        // non-null when a previous point exists.
        if (this.currentPoint == null || !this.currentPoint.getNote().equalsIgnoreCase(lastTimeText)) {
            // The sample is added before the checks, so a failing sample is already in records
            // when the warning dialog appears; a passing one goes straight to onCollectDone.
            this.records.add(sample);
            String rangeMessage = checkRangeLimit(sample.getXyhCoord());
            if (rangeMessage != null) {
                // Messages are joined with a comma, so a quality failure plus a range failure
                // shows both, and either alone shows just itself.
                qualityMessage = qualityMessage != null ? qualityMessage + ", " + rangeMessage : rangeMessage;
            }
            if (qualityMessage != null) {
                // The dialog's outcome is handled by RecordCancelListener, which receives this
                // recorder; onCollectDone is not called here for a failing sample.
                GeoDialogHelper geoDialogHelper = new GeoDialogHelper(this.context, this.context.getString(R.string.dialog_prompt), StringFormatter.format(AppUtils.getStringById(R.string.dialog_message_record_inlimit_error), qualityMessage), this.context.getString(R.string.button_ok), this.context.getString(R.string.button_cancel));
                geoDialogHelper.setCallback(new RecordCancelListener(this));
                geoDialogHelper.show2();
            } else {
                onCollectDone();
            }
        } else {
            GeoDialogHelper repeatEpochDialog = new GeoDialogHelper(this.context, AppUtils.getStringById(R.string.dialog_prompt), AppUtils.getStringById(R.string.dialog_message_record_gps_data_error), AppUtils.getStringById(R.string.button_ok), null);
            repeatEpochDialog.setCancelable(false);
            repeatEpochDialog.show2();
        }
    }

    /**
     * Antenna height and measure type for the saved record come from the global antenna
     * configuration unless a subclass overrides this.
     */
    protected HeightMeasurement getSolutionSource() {
        return com.pellatec.surpad.config.AntennaConfig.getInstance();
    }

    public SurveyPointRecord getCurrentRecord() {
        return this.currentRecord;
    }

    /**
     * Called by startCollect once a sample passes its checks, or at once for a calculated
     * coordinate; subclasses decide what follows.
     */
    public abstract void onCollectDone();

    /**
     * The base-change correction saved with each GPS row comes from the global base-change
     * configuration unless overridden.
     */
    protected BaseChangeCorrection getCoordinateConfig() {
        return com.pellatec.surpad.config.BaseChangeConfig.getInstance().getCorrection();
    }

    /**
     * Gives 1 for sampled points and 0 when a calculated coordinate is set; saveCurrentRecord
     * stores it as the point's grade.
     */
    protected int getPointTypeCode() {
        return this.calculatedCoord == null ? 1 : 0;
    }

    /**
     * Counts accepted samples so far, not the target count returned by getRequiredSamples.
     */
    public int getRecordCount() {
        return this.records.size();
    }

    public byte[] getExtraData() {
        return this.extraData;
    }

    /**
     * Prefers the averaged result, then the most recently added sample, and returns null when
     * neither exists.
     */
    public SurveyPointRecord getLatestRecord() {
        if (this.currentRecord != null) {
            return this.currentRecord;
        }
        if (getRecordCount() > 0) {
            return this.records.get(getRecordCount() - 1);
        }
        return null;
    }

    public com.pellatec.survey.railway.LineAttributeRecord getRailwayExtra() {
        return this.railwayExtra;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getPointName() {
        return this.pointName;
    }

    public com.pellatec.survey.railway.RailwayPointState getRailwayRecord() {
        return this.railwayRecord;
    }

    public int getFocusFieldId() {
        return this.focusFieldId;
    }

    public com.pellatec.survey.StoreRecordMode getStoreMode() {
        return this.storeMode;
    }

    /**
     * A positive recordCount wins; otherwise solutionLimits must be set because its sampleCount is
     * read directly. recordCount 0 with sampleCount 5 gives 5.
     */
    public int getRequiredSamples() {
        return this.recordCount > 0 ? this.recordCount : this.solutionLimits.sampleCount;
    }

    /**
     * Fixes the samples a point takes, for a screen that sets its own count; 0 keeps the record
     * settings' count.
     */
    public void setRecordCount(int count) {
        this.recordCount = count;
    }

    /**
     * Returns the live list, so callers that add or remove entries change what computeAverage
     * averages and what the backup rows contain.
     */
    public ArrayList<SurveyPointRecord> getRecords() {
        return this.records;
    }

    /**
     * A remark set here survives startCollect only while stage is non-zero, since stage 0
     * refreshes it.
     */
    public void setRemark(String value) {
        this.remark = value;
    }

    public void setPointName(String value) {
        this.pointName = value;
    }

    /**
     * True when the tilt setting is 0; solutionLimits must be set before calling.
     */
    public boolean isTiltDisabled() {
        return this.solutionLimits.tiltEnabled == 0;
    }

    /**
     * Only point stakeout mode checks range: a sample whose stake distance exceeds the configured
     * record range, such as 0.8 against 0.5, yields the message followed by the range value. Other
     * modes and a null stake result pass.
     */
    private String checkRangeLimit(xyhCoord xyhCoord) {
        if (com.pellatec.survey.WorkModeManager.getInstance().getMode() == com.pellatec.survey.WorkMode.WORK_MODE_STAKEOUT_POINT) {
            com.pellatec.roadlib.tagStakeResult stakeResult = com.pellatec.project.data.StakeoutManager.getInstance().computeStakeout(xyhCoord.getDx(), xyhCoord.getDy(), xyhCoord.getDh());
            double stakeoutRecordRange = com.pellatec.surpad.config.StakeoutPointConfig.getInstance().getStakeoutRecordRange();
            if (stakeResult != null && stakeResult.getDistance() > stakeoutRecordRange) {
                return com.pellatec.base.AppUtils.getStringById(R.string.string_stakeout_record_range_limit) + stakeoutRecordRange;
            }
        }
        return null;
    }

    /**
     * A limit of zero or below disables the check; otherwise the value may equal the limit, so
     * limit 3 accepts 3 and rejects 4.
     */
    private boolean isLimitOk(int value, int limit) {
        return limit <= 0 || limit - value >= 0;
    }

    /**
     * Stores the DH record for the next successful save and copies its name and remark into the
     * point name and remark; null clears the pending record but keeps the current names.
     */
    public void setElectricRecord(com.pellatec.survey.electric.ElectricDataDH electricDataDH) {
        this.pendingElectricRecord = electricDataDH;
        if (electricDataDH != null) {
            setPointName(electricDataDH.name);
            setRemark(electricDataDH.remark);
        }
    }

    /**
     * The SW record is written and cleared on the next successful save; its name and remark
     * replace the current ones only when it is non-null.
     */
    public void setElectricTowerRecord(com.pellatec.survey.electric.ElectricDataSW electricDataSW) {
        this.electricTowerRecord = electricDataSW;
        if (electricDataSW != null) {
            setPointName(electricDataSW.name);
            setRemark(electricDataSW.remark);
        }
    }

    public void setFocusFieldId(int fieldId) {
        this.focusFieldId = fieldId;
    }

    /**
     * The TG record is also filled with coordinates and base-point data in tower stakeout mode
     * before it is written and cleared on the next successful save.
     */
    public void setElectricLineRecord(com.pellatec.survey.electric.ElectricDataTG electricDataTG) {
        this.electricLineRecord = electricDataTG;
        if (electricDataTG != null) {
            setPointName(electricDataTG.name);
            setRemark(electricDataTG.remark);
        }
    }

    public RecordModeSettings getSolutionLimits() {
        return this.solutionLimits;
    }

    /**
     * The bytes are passed with the point insert on the next save and are cleared by refreshNames.
     */
    public void setExtraData(byte[] data) {
        this.extraData = data;
    }

    /**
     * The subclass record mode decides whether refreshHeight and the tilt checks are skipped, and
     * its code is saved as the GPS row's record mode.
     */
    public abstract PointRecordMode getWorkMode();

    /**
     * Unlike the other pending records, the railway point state is not cleared by
     * saveCurrentRecord and is updated on every save until replaced or set to null.
     */
    public void setRailwayPoint(com.pellatec.survey.railway.RailwayPointState railwayPointState) {
        this.railwayRecord = railwayPointState;
    }

    /**
     * Clearing the line-attribute record also resets the pending code to -1, so a code cannot
     * outlive its record.
     */
    public void setRailwayExtra(com.pellatec.survey.railway.LineAttributeRecord lineAttributeRecord) {
        this.railwayExtra = lineAttributeRecord;
        if (this.railwayExtra == null) {
            this.pendingCode = -1;
        }
    }

    /**
     * Creates a line-attribute record when none is pending and stores the code both in pendingCode
     * and as the record's bridge type text, so 85 becomes "85".
     */
    public void setPendingCode(int code) {
        if (this.railwayExtra == null) {
            this.railwayExtra = new com.pellatec.survey.railway.LineAttributeRecord();
        }
        this.pendingCode = code;
        this.railwayExtra.bridgePtType = "" + code;
    }

    /**
     * 覆写以实现不同测量方式逻辑
     */
    public abstract void onRecordStart();

    public abstract void onRecordPause();

    public abstract void onCollectCancel();

    public abstract void onRecordStop();

    public abstract void collectSample();

    public String getDescription() {
        return "";
    }

    public abstract void onRecordUpdate();

    /**
     * Registers one listener shared by all recorders; a later call replaces the earlier one.
     */
    public static void setListener(PositionListener positionListener) {
        listener = positionListener;
    }


    /**
     * 尝试添加一条新的GPS测量记录到列表中
     * <p>
     * 流程：
     * 1. 获取当前GPS定位结果
     * 2. 检查质量是否满足限差要求
     * 3. 满足则加入records列表
     * 4. 未通过时按拒绝次数间隔提示
     *
     * @param ctx Android上下文，用于显示Toast
     */
    public boolean tryAddRecord(Context ctx) {
        // Builds the sample from the current GNSS position; unlike startCollect it runs no range
        // or repeated-epoch check and shows no dialog.
        SurveyPointRecord surveyRecord = app.incline.GnssPositionManager.getInstance().buildSurveyRecord();

        String errorMsg = checkRecordQuality(surveyRecord);
        if (errorMsg != null) {
            // 未通过质量检查
            rejectCount++;
            // The toast appears on the 3rd, 8th, 13th and later consecutive rejections; a null ctx
            // falls back to the recorder's own context.
            if (rejectCount % 5 == 3) {
                // 每5次拒绝提示一次，避免频繁打扰
                android.widget.Toast.makeText(
                        ctx != null ? ctx : context,
                        errorMsg,
                        android.widget.Toast.LENGTH_SHORT
                ).show();
            }
            return false;
        } else {
            // 通过质量检查，重置拒绝计数
            rejectCount = 0;
            // Only a passing sample is appended, so records holds accepted samples alone when
            // filled through this method.
            records.add(surveyRecord);
            return true;
        }
    }

    /**
     * 设置已计算好的坐标
     * 用于已有坐标值、无需GPS平均的点
     *
     * @param coord 计算好的xyh坐标
     */
    public void setCalculatedCoord(xyhCoord coord) {
        // The coordinate stays set until replaced with null, so every later startCollect produces
        // the same synthetic point.
        this.calculatedCoord = coord;
    }

    /**
     * 保存记录时回调记录点的平面坐标
     */
    public interface PositionListener {
        /**
         * 返回记录点的xyh坐标
         *
         * @param x         北坐标
         * @param y         东坐标
         * @param elevation 高程值
         */
        void onPointSaved(double x, double y, double elevation);
    }

    /**
     * Returns null when the sample may be kept, otherwise the first failing reason; solutionLimits
     * must be non-null once the sample is ready.
     */
    protected String checkRecordQuality(SurveyPointRecord record) {
        // Checks run in order: readiness, solution status, settings level, HDOP against the
        // horizontal accuracy limit, vertical error against the vertical limit, RMS residual
        // against the pdop limit, then the sequence limit and tilt; a zero accuracy limit skips
        // that test.
        if (record != null && record.isReady()) {
            if (!isStatusAllowed(record.getSolutionStatus(), solutionLimits.solutionStatus)) {
                // 解状态不满足要求
                GnssSolutionStatus solStatus = solutionLimits.solutionStatus;
                // The message names the required status; a required status outside these four gets
                // the generic over-limit message.
                return solStatus == GnssSolutionStatus.ST_GPS_FIX ? AppUtils.getStringById(R.string.prompt_record_not_in_single) : (solStatus == GnssSolutionStatus.ST_DGPS_FIX ? AppUtils.getStringById(R.string.prompt_record_not_in_dgnss) : (solStatus == GnssSolutionStatus.ST_FRTK_FIX ? AppUtils.getStringById(R.string.prompt_record_not_in_float) : (solStatus == GnssSolutionStatus.ST_RTK_FIX ? AppUtils.getStringById(R.string.prompt_record_not_in_fixed) : AppUtils.getStringById(R.string.prompt_record_over_solution_limit))));
            } else if (record.getSettings().level == 1) {
                // computeAverage sets the averaged level to 1 only when the integer average of the
                // sample levels is above zero, so this check also applies to averages.
                return AppUtils.getStringById(R.string.string_base_move_limit);
            } else if (!isWithinLimit(record.getHdop(), solutionLimits.horizontalAccuracy)) {
                // 水平精度不满足
                return StringFormatter.format(AppUtils.getStringById(R.string.string_hrms_over_limit), solutionLimits.horizontalAccuracy);
            } else if (!isWithinLimit(record.getVerticalError(), solutionLimits.verticalAccuracy)) {
                // 垂直精度不满足
                return StringFormatter.format(AppUtils.getStringById(R.string.string_vrms_over_limit), solutionLimits.verticalAccuracy);
            } else if (!isWithinLimit(record.getRmsResidual(), solutionLimits.pdop)) {
                // PDOP值不满足
                return StringFormatter.format(AppUtils.getStringById(R.string.string_pdop_over_limit), solutionLimits.pdop);
            } else if (isLimitOk(record.getSequence(), solutionLimits.minSatellites) || solutionLimits.solutionStatus == GnssSolutionStatus.ST_GPS_FIX) {
                // 延迟满足限制，或单点解不检查延迟
                if ((LinkController.getInstance().status.tiltMode == TiltMode.E_Bubble || LinkController.getInstance().status.tiltMode == TiltMode.Incline) && SystemConfig.getInstance().getCoordinateSystemParEncrypt() == 1 && getWorkMode() != PointRecordMode.POINT_RECORD_MODE_TILT && record.getPoseData().getDInclineAngle() > SystemConfig.getInstance().getInclineAngleLimit()) {
                    // 倾斜角度超过限制
                    return StringFormatter.format(AppUtils.getStringById(R.string.prompt_record_incline_angle) + StringFormatter.formatNumber(SystemConfig.getInstance().getInclineAngleLimit()), new Object[0]);
                } else if (LinkController.getInstance().status.tiltMode == TiltMode.Incline && SystemConfig.getInstance().getCoordinateSystemParEncrypt() == 2 && getWorkMode() != PointRecordMode.POINT_RECORD_MODE_TILT) {
                    // 如果使用磁倾情况下 并且非倾斜测量模式下
                    GnssPoseSensorData inclineData = record.getPoseData();
                    // With magnetic incline, setting 2 and a non-tilt record mode, the sample
                    // needs a calculated, usable incline, a stationary pole, no magnetic
                    // interference and a tilt of at most 30 degrees, checked in that order;
                    // setting 1 instead compares the signed angle with the configured limit.
                    if (!record.getPoseData().getBIsCalculateOK() || !MagneticInclineManager.getInstance().isUsable()) {
                        return AppUtils.getStringById(R.string.string_not_calibration_can_not_save_datas);
                    } else if (!inclineData.getBIsStationary()) {
                        return AppUtils.getStringById(R.string.string_not_stationary);
                    } else if (inclineData.getBIsMagneticInterference()) {
                        return AppUtils.getStringById(R.string.string_magnetic_interference);
                    } else if (Math.abs(inclineData.getDInclineAngle()) > 30.0d) {
                        // The absolute value makes both directions count, so -31 degrees fails
                        // just like 31.
                        return AppUtils.getStringById(R.string.string_tilt_angle_adjustment_to_30_degrees);
                    } else {
                        return null;
                    }
                } else {
                    // Reaching here means the sample passes: no tilt check applies for this tilt
                    // type, setting or record mode.
                    return null;
                }
            } else {
                // The sequence value is checked against minSatellites through isLimitOk, and this
                // check is skipped when only a single-point solution is required; the message
                // appends the minSatellites value.
                return StringFormatter.format(AppUtils.getStringById(R.string.prompt_record_delay_value) + "%d", Integer.valueOf(solutionLimits.minSatellites));
            }
        } else {
            // 没有结果
            return AppUtils.getStringById(R.string.toast_no_gps_data);
        }
    }

    /**
     * 判断当前解状态是否满足要求
     * <p>
     * 解状态等级（从高到低）：RTK固定 > 浮动 > 差分 > 单点
     * 如果当前状态等级 >= 要求的等级，则满足要求。
     *
     * @param current  当前GPS解状态
     * @param required 要求的最低解状态
     * @return true表示满足要求
     */
    private boolean isStatusAllowed(
            GnssSolutionStatus current, GnssSolutionStatus required) {
        // A required status accepts itself and every stronger one, so float accepts fixed and
        // float but rejects DGPS; single-point also accepts the fixed-position status, and any
        // other required status accepts nothing.
        return
                required == GnssSolutionStatus.ST_RTK_FIX
                        ? current == GnssSolutionStatus.ST_RTK_FIX
                        : required == GnssSolutionStatus.ST_FRTK_FIX
                        ? (current == GnssSolutionStatus.ST_RTK_FIX
                        || current == GnssSolutionStatus.ST_FRTK_FIX)
                        : required == GnssSolutionStatus.ST_DGPS_FIX
                        ? (current == GnssSolutionStatus.ST_RTK_FIX
                        || current == GnssSolutionStatus.ST_FRTK_FIX
                        || current == GnssSolutionStatus.ST_DGPS_FIX)
                        : required == GnssSolutionStatus.ST_GPS_FIX
                        && (current == GnssSolutionStatus.ST_RTK_FIX
                        || current == GnssSolutionStatus.ST_FRTK_FIX
                        || current == GnssSolutionStatus.ST_DGPS_FIX
                        || current == GnssSolutionStatus.ST_GPS_FIX
                        || current == GnssSolutionStatus.ST_FIXEDPOS_FIX);

    }

    /**
     * 判断测量记录是否在限差允许的范围内
     * <p>
     * 限差为0时表示不使用限差，返回true。
     * <p>
     * 测量值需比限差小1E-6以上才算满足。
     *
     * @param value 测量值
     * @param limit 限差值
     * @return true表示在限差范围内
     */
    private boolean isWithinLimit(double value, double limit) {
        // A limit within 1E-6 of zero, either sign, turns the check off.
        if (Math.abs(limit) < 1E-6) {
            return true;
        }
        // With limit 0.02, a value of exactly 0.02 fails and 0.019 passes.
        double diff = limit - value;
        return diff > 1E-6;
    }

    /**
     * 计算单点平均值（对多条GPS记录取平均）
     * <p>
     * 平均值算法：
     * 1. 将所有records的各字段累加
     * 2. 累加完成后除以记录数得到平均值
     * 3. 生成一个新的SurveyPointRecord作为平均结果，其余字段取最后一条记录
     *
     * @return true表示计算成功
     */
    protected boolean computeAverage() {
        // 清空之前的平均结果
        currentRecord = null;
        // Empty records return false and leave currentRecord null.
        if (records.size() <= 0) {
            return false;
        }
        // A single sample is used as is, not copied, so setting its merge and recorded times, and
        // any later network conversion, changes that entry in records too.
        if (records.size() == 1) {
            // 只有一条，直接使用
            currentRecord = records.get(0);
            currentRecord.setMergeTime(currentRecord.getStartTime());
            currentRecord.setRecordedTime(currentRecord.getStartTime());
        } else {
            // 多条记录，计算平均
            ArrayList<SurveyPointRecord> arrayList = getRecords();
            if (arrayList.size() < 1) {
                return false;
            }
            int size = arrayList.size();
            double latSum = 0.0d;
            double lonSum = 0.0d;
            double altSum = 0.0d;
            double blhLatSum = 0.0d;
            double blhLonSum = 0.0d;
            double blhAltSum = 0.0d;
            double xSum = 0.0d;
            double ySum = 0.0d;
            double hSum = 0.0d;
            double hdopSum = 0.0d;
            double verticalErrorSum = 0.0d;
            double rmsSum = 0.0d;
            double planAccuracySum = 0.0d;
            double heightAccuracySum = 0.0d;
            double heightOffsetSum = 0.0d;
            double correctXSum = 0.0d;        // 倾斜改正X
            double correctYSum = 0.0d;     // 倾斜改正Y
            double correctHSum = 0.0d;   // 倾斜改正H
            double azimuthSum = 0.0d;   // 方位角
            double inclineSum = 0.0d;       // 倾斜角
            double yawSum = 0.0d;
            double pdopValue = 0.0d;
            double horizontalErrorValue = 0.0d;
            int seqSum = 0;
            float offsetEastSum = 0.0f;
            int levelSum = 0;
            // Position, accuracy, sequence, height offset, east offset, tilt correction and angle
            // fields are summed here and divided by the sample count below; three x values of 10,
            // 11 and 12 give 11.
            for (int i = 0; i < arrayList.size(); i++) {
                xSum += arrayList.get(i).getXyhCoord().getDx();
                ySum += arrayList.get(i).getXyhCoord().getDy();
                hSum += arrayList.get(i).getXyhCoord().getDh();
                latSum += arrayList.get(i).getCoord().getDLatitude();
                lonSum += arrayList.get(i).getCoord().getDLongitude();
                altSum += arrayList.get(i).getCoord().getDAltitude();
                blhLatSum += arrayList.get(i).getBlhCoord().getDLatitude();
                blhLonSum += arrayList.get(i).getBlhCoord().getDLongitude();
                blhAltSum += arrayList.get(i).getBlhCoord().getDAltitude();
                hdopSum += arrayList.get(i).getHdop();
                verticalErrorSum += arrayList.get(i).getVerticalError();
                rmsSum += arrayList.get(i).getRmsResidual();
                planAccuracySum += arrayList.get(i).getPlanAccuracy();
                heightAccuracySum += arrayList.get(i).getHeightAccuracy();
                seqSum += arrayList.get(i).getSequence();
                heightOffsetSum += arrayList.get(i).getHeightOffset();
                offsetEastSum += arrayList.get(i).getOffset().east;
                correctXSum += arrayList.get(i).getPoseData().getDCorrect_x();
                correctYSum += arrayList.get(i).getPoseData().getDCorrect_y();
                correctHSum += arrayList.get(i).getPoseData().getDCorrect_h();
                azimuthSum += arrayList.get(i).getPoseData().getDAzimuthAngle();
                inclineSum += arrayList.get(i).getPoseData().getDInclineAngle();
                yawSum += arrayList.get(i).getPoseData().getDYaw();
                levelSum += arrayList.get(i).getSettings().level;
                // PDOP和水平误差取最后一条的值
                pdopValue = arrayList.get(i).getPdop();
                horizontalErrorValue = arrayList.get(i).getHorizontalError();
            }

            // 获取最后一条记录（作为参考）
            SurveyPointRecord lastRecord = arrayList.get(size - 1);

            // 创建平均记录
            currentRecord = new SurveyPointRecord();
            // The new record is marked ready so checkRecordQuality treats it as holding data.
            currentRecord.setReady(true);

            // 除以记录数，得到平均值
            double dSize = size;
            currentRecord.getCoord().setDLatitude(latSum / dSize);

            currentRecord.getCoord().setDLongitude(lonSum / dSize);

            currentRecord.getCoord().setDAltitude(altSum / dSize);

            currentRecord.getBlhCoord().setDLatitude(blhLatSum / dSize);

            currentRecord.getBlhCoord().setDLongitude(blhLonSum / dSize);

            currentRecord.getBlhCoord().setDAltitude(blhAltSum / dSize);

            currentRecord.getXyhCoord().setDx(xSum / dSize);

            currentRecord.getXyhCoord().setDy(ySum / dSize);

            currentRecord.getXyhCoord().setDh(hSum / dSize);

            currentRecord.setHdop(hdopSum / dSize);   //设置HRMS

            currentRecord.setVerticalError(verticalErrorSum / dSize);     //设置垂直误差

            currentRecord.setRmsResidual(rmsSum / dSize);  //设置RMS残差

            currentRecord.setPlanAccuracy(planAccuracySum / dSize);

            currentRecord.setHeightAccuracy(heightAccuracySum / dSize);
            // Fields that are not averaged, such as note, sample count and fix quality, come from
            // the last sample.
            currentRecord.setNote(lastRecord.getNote());

            currentRecord.setSampleCount(lastRecord.getSampleCount());

            currentRecord.setFixQuality(lastRecord.getFixQuality());

            //设置序列号（四舍五入）
            // The sequence is averaged and rounded half up. For example, a sum of 7 over 2 samples
            // is 3.5, which becomes 4.
            currentRecord.setSequence((int) ((double) seqSum / size + 0.5d));

            //设置天线高偏移值
            currentRecord.setHeightOffset(heightOffsetSum / dSize);

            // Only the east offset is averaged; north and up are taken from the last sample
            // further down.
            currentRecord.getOffset().east = offsetEastSum / size;

            // The pose object is the last sample's own, so writing the averaged corrections and
            // angles into it also changes that sample and the backup row written for it.
            currentRecord.setPoseData(lastRecord.getPoseData());

            //设置倾斜改正数值
            currentRecord.getPoseData().setDCorrect_x(correctXSum / dSize);
            currentRecord.getPoseData().setDCorrect_y(correctYSum / dSize);
            currentRecord.getPoseData().setDCorrect_h(correctHSum / dSize);
            currentRecord.getPoseData().setDAzimuthAngle(azimuthSum / dSize);
            currentRecord.getPoseData().setDInclineAngle(inclineSum / dSize);
            currentRecord.getPoseData().setDYaw(yawSum / dSize);

            currentRecord.setRefStation(lastRecord.getRefStation());

            currentRecord.setStartTime(lastRecord.getStartTime());

            currentRecord.setLastTime(lastRecord.getLastTime());

            //其余参数
            currentRecord.setSolveMode(lastRecord.getSolveMode());
            currentRecord.getOffset().north = lastRecord.getOffset().north;
            currentRecord.getOffset().up = lastRecord.getOffset().up;
            currentRecord.setAzimuth(lastRecord.getAzimuth());
            currentRecord.setSolutionStatus(lastRecord.getSolutionStatus());
            // Merge time is the first sample's start and recorded time the last sample's start;
            // saveCurrentRecord writes them as the point's name and description.
            currentRecord.setMergeTime(arrayList.get(0).getStartTime());
            currentRecord.setRecordedTime(lastRecord.getStartTime());
            currentRecord.setCorrection(lastRecord.getCorrection());
            // The last sample's settings object is modified and shared with the average. With
            // levels 1, 1 and 0, integer division gives 2 / 3 = 0, so the level becomes 0; it
            // becomes 1 only when the integer quotient is above zero.
            Config config = lastRecord.getSettings();
            config.level = ((levelSum / size) > 0 ? 1 : 0);
            currentRecord.setSettings(config);
            //设置PDOP
            currentRecord.setPdop(pdopValue);
            //设置水平误差
            currentRecord.setHorizontalError(horizontalErrorValue);
        }
        // For the network coordinate system the averaged WGS84 coordinate is converted again,
        // replacing the plane coordinate and setting the label, geoid separation and reference
        // height that saveCurrentRecord stores as a point attribute.
        if (com.pellatec.project.ProjectManager.getInstance().getCoordSystemType() == com.pellatec.project.SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
            // 将WGS84坐标转换为平面坐标和高程信息
            BLHCoord wgs84Coord = this.currentRecord.getCoord();
            xyhCoord planeCoord = new xyhCoord();
            double[] heightValues = new double[2];
            boolean converted = com.pellatec.project.GeoConvertClient.getInstance().blhToXyh(wgs84Coord.getDLatitude(), wgs84Coord.getDLongitude(), wgs84Coord.getDAltitude(), planeCoord, heightValues);
            // The converted values are stored before the success flag is checked, so a failed
            // conversion leaves them in currentRecord and then returns false.
            this.currentRecord.setXyhCoord(planeCoord);
            this.currentRecord.setLabel(com.pellatec.project.GeoConvertClient.getInstance().getDatumName());
            this.currentRecord.setGeoidSeparation(heightValues[0]);
            this.currentRecord.setReferenceHeight(heightValues[1]);
            if (!converted) {
                return false;
            }
        }
        return true;
    }

    /**
     * Saves a construction stake node as a new point of type code 4 with status 0, using the
     * node's code as the description.
     */
    private void saveStakeNode(com.pellatec.roadlib.tagStakeNode tagstakenode) {
        com.pellatec.project.data.PointRecord pointRecord = new com.pellatec.project.data.PointRecord();
        pointRecord.setStatus(0);
        pointRecord.setPointType(com.pellatec.base.PointType.fromCode(4));
        pointRecord.setName(tagstakenode.getName());
        pointRecord.setDescription(tagstakenode.getCode());
        // The node's north, east and height go into the DeltaH, DeltaN and DeltaE fields in that
        // order, and their BLH conversion fills North, East and Height.
        pointRecord.setDeltaH(tagstakenode.getNorth());
        pointRecord.setDeltaN(tagstakenode.getEast());
        pointRecord.setDeltaE(tagstakenode.getHeight());
        BLHCoord blh = com.pellatec.project.CoordinateSystemManager.getInstance().xyhToBlh(pointRecord.getDeltaH(), pointRecord.getDeltaN(), pointRecord.getDeltaE());
        pointRecord.setNorth(blh.getDLatitude());
        pointRecord.setEast(blh.getDLongitude());
        pointRecord.setHeight(blh.getDAltitude());
        com.pellatec.project.data.SurveyDatabase.getInstance().insertPoint(pointRecord);
    }

    /**
     * Stores the measurement callback in the public callback field.
     */
    public void setCallback(app.survey.Measurement measurement) {
        this.callback = measurement;
    }
}
