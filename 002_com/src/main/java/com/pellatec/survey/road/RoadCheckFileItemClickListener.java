/*
 * Handles taps in the road check file list. A directory entry opens that directory, a file entry
 * puts its name into the name field, and the tapped row turns yellow while the row tapped before
 * turns white.
 */
package com.pellatec.survey.road;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.pellatec.ufopad.R;

import java.io.File;

class RoadCheckFileItemClickListener implements AdapterView.OnItemClickListener{
	RoadCheckCalculateActivity activity;
	/**
	 * Row highlighted by the last tap; null until the first tap.
	 */
	private View selectedView;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


		// The position indexes filePaths and fileNames together, so both lists must stay in the
		// same order and length.
		if( new File(activity.filePaths.get(position)).isDirectory() ){
			activity.loadDirectory(activity.filePaths.get(position));
		}else{
			activity.setTextValue(R.id.editText_Name, activity.fileNames.get(position));
		}



		if(selectedView != null){
			selectedView.setBackgroundColor(Color.WHITE);

		}
        selectedView = view;
        selectedView.setBackgroundColor(Color.YELLOW);


	}

	RoadCheckFileItemClickListener(RoadCheckCalculateActivity activity){
		this.activity = activity;
		selectedView = null;
	}
}
