/*
 * Converts an angle entered in one format into the other supported formats. The user picks the
 * input format in formatSpinner, and onOptionSelected switches the input field to that format,
 * clears it to 0 and shows the result fields for the other formats. OK reads the input, rejects
 * values of zero or below, and passes the value to showResults, which writes it into five result
 * fields, each with its own fixed format. onCreate seeds the spinner and the input field from the
 * configured angle format and the "AngleValue" extra.
 */
package com.pellatec.base;

import android.os.Bundle;
import android.view.View;

import com.pellatec.base.widget.GeoAngleEditTextLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

public class ToolsInputAngleActivity extends GeoBaseActivity implements View.OnClickListener,
        GeoTextViewLayoutSelect.OnOptionSelectListener {

    private void confirmInput() {
        GeoAngleEditTextLayout txtInput = (GeoAngleEditTextLayout) findViewById(R.id.editText_input);
        double distance = txtInput.getValue();
        // Zero and negative values are both treated as empty input, so an angle of 0 or below is
        // never converted.
        if (distance <= 0) {
            showToast(R.string.toast_input_can_not_none);
            return;
        }

        // The value is the number parsed by the input field in its current format, and showResults
        // reformats it for each result field.
        showResults(distance);
    }

    /**
     * Format picker whose item ids are AngleFormatter values.
     */
    private GeoTextViewLayoutSelect formatSpinner;

    @Override
    public void onOptionSelected(View layout, String title, int position) {
        GeoAngleEditTextLayout editText = (GeoAngleEditTextLayout) findViewById(R.id.editText_input);
        editText.setTitle(title);

        editText.setAngleFormatType(AngleFormatter.fromValue(position));
        editText.requestFocus();
        // The input resets to 0 on every format change, so a value typed in the previous format is
        // dropped.
        editText.setValue(0);

        // Each case hides the result field that has the same format as the input: result1 for
        // FORMAT_ANGLE_DECIMAL_DU, result2 for FORMAT_ANGLE_DU_FENMIAO, result3 for the colon
        // form, result4 for the unit form and result5 for radians. result6 is hidden in every
        // case, and a format no case matches changes no visibility.
        switch (AngleFormatter.fromValue(position)) {
        case FORMAT_ANGLE_DECIMAL_DU: // "DD.dddddd"
            setViewVisibility(R.id.editText_result1, View.GONE);
            setViewVisibility(R.id.editText_result2, View.VISIBLE);
            setViewVisibility(R.id.editText_result3, View.VISIBLE);
            setViewVisibility(R.id.editText_result4, View.VISIBLE);
            setViewVisibility(R.id.editText_result5, View.VISIBLE);
            setViewVisibility(R.id.editText_result6, View.GONE);
            break;
        case FORMAT_ANGLE_DU_FENMIAO:
            setViewVisibility(R.id.editText_result1, View.VISIBLE);
            setViewVisibility(R.id.editText_result2, View.GONE);
            setViewVisibility(R.id.editText_result3, View.VISIBLE);
            setViewVisibility(R.id.editText_result4, View.VISIBLE);
            setViewVisibility(R.id.editText_result5, View.VISIBLE);
            setViewVisibility(R.id.editText_result6, View.GONE);
            break;
        case FORMAT_ANGLE_DU_FEN_MIAO_COLON: // "DD:MM:SS.ssss"
            setViewVisibility(R.id.editText_result1, View.VISIBLE);
            setViewVisibility(R.id.editText_result2, View.VISIBLE);
            setViewVisibility(R.id.editText_result3, View.GONE);
            setViewVisibility(R.id.editText_result4, View.VISIBLE);
            setViewVisibility(R.id.editText_result5, View.VISIBLE);
            setViewVisibility(R.id.editText_result6, View.GONE);
            break;
        case FORMAT_ANGLE_DU_FEN_MIAO_UNIT:
            setViewVisibility(R.id.editText_result1, View.VISIBLE);
            setViewVisibility(R.id.editText_result2, View.VISIBLE);
            setViewVisibility(R.id.editText_result3, View.VISIBLE);
            setViewVisibility(R.id.editText_result4, View.GONE);
            setViewVisibility(R.id.editText_result5, View.VISIBLE);
            setViewVisibility(R.id.editText_result6, View.GONE);
            break;
        case FORMAT_ANGLE_RADIAN: // "弧度"
            setViewVisibility(R.id.editText_result1, View.VISIBLE);
            setViewVisibility(R.id.editText_result2, View.VISIBLE);
            setViewVisibility(R.id.editText_result3, View.VISIBLE);
            setViewVisibility(R.id.editText_result4, View.VISIBLE);
            setViewVisibility(R.id.editText_result5, View.GONE);
            setViewVisibility(R.id.editText_result6, View.GONE);
            break;
        }

        // Zeroes the results to match the cleared input.
        showResults(0);
    }

    @Override
    public void onClick(View v) {

        if (R.id.button_OK == v.getId()) {
            confirmInput();
        } else if (R.id.button_ufo_back == v.getId()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_input_angle);

        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);

        // 初始化数值类型
        formatSpinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_format);
        formatSpinner.setOnItemSelectListener(this);
        formatSpinner.clear();
        // onOptionSelected maps the item id, the format's value, through AngleFormatter.fromValue.
        formatSpinner.addItemWithId(getString(R.string.radio_angle_format_dd_dddddd), AngleFormatter.FORMAT_ANGLE_DECIMAL_DU.getValue());
        formatSpinner.addItemWithId(getString(R.string.radio_angle_format_dd_mmssss), AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.getValue());
        formatSpinner.addItemWithId(getString(R.string.radio_angle_format_dd_mm_ssss), AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_COLON.getValue());
        formatSpinner.addItemWithId(getString(R.string.radio_angle_format_dd_mm_ssss_), AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_UNIT.getValue());
        formatSpinner.addItemWithId(getString(R.string.radio_angle_format_radian), AngleFormatter.FORMAT_ANGLE_RADIAN.getValue());
        // The initial selection follows SystemConfig's angle format, the same format given to the
        // input field below, so the spinner and the field start out in agreement.
        formatSpinner.selectById(SystemConfig.getInstance().getAngleFormat().getValue());

        // 获取intent里面的角度值/Angle value in intent
        double angleValue = getIntent().getDoubleExtra("AngleValue", 0);
        GeoAngleEditTextLayout txtInput = (GeoAngleEditTextLayout) findViewById(R.id.editText_input);
        txtInput.setAngleFormatType(SystemConfig.getInstance().getAngleFormat());
        txtInput.setValue(angleValue);
        // The title is the text of the spinner item selected above.
        txtInput.setTitle(formatSpinner.getText());
    }

    private void showResults(double angleValue) {
        // Each result field gets its fixed format before its value, so one number appears in five
        // notations; hidden fields are updated too.
        GeoAngleEditTextLayout result1 = (GeoAngleEditTextLayout) findViewById(R.id.editText_result1);
        result1.setAngleFormatType(AngleFormatter.FORMAT_ANGLE_DECIMAL_DU);
        result1.setValue(angleValue);

        GeoAngleEditTextLayout result2 = (GeoAngleEditTextLayout) findViewById(R.id.editText_result2);
        result2.setAngleFormatType(AngleFormatter.FORMAT_ANGLE_DU_FENMIAO);
        result2.setValue(angleValue);

        GeoAngleEditTextLayout result3 = (GeoAngleEditTextLayout) findViewById(R.id.editText_result3);
        result3.setAngleFormatType(AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_COLON);
        result3.setValue(angleValue);

        GeoAngleEditTextLayout result4 = (GeoAngleEditTextLayout) findViewById(R.id.editText_result4);
        result4.setAngleFormatType(AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_UNIT);
        result4.setValue(angleValue);

        GeoAngleEditTextLayout result5 = (GeoAngleEditTextLayout) findViewById(R.id.editText_result5);
        result5.setAngleFormatType(AngleFormatter.FORMAT_ANGLE_RADIAN);
        result5.setValue(angleValue);
    }
}
