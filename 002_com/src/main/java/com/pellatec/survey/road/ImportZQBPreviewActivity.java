/*
 * Shows, as a read-only table, the rows RoadDesignManager.buildPointRows builds from a ZQB file
 * path and the pipe-separated column config sent by ImportZQBConfigActivity. onCreate loads the
 * rows once, then getItemCount and getItemTexts serve them to CommonListActivity, with each row
 * split on '|' into ten texts. OK returns result 1228 with is_import true so the config screen
 * saves its setting; back finishes without setting a result.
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

public class ImportZQBPreviewActivity extends CommonListActivity implements View.OnClickListener {

	/**
	 * Null until buildPointRows returns rows; getItemCount reports zero while it is null.
	 */
	private ArrayList<String> previewRows = null;

	
	/**
	 * Ten views in the order north, east, mileage, radius, ls1_len, ls2_len, ls1_par, ls2_par, l,
	 * line_length; getItemTexts supplies row fields 0 to 9 in that same order.
	 */
	@Override
	protected ArrayList<TextView> findColumnTextViews(View itemView) {
		ArrayList<TextView> textViews = new ArrayList<TextView>();
		textViews.add((TextView)itemView.findViewById(R.id.textView_North));
		textViews.add((TextView)itemView.findViewById(R.id.textView_East));
		textViews.add((TextView)itemView.findViewById(R.id.textView_Mileage));
		textViews.add((TextView)itemView.findViewById(R.id.textView_Radius));
		textViews.add((TextView)itemView.findViewById(R.id.textView_LS1_len));
		textViews.add((TextView)itemView.findViewById(R.id.textView_LS2_len));
		textViews.add((TextView)itemView.findViewById(R.id.textView_LS1_par));
		textViews.add((TextView)itemView.findViewById(R.id.textView_LS2_par));
		textViews.add((TextView)itemView.findViewById(R.id.textView_L));
		textViews.add((TextView)itemView.findViewById(R.id.textView_Line_Length));
		
		return textViews;
	}

	@Override
	protected int getItemCount() {
		if (previewRows == null)
			return 0;
		
		return previewRows.size();
	}

	

	/**
	 * Splits the row on '|' and takes fields 0 to 9, one for each view from findColumnTextViews.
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
		texts.add(ss.getString(4));
		texts.add(ss.getString(5));
		texts.add(ss.getString(6));
		texts.add(ss.getString(7));
		texts.add(ss.getString(8));
		texts.add(ss.getString(9));
		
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
			
			setResult(1228, i);
			finish();
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_import_zqb_preview;
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.header_import_zqb_preview;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);
		
		String previewPath = getIntent().getStringExtra("preview_path");
		String previewZQB = getIntent().getStringExtra("preview_zqb_config");
		// finish() does not return, so return here before buildPointRows sees null or empty values.
		if (previewPath == null || previewZQB == null || previewPath.isEmpty() || previewZQB.isEmpty()) {
			showMessage(getString(R.string.toast_error_params));
			this.finish();
			return;
		}
		
		// previewZQB is the config string of 0-based column indexes built by
		// ImportZQBConfigActivity.
		previewRows = RoadDesignManager.getInstance().buildPointRows(previewPath, previewZQB);
		
		// A null result means no rows were built, so the screen reports the failure and closes
		// instead of showing an empty table.
		if (previewRows == null) {
			showMessage(getString(R.string.toast_preview_failed));
			finish();
		}
	}

}
