/*
 * Input form for one cross-section element: a name chosen from seven fixed options, a width, a
 * slope and a height difference. It returns them to the caller with result code 998. In edit mode
 * the fields are filled from the caller's extras. For a new element with no valid position, a Next
 * button appears so the caller can ask for another element straight away.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.ufopad.R;

public class CrossSectionItemEditActivity extends GeoBaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_Next:
            // Next and OK send the same data, and "NextElement" is true only when Next was
            // pressed, so the caller knows whether to open the form again.
            case R.id.button_OK: {
                Intent intent = new Intent();
                intent.putExtra("Name", getTextValue(R.id.spinner_cross_section_name));
                intent.putExtra("Width", getLengthInMeters(R.id.editText_Width));
                // The slope is typed as a percentage and sent as a fraction, so 3 becomes 0.03.
                // Edit mode multiplies by 100 to show it again.
                intent.putExtra("Slope", getDoubleValue(R.id.editText_Slope) * 0.01);
                intent.putExtra("HeightDiff", getLengthInMeters(R.id.editText_HeightDiff));
                intent.putExtra("NextElement", R.id.button_Next == v.getId());
                // 998 is the result code the calling list screens check before reading the extras.
                setResult(998, intent);
                finish();
                break;
            }
            case R.id.button_ufo_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cross_section_item_edit);

        setClickListener(R.id.button_Next, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);

        // 选项框绑定数据
        GeoTextViewLayoutSelectEdit spinner = (GeoTextViewLayoutSelectEdit) findViewById(R.id.spinner_cross_section_name);
        // These seven names are the only options offered. In edit mode the incoming "Name" is set
        // as the field text.
        spinner.addOption(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_1));
        spinner.addOption(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_2));
        spinner.addOption(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_3));
        spinner.addOption(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_4));
        spinner.addOption(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_5));
        spinner.addOption(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_6));
        spinner.addOption(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_7));

        Intent intent = getIntent();
        if (intent.getBooleanExtra("EditMode", false)) {
            setTextValue(R.id.spinner_cross_section_name, intent.getStringExtra("Name"));
            setLengthText(R.id.editText_Width, intent.getDoubleExtra("Width", 0));
            setDecimalText(R.id.editText_Slope, intent.getDoubleExtra("Slope", 0) * 100);
            setLengthText(R.id.editText_HeightDiff, intent.getDoubleExtra("HeightDiff", 0));
        } else if (intent.getIntExtra("Position", -1) < 0) {
            setViewVisibility(R.id.button_Next, View.VISIBLE);
        }
        requestFocusOn(R.id.editText_Width);
    }
}
