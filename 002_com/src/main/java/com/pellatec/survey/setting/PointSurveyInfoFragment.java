/*
 * Lets the user choose which display items appear for the current work mode, moving item ids
 * between a waiting list and a selected list. selectedIds holds the choice. The waiting list is
 * worked out again each time from the DisplayLayout as the items not in selectedIds. After every
 * change, refreshLists refills both adapters with labels. Items move with the add and delete
 * buttons, which act on the highlighted row, or with two taps on one row within 500 ms.
 * saveSettings hands the ids back to the layout and persists the status bar config.
 */
package com.pellatec.survey.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.pellatec.base.custom.TextListAdapter;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.display.DisplayItemType;
import com.pellatec.survey.display.DisplayLayout;
import com.pellatec.surpad.config.StatusBarConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class PointSurveyInfoFragment extends BaseSettingFragment 
implements AdapterView.OnItemClickListener, View.OnClickListener
{
	private ListView selectedListView;
	private ListView waitListView;
	private TextListAdapter selectedAdapter;
	private TextListAdapter waitAdapter;
	
	/**
	 * Ordered display item ids of the selected list; row i of the selected adapter shows the label
	 * of selectedIds[i].
	 */
	ArrayList<Integer> selectedIds = new ArrayList<Integer>();
	private DisplayLayout surveyInfoManager = null;
	/**
	 * Time and row of the last single tap in each list, read by isDoubleClick; a row of -1 means
	 * the next tap cannot complete a double tap.
	 */
	private long lastSelectedClick = 0,lastWaitClick = 0;
	private int lastSelectedPos = -1,lastWaitPos = -1;

	public PointSurveyInfoFragment() {
		super();
	}
	
	/**
	 * The position indexes the waiting list. The unselected ids are recomputed here in the same
	 * order waitLabels used, so the position maps back to the same id.
	 */
	private void addFromWaitList(int selectedPos) {
		ArrayList<Integer> waitIds = surveyInfoManager.findUnselectedDisplayItems(selectedIds);
		if(selectedPos<0||selectedPos>=waitIds.size()) {
			return;
		}
		
		// Caps the selected list at six items: a seventh add shows a toast and leaves both lists
		// unchanged.
		if(selectedIds.size()>=6) {
			Toast.makeText(getActivity(), R.string.toast_survey_information_show_less_than_8, Toast.LENGTH_SHORT).show();
			return;
		}
		
		int id = waitIds.get(selectedPos);
		selectedIds.add(id);
		refreshLists();
	}
	
	/**
	 * Both lists are rebuilt from selectedIds, so this must follow every change to it to keep rows
	 * and ids aligned.
	 */
	private void refreshLists(){
		waitAdapter.setValues(waitLabels());
		selectedAdapter.setValues(selectedLabels());			
	}
	
	private void addFromWaitSelection() {
		addFromWaitList(waitAdapter.getSelectedPosition());
	}
	
	/**
	 * Acts on the highlighted row; a highlight of -1 is dropped by the range check in removeAt.
	 */
	private void removeFromSelected() {
		removeAt(selectedAdapter.getSelectedPosition());		
	}
	
	private ArrayList<String> waitLabels() {
		ArrayList<Integer> waitIds = surveyInfoManager.findUnselectedDisplayItems(selectedIds);
		ArrayList<String> labels = new ArrayList<String>();
		for (int i = 0; i < waitIds.size(); i++) {
			int id = waitIds.get(i);
			// Labels are added in the same order as the ids, so label i belongs to id i.
			labels.add(DisplayItemType.fromValue(id).getLabel());
		}
		return labels;
	}
	
	private ArrayList<String> selectedLabels() {
		ArrayList<String> labels = new ArrayList<String>();
		for (int i = 0; i < selectedIds.size(); i++) {
			int id = selectedIds.get(i);
			labels.add(DisplayItemType.fromValue(id).getLabel());
		}
		return labels;
	}


	@Override
	public void clearSelection() {
		selectedIds.clear();
		refreshLists();

		// Highlights are reset after the refill because the old positions no longer point at the
		// same items.
		selectedAdapter.setSelectedPosition(-1);
		waitAdapter.setSelectedPosition(-1);
	}			

	
	@Override
	public void resetToDefaults(){
		// Takes the layout's default ids as the working list and redraws both lists with no row
		// highlighted.
		selectedIds = surveyInfoManager.getDefaultDisplayItemIds();
		refreshLists();

		selectedAdapter.setSelectedPosition(-1);
		waitAdapter.setSelectedPosition(-1);
	}
	
	@Override
	public void saveSettings(){
		// Does nothing if onCreateView has not run, since surveyInfoManager is only set there.
		if(null != surveyInfoManager) {
			surveyInfoManager.setDisplayItemIds(selectedIds);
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
		// Starts from the layout's applicable ids; waitLabels derives the waiting list from them.
		selectedIds = surveyInfoManager.getApplicableDisplayItemIds();
		selectedListView = (ListView) root.findViewById(R.id.listView_selected);
		waitListView = (ListView) root.findViewById(R.id.listView_Wait_Selection);
		selectedListView.setOnItemClickListener(this);
		waitListView.setOnItemClickListener(this);
		selectedAdapter = new TextListAdapter(getActivity());
		selectedAdapter.setValues(selectedLabels());
		selectedListView.setAdapter(selectedAdapter);
		waitAdapter = new TextListAdapter(getActivity());
		waitAdapter.setValues(waitLabels());
		waitListView.setAdapter(waitAdapter);
		
		ImageButton addButton = (ImageButton) root.findViewById(R.id.Survey_information_Show_Add);
		addButton.setOnClickListener(this);
		ImageButton removeButton = (ImageButton) root.findViewById(R.id.Survey_information_Show_Delete);
		removeButton.setOnClickListener(this);
		
		return root;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
		// Both lists share this handler, so the parent's id decides which list's tap state is
		// used.
		if(selectedListView.getId()==parent.getId()) {
			// A second tap on the same row within 500 ms removes the item. lastSelectedPos is then
			// set to -1, so a third quick tap starts a new pair instead of counting again.
			if(isDoubleClick(parent.getId(), position)) {
				//双击
				removeAt(position);
				lastSelectedClick = System.currentTimeMillis();
				lastSelectedPos = -1;
			} else {
				// A single tap toggles the highlight: tapping the highlighted row clears it, and
				// tapping any other row highlights that row.
				if(selectedAdapter.getSelectedPosition() == position) {
					selectedAdapter.setSelectedPosition(-1);
				} else {
					selectedAdapter.setSelectedPosition(position);
				}
				lastSelectedClick = System.currentTimeMillis();
				lastSelectedPos = position;
			}
		} else if(waitListView.getId()==parent.getId()) {
			// Same rule for the waiting list, where a quick second tap on a row adds its item to
			// the selected list.
			if(isDoubleClick(parent.getId(), position)) {
				//双击
				addFromWaitList(position);
				lastWaitClick = System.currentTimeMillis();
				lastWaitPos = -1;
			} else {
				if(waitAdapter.getSelectedPosition() == position) {
					waitAdapter.setSelectedPosition(-1);
				} else {
					waitAdapter.setSelectedPosition(position);
				}	
				lastWaitClick = System.currentTimeMillis();
				lastWaitPos = position;
			}
		}
	}
	
	private void removeAt(int pos)
	{
		// Ignores -1, which means no highlight, and any position past the end.
		if(pos < 0 || pos >= selectedIds.size()) {
			return;
		}
		selectedIds.remove(pos);
		refreshLists();
	}

	/**
	 * Example: row 2 is tapped at 1000 ms, which sets lastSelectedPos to 2. A tap on row 2 at 1400
	 * ms gives a delta of 400, under 500, so the result is true. A tap on row 3 at that time gives
	 * false because the row differs.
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
}
