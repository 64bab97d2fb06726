/*
 * Runs short measuring tasks on picked points and reports through a listener. setMode chooses the
 * task and clears the collected points. Each addPoint appends a point and calls updateResult,
 * which either sends the next prompt through onNote or, once enough points are in, sends a
 * formatted result (or, in mode 5, the point itself) and resets to mode -1. Mode 0 needs two
 * points for distance, elevation difference, grade and azimuth; mode 2 needs three for triangle
 * offsets; mode 3 needs two for the length along the electric line stakeout's item list. Lengths
 * are converted from meters to the configured unit, and drawPoints shows the points collected so
 * far.
 */
package com.pellatec.survey.electric;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import app.gesture.ScreenTransform;
import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.cad.CadPoint;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.tools.TriangleParams;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class ElectricSurveyTool {
    /**
     * Created on the first getInstance call; every caller shares its mode, points and listener.
     */
    private static ElectricSurveyTool instance = null;
    /**
     * -1 means no task is active; reset returns to it after every delivered result.
     */
    private int mode = -1;
    private ArrayList<CadPoint> points = new ArrayList<>();
    private ResultListener listener = null;

    public static ElectricSurveyTool getInstance() {
        if (instance == null) {
            instance = new ElectricSurveyTool();
        }
        return instance;
    }

    /**
     * With no listener nothing is reported, although points still accumulate. Only modes 0, 2, 3
     * and 5 react, and the point count decides between sending a prompt and sending a result.
     */
    private void updateResult() {
        if (listener == null) {
            return;
        }
        int count = this.points.size();
        int currentMode = this.mode;
        if (currentMode == 0) {
            if (count == 2) {
                CadPoint p1 = this.points.get(0);
                CadPoint p2 = this.points.get(1);
                listener.onResult(buildPlaneDistanceText(p1, p2));
                reset();
                return;
            }
            listener.onNote(getNoteText(this.mode, count));
            return;
        }
        if (currentMode == 2) {
            if (count == 3) {
                CadPoint p1 = this.points.get(0);
                CadPoint p2 = this.points.get(1);
                CadPoint p3 = this.points.get(2);
                listener.onResult(buildOffsetText(p1, p2, p3));
                reset();
                return;
            }
            listener.onNote(getNoteText(this.mode, count));
        } else if (currentMode == 3) {
            if (count == 2) {
                CadPoint p1 = this.points.get(0);
                CadPoint p2 = this.points.get(1);
                listener.onResult(buildPathLengthText(p1, p2));
                reset();
                return;
            }
            listener.onNote(getNoteText(this.mode, count));
        } else if (currentMode == 5) {
            // Mode 5 sends no further prompt: the first accepted point goes straight to onPoint.
            if (count == 1) {
                listener.onPoint(this.points.get(0));
                reset();
            }
        }
    }

    public void setListener(ResultListener l) {
        this.listener = l;
    }

    /**
     * True only when a task is active and the global work mode is the electric survey mode.
     */
    public boolean isInElectricSurvey() {
        return this.mode >= 0 && WorkModeManager.getInstance().getMode() == WorkMode.WORK_MODE_ELECTRIC_SURVEY;
    }

    public void reset() {
        this.mode = -1;
        this.points.clear();
    }

    /**
     * Finds where p1 and p2 occur in the stakeout item list, matching on equal label and
     * north/east within 1e-4, then sums the planar segment lengths between those positions. The
     * first match of either point becomes idx0 and each later match overwrites idx1, so the pick
     * order does not matter. Example: matches at items 2 and 5 add segments 2–3, 3–4 and 4–5. With
     * fewer than two matches the length stays 0.
     */
    private String buildPathLengthText(CadPoint p1, CadPoint p2) {
        ArrayList<CadPoint> pts = ElectricLineStakeout.getInstance().getItems();
        UnitType lenUnit = SystemConfig.getInstance().getLengthUnit();
        int idx0 = -1;
        int idx1 = -1;
        for (int i = 0; i < pts.size(); i++) {
            CadPoint pt = pts.get(i);
            if (pt.label.equals(p1.label) && Math.abs(pt.north - p1.north) < 1.0E-4d && Math.abs(pt.east - p1.east) < 1.0E-4d) {
                if (idx0 < 0) {
                    idx0 = i;
                } else {
                    idx1 = i;
                }
            }
            // Checked separately from p1, so two identical picks both match the same item, set
            // idx0 and idx1 to it, and give length 0.
            if (pt.label.equals(p2.label) && Math.abs(pt.north - p2.north) < 1.0E-4d && Math.abs(pt.east - p2.east) < 1.0E-4d) {
                if (idx0 < 0) {
                    idx0 = i;
                } else {
                    idx1 = i;
                }
            }
        }
        double length = 0.0d;
        if (idx0 >= 0 && idx1 >= 0) {
            for (int i2 = idx0 + 1; i2 <= idx1; i2++) {
                CadPoint prev = pts.get(i2 - 1);
                CadPoint next = pts.get(i2);
                length += GeoUtils.planarDistance(prev.north, prev.east, next.north, next.east);
            }
        }
        return StringFormatter.format(AppUtils.getStringById(R.string.ellectric_tool_search_path_length), Double.valueOf(lenUnit.fromMeters(length)), lenUnit.getLengthUnitLabel());
    }

    /**
     * Clears earlier points and sends the step-0 prompt at once, so the user is told what to pick
     * first.
     */
    public void setMode(int m) {
        this.mode = m;
        this.points.clear();
        if (this.listener != null) {
            this.listener.onNote(getNoteText(this.mode, 0));
        }
    }

    /**
     * Null points are dropped. In modes 3 and 5 a point with height 0 is also dropped, so no
     * prompt or result follows it.
     */
    public void addPoint(CadPoint p, int height) {
        if (p == null) {
            return;
        }
        if ((5 == this.mode || 3 == this.mode) && height == 0) {
            return;
        }
        this.points.add(p);
        updateResult();
    }

    /**
     * Draws red filled dots 1/120 of the canvas width in radius, placed from north/east by the
     * shared screen transform.
     */
    public void drawPoints(Canvas canvas) {
        ScreenTransform trans = ScreenTransform.getInstance();
        float size = (float) (canvas.getWidth() / 120.0d);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < this.points.size(); i++) {
            CadPoint ept = this.points.get(i);
            Point xyScrPoint = trans.toPoint(ept.north, ept.east);
            canvas.drawCircle(xyScrPoint.x, xyScrPoint.y, size, paint);
        }
    }

    /**
     * Triangle solving and the included angle must both succeed, otherwise the calculation-error
     * string is returned. The output has one label:value line for each TriangleParams distance,
     * each converted to the length unit, then the offset side and its unsigned angle.
     */
    private String buildOffsetText(CadPoint p0, CadPoint p1, CadPoint p2) {
        String text;
        double[] angle = new double[1];
        TriangleParams r = new TriangleParams();
        boolean bCalc = GeoUtils.solveTriangle(p0.north, p0.east, p1.north, p1.east, p2.north, p2.east, r);
        boolean bAngle = GeoUtils.includedAngle(p0.north, p0.east, p1.north, p1.east, p2.north, p2.east, angle);
        if (bCalc && bAngle) {
            UnitType lenUnit = SystemConfig.getInstance().getLengthUnit();
            AngleFormatter angleFmt = SystemConfig.getInstance().getAngleFormat();
            StringBuilder builder = new StringBuilder().append(AppUtils.getStringById(R.string.textview_start_distance)).append(":");
            builder.append(StringFormatter.format("", Double.valueOf(lenUnit.fromMeters(r.startDistance)), lenUnit.getLengthUnitLabel())).append("\r\n").append(AppUtils.getStringById(R.string.textview_end_distance)).append(":");
            builder.append(StringFormatter.format("", Double.valueOf(lenUnit.fromMeters(r.endDistance)), lenUnit.getLengthUnitLabel())).append("\r\n").append(AppUtils.getStringById(R.string.textview_start_vertical_distance)).append(":");
            builder.append(StringFormatter.format("", Double.valueOf(lenUnit.fromMeters(r.startVerticalDistance)), lenUnit.getLengthUnitLabel())).append("\r\n").append(AppUtils.getStringById(R.string.textview_end_vertical_distance)).append(":");
            builder.append(StringFormatter.format("", Double.valueOf(lenUnit.fromMeters(r.endVerticalDistance)), lenUnit.getLengthUnitLabel())).append("\r\n").append(AppUtils.getStringById(R.string.textview_offset_distance)).append(":");
            builder.append(StringFormatter.format("", Double.valueOf(lenUnit.fromMeters(r.offsetDistance)), lenUnit.getLengthUnitLabel())).append("\r\n").append(AppUtils.getStringById(R.string.textview_offset_angle)).append(":");
            // Angles below 1e-6, which includes zero and negative values, are labelled left and
            // larger ones right; Math.abs then drops the sign.
            builder.append(StringFormatter.format("", AppUtils.getStringById(angle[0] < 1.0E-6d ? R.string.string_left : R.string.string_right)));
            text = builder.append(angleFmt.format(Math.abs(angle[0]))).toString();
        } else {
            text = AppUtils.getStringById(R.string.string_calculation_error);
        }
        return text;
    }

    /**
     * Grade is the elevation difference over the horizontal distance as a percentage, e.g. dz 2
     * over 50 gives 4, and it is not unit-converted. Two points with the same north/east give a
     * zero divisor, so the grade is Infinity, or NaN when dz is also 0.
     */
    private String buildPlaneDistanceText(CadPoint p1, CadPoint p2) {
        double planeDistance = p1.horizontalDistanceTo(p2);
        double vectorDistance = p1.distance3DTo(p2);
        double dz = Math.abs(p2.elevation - p1.elevation);
        double grade = (dz / planeDistance) * 100.0d;
        AngleFormatter degree = SystemConfig.getInstance().getAngleFormat();
        UnitType lenUnit = SystemConfig.getInstance().getLengthUnit();
        return AppUtils.getStringById(R.string.textview_plane_distance) + ":" + StringFormatter.format("", Double.valueOf(lenUnit.fromMeters(planeDistance)), lenUnit.getLengthUnitLabel()) + "\r\n" + AppUtils.getStringById(R.string.textview_vector) + ":" + StringFormatter.format("", Double.valueOf(lenUnit.fromMeters(vectorDistance)), lenUnit.getLengthUnitLabel()) + "\r\n" + AppUtils.getStringById(R.string.textview_elevation_difference) + ":" + StringFormatter.format("", Double.valueOf(lenUnit.fromMeters(dz)), lenUnit.getLengthUnitLabel()) + "\r\n" + AppUtils.getStringById(R.string.textview_slope_distance) + ":" + StringFormatter.format("", Double.valueOf(grade)) + "\r\n" + AppUtils.getStringById(R.string.textview_azimuth) + ":" + degree.format(p1.azimuthTo(p2));
    }

    /**
     * Maps a mode and the number of points already collected to a prompt. Combinations with no
     * prompt, such as mode 0 at step 2 or any unlisted mode, give an empty string.
     */
    private String getNoteText(int mode, int step) {
        String text = "";
        if (mode != 0) {
            if (mode != 5) {
                if (mode != 2) {
                    if (mode == 3) {
                        if (step == 0) {
                            text = AppUtils.getStringById(R.string.electric_tool_note_search_path_length_0);
                        } else if (step == 1) {
                            text = AppUtils.getStringById(R.string.electric_tool_note_search_path_length_1);
                        }
                    }
                } else if (step == 0) {
                    text = AppUtils.getStringById(R.string.electric_tool_note_offset_angle_distance_0);
                } else if (step == 1) {
                    text = AppUtils.getStringById(R.string.electric_tool_note_offset_angle_distance_1);
                } else if (step == 2) {
                    text = AppUtils.getStringById(R.string.electric_tool_note_offset_angle_distance_2);
                }
            } else if (step == 0) {
                text = AppUtils.getStringById(R.string.electric_tool_note_line_offset_save_0);
            }
        } else {
            if (step == 0) {
                text = AppUtils.getStringById(R.string.electric_tool_note_dispersion_0);
            }
            if (step == 1) {
                text = AppUtils.getStringById(R.string.electric_tool_note_dispersion_1);
            }
        }
        return text;
    }

    /**
     * onNote carries the next-step prompt, onPoint the single point of mode 5, and onResult the
     * finished text of modes 0, 2 and 3.
     */
    public interface ResultListener {
        void onNote(String note);

        void onPoint(CadPoint point);

        void onResult(String result);
    }
}
