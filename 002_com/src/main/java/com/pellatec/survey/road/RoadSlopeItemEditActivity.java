/*
 * Edits one slope element: either a slope given by height and ratio, or a platform given by width
 * and gradient. The result goes back to the caller with code 998. Starting extras choose the type
 * and whether existing values are shown for editing. On return, "Mode" holds the type and
 * "NextElement" says whether Next or OK was pressed.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.ufopad.R;

public class RoadSlopeItemEditActivity extends GeoBaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // OK and Next both produce the same result, and only the "NextElement" flag tells them
        // apart.
        if((v.getId() == R.id.button_OK)||(R.id.button_Next == v.getId())) {
            Intent intent = new Intent();
            int type = ((GeoTextViewLayoutSelect) this.findViewById(R.id.spinner_type)).getSelectedId();
            intent.putExtra("Mode", type);

            // Type 0 (slope) needs both an elevation and a ratio, and type 1 (platform) needs a
            // width. An empty required field shows a toast and keeps the screen open.
            if(type == 0) {
                //输入非空提示
                if(isFieldEmpty(R.id.editText_Elevation)||isFieldEmpty(R.id.editText_Slope_N)) {
                    showToast(R.string.toast_input_can_not_none);
                    return;
                }
                // The elevation is returned in meters and the slope ratio as the plain number
                // entered.
                intent.putExtra("SlopeH",getLengthInMeters(R.id.editText_Elevation));
                intent.putExtra("SlopeScale",getDoubleValue(R.id.editText_Slope_N));
            } else if(type == 1) {
                if(isFieldEmpty(R.id.editText_Width)) {
                    showToast(R.string.toast_input_can_not_none);
                    return;
                }
                intent.putExtra("Width", getLengthInMeters(R.id.editText_Width));
                // The platform gradient is entered as a percentage and returned as a fraction, so
                // 2 becomes 0.02.
                intent.putExtra("SlopeScale",getDoubleValue(R.id.editText_Slope)/100.0);
            }
            intent.putExtra("NextElement", R.id.button_Next==v.getId()?true:false);
            this.setResult(998, intent);
            finish();
        } else if (R.id.button_ufo_back == v.getId()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_road_slope_item_edit);

        setClickListener(R.id.button_Next, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back,this);
        setupTypeSpinner();
    }

    private void setupTypeSpinner() {
        GeoTextViewLayoutSelect select = (GeoTextViewLayoutSelect)this.findViewById(R.id.spinner_type);;
        select.addItem(this.getString(R.string.string_road_slope_element_slope));
        select.addItem(this.getString(R.string.string_road_slope_element_platform));
        select.setOnItemSelectListener(new RoadSlopeSelectListener(this));

        Intent intent = getIntent();
        // A missing "Mode" extra selects type 0, the slope.
        int iMode = intent.getIntExtra("Mode", 0);
        select.selectById(iMode);
        if(intent.getBooleanExtra("EditMode", false)) {
            setHeaderTitle(getString(R.string.button_edit));
            if(iMode == 0) {
                setLengthText(R.id.editText_Elevation, intent.getDoubleExtra("SlopeH", 0.0));
                setDecimalText(R.id.editText_Slope_N, intent.getDoubleExtra("SlopeScale", 0.0));
            } else if (iMode == 1) {
                setLengthText(R.id.editText_Width, intent.getDoubleExtra("Width", 0.0));
                // This reverses the division in onClick, so a stored 0.02 shows as 2.
                setDecimalText(R.id.editText_Slope, intent.getDoubleExtra("SlopeScale", 0.0)*100);
            }

        } else {
            setHeaderTitle(getString(R.string.button_add));
            // The Next button appears only when adding a new element and no "Position" extra was
            // supplied.
            int iEditId = intent.getIntExtra("Position", -1);
            if(iEditId < 0) {
                setViewVisibility(R.id.button_Next, View.VISIBLE);
            }
        }

    }

}
