/*
 * Computes the horizontal angle at a station point between the directions to two other points, and
 * shows the clockwise angle and its complement to 360 degrees. Each of the three points can be
 * typed in or taken from the point library or a survey screen, and the request code picks the row.
 * Saved inputs are restored while listeners are bound in onCreate. They are stored again after
 * each complete calculation, in a preferences file named from this class.
 */
package com.pellatec.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.ufopad.R;

public class ToolsIncludedAngleActivity extends GeoBaseActivity
                                     implements View.OnClickListener
{
    /**
     * Preference keys: v0 is the station in row 1, v1 the first target in row 2 and v2 the second
     * target in row 3.
     */
    private final String v0NorthKey = "v0_north";
    private final String v0EastKey = "v0_east";

    private final String v1NorthKey = "v1_north";
    private final String v1EastKey = "v1_east";

    private final String v2NorthKey = "v2_north";
    private final String v2EastKey = "v2_east";

    /**
     * Also restores the saved inputs, so onCreate needs no separate restore call. It must run
     * after setContentView.
     */
    private void bindClickListeners()
    {
        setClickListener(R.id.btn_from_lib1, this);
        setClickListener(R.id.btn_from_lib2, this);
        setClickListener(R.id.btn_from_lib3, this);
        setClickListener(R.id.btn_from_gps1, this);
        setClickListener(R.id.btn_from_gps2, this);
        setClickListener(R.id.btn_from_gps3, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);

        restoreInputs();
    }

    private void calculate()
    {
       // Cleared first, so an earlier value is not left on screen when validation fails.
       setTextValue(R.id.value_result, "");

       // All six north and east fields must be filled; a single toast covers any missing value.
       if (isFieldEmpty(R.id.editText_North1) || isFieldEmpty(R.id.editText_East1) ||
           isFieldEmpty(R.id.editText_North2) || isFieldEmpty(R.id.editText_East2) ||
           isFieldEmpty(R.id.editText_North3) || isFieldEmpty(R.id.editText_East3))
       {
            showToast(R.string.toast_point_not_setting);

            return;
       }

        double northOrigin = getLengthInMeters(R.id.editText_North1);
        double eastOrigin = getLengthInMeters(R.id.editText_East1);

        double northA = getLengthInMeters(R.id.editText_North2);
        double eastA = getLengthInMeters(R.id.editText_East2);

        double northO = getLengthInMeters(R.id.editText_North3);
        double eastO = getLengthInMeters(R.id.editText_East3);

        // Both azimuths start at the row 1 station, one to row 2 and one to row 3.
        double azimuthOA = GeoUtils.azimuth(
                northOrigin, eastOrigin, northA, eastA);

        double azimuthOO = GeoUtils.azimuth(
                northOrigin, eastOrigin, northO, eastO);

        // Clockwise turn from the first direction to the second. A zero or negative difference is
        // wrapped by adding 360, so the result lies in (0, 360]. For example, azimuths 300 and 30
        // give -270, which becomes 90, with complement 270. Equal azimuths give 360 rather than 0,
        // so the complement shows 0.
        double clockwiseAngle = azimuthOO - azimuthOA;

        if (clockwiseAngle <= 0.0)
        {
            clockwiseAngle += 360.0;
        }

        // The configured angle format is applied to both outputs; it receives the values in the
        // unit the 360 wrap works in.
        AngleFormatter format = SystemConfig.getInstance().getAngleFormat();

        setTextValue(R.id.value_angle_clockwise, format.format(clockwiseAngle));
        setTextValue(R.id.value_angle_compl, format.format(360.0 - clockwiseAngle));

        // Reached only after every field passed validation, so an incomplete set of inputs is
        // never stored.
        saveInputs();
    }


    /**
     * Reads back the keys saveInputs writes, with empty strings for keys not yet written. Height
     * fields are neither restored nor stored.
     */
    private void restoreInputs()
    {
        SharedPreferences sp = getSharedPreferences(
                "activity_" + ToolsIncludedAngleActivity.class.getName().hashCode(),
                Context.MODE_PRIVATE
        );

        String v0NorthString = sp.getString(v0NorthKey, "");
        String v0EastString = sp.getString(v0EastKey, "");
        String v1NorthString = sp.getString(v1NorthKey, "");
        String v1EastString = sp.getString(v1EastKey, "");
        String v2NorthString = sp.getString(v2NorthKey, "");
        String v2EastString = sp.getString(v2EastKey, "");


        setTextValue(R.id.editText_North1, v0NorthString);
        setTextValue(R.id.editText_East1, v0EastString);
        setTextValue(R.id.editText_North2, v1NorthString);
        setTextValue(R.id.editText_East2, v1EastString);
        setTextValue(R.id.editText_North3, v2NorthString);
        setTextValue(R.id.editText_East3, v2EastString);
    }

    private void saveInputs()
    {
        SharedPreferences sp = getSharedPreferences(
                "activity_" + ToolsIncludedAngleActivity.class.getName().hashCode(),
                Context.MODE_PRIVATE
        );

        SharedPreferences.Editor editor = sp.edit();

        editor.putString(v0NorthKey, getTextValue(R.id.editText_North1));
        editor.putString(v0EastKey, getTextValue(R.id.editText_East1));
        editor.putString(v1NorthKey, getTextValue(R.id.editText_North2));
        editor.putString(v1EastKey, getTextValue(R.id.editText_East2));
        editor.putString(v2NorthKey, getTextValue(R.id.editText_North3));
        editor.putString(v2EastKey, getTextValue(R.id.editText_East3));

        editor.commit();
    }


    private void openSurvey(int requestCode)
    {
        Intent intent = new Intent();
        intent.setClass(this, SurveyPointActivity.class);

        startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the point library in select mode and passes the mode through a Bundle. The request
     * code later picks the row that receives the point.
     */
    private void openLibrary(int requestCode)
    {
        Intent intent = new Intent();

        Bundle bundle = new Bundle();

        bundle.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
        intent.putExtras(bundle);

        intent.setClass(this, PointLibraryActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on result code 998 with a non-null Intent. Each request code fills the north,
        // east and height fields of the row with the same number, using 0.0 for any missing extra.
        if(998 == resultCode)
        {
            if(null == data)
            {
                return;
            }

            if(1 == requestCode)
            {
                setLengthText(R.id.editText_North1, data.getDoubleExtra("point_N", 0.0));
                setLengthText(R.id.editText_East1, data.getDoubleExtra("point_E", 0.0));
                setLengthText(R.id.editText_Height1, data.getDoubleExtra("point_Z", 0.0));
            }

            if(2 == requestCode)
            {
                setLengthText(R.id.editText_North2, data.getDoubleExtra("point_N", 0.0));
                setLengthText(R.id.editText_East2, data.getDoubleExtra("point_E", 0.0));
                setLengthText(R.id.editText_Height2, data.getDoubleExtra("point_Z", 0.0));
            }

            if(3 == requestCode)
            {
                setLengthText(R.id.editText_North3, data.getDoubleExtra("point_N", 0.0));
                setLengthText(R.id.editText_East3, data.getDoubleExtra("point_E", 0.0));
                setLengthText(R.id.editText_Height3, data.getDoubleExtra("point_Z", 0.0));
            }

            if (4 == requestCode)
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
        // Dispatches on the view id. The lib and gps buttons pass their row number as the request
        // code.
        switch (v.getId())
        {
            case R.id.btn_from_gps1:
                openSurvey(1);
                break;

            case R.id.btn_from_gps2:
                openSurvey(2);
                break;

            case R.id.btn_from_gps3:
                openSurvey(3);
                break;

            case R.id.btn_from_lib1:
                openLibrary(1);
                break;

            case R.id.btn_from_lib2:
                openLibrary(2);
                break;

            case R.id.btn_from_lib3:
                openLibrary(3);
                break;

            case R.id.button_OK:
                calculate();
                break;

            case R.id.button_ufo_back:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tools_included_angle);

        bindClickListeners();

        requestFocusOn(R.id.editText_North1);
    }

}
