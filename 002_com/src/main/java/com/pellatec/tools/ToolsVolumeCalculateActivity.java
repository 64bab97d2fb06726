/*
 * Screen that computes earthwork fill, cut and surface area from a chosen point file, measured
 * against either a typed base height or a second point surface, and optionally limited by a range
 * boundary. File choices come back from VolumeLibraryActivity through onActivityResult, which
 * checks each file by loading it and then stores its path and mode in one of three field pairs;
 * calculate reloads the files from those fields. calculate feeds the points into
 * EarthworkCalculate and runs it once for the area file. When a height surface is chosen, it runs
 * the calculator again for that surface and subtracts the second result from the first.
 */
package com.pellatec.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoResultLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.cad.CadPoint;
import com.pellatec.earthworklib.EarthworkCalculate;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

public class ToolsVolumeCalculateActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * Path and file mode of the main point file, set in onActivityResult and read by calculate.
     */
    private String calcAreaPath = "";
    private int calcAreaMode = 0;

    /**
     * Path and mode of the surface used as the base when the select-area radio is checked.
     */
    private String areaPath = "";
    private int areaMode = 0;

    /**
     * Path and mode of the range boundary, used only when rangeEnabled is true and the algorithm
     * id is 1.
     */
    private String rangePath = "";
    private int rangeMode = 0;

    /**
     * Toggled by the range radio in onClick; it does not load a file by itself.
     */
    private boolean rangeEnabled = false;

    /**
     * Every failure shows the same toast and returns before any result is written, so the previous
     * results stay on screen.
     */
    private void calculate() {
        PointList areas;
        PointList ranges = null;
        double areaHeight;
        double height;
        PointList heights;
        double[] heightValue;
        double[] volumeValue;
        double[] areaValue;
        double fillVolume;
        double cutVolume;
        EarthworkCalculate calc;
        UnitType unitType;
        GeoResultLayout resultLayout;
        areas = new PointList();
        if (!areas.loadFile(calcAreaPath, calcAreaMode)) {
            showToast(R.string.activity_electric_offset_point_calculate_fail);
            return;
        }
        GeoTextViewLayoutSelect algorithmSelector = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_CalculateMode);
        // mode 1 needs the grid lengths
        if (algorithmSelector.getSelectedId() == 1) {
            if (getLengthInMeters(R.id.editText_Length) < 0.0001 || getLengthInMeters(R.id.editText_Side_Length) < 0.0001) {
                showToast(R.string.activity_electric_offset_point_calculate_fail);
                return;
            }
        }
        // Range boundaries apply only to algorithm id 1; in other modes ranges stays null and no
        // range points reach the calculator.
        if (rangeEnabled && algorithmSelector.getSelectedId() == 1) {
            ranges = new PointList();
            if (!ranges.loadFile(rangePath, rangeMode)) {
                showToast(R.string.activity_electric_offset_point_calculate_fail);
                return;
            }
        }
        // The typed height is the base unless the select-area radio is checked, in which case it
        // is replaced below.
        areaHeight = getLengthInMeters(R.id.editText_Height);
        heights = null;
        if (getRadioChecked(R.id.radioButton_Select_Area)) {
            heights = new PointList();
            if (!heights.loadFile(areaPath, areaMode)) {
                showToast(R.string.activity_electric_offset_point_calculate_fail);
                return;
            }
            // A large start value for the running minimum. The base becomes the lowest elevation
            // across the area file, the range when it carries heights, and the height surface; for
            // example, an area minimum of 12.3, a range without heights and a surface minimum of
            // 11.5 give a base of 11.5.
            areaHeight = 10000000000.0d;
            for (int i = 0; i < areas.size(); i++) {
                areaHeight = Math.min(areas.getPoint(i).elevation, areaHeight);
            }
            if (ranges != null) {
                boolean hasHeight = false;
                for (int i = 0; i < ranges.size(); i++) {
                    if (Math.abs(ranges.getPoint(i).elevation) > 0.0001d) {
                        hasHeight = true;
                        break;
                    }
                }
                // When every range elevation is within 0.0001 of zero, the area file's lowest
                // elevation is written into the range points; otherwise the range's own lowest
                // point can lower the base.
                if (!hasHeight) {
                    for (int i = 0; i < ranges.size(); i++) {
                        ranges.getPoint(i).elevation = areaHeight;
                    }
                } else {
                    for (int i = 0; i < ranges.size(); i++) {
                        areaHeight = Math.min(ranges.getPoint(i).elevation, areaHeight);
                    }
                }
            }
            for (int i = 0; i < heights.size(); i++) {
                areaHeight = Math.min(heights.getPoint(i).elevation, areaHeight);
            }
        }
        height = areaHeight;
        // Single-element arrays act as output parameters for calculateVolumeAndArea.
        heightValue = new double[1];
        volumeValue = new double[1];
        areaValue = new double[1];
        calc = new EarthworkCalculate();
        calc.setCalculateMode(algorithmSelector.getSelectedId());
        calc.setObjectElevation(height);
        calc.setSampleLength(getLengthInMeters(R.id.editText_Length));
        calc.setSquareEdgeLength(getLengthInMeters(R.id.editText_Side_Length));
        // Closed lists, from .SJW or triangulate, are passed as triangulated vertices. Open lists
        // go in through addPoint, the same call triangulate() uses before calculateTriangulate.
        if (areas.isClosed()) {
            for (int i = 0; i < areas.size(); i++) {
                CadPoint p = areas.getPoint(i);
                calc.addTriangulatePoint(p.north, p.east, p.elevation);
            }
        } else {
            for (int i = 0; i < areas.size(); i++) {
                CadPoint p = areas.getPoint(i);
                calc.addPoint(p.north, p.east, p.elevation);
            }
        }
        if (ranges != null) {
            for (int i = 0; i < ranges.size(); ++i) {
                CadPoint p = ranges.getPoint(i);
                calc.addRangePoint(p.north, p.east, p.elevation);
            }
        }
        if (!calc.calculateVolumeAndArea(volumeValue, heightValue, areaValue)) {
            showToast(R.string.activity_electric_offset_point_calculate_fail);
            return;
        }
        // heightValue holds the fill figure and volumeValue holds the cut figure.
        fillVolume = heightValue[0];
        cutVolume = volumeValue[0];
        double surfaceArea = areaValue[0];
        // With a height surface, the same calculator is cleared and run on that surface with the
        // same range, and its results are subtracted; for example, a fill of 120.0 minus 80.0
        // leaves 40.0.
        if (heights != null) {
            calc.clear();
            if (heights.isClosed()) {
                for (int i = 0; i < heights.size(); i++) {
                    CadPoint p = heights.getPoint(i);
                    calc.addTriangulatePoint(p.north, p.east, p.elevation);
                }
            } else {
                for (int i = 0; i < heights.size(); i++) {
                    CadPoint p = heights.getPoint(i);
                    calc.addPoint(p.north, p.east, p.elevation);
                }
            }
            if (ranges != null) {
                for (int i = 0; i < ranges.size(); ++i) {
                    CadPoint p = ranges.getPoint(i);
                    calc.addRangePoint(p.north, p.east, p.elevation);
                }
            }
            if (!calc.calculateVolumeAndArea(volumeValue, heightValue, areaValue)) {
                showToast(R.string.activity_electric_offset_point_calculate_fail);
                return;
            }
            fillVolume -= heightValue[0];
            cutVolume -= volumeValue[0];
        }
        // Results are converted to the configured length unit before display.
        unitType = SystemConfig.getInstance().getLengthUnit();
        resultLayout = ((GeoResultLayout) findViewById(R.id.resultLayout_Result));
        resultLayout.clearValues();
        // Absolute values are shown because the subtraction above can make fill or cut negative;
        // the cubic metres are shown in the length unit cubed.
        resultLayout.addValue(getString(R.string.string_road_slope_fill), StringFormatter.formatDisplay("%.4f%s", unitType.fromMeters(unitType.convertArea(Math.abs(fillVolume))),
                unitType.getVolumeUnitLabel()));
        resultLayout.addValue(getString(R.string.string_road_slope_excavation), StringFormatter.formatDisplay("%.4f%s", unitType.fromMeters(unitType.convertArea(Math.abs(cutVolume))),
                unitType.getVolumeUnitLabel()));
        // Surface area comes only from the first run; the height-surface run does not change it.
        resultLayout.addValue(getString(R.string.textview_surface_area), StringFormatter.formatDisplay("%.4f%s", unitType.convertArea(surfaceArea), unitType.getAreaUnitLabel()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns no data leaves every selection as it was.
        if (data == null) {
            return;
        } else if (998 == resultCode) {
            // 998 is the result code that VolumeLibraryActivity.confirmSelection sets; requestCode
            // is the id of the view that started the picker.
            String path = data.getStringExtra("FilePathName");
            int mode = data.getIntExtra("FileMode", 0);
            PointList list;
            if (path != null && !path.isEmpty()) {
                list = new PointList();
                // The file is loaded only to check it; a file that cannot be read or has no usable
                // point keeps the earlier selection.
                if (!list.loadFile(path, mode)) {
                    return;
                }
                // Takes the text after the last occurrence of character code 47; when there is
                // none, lastIndexOf gives -1 and the whole path is kept.
                String fileName = path.substring(path.lastIndexOf(47) + 1);
                if (requestCode == R.id.layout_select_calculation_area) {
                    setTextValue(R.id.layout_select_calculation_area, fileName);
                    calcAreaPath = path;
                    calcAreaMode = mode;
                } else if (requestCode == R.id.linearLayout_select_area) {
                    setTextValue(R.id.linearLayout_select_area, fileName);
                    areaPath = path;
                    areaMode = mode;
                } else if (requestCode == R.id.layoutFilePath_select_range) {
                    // A closed list, such as one read from a .SJW file, is not taken as a range,
                    // and the previous range stays.
                    if (!list.isClosed()) {
                        setTextValue(R.id.layoutFilePath_select_range, fileName);
                        rangePath = path;
                        rangeMode = mode;
                    }
                }
            } else if (requestCode == R.id.layout_select_calculation_area) {
                // An empty path clears the matching selection and resets its mode to 0.
                setTextValue(R.id.layout_select_calculation_area, "");
                calcAreaPath = "";
                calcAreaMode = 0;
            } else if (requestCode == R.id.linearLayout_select_area) {
                setTextValue(R.id.linearLayout_select_area, "");
                areaPath = "";
                areaMode = 0;
            } else if (requestCode == R.id.layoutFilePath_select_range) {
                setTextValue(R.id.layoutFilePath_select_range, "");
                rangePath = "";
                rangeMode = 0;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.button_Calculate:
                calculate();
                break;
            case R.id.button_ufo_back:
                finish();
                break;
            // The two surface pickers ask the library for .SJW support; the range picker does not.
            case R.id.layout_select_calculation_area:
            case R.id.linearLayout_select_area:
                intent = new Intent(this, VolumeLibraryActivity.class);
                intent.putExtra("SJWFile", true);
                startActivityForResult(intent, v.getId());
                break;
            case R.id.layoutFilePath_select_range:
                startActivityForResult(new Intent(this, VolumeLibraryActivity.class), v.getId());
                break;
            // Each choice has a label id and a radio button id, and both are routed here. The two
            // height sources exclude each other, and each enables only its own input.
            case R.id.Radio_select_area:
            case R.id.radioButton_Select_Area:
                setRadioChecked(R.id.radioButton_height, false);
                setRadioChecked(R.id.radioButton_Select_Area, true);
                setViewEnabled(R.id.editText_Height, false);
                setViewEnabled(R.id.linearLayout_select_area, true);
                break;
            case R.id.Radio_height:
            case R.id.radioButton_height:
                setRadioChecked(R.id.radioButton_height, true);
                setRadioChecked(R.id.radioButton_Select_Area, false);
                setViewEnabled(R.id.editText_Height, true);
                requestFocusOn(R.id.editText_Height);
                setViewEnabled(R.id.linearLayout_select_area, false);
                break;
            // The range radio flips on each click and enables the range picker to match.
            case R.id.Radio_select_Range:
            case R.id.radioButton_Select_Range:
                if (rangeEnabled) {
                    rangeEnabled = false;
                } else {
                    rangeEnabled = true;
                }
                setViewEnabled(R.id.layoutFilePath_select_range, rangeEnabled);
                setRadioChecked(R.id.radioButton_Select_Range, rangeEnabled);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_volume_calculate);
        setClickListener(R.id.layout_select_calculation_area, this);
        setClickListener(R.id.Radio_height, this);
        setClickListener(R.id.radioButton_height, this);
        setClickListener(R.id.Radio_select_area, this);
        setClickListener(R.id.radioButton_Select_Area, this);
        setClickListener(R.id.button_Calculate, this);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.Radio_select_Range, this);
        setClickListener(R.id.radioButton_Select_Range, this);
        setClickListener(R.id.linearLayout_select_area, this);
        setClickListener(R.id.layoutFilePath_select_range, this);
        // Only the triangulation item, id 0, is added here, so the selector starts on 0.
        GeoTextViewLayoutSelect algorithmSelector =
                (GeoTextViewLayoutSelect) findViewById(R.id.spinner_CalculateMode);
        algorithmSelector.setOnItemSelectListener(new VolumeRangeSelectListener(this));
        algorithmSelector.clear();
        algorithmSelector.addItemWithId(getString(R.string.string_triangulation_mode), 0);
        algorithmSelector.selectById(0);
    }
}
