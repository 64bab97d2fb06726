/*
 * Shows the fields of a coordinate-system file in a detail list and lets the user apply them. When
 * opened by a VIEW intent, it imports the file at the intent's decoded path through
 * CoordinateSystemImporter, whose titles and values fill the list. OK applies the pending import,
 * returns result 100 and closes.
 */
package com.pellatec.tools;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoDetailListActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.ufopad.R;

import java.util.List;

public class ScanManageDetailActivity extends GeoDetailListActivity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHeaderTitle(getString(R.string.title_detailed_information));
		setViewVisibility(R.id.linearLayout_Header, View.GONE);
		setClickListener(R.id.button_OK, this);

		// 检测是否有项目，如果没有，则隐藏未使用控件
		if (ProjectManager.getInstance().getName().isEmpty()) {
			setViewVisibility(R.id.linearLayout_Button, View.GONE);
		}

		Intent intent = getIntent();
		String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			String url = Uri.decode(uri.getEncodedPath());
			// A parse failure only shows a message; the list is still built from whatever the
			// importer holds.
			if (!CoordinateSystemImporter.getInstance().importFile(url)) {
				showMessage(getString(R.string.note_import_error_parse_file));
			}
		}

		bindList();
	}

	@Override
	protected List<String> getLabels() {
		return CoordinateSystemImporter.getInstance().getTitles();
	}

	@Override
	protected List<String> getValues() {
		return CoordinateSystemImporter.getInstance().getValues();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_detail_parameter;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (R.id.button_OK == viewId) {
			CoordinateSystemImporter.getInstance().applyPending();
			setResult(100);
			finish();
		}
	}
}
