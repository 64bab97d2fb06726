/*
 * Keeps one shared road-stakeout session on top of the road design base class. It turns a measured
 * north/east/height into a stakeout result and remembers the current stake node, the last target
 * position and the last result. loadConfig and saveConfig read and write the session settings as
 * XML in the project configuration directory. setStakeMode, nextStake, previousStake and
 * selectSkewBridgeNode choose what to stake. stakeAt runs the base calculation, applies the
 * skew-bridge shift and fills in the design height. drawStakeout and drawConstructionOverlay draw
 * that state, and the speakState and speakCooldown fields stop voice prompts from repeating on
 * every frame.
 */
package com.pellatec.survey.road;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Xml;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.VectorNodeNE;
import com.pellatec.roadlib.VectorNodeText;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagNodeNE;
import com.pellatec.roadlib.tagNodeText;
import com.pellatec.roadlib.tagRect;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.software.VoicePrompter;
import com.pellatec.survey.StakeoutManager;
import com.pellatec.survey.stakeout.MileageOffset;
import com.pellatec.survey.triangle.TriangleStakeManager;
import com.pellatec.surpad.config.StakeoutObjectConfig;
import com.pellatec.surpad.config.StakeoutRoadConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.surpad.config.XmlLineWriter;
import com.pellatec.ufopad.R;
import com.pellatec.surpad.config.FileUtils;
import app.gesture.ScreenTransform;
import app.incline.GnssPositionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class RoadStakeout extends RoadDesignManager {
    /**
     * Created on the first getInstance call; every caller then shares this object and all the
     * stake state it holds.
     */
    private static RoadStakeout instance;

    public static RoadStakeout getInstance() {
        if (instance == null)
            instance = new RoadStakeout();
        return instance;
    }

    /**
     * Row index into BridgeHdmLibrary of the bridge row last applied by selectSkewBridgeNode. -1
     * means no row has been applied yet. nextStake and previousStake pass this value plus or minus
     * one, and selectSkewBridgeNode ignores an index outside the library, so stepping past either
     * end keeps the current row.
     */
    private int currentIndex = -1;      //当前桥梁节点索引
    /**
     * Transform for the cross-section view in drawConstructionOverlay, created the first time that
     * method draws. setStakeMode sets it back to null so the next overlay is re-centred on the new
     * section. While it is null, panMap does nothing.
     */
    ScreenTransform mapView = null;

    /**
     * Heading in radians seen by the previous speakDirection call. -1 means no heading has been
     * recorded yet.
     */
    private double lastAzimuth = -1;
    /**
     * Number of voice checks still to skip before speakAzimuth or speakDirection announce again.
     * Both set it to 60 after each check they run; -1 means nothing to skip.
     */
    private int speakCooldown = -1;

    /**
     * Road width, shoulder widths and slopes used by getConstructionNodes. They are read from and
     * written to the RoadConstruct* tags of the config file.
     */
    private RoadConstructParams config = new RoadConstructParams();

    private double pegOffset = 0;
    /**
     * Peg interval; loadConfig resets it to 50 before reading the file. pegOffset is not reset
     * there, so it keeps its previous value if the file has no PegOffset tag.
     */
    private double pegCalInterval = 50;

    /**
     * Used as both the left and the right length when the transect line is requested from
     * GetSkewBridgeNodeList.
     */
    private double transectNormalLength = 25;
    /**
     * Mileage of the current stake. When no node is selected, nextStake and previousStake start
     * their search from this value, and resetStakeout saves it through saveConfig.
     */
    private double stakeoutMileage = 0;
    /**
     * When true, stakeAt in point or transect mode switches to the node nearest the measured
     * position. When false, findNodeByMileage may insert a new node for a mileage that has none.
     */
    private boolean autoSelectNode = true;
    /**
     * Lateral offset of the grey helper line in drawStakeout. The line is drawn only when the
     * absolute value is above 0.01 and the mode is point or way.
     */
    private double assistLineOffset = 0;

    /**
     * Subtracted from the computed design height in the slope-based and vertical-section cases of
     * stakeAt.
     */
    private double roadThicknessHeight = 0;

    /**
     * When on, the way and point modes take their design height from TriangleStakeManager instead
     * of the road design, and drawStakeout draws its triangles.
     */
    private boolean useElevationControl = false;
    private String elevationControlFile = "";

    /**
     * Skew-bridge mode stored as 1, 2 or 3, but getSkewMode reports it only when a shift distance
     * is set. drawStakeout also checks for 3 to keep the bridge line blue and to use rings instead
     * of transect lines near the target.
     */
    private int bridgeLineStakeType = 0;

    /**
     * When not exactly 1, the skew angle correction is applied to the shift direction and the
     * shift distances.
     */
    private double skewCount = 0;

    /**
     * Skew angle in degrees. 90 makes the correction angle (90 - skewAngle) zero, so no rotation
     * or scaling happens.
     */
    private double skewAngle = 90;

    /**
     * Passed to GetSkewBridgeNodeList in the same argument slot that the transect case fills with
     * transectNormalLength.
     */
    private double skewAzimuth = 0;

    /**
     * Passed to GetSkewBridgeNodeList in the second length slot, in the same way as skewAzimuth.
     */
    private double skewRadius = 0;

    /**
     * skewHeight moves the bridge line backward (direction b + PI) and skewOffset moves it forward
     * (direction b), where b is the line direction plus 90 degrees.
     */
    private double skewHeight = 0;
    private double skewOffset = 0;

    /**
     * Which of the four mode-3 corner points stakeAt targets: 0 L1, 1 R1, 2 R2, 3 L2. nextStake
     * and previousStake cycle it modulo 4.
     */
    private int skewBridgeIndex = 0;  //索引
    /**
     * Returns 0 when both shift distances are within 0.0001 of zero, whatever bridgeLineStakeType
     * holds. For example, skewHeight 0 and skewOffset 0.00005 give 0 even with type 3 stored.
     * Otherwise it returns the stored type.
     */
    public int getSkewMode() {
        if(Math.abs(skewHeight)<0.0001 && Math.abs(skewOffset)<0.0001)
            return 0;
        return bridgeLineStakeType;
    }


    public RoadConstructParams getConfig() {
        return config;
    }

    public double getPegCalInterval() {
        return pegCalInterval;
    }

    public double getPegOffset() {
        return pegOffset;
    }

    public double getRoadThicknessHeight() {
        return roadThicknessHeight;
    }


    /**
     * 当前放样结果
     */
    private tagStakeResult stakeResult = null;
    /**
     * stakeAt fills and reuses this one result object. It is set to null when a calculation fails,
     * and also by clearStake, resetStakeState, nextStake, previousStake and setStakeMode.
     */
    public tagStakeResult getStakeResult() {
        return stakeResult;
    }

    public double getStakeoutMileage() {
        return stakeoutMileage;
    }


    /**
     * Widens the base map bounds with a box spanning the measured point and the design point
     * (measured plus deltas). For example, target N 100, E 200 with deltas -3, +4 gives N 97..100
     * and E 200..204. With merge_bound the caller's existing values are only ever widened. Without
     * it they are replaced. When the base call fails without merge_bound, the result is false, but
     * the outputs may still receive the stake box.
     */
    @Override
    public boolean GetMapRange(double[] min_N, double[] min_E, double[] max_N, double[] max_E, boolean merge_bound) {
        boolean succ = true;
        double[] dMinN = new double[1];
        double[] dMinE = new double[1];
        double[] dMaxN = new double[1];
        double[] dMaxE = new double[1];
        if (super.GetMapRange(dMinN, dMinE, dMaxN, dMaxE, false)) {
            if (merge_bound) {
                min_N[0] = Math.min(dMinN[0], min_N[0]);
                min_E[0] = Math.min(dMinE[0], min_E[0]);
                max_N[0] = Math.max(dMaxN[0], max_N[0]);
                max_E[0] = Math.max(dMaxE[0], max_E[0]);
            } else {
                min_N[0] = dMinN[0];
                min_E[0] = dMinE[0];
                max_N[0] = dMaxN[0];
                max_E[0] = dMaxE[0];
            }
        } else {
            succ = merge_bound;
        }
        // A target whose |N| + |E| is 0.01 or less counts as no position yet, so the box is
        // skipped until stakeAt has stored a real position.
        if (stakeResult != null && Math.abs(targetNorth) + Math.abs(targetEast) > 0.01) {
            dMinN[0] = Math.min(targetNorth, targetNorth + stakeResult.getDetalN());
            dMaxN[0] = Math.max(targetNorth, targetNorth + stakeResult.getDetalN());

            dMinE[0] = Math.min(targetEast, targetEast + stakeResult.getDetalE());
            dMaxE[0] = Math.max(targetEast, targetEast + stakeResult.getDetalE());

            if (succ) {
                min_N[0] = Math.min(dMinN[0], min_N[0]);
                min_E[0] = Math.min(dMinE[0], min_E[0]);
                max_N[0] = Math.max(dMaxN[0], max_N[0]);
                max_E[0] = Math.max(dMaxE[0], max_E[0]);
            } else {
                min_N[0] = dMinN[0];
                min_E[0] = dMinE[0];
                max_N[0] = dMaxN[0];
                max_E[0] = dMaxE[0];
            }
        }

        return succ;
    }

    /**
     * In conical-slope mode the node comes from the conical-slope manager; in every other mode it
     * is the local stakeNode field.
     */
    public tagStakeNode getCurrentNode() {
        if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONICAL_SLOPE)
            return StakeOutManager.getInstance().getCurrentNode();
        return stakeNode;
    }

    /**
     * 放样时节点
     */
    private tagStakeNode stakeNode = null;

    public double getTransectNormalLength() {
        return transectNormalLength;
    }

    public boolean isAutoSelectNode() {
        return autoSelectNode;
    }

    /**
     * 最近一次放样计算的坐标
     */
    private double targetNorth = 0;
    /**
     * stakeAt records the last measured position here before anything else. resetStakeout uses it
     * to recompute after a stake change, GetMapRange uses it for bounds, and drawStakeout uses it
     * as the start of the guide line.
     */
    private double targetEast = 0;
    private double targetHeight = 0;

    /**
     * 查找距离指定坐标最近的节点
     */
    private tagStakeNode findNearestNode(double north, double east) {
        // Linear scan over all road nodes by plane distance. The strict comparison keeps the first
        // of several equally close nodes. GetRoadNodeItem overwrites the same object on each pass,
        // so the winner is fetched again at the end. With no nodes the result is null.
        tagStakeNode node = new tagStakeNode();
        int nearestIndex = -1;
        double minDistance = 1e9;
        for (int i = 0; i < GetRoadNodeCount(); i++) {
            GetRoadNodeItem(i, node);
            double distance = GeoUtils.planarDistance(node.getNorth(), node.getEast(), north, east);
            if (minDistance > distance) {
                nearestIndex = i;
                minDistance = distance;
            }
        }
        if (nearestIndex >= 0) {
            GetRoadNodeItem(nearestIndex, node);
        } else {
            node = null;
        }
        return node;
    }

    /**
     * Ordered pipeline: store the target, delegate conical slopes, pick the nearest node if
     * needed, run StakeCalculate, apply the skew-bridge shift, then set the design height and the
     * height delta. It returns null when there are no design elements, when no nearest node is
     * found, or when the calculation fails. Otherwise it returns the shared stakeResult object.
     */
    public tagStakeResult stakeAt(double north, double east, double height) {
        targetNorth = north;
        targetEast = east;
        targetHeight = height;
        tagStakeResult result = null;

        if (GetElementCount() <= 0) {
            return null;
        }
        // Conical slopes are handled entirely by the conical-slope manager. The skew shift, design
        // height and auto-zoom below do not run for them.
        if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONICAL_SLOPE) {
            result = StakeOutManager.getInstance().calculateStake(north, east, height);
            stakeResult = result;
            return result;
        }


        //如果抽中最邻近的节点
        if (autoSelectNode &&
                (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_POINT || GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT)) {
            // The nearest node becomes the stake node, and the base mode is re-targeted to its
            // mileage and offset with side 0 before calculating, so the result is measured against
            // that node.
            stakeNode = findNearestNode(north, east);
            if (stakeNode == null)
                return null;

            SetStakeMode(GetStakeMode(), stakeNode.getMileage(), 0.0, stakeNode.getOffset());
            stakeoutMileage = stakeNode.getMileage();
        }

        // The existing result object is reused, so a reference taken earlier from getStakeResult
        // sees the new values as long as the calculation succeeds.
        if (stakeResult == null)
            stakeResult = new tagStakeResult();

        // Any status other than SUCCEED discards the result, and this call returns null.
        boolean succ = (eStakeErrorType.SUCCEED == StakeCalculate(north, east, height, stakeResult));
        if (!succ)
            stakeResult = null;
        result = stakeResult;

        if (result == null)
            return result;

        //斜交桥两端或墩柱的修正
        if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE) {
            // Mode 1 adds skewOffset to the vertical distance and mode 2 subtracts skewHeight. The
            // plane deltas are then scaled by new vertical / old vertical further down. Mode 3
            // replaces the target with one corner point.
            int mode = getSkewMode();
            if (0 != mode && (Math.abs(skewHeight) > 0.0001 || Math.abs(skewOffset) > 0.0001)) {
                // The vertical distance before the shift. It becomes the divisor of the scale
                // factor. For example, vertical 2.0 with skewOffset 0.5 in mode 1 becomes 2.5, a
                // factor of 1.25.
                double detal = result.getVertical();
                if (1 == mode) {
                    result.setVertical(detal + skewOffset);
                } else if (2 == mode) {
                    result.setVertical(detal - skewHeight);
                } else if (3 == mode) {
                    // Mode 3 needs exactly two line endpoints. Otherwise detal keeps the unshifted
                    // vertical, the scale factor is 1, and the deltas stay as StakeCalculate left
                    // them.
                    VectorNodeNE vectorNodeNE = new VectorNodeNE();
                    if (GetSkewBridgeNodeList(GetTargetMileage(), skewAzimuth, skewRadius, GetOffsetAngle(), vectorNodeNE) && vectorNodeNE.size() == 2) {
                        tagNodeNE node1 = vectorNodeNE.get(0);
                        tagNodeNE node2 = vectorNodeNE.get(1);
                        if (stakeNode == null) {
                            stakeNode = new tagStakeNode();
                        }
                        double offsetMove = skewOffset;
                        double heightMove = skewHeight;
                        // Azimuth of the line from node1 to node2, measured from north with
                        // atan2(dE, dN), plus 90 degrees. Cos then gives the north component and
                        // sin the east component of a move along that perpendicular.
                        double b = Math.atan2(node2.getEast() - node1.getEast(), node2.getNorth() - node1.getNorth()) + Math.PI / 2;

                        // For a skewed crossing, the perpendicular is rotated by a = (90 -
                        // skewAngle) degrees, and both distances are divided by cos(a) so they are
                        // kept at right angles to the line. For example, skewAngle 60 gives a = 30
                        // degrees and cos 0.866, so a 1.0 shift becomes about 1.155. The cos check
                        // keeps a near-zero divisor out of the division.
                        if (skewCount != 1) {
                            double a = (90 - skewAngle) * Math.PI / 180;
                            b += a;
                            if (Math.abs(Math.cos(a)) > 1e-10) {
                                offsetMove = offsetMove / Math.cos(a);
                                heightMove = heightMove / Math.cos(a);
                            }
                        }


                        // L2 and R2 move the left (node1) and right (node2) ends forward by
                        // offsetMove. R1 and L1 move them backward (b + PI) by heightMove. The
                        // node's name and coordinates are overwritten to show which corner is
                        // active.
                        if (skewBridgeIndex == 3) {
                            stakeNode.setName("L2");
                            stakeNode.setNorth(node1.getNorth() + Math.cos(b) * offsetMove);
                            stakeNode.setEast(node1.getEast() + Math.sin(b) * offsetMove);
                        } else if (skewBridgeIndex == 2) {
                            stakeNode.setName("R2");
                            stakeNode.setNorth(node2.getNorth() + Math.cos(b) * offsetMove);
                            stakeNode.setEast(node2.getEast() + Math.sin(b) * offsetMove);
                        } else if (skewBridgeIndex == 1) {
                            stakeNode.setName("R1");
                            stakeNode.setNorth(node2.getNorth() + Math.cos(b + Math.PI) * heightMove);
                            stakeNode.setEast(node2.getEast() + Math.sin(b + Math.PI) * heightMove);
                        } else {
                            stakeNode.setName("L1");
                            stakeNode.setNorth(node1.getNorth() + Math.cos(b + Math.PI) * heightMove);
                            stakeNode.setEast(node1.getEast() + Math.sin(b + Math.PI) * heightMove);
                        }

                        // The deltas run from the measured position to the chosen corner. Setting
                        // detal to 0 then skips the rescaling step, because these deltas are
                        // already final.
                        result.setDetalN(stakeNode.getNorth() - north);
                        result.setDetalE(stakeNode.getEast() - east);
                        result.setDistance(GeoUtils.planarDistance(0, 0, result.getDetalN(), result.getDetalE()));
                        result.setAzimuth(GeoUtils.azimuth(0, 0, result.getDetalN(), result.getDetalE()));
                        detal = 0.0;
                    }
                }

                // The guard keeps a zero or near-zero original vertical out of the division. For
                // example, detalN 1.2 and detalE 1.6 with factor 1.25 become 1.5 and 2.0, giving
                // distance 2.5.
                if(Math.abs(detal) > 0.00000001) {
                    result.setDetalN(result.getDetalN() * result.getVertical() / detal);
                    result.setDetalE(result.getDetalE() * result.getVertical() / detal);
                    result.setDistance(GeoUtils.planarDistance(0, 0, result.getDetalN(), result.getDetalE()));
                    result.setAzimuth(GeoUtils.azimuth(0, 0, result.getDetalN(), result.getDetalE()));
                }
            }
        }

        //检查设计高程
        double mileage = result.getMileage();
        // The stake node's mileage and offset win over the calculated ones when a node exists.
        // This includes a mode-3 corner node, whose mileage and offset are whatever that object
        // already held.
        double offset = result.getOffset();
        if (stakeNode != null) {
            mileage = stakeNode.getMileage();
            offset = stakeNode.getOffset();
        }
        double designHgt;
        // Way mode with elevation control takes the surface height at the measured position, using
        // 1e10 when the surface returns nothing. result is pointed back at stakeResult so the
        // fields below go to the shared result. The slope and section fields are filled with 1e10.
        // Neither elevation-control branch subtracts roadThicknessHeight.
        if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_WAY && useElevationControl) {
            result = TriangleStakeManager.getInstance().calculateStake(north, east, height);
            if (result != null)
                designHgt = result.getDesignHgt();
            else
                designHgt = 1e10;
            result = stakeResult;
            result.setSlopeDistance(1e10);
            result.setSlopeBottom(1e10);
            result.setSectionLeft(1e10);
            result.setSectionRight(1e10);
        } else if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_POINT && useElevationControl) {
            // Point mode with elevation control samples the surface at the stake node's plan
            // position, not at the measured one. It falls back to 0 when there is no node or the
            // surface returns nothing.
            if (stakeNode != null) {
                result = TriangleStakeManager.getInstance().calculateStake(stakeNode.getNorth(), stakeNode.getEast(), 0);
                if (result != null)
                    designHgt = result.getDesignHgt();
                else
                    designHgt = 0;
            } else {
                designHgt = 0;
            }
            result = stakeResult;
        } else if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION || GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_WAY) {
            double[] dData = new double[4];
            designHgt = computeSlopeHeight(mileage, height, offset, dData);
            designHgt -= roadThicknessHeight;
            result.setSlopeDistance(dData[0]);
            result.setSlopeBottom(dData[1]);
            result.setSectionLeft(dData[2]);
            result.setSectionRight(dData[3]);
        } else {
            // Point mode evaluates the slope height with a measured height of 0 and discards the
            // four side values. Transect and skew-bridge modes use the vertical-section design
            // height at the mileage.
            if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_POINT) {
                designHgt = computeSlopeHeight(mileage, 0.0, offset, new double[4]);
                designHgt -= roadThicknessHeight;
            } else {
                designHgt = getVtcSectionDesignHeight(mileage);
                designHgt -= roadThicknessHeight;
            }
        }
        // detalH is design minus measured, so a positive value means the design lies above the
        // rod. For example, design 52.30 and measured 51.80 give +0.50.
        result.setDesignHgt(designHgt);
        result.setDetalH(designHgt - height);

        // With auto-zoom on, the view is fitted to the box spanning the rod and the design point
        // on each successful calculation.
        if (StakeoutRoadConfig.getInstance().isAutoZoom()) {
            double minNorth = Math.min(targetNorth, targetNorth + result.getDetalN());
            double maxNorth = Math.max(targetNorth, targetNorth + result.getDetalN());

            double minEast = Math.min(targetEast, targetEast + result.getDetalE());
            double maxEast = Math.max(targetEast, targetEast + result.getDetalE());
            ScreenTransform.getInstance().fitBounds(minNorth, maxNorth, minEast, maxEast, 0.6, false);
        }
        return result;
    }

    public void setAssistLineOffset(double assistLineOffset) {
        this.assistLineOffset = assistLineOffset;
    }

    public int getBridgeLineStakeType() {
        return bridgeLineStakeType;
    }

    public void setBridgeLineStakeType(int type) {
        this.bridgeLineStakeType = type;
    }

    public void setPegCalInterval(double pegCalInterval) {
        this.pegCalInterval = pegCalInterval;
    }

    public void setPegOffset(double pegOffset) {
        this.pegOffset = pegOffset;
    }

    public void setRoadThicknessHeight(double roadThicknessHeight) {
        this.roadThicknessHeight = roadThicknessHeight;
    }

    public void setTransectNormalLength(double transectNormalLength) {
        this.transectNormalLength = transectNormalLength;
    }

    /**
     * Goes through getStakeResult, so it follows the same field the drawing code reads.
     */
    public boolean hasStakeResult() {
        return getStakeResult() != null;
    }

    /**
     * Resets most settings to defaults, clears the stake state and the mileage bound, then reads
     * Stakeout_Roadway.cfg. It returns false when the file is missing or cannot be opened, leaving
     * the defaults in place. pegOffset, autoSelectNode, elevationControlFile and the construction
     * parameters are not reset, so they keep their earlier values unless the file supplies them.
     */
    public boolean loadConfig() {
        pegCalInterval = 50;
        transectNormalLength = 25;
        stakeoutMileage = 0;
        assistLineOffset = 0;
        roadThicknessHeight = 0;
        useElevationControl = false;
        SetMileageBound(false, 0, 100);
        resetStakeState();

        //复位偏移设置
        skewCount =  0;
        skewAngle = 90;
        bridgeLineStakeType = 0;
        skewAzimuth = 0;
        skewRadius = 0;
        skewHeight = 0;
        skewOffset = 0;

        String dir = ProjectManager.getInstance().getProjectConfigDir();
        String pathBridge = dir + "/Stakeout_Roadway.cfg";
        File file = new File(pathBridge);
        if (!file.exists()) {
            return false;
        }

        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (is == null)
            return false;


        double mileageMin = 0, mileageMax = 0;
        boolean useMileageBound = false;
        try {
            //Xml特有的设置输入的内容
            parser.setInput(is, "UTF-8");
            //获取解析的事件
            int eventType = parser.getEventType();
            // startTag is not cleared at END_TAG. A text event after a closing tag therefore
            // re-enters the branch for the last opened tag. Skipping a bare newline keeps text at
            // that tag's value, so the value is simply applied again.
            String text = "";
            String startTag = "";
            //当不是文档结束的时候
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        //check the Start tag
                        startTag = parser.getName();
                        text = "";
                        break;
                    case XmlPullParser.TEXT:
                        if (!parser.getText().equals("\n"))
                            text = parser.getText();
                        // Each value takes effect as soon as its tag is read. PegCalculateMode
                        // goes straight to the base class through SetMakeType. A tag name without
                        // a branch here, such as Ver, is ignored.
                        if (startTag.equals("PegCalculateMode"))
                            SetMakeType(eMakeType.swigToEnum(GeoUtils.parseIntSafe(text)));
                        else if (startTag.equals("PegCalInterval"))
                            pegCalInterval = GeoUtils.parseDoubleSafe(text);
                        else if (startTag.equals("PegOffset"))
                            pegOffset = GeoUtils.parseDoubleSafe(text);
                        else if (startTag.equals("TransectNormalLength"))
                            transectNormalLength = GeoUtils.parseDoubleSafe(text);
                        else if (startTag.equals("AutoSelectedStakeoutNode"))
                            autoSelectNode = GeoUtils.parseIntSafe(text) == 1;
                        else if (startTag.equals("StakeoutMileage"))
                            stakeoutMileage = GeoUtils.parseDoubleSafe(text);
                        else if (startTag.equals("AssistLineOffset"))
                            assistLineOffset = GeoUtils.parseDoubleSafe(text);
                        else if (startTag.equals("RoadThicknessHeight"))
                            roadThicknessHeight = GeoUtils.parseDoubleSafe(text);
                        else if (startTag.equals("BridgeLineStakeType"))
                            bridgeLineStakeType = GeoUtils.parseIntSafe(text);
                        else if (startTag.equals("UseMileageBound"))
                            useMileageBound = GeoUtils.parseIntSafe(text) == 1;
                        else if (startTag.equals("UseMinMileage"))
                            mileageMin = GeoUtils.parseDoubleSafe(text);
                        else if (startTag.equals("UseMaxMileage"))
                            mileageMax = GeoUtils.parseDoubleSafe(text);
                        else if (startTag.equals("UsedElevationControl"))
                            useElevationControl = GeoUtils.parseIntSafe(text) == 1;
                        else if (startTag.equals("ElevationControlFile"))
                            elevationControlFile = text;
                        else if (startTag.equals("RoadConstructRoadWidth"))
                            config.roadWidth = GeoUtils.parseDoubleSafe(text);
                        else if (startTag.equals("RoadConstructLeftShoulderWidth"))
                            config.leftShoulderWidth = GeoUtils.parseDoubleSafe(text);
                        else if (startTag.equals("RoadConstructRightShoulderWidth"))
                            config.rightShoulderWidth = GeoUtils.parseDoubleSafe(text);
                        else if (startTag.equals("RoadConstructLeftSlope"))
                            config.leftSlope = GeoUtils.parseDoubleSafe(text);
                        else if (startTag.equals("RoadConstructRightSlope"))
                            config.rightSlope = GeoUtils.parseDoubleSafe(text);
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Parse errors are only printed, so whatever was read before the error stays applied and
        // the method still returns true.
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The three mileage-bound tags arrive separately, so the bound is applied once after the
        // whole file has been read.
        SetMileageBound(useMileageBound, mileageMin, mileageMax);
        return true;
    }

    /**
     * Drops only the result and the node. The last target position and the base-class stake state
     * stay, unlike resetStakeState, which also calls reset().
     */
    public void clearStake() {
        stakeResult = null;
        stakeNode = null;
    }

    /**
     * Deletes and rewrites Stakeout_Roadway.cfg as HEAD / Stakeout_RoadwayConfig / StakeoutSetting
     * with one element per setting. The element names must match the branches in loadConfig for a
     * value to round-trip. A toast with the file path is shown only after the stream has been
     * flushed and closed.
     */
    public boolean saveConfig() {
        String dir = ProjectManager.getInstance().getProjectConfigDir();

        String pathBridge = dir + "/Stakeout_Roadway.cfg";

        File file = new File(pathBridge);
        if (file.exists()) {
            file.delete();
        }
        FileWriter os = null;
        try {
            file.createNewFile();
            XmlSerializer serializer = Xml.newSerializer();
            XmlLineWriter writer = new XmlLineWriter(serializer);
            os = new FileWriter(file);
            serializer.setOutput(os);
            writer.startDocument("UTF-8");
            writer.startTag("HEAD");

            writer.startTag("Stakeout_RoadwayConfig");

            writer.writeElement("Ver", "1.0.1.1");

            writer.startTag("StakeoutSetting");


            writer.writeElement("PegCalculateMode", String.valueOf(GetMakeType().swigValue()));
            writer.writeElement("PegCalInterval",String.valueOf(pegCalInterval));
            writer.writeElement("PegOffset",String.valueOf(pegOffset));
            writer.writeElement("AutoSelectedStakeoutNode",autoSelectNode?"1":"0");
            writer.writeElement("TransectNormalLength",String.valueOf(transectNormalLength));
            writer.writeElement("StakeoutMileage",String.valueOf(stakeoutMileage));
            writer.writeElement("AssistLineOffset",String.valueOf(assistLineOffset));
            writer.writeElement("RoadThicknessHeight",String.valueOf(roadThicknessHeight));


            double[] min_mileage = new double[1];
            double[] max_mileage = new double[1];
            // GetMileageBound reports whether the bound is enabled and fills the two limits.
            // loadConfig reads them back into SetMileageBound.
            writer.writeElement("UseMileageBound",GetMileageBound(min_mileage, max_mileage)?"1":"0");
            writer.writeElement("UseMinMileage",String.valueOf(min_mileage[0]));
            writer.writeElement("UseMaxMileage",String.valueOf(max_mileage[0]));

            writer.writeElement("BridgeLineStakeType",String.valueOf(bridgeLineStakeType));
            writer.writeElement("RoadConstructRoadWidth", String.valueOf(config.roadWidth));
            writer.writeElement("RoadConstructLeftShoulderWidth", String.valueOf(config.leftShoulderWidth));
            writer.writeElement("RoadConstructRightShoulderWidth", String.valueOf(config.rightShoulderWidth));
            writer.writeElement("RoadConstructLeftSlope", String.valueOf(config.leftSlope));
            writer.writeElement("RoadConstructRightSlope", String.valueOf(config.rightSlope));
            writer.writeElement("UsedElevationControl",useElevationControl?"1":"0");
            writer.writeElement("ElevationControlFile",elevationControlFile);

            writer.endTag("StakeoutSetting");

            writer.endTag("Stakeout_RoadwayConfig");

            writer.endTag("HEAD");
            serializer.endDocument();
            serializer.flush();
            os.close();

            AppUtils.showToast(file.getPath());
        } catch (IOException e) {
            return true;
        } finally {
            // Closes the writer on the exception path as well; on success it has already been
            // closed above.
            FileUtils.closeQuietly(os);
        }


        return true;
    }

    /**
     * In skew-bridge mode with mode 3 this cycles the corner 0 to 1 to 2 to 3 to 0; otherwise it
     * applies the next bridge library row. Way mode is left unchanged. Other modes either step to
     * the next node by index, staying on the last node, or search from stakeoutMileage when no
     * indexed node is selected. Then the result is cleared, the base mode is re-targeted with side
     * 90, and resetStakeout runs.
     */
    public void nextStake() {
        //桥梁下一个
        if (eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE == GetStakeMode()) {
            if (getSkewMode() == 3) {
                skewBridgeIndex++;
                skewBridgeIndex %= 4;
            } else {
                selectSkewBridgeNode(currentIndex + 1);
            }
            return;
        }

        if (eRoadStakeMode.ROAD_STAKE_TYPE_WAY != GetStakeMode()) {
            if (stakeNode == null || stakeNode.getIndex() < 0) {
                stakeNode = new tagStakeNode();
                // The search direction follows the base broken-chain flag. The after-mileage case
                // scans from the end for the last node below stakeoutMileage - 0.01 and takes the
                // node after it. The normal case takes the first node above stakeoutMileage +
                // 0.01.
                if (isUseBrokenChainAfterMileage()) {
                    for (int i = GetRoadNodeCount() - 1; i >= 0; i--) {
                        GetRoadNodeItem(i, stakeNode);
                        if (stakeoutMileage - 0.01 > stakeNode.getMileage()) {
                            if (i < GetRoadNodeCount() - 1)
                                GetRoadNodeItem(i + 1, stakeNode);
                            break;
                        }
                    }
                } else {
                    // For example, nodes at 0, 20 and 40 with stakeoutMileage 20 stop at 40. With
                    // stakeoutMileage 50 no node is larger, so the loop ends on the last node, 40.
                    for (int i = 0; i < GetRoadNodeCount(); i++) {
                        GetRoadNodeItem(i, stakeNode);
                        if (stakeoutMileage + 0.01 < stakeNode.getMileage())
                            break;
                    }
                }
            } else {
                if (stakeNode.getIndex() < GetRoadNodeCount() - 1) {
                    GetRoadNodeItem(stakeNode.getIndex() + 1, stakeNode);
                }
            }

            stakeResult = null;
            // The broken-chain flag is copied from the chosen node so that later mileage searches
            // use the same side of the chain.
            setUseBrokenChainAfterMileage(stakeNode.getAfterMileage());
            SetStakeMode(GetStakeMode(), stakeNode.getMileage(), 90, stakeNode.getOffset());
            stakeoutMileage = stakeNode.getMileage();

            //手工换桩重置所有状态
            resetStakeout();
        }
    }

    /**
     * 重置所有状态
     */
    private void resetStakeout() {
        // speakState 100 matches none of the prompt states, so every prompt can be spoken again.
        // The new stake mileage is saved, the map is centred on the node when auto-zoom is on, and
        // the result is recomputed from the last measured position if one exists.
        speakState = 100;

        saveConfig();

        if (stakeNode != null) {
            if (StakeoutRoadConfig.getInstance().isAutoZoom()) {
                xyhCoord dPos = new xyhCoord();
                dPos.setDx(stakeNode.getNorth());
                dPos.setDy(stakeNode.getEast());
                ScreenTransform.getInstance().centerOn(dPos, true);
            }
            if (Math.abs(targetNorth) + Math.abs(targetEast) > 0.0001) {
                stakeAt(targetNorth,targetEast,targetHeight);
            }
        }
    }

    /**
     * Mirrors nextStake with the search turned round. Skew mode 3 steps the corner back with wrap
     * 0 to 3, and other bridge modes apply the previous library row. Node modes step back by
     * index, but at index 0 or with no node they search again from stakeoutMileage.
     */
    public void previousStake() {
        //桥梁上一个
        if (eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE == GetStakeMode()) {
            if (getSkewMode() == 3) {
                skewBridgeIndex--;
                skewBridgeIndex = skewBridgeIndex < 0 ? 3 : skewBridgeIndex;
            } else {
                selectSkewBridgeNode(currentIndex - 1);
            }
            return;
        }

        if (eRoadStakeMode.ROAD_STAKE_TYPE_WAY != GetStakeMode()) {
            if (stakeNode == null || stakeNode.getIndex() <= 0) {
                stakeNode = new tagStakeNode();
                if (isUseBrokenChainAfterMileage()) {
                    for (int i = GetRoadNodeCount() - 1; i >= 0; i--) {
                        GetRoadNodeItem(i, stakeNode);
                        if (stakeoutMileage - 0.01 > stakeNode.getMileage()) {
                            break;
                        }
                    }
                } else {
                    // The normal case finds the first node above stakeoutMileage + 0.01 and takes
                    // the one before it. If that first node is already index 0, index 0 is kept.
                    // If no node is larger, the loop ends on the last node.
                    for (int i = 0; i < GetRoadNodeCount(); i++) {
                        GetRoadNodeItem(i, stakeNode);
                        if (stakeoutMileage + 0.01 < stakeNode.getMileage()) {
                            if (i > 0)
                                GetRoadNodeItem(i - 1, stakeNode);
                            break;
                        }
                    }
                }
            } else {
                if (stakeNode.getIndex() > 0) {
                    GetRoadNodeItem(stakeNode.getIndex() - 1, stakeNode);
                }
            }

            stakeResult = null;
            setUseBrokenChainAfterMileage(stakeNode.getAfterMileage());
            SetStakeMode(GetStakeMode(), stakeNode.getMileage(), 90, stakeNode.getOffset());
            stakeoutMileage = stakeNode.getMileage();

            //手工换桩重置所有状态
            resetStakeout();
        }
    }

    /**
     * Clears the base-class stake state through reset() as well as the local result and node.
     * loadConfig relies on this to start from a clean session.
     */
    public void resetStakeState() {
        reset();
        stakeResult = null;
        stakeNode = null;
    }

    public double getAssistLineOffset() {
        return assistLineOffset;
    }

    /**
     * 选中桥梁结构中某个导线点， 将修改当前放样模式中的设置
     *
     * @param idx 0开始的索引
     */
    public boolean selectSkewBridgeNode(int idx) {
        // Only an index inside the bridge library has any effect. The row's mileage goes in as the
        // mileage, its elevation as the side argument, and the mean of its radius and azimuth as
        // the offset. The row's fields are then copied into the skew settings, and the active
        // corner goes back to L1.
        if (idx >= 0 && idx < BridgeHdmLibrary.getInstance().size()) {
            RoadPointData roadNode = BridgeHdmLibrary.getInstance().get(idx);


            setStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE, roadNode.mileage, roadNode.elevation, (roadNode.radius + roadNode.azimuth) / 2);

            skewAzimuth = roadNode.azimuth;
            skewRadius = roadNode.radius;
            skewHeight = roadNode.height;
            skewOffset = roadNode.offset;
            skewAngle = roadNode.elevation;
            skewCount = roadNode.count;
            skewBridgeIndex = 0;

            currentIndex = idx;
        }
        return false;
    }


    /**
     * 当前单点放样的桩，从放样库中抽取
     */
    private tagStakeNode findNodeByMileage(double mileage, double offset) {
        // Looks for an existing node within 0.01 of both mileage and offset. In the normal case
        // each node's mileage is first converted when the node is flagged as after the broken
        // chain. The scan stops at the first larger mileage and records that index as the insert
        // position. With autoSelectNode off and no match, a node is computed at 90 degrees, typed
        // NODE_TYPE_NONE, and inserted there. For example, with nodes 0, 20 and 40, mileage 25
        // gives insert index 2.
        tagStakeNode node = new tagStakeNode();
        int idx = -1;
        if (isUseBrokenChainAfterMileage()) {
            for (int i = GetRoadNodeCount() - 1; i >= 0; i--) {
                GetRoadNodeItem(i, node);
                if (Math.abs(mileage - node.getMileage()) < 0.01 && Math.abs(offset - node.getOffset()) < 0.01) {
                    return node;
                }
                if (mileage - 0.01 > node.getMileage()) {
                    idx=i+1;
                    break;
                }
            }
        } else {
            for (int i = 0; i < GetRoadNodeCount(); i++) {
                GetRoadNodeItem(i, node);

                double nodeMileage = node.getMileage();
                if (node.getAfterMileage())
                    nodeMileage = getAfterMileage(node.getMileage());

                if (Math.abs(mileage - nodeMileage) < 0.01 && Math.abs(offset - node.getOffset()) < 0.01) {
                    return node;
                }
                if (mileage + 0.01 < nodeMileage) {
                    idx=i;
                    break;
                }
            }
        }

        // With autoSelectNode on, a mileage without a matching node returns null and nothing is
        // added to the node list.
        if (!isAutoSelectNode()) {
            if (GetNodeformMileage(mileage, offset, 90, node)) {
                node.setType(tagStakeNode.eStakeNodeType.NODE_TYPE_NONE);
                node.setIndex(idx);
                AddRoadNodeItem(node, idx);
                return node;
            }
        }
        return null;
    }
    public void setStakeoutMileage(double stakeoutMileage) {
        this.stakeoutMileage = stakeoutMileage;
    }

    private void drawTransectLines(Canvas canvas) {
        double promptRange = StakeoutRoadConfig.getInstance().getPromptRange();
        if (promptRange < 0.01)
            return;

        Paint paint = new Paint();
        paint.setColor(Color.rgb(0, 158, 219));
        paint.setAntiAlias(true);

        VectorNodeNE nodeNES = new VectorNodeNE();
        if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE) {
            if (GetSkewBridgeNodeList(GetTargetMileage(), skewAzimuth, skewRadius, GetOffsetAngle(), nodeNES)) {
                // Skew modes 1 and 2 move both endpoints onto the shifted line: forward by
                // offsetMove for mode 1, backward by heightMove for mode 2. Mode 0 and mode 3 keep
                // the unshifted line. The direction and distance correction is the same one used
                // in stakeAt.
                if (getSkewMode() == 1 || getSkewMode() == 2) {
                    double offsetMove = skewOffset;
                    double heightMove = skewHeight;
                    double b = Math.atan2(nodeNES.get(1).getEast() - nodeNES.get(0).getEast(), nodeNES.get(1).getNorth() - nodeNES.get(0).getNorth()) + Math.PI / 2;

                    if (skewCount != 1) {
                        double a = (90 - skewAngle) * Math.PI / 180;
                        b += a;
                        if (Math.abs(Math.cos(a)) > 1e-10) {
                            offsetMove = offsetMove / Math.cos(a);
                            heightMove = heightMove / Math.cos(a);
                        }
                    }

                    //平移桩点
                    if (getSkewMode() == 1) {
                        for (int j = 0; j < nodeNES.size(); j++) {
                            tagNodeNE node = nodeNES.get(j);
                            node.setNorth(node.getNorth() + Math.cos(b) * offsetMove);
                            node.setEast(node.getEast() + Math.sin(b) * offsetMove);
                        }
                    } else if (getSkewMode() == 2) {
                        for (int j = 0; j < nodeNES.size(); j++) {
                            tagNodeNE node = nodeNES.get(j);
                            node.setNorth(node.getNorth() + Math.cos(b + Math.PI) * heightMove);
                            node.setEast(node.getEast() + Math.sin(b + Math.PI) * heightMove);
                        }
                    }
                }
            } else {
                return;
            }
        } else {
            if (!GetSkewBridgeNodeList(GetTargetMileage(), transectNormalLength, transectNormalLength, GetOffsetAngle(), nodeNES))
                return;
        }
        tagNodeNE node1 = nodeNES.get(0);
        tagNodeNE node2 = nodeNES.get(1);

        //获取首末桩线段方向
        double azimuth = Math.atan2(node2.getEast() - node1.getEast(), node2.getNorth() - node1.getNorth());
        double azimuthLeft = azimuth - Math.PI / 2;
        double azimuthRight = azimuth + Math.PI / 2;

        Point pt1 = new Point();
        Point pt2 = new Point();

        //绘制左侧提示线
        for (int i = 0; i < 3; i++) {
            double north1 = node1.getNorth() + Math.cos(azimuthLeft) * promptRange * (i + 1);
            double east1 = node1.getEast() + Math.sin(azimuthLeft) * promptRange * (i + 1);
            double north2 = node2.getNorth() + Math.cos(azimuthLeft) * promptRange * (i + 1);
            double east2 = node2.getEast() + Math.sin(azimuthLeft) * promptRange * (i + 1);

            pt1 = ScreenTransform.getInstance().toPoint(north1, east1);
            pt2 = ScreenTransform.getInstance().toPoint(north2, east2);

            canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, paint);

            //绘制右侧提示线
            north1 = node1.getNorth() + Math.cos(azimuthRight) * promptRange * (i + 1);
            east1 = node1.getEast() + Math.sin(azimuthRight) * promptRange * (i + 1);
            north2 = node2.getNorth() + Math.cos(azimuthRight) * promptRange * (i + 1);
            east2 = node2.getEast() + promptRange * (i + 1) * Math.sin(azimuthRight);

            pt1 = ScreenTransform.getInstance().toPoint(north1, east1);
            pt2 = ScreenTransform.getInstance().toPoint(north2, east2);

            canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, paint);
        }
    }

    public void setAutoSelectNode(boolean autoSelectNode) {
        this.autoSelectNode = autoSelectNode;
    }

    public void setConfig(RoadConstructParams config) {
        this.config = config;
    }

    public void setStakeMode(eRoadStakeMode mode, double mileage, double side, double offset) {
        // Construction mode with no left sections, no right sections and no slopes falls back to
        // way mode. If way mode is already active, the call ends there and nothing is reset.
        if (eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION == mode && this.leftSections.size() <= 0 && this.rightSections.size() <= 0 && this.getSlopeCount() <= 0) {
            mode = eRoadStakeMode.ROAD_STAKE_TYPE_WAY;
            if (GetStakeMode() == mode)
                return;
        }
        SetStakeMode(mode, mileage, side, offset);

        //清除偏差语音显示
        speakState = 100;
        // Skew-bridge and conical-slope modes pass the original offset to the base class but look
        // up the stake node with offset 0.
        if (mode == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE || mode == eRoadStakeMode.ROAD_STAKE_TYPE_CONICAL_SLOPE)
            offset = 0;
        // Way and construction modes follow the position continuously, so they drop the node.
        // Every other mode records the mileage, finds or inserts a node and recomputes through
        // resetStakeout.
        switch (mode) {
            case  ROAD_STAKE_TYPE_WAY:
            case ROAD_STAKE_TYPE_CONSTRUCTION:
                stakeNode = null;
                break;
            default:
                stakeoutMileage = mileage;

                stakeNode = findNodeByMileage(mileage, offset);
                resetStakeout();
                break;
        }
        // Cleared after any recomputation in resetStakeout, so the first result in the new mode
        // comes from the next stakeAt call. The section view is also dropped so it is rebuilt
        // around the new mileage.
        stakeResult = null;
        mapView = null;
    }


    /**
     * 取得指定断面里程位置的边坡坡脚点
     *
     * @param mileage   指定里程
     * @param offset    放样偏移
     */
    public ArrayList<tagStakeNode> getConstructionNodes(double mileage, double offset) {
        // Returns up to two slope-toe nodes, each pushed out by the road width, the shoulder and
        // |offset / slope|. For example, road width 7.5, shoulder 0.75, slope 1.5 and offset 3
        // give 7.5 + 0.75 + 2 = 10.25, so the left node is at -10.25. A side whose slope is within
        // 0.0001 of zero is skipped, which keeps the division safe from a zero divisor. A road
        // width below 0.0001 gives an empty list.
        ArrayList<tagStakeNode> constrNodes = new ArrayList<>();
        if (config.roadWidth < 0.0001) {
            return constrNodes;
        }

        //左侧边坡
        if (Math.abs(config.leftSlope) > 0.0001) {
            tagStakeNode node = new tagStakeNode();
            GetNodeformMileage(mileage, -(config.roadWidth + config.leftShoulderWidth + Math.abs(offset / config.leftSlope)), 90.0, node);
            node.setName(StringFormatter.format("%.2f_Left", mileage));
            constrNodes.add(node);
        }
        //右侧边坡
        if (Math.abs(config.rightSlope) > 0.0001) {
            tagStakeNode node = new tagStakeNode();
            double offs = config.roadWidth + config.rightShoulderWidth;
            GetNodeformMileage(mileage, offs + Math.abs(offset / config.rightSlope), 90.0, node);
            node.setName(StringFormatter.format("%.2f_Right", mileage));
            constrNodes.add(node);
        }

        return constrNodes;
    }

    public void panMap(float xDpi, float yDpi) {
        if (mapView != null)
            mapView.panBy(xDpi, yDpi);
    }

    /**
     * Remembers the last voice prompt so that it is spoken only once: 100 after a reset, 0 for
     * leaving the prompt area, 1 to 3 for the distance bands, 40 to 47 for relative directions and
     * 50 to 57 for compass directions.
     */
    private int speakState = 100;

    /**
     * Returns false outside construction mode and true otherwise. It draws nothing when there is
     * no result or the result offset is 1e9 or more. The view is centred once per mapView at
     * (design height, 0), while the scale is copied from the main map on every call.
     */
    public boolean drawConstructionOverlay(Canvas canvas) {
        if (GetStakeMode() != eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION)
            return false;
        if (stakeResult == null || stakeResult.getOffset() >= 1e9)
            return true;

        if (mapView == null) {
            mapView = new ScreenTransform();
            mapView.setBounds(canvas.getClipBounds());
            xyhCoord center = mapView.getCenter();

            //调整地图位置
            center.setDx(getVtcSectionDesignHeight(stakeResult.getMileage()));
            center.setDy(0);
            mapView.setCenter(center);
        }

        double scale = ScreenTransform.getInstance().getScale();

        mapView.setScale(scale);


        ArrayList<MileageOffset> leftPoints = new ArrayList<>();
        ArrayList<MileageOffset> rightPoints = new ArrayList<>();
        ArrayList<MileageOffset> roadPoints = new ArrayList<>();

        // Each MileageOffset contributes its offset field as the first world coordinate and its
        // mileage field as the second. This is the same order as the centre (design height, 0) and
        // the measured point (measured height, offset) drawn below.
        if (buildStakeoutPoints(stakeResult.getMileage(), leftPoints, rightPoints, roadPoints)) {
            // Text size scales with canvas width. For example, 1080 px gives a unit of 4.5 and
            // text size 36.
            float fontSize = (float) (canvas.getWidth() / 240.0);
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setTextSize(fontSize * 8);

            if (rightPoints.size() >= 2) {
                paint.setColor(Color.RED);
                double[] dPoints = new double[rightPoints.size() * 2];
                for (int j = 0, k = 0; j < rightPoints.size(); j++) {
                    MileageOffset point = rightPoints.get(j);
                    dPoints[k++] = point.offset;
                    dPoints[k++] = point.mileage;
                }
                float[] fPoints = mapView.toScreenPoints(dPoints);

                for (int j = 2; j < fPoints.length; j += 2) {
                    canvas.drawLine(fPoints[j - 2], fPoints[j - 1], fPoints[j], fPoints[j + 1], paint);
                }
                paint.setColor(Color.BLUE);
                for (int k = 0; k < rightPoints.size(); k++) {
                    // Points whose mileage field is within 0.0001 of zero are still part of the
                    // polyline, but get no marker or label.
                    if (Math.abs(rightPoints.get(k).mileage) < 0.0001)
                        continue;
                    canvas.drawCircle(fPoints[k * 2 + 0], fPoints[k * 2 + 1], 2, paint);
                    canvas.drawText(StringFormatter.format("%.2f", rightPoints.get(k).mileage), fPoints[k * 2 + 0] + fontSize, fPoints[k * 2 + 1], paint);
                }
            }

            if (leftPoints.size() >= 2) {
                paint.setColor(Color.RED);
                double[] dPoints = new double[leftPoints.size() * 2];
                for (int j = 0, k = 0; j < leftPoints.size(); j++) {
                    MileageOffset point = leftPoints.get(j);
                    dPoints[k++] = point.offset;
                    dPoints[k++] = point.mileage;
                }
                float[] fPoints = mapView.toScreenPoints(dPoints);

                for (int j = 2; j < fPoints.length; j += 2) {
                    canvas.drawLine(fPoints[j - 2], fPoints[j - 1], fPoints[j], fPoints[j + 1], paint);
                }
                paint.setColor(Color.BLUE);

                for (int k = 0; k < leftPoints.size(); k++) {
                    if (Math.abs(leftPoints.get(k).mileage) < 0.0001)
                        continue;

                    canvas.drawCircle(fPoints[k * 2 + 0], fPoints[k * 2 + 1], 2, paint);
                    canvas.drawText(StringFormatter.format("%.2f", leftPoints.get(k).mileage), fPoints[k * 2 + 0] + fontSize, fPoints[k * 2 + 1], paint);
                }
            }
            if (roadPoints.size() >= 2) {
                paint.setColor(Color.RED);
                double[] dPoints = new double[roadPoints.size() * 2];
                for (int j = 0, k = 0; j < roadPoints.size(); j++) {
                    MileageOffset point = roadPoints.get(j);
                    dPoints[k++] = point.offset;
                    dPoints[k++] = point.mileage;
                }
                float[] fPoints = mapView.toScreenPoints(dPoints);

                for (int j = 2; j < fPoints.length; j += 2) {
                    canvas.drawLine(fPoints[j - 2], fPoints[j - 1], fPoints[j], fPoints[j + 1], paint);
                }
                paint.setColor(Color.BLUE);
                for (int k = 0; k < roadPoints.size(); k++) {
                    if (Math.abs(roadPoints.get(k).mileage) < 0.0001)
                        continue;

                    canvas.drawCircle(fPoints[k * 2 + 0], fPoints[k * 2 + 1], 2, paint);
                    canvas.drawText(StringFormatter.format("%.2f", roadPoints.get(k).mileage), fPoints[k * 2 + 0] + fontSize, fPoints[k * 2 + 1], paint);
                }
            }

            double[] dPoint = new double[2];
            paint.setColor(Color.BLACK);
            ArrayList<tagNodeText> points = buildTextNodes(stakeResult.getMileage());
            for (int j = 0; j < points.size(); j++) {
                tagNodeText point = points.get(j);
                dPoint[0] = point.getNorth();
                dPoint[1] = point.getEast();

                float[] fPoint = mapView.toScreenPoints(dPoint);


                // 绘制断面里程
                canvas.drawText(point.getName(), fPoint[0] - (fontSize * 4), fPoint[1] + fontSize, paint);
            }

            //绘制当前断面中心点及里程
            dPoint[0] = getVtcSectionDesignHeight(stakeResult.getMileage());
            // Red dot and formatted mileage at the section centre, the same point the view was
            // centred on.
            dPoint[1] = 0;

            float point[] = mapView.toScreenPoints(dPoint);
            paint.setColor(Color.RED);
            canvas.drawCircle(point[0], point[1], 2, paint);
            canvas.drawText(SystemConfig.getInstance().getMileageType().format(stakeResult.getMileage()), point[0] - (fontSize * 6), point[1] - (fontSize * 3), paint);


            // The magenta segment runs from the measured height (design height minus detalH) to
            // the design height at the measured offset. Red circles mark the measured end, and the
            // larger one has a radius of five text units.
            Point viewPt = mapView.toPoint(stakeResult.getDesignHgt() - stakeResult.getDetalH(), stakeResult.getOffset());
            Point viewPt2 = mapView.toPoint(stakeResult.getDesignHgt(), stakeResult.getOffset());

            paint.setColor(Color.rgb(255, 0, 255));
            canvas.drawLine(viewPt.x, viewPt.y, viewPt2.x, viewPt2.y, paint);

            paint.setColor(Color.RED);
            canvas.drawCircle(viewPt.x, viewPt.y, 2, paint);
            canvas.drawCircle(viewPt.x, viewPt.y, fontSize * 5, paint);
        }
        return true;
    }

    /**
     * 绘制放样视图
     */
    public void drawStakeout(Canvas canvas, xyhCoord drawPos, double azimuth) {
        // Draws in layers: the helper offset line, the alignment, node labels, the transect or
        // bridge lines, the elevation-control triangles, the current node, and then the flag,
        // guide line and distance prompts. Conical slopes return early after the alignment,
        // because their drawing is delegated to the conical-slope manager.
        if (GetElementCount() < 0)
            return;

        ScreenTransform transform = ScreenTransform.getInstance();

        float fontSize = (float) (canvas.getWidth() / 240.0);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(fontSize * 8);

        // Converts the visible clip rectangle into world min/max north and east, so the library
        // returns only geometry inside the view.
        double[] dScreenBounds = transform.toWorldBounds(canvas.getClipBounds());
        tagRect bounds = new tagRect();
        bounds.setDMinN(dScreenBounds[0]);
        bounds.setDMinE(dScreenBounds[1]);
        bounds.setDMaxN(dScreenBounds[2]);
        bounds.setDMaxE(dScreenBounds[3]);

        VectorNodeNE nodeNE = new VectorNodeNE();
        //绘制辅助平面线
        if (Math.abs(assistLineOffset) > 0.01 &&
                (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_POINT || GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_WAY)) {
            // The last argument is 5 screen pixels converted to a world length.
            GetAssistRoadNodeList(bounds, assistLineOffset, transform.toWorldLength(5), nodeNE);

            if (nodeNE.size() > 0) {
                paint.setColor(Color.GRAY);
                double[] dPoints = new double[(int) nodeNE.size() * 2];
                int k = 0;
                for (int i = 0; i < nodeNE.size(); i++) {
                    tagNodeNE node = nodeNE.get(i);
                    dPoints[k++] = node.getNorth();
                    dPoints[k++] = node.getEast();
                }

                float[] fPoints = transform.toScreenPoints(dPoints);

                for (int i = 2; i < fPoints.length; i += 2) {
                    canvas.drawLine(fPoints[i - 2], fPoints[i - 1], fPoints[i], fPoints[i + 1], paint);
                }
            }
        }
        GetNodeList(bounds, transform.toWorldLength(5), nodeNE);
        if (nodeNE.size() > 0) {
            if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_WAY) {
                paint.setColor(Color.RED);
            } else {
                // The alignment is red in way mode. In the other modes it uses the colour returned
                // by toggleBackgroundColor.
                paint.setColor(SystemConfig.getInstance().toggleBackgroundColor());
            }

            double[] dPoints = new double[(int) nodeNE.size() * 2];
            int k = 0;
            for (int i = 0; i < nodeNE.size(); i++) {
                tagNodeNE node = nodeNE.get(i);
                dPoints[k++] = node.getNorth();
                dPoints[k++] = node.getEast();

            }

            float[] fPoints = transform.toScreenPoints(dPoints);

            for (int i = 2; i < fPoints.length; i += 2) {
                canvas.drawLine(fPoints[i - 2], fPoints[i - 1], fPoints[i], fPoints[i + 1], paint);
            }
        }

        //圆锥面放样
        if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONICAL_SLOPE) {
            // The conical-slope manager draws using the current GNSS position rather than the
            // drawPos argument.
            StakeOutManager.getInstance().draw(canvas, GnssPositionManager.getInstance().getXyh(), azimuth);
            return;
        }


        paint.setColor(Color.RED);

        double[] dPoint = new double[2];
        VectorNodeText nodeTextList = new VectorNodeText();
        GetNodeTextList(nodeTextList, StakeoutRoadConfig.getInstance().isDisplayKeyPoint(), StakeoutRoadConfig.getInstance().isDisplayCalculatePoint(), false);
        for (int i = 0; i < (int) nodeTextList.size(); i++) {

            tagNodeText text = nodeTextList.get(i);
            //排除当前找出的节点
            if (stakeNode != null && stakeNode.getName().compareTo(text.getName()) == 0)
                continue;
            dPoint[0] = text.getNorth();
            dPoint[1] = text.getEast();

            float[] fPoint = transform.toScreenPoints(dPoint);

            canvas.drawCircle(fPoint[0], fPoint[1], 2, paint);
            String title = StringFormatter.format("%s", text.getName());
            // The first label in the list gets the start mileage appended. If that entry is the
            // skipped current node, no label gets it.
            if (i == 0)
                title += SystemConfig.getInstance().getMileageType().format(GetStartMileage());

            canvas.drawText(title, fPoint[0] + fontSize * 2, fPoint[1] + fontSize * 2, paint);
        }

        //绘制横断面时
        if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT || GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE) {
            //获取横断面线
            if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE) {
                // Skew-bridge mode asks for the bridge line with the skew lengths; transect mode
                // uses transectNormalLength on both sides.
                GetSkewBridgeNodeList(GetTargetMileage(), skewAzimuth, skewRadius, GetOffsetAngle(), nodeNE);
            } else {
                GetSkewBridgeNodeList(GetTargetMileage(), transectNormalLength, transectNormalLength, GetOffsetAngle(), nodeNE);
            }

            double[] dPoints = new double[(int) nodeNE.size() * 2];

            float[] fPoints = null;
            //绘制斜交
            if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE && (Math.abs(skewHeight) > 0.0001 || Math.abs(skewOffset) > 0.0001) && nodeNE.size() == 2) {
                //绘制蓝色部分
                paint.setColor(Color.BLUE);

                // Both shifted lines are built with the same direction and cos(a) correction as in
                // stakeAt. The pair that the active mode does not target is drawn with blue
                // markers. In mode 1 the forward L2/R2 points, and in mode 2 the backward L1/R1
                // points, get larger red markers. Otherwise all four corners are blue.
                double offsetMove = skewOffset;
                double heightMove = skewHeight;
                double b = Math.atan2(nodeNE.get(1).getEast() - nodeNE.get(0).getEast(), nodeNE.get(1).getNorth() - nodeNE.get(0).getNorth()) + Math.PI / 2;

                if (skewCount != 1) {
                    double a = (90 - skewAngle) * Math.PI / 180;
                    b += a;
                    if (Math.abs(Math.cos(a)) > 1e-10) {
                        offsetMove = offsetMove / Math.cos(a);
                        heightMove = heightMove / Math.cos(a);
                    }
                }

                {
                    Paint markPaint = new Paint();
                    markPaint.setColor(Color.BLUE);
                    markPaint.setAntiAlias(true);
                    markPaint.setStyle(Paint.Style.STROKE);
                    markPaint.setTextSize(fontSize * 8);

                    if (getSkewMode() == 1) {
                        //重绘已经存在的桩众
                        for (int j = 0; j < nodeNE.size(); j++) {
                            tagNodeNE node = nodeNE.get(j);
                            dPoints[j * 2] = node.getNorth();
                            dPoints[j * 2 + 1] = node.getEast();
                        }
                        fPoints = transform.toScreenPoints(dPoints);
                        canvas.drawLine(fPoints[0], fPoints[1], fPoints[2], fPoints[3], paint);

                        //l1,r1
                        for (int j = 0; j < nodeNE.size(); j++) {
                            tagNodeNE node = nodeNE.get(j);
                            dPoints[j * 2] = node.getNorth() + Math.cos(b + Math.PI) * heightMove;
                            dPoints[j * 2 + 1] = node.getEast() + Math.sin(b + Math.PI) * heightMove;
                        }
                        fPoints = transform.toScreenPoints(dPoints);

                        canvas.drawLine(fPoints[0], fPoints[1], fPoints[2], fPoints[3], paint);
                        canvas.drawCircle(fPoints[0], fPoints[1], 2, markPaint);
                        canvas.drawText("L1", fPoints[0] + fontSize * 2, fPoints[1] + fontSize * 2, markPaint);

                        canvas.drawCircle(fPoints[2], fPoints[3], 2, markPaint);
                        canvas.drawText("R1", fPoints[2] + fontSize * 2, fPoints[3] + fontSize * 2, markPaint);
                        //l2,r2

                        for (int j = 0; j < nodeNE.size(); j++) {
                            tagNodeNE node = nodeNE.get(j);
                            dPoints[j * 2] = node.getNorth() + Math.cos(b) * offsetMove;
                            dPoints[j * 2 + 1] = node.getEast() + Math.sin(b) * offsetMove;
                        }
                        fPoints = transform.toScreenPoints(dPoints);

                        markPaint.setColor(Color.RED);
                        markPaint.setTextSize(fontSize * 10);
                        canvas.drawCircle(fPoints[0], fPoints[1], 3, markPaint);
                        canvas.drawText("L2", fPoints[0] + fontSize * 2, fPoints[1] + fontSize * 2, markPaint);
                        canvas.drawCircle(fPoints[2], fPoints[3], 3, markPaint);
                        canvas.drawText("R2", fPoints[2] + fontSize * 2, fPoints[3] + fontSize * 2, markPaint);
                    } else if (getSkewMode() == 2) {
                        //l2,r2
                        for (int j = 0; j < nodeNE.size(); j++) {
                            tagNodeNE node = nodeNE.get(j);
                            dPoints[j * 2] = node.getNorth() + Math.cos(b) * offsetMove;
                            dPoints[j * 2 + 1] = node.getEast() + Math.sin(b) * offsetMove;
                        }
                        fPoints = transform.toScreenPoints(dPoints);

                        canvas.drawLine(fPoints[0], fPoints[1], fPoints[2], fPoints[3], paint);

                        canvas.drawCircle(fPoints[0], fPoints[1], 2, markPaint);
                        canvas.drawText("L2", fPoints[0] + fontSize * 2, fPoints[1] + fontSize * 2, markPaint);
                        canvas.drawCircle(fPoints[2], fPoints[3], 2, markPaint);
                        canvas.drawText("R2", fPoints[2] + fontSize * 2, fPoints[3] + fontSize * 2, markPaint);

                        //重绘已经存在的桩众
                        for (int j = 0; j < nodeNE.size(); j++) {
                            tagNodeNE node = nodeNE.get(j);
                            dPoints[j * 2] = node.getNorth();
                            dPoints[j * 2 + 1] = node.getEast();
                        }
                        fPoints = transform.toScreenPoints(dPoints);

                        canvas.drawLine(fPoints[0], fPoints[1], fPoints[2], fPoints[3], paint);

                        //l1,r1
                        for (int j = 0; j < nodeNE.size(); j++) {
                            tagNodeNE node = nodeNE.get(j);
                            dPoints[j * 2] = node.getNorth() + Math.cos(b + Math.PI) * heightMove;
                            dPoints[j * 2 + 1] = node.getEast() + Math.sin(b + Math.PI) * heightMove;
                        }

                        fPoints = transform.toScreenPoints(dPoints);

                        markPaint.setColor(Color.RED);
                        markPaint.setTextSize(fontSize * 10);

                        canvas.drawCircle(fPoints[0], fPoints[1], 3, markPaint);
                        canvas.drawText("L1", fPoints[0] + fontSize * 2, fPoints[1] + fontSize * 2, markPaint);
                        canvas.drawCircle(fPoints[2], fPoints[3], 3, markPaint);
                        canvas.drawText("R1", fPoints[2] + fontSize * 2, fPoints[3] + fontSize * 2, markPaint);
                    } else {
                        //l2,r2
                        for (int j = 0; j < nodeNE.size(); j++) {
                            tagNodeNE node = nodeNE.get(j);
                            dPoints[j * 2] = node.getNorth() + Math.cos(b) * offsetMove;
                            dPoints[j * 2 + 1] = node.getEast() + Math.sin(b) * offsetMove;
                        }
                        fPoints = transform.toScreenPoints(dPoints);
                        canvas.drawCircle(fPoints[0], fPoints[1], 2, markPaint);
                        canvas.drawText("L2", fPoints[0] + fontSize * 2, fPoints[1] + fontSize * 2, markPaint);
                        canvas.drawCircle(fPoints[2], fPoints[3], 2, markPaint);
                        canvas.drawText("R2", fPoints[2] + fontSize * 2, fPoints[3] + fontSize * 2, markPaint);

                        canvas.drawLine(fPoints[0], fPoints[1], fPoints[2], fPoints[3], paint);


                        //l1,r1
                        for (int j = 0; j < nodeNE.size(); j++) {
                            tagNodeNE node = nodeNE.get(j);
                            dPoints[j * 2] = node.getNorth() + Math.cos(b + Math.PI) * heightMove;
                            dPoints[j * 2 + 1] = node.getEast() + Math.sin(b + Math.PI) * heightMove;
                        }

                        fPoints = transform.toScreenPoints(dPoints);

                        //绘制直线部分
                        canvas.drawLine(fPoints[0], fPoints[1], fPoints[2], fPoints[3], paint);

                        canvas.drawCircle(fPoints[0], fPoints[1], 2, markPaint);
                        canvas.drawText("L1", fPoints[0] + fontSize * 2, fPoints[1] + fontSize * 2, markPaint);
                        canvas.drawCircle(fPoints[2], fPoints[3], 2, markPaint);
                        canvas.drawText("R1", fPoints[2] + fontSize * 2, fPoints[3] + fontSize * 2, markPaint);

                        //重绘已经存在的桩众
                        for (int j = 0; j < nodeNE.size(); j++) {
                            tagNodeNE node = nodeNE.get(j);
                            dPoints[j * 2] = node.getNorth();
                            dPoints[j * 2 + 1] = node.getEast();
                        }
                        fPoints = transform.toScreenPoints(dPoints);
                    }
                }
            } else {
                for (int j = 0; j < nodeNE.size(); j++) {
                    tagNodeNE node = nodeNE.get(j);
                    dPoints[j * 2] = node.getNorth();
                    dPoints[j * 2 + 1] = node.getEast();
                }
                fPoints = transform.toScreenPoints(dPoints);
            }

            // Type 3 keeps the current colour for the thick line; other types draw it red.
            if (bridgeLineStakeType != 3)
                paint.setColor(Color.RED);
            // fPoints holds whichever line was projected last, so that line is drawn with the
            // doubled width: the forward line in mode 1, the backward line in mode 2, and the
            // unshifted line otherwise.
            if (fPoints != null && fPoints.length == 4) {
                float strokeWidth = paint.getStrokeWidth();
                paint.setStrokeWidth(strokeWidth * 2);//线宽加倍以突出中线
                canvas.drawLine(fPoints[0], fPoints[1], fPoints[2], fPoints[3], paint);
                paint.setStrokeWidth(strokeWidth);
            }


        }

        if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_WAY || GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_POINT) {
            if (useElevationControl)
                TriangleStakeManager.getInstance().drawTriangles(canvas);
        }

        // Skew-bridge corners are not labelled here; their L1 to R2 marks come from the block
        // above.
        if (stakeNode != null && GetStakeMode() != eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE) {
            Point fPoint = transform.toPoint(stakeNode.getNorth(), stakeNode.getEast());
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(fPoint.x, fPoint.y, 3, paint);
            paint.setColor(Color.rgb(255, 0, 0));
            paint.setTextSize(fontSize * 10);
            String title = stakeNode.getName();
            // A name starting with an uppercase letter A to Z is shown as the formatted node
            // mileage with the name in parentheses. The calculated mileage with three decimals is
            // appended only when the result offset is below 1e9.
            if (!title.isEmpty() && (title.charAt(0) >= 'A' && title.charAt(0) <= 'Z'))
                title = StringFormatter.format("%s(%s)", SystemConfig.getInstance().getMileageType().format(stakeNode.getMileage()), stakeNode.getName());
            if(stakeResult!=null && stakeResult.getOffset() < 1e9) {
                title += StringFormatter.format("[%.3f]", stakeResult.getMileage());
            }
            canvas.drawText(title, fPoint.x + fontSize * 2, fPoint.y + fontSize * 2, paint);
        }

        //绘制当前放样点
        if (stakeResult != null) {
            // The measured position plus the deltas is the design point. The flag is drawn there,
            // moved by multiples of half a text unit from the point.
            Point viewPt = transform.toPoint(targetNorth + stakeResult.getDetalN(), targetEast + stakeResult.getDetalE());
            paint.setColor(Color.rgb(255, 0, 0));
            Bitmap flagBitmap = BitmapFactory.decodeResource(AppUtils.currentActivity.getResources(), R.drawable.stakeout_flag_red_48);
            int flagMarg = (int) (fontSize / 2);
            canvas.drawBitmap(flagBitmap, viewPt.x - (flagMarg * 5), viewPt.y - flagBitmap.getHeight() + (flagMarg * 7), paint);

            paint.setColor(Color.rgb(255, 0, 255));


            //计算原点位置
            Point zeroPt = transform.toPoint(targetNorth, targetEast);

            //绘制线段
            canvas.drawLine(zeroPt.x, zeroPt.y, viewPt.x, viewPt.y, paint);

            GeoUtils.drawHeadingMarker(canvas, drawPos, azimuth);

            //绘制范围提示线
            double promptRange = StakeoutRoadConfig.getInstance().getPromptRange();
            // The bands are measured in multiples of the prompt range. With range 1.0, distance
            // 3.5 is far, 2.4 is band 1, 1.2 is band 2, 0.5 is band 3, and 0.02 or less counts as
            // arrived. Each band boundary has a 0.0001 tolerance.
            if (promptRange * 3 - stakeResult.getDistance() <= 0.0001) {
                // The leaving prompt is spoken only when the previous state was below 10 and not
                // 0, that is after being inside a band. Starting far away from a reset state of
                // 100, no leaving prompt is spoken.
                if (speakState != 0 && speakState < 10) {
                    VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.speak_stakeout_deviate_target));
                    speakState = 0;
                }

                // Setting 1 gives directions relative to the heading, and setting 2 gives compass
                // directions. Any other value stays silent while far away. Inside the bands no
                // direction prompt is spoken.
                switch (StakeoutObjectConfig.getInstance().getStakeoutSound()) {
                    case 1:
                        speakDirection(stakeResult,azimuth);
                        break;
                    case 2:
                        speakAzimuth(stakeResult.getDetalN(), stakeResult.getDetalE());
                        break;
                }
            } else if (promptRange * 2 - stakeResult.getDistance() <= 0.0001) {
                if (speakState != 1) {
                    UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
                    String prompt =  AppUtils.getStringById(R.string.speak_stakeout_into) +
                            lengthUnit.fromMeters(promptRange * 3) + lengthUnit.getLengthUnitLabel() +
                            AppUtils.getStringById(R.string.textview_stakout_point_prompt_range);
                    VoicePrompter.getInstance().speak(prompt);
                }
                speakState = 1;
                //绘制横断面
                if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT || GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE) {
                    drawTransectLines(canvas);
                } else {
                    // Three rings at one, two and three prompt ranges around the design point,
                    // converted to screen length.
                    float radius = transform.toScreenLength(promptRange);


                    //绘制提示线
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(viewPt.x, viewPt.y, radius, paint);
                    canvas.drawCircle(viewPt.x, viewPt.y, radius * 2, paint);
                    canvas.drawCircle(viewPt.x, viewPt.y, radius * 3, paint);
                }
            } else if (promptRange - stakeResult.getDistance() <= 0.0001) {
                if (speakState != 2) {
                    UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
                    String prompt =  AppUtils.getStringById(R.string.speak_stakeout_into) +
                            lengthUnit.fromMeters(promptRange * 2) + lengthUnit.getLengthUnitLabel() +
                            AppUtils.getStringById(R.string.textview_stakout_point_prompt_range);
                    VoicePrompter.getInstance().speak(prompt);
                }
                speakState = 2;

                //绘制横断面
                if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT || GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE) {
                    drawTransectLines(canvas);
                } else {
                    float radius = transform.toScreenLength(promptRange);


                    //绘制提示线
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(viewPt.x, viewPt.y, radius, paint);
                    canvas.drawCircle(viewPt.x, viewPt.y, radius * 2, paint);
                    canvas.drawCircle(viewPt.x, viewPt.y, radius * 3, paint);
                }
            } else {
                // 0.02 m is the arrival tolerance. Within it no close-to-target prompt is spoken;
                // action 10 is dispatched on each draw, and the rings turn green.
                if (stakeResult.getDistance() > 0.02) {
                    if (speakState != 3) {
                        VoicePrompter.getInstance().speak(AppUtils.getStringById(R.string.speak_stakeout_close_to_target));
                    }
                    speakState = 3;
                    //绘制横断面
                    if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT || (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE && bridgeLineStakeType != 3)) {
                        drawTransectLines(canvas);
                    } else {
                        float radius = transform.toScreenLength(promptRange);


                        //绘制提示线
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawCircle(viewPt.x, viewPt.y, radius, paint);
                        canvas.drawCircle(viewPt.x, viewPt.y, radius * 2, paint);
                        canvas.drawCircle(viewPt.x, viewPt.y, radius * 3, paint);
                    }
                } else {
                    StakeoutManager.getInstance().dispatchAction(10);

                    //绘制横断面
                    if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT || (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE && bridgeLineStakeType != 3)) {
                        drawTransectLines(canvas);
                    } else {
                        float radius = transform.toScreenLength(promptRange);

                        //绘制绿色提示线
                        paint.setColor(Color.rgb(46, 204, 113));
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawCircle(viewPt.x, viewPt.y, radius, paint);
                        canvas.drawCircle(viewPt.x, viewPt.y, radius * 2, paint);
                        canvas.drawCircle(viewPt.x, viewPt.y, radius * 3, paint);
                    }
                }
            }
        }
    }

    private void speakAzimuth(double detalN, double detalE) {
        // While the cooldown is above zero each call only counts down. After a check it is set to
        // 60, so a compass prompt is evaluated once every 61 calls.
        if (speakCooldown > 0) {
            speakCooldown--;
            return;
        }

        // The deltas point from the rod to the target. A component within 0.1 m of zero gives a
        // cardinal direction, and because the cardinal test comes first, north wins over
        // north-east. For example, detalN 2 and detalE 0.05 give north. If neither delta matches
        // any branch (both 0), nothing is spoken, but the cooldown still restarts.
        if (detalN > 0 && Math.abs(detalE) < 0.1) {
            if (speakState != 50) {
                VoicePrompter.getInstance().speakImmediately(AppUtils.getStringById(R.string.speak_stakeout_azimuth_north));
                speakState = 50;
            }
        } else if (detalN > 0 && detalE > 0) {
            if (speakState != 51) {
                VoicePrompter.getInstance().speakImmediately(AppUtils.getStringById(R.string.speak_stakeout_azimuth_north_east));
                speakState = 51;
            }
        } else if (detalE > 0 && Math.abs(detalN) < 0.1) {
            if (speakState != 52) {
                VoicePrompter.getInstance().speakImmediately(AppUtils.getStringById(R.string.speak_stakeout_azimuth_east));
                speakState = 52;
            }
        } else if (detalN < 0 && detalE > 0) {
            if (speakState != 53) {
                VoicePrompter.getInstance().speakImmediately(AppUtils.getStringById(R.string.speak_stakeout_azimuth_south_east));
                speakState = 53;
            }
        } else if (detalN < 0 && Math.abs(detalE) < 0.1) {
            if (speakState != 54) {
                VoicePrompter.getInstance().speakImmediately(AppUtils.getStringById(R.string.speak_stakeout_azimuth_south));
                speakState = 54;
            }
        } else if (detalN < 0 && detalE < 0) {
            if (speakState != 55) {
                VoicePrompter.getInstance().speakImmediately(AppUtils.getStringById(R.string.speak_stakeout_azimuth_south_west));
                speakState = 55;
            }
        } else if (Math.abs(detalN) < 0.1 && detalE < 0) {
            if (speakState != 56) {
                VoicePrompter.getInstance().speakImmediately(AppUtils.getStringById(R.string.speak_stakeout_azimuth_west));
                speakState = 56;
            }
        } else if (detalN > 0 && detalE < 0) {
            if (speakState != 57) {
                VoicePrompter.getInstance().speakImmediately(AppUtils.getStringById(R.string.speak_stakeout_azimuth_north_west));
                speakState = 57;
            }
        }


        speakCooldown = 60;
    }

    /**
     * 方向语音提示
     */
    private void speakDirection(tagStakeResult stakeResult, double azimuth) {

        // A negative heading means no heading is available, so the call returns without touching
        // the cooldown or the prompt state.
        if (azimuth < 0) {

            return;
        }

        // The cooldown applies only while the heading stays within 3 degrees of the previous call.
        // A turn of 3 degrees or more clears it, so the new direction is evaluated at once.
        if (lastAzimuth != -1 && Math.abs(lastAzimuth - azimuth) * 180 / Math.PI < 3) {
            lastAzimuth = azimuth;
            if (speakCooldown > 0) {
                speakCooldown--;
                return;
            }
        } else {
            lastAzimuth = azimuth;
            speakCooldown = -1;
        }

        // The result azimuth is in degrees and the heading in radians, so the heading is converted
        // before subtracting. For example, target 30 degrees and heading 350 degrees give -320,
        // which becomes 40 after adding 360: front right.
        double dAzimuth = stakeResult.getAzimuth() - azimuth * 180 / Math.PI;

        if (dAzimuth < 0)
            dAzimuth += 360;
        else if (dAzimuth > 360)
            dAzimuth -= 360;

        // Sectors: front within 5 degrees of straight ahead, right 85 to 95, back 175 to 185, left
        // 265 to 275, and the diagonals in between. Each prompt is spoken only when the sector
        // changes.
        if (dAzimuth < 5 || dAzimuth >= 355) {//前
            if (speakState != 40) {
                VoicePrompter.getInstance().speakImmediately(AppUtils.getStringById(R.string.speak_stakeout_direction_front));
                speakState = 40;
            }
        } else if (dAzimuth < 85) {//右前
            if (speakState != 41) {
                VoicePrompter.getInstance().speakImmediately(AppUtils.getStringById(R.string.speak_stakeout_direction_front_right));
                speakState = 41;
            }
        } else if (dAzimuth < 95) {//右
            if (speakState != 42) {
                VoicePrompter.getInstance().speakImmediately(AppUtils.getStringById(R.string.speak_stakeout_direction_right));
                speakState = 42;
            }
        } else if (dAzimuth < 175) {//右后
            if (speakState != 43) {
                VoicePrompter.getInstance().speakImmediately(AppUtils.getStringById(R.string.speak_stakeout_direction_back_right));
                speakState = 43;
            }
        } else if (dAzimuth < 185) {//后
            if (speakState != 44) {
                VoicePrompter.getInstance().speakImmediately(AppUtils.getStringById(R.string.speak_stakeout_direction_back));
                speakState = 44;
            }
        } else if (dAzimuth < 265) {//左后
            if (speakState != 45) {
                VoicePrompter.getInstance().speakImmediately(AppUtils.getStringById(R.string.speak_stakeout_direction_back_left));
                speakState = 45;
            }
        } else if (dAzimuth < 275) {//左
            if (speakState != 46) {
                VoicePrompter.getInstance().speakImmediately(AppUtils.getStringById(R.string.speak_stakeout_direction_left));
                speakState = 46;
            }
        } else if (dAzimuth < 355) {//左前
            if (speakState != 47) {
                VoicePrompter.getInstance().speakImmediately(AppUtils.getStringById(R.string.speak_stakeout_direction_front_left));
                speakState = 47;
            }
        }


        // Restarts the wait after every evaluation, whether or not anything was spoken.
        speakCooldown = 60;
    }
}
