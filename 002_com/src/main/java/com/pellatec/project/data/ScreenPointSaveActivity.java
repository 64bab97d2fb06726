/*
 * Saves a point given in local grid coordinates as a screen point (type code 6). Its north, east,
 * name and code arrive as intent extras, and elevation starts at 0. On save, the three length
 * fields are read in meters, converted to geodetic coordinates through CoordinateSystemManager and
 * inserted into SurveyDatabase. Result 100 then tells the caller that a point was added. Code
 * selection works the same way as in the base-point screen, with the management entry at index 0.
 */
package com.pellatec.project.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.PointType;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.project.CodeLibrary;
import com.pellatec.project.CodeLibraryManager;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.ProjectCodeActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class ScreenPointSaveActivity extends GeoBaseActivity implements View.OnClickListener {
	
	private void savePoint(){
		
		if(getTextValue(R.id.editText_Name).isEmpty()){
			showToast(R.string.toast_point_name_null);
			return;
		}
	
		
		PointRecord record = new PointRecord();
		record.setStatus(0);
		// Type code 6 matches the id selected in the property-type selector set up in setupViews.
		record.setPointType(PointType.fromCode( 6 ));    
	    record.setName(getTextValue(R.id.editText_Name));
		record.setDescription(getTextValue(R.id.editView_Code));
		
		// The fields are mapped so that north goes to deltaH, east to deltaN and elevation to
		// deltaE. For example, N=3000, E=500, elevation=0 leads to xyhToBlh(3000, 500, 0).
		double xx=getLengthInMeters( R.id.editView_Elevation );
		double yy=getLengthInMeters( R.id.editView_North );
		double hh=getLengthInMeters( R.id.editView_East );
		record.setDeltaH(yy);
		record.setDeltaN(hh);
		record.setDeltaE(xx);
	
		BLHCoord c=CoordinateSystemManager.getInstance().xyhToBlh( record.getDeltaH(), record.getDeltaN(), record.getDeltaE() );
		// The converted latitude, longitude and altitude fill the record's geodetic fields before
		// it is inserted.
		record.setNorth(c.getDLatitude());
		record.setEast(c.getDLongitude());
		record.setHeight(c.getDAltitude());
		SurveyDatabase.getInstance().insertPoint( record );
		
		
		// Result 100 is set only after a successful insert. The back button and a missing name
		// never set it.
		setResult(100);
		finish();
	}
	
	private void selectCode() {
		CodeLibrary library = CodeLibraryManager.getInstance().getUsedLibrary();
		if (library == null || library.items.size() == 0) {
			// 无可用编码库
			Intent intent = new Intent();
			intent.setClass(this, ProjectCodeActivity.class);
			startActivity(intent);
		} else {
			ArrayList<String> codes = new ArrayList<String>();
			// Entry 0 is the management item, so picker index i+1 stands for library item i.
			codes.add(getString(R.string.title_code_library_manage));
			
			for( int i = 0, size = library.items.size(); i < size; ++i ) {
				codes.add( library.items.get(i).name );
			}
			
			Intent intent = new Intent();
			intent.putExtra("title", getString(R.string.textview_code));
			intent.putExtra("mode", 2);
			intent.putStringArrayListExtra("valueList", codes);
			intent.putExtra("SelectedValue", library.indexOfCode(getTextValue(R.id.editText_Code)));
			intent.setClass(this, GeoInputActivity.class);
			startActivityForResult(intent, R.id.imageButton_CodeSelect);
		}
	}
	
	private void readPointExtras() {
		Intent intent = getIntent();		
		// Despite the local names, both values are grid lengths in meters and are shown as
		// lengths. Each defaults to 0 when its extra is missing.
		double longitude = intent.getDoubleExtra("point_E", 0.0f);
		double latitude = intent.getDoubleExtra("point_N", 0.0f);
			
		setTextValue(R.id.editText_Name, intent.getStringExtra("point_name"));	
				
		setLengthText(R.id.editView_North, latitude);
		setLengthText(R.id.editView_East, longitude);
		setLengthText(R.id.editView_Elevation, 0.0f);
		setTextValue( R.id.editView_Code, intent.getStringExtra("point_code"));	
		
	}
	
	private void setupViews() {
		setClickListener( R.id.button_OK, this);
		setClickListener(R.id.imageButton_CodeSelect, this);
        setClickListener(R.id.button_ufo_back, this);
        
        GeoTextViewLayoutSelect coordType = (GeoTextViewLayoutSelect) findViewById(R.id.geo_select_coord_type);
        GeoTextViewLayoutSelect pointType = (GeoTextViewLayoutSelect) findViewById(R.id.geo_select_property_type);
        
        // Both coordinate types are listed, but local (id 0) is selected and the selector is
        // disabled, so points are always entered as grid values.
        coordType.addItemWithId(getString(R.string.label_coord_type_local) , 0);
        coordType.addItemWithId(getString(R.string.label_coord_type_geodetic) , 1);
        coordType.selectById(0);
        coordType.setEnabled(false);
        
        pointType.addItemWithId( getString(R.string.label_property_type_screen), 6 );
        pointType.selectById(6);
        pointType.setEnabled(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (data != null && requestCode == R.id.imageButton_CodeSelect) {
			int index = data.getIntExtra("selectedIndex", -1);
			// Index 0 opens code management. Other indexes are shifted down by one, and the
			// default −1 falls outside the range check, so it is ignored.
			if (index == 0) {
				// 编码管理
				Intent intent = new Intent();
				intent.setClass(this, ProjectCodeActivity.class);
				startActivity(intent);
			} else { // 从编码库中选择
				CodeLibrary library = CodeLibraryManager.getInstance().getUsedLibrary();
				if (library != null) {
					--index;
					if( index >= 0 && index < library.items.size() ) {
						setTextValue(R.id.editText_Code, library.items.get(index).code);
					}
				}
			}
		}	
	}
	
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.button_OK:{
			savePoint();
			break;
		}
		case R.id.button_ufo_back:{
			this.finish();
			break;
		}
		case R.id.imageButton_CodeSelect:{
			selectCode();
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupViews and readPointExtras look up the views they
		// fill.
		setContentView(R.layout.activity_tools_transform_point_save);
		
		setupViews();
		
		readPointExtras();
	}
}
