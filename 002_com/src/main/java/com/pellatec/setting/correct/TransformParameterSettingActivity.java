/*
 * Lets the user choose how coordinate transformation parameters are calculated and stores the
 * choices in the ConvertSettings singleton: transform mode, seven- and four-parameter modes,
 * height fitting mode, and the horizontal and vertical limits. setupViews fills each selector and
 * shows the value currently stored. The OK branch of onClick reads every control back, writes it
 * to the same object, saves the configuration and closes the screen. The back button closes
 * without writing, so any changes made on screen are dropped.
 */
package com.pellatec.setting.correct;

import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.coordconvert.CoordinateSystem_ConvertCalculateParameter;
import com.pellatec.surpad.config.ConvertSettings;
import com.pellatec.ufopad.R;

/**
 * 坐标转换选项窗口
 */
public class TransformParameterSettingActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * Set up in the constructor, before onCreate, so it exists when setupViews attaches it to the
     * mode selector.
     */
    GeoTextViewLayoutSelect.OnOptionSelectListener modeListener;


	/**
	 * The listener is given this activity when it is created.
	 */
	public TransformParameterSettingActivity(){
        modeListener = new TransformParameterModeListener(this);
    }

    /**
     * Must run after setContentView, because every control is looked up by id in that layout. Each
     * control starts at the value held in the shared settings object.
     */
    protected void setupViews() {
        //基本参数设置
        CoordinateSystem_ConvertCalculateParameter calculateConvertParameter = ConvertSettings.getInstance();

        //转换方式
        GeoTextViewLayoutSelect convertTypeView=(GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_transform_type);

        convertTypeView.addItem(getString(R.string.string_transform_mode_1));
        convertTypeView.addItem(getString(R.string.string_transform_mode_2));
        convertTypeView.addItem(getString(R.string.string_transform_mode_3));
        // The listener is attached before the stored mode is selected, so if selectById notifies
        // listeners, the mode listener also sees the initial selection.
        convertTypeView.setOnItemSelectListener(modeListener);
        convertTypeView.selectById(calculateConvertParameter.getNConvertMode());

        //七参数模式
        GeoTextViewLayoutSelect sevenParModeView=(GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_seven_mode);
        sevenParModeView.addItem(getString(R.string.spinner_item_7parameter_mode_bursa));
        sevenParModeView.addItem(getString(R.string.spinner_item_7parameter_mode_bursa_arithmetic));
        sevenParModeView.addItem(getString(R.string.spinner_item_7parameter_mode_helmert));
        sevenParModeView.selectById(calculateConvertParameter.getNMode_SevenPar());


        //四参数模式
        GeoTextViewLayoutSelect fourParModeView=(GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_four_mode);
        fourParModeView.addItem(getString(R.string.string_four_par_type_1));
        fourParModeView.addItem(getString(R.string.string_four_par_type_2));
        fourParModeView.selectById(calculateConvertParameter.getNMode_FourPar());

        //高程拟合方式
        GeoTextViewLayoutSelect heightFittingModeView=(GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_height_fitting_type);
        // Items are added with explicit ids, so the display order differs from the stored mode. Id
        // 3 is listed first, so a stored mode of 0 selects the second entry.
        heightFittingModeView.addItemWithId(getString(R.string.string_nihe_mode_4), 3);
        heightFittingModeView.addItemWithId(getString(R.string.string_nihe_mode_1), 0);
        heightFittingModeView.addItemWithId(getString(R.string.string_nihe_mode_2), 1);
        heightFittingModeView.addItemWithId(getString(R.string.string_nihe_mode_3), 2);
        heightFittingModeView.addItemWithId(getString(R.string.string_nihe_mode_5), 4);
        heightFittingModeView.selectById(calculateConvertParameter.getNHeightFittingMode());

        //水平限差
        GeoTextViewLayoutSelectEdit horiErrorView=(GeoTextViewLayoutSelectEdit)findViewById(R.id.geo_spinner_Horizontal);
        // These are preset limits offered as choices. setValue shows the stored limit, which does
        // not have to be one of them.
        horiErrorView.addOptions(new String[]{"0.05","0.1","0.2","0.5","1"});
        horiErrorView.setValue( StringFormatter.format(calculateConvertParameter.getDLimitH()));

        //垂直限差
        GeoTextViewLayoutSelectEdit verErrorView=(GeoTextViewLayoutSelectEdit)findViewById(R.id.geo_spinner_Vertical);
        verErrorView.addOptions(new String[]{"0.05","0.1","0.2","0.5","1"});
        verErrorView.setValue( StringFormatter.format(calculateConvertParameter.getDLimitV()));

        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);
	}

	public void onClick(View v) {
		if (R.id.button_OK == v.getId()) {
            // This is the same object that setupViews read, so the setters below change the shared
            // values before saveConfig is called.
            ConvertSettings setting = ConvertSettings.getInstance();

            //转换方式
            GeoTextViewLayoutSelect convertTypeView=(GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_transform_type);
            setting.setNConvertMode(convertTypeView.getSelectedId());

            //七参数模式
            GeoTextViewLayoutSelect sevenParModeView=(GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_seven_mode);
            setting.setNMode_SevenPar(sevenParModeView.getSelectedId());

            //四参数模式
            GeoTextViewLayoutSelect fourParModeView=(GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_four_mode);
            setting.setNMode_FourPar(fourParModeView.getSelectedId());

            //高程拟合方式
            GeoTextViewLayoutSelect heightFittingModeView=(GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_height_fitting_type);
            // The selection is read back by id, the same key setupViews passed to selectById, so
            // the reordered items map back to their mode numbers.
            setting.setNHeightFittingMode(heightFittingModeView.getSelectedId());

            //水平限差
            GeoTextViewLayoutSelectEdit horiErrorView=(GeoTextViewLayoutSelectEdit)findViewById(R.id.geo_spinner_Horizontal);
            setting.setDLimitH(horiErrorView.getDoubleValue());

            //垂直限差
            GeoTextViewLayoutSelectEdit verErrorView=(GeoTextViewLayoutSelectEdit)findViewById(R.id.geo_spinner_Vertical);
            setting.setDLimitV(verErrorView.getDoubleValue());

            //保存参数并退出
            setting.saveConfig();
            showToast(R.string.toast_saved);

            super.finish();
		}
		// 返回按钮
		else if(R.id.button_ufo_back == v.getId()) {
			// Closes without calling any setter on ConvertSettings, so edits made on this screen
			// are discarded.
			finish();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupViews, which looks up every control in it.
		setContentView(R.layout.activity_transform_param_calculate_setting);

		setupViews();
	}
}
