/*
 * Edits one entry of mileage, a ratio or a width, and a transition mode, and hands the values back
 * to the caller in a result Intent. The "type" extra chooses the ratio field for TYPE_HEIGHT, or
 * the width field plus a third mode for TYPE_WIDTH. "EditMode" fills the fields from extras;
 * otherwise a negative or missing "Position" shows the Next button. OK and Next return the same
 * extras, with "NextElement" marking which was pressed, while the back button finishes without
 * setting a result.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.ufopad.R;

public class UltrahighItemEditActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * The values 10 and 11 are compared with the "type" extra, which defaults to TYPE_HEIGHT when
	 * absent.
	 */
	public static int  TYPE_HEIGHT = 10;                      //变坡点高层低程
	public static int  TYPE_WIDTH  = TYPE_HEIGHT+1;           //变坡点超高加宽

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_ufo_back: 
			finish();
			break;
		case R.id.button_Next://下一个
		case R.id.button_OK:
			Intent intent = new Intent();
			double mileage  = getDoubleValue(R.id.editText_Mileage);
			// The ratio is typed as a percentage and returned as a fraction, so 2.5 becomes 0.025;
			// onCreate multiplies by 100 to show it again.
			double UltraRatio = getDoubleValue(R.id.editText_UltraRatio)/100;
			double UltraWidth = getLengthInMeters(R.id.editText_UltraWidth);
			int    Mode = ((GeoTextViewLayoutSelect) findViewById(R.id.spinner_mode)).getSelectedId();

			intent.putExtra("Mileage", mileage);
			intent.putExtra("UltraRatio", UltraRatio);
			intent.putExtra("UltraWidth", UltraWidth);
			intent.putExtra("Mode", Mode);

			intent.putExtra("NextElement", R.id.button_Next == v.getId());
			
			setResult(998, intent);
			finish();
			break;
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ultrahigh_item_edit);
		
		setClickListener(R.id.button_Next, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);

		Intent intent = getIntent();
		int type = intent.getIntExtra("type", TYPE_HEIGHT);

		GeoTextViewLayoutSelect selectMode = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_mode);
		//超高渐变方式
		selectMode.addItem(this.getString(R.string.string_ultra_model_linear));//线性
		selectMode.addItem(this.getString(R.string.string_ultra_model_Parabola3));//3次抛物线

		// A type other than these two leaves the title and field visibility as the layout sets
		// them, with only the first two modes offered.
		if (type == TYPE_WIDTH) {
			setHeaderTitle(this.getString(R.string.title_road_add_width));
			selectMode.addItem(this.getString(R.string.string_ultra_model_Parabola4));//4次抛物线
			setViewVisibility(R.id.editText_UltraRatio, View.GONE);
			setViewVisibility(R.id.editText_UltraWidth, View.VISIBLE);
		} else if (type == TYPE_HEIGHT) {
			setHeaderTitle(this.getString(R.string.title_road_add_height));
			setViewVisibility(R.id.editText_UltraRatio, View.VISIBLE);
			setViewVisibility(R.id.editText_UltraWidth, View.GONE);
		}
		int Mode = intent.getIntExtra("Mode", 0);
		selectMode.selectById(Mode);

		boolean bEdit = intent.getBooleanExtra("EditMode", false);
		if (bEdit) {
			double Mileage  = intent.getDoubleExtra("Mileage", 0);
			double UltraRatio = intent.getDoubleExtra("UltraRatio", 0);
			double UltraWidth = intent.getDoubleExtra("UltraWidth", 0);
			setDecimalText(R.id.editText_Mileage, Mileage);
			setDecimalText(R.id.editText_UltraRatio, UltraRatio*100);
			setLengthText(R.id.editText_UltraWidth, UltraWidth);
		} else {
			int index = intent.getIntExtra("Position", -1);
			if (index < 0) {
				setViewVisibility(R.id.button_Next, View.VISIBLE);
			}
		}

	}
}
