/*
 * Lets the user edit a name and a code handed in by the caller, then returns both to it. onCreate
 * fills the two fields from the starting intent and sets the header only when a "title" extra is
 * present. OK sends the edited values back, and back just closes the screen.
 */
package com.pellatec.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.ufopad.R;

public class CodeEditActivity extends GeoBaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		v.getId();
		switch (v.getId()) {
		case R.id.button_OK:
			Intent intent = new Intent();
			intent.putExtra("name", getTextValue(R.id.edit_name));
			intent.putExtra("code", getTextValue(R.id.edit_code));
			// The caller must match on result code 176 to read the "name" and "code" extras,
			// because back finishes without calling setResult.
			this.setResult(176, intent);
			finish();
			break;
		case R.id.button_ufo_back:
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_edit);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		if (title != null) {
			setHeaderTitle(title);
		}
		String name = intent.getStringExtra("name");
		String code = intent.getStringExtra("code");
		setTextValue(R.id.edit_name, name);
		setTextValue(R.id.edit_code, code);

		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);
	}
}
