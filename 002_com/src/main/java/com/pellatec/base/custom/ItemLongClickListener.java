/*
 * Long-pressing a row switches the list in or out of multi-select mode, but only when the activity
 * allows multi-select and is not scrolling.
 */
package com.pellatec.base.custom;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final CommonListActivity activity;
	
	ItemLongClickListener(CommonListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		if(!activity.isMultiSelectEnabled()){
			return false;
		}
		
		if(activity.scrolling) return false;
			
		// Entering selects the pressed row and shows the select-all icon; leaving clears the
		// selection. Returning true consumes the long press.
		activity.multiSelectMode = !activity.multiSelectMode;
		if(activity.multiSelectMode){
			activity.selectedPositions.add(position);
			activity.selectAllIcon.setVisibility(View.VISIBLE);
			activity.onMultiSelectEnter();
		}else{
			activity.selectedPositions.clear();
			activity.selectAllIcon.setVisibility(View.GONE);
			activity.onMultiSelectExit();
		}
		
		activity.updateSelectAllIcon();
		activity.setSelectedPosition(-1);
		activity.refreshList();

		return true;
	
	}
}
