/*
 * Base for menu screens that show a grid built from getMenuItems and open the intent that
 * createIntent returns for a tapped item. onCreate sets the layout and the back button, and
 * onResume rebuilds the grid's adapter each time the screen comes back.
 */
package com.pellatec.base.custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.surpad.MenuItem;
import com.pellatec.surpad.MenuType;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public abstract class GeoSubMenuActivity extends GeoBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private GridView      gridView = null;
	private GridImageAdapter menuAdapter = null;

	private void loadMenu(){

		// If building the adapter throws, the grid keeps whatever adapter it already had.
		try{
			menuAdapter = new GridImageAdapter(this, R.layout.layout_gridview_menu_list_item, getMenuItems());
		}catch(Exception ex){
			return;
		}

		gridView.setAdapter(menuAdapter);
		gridView.setOnItemClickListener(this);
	}

	private long lastClickTime = 0;

	public boolean isDoubleClick() {

		long callTime = System.currentTimeMillis();
		long timeD = callTime - lastClickTime;
		// A tap within 1200 ms of the last accepted tap is ignored, and ignored taps do not move
		// the window. With taps at t, t+500 and t+1300, the second is ignored and the third is
		// accepted.
		if (0 < timeD && timeD < 1200) {

			return true;

		} else {
			lastClickTime = callTime;
			return false;
		}
	}

	@Override
	public void onClick(View view) {
		if (R.id.button_ufo_back == view.getId()) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_navigation);

		gridView = (GridView) findViewById(R.id.gridView_Menu);

		setClickListener(R.id.button_ufo_back, this);
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		if (isDoubleClick()) return;

		Intent intent = createIntent(menuAdapter.getMenuType(position));
		// createIntent may return null, and then nothing starts.
		if (intent != null){
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		loadMenu();
	}

	protected abstract ArrayList<MenuItem> getMenuItems();

	protected abstract Intent createIntent(MenuType menuType);
}
