/*
 * Toggles between no selection and all rows: any selection is cleared, an empty one becomes
 * positions 0 to getItemCount() - 1, and then the icon and the list refresh.
 */
package com.pellatec.base.custom;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener{

	final CommonListActivity activity;

	SelectAllClickListener(CommonListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		
		if(activity.selectedPositions.size()>0){
			activity.selectedPositions.clear();
		}else{
			for(int i=0; i < activity.getItemCount(); i++){
				activity.selectedPositions.add(i);
			}
		}

		activity.updateSelectAllIcon();
		activity.adapter.notifyDataSetChanged();

	}
}
