/*
 * Shows a converted point read-only and saves it as a new PointRecord in SurveyDatabase once the
 * user names it and optionally changes its code. A PointType extra of 1 marks a BLH point; any
 * other value marks an xyh point. At save time the other form is computed through
 * CoordinateSystemManager, so the record holds both. The code picker lists the used code library
 * in GeoInputActivity with a library-manager entry first, which shifts positions by one between
 * the list and the library.
 */
package com.pellatec.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.PointType;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CodeLibrary;
import com.pellatec.project.CodeLibraryManager;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.ProjectCodeActivity;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.ufopad.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ToolsTransformPointSaveActivity extends GeoBaseActivity implements View.OnClickListener {

    /**
     * The value 1 means geodetic and any other value means local. The same value selects the
     * coordinate-type entry and becomes the record's status.
     */
    int pointType = 0;
	private double pointX = 0.0;
	private double pointY = 0.0;
	private double pointZ = 0.0;

	private double pointB = 0.0;
	private double pointL = 0.0;
	private double pointH = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_transform_point_save);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.imageButton_CodeSelect, this);
		setClickListener(R.id.button_ufo_back, this);

		// Read input parameters
        loadPointData();
	}

	private void loadPointData() {
		Intent intent = getIntent();
        // When extras are missing, every value defaults to 0, which shows the point as local xyh.
        pointType = intent.getIntExtra("PointType", 0);

        pointX = intent.getDoubleExtra("point_x", 0);
		pointY = intent.getDoubleExtra("point_y", 0);
		pointZ = intent.getDoubleExtra("point_z", 0);

		pointB = intent.getDoubleExtra("point_B", 0);
		pointL = intent.getDoubleExtra("point_L", 0);
		pointH = intent.getDoubleExtra("point_H", 0);

		GeoTextViewLayoutSelect coordTypeSelect = (GeoTextViewLayoutSelect) findViewById(R.id.geo_select_coord_type);
		GeoTextViewLayoutSelect propertyTypeSelect = (GeoTextViewLayoutSelect) findViewById(R.id.geo_select_property_type);

		coordTypeSelect.addItemWithId(getString(R.string.label_coord_type_local), 0);
		coordTypeSelect.addItemWithId(getString(R.string.label_coord_type_geodetic), 1);
        // pointType selects one of the ids 0 or 1 added just above. The selector is disabled so
        // the type cannot change.
        coordTypeSelect.selectById(pointType);
        coordTypeSelect.setEnabled(false);

		// Property type has a single fixed entry, id 4.
		propertyTypeSelect.addItemWithId(getString(R.string.label_property_type_calculate), 4);
		propertyTypeSelect.selectById(4);
		propertyTypeSelect.setEnabled(false);

		// show point values
		if(pointType == 1){
			setAngleText(R.id.editView_Latitude, pointB, AngleFormatter.LATITUDE);
			setAngleText(R.id.editView_Longitude, pointL, AngleFormatter.LONGITUDE);
			setLengthText(R.id.editView_Altitude, pointH);

			setViewVisibility(R.id.editView_North, View.GONE);
			setViewVisibility(R.id.editView_East, View.GONE);
			setViewVisibility(R.id.editView_Elevation, View.GONE);
			setViewVisibility(R.id.editView_Latitude, View.VISIBLE);
			setViewVisibility(R.id.editView_Longitude, View.VISIBLE);
			setViewVisibility(R.id.editView_Altitude, View.VISIBLE);
		}
		else{
			setLengthText(R.id.editView_North, pointX);
			setLengthText(R.id.editView_East, pointY);
			setLengthText(R.id.editView_Elevation, pointZ);
		}

		setTextValue(R.id.editText_Name, intent.getStringExtra("point_name"));
		setTextValue(R.id.editView_Code, intent.getStringExtra("code"));//将结果传入代码显示框

		// All six coordinate views are disabled. Only the name and code views stay as laid out.
		setViewEnabled(R.id.editView_North, false);
		setViewEnabled(R.id.editView_East, false);
		setViewEnabled(R.id.editView_Elevation, false);
		setViewEnabled(R.id.editView_Latitude, false);
		setViewEnabled(R.id.editView_Longitude, false);
		setViewEnabled(R.id.editView_Altitude, false);
	}

	private void openCodeSelect(){
		CodeLibrary codeLibrary = CodeLibraryManager.getInstance().getUsedLibrary();
		// When no library is in use or it has no items, the code manager opens instead of the
		// picker.
		if(codeLibrary == null || codeLibrary.items.size() == 0){
			Intent intent = new Intent();
			intent.setClass(this, ProjectCodeActivity.class);
			startActivity(intent);
		}
		else{
			ArrayList<String> list = new ArrayList<String>();
			// The manager entry takes list position 0, so library item i sits at list position i +
			// 1.
			list.add(getString(R.string.title_code_library_manage));
			int count = codeLibrary.items.size();
			for(int i = 0; i < count; i++){
				list.add(codeLibrary.items.get(i).name);
			}

			Intent intent = new Intent();
			intent.putExtra("title", getString(R.string.textview_code));
			intent.putExtra("mode", 2);
			intent.putStringArrayListExtra("valueList", list);

            //找到已经选择的索引
            String code = getTextValue(R.id.editView_Code);
            int selectedIndex = codeLibrary.indexOfCode(code);
            // A found code is shifted to its list position and a missing one passes the negative
            // index through. For example, library index 2 becomes 3, and -1 stays -1.
            intent.putExtra("SelectedValue", selectedIndex >= 0 ? selectedIndex + 1 : selectedIndex);
            
            intent.setClass(this, GeoInputActivity.class);
			startActivityForResult(intent, R.id.imageButton_CodeSelect);
		}
	}

	private void savePoint() {
		PointRecord point = new PointRecord();
		point.setStatus(pointType);
        point.setPointType(PointType.fromCode(4));
        point.setName(getTextValue(R.id.editText_Name));
        point.setDescription(getTextValue(R.id.editView_Code));
        
		if(pointType==1){
			// Latitude, longitude and height go into the north, east and height slots. The derived
			// Dx, Dy and Dh go into DeltaH, DeltaN and DeltaE, the same slots the xyh branch fills
			// from pointX, pointY and pointZ.
			point.setNorth(pointB);
			point.setEast(pointL);
			point.setHeight(pointH);

			xyhCoord xyh = CoordinateSystemManager.getInstance().blhToXyh(point.getNorth(), point.getEast(), point.getHeight());
			point.setDeltaH(xyh.getDx());
			point.setDeltaN(xyh.getDy());
			point.setDeltaE(xyh.getDh());
		}
		else {
			point.setDeltaH(pointX);
			point.setDeltaN(pointY);
			point.setDeltaE(pointZ);

			// The conversion reads the delta slots back in the order they were just filled.
			BLHCoord blh = CoordinateSystemManager.getInstance().xyhToBlh(point.getDeltaH(), point.getDeltaN(), point.getDeltaE());
			point.setNorth(blh.getDLatitude());
			point.setEast(blh.getDLongitude());
			point.setHeight(blh.getDAltitude());
		}
		// The local-time stamp becomes both code and layer, while the chosen code text is stored
		// as the description.
		String timeStamp =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
		point.setCode(timeStamp);//代码
		point.setLayer(timeStamp);//图层
		
		SurveyDatabase db = SurveyDatabase.getInstance();
		db.insertPoint(point);

		// The screen closes after the insert, returning to the transform screen.
		finish();
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any returned intent is handled, whatever the result code.
		if (data == null) return;

		// 获得代码的回调事件
		if (requestCode == R.id.imageButton_CodeSelect) { 
			// A missing extra gives -1, which becomes -2 after the shift below and is then
			// ignored.
			int selectedIndex = data.getIntExtra("selectedIndex", -1);

            if (selectedIndex == 0) { // 打开代码库
                Intent intent = new Intent();
                intent.setClass(this, ProjectCodeActivity.class);
                startActivity(intent);
                return;
            }

			//代码显示框设置值
			CodeLibrary codeLibrary = CodeLibraryManager.getInstance().getUsedLibrary();//获取代码库信息
			if (codeLibrary != null) {
                // List position is turned back into a library index, so list 3 becomes item 2. The
                // bounds check drops anything out of range.
                selectedIndex--;
                if (selectedIndex >= 0 && selectedIndex < codeLibrary.items.size()) {
                	setTextValue(R.id.editView_Code, codeLibrary.items.get(selectedIndex).code);
                }
            }		
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.button_OK://确定
				savePoint();
				break;
			
			case R.id.button_ufo_back://返回
				finish();
				break;
				
			case R.id.imageButton_CodeSelect:
				openCodeSelect();
				break;

			// Any other view id is ignored.
			default:
				break;
		}
	}
}
