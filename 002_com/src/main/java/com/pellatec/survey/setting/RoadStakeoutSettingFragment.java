/*
 * Edits road stakeout options. onCreateView fills the check buttons and value fields from
 * StakeoutRoadConfig and the RoadStakeout singleton and shows or hides them by the current stake
 * mode. saveSettings writes them back and then persists both stores. Each value field carries a
 * request code (1, 2 or 3), and onActivityResult hands a result with that code back to the
 * matching field. The mileage bound checkbox drives the visibility of its inputs through
 * MileageBoundListener, which reads rootView.
 */
package com.pellatec.survey.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoEditText;
import com.pellatec.base.widget.GeoTextViewLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.surpad.config.StakeoutRoadConfig;
import com.pellatec.survey.road.RoadStakeout;
import com.pellatec.ufopad.R;

public class RoadStakeoutSettingFragment extends BaseSettingFragment
{
	public RoadStakeoutSettingFragment() {
	}

	
	/**
	 * Puts the widgets back to defaults (check buttons off, prompt range 1, assist line and
	 * thickness 0). Nothing is stored until saveSettings runs.
	 */
	@Override
	public void resetToDefaults()
	{
		((GeoCheckButton)rootView.findViewById(R.id.checkButton_ShowTrack)).setChecked(false);
		((GeoCheckButton)rootView.findViewById(R.id.checkButton_AutoZoom)).setChecked(false);
		((GeoCheckButton)rootView.findViewById(R.id.checkButton_ShowKeyPoint)).setChecked(false);
		((GeoCheckButton)rootView.findViewById(R.id.checkButton_ShowCalculatePoint)).setChecked(false);		
		// The auto stakeout button is only shown in point mode, so it is reset only there, as in
		// saveSettings and onCreateView.
		if (RoadStakeout.getInstance().GetStakeMode()==eRoadStakeMode.ROAD_STAKE_TYPE_POINT) {
			((GeoCheckButton)rootView.findViewById(R.id.checkButton_AutoStakeout)).setChecked(false);
		}
		((GeoTextViewLayoutSelectEdit)rootView.findViewById(R.id.linearLayout_PromptRange)).setValue("1");

		((GeoTextViewLayoutSelectEdit)rootView.findViewById(R.id.editText_AssistLine)).setValue("0");
		((GeoTextViewLayoutSelectEdit)rootView.findViewById(R.id.editText_RoadThickness)).setValue("0");
		
		((GeoCheckButton)rootView.findViewById(R.id.checkBox_UsedMileageBound)).setChecked(false);
	}
	
	/**
	 * Copies each widget into StakeoutRoadConfig or RoadStakeout and then persists both. It reads
	 * rootView, so it can only run after onCreateView.
	 */
	@Override
	public void saveSettings()
	{
		GeoCheckButton checkButton;
		checkButton = (GeoCheckButton)rootView.findViewById(R.id.checkButton_ShowTrack);
		StakeoutRoadConfig.getInstance().setShowTrack(checkButton.isChecked());
		checkButton = (GeoCheckButton)rootView.findViewById(R.id.checkButton_AutoZoom);
		StakeoutRoadConfig.getInstance().setAutoZoom(checkButton.isChecked());
		checkButton = (GeoCheckButton)rootView.findViewById(R.id.checkButton_ShowKeyPoint);
		StakeoutRoadConfig.getInstance().setDisplayKeyPoint(checkButton.isChecked());
		checkButton = (GeoCheckButton)rootView.findViewById(R.id.checkButton_ShowCalculatePoint);
		StakeoutRoadConfig.getInstance().setDisplayCalculatePoint(checkButton.isChecked());

		GeoTextViewLayout textViewLayout = (GeoTextViewLayoutSelectEdit)rootView.findViewById(R.id.linearLayout_PromptRange);
		StakeoutRoadConfig.getInstance().setPromptRange(textViewLayout.getDoubleValue());
		
		GeoEditText editTextMin = (GeoEditText)rootView.findViewById(R.id.edittext_MileageMin);
		GeoEditText editTextMax = (GeoEditText)rootView.findViewById(R.id.edittext_MileageMax);
		GeoCheckButton checkBoxBound = (GeoCheckButton)rootView.findViewById(R.id.checkBox_UsedMileageBound);
		// The min and max text is parsed with parseDoubleSafe and passed along with the enable
		// flag whether or not the bound is enabled.
		RoadStakeout.getInstance().SetMileageBound(checkBoxBound.isChecked(), GeoUtils.parseDoubleSafe(editTextMin.getText().toString()), GeoUtils.parseDoubleSafe(editTextMax.getText().toString()));
		
		// Auto select node is only written in point mode, where its button is visible.
		if (RoadStakeout.getInstance().GetStakeMode()==eRoadStakeMode.ROAD_STAKE_TYPE_POINT) {
			checkButton = (GeoCheckButton)rootView.findViewById(R.id.checkButton_AutoStakeout);
			RoadStakeout.getInstance().setAutoSelectNode(checkButton.isChecked());
		}
		textViewLayout = (GeoTextViewLayoutSelectEdit)rootView.findViewById(R.id.linearLayout_PromptRange);
		StakeoutRoadConfig.getInstance().setPromptRange(textViewLayout.getDoubleValue());
		
		
		textViewLayout = (GeoTextViewLayoutSelectEdit)rootView.findViewById(R.id.editText_AssistLine);
		RoadStakeout.getInstance().setAssistLineOffset(textViewLayout.getDoubleValue());
		
		textViewLayout = (GeoTextViewLayoutSelectEdit)rootView.findViewById(R.id.editText_RoadThickness);
		RoadStakeout.getInstance().setRoadThicknessHeight(textViewLayout.getDoubleValue());
		
		// Both stores are persisted last, after every setter has run.
		StakeoutRoadConfig.getInstance().saveToFile();
		RoadStakeout.getInstance().saveConfig();
	}

	/**
	 * This page has no list selection, so the method does nothing.
	 */
	@Override
	public void clearSelection() {
		
	}
	
	
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
    	// A result with no intent is ignored.
    	if(data==null)return;
		// request codes match the ones set on the option layouts in onCreateView
		if(resultCode == 998){
			View view = null;
			if(1 == requestCode){
				view = getActivity().findViewById(R.id.linearLayout_PromptRange);
			} else if(2 == requestCode) {
				view =getActivity().findViewById(R.id.editText_AssistLine);
			}
			else if(3 == requestCode) {
				view =getActivity().findViewById(R.id.editText_RoadThickness);
			}
			// An unknown request code leaves view null, so nothing is applied.
			if(null != view&& view instanceof GeoTextViewLayout) {
				((GeoTextViewLayout)view).applyIntentResult(data);
			}
		}
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// rootView is set first, because the listener and the other methods all read it.
		rootView = inflater.inflate(R.layout.layout_setting_stakeout_road, container, false);
		GeoCheckButton checkButton;
		checkButton = (GeoCheckButton)rootView.findViewById(R.id.checkButton_ShowTrack);
		checkButton.setChecked(StakeoutRoadConfig.getInstance().isShowTrack());
		// Show track is loaded and then hidden in every mode, but saveSettings still writes its
		// value.
		checkButton.setVisibility(View.GONE);
		checkButton = (GeoCheckButton)rootView.findViewById(R.id.checkButton_AutoZoom);
		checkButton.setChecked(StakeoutRoadConfig.getInstance().isAutoZoom());
		checkButton = (GeoCheckButton)rootView.findViewById(R.id.checkButton_ShowKeyPoint);
		checkButton.setChecked(StakeoutRoadConfig.getInstance().isDisplayKeyPoint());
		// Hiding only changes visibility; the loaded state is still written back by saveSettings.
		if (RoadStakeout.getInstance().GetStakeMode()==eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION||
			RoadStakeout.getInstance().GetStakeMode()==eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE)
		{//施工道路、斜交桥不显示设计点
			checkButton.setVisibility(View.GONE);
		}	

		checkButton = (GeoCheckButton)rootView.findViewById(R.id.checkButton_ShowCalculatePoint);
		checkButton.setChecked(StakeoutRoadConfig.getInstance().isDisplayCalculatePoint());
		if (RoadStakeout.getInstance().GetStakeMode()==eRoadStakeMode.ROAD_STAKE_TYPE_WAY||
				RoadStakeout.getInstance().GetStakeMode()==eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION||
				RoadStakeout.getInstance().GetStakeMode()==eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE)
		{//测量顺路、施工道路、斜交桥不显示计算点
			checkButton.setVisibility(View.GONE);
		}	

		// Only point mode makes the auto stakeout button visible; in other modes it keeps the
		// visibility from the layout.
		if (RoadStakeout.getInstance().GetStakeMode()==eRoadStakeMode.ROAD_STAKE_TYPE_POINT) {
			checkButton = (GeoCheckButton)rootView.findViewById(R.id.checkButton_AutoStakeout);
			checkButton.setVisibility(View.VISIBLE);
			checkButton.setChecked(RoadStakeout.getInstance().isAutoSelectNode());
		}

		
		GeoTextViewLayoutSelectEdit linearLayout;
		linearLayout = (GeoTextViewLayoutSelectEdit)rootView.findViewById(R.id.linearLayout_PromptRange);
		// Preset choices for the prompt range; the stored value is shown through StringFormatter,
		// and request code 1 ties the field to onActivityResult.
		linearLayout.addOptions(new String[]{"0.5","1","1.5","2","3","5","10"});
		linearLayout.setValue(StringFormatter.format(StakeoutRoadConfig.getInstance().getPromptRange()));
		linearLayout.setRequestCode(1); 
		
		
		// GetMileageBound fills the one-element arrays as out parameters and returns whether the
		// bound is enabled.
		double[] mileageMin=new double[1],mileageMax=new double[1];
		boolean isEnable=RoadStakeout.getInstance().GetMileageBound(mileageMin,mileageMax);
		
		((GeoEditText)rootView.findViewById(R.id.edittext_MileageMin)).setText(StringFormatter.format(mileageMin[0]));
		((GeoEditText)rootView.findViewById(R.id.edittext_MileageMax)).setText(StringFormatter.format(mileageMax[0]));
		checkButton=(GeoCheckButton)rootView.findViewById(R.id.checkBox_UsedMileageBound);
		// The listener is attached before setChecked, and the layout visibility is also set
		// directly below, so it is right whether or not setChecked fires the listener.
		checkButton.setOnCheckedChangeListener(new MileageBoundListener(this));
		checkButton.setChecked(isEnable);
		
		View mileageLayout=rootView.findViewById(R.id.linearLayout_MileageBound);
		mileageLayout.setVisibility(isEnable?View.VISIBLE:View.GONE);
		
		// Overrides the visibility set just above: the checkbox and the range inputs are both
		// hidden, whatever the enabled state.
		if (RoadStakeout.getInstance().GetStakeMode()==eRoadStakeMode.ROAD_STAKE_TYPE_CONICAL_SLOPE)
		{//坡面不显示设置里程范围
			checkButton.setVisibility(View.GONE);
			mileageLayout.setVisibility(View.GONE);
		}
		
		// The assist line is visible only in way and point modes; in construction mode, for
		// example, both tests pass and the field is hidden.
		if(RoadStakeout.getInstance().GetStakeMode()!=eRoadStakeMode.ROAD_STAKE_TYPE_WAY&&
		  RoadStakeout.getInstance().GetStakeMode()!=eRoadStakeMode.ROAD_STAKE_TYPE_POINT) {//测量顺路，测量节点 可以显示辅助线
			rootView.findViewById(R.id.editText_AssistLine).setVisibility(View.GONE);
		}else {
			rootView.findViewById(R.id.editText_AssistLine).setVisibility(View.VISIBLE);
		}
		// Road thickness is shown only in way and construction modes; point mode, for example,
		// passes both != tests and hides it.
		if(RoadStakeout.getInstance().GetStakeMode()!=eRoadStakeMode.ROAD_STAKE_TYPE_WAY&&
				RoadStakeout.getInstance().GetStakeMode()!=eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION) {//测量顺路，道路施工时，显示路面厚度
				rootView.findViewById(R.id.editText_RoadThickness).setVisibility(View.GONE);
			}else {
				rootView.findViewById(R.id.editText_RoadThickness).setVisibility(View.VISIBLE);
			}
		linearLayout = (GeoTextViewLayoutSelectEdit)rootView.findViewById(R.id.editText_AssistLine);
		// Signed preset offsets; request code 2 routes results back to this field.
		linearLayout.addOptions(new String[]{"0","2","-2","5","-5","10","-10","15","-15","20","-20",
				"25","-25","30","-30"});
		linearLayout.setValue(StringFormatter.format(RoadStakeout.getInstance().getAssistLineOffset()));
		linearLayout.setRequestCode(2); 
		
		linearLayout = (GeoTextViewLayoutSelectEdit)rootView.findViewById(R.id.editText_RoadThickness);
		// Preset thickness values; request code 3 matches the thickness branch in
		// onActivityResult.
		linearLayout.addOptions(new String[]{"0","0.1","0.2","0.3","0.5","1","2"});
		linearLayout.setValue(StringFormatter.format(RoadStakeout.getInstance().getRoadThicknessHeight()));
		linearLayout.setRequestCode(3); 
		return rootView;
	}
	
}
