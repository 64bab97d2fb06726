/*
 * Hub screen for editing one road design held in the shared RoadDesignManager. Each row opens a
 * sub-editor for one part of the design, and its icon shows a checked or unchecked bitmap
 * depending on whether that part has data. initListenersAndImages must run before
 * refreshPreviewImages, because the refresh builds drawables from the two bitmaps it loads. The
 * refresh runs again whenever a sub-editor returns result code 100. Saving writes the road file,
 * records it in RoadLibraryManager and finishes with result code 100. Closing with unsaved changes
 * instead goes through a confirmation dialog handled by RoadDesignDialogListener.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoEventLayout;
import com.pellatec.ufopad.R;

public class RoadDesignActivity extends GeoBaseActivity implements OnClickListener {
	/**
	 * Position of the road in RoadLibraryManager, taken from the "Position" extra; -1 means the
	 * design is saved as a new library entry.
	 */
	private int _roadIndex = -1;
	
	/**
	 * Icon bitmaps shared by every row's drawable; they are loaded once in initListenersAndImages
	 * and recycled in onDestroy.
	 */
	Bitmap _bitmapChecked = null;
	Bitmap _bitmapUnchecked = null;
	
	/**
	 * Returns true as soon as any right-side section, then any left-side section, has a non-empty
	 * superElevations list. With no sections on either side it returns false without looping. The
	 * result drives the ultrahigh row's icon.
	 */
	private boolean hasPointsInChains() {
		if (RoadDesignManager.getInstance().getRightSectionCount()>0
				|| RoadDesignManager.getInstance().getLeftSectionCount()>0) {
			for (int i = 0;
					i<RoadDesignManager.getInstance().getRightSectionCount();
					++i) {
				if (RoadDesignManager.getInstance().getRightSection(i).superElevations.size()>0) {
					return true;
				}
			}
			
			for (int i = 0;
					i<RoadDesignManager.getInstance().getLeftSectionCount();
					++i) {
				if (RoadDesignManager.getInstance().getLeftSection(i).superElevations.size()>0) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same scan as hasPointsInChains, but over each section's widenings list; the result drives
	 * the ultra-wide row's icon.
	 */
	private boolean hasSectionData() {
		if (RoadDesignManager.getInstance().getRightSectionCount()>0
				|| RoadDesignManager.getInstance().getLeftSectionCount()>0) {
			for (int i = 0;
					i<RoadDesignManager.getInstance().getRightSectionCount();
					++i) {
				if (RoadDesignManager.getInstance().getRightSection(i).widenings.size()>0) {
					return true;
				}
			}
			
			for (int i = 0;
					i<RoadDesignManager.getInstance().getLeftSectionCount();
					++i) {
				if (RoadDesignManager.getInstance().getLeftSection(i).widenings.size()>0) {
					return true;
				}
			}
		}
		return false;
	}
	
	private void refreshPreviewImages() {
		GeoEventLayout layoutBrokenChain = (GeoEventLayout) findViewById(R.id.linearLayout_BrokenChain);
		GeoEventLayout layoutFlatCurve = (GeoEventLayout) findViewById(R.id.linearLayout_FlatCurve);
		GeoEventLayout layoutVerticalCurve = (GeoEventLayout) findViewById(R.id.linearLayout_VerticalCurve);
		GeoEventLayout layoutCrossSection = (GeoEventLayout) findViewById(R.id.linearLayout_CrossSection);
		GeoEventLayout layoutSlopeData = (GeoEventLayout) findViewById(R.id.linearLayout_SlopeData);
		GeoEventLayout layoutUltrahigh = (GeoEventLayout) findViewById(R.id.linearLayout_Ultrahigh);
		GeoEventLayout layoutUWide = (GeoEventLayout) findViewById(R.id.linearLayout_UltraWide);
		
		// The do/while(false) runs exactly once; each check below picks the checked or unchecked
		// bitmap for one row.
		do {
			if (RoadDesignManager.getInstance().GetBrokenChainCount() > 0) {
				layoutBrokenChain.setImageDrawable(new BitmapDrawable(_bitmapChecked));
			} else {
				layoutBrokenChain.setImageDrawable(new BitmapDrawable(_bitmapUnchecked));
			}
			
			// The flat-curve row counts as filled once a design type is set, not by any count.
			if (RoadDesignManager.getInstance().getDesignType() != null) {
				layoutFlatCurve.setImageDrawable(new BitmapDrawable(_bitmapChecked));
			} else {
				layoutFlatCurve.setImageDrawable(new BitmapDrawable(_bitmapUnchecked));
			}
			
			if (RoadDesignManager.getInstance().GetVtcSectionCount() > 0) {
				layoutVerticalCurve.setImageDrawable(new BitmapDrawable(_bitmapChecked));
			} else {
				layoutVerticalCurve.setImageDrawable(new BitmapDrawable(_bitmapUnchecked));
			}
			
			// The ultrahigh and ultra-wide rows are hidden while neither side has a cross-section,
			// which matches the guards in openUltrahighDesign and openUltraWideDesign.
			if (RoadDesignManager.getInstance().getRightSectionCount()>0
					|| RoadDesignManager.getInstance().getLeftSectionCount()>0) {
				layoutCrossSection.setImageDrawable(new BitmapDrawable(_bitmapChecked));
				layoutUltrahigh.setVisibility(View.VISIBLE);
				layoutUWide.setVisibility(View.VISIBLE);
			} else {
				layoutCrossSection.setImageDrawable(new BitmapDrawable(_bitmapUnchecked));
				layoutUltrahigh.setVisibility(View.GONE);
				layoutUWide.setVisibility(View.GONE);
			}
			
			if (RoadDesignManager.getInstance().getSlopeCount() > 0) {
				layoutSlopeData.setImageDrawable(new BitmapDrawable(_bitmapChecked));
			} else {
				layoutSlopeData.setImageDrawable(new BitmapDrawable(_bitmapUnchecked));
			}
			
			if (hasPointsInChains()) {
				layoutUltrahigh.setImageDrawable(new BitmapDrawable(_bitmapChecked));
			} else {
				layoutUltrahigh.setImageDrawable(new BitmapDrawable(_bitmapUnchecked));
			}
			
			if (hasSectionData()) {
				layoutUWide.setImageDrawable(new BitmapDrawable(_bitmapChecked));
			} else {
				layoutUWide.setImageDrawable(new BitmapDrawable(_bitmapUnchecked));
			}
		} while (false);
	}
	
	public void initListenersAndImages() {
		setClickListener(R.id.linearLayout_BrokenChain, this);
		setClickListener(R.id.linearLayout_FlatCurve, this);
		setClickListener(R.id.linearLayout_VerticalCurve, this);
		setClickListener(R.id.linearLayout_CrossSection, this);
		setClickListener(R.id.linearLayout_SlopeData, this);
		setClickListener(R.id.linearLayout_Ultrahigh, this);
		setClickListener(R.id.linearLayout_UltraWide, this);
		
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_MapView, this);
		setClickListener(R.id.button_Check, this);
		setClickListener(R.id.button_ufo_back, this);
		
		do {
			try {
				// If loading throws, the trace is printed and any field not yet loaded stays null;
				// refreshPreviewImages still builds drawables from these fields.
				_bitmapChecked = AppUtils.loadBitmap(R.drawable.bg_settings_checked);
				_bitmapUnchecked = AppUtils.loadBitmap(R.drawable.bg_settings);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_road_design);
		
		// Read here so that saveDesign can decide between adding a new road and updating an
		// existing one.
		_roadIndex = getIntent().getIntExtra("Position", -1);
		setTextValue(R.id.editText_Name, RoadDesignManager.getInstance().getRoadName());
		initListenersAndImages();
		refreshPreviewImages();
	}

	@Override
	public void onDestroy() {
		// Only bitmaps not already recycled are recycled, and the fields are cleared before the
		// base class is torn down.
		if (_bitmapChecked != null && !_bitmapChecked.isRecycled()) {
			_bitmapChecked.recycle();
			_bitmapChecked = null;
		}
		if (_bitmapUnchecked != null && !_bitmapUnchecked.isRecycled()) {
			_bitmapUnchecked.recycle();
			_bitmapUnchecked = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only result code 100 refreshes the icons; the request code, which is the id of the row
		// that was opened, is not checked.
		if (resultCode == 100) {
			refreshPreviewImages();
		}
	}

	private void openBrokenChainDesign() {
		Intent intent = new Intent();
		intent.setClass(this, DesignBrokenChainActivity.class);
		// Each sub-editor is started with its row's view id as the request code.
		startActivityForResult(intent, R.id.linearLayout_BrokenChain);
	}
	
	private void openFlatCurveDesign() {
		Intent intent = new Intent();
		intent.setClass(this, DesignFlatCurveActivity.class);
		startActivityForResult(intent, R.id.linearLayout_FlatCurve);
	}
	
	private void openVerticalCurveDesign() {
		Intent intent = new Intent();
		intent.setClass(this, DesignVerticalCurveActivity.class);
		startActivityForResult(intent, R.id.linearLayout_VerticalCurve);
	}
	
	private void openCrossSectionDesign() {
		Intent intent = new Intent();
		intent.setClass(this, DesignCrossSectionActivity.class);
		startActivityForResult(intent, R.id.linearLayout_CrossSection);
	}
	
	private void openSlopeDataDesign() {
		Intent intent = new Intent();
		intent.setClass(this, DesignSlopeDataActivity.class);
		startActivityForResult(intent, R.id.linearLayout_SlopeData);
	}
	
	private void openUltrahighDesign() {
		// The ultrahigh and ultra-wide editors require at least one cross-section on either side;
		// otherwise a toast explains and nothing opens.
		if (RoadDesignManager.getInstance().getRightSectionCount() > 0
				|| RoadDesignManager.getInstance().getLeftSectionCount() > 0) {
			Intent intent = new Intent();
			intent.setClass(this, DesignUltrahighActivity.class);
			startActivityForResult(intent, R.id.linearLayout_Ultrahigh);
		} else {
			showToast(R.string.string_ultra_notice, Gravity.CENTER);
		}
	}
	
	private void openUltraWideDesign() {
		if (RoadDesignManager.getInstance().getRightSectionCount() > 0
				|| RoadDesignManager.getInstance().getLeftSectionCount() > 0) {
			Intent intent = new Intent();
			intent.setClass(this, DesignUltraWideActivity.class);
			startActivityForResult(intent, R.id.linearLayout_UltraWide);
		} else {
			showToast(R.string.string_ultra_notice, Gravity.CENTER);
		}
	}
	
	private void openMapView() {
		// The map needs a design type; without one, the user is told to enter the flat curve
		// first.
		if (RoadDesignManager.getInstance().getDesignType() == null) {
			showToast(R.string.toast_road_input_flat_curve, Gravity.CENTER);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, RoadDesignMapActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void finish() {
		// While the manager reports unsaved changes, a save prompt is shown whose buttons are
		// handled by RoadDesignDialogListener; this call itself does not close the activity.
		if (RoadDesignManager.getInstance().isModified()) {
			GeoDialogHelper helper = new GeoDialogHelper(this, R.string.dialog_prompt, R.string.dialog_message_save_road, R.string.button_ok, R.string.button_cancel);
			helper.setCallback(new RoadDesignDialogListener(this));
			helper.show2();
		} else {
			super.finish();
		}
	}
	
	/**
	 * Checks that a name is entered and that a design type exists, showing a toast and stopping at
	 * the first failure, then stores the road and closes.
	 */
	final void saveDesign() {
		ResourcePath resourcePath = null;
		String roadName = getTextValue(R.id.editText_Name);
		if (roadName.isEmpty()) {
			showToast(R.string.toast_input_name, Gravity.CENTER);
			requestFocusOn(R.id.editText_Name);
			return;
		}
		
		if (RoadDesignManager.getInstance().getDesignType() == null) {
			showToast(R.string.toast_road_input_flat_curve, Gravity.CENTER);
			return;
		}
		
		// Example: a new road named R1 gets the path "@/Data/R1.rec" and is added to the library;
		// an existing entry keeps its path and only its label changes.
		if (_roadIndex < 0) {
			resourcePath = new ResourcePath();
			resourcePath.label = roadName;
			resourcePath.path = "@/Data/" + resourcePath.label + ".rec";
			RoadLibraryManager.getInstance().addRoad(resourcePath);
		} else {
			resourcePath = RoadLibraryManager.getInstance().getRoad(_roadIndex);
			resourcePath.label = roadName;
		}
		
		RoadDesignManager.getInstance().setRoadName(roadName);
		// The file is written from the manager's current data before reset() is called on it, and
		// the library list is saved last.
		RoadDesignManager.getInstance().saveRoadFile(resourcePath.path);
		RoadDesignManager.getInstance().reset();
		RoadLibraryManager.getInstance().saveDefault();
		
		setResult(100, new Intent());
		// super.finish() skips this class's finish() override, so no unsaved-changes prompt
		// appears after a save.
		super.finish();
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_BrokenChain:
			openBrokenChainDesign();
			break;
		case R.id.linearLayout_FlatCurve:
			openFlatCurveDesign();
			break;
		case R.id.linearLayout_VerticalCurve:
			openVerticalCurveDesign();
			break;
		case R.id.linearLayout_CrossSection:
			openCrossSectionDesign();
			break;
		case R.id.linearLayout_SlopeData:
			openSlopeDataDesign();
			break;
		case R.id.linearLayout_Ultrahigh:
			openUltrahighDesign();
			break;
		case R.id.linearLayout_UltraWide:
			openUltraWideDesign();
			break;
		case R.id.button_MapView:
			openMapView();
			break;
		case R.id.button_Check:
			// The check screen is started without a request code, so its return does not refresh
			// the icons.
			startActivity(new Intent(RoadDesignActivity.this, RoadCheckCalculateActivity.class));
			break;
		case R.id.button_OK:
			saveDesign();
			break;
		case R.id.button_ufo_back:
			// This calls the overridden finish(), which may show the save prompt instead of
			// closing.
			finish();
			break;
		}
	}
}
