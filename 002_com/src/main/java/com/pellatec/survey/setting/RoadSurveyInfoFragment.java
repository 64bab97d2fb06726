/*
 * Lets the user choose which functions belong to the current work mode, moving function ids
 * between a waiting list and a selected list shown with icons and labels. selectedIds holds the
 * choice. refreshLists rebuilds both item lists and creates new ToolMenuAdapters for them. The
 * waiting items are the layout's functions that are not in selectedIds. Rows move with the add and
 * delete buttons, which act on the highlighted row, or with two taps on one row within 500 ms.
 * saveSettings hands the ids to the layout and persists the status bar config.
 */
package com.pellatec.survey.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.display.DisplayLayout;
import com.pellatec.survey.display.FunctionType;
import com.pellatec.survey.setting.ToolMenuAdapter.ToolMenuItem;
import com.pellatec.surpad.config.StatusBarConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class RoadSurveyInfoFragment extends BaseSettingFragment
implements AdapterView.OnItemClickListener, View.OnClickListener
{
	
	ListView selectedListView;
	ListView waitListView;
	private ToolMenuAdapter selectedAdapter;
	private ToolMenuAdapter waitAdapter;
	private ArrayList<ToolMenuItem> waitItems;
	private ArrayList<ToolMenuItem> selectedItems;
	private DisplayLayout surveyInfoManager = null;
	/**
	 * Ordered function codes of the selected list; row i of the selected adapter shows
	 * selectedIds[i].
	 */
	private ArrayList<Integer> selectedIds = new ArrayList<Integer>();
	
	/**
	 * Time and row of the last single tap in each list; a row of -1 means the next tap cannot
	 * complete a double tap.
	 */
	private long lastSelectedClick = 0,lastWaitClick = 0;
	private int lastSelectedPos = -1,lastWaitPos = -1;

	public RoadSurveyInfoFragment()
	{
	}	

	/**
	 * Example: tapping row 4 of the waiting list at 200 ms sets lastWaitPos to 4. A second tap on
	 * row 4 at 650 ms gives a delta of 450, under 500, so the result is true; one at 750 ms gives
	 * false.
	 */
	private boolean isDoubleClick(int id, int position){
		boolean result = false;
		if(id == R.id.listView_selected){
			if(lastSelectedPos == position){
				long newTime = System.currentTimeMillis();
				long deltaTime = newTime - lastSelectedClick;
				if(deltaTime < 500) {
					result = true;
				}
			}
		} else if(id == R.id.listView_Wait_Selection){
			if(lastWaitPos == position){
				long newTime = System.currentTimeMillis();
				long deltaTime = newTime - lastWaitClick;
				if(deltaTime < 500) {
					result = true;
				}
			}
		} 
		return result;
	}
	
	/**
	 * New adapters are made on each call and replace the adapter fields, so later highlight and
	 * index calls go to the new adapters.
	 */
	private void refreshLists() {
		selectedItems = buildSelectedItems();
		selectedAdapter = new ToolMenuAdapter(getActivity(), selectedItems);
		selectedListView.setAdapter(selectedAdapter);
		waitItems = buildWaitItems();
		waitAdapter = new ToolMenuAdapter(getActivity(), waitItems);
		waitListView.setAdapter(waitAdapter);		
	}
	
	private void addFromWaitSelection() {
		// A highlight of -1, or any row past the end, is dropped by the range check in
		// addFromWaitList.
		addFromWaitList(waitAdapter.getSelectedIndex());
	}
	
	private void removeFromSelected() {
		removeAt(selectedAdapter.getSelectedIndex());		
	}
	
	/**
	 * Function codes not yet chosen, in the order the layout returns them. addFromWaitList
	 * recomputes this same order to map a row back to an id.
	 */
	private ArrayList<ToolMenuItem> buildWaitItems() {
		ArrayList<Integer> waitIds = surveyInfoManager.findUnselectedFunctions(selectedIds);
		ArrayList<ToolMenuItem> result = new ArrayList<ToolMenuItem>();
		for (Integer id : waitIds) {
			ToolMenuItem it = new ToolMenuItem();
			FunctionType fi = FunctionType.fromCode(id);
			it.icon = fi.loadIcon(true);
			it.label = fi.getLabel();
			result.add(it);
		}
		return result;
	}
	
	private ArrayList<ToolMenuItem> buildSelectedItems() {
		ArrayList<ToolMenuItem> result = new ArrayList<ToolMenuItem>();
		for (Integer id : selectedIds) {
			ToolMenuItem it = new ToolMenuItem();
			FunctionType fi = FunctionType.fromCode(id);
			it.icon = fi.loadIcon(true);
			it.label = fi.getLabel();
			result.add(it);
		}
		return result;
	}

	@Override
	public void clearSelection() {
		selectedIds.clear();
		refreshLists();

		// Clears the highlights on the adapters that refreshLists has just created.
		waitAdapter.setSelectedIndex(-1);
		selectedAdapter.setSelectedIndex(-1);
	}			

	
	@Override
	public void resetToDefaults(){
		selectedIds = surveyInfoManager.getDefaultFunctionIds();
		refreshLists();
		waitAdapter.setSelectedIndex(-1);
		selectedAdapter.setSelectedIndex(-1);
	}
	
	@Override
	public void saveSettings(){
		// Skips saving if the view was never created, since surveyInfoManager is only set in
		// onCreateView.
		if(null != surveyInfoManager) {
			surveyInfoManager.setFunctionIds(selectedIds);
			StatusBarConfig.getInstance().saveConfig();
		}
	}
	
	@Override
	public void onClick(View v) {
	
		switch(v.getId()){
		case R.id.Survey_information_Show_Add:
			addFromWaitSelection();
			break;
		case R.id.Survey_information_Show_Delete:
			removeFromSelected();
			break;
			
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.layout_fragment_survey_info_select, container, false);

		WorkMode workMode = WorkModeManager.getInstance().getMode();
		surveyInfoManager = StatusBarConfig.getInstance().getWorkModeDisplay(workMode);
		// Loads the saved function ids for this mode before the lists are built.
		selectedIds = surveyInfoManager.getFunctionIds();
		selectedListView = (ListView) root.findViewById(R.id.listView_selected);
		waitListView = (ListView) root.findViewById(R.id.listView_Wait_Selection);
		selectedListView.setOnItemClickListener(this);
		waitListView.setOnItemClickListener(this);
		// refreshLists uses both list views, so it runs only after they are found.
		refreshLists();
		
		ImageButton addButton = (ImageButton) root.findViewById(R.id.Survey_information_Show_Add);
		addButton.setOnClickListener(this);
		ImageButton removeButton = (ImageButton) root.findViewById(R.id.Survey_information_Show_Delete);
		removeButton.setOnClickListener(this);
		
		return root;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Both lists share this handler; the parent's id tells them apart.
		if(R.id.listView_Wait_Selection == parent.getId()){
			// A quick second tap on a waiting row adds its function. lastWaitPos becomes -1, so a
			// third tap starts a new pair.
			if(isDoubleClick(parent.getId(), position)) {
				//双击
				addFromWaitList(position);
				lastWaitClick = System.currentTimeMillis();
				lastWaitPos = -1;
			} else {
				if(waitAdapter.getSelectedIndex() == position) {
					waitAdapter.setSelectedIndex(-1);
					// notifyDataSetChanged redraws the rows so the highlight change shows.
					waitAdapter.notifyDataSetChanged();
				} else {
					waitAdapter.setSelectedIndex(position);
					waitAdapter.notifyDataSetChanged();
				}
				lastWaitClick = System.currentTimeMillis();
				lastWaitPos = position;
			} 
		} else if(R.id.listView_selected == parent.getId()) {
			// Same rule for the selected list, where the double tap removes the row.
			if(isDoubleClick(parent.getId(), position)) {
				//双击
				removeAt(position);
				lastSelectedClick = System.currentTimeMillis();
				lastSelectedPos = -1;
			} else {
				if(selectedAdapter.getSelectedIndex() == position) {
					selectedAdapter.setSelectedIndex(-1);
					selectedAdapter.notifyDataSetChanged();
				} else {
					selectedAdapter.setSelectedIndex(position);
					selectedAdapter.notifyDataSetChanged();
				}
				lastSelectedClick = System.currentTimeMillis();
				lastSelectedPos = position;
			}
		} 
	}
	
	/**
	 * Example: with waiting ids [3, 7, 9], position 1 appends 7 to selectedIds. Unlike the display
	 * item page, no count limit is checked here.
	 */
	private void addFromWaitList(int selectedPos) {
		ArrayList<Integer> waitIds = surveyInfoManager.findUnselectedFunctions(selectedIds);
		if(selectedPos<0||selectedPos>=waitIds.size()) {
			return;
		}
		int id = waitIds.get(selectedPos);
		selectedIds.add(id);
		refreshLists();
	}
	
	private void removeAt(int pos)
	{
		// Ignores -1 and any position past the end.
		if(pos < 0 || pos >= selectedIds.size()) {
			return;
		}
		selectedIds.remove(pos);
		refreshLists();
	}
}
