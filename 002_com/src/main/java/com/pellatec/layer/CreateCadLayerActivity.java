/*
 * Collects a name, a colour and three check boxes, adds one CadLayer to CadDrawing, saves it and
 * closes. The colour field starts as the integer value of blue written as decimal text, and onOK
 * parses it back with GeoUtils.parseIntSafe.
 */
package com.pellatec.layer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.cad.CadLayer;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.ufopad.R;

public class CreateCadLayerActivity extends GeoBaseActivity implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_OK:
			onOK();
			break;
		case R.id.button_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_cad_layer);
		setTextValue(R.id.textView_layer_color, String.valueOf(Color.BLUE));
		setClickListener(R.id.button_cancel, this);
		setClickListener(R.id.button_OK, this);
	}

	private boolean isCheckedById(int id) {
		GeoCheckButton ckb = (GeoCheckButton) findViewById(id);
		if (ckb != null) {
			return ckb.isChecked();
		}

		// A missing check box counts as unchecked, so visibility and activation are then off and
		// the layer stays selectable.
		return false;
	}

	private void onOK() {
		String name = getTextValue(R.id.editText_Name);
		// An empty name stops here, before anything is added or saved.
		if (name.isEmpty()) {
			this.showToast(R.string.toast_input_name);
			return;
		}
		// 添加图层
		CadLayer newLayer = new CadLayer();
		newLayer.setName(name);
		newLayer.setColor(GeoUtils.parseIntSafe(getTextValue(R.id.textView_layer_color)));
		newLayer.setVisible(isCheckedById(R.id.check_visibility));
		// 参数为加锁，所以逻辑上要反一下
		newLayer.setSelectable(!isCheckedById(R.id.check_lock));
		CadDrawing.getInstance().addLayer(newLayer);
		CadDrawing.getInstance().saveToDatabase();
		if (isCheckedById(R.id.check_activate)) {
            // New layers are appended, so the count minus one is the one just added.
            CadDrawing.getInstance().selectLayer(CadDrawing.getInstance().getLayerCount() - 1);
        }
		finish();
	}
}
