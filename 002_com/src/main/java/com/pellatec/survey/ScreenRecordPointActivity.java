/*
 * Shows one point, received as intent extras, as a list of label and value rows: name, north,
 * east, height and code. The user can then close the screen, return the point to the caller, or
 * open ScreenPointSaveActivity with it. populateList copies the extras into pointData as it builds
 * the rows. Both outgoing paths read pointData, so onCreate must run populateList before any
 * button is pressed. Each button path finishes this activity.
 */
package com.pellatec.survey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.UnitType;
import com.pellatec.cad.CadPoint;
import com.pellatec.project.data.ScreenPointSaveActivity;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ScreenRecordPointActivity extends GeoBaseActivity implements View.OnClickListener
{
	/**
	 * Holds the point in meters. It is filled by populateList and read by returnResult and
	 * startSaveActivity.
	 */
	private CadPoint pointData = new CadPoint();

	/**
	 * The length unit is read once, when the activity object is created. It converts meters only
	 * for display; pointData itself stays in meters.
	 */
	UnitType coordFormatter = SystemConfig.getInstance().getLengthUnit();

	private void populateList()
	{
		setClickListener(R.id.button_ufo_back, this);
		setClickListener(R.id.button_Stakeout, this);
		setClickListener(R.id.button_Save, this);
		ListView view = (ListView)this.findViewById(R.id.ListView_Message);
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		Intent intent = this.getIntent();

		HashMap<String, String> name = new HashMap<String, String>();
		name.put("Title", this.getString(R.string.project_file_export_define_name));
		// getStringExtra gives null when the extra is absent, and that null is both stored and
		// shown.
		this.pointData.name = intent.getStringExtra("mStrName");
		name.put("Content", pointData.name);
		data.add(name);

		HashMap<String, String> north = new HashMap<String, String>();
		north.put("Title", this.getString(R.string.project_file_export_define_north));
		// The extra "mPointX" is stored as north and "mPointY" as east. Either one defaults to 0.0
		// when missing.
		this.pointData.north = intent.getDoubleExtra("mPointX", 0.0);
		north.put("Content", "" + this.coordFormatter.fromMeters(this.pointData.north));
		data.add(north);

		HashMap<String, String> east = new HashMap<String, String>();
		east.put("Title", this.getString(R.string.project_file_export_define_east));
		this.pointData.east = intent.getDoubleExtra("mPointY", 0.0);
		east.put("Content", "" + this.coordFormatter.fromMeters(this.pointData.east));
		data.add(east);

		HashMap<String, String> height = new HashMap<String, String>();
		height.put("Title", this.getString(R.string.project_file_export_define_height));
		this.pointData.elevation = intent.getDoubleExtra("mPointH", 0.0);
		// The height row shows fixed text instead of the elevation read above.
		height.put("Content", "0.000");
		data.add(height);

		HashMap<String, String> code = new HashMap<String, String>();
		code.put("Title", this.getString(R.string.project_file_export_define_code));
		this.pointData.code = intent.getStringExtra("mStrCode");
		code.put("Content", pointData.code);
		data.add(code);

		// The "Title" key fills textView_Label and "Content" fills textView_Value in each
		// datalink_state_item row.
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.datalink_state_item, new String[] { "Title", "Content" }, new int[] { R.id.textView_Label, R.id.textView_Value });
		view.setAdapter(adapter);
	}

	private void startSaveActivity()
	{
		Intent intent = new Intent();
		intent.putExtra("point_name", pointData.name);
		intent.putExtra("point_N", pointData.north);
		intent.putExtra("point_E", pointData.east);
		// point_Z is sent as 0.0 whatever elevation came in.
		intent.putExtra("point_Z", 0.0);
		intent.putExtra("point_code", pointData.code);
		intent.setClass(this, ScreenPointSaveActivity.class);
		this.startActivity(intent);
		// Finishing here means the save screen replaces this one rather than stacking above it.
		this.finish();
	}

	private void returnResult()
	{
		Intent intent = new Intent();
		intent.putExtra("point_name", pointData.name);
		intent.putExtra("point_N", pointData.north);
		intent.putExtra("point_E", pointData.east);
		intent.putExtra("point_Z", 0.0);
		// Result code 100 carries name, N, E and Z but not the code. Only a caller that started
		// this activity for a result receives it.
		setResult(100, intent);
		this.finish();	
	}

	@Override
	public void onClick(View v)
	{
		// Clicks from any other view id are ignored.
		switch (v.getId())
		{
		case R.id.button_ufo_back:
			this.finish();
			break;
		case R.id.button_Stakeout:
			this.returnResult();
			break;
		case R.id.button_Save:
			this.startSaveActivity();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_screen_record);
		this.populateList();
	}
}
