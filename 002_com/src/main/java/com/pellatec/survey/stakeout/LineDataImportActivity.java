/*
 * Imports stakeout line items into a StakeLineLibrary from a line-data file or a point-coordinate
 * file, using a format template picked in two spinners. The OK button opens a file picker filtered
 * by the template's extensions. The picked path returns through onActivityResult, and importFile
 * checks that the file exists, starts an ImportTask on a new thread and shows a loading dialog.
 * importData turns the items held by the LineDataFormat singleton, or consecutive PointDataFormat
 * points, into polyline items and appends them to the library, chaining mileage by plan distance.
 * Every step reads the data type from the spinner through getDataFormatType.
 */
package com.pellatec.survey.stakeout;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.cad.CadPoint;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.format.CustomFormatManageActivity;
import com.pellatec.project.format.DataFormatType;
import com.pellatec.project.format.FormatManager;
import com.pellatec.project.format.FormatTemplate;
import com.pellatec.project.format.LineDataFormat;
import com.pellatec.project.format.PointDataFormat;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.io.File;
import java.util.ArrayList;

public class LineDataImportActivity extends GeoBaseActivity implements View.OnClickListener {

    /**
     * Library picked in onCreate from the "LineLibraryType" extra; imported items are appended to
     * it, and its last item gives the default start mileage.
     */
    StakeLineLibrary lineManager = null;
    Handler handler = new ImportHandler(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the id of the button that launched the child activity: 100 comes
        // back from the custom format manager and 998 from the file picker.
        if (resultCode == 100 && R.id.button_Edit == requestCode) {
            GeoTextViewLayoutSelect geoSpinnerDataType = ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_data_type));
            // Re-applies the current data type and format selections after the format manager
            // closes, then refreshes the description from the template with the same id, which may
            // have been edited.
            geoSpinnerDataType.selectById(geoSpinnerDataType.getSelectedId());

            GeoTextViewLayoutSelect geoSpinnerFormatType = ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_format_type));
            geoSpinnerFormatType.selectById(geoSpinnerFormatType.getSelectedId());
            FormatTemplate formatTemplate = FormatManager.create(getDataFormatType()).findById(geoSpinnerFormatType.getSelectedId());
            if (formatTemplate != null) {
                setTextValue(R.id.textView_Description, formatTemplate.getDescription());
            }

        } else if (resultCode == 998 && R.id.button_OK == requestCode) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // The picker returns the chosen file under the same "RootPath" key that openFileSelect
            // used to pass the starting directory.
            importFile(bundle.getString("RootPath"));//拿到文件路径
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.button_OK == v.getId()) {
            openFileSelect();
        } else if (R.id.button_ufo_back == v.getId()) {
            finish();
        }else if(R.id.button_Edit == v.getId()) {
            Intent intent = new Intent(this, CustomFormatManageActivity.class);
            // The manager is told which data type's templates to edit by the type's code, not by
            // the enum itself.
            intent.putExtra("DataFormatType", getDataFormatType().getCode());
            startActivityForResult(intent, R.id.button_Edit);
        }
    }

    private void openFileSelect() {
        GeoTextViewLayoutSelect geoSpinnerFormatType = ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_format_type));
        FormatTemplate formatTemplate = FormatManager.create(getDataFormatType()).findById(geoSpinnerFormatType.getSelectedId());
        // With no template for the selected id, nothing is opened, because the filter could not be
        // built.
        if (formatTemplate == null) {
            return;
        }

        String filters = "";


        // Builds the filter from a "|"-separated extension list, skipping empty parts; for example
        // "txt||csv" becomes "*.txt,*.csv", shown to the picker as "name(*.txt,*.csv)".
        String[] ext = formatTemplate.extension.split("\\|");
        if (ext != null) {
            for (int i = 0; i < ext.length; i++) {
                if (ext[i].isEmpty()) {
                    continue;
                }

                if (!filters.isEmpty()) {
                    filters += ",";
                }
                filters += "*." + ext[i];
            }
        }


        Intent intent = new Intent();
        ArrayList<String> fileFormatList = new ArrayList<String>();
        fileFormatList.add(StringFormatter.format("%s(%s)", formatTemplate.name, filters));
        // The picker starts in the current project's input directory.
        intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
        intent.putStringArrayListExtra("FileFormatList", fileFormatList);
        intent.setClass(LineDataImportActivity.this, FileSelectActivity.class);
        startActivityForResult(intent, R.id.button_OK);
    }

    Dialog loadingDialog = null;

    void showLoading(boolean loading) {
        if (loading) {
            // The dialog can't be dismissed by touching outside it; it goes away only through
            // showLoading(false), which also clears the field.
            loadingDialog = new Dialog(this, R.style.new_circle_progress);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(R.layout.layout_loadingdata);
            loadingDialog.show();
        }
        else {
            if (loadingDialog != null) {

                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    private void importFile(String filename) {
        FormatTemplate formatTemplate = FormatManager.create(getDataFormatType()).findById(((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_format_type)).getSelectedId());
        if (formatTemplate == null) {
            return;
        }

        File file = new File(filename);
        // Existence is checked here on the UI thread, so a missing file shows a toast and no
        // thread or loading dialog is started.
        if (!file.exists()) {
            showToast(R.string.toast_file_select_not_exist);
            return;
        }
        new Thread(new ImportTask(this, filename)).start();
        showLoading(true);
    }

    final void importData() {
        // The start mileage is read in metres whatever display unit the field uses, and it is the
        // base for every item's mileage below.
        double mileage = getLengthInMeters(R.id.editText_StartMileage);

        if (DataFormatType.DataFormatType_LineData.equals(getDataFormatType())) {

            boolean chainAgeReset = isCheckedValue(R.id.checkButton_ResetMileage);
            // The reset choice is stored on the library, so initImportViews can restore the
            // checkbox the next time the activity opens.
            lineManager.setEnabled(chainAgeReset);

            // With reset on and a non-empty library, numbering continues from the end of the last
            // item instead of the typed value; for example mileage 100 and length 25 gives 125.
            if (chainAgeReset && lineManager.GetPolylineCount() > 0) {
                tagPolylineItem item = new tagPolylineItem();
                lineManager.GetPolylineItem(lineManager.GetPolylineCount() - 1, item);

                mileage = item.getMileage() + item.getLength();
            }

            LineDataFormat format = LineDataFormat.getInstance();
            for (int i = 0; i < format.getItemCount(); i++) {
                tagPolylineItem item = format.getItem(i);
                // Without reset, each imported item keeps the mileage it already carries.
                if (chainAgeReset) {
                    item.setMileage(mileage);
                    // Advances by the plan distance between start and end, ignoring height; start
                    // (0,0) and end (3,4) adds 5.
                    mileage += Math.sqrt(Math.pow(item.getEndNorth() - item.getStartNorth(), 2) + Math.pow(item.getEndEast() - item.getStartEast(), 2));
                }
                lineManager.AddPolylineItem(item);
            }

        }
        else if (DataFormatType.DataFormatType_PointData.equals(getDataFormatType())) {

            PointDataFormat format = PointDataFormat.getInstance();
            // Each pair of consecutive points becomes one item, so n points give n-1 items, and
            // zero or one point gives none.
            for (int i = 0; i < format.getCount() - 1; i++) {

                CadPoint p1 = format.getPoint(i);
                CadPoint p2 = format.getPoint(i + 1);

                tagPolylineItem item = new tagPolylineItem();
                item.setName(StringFormatter.format("%s_%s", p1.name, p2.name));
                item.setStartNorth(p1.north);
                item.setStartEast(p1.east);
                item.setStartHeight(p1.elevation);
                item.setEndNorth(p2.north);
                item.setEndEast(p2.east);
                item.setEndHeight(p2.elevation);
                item.setMileage(mileage);
                item.setStartName(p1.name);
                item.setEndName(p2.name);

                // Point-data mileage always chains from the start mileage; the reset checkbox is
                // not consulted in this branch.
                mileage += Math.sqrt(Math.pow(item.getEndNorth() - item.getStartNorth(), 2) + Math.pow(item.getEndEast() - item.getStartEast(), 2));
                lineManager.AddPolylineItem(item);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_line_library_import);

        // An unknown or missing library type value falls back to LineLibraryType_Lines in
        // fromValue.
        lineManager = StakeLineLibrary.forType(LineLibraryType.fromValue(getIntent().getIntExtra("LineLibraryType", 0)));

        // Pre-fills the start mileage with the end of the last existing item, so by default a new
        // import continues the chain.
        if (lineManager.GetPolylineCount() > 0) {

            tagPolylineItem item = new tagPolylineItem();
            lineManager.GetPolylineItem(lineManager.GetPolylineCount() - 1, item);
            double mileage = item.getMileage() + item.getLength();
            setDecimalText (R.id.editText_StartMileage, mileage);
        }

        initImportViews();
    }

    final DataFormatType getDataFormatType() {
        GeoTextViewLayoutSelect dataType = ((GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_data_type));
        // Returns whatever fromCode yields for the spinner's id, and the ids were added as the
        // format type codes in initImportViews.
        return DataFormatType.fromCode(dataType.getSelectedId());
    }

    private void initImportViews() {
        setCheckedValue(R.id.checkButton_ResetMileage, lineManager.isEnabled());

        GeoTextViewLayoutSelect spinnerDataType = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_data_type);
        // Item ids are the DataFormatType codes, which lets getDataFormatType map the selection
        // back with fromCode.
        spinnerDataType.addItemWithId(getString(R.string.spinner_item_line_import_library_file), DataFormatType.DataFormatType_LineData.getCode());
        spinnerDataType.addItemWithId(getString(R.string.spinner_item_line_import_coordinate_file), DataFormatType.DataFormatType_PointData.getCode());
        spinnerDataType.setOnItemSelectListener(new FormatTypeSelectListener(this));
        spinnerDataType.selectById(0);

        GeoTextViewLayoutSelect spinnerFormatType = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_format_type);
        spinnerFormatType.setOnItemSelectListener(new FormatDescriptionListener(this));
        spinnerFormatType.selectById(0);

        GeoCheckButton resetMileage = (GeoCheckButton) findViewById(R.id.checkButton_ResetMileage);
        resetMileage.setOnCheckedChangeListener(new MileageResetListener(this));


        GeoTextViewLayoutSelect spinnerUnit = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_unit);
        spinnerUnit.clear();
        spinnerUnit.addItemWithId(getString(R.string.string_unit_type_meter), UnitType.UNIT_TYPE_METER.getCode());
        spinnerUnit.addItemWithId(getString(R.string.display_info_seeting_us_feet), UnitType.UNIT_TYPE_FEET_USA.getCode());
        spinnerUnit.addItemWithId(getString(R.string.display_info_seeting_feet), UnitType.UNIT_TYPE_FEET_IOS.getCode());

        // The unit spinner opens on the length unit from the system configuration.
        spinnerUnit.selectById(SystemConfig.getInstance().getLengthUnit().getCode());

        setClickListener(R.id.button_Edit, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);
    }

}
