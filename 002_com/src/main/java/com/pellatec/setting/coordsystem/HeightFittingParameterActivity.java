/*
 * Edits the fitting coefficients A0 to A5 and the origin X0, Y0 held by the shared
 * CoordinateSystemManager. onCreate loads the manager's parameter object into a field, and
 * setupViews fills the edit fields from it. OK reads the fields back into the manager's object,
 * hands it back and closes the screen. Back closes without writing anything.
 */
package com.pellatec.setting.coordsystem;

import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.ufopad.R;

/**
 * 高程拟合参数界面
 *
 */
public class HeightFittingParameterActivity extends GeoBaseActivity implements View.OnClickListener {

    /** 高程拟合参数 */
    CoordinateSystem_HeightFittingParameter heightFittingParameter = null;


    /** 保存参数 */
    private void saveParameters() {
        // Takes the manager's object again instead of using the field, sets every value from the
        // edit fields, then passes it back with setHeightFittingPar.
        CoordinateSystem_HeightFittingParameter parameter = CoordinateSystemManager.getInstance().getHeightFittingPar();
        parameter.setA0(getDoubleValue(R.id.editText_A0));
        parameter.setA1(getDoubleValue(R.id.editText_A1));
        parameter.setA2(getDoubleValue(R.id.editText_A2));
        parameter.setA3(getDoubleValue(R.id.editText_A3));
        parameter.setA4(getDoubleValue(R.id.editText_A4));
        parameter.setA5(getDoubleValue(R.id.editText_A5));
        // The origin goes through the length helpers, as in setupViews, while the coefficients are
        // read as plain numbers.
        parameter.setX0(getLengthInMeters(R.id.editText_X0));
        parameter.setY0(getLengthInMeters(R.id.editText_Y0));
        CoordinateSystemManager.getInstance().setHeightFittingPar(parameter);
        finish();
    }

    /** 初始化各个控件 */
    private void setupViews() {
        // 设置响应事件
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);

        // 设置内容
        setPreciseText(R.id.editText_A0, heightFittingParameter.getA0());
        // A1 and A2 are shown with 10 decimals and A3 to A5 with 14; A0 uses the helper's default
        // precision.
        setPreciseText(R.id.editText_A1, heightFittingParameter.getA1(), 10);
        setPreciseText(R.id.editText_A2, heightFittingParameter.getA2(), 10);
        setPreciseText(R.id.editText_A3, heightFittingParameter.getA3(), 14);
        setPreciseText(R.id.editText_A4, heightFittingParameter.getA4(), 14);
        setPreciseText(R.id.editText_A5, heightFittingParameter.getA5(), 14);
        setLengthText(R.id.editText_X0, heightFittingParameter.getX0());
        setLengthText(R.id.editText_Y0, heightFittingParameter.getY0());

        requestFocusOn(R.id.editText_A0);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two buttons fall through to default and do nothing.
        switch(v.getId()) {
            // 返回
            case R.id.button_ufo_back:
                finish();
                break;
            // 确认
            case R.id.button_OK:
                HeightFittingParameterActivity.this.saveParameters();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, which looks up its views by id.
        setContentView(R.layout.activity_setting_coord_system_height_fitting);

        // 初始化
        heightFittingParameter = CoordinateSystemManager.getInstance().getHeightFittingPar();

        // 初始化各个UI控件
        setupViews();
    }
}
