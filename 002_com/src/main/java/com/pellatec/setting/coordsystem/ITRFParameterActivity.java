/*
 * Edits the ITRF frame-conversion settings held by CoordinateSystemManager: the conversion pair, a
 * source epoch and optional X, Y, Z velocities. setupViews reads the stored parameters once to set
 * the velocity toggle, field visibility, the pair list and the numbers. OK writes all of them back
 * into the manager's object and closes the screen. Back closes without writing.
 */
package com.pellatec.setting.coordsystem;

import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.ufopad.R;

/**
 * ITRF参数界面
 *
 */
public class ITRFParameterActivity extends GeoBaseActivity implements View.OnClickListener {

    /** 初始化各个控件 */
    private void setupViews() {
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);

        // 获取ITRF参数
        CoordinateSystem_ITRFParameter itrfParameter = CoordinateSystemManager.getInstance().getITRFPar();

        // 速度参数
        GeoCheckButton checkButton = (GeoCheckButton) findViewById(R.id.checkButton_InputVelocity);
        // Visibility of the velocity fields starts from the stored flag below; later toggles are
        // handled by VelocityToggleListener.
        checkButton.setOnCheckedChangeListener(new VelocityToggleListener(this));
        boolean input_velocity = itrfParameter.getBInputVelocity();
        checkButton.setChecked(input_velocity);
        // 设置控件可视性
        setViewVisibility(R.id.editText_VelocityX, input_velocity ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.editText_VelocityY, input_velocity ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.editText_VelocityZ, input_velocity ? View.VISIBLE : View.GONE);

        // 初始化转换类型列表
        GeoTextViewLayoutSelect textViewLayoutSelect = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_irtf_type);
        // Cleared first so the list holds only the entries below, in this order.
        textViewLayoutSelect.clear();
        // Entries get no explicit id, unlike addItemWithId. The stored type is matched by
        // selectById and saved from getSelectedId, so this list must stay in step with the stored
        // type values.
        textViewLayoutSelect.addItem("ITRF2014->ITRF2008");
        textViewLayoutSelect.addItem("ITRF2014->ITRF2005");
        textViewLayoutSelect.addItem("ITRF2014->ITRF2000");
        textViewLayoutSelect.addItem("ITRF2014->ITRF1997");
        textViewLayoutSelect.addItem("ITRF2008->ITRF2005");
        textViewLayoutSelect.addItem("ITRF2008->ITRF2000");
        textViewLayoutSelect.addItem("ITRF2008->ITRF1997");
        textViewLayoutSelect.addItem("ITRF2008->ITRF1989");
        textViewLayoutSelect.addItem("ITRF2005->ITRF2000");
        textViewLayoutSelect.addItem("ITRF2000->ITRF1997");
        textViewLayoutSelect.addItem("ITRF2014->ETRF2000");
        textViewLayoutSelect.addItem("ITRF2008->ETRF2000");
        textViewLayoutSelect.addItem("ITRF2008->ETRF1989");
        textViewLayoutSelect.selectById(itrfParameter.getNType());

        // 设置内容
        setDecimalText(R.id.editText_ItrfEph, itrfParameter.getDSrcEph());
        // The velocities are filled even when their fields are hidden, so saving writes back what
        // was loaded unless the user changed them.
        setDecimalText(R.id.editText_VelocityX, itrfParameter.getDVelocityX());
        setDecimalText(R.id.editText_VelocityY, itrfParameter.getDVelocityY());
        setDecimalText(R.id.editText_VelocityZ, itrfParameter.getDVelocityZ());

        requestFocusOn(R.id.editText_ItrfEph);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_OK) {
            GeoTextViewLayoutSelect textViewLayoutSelect = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_irtf_type);
            // 获取ITRF参数
            CoordinateSystem_ITRFParameter itrfPar = CoordinateSystemManager.getInstance().getITRFPar();
            // Fetches the manager's object afresh, sets every field from the controls, then hands
            // it back with setITRFPar.
            itrfPar.setNType(textViewLayoutSelect.getSelectedId());
            itrfPar.setDSrcEph(getDoubleValue(R.id.editText_ItrfEph));
            itrfPar.setBInputVelocity(isCheckedValue(R.id.checkButton_InputVelocity));
            // Velocities are saved whether or not the toggle is checked; the toggle state is
            // stored separately in the flag above.
            itrfPar.setDVelocityX(getDoubleValue(R.id.editText_VelocityX));
            itrfPar.setDVelocityY(getDoubleValue(R.id.editText_VelocityY));
            itrfPar.setDVelocityZ(getDoubleValue(R.id.editText_VelocityZ));
            CoordinateSystemManager.getInstance().setITRFPar(itrfPar);
            finish();

        } else if (v.getId() == R.id.button_ufo_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before setupViews, which finds every control by id.
        setContentView(R.layout.activity_setting_coord_system_itrf);

        // 初始化各个UI控件
        setupViews();
    }
}
