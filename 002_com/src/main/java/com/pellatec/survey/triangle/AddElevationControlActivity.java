/*
 * Creates a new elevation-control entry in ElevationControlRegistry, or edits an existing one,
 * depending on the "EditMode" and "Position" extras read in onCreate. A type selector with ids 0–3
 * decides which input fields are visible (updateFieldVisibility) and which TriangleStakeData
 * fields are written on save. The same three coordinate rows are reused by several modes with
 * different meanings. Coordinates can be filled from a survey point or from the point library, and
 * request codes 1–3 in onActivityResult route each result to its row. A triangle file picked in
 * the file chooser is copied into the project data directory, and the copy's path is what gets
 * stored.
 */
package com.pellatec.survey.triangle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.widget.GeoTextViewLayoutFilePath;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.surpad.config.FileUtils;
import com.pellatec.ufopad.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Add-or-edit page for elevation control.
 * Elevation control can be defined as:
 *  - a triangle file (.SJW)
 *  - a set of 3 reference points
 *  - 2 points + vertical grade
 *  - a single point with two slopes
 */
public class AddElevationControlActivity extends GeoBaseActivity
        implements View.OnClickListener, GeoTextViewLayoutSelect.OnOptionSelectListener {

    /**
     * Set once in onCreate from the "EditMode" extra. When true, saving changes the registry entry
     * at position in place instead of appending a new one.
     */
    private boolean editMode = false;
    /**
     * Index of the edited entry in ElevationControlRegistry, taken from the "Position" extra. It
     * stays -1 when the extra is absent, and getItem returns null for that index.
     */
    private int position = -1;

    /**
     * Reads the form into a TriangleStakeData and closes the page. An empty name stops with a
     * toast and saves nothing. Only the fields of the selected mode are written, so on an edited
     * entry the fields that belong to other modes keep their earlier values.
     */
    private void saveElevationControl() {
        String fileName = getTextValue(R.id.editText_Name);
        if (fileName.isEmpty()) {
            showToast(R.string.name_null_info_Please_try_again);
            return;
        }
        TriangleStakeData item;
        // The registry hands back its own object, so the assignments below change the stored entry
        // directly and no re-add is needed.
        if (editMode) {// edit mode
            item = ElevationControlRegistry.getInstance().getItem(position);
        } else {// add mode
            item = new TriangleStakeData();
        }
        // The selected id, not the row position, becomes the mode. The switch has no default, so
        // an id outside 0–3 would store only the mode and the name.
        item.mode = ((GeoTextViewLayoutSelect) findViewById(R.id.spinner_type)).getSelectedId();
        item.fileName = fileName;
        switch (item.mode) {
            case 0:
                // Triangle file; the title holds the file path.
                item.title = ((GeoTextViewLayoutFilePath) findViewById(R.id.editText_FilePath)).getText();
                break;
            case 1:
                // Triangle defined by 3 reference points.
                item.triangleItem.setPt1North(getLengthInMeters(R.id.editText_North));
                item.triangleItem.setPt1East(getLengthInMeters(R.id.editText_East));
                item.triangleItem.setPt1Height(getLengthInMeters(R.id.editText_Elevation));
                item.triangleItem.setPt2North(getLengthInMeters(R.id.editText_North2));
                item.triangleItem.setPt2East(getLengthInMeters(R.id.editText_East2));
                item.triangleItem.setPt2Height(getLengthInMeters(R.id.editText_Elevation2));
                item.triangleItem.setPt3North(getLengthInMeters(R.id.editText_North3));
                item.triangleItem.setPt3East(getLengthInMeters(R.id.editText_East3));
                item.triangleItem.setPt3Height(getLengthInMeters(R.id.editText_Elevation3));
                break;
            case 2:
                // 2 reference points + vertical grade.
                item.datumPlane.setDatumNorth(getLengthInMeters(R.id.editText_North));
                item.datumPlane.setDatumEast(getLengthInMeters(R.id.editText_East));
                item.datumPlane.setDatumHeight(getLengthInMeters(R.id.editText_Elevation));
                // In mode 2 the second row goes into pointCoord's Dx/Dy/Dh, the fields that
                // loadFromFile fills from columns 5–7.
                item.pointCoord.setDx(getLengthInMeters(R.id.editText_North2));
                item.pointCoord.setDy(getLengthInMeters(R.id.editText_East2));
                item.pointCoord.setDh(getLengthInMeters(R.id.editText_Elevation2));
                // The grade is typed as a percentage and stored as a ratio, so 2.5 becomes 0.025.
                // onCreate multiplies by 100 again when it shows the value.
                item.datumPlane.setVerticalSlope(getDoubleValue(R.id.editText_grade) / 100.0);
                break;
            case 3:
                // Single reference point with two slopes.
                item.datumPlane.setDatumNorth(getLengthInMeters(R.id.editText_North));
                item.datumPlane.setDatumEast(getLengthInMeters(R.id.editText_East));
                item.datumPlane.setDatumHeight(getLengthInMeters(R.id.editText_Elevation));
                // The X grade goes to slope and the Y grade to verticalSlope, both divided by 100.
                // For example, 1 and -0.5 become 0.01 and -0.005.
                item.datumPlane.setSlope(getDoubleValue(R.id.editText_grade_x) / 100.0);
                item.datumPlane.setVerticalSlope(getDoubleValue(R.id.editText_grade_y) / 100.0);
                break;
        }
        // Only add mode appends. An edited entry already lives in the registry, and appending it
        // again would list it twice.
        if (!editMode) {
            ElevationControlRegistry.getInstance().addItem(item);
        }
        // The list page refreshes when it receives the result for its button_Add or button_Edit
        // request, so it shows the saved entry.
        super.finish();
    }
    /**
     * Opens FileSelectActivity with a .SJW filter. It starts in the folder of the path currently
     * shown, or in the workspace directory when the field is empty. The request code is the path
     * field's view id, which onActivityResult checks first.
     */
    private void openFileChooser() {
        Intent intent = new Intent(this, FileSelectActivity.class);
        ArrayList<String> fileFormatList = new ArrayList<>();
        fileFormatList.add(StringFormatter.format("%s(*.SJW)", getString(R.string.item_elevation_control_triangle_file)));
        String rootPath;
        String filePath = ((GeoTextViewLayoutFilePath) findViewById(R.id.editText_FilePath)).getText();
        if (filePath.isEmpty()) {
            rootPath = ProjectManager.getInstance().getWorkspaceDir();
        } else {
            // The start folder is the text before the last '/'; for example "/data/proj/a.SJW"
            // gives "/data/proj".
            rootPath = filePath.substring(0, filePath.lastIndexOf("/"));
        }

        intent.putExtra("RootPath", rootPath);
        intent.putStringArrayListExtra("FileFormatList", fileFormatList);
        startActivityForResult(intent, R.id.editText_FilePath);
    }

    /**
     * The request code (1–3) tells onActivityResult which coordinate row to fill from the chosen
     * survey point.
     */
    private void pickPointFromSurvey(int requestCodeValue) {
        Intent intent = new Intent();
        intent.setClass(this, SurveyPointActivity.class);
        startActivityForResult(intent, requestCodeValue);
    }

    /**
     * Opens the point library in select mode. Its result is handled the same way as a survey pick,
     * keyed by the same request codes 1–3.
     */
    private void pickPointFromLibrary(int requestCodeValue) {
        Intent intent = new Intent();
        intent.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
        intent.setClass(this, PointLibraryActivity.class);
        startActivityForResult(intent, requestCodeValue);
    }

    /**
     * Shows the inputs a mode uses and hides the rest with GONE, so hidden rows take no layout
     * space. Mode 0 shows only the file path, mode 1 shows all three coordinate rows, mode 2 shows
     * rows 1–2 and one grade, and mode 3 shows row 1 with the X and Y grades. An index outside 0–3
     * leaves visibility as it is.
     */
    private void updateFieldVisibility(int modeIndex) {
        switch (modeIndex) {
            case 0:
                setViewVisibility(R.id.editText_FilePath, View.VISIBLE);
                setViewVisibility(R.id.editText_grade, View.GONE);
                setViewVisibility(R.id.editText_grade_x, View.GONE);
                setViewVisibility(R.id.editText_grade_y, View.GONE);

                setViewVisibility(R.id.title_coordinate1, View.GONE);
                setViewVisibility(R.id.editText_North, View.GONE);
                setViewVisibility(R.id.editText_East, View.GONE);
                setViewVisibility(R.id.editText_Elevation, View.GONE);

                setViewVisibility(R.id.title_coordinate2, View.GONE);
                setViewVisibility(R.id.editText_North2, View.GONE);
                setViewVisibility(R.id.editText_East2, View.GONE);
                setViewVisibility(R.id.editText_Elevation2, View.GONE);

                setViewVisibility(R.id.title_coordinate3, View.GONE);
                setViewVisibility(R.id.editText_North3, View.GONE);
                setViewVisibility(R.id.editText_East3, View.GONE);
                setViewVisibility(R.id.editText_Elevation3, View.GONE);
                break;
            case 1:
                setViewVisibility(R.id.editText_FilePath, View.GONE);
                setViewVisibility(R.id.editText_grade, View.GONE);
                setViewVisibility(R.id.editText_grade_x, View.GONE);
                setViewVisibility(R.id.editText_grade_y, View.GONE);

                setViewVisibility(R.id.title_coordinate1, View.VISIBLE);
                setViewVisibility(R.id.editText_North, View.VISIBLE);
                setViewVisibility(R.id.editText_East, View.VISIBLE);
                setViewVisibility(R.id.editText_Elevation, View.VISIBLE);

                setViewVisibility(R.id.title_coordinate2, View.VISIBLE);
                setViewVisibility(R.id.editText_North2, View.VISIBLE);
                setViewVisibility(R.id.editText_East2, View.VISIBLE);
                setViewVisibility(R.id.editText_Elevation2, View.VISIBLE);

                setViewVisibility(R.id.title_coordinate3, View.VISIBLE);
                setViewVisibility(R.id.editText_North3, View.VISIBLE);
                setViewVisibility(R.id.editText_East3, View.VISIBLE);
                setViewVisibility(R.id.editText_Elevation3, View.VISIBLE);
                break;
            case 2:
                setViewVisibility(R.id.editText_FilePath, View.GONE);
                setViewVisibility(R.id.editText_grade, View.VISIBLE);
                setViewVisibility(R.id.editText_grade_x, View.GONE);
                setViewVisibility(R.id.editText_grade_y, View.GONE);

                setViewVisibility(R.id.title_coordinate1, View.VISIBLE);
                setViewVisibility(R.id.editText_North, View.VISIBLE);
                setViewVisibility(R.id.editText_East, View.VISIBLE);
                setViewVisibility(R.id.editText_Elevation, View.VISIBLE);

                setViewVisibility(R.id.title_coordinate2, View.VISIBLE);
                setViewVisibility(R.id.editText_North2, View.VISIBLE);
                setViewVisibility(R.id.editText_East2, View.VISIBLE);
                setViewVisibility(R.id.editText_Elevation2, View.VISIBLE);

                setViewVisibility(R.id.title_coordinate3, View.GONE);
                setViewVisibility(R.id.editText_North3, View.GONE);
                setViewVisibility(R.id.editText_East3, View.GONE);
                setViewVisibility(R.id.editText_Elevation3, View.GONE);
                break;
            case 3:
                setViewVisibility(R.id.editText_FilePath, View.GONE);
                setViewVisibility(R.id.editText_grade, View.GONE);
                setViewVisibility(R.id.editText_grade_x, View.VISIBLE);
                setViewVisibility(R.id.editText_grade_y, View.VISIBLE);

                setViewVisibility(R.id.title_coordinate1, View.VISIBLE);
                setViewVisibility(R.id.editText_North, View.VISIBLE);
                setViewVisibility(R.id.editText_East, View.VISIBLE);
                setViewVisibility(R.id.editText_Elevation, View.VISIBLE);

                setViewVisibility(R.id.title_coordinate2, View.GONE);
                setViewVisibility(R.id.editText_North2, View.GONE);
                setViewVisibility(R.id.editText_East2, View.GONE);
                setViewVisibility(R.id.editText_Elevation2, View.GONE);

                setViewVisibility(R.id.title_coordinate3, View.GONE);
                setViewVisibility(R.id.editText_North3, View.GONE);
                setViewVisibility(R.id.editText_East3, View.GONE);
                setViewVisibility(R.id.editText_Elevation3, View.GONE);
                break;
        }
    }

    @Override
    public void onOptionSelected(View parent, String value, int position) {
        // The row position is used as the mode. This works because onCreate adds the items with
        // ids 0–3 in that same order. The parameter shadows the position field, which is left
        // untouched.
        updateFieldVisibility(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // File-picker result. The chosen path comes back under "RootPath" and is copied into the
        // project data directory under the same file name. The name field is then overwritten with
        // that file name, and the path field shows the copy. A missing source file or a failed
        // copy leaves the form unchanged.
        if (requestCode == R.id.editText_FilePath) {
            if (data == null) {
                return;
            }
            String filePath = data.getStringExtra("RootPath");
            if (filePath != null) {
                File file = new File(filePath);
                if (!file.exists()) {
                    return;
                }
                String inPath = ProjectManager.getInstance().getDataDir() + "/" + file.getName();
                try {
                    FileUtils.copyFile(filePath, inPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                setTextValue(R.id.editText_Name, file.getName());
                ((GeoTextViewLayoutFilePath) findViewById(R.id.editText_FilePath)).setValue(inPath);
            }
            // The picker result returns here without passing to super.onActivityResult.
            return;
        } else if (resultCode == 998) {
            if (data == null) {
                return;
            }
            if (requestCode == 1) {// triangle point 1
                setLengthText(R.id.editText_North, data.getDoubleExtra("point_N", 0), 8);
                setLengthText(R.id.editText_East, data.getDoubleExtra("point_E", 0), 8);
                setLengthText(R.id.editText_Elevation, data.getDoubleExtra("point_Z", 0), 8);
            } else if (requestCode == 2) {// triangle point 2
                setLengthText(R.id.editText_North2, data.getDoubleExtra("point_N", 0), 8);
                setLengthText(R.id.editText_East2, data.getDoubleExtra("point_E", 0), 8);
                setLengthText(R.id.editText_Elevation2, data.getDoubleExtra("point_Z", 0), 8);
            } else if (requestCode == 3) {// triangle point 3
                setLengthText(R.id.editText_North3, data.getDoubleExtra("point_N", 0));
                setLengthText(R.id.editText_East3, data.getDoubleExtra("point_E", 0));
                setLengthText(R.id.editText_Elevation3, data.getDoubleExtra("point_Z", 0));
            }
        }
        // Every request code other than the file picker's reaches the base class handler.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Point buttons pass request code 1, 2 or 3 to match coordinate rows 1–3. Tapping the path
        // field itself opens the file chooser.
        switch (view.getId()) {
            case R.id.button_OK:
                saveElevationControl();
                break;
            case R.id.button_GetLocationByGPS:// Triangle point 1 — from survey
                pickPointFromSurvey(1);
                break;
            case R.id.button_GetLocationByGPS_two:// Triangle point 2 — from survey
                pickPointFromSurvey(2);
                break;
            case R.id.button_GetLocationByGPS_three:// Triangle point 3 — from survey
                pickPointFromSurvey(3);
                break;
            case R.id.button_GetLocationByLibrary:// Triangle point 1 — from point library
                pickPointFromLibrary(1);
                break;
            case R.id.button_GetLocationByLibrary_two:// Triangle point 2 — from point library
                pickPointFromLibrary(2);
                break;
            case R.id.button_GetLocationByLibrary_three:// Triangle point 3 — from point library
                pickPointFromLibrary(3);
                break;
            case R.id.editText_FilePath:// choose the triangle file
                openFileChooser();
                break;
            case R.id.button_ufo_back:
                // Back closes the page without saving, so any typed values are discarded.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elevation_control_add);

        // get parameter passed by the previous page
        Intent intent = getIntent();
        // The mode flag and the index must come together from the list page. Edit mode
        // dereferences the registry entry at Position, so that index has to be valid.
        editMode = intent.getBooleanExtra("EditMode", false);
        position = intent.getIntExtra("Position", -1);
        // binding click listener
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_GetLocationByGPS, this);
        setClickListener(R.id.button_GetLocationByGPS_two, this);
        setClickListener(R.id.button_GetLocationByGPS_three, this);
        setClickListener(R.id.button_GetLocationByLibrary, this);
        setClickListener(R.id.button_GetLocationByLibrary_two, this);
        setClickListener(R.id.button_GetLocationByLibrary_three, this);
        setClickListener(R.id.editText_FilePath, this);
        setClickListener(R.id.button_ufo_back, this);
        // add list value
        GeoTextViewLayoutSelect typeChoice = findViewById(R.id.spinner_type);
        // These ids 0–3 are the mode values used by save, by field visibility, by
        // ElevationControlActivity's labels and by the registry's file format, so all of them must
        // stay in step.
        typeChoice.addItemWithId(getString(R.string.item_elevation_control_triangle_file), 0);
        typeChoice.addItemWithId(getString(R.string.item_elevation_control_triangle), 1);
        typeChoice.addItemWithId(getString(R.string.item_elevation_control_two_point_area), 2);
        typeChoice.addItemWithId(getString(R.string.item_elevation_control_one_point_area), 3);
        typeChoice.setOnItemSelectListener(this);

        // load data
        if (editMode) {
            // The stored mode picks both the selector item and the layout. updateFieldVisibility
            // is called directly so the visible fields match the loaded entry.
            TriangleStakeData itemData;
            itemData = ElevationControlRegistry.getInstance().getItem(position);
            typeChoice.selectById(itemData.mode);
            updateFieldVisibility(itemData.mode);
            // name edit text, common item
            setTextValue(R.id.editText_Name, itemData.fileName);
            // choice
            switch (itemData.mode) {
                case 0:// Triangle file
                    GeoTextViewLayoutFilePath filePathEdit = findViewById(R.id.editText_FilePath);
                    filePathEdit.setValue(itemData.title);
                    // The path field is disabled in edit mode, so a triangle-file entry keeps the
                    // file it was created with.
                    filePathEdit.setEnabled(false);
                    break;
                case 1:// Three points defining a plane
                    setLengthText(R.id.editText_North, itemData.triangleItem.getPt1North(), 8);
                    setLengthText(R.id.editText_East, itemData.triangleItem.getPt1East(), 8);
                    setLengthText(R.id.editText_Elevation, itemData.triangleItem.getPt1Height(), 8);

                    setLengthText(R.id.editText_North2, itemData.triangleItem.getPt2North(), 8);
                    setLengthText(R.id.editText_East2, itemData.triangleItem.getPt2East(), 8);
                    setLengthText(R.id.editText_Elevation2, itemData.triangleItem.getPt2Height(), 8);

                    setLengthText(R.id.editText_North3, itemData.triangleItem.getPt3North(), 8);
                    setLengthText(R.id.editText_East3, itemData.triangleItem.getPt3East(), 8);
                    setLengthText(R.id.editText_Elevation3, itemData.triangleItem.getPt3Height(), 8);
                    break;
                case 2:// 2 points + vertical grade
                    setLengthText(R.id.editText_North, itemData.datumPlane.getDatumNorth(), 8);
                    setLengthText(R.id.editText_East, itemData.datumPlane.getDatumEast(), 8);
                    setLengthText(R.id.editText_Elevation, itemData.datumPlane.getDatumHeight(), 8);

                    // Row 2 shows pointCoord's stored values, the same fields that save writes
                    // from this row in mode 2.
                    setLengthText(R.id.editText_North2, itemData.pointCoord.getDx(), 8);
                    setLengthText(R.id.editText_East2, itemData.pointCoord.getDy(), 8);
                    setLengthText(R.id.editText_Elevation2, itemData.pointCoord.getDh(), 8);

                    // The stored ratio is shown as a percentage again, so 0.025 appears as 2.5.
                    setDecimalText(R.id.editText_grade, itemData.datumPlane.getVerticalSlope() * 100, 8);
                    break;
                case 3:// 1 point + grade in X and Y directions (two slopes)
                    setLengthText(R.id.editText_North, itemData.datumPlane.getDatumNorth(), 8);
                    setLengthText(R.id.editText_East, itemData.datumPlane.getDatumEast(), 8);
                    setLengthText(R.id.editText_Elevation, itemData.datumPlane.getDatumHeight(), 8);

                    setDecimalText(R.id.editText_grade_x, itemData.datumPlane.getSlope() * 100, 8);
                    setDecimalText(R.id.editText_grade_y, itemData.datumPlane.getVerticalSlope() * 100, 8);
                    break;
            }
        } else {// default mode
            // New entries start in mode 1, the three-point plane.
            typeChoice.selectById(1);
            updateFieldVisibility(1);
        }
    }
}
