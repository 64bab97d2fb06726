/*
 * Shows, as a read-only list, the rows that RoadDesignManager.loadPointList builds from a file
 * path and the pipe-separated column config sent by the caller. Each row is split on '|', and its
 * first four fields fill the four item columns. OK returns result code 1229 with is_import true,
 * which ImportVerticalCurveConfigActivity treats as a request to save its config. Back just
 * finishes.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.StringSplitter;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class ImportVerticalCurvePreviewActivity extends CommonListActivity implements View.OnClickListener {
	
	/**
	 * Stays null until onCreate loads it; getItemCount reports zero while it is null.
	 */
	private ArrayList<String> previewRows = null;

	
	/**
	 * Views are listed as peg, elevation, r_protruding, r_concave, the same order in which
	 * getItemTexts adds the row fields.
	 */
	@Override
	protected ArrayList<TextView> findColumnTextViews(View itemView) {
		ArrayList<TextView> textViews = new ArrayList<TextView>();
		textViews.add((TextView)itemView.findViewById(R.id.textView_peg));
		textViews.add((TextView)itemView.findViewById(R.id.textView_elevation));
		textViews.add((TextView)itemView.findViewById(R.id.textView_r_protruding));
		textViews.add((TextView)itemView.findViewById(R.id.textView_r_concave));
		
		return textViews;
	}

	@Override
	protected int getItemCount() {
		if (previewRows == null)
			return 0;
		
		return previewRows.size();
	}

	

	/**
	 * Takes fields 0 to 3 of the row, split on '|', in the order of the views from
	 * findColumnTextViews.
	 */
	@Override
	protected ArrayList<String> getItemTexts(int index) {
		ArrayList<String> texts = new ArrayList<String>();
		
		String row = previewRows.get(index);
		StringSplitter ss = new StringSplitter();
		ss.split(row,"\\|");
		texts.add(ss.getString(0));
		texts.add(ss.getString(1));
		texts.add(ss.getString(2));
		texts.add(ss.getString(3));
		
		return texts;
	}

	/**
	 * Left empty; the rows are loaded in onCreate.
	 */
	@Override
	protected void loadData() {
	}
	
	/**
	 * Does nothing, so preview rows are never removed.
	 */
	@Override
	protected void deleteItem(int index) {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_ufo_back:
			finish();
			break;
		case R.id.button_OK:
			Intent i = new Intent();
			i.putExtra("is_import", true);
			
			setResult(1229, i);
			finish();
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_import_vertical_curve_preview;
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.header_import_vertical_curve_preview;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);
		
		String previewPath = getIntent().getStringExtra("preview_path");
		String previewZQB = getIntent().getStringExtra("preview_zqb_config");
		if (previewPath == null || previewZQB == null || previewPath.isEmpty() || previewZQB.isEmpty()) {
			showMessage(getString(R.string.toast_error_params));
			this.finish();
		}
		
		// previewZQB is the config string holding 0-based column indexes, built by the config
		// screen's buildConfigString.
		previewRows = RoadDesignManager.getInstance().loadPointList(previewPath, previewZQB);
		
		if (previewRows == null) {
			showMessage(getString(R.string.toast_preview_failed));
			finish();
		}
	}

}
