/*
 * Computes where two lines meet, line A–B and line C–D, each set by two points with north, east
 * and height, and can save that point to the survey database. Each point row is typed in or filled
 * from the point library or a survey screen, and onActivityResult writes the returned coordinates
 * into the row matching the request code 1 to 4. calculate checks the inputs, calls GeoUtils for
 * the bearing difference and the intersection, shows the results and stores all twelve inputs in
 * SharedPreferences, which onCreate reloads through restoreInputs. The intersection and the mean
 * height stay in fields, so the Save button can build a record from them once a result is shown.
 */
package com.pellatec.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.PointType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.ufopad.R;

public class ToolsFourKnownPointCalculateActivity extends GeoBaseActivity implements
        View.OnClickListener
{
    /**
     * Mean of the four heights. A successful calculate sets it and saveToLibrary reads it; a
     * calculation that stops early leaves the previous value in place.
     */
    private double calculatedHeight;

    /**
     * One-element arrays used as output parameters: intersectLinesChecked writes the intersection
     * north and east into element 0. They are fields so the last result outlives calculate and
     * reaches saveToLibrary.
     */
    double[] dxResult = new double[1];
    double[] dyResult = new double[1];

    /**
     * Preference keys for the twelve inputs; v0 to v3 are rows 1 to 4 (points A to D).
     * ToolsIncludedAngleActivity uses the same key strings, but its preferences file name comes
     * from its own class name.
     */
    private final String v0NorthKey = "v0_north";
    private final String v0EastKey = "v0_east";
    private final String v0HeightKey = "v0_height";
    private final String v1NorthKey = "v1_north";
    private final String v1EastKey = "v1_east";
    private final String v1HeightKey = "v1_height";
    private final String v2NorthKey = "v2_north";
    private final String v2EastKey = "v2_east";
    private final String v2HeightKey = "v2_height";
    private final String v3NorthKey = "v3_north";
    private final String v3EastKey = "v3_east";
    private final String v3HeightKey = "v3_height";

    private void bindClickListeners()
    {
        setClickListener(R.id.button_OK, this);

        setClickListener(R.id.btn_from_lib1, this);
        setClickListener(R.id.btn_from_lib2, this);
        setClickListener(R.id.btn_from_lib3, this);
        setClickListener(R.id.btn_from_lib4, this);
        setClickListener(R.id.btn_from_gps1, this);
        setClickListener(R.id.btn_from_gps2, this);
        setClickListener(R.id.btn_from_gps3, this);
        setClickListener(R.id.btn_from_gps4, this);
        setClickListener(R.id.button_Save, this);
        setClickListener(R.id.button_ufo_back, this);
    }

    /**
     * North and east are required for every point and are checked in order A to D, so the toast
     * names the first incomplete point. Heights are not checked here.
     */
    private void calculate()
    {
        if (isFieldEmpty(R.id.editText_North1) || isFieldEmpty(R.id.editText_East1))
        {
            showToast(R.string.toast_not_set_the_coordinate_points_a);

            return;
        }

        if (isFieldEmpty(R.id.editText_North2) || isFieldEmpty(R.id.editText_East2))
        {
            showToast(R.string.toast_not_set_the_coordinate_points_b);

            return;
        }

        if (isFieldEmpty(R.id.editText_North3) || isFieldEmpty(R.id.editText_East3))
        {
            showToast(R.string.toast_not_set_the_coordinate_points_c);

            return;
        }

        if (isFieldEmpty(R.id.editText_North4) || isFieldEmpty(R.id.editText_East4))
        {
            showToast(R.string.toast_not_set_the_coordinate_points_d);

            return;
        }

        // The results below go through lengthUnit.fromMeters before display, so every working
        // value in this method is in meters.
        double northA = getLengthInMeters(R.id.editText_North1);
        double eastA = getLengthInMeters(R.id.editText_East1);
        double northB = getLengthInMeters(R.id.editText_North2);
        double eastB = getLengthInMeters(R.id.editText_East2);
        double northC = getLengthInMeters(R.id.editText_North3);
        double eastC = getLengthInMeters(R.id.editText_East3);
        double northD = getLengthInMeters(R.id.editText_North4);
        double eastD = getLengthInMeters(R.id.editText_East4);

        // Filled by the bearing difference of the two lines. It is only shown and is
        // never saved.
        double[] radianBuffer = new double[1];
        GeoUtils.bearingDifference(
                northA, eastA, northB, eastB, northC, eastC, northD, eastD, radianBuffer);

        // Returns false when the lines have no intersection. The result fields are then cleared
        // and the inputs are still stored, so the typed points survive a restart.
        if (!GeoUtils.intersectLinesChecked(northA, eastA, northB, eastB,
                northC, eastC, northD, eastD, dxResult, dyResult))
        {
            showToast(R.string.toast_these_two_lines_do_not_intersect);

            setTextValue(R.id.value_dx, "");
            setTextValue(R.id.value_dy, "");
            setTextValue(R.id.value_dh, "");

            saveInputs();

            return;
        }

        double height1 = getLengthInMeters(R.id.editText_Height1);
        double height2 = getLengthInMeters(R.id.editText_Height2);
        double height3 = getLengthInMeters(R.id.editText_Height3);
        double height4 = getLengthInMeters(R.id.editText_Height4);
        // Mean of the heights of the four points; e.g. 10, 12, 10 and 12 give 11.
        calculatedHeight = 0.25 * (height1 + height2 + height3 + height4);

        // Conversion to the configured length unit happens only for display; the fields keep
        // meters.
        UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
        AngleFormatter format = SystemConfig.getInstance().getAngleFormat();

        setTextValue(R.id.value_dx, StringFormatter.formatDouble(lengthUnit.fromMeters(dxResult[0])));
        setTextValue(R.id.value_dy, StringFormatter.formatDouble(lengthUnit.fromMeters(dyResult[0])));
        setTextValue(R.id.value_dh, StringFormatter.formatDouble(lengthUnit.fromMeters(calculatedHeight)));
        setTextValue(R.id.value_angle, format.format(radianBuffer[0]));

        // Inputs are stored only here and in the no-intersection branch. A missing coordinate
        // returns earlier without storing anything.
        saveInputs();
    }

    /**
     * Builds a record from the last intersection result, inserts it and then closes the activity
     * whether or not the insert worked. dx, dy and the mean height go into setDeltaH, setDeltaN
     * and setDeltaE in that order. The same three getters feed xyhToBlh, whose latitude, longitude
     * and altitude then fill north, east and height.
     */
    private void saveToLibrary()
    {
        PointRecord point = new PointRecord();

        point.setDeltaH(dxResult[0]);
        point.setDeltaN(dyResult[0]);
        point.setDeltaE(calculatedHeight);
        point.setStatus(0);
        point.setPointType(PointType.fromCode(4));
        point.setName("Cal_4Pt");
        point.setDescription("4Pt");

        BLHCoord blh =
                CoordinateSystemManager.getInstance().xyhToBlh(point.getDeltaH(), point.getDeltaN(), point.getDeltaE());

        point.setNorth(blh.getDLatitude());
        point.setEast(blh.getDLongitude());
        point.setHeight(blh.getDAltitude());

        // A negative return from insertPoint counts as failure; zero or more counts as success.
        boolean isSuccess = SurveyDatabase.getInstance().insertPoint(point) < 0 ? false : true;

        if (isSuccess)
        {
            showToast(R.string.toast_succeed_save_to_library, Gravity.CENTER);

            finish();
        }
        else
        {
            showToast(R.string.toast_failed_save_to_library, Gravity.CENTER);

            finish();
        }
    }

    /**
     * Reads the file and keys that saveInputs writes. Keys that were never written give empty
     * strings, so the first launch shows blank fields.
     */
    private void restoreInputs()
    {
        // The file name is "activity_" plus the hash of the fully qualified class name. It must
        // match the one in saveInputs exactly, or the stored inputs will not be found.
        SharedPreferences sp = getSharedPreferences(
                "activity_" + ToolsFourKnownPointCalculateActivity.class.getName().hashCode(),
                Context.MODE_PRIVATE
        );

        String v0NorthString = sp.getString(v0NorthKey, "");
        String v0EastString = sp.getString(v0EastKey, "");
        String v0HeightString = sp.getString(v0HeightKey, "");
        String v1NorthString = sp.getString(v1NorthKey, "");
        String v1EastString = sp.getString(v1EastKey, "");
        String v1HeightString = sp.getString(v1HeightKey, "");
        String v2NorthString = sp.getString(v2NorthKey, "");
        String v2EastString = sp.getString(v2EastKey, "");
        String v2HeightString = sp.getString(v2HeightKey, "");
        String v3NorthString = sp.getString(v3NorthKey, "");
        String v3EastString = sp.getString(v3EastKey, "");
        String v3HeightString = sp.getString(v3HeightKey, "");

        setTextValue(R.id.editText_North1, v0NorthString);
        setTextValue(R.id.editText_East1, v0EastString);
        setTextValue(R.id.editText_Height1, v0HeightString);
        setTextValue(R.id.editText_North2, v1NorthString);
        setTextValue(R.id.editText_East2, v1EastString);
        setTextValue(R.id.editText_Height2, v1HeightString);
        setTextValue(R.id.editText_North3, v2NorthString);
        setTextValue(R.id.editText_East3, v2EastString);
        setTextValue(R.id.editText_Height3, v2HeightString);
        setTextValue(R.id.editText_North4, v3NorthString);
        setTextValue(R.id.editText_East4, v3EastString);
        setTextValue(R.id.editText_Height4, v3HeightString);
    }

    /**
     * Writes the current text of all twelve fields, empty ones included, so a cleared field stays
     * cleared on the next launch. commit writes synchronously before it returns.
     */
    private void saveInputs()
    {
        SharedPreferences sp = getSharedPreferences(
                "activity_" + ToolsFourKnownPointCalculateActivity.class.getName().hashCode(),
                Context.MODE_PRIVATE
        );

        SharedPreferences.Editor editor = sp.edit();

        editor.putString(v0NorthKey, getTextValue(R.id.editText_North1));
        editor.putString(v0EastKey, getTextValue(R.id.editText_East1));
        editor.putString(v0HeightKey, getTextValue(R.id.editText_Height1));
        editor.putString(v1NorthKey, getTextValue(R.id.editText_North2));
        editor.putString(v1EastKey, getTextValue(R.id.editText_East2));
        editor.putString(v1HeightKey, getTextValue(R.id.editText_Height2));
        editor.putString(v2NorthKey, getTextValue(R.id.editText_North3));
        editor.putString(v2EastKey, getTextValue(R.id.editText_East3));
        editor.putString(v2HeightKey, getTextValue(R.id.editText_Height3));
        editor.putString(v3NorthKey, getTextValue(R.id.editText_North4));
        editor.putString(v3EastKey, getTextValue(R.id.editText_East4));
        editor.putString(v3HeightKey, getTextValue(R.id.editText_Height4));

        editor.commit();
    }

    /**
     * Opens the point library in select mode. The request code (1 to 4) tells onActivityResult
     * which row to fill.
     */
    private void openLibrary(int requestCode)
    {
        Intent intent = new Intent();

        intent.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
        intent.setClass(this, PointLibraryActivity.class);

        startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the survey screen and uses the same request-code scheme as openLibrary.
     */
    private void openSurvey(int requestCode)
    {
        Intent intent = new Intent();

        intent.setClass(this, SurveyPointActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 998 with a non-null Intent is handled. Any other result, such as a
        // cancel, leaves the fields as they were.
        if(998 == resultCode)
        {
            if(null == data)
            {
                return;
            }

            if(1 == requestCode)
            {
                // A missing extra defaults to 0.0, so a result without point_N, point_E or point_Z
                // puts zero in that field.
                setLengthText(R.id.editText_North1, data.getDoubleExtra("point_N", 0.0));
                setLengthText(R.id.editText_East1, data.getDoubleExtra("point_E", 0.0));
                setLengthText(R.id.editText_Height1, data.getDoubleExtra("point_Z", 0.0));
            }
            else if(2 == requestCode)
            {
                setLengthText(R.id.editText_North2, data.getDoubleExtra("point_N", 0.0));
                setLengthText(R.id.editText_East2, data.getDoubleExtra("point_E", 0.0));
                setLengthText(R.id.editText_Height2, data.getDoubleExtra("point_Z", 0.0));
            }
            else if(3 == requestCode)
            {
                setLengthText(R.id.editText_North3, data.getDoubleExtra("point_N", 0.0));
                setLengthText(R.id.editText_East3, data.getDoubleExtra("point_E", 0.0));
                setLengthText(R.id.editText_Height3, data.getDoubleExtra("point_Z", 0.0));
            }
            else if (4 == requestCode)
            {
                setLengthText(R.id.editText_North4, data.getDoubleExtra("point_N", 0.0));
                setLengthText(R.id.editText_East4, data.getDoubleExtra("point_E", 0.0));
                setLengthText(R.id.editText_Height4, data.getDoubleExtra("point_Z", 0.0));
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        if (id == R.id.button_OK)
        {
            calculate();
        }
        else if (id == R.id.btn_from_lib1)
        {
            openLibrary(1);
        }
        else if (id == R.id.btn_from_lib2)
        {
            openLibrary(2);
        }
        else if (id == R.id.btn_from_lib3)
        {
            openLibrary(3);
        }
        else if (id == R.id.btn_from_lib4)
        {
            openLibrary(4);
        }
        else if (id == R.id.btn_from_gps1)
        {
            openSurvey(1);
        }
        else if (id == R.id.btn_from_gps2)
        {
            openSurvey(2);
        }
        else if (id == R.id.btn_from_gps3)
        {
            openSurvey(3);
        }
        else if (id == R.id.btn_from_gps4)
        {
            openSurvey(4);
        }
        else if (id == R.id.button_Save)
        {
            // Saving needs text in value_dx. A successful calculate fills it and the
            // no-intersection branch clears it.
            if (!getTextValue(R.id.value_dx).isEmpty())
            {
                saveToLibrary();
            }
        }
        else if (id == R.id.button_ufo_back)
        {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before bindClickListeners and restoreInputs, because both look up
        // views by id.
        setContentView(R.layout.activity_tools_four_known_point_calculate);

        bindClickListeners();
        restoreInputs();

        requestFocusOn(R.id.editText_North1);
    }
}
