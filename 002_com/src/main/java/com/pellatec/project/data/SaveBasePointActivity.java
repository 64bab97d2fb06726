/*
 * Saves a base station position as a base-type point. The geodetic latitude, longitude and height,
 * plus an id, arrive as intent extras. The position is shown read-only, with the base antenna
 * height taken off the displayed and saved height. Returning from antenna settings refreshes that
 * height. A code can be picked from the current code library through GeoInputActivity. On save,
 * the position is converted to grid coordinates through CoordinateSystemManager, stored in
 * SurveyDatabase, and the activity closes.
 */
package com.pellatec.project.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.PointType;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CodeLibrary;
import com.pellatec.project.CodeLibraryManager;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.ProjectCodeActivity;
import com.pellatec.setting.SettingBaseAntennaActivity;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class SaveBasePointActivity extends GeoBaseActivity implements View.OnClickListener {


    /**
     * These hold the raw base height with the antenna still included. Each place that shows or
     * saves the height subtracts the antenna height at that moment. Each value is 0 if its extra
     * is missing.
     */
    private double baseLatitude = 0;
    private double baseLongitude = 0;
    private double baseHeight = 0;

    /**
     * If the "Base_ID" extra is missing this is null, and string concatenation then turns the note
     * into "Base_null".
     */
    private String baseId;


    private void openAntennaSettings() {
        Intent i = new Intent();
        i.setClass( this, SettingBaseAntennaActivity.class );
        // The button id doubles as the request code, and onActivityResult matches against it.
        startActivityForResult( i, R.id.button_AntennaParam );
    }


    private void savePoint() {

        // The name field is prefilled with "Base_", so this check stops the save only when the
        // user has cleared it.
        if (getTextValue( R.id.editText_Name ).isEmpty()) {
            showToast( R.string.toast_point_name_null );
            return;
        }


        PointRecord record = new PointRecord();

        //使用状态
        record.setStatus( 1 );

        //点类型
        record.setPointType( PointType.POINT_TYPE_BASE );
        //备注位
        record.setNote( "Base_" + baseId );

        record.setName( getTextValue( R.id.editText_Name ) );
        record.setDescription( getTextValue( R.id.editView_Code ) );


        record.setNorth( baseLatitude );
        record.setEast( baseLongitude );
        // The antenna height is read when saving, so a change made in antenna settings is applied.
        // For example, 52.300 − 1.800 gives a stored height of 50.500.
        record.setHeight( baseHeight - AntennaConfig.getInstance().getBaseAntenna().getHeight() );

        // The grid conversion uses the corrected height that was just stored, so the grid values
        // match the saved height.
        xyhCoord c = CoordinateSystemManager.getInstance().blhToXyh( record.getNorth(), record.getEast(), record.getHeight() );
        record.setDeltaH( c.getDx() );
        record.setDeltaN( c.getDy() );
        record.setDeltaE( c.getDh() );

        // finish() is called without setting a result, so the caller only sees that the activity
        // closed.
        SurveyDatabase.getInstance().insertPoint( record );
        finish();

    }


    private void selectCode() {
        CodeLibrary library = CodeLibraryManager.getInstance().getUsedLibrary();
        // If there is no library, or the library has no items, code management opens instead of
        // the picker.
        if (library == null || library.items.size() == 0) {
            // 无可用编码库
            Intent intent = new Intent();
            intent.setClass( this, ProjectCodeActivity.class );
            startActivity( intent );
        } else {
            ArrayList<String> codes = new ArrayList<String>();
            // Entry 0 is the management item, so picker index i+1 stands for library item i.
            // onActivityResult undoes this offset.
            codes.add( getString( R.string.title_code_library_manage ) );

            for (int i = 0, size = library.items.size(); i < size; ++i) {
                codes.add( library.items.get( i ).name );
            }


            Intent intent = new Intent();
            intent.putExtra( "title", getString( R.string.textview_code ) );
            intent.putExtra( "mode", 2 );
            intent.putStringArrayListExtra( "valueList", codes );
            intent.putExtra( "SelectedValue", library.indexOfCode( getTextValue( R.id.editText_Code ) ) );
            intent.setClass( this, GeoInputActivity.class );
            startActivityForResult( intent, R.id.imageButton_CodeSelect );
        }
    }


    private void readBaseExtras() {
        Intent intent = getIntent();

        // The float defaults widen to double 0.0 when an extra is missing.
        baseLatitude = intent.getDoubleExtra( "Base_B", 0.0f );
        baseLongitude = intent.getDoubleExtra( "Base_L", 0.0f );
        baseHeight = intent.getDoubleExtra( "Base_H", 0.0f );
        baseId = intent.getStringExtra( "Base_ID" );


        setTextValue( R.id.editText_Name, "Base_" );
        setAngleText( R.id.editView_Latitude, baseLatitude, AngleFormatter.LATITUDE );
        setAngleText( R.id.editView_Longitude, baseLongitude, AngleFormatter.LONGITUDE );
        // The displayed altitude uses the same subtraction that savePoint applies, so the screen
        // matches what will be stored.
        setLengthText( R.id.editView_Altitude, baseHeight - AntennaConfig.getInstance().getBaseAntenna().getHeight() );
    }


    private void setupViews() {
        setClickListener( R.id.button_AntennaParam, this );
        setClickListener( R.id.button_OK, this );
        setClickListener( R.id.imageButton_CodeSelect, this );

        setClickListener( R.id.button_ufo_back, this );


        GeoTextViewLayoutSelect coordType = (GeoTextViewLayoutSelect)findViewById( R.id.geo_select_coord_type );
        GeoTextViewLayoutSelect pointType = (GeoTextViewLayoutSelect)findViewById( R.id.geo_select_property_type );

        // The coordinate type is fixed to geodetic (id 1) and the property type to base (id 7),
        // and both selectors are disabled so they cannot be changed.
        coordType.addItemWithId( getString( R.string.label_coord_type_geodetic ), 1 );
        coordType.selectById( 1 );
        coordType.setEnabled( false );


        pointType.addItemWithId( getString( R.string.label_property_type_base ), 7 );
        pointType.selectById( 7 );
        pointType.setEnabled( false );


    }


    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

        if (R.id.button_AntennaParam == requestCode) {
            // This runs for any result code from antenna settings, so the altitude is recomputed
            // even if the user backed out.
            setLengthText( R.id.editView_Altitude, baseHeight - AntennaConfig.getInstance().getBaseAntenna().getHeight() );
        } else if (data != null && requestCode == R.id.imageButton_CodeSelect) {
            int index = data.getIntExtra( "selectedIndex", -1 );
            // Index 0 opens code management. Any other index is shifted down by one, so
            // selectedIndex 3 picks item 2. The default −1 becomes −2 and fails the range check,
            // so nothing changes.
            if (index == 0) {
                // 编码管理
                Intent intent = new Intent();
                intent.setClass( this, ProjectCodeActivity.class );
                startActivity( intent );
            } else { // 从编码库中选择
                CodeLibrary library = CodeLibraryManager.getInstance().getUsedLibrary();
                if (library != null) {
                    --index;
                    if (index >= 0 && index < library.items.size()) {
                        setTextValue( R.id.editText_Code, library.items.get( index ).code );
                    }
                }
            }
        }
    }


    @Override
    public void onClick( View arg0 ) {
        switch (arg0.getId()) {
            // 天线设置
            case R.id.button_AntennaParam: {
                openAntennaSettings();
                break;
            }
            // 保存
            case R.id.button_OK: {
                savePoint();
                break;
            }
            case R.id.imageButton_CodeSelect: {
                selectCode();
                break;
            }
            case R.id.button_ufo_back: {
                // Closes without saving and without setting a result.
                this.finish();
                break;
            }

            default:
                break;
        }
    }


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // The layout must be set before setupViews looks up views and before readBaseExtras writes
        // text into them.
        setContentView( R.layout.activity_base_point_save );

        setupViews();

        readBaseExtras();

    }
}
