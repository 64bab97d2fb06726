/*
 * Builds a straight line, circular curve or transition curve from one CurveParams into the
 * stake-curve model inherited from CStakeCurveManage, then copies the resulting start mileage and
 * total length back into the params. calculate picks a base-class Calc method by mode. For circle
 * subType 0 and for transition curves it can first derive the reference azimuth from two points,
 * then re-bases the start mileage and appends a JD stake node at the end point. getTotalLength and
 * exportRoadNodes read the elements and road nodes that the last calculate left in the base class.
 */
package com.pellatec.survey.curve;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.roadlib.CStakeCurveManage;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.tagElementItem;
import com.pellatec.roadlib.tagStakeNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用于参数化计算曲线数据
 */
public class CurveCalculator extends CStakeCurveManage {
    /**
     * Set from the params at the start of calculate, so it changes even when that calculation then
     * fails.
     */
    private String curveName = "";

    /**
     * 参数化曲线计算
     *
     * @param curveParams 计算时需要的参数
     */
    public boolean calculate(CurveParams curveParams) {
        // A base-class Calc result of 0 counts as success; -1 survives for an unknown mode or a
        // circle subType outside 0 to 2, and then calculate returns false.
        int result = -1;

        this.curveName = curveParams.name;
        SetStartMileage(curveParams.mileage);

        switch (curveParams.mode) {
            case CurveParams.DESIGN_MODE_LINE:
                result = CalcLineBy2Points(
                        curveParams.startPoint.north, curveParams.startPoint.east,
                        curveParams.endPoint.north, curveParams.endPoint.east
                );

                // With mileageType 1 the given mileage is the line's end: for mileage 500 and a
                // length of 120 the start becomes 380. The length is read while the start is still
                // 500, so it does not depend on the shift.
                if (result == 0 && curveParams.mileageType == 1) {
                    // 如果计算正确，并且设置了终点里程，那么就需要调整一下起点里程
                    SetStartMileage(curveParams.mileage - getTotalLength());
                    DesignCalculate(eRoadDesignType.DESIGN_TYPE_ELEMENT);
                }
                break;
            case CurveParams.DESIGN_MODE_CIRCLE:
                // Only subType 0 re-bases the mileage and adds a JD node; subType 1 passes side 1
                // as true, and subType 2 uses refPoint as the middle point.
                if (curveParams.subType == 0) {
                    // 根据两切线交点及半径计算
                    if (curveParams.refMode == 1) {
                        // refMode 1 overwrites the caller's refAzimuth with the azimuth from
                        // refPoint to endPoint, and that value stays in the params even if the
                        // calculation fails.
                        curveParams.refAzimuth = GeoUtils.azimuth(
                                curveParams.refPoint.north, curveParams.refPoint.east,
                                curveParams.endPoint.north, curveParams.endPoint.east
                        );
                    }

                    result = CalcByIntersectPt(0,
                            curveParams.endPoint.north, curveParams.endPoint.east,
                            curveParams.mileage, curveParams.offsetAngle, curveParams.refAzimuth,
                            curveParams.radius, curveParams.offsetAngleType == 1
                    );

                    double endMileage = curveParams.mileage;
                    // With mileageType 0 the given mileage becomes the start and the JD mileage
                    // mirrors the computed start about it: mileage 1000 with a computed start of
                    // 960 gives a JD at 1040 and a start of 1000. With mileageType 1 the JD keeps
                    // the given mileage.
                    if (result == 0 && curveParams.mileageType == 0) {
                        endMileage = curveParams.mileage * 2 - GetStartMileage();

                        // 更新起点里程
                        SetStartMileage(curveParams.mileage);
                        DesignCalculate(eRoadDesignType.DESIGN_TYPE_ELEMENT);
                    }

                    // The JD node is added only after a successful calculation and takes the end
                    // point's elevation as its height.
                    if (result == 0) {
                        tagStakeNode node = new tagStakeNode();
                        node.setName("JD");
                        node.setNorth(curveParams.endPoint.north);
                        node.setEast(curveParams.endPoint.east);
                        node.setHeight(curveParams.endPoint.elevation);
                        node.setMileage(endMileage);
                        AddRoadNodeItem(node, 0);
                    }
                } else if (curveParams.subType == 1) {
                    // 根据起点到终点的方式计算
                    result = CalcBy2Point(3,
                            curveParams.startPoint.north, curveParams.startPoint.east,
                            curveParams.endPoint.north, curveParams.endPoint.east,
                            curveParams.radius, 0.0, curveParams.side == 1
                    );
                } else if (curveParams.subType == 2) {
                    // 根据起点 中间点 终点的方式计算
                    result = CalcBy3Point(
                            curveParams.startPoint.north, curveParams.startPoint.east,
                            curveParams.refPoint.north, curveParams.refPoint.east,
                            curveParams.endPoint.north, curveParams.endPoint.east
                    );
                }
                break;
            case CurveParams.DESIGN_MODE_TRANSITION:
                if (curveParams.refMode == 1) {
                    // 使用基准点和终点来计算基准线的方位角
                    curveParams.refAzimuth = GeoUtils.azimuth(
                            curveParams.refPoint.north, curveParams.refPoint.east,
                            curveParams.endPoint.north, curveParams.endPoint.east
                    );
                }

                // Same flow as circle subType 0, with curveLength added; offsetAngleType 1 is
                // passed as true.
                result = CalcTransitionCurve(
                        curveParams.endPoint.north, curveParams.endPoint.east,
                        curveParams.mileage, curveParams.refAzimuth,
                        curveParams.radius, curveParams.offsetAngle,
                        curveParams.curveLength, curveParams.offsetAngleType == 1
                );

                double endMileage = curveParams.mileage;
                if (result == 0 && curveParams.mileageType == 0) {
                    endMileage = curveParams.mileage * 2 - GetStartMileage();

                    // 更新起点里程
                    SetStartMileage(curveParams.mileage);
                    DesignCalculate(eRoadDesignType.DESIGN_TYPE_ELEMENT);
                }

                if (result == 0) {
                    tagStakeNode node = new tagStakeNode();
                    node.setName("JD");
                    node.setNorth(curveParams.endPoint.north);
                    node.setEast(curveParams.endPoint.east);
                    node.setHeight(curveParams.endPoint.elevation);
                    node.setMileage(endMileage);
                    AddRoadNodeItem(node, 0);
                }
                break;
            default:
                break;
        }


        // startMileage and totalLength are written back only on success; on failure the params
        // keep their earlier values.
        if (result == 0) {
            curveParams.startMileage = GetStartMileage();
            curveParams.totalLength = getTotalLength();
            return true;
        }
        return false;
    }

    public String getCurveName() {
        return this.curveName;
    }

    // 获取当前的曲线总长度
    public double getTotalLength() {
        // Fewer than two elements give 0, so a model with a single element reports no length.
        // Otherwise the length runs from the start to the end of the last element: start 100, last
        // element at 180 with length 40, total 120.
        if (GetElementCount() > 1) {
            tagElementItem lastItem = new tagElementItem();
            GetElementItem(GetElementCount() - 1, lastItem);
            return lastItem.getMileage() + lastItem.getLength() - GetStartMileage();
        } else {
            return 0;
        }
    }

    // 导出里程桩
    public boolean exportRoadNodes(String fileName) {
        File file = new File(fileName);
        // Never overwrites; an existing file or a write error returns false.
        if (file.exists()) {
            return false;
        }

        try (FileOutputStream fos = new FileOutputStream(fileName)) {
            tagStakeNode stake = new tagStakeNode(); // 用于获取曲线里程桩数据

            for (int i = 0; i < GetRoadNodeCount(); i++) {
                GetRoadNodeItem(i, stake);
                // Each node becomes name, north, east, height and mileage with four decimals, a
                // trailing comma and CRLF, encoded in the platform default charset.
                fos.write(StringFormatter.format(
                        "%s,%.4f,%.4f,%.4f,%.4f,\r\n",
                        stake.getName(), stake.getNorth(), stake.getEast(), stake.getHeight(),
                        stake.getMileage()).getBytes());
            }
            fos.close();
            AppUtils.showToast(file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            // The file has already been created by then, so a partly written file stays and a
            // retry with the same name returns false.
            return false;
        }
        return true;
    }
}
