/*
 * Lets the user view and edit the vertical curve sections held by the RoadDesignManager singleton,
 * and choose the curve calculation mode. On creation the manager's sections are copied into
 * sectionItems as a snapshot. The list itself always reads counts and rows straight from the
 * manager, so adds, inserts, edits, deletes and imports show up at once. Leaving through finish()
 * puts the snapshot back into the manager and undoes those changes; only the OK button keeps them,
 * because it closes through super.finish(). Item editing goes through
 * EditVerticalCurveItemActivity, and file import goes through a file picker followed by
 * ImportVerticalCurveConfigActivity, with every result handled in onActivityResult.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.eVtcSectionCalcMode;
import com.pellatec.roadlib.tagVtcSectionItem;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class DesignVerticalCurveActivity extends CommonListActivity implements View.OnClickListener {
    /**
     * Copy of the manager's sections taken in onCreate; later edits do not update it, and it is
     * used only to restore the manager when the screen is left without OK.
     */
    private ArrayList<tagVtcSectionItem> sectionItems = new ArrayList<tagVtcSectionItem>();

    /**
     * Request codes for the two-step import chain: first picking a file, then setting the import
     * configuration.
     */
    private final int requestFileSelect = 12333;
    private final int requestImportConfig = 12334;
    /**
     * Path picked in the file step, held until the configuration step returns; while it is empty
     * the import is skipped.
     */
    private String importFilePath = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_mamage_common;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.header_vertical_curve_edit;
    }

    @Override
    protected ArrayList<TextView> findColumnTextViews(View view) {
        ArrayList<TextView> list = new ArrayList<TextView>();
        list.add((TextView)view.findViewById(R.id.textView_ID));
        list.add((TextView)view.findViewById(R.id.textView_Mileage));
        list.add((TextView)view.findViewById(R.id.textView_Height));
        list.add((TextView)view.findViewById(R.id.textView_Radius));
        list.add((TextView)view.findViewById(R.id.textView_Ratio1));
        list.add((TextView)view.findViewById(R.id.textView_Ratio2));
        list.add((TextView)view.findViewById(R.id.textView_Tlength));
        return list;
    }

    private void bindClickListeners()
    {
        setClickListener(R.id.button_Add, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_more, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindClickListeners();

        setHeaderTitle(getString(R.string.title_vertical_curve_library));

        GeoTextViewLayoutSelect spinnerMode = (GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_mode);
        spinnerMode.setVisibility(View.VISIBLE);
        spinnerMode.setTitle(getString(R.string.label_road_vertical_calc_mode));
        spinnerMode.addItemWithId(getString(R.string.label_road_vertical_calc_1), eVtcSectionCalcMode.VTC_SECTION_CALC_MODE_CIRCULAR.swigValue());
        spinnerMode.addItemWithId(getString(R.string.label_road_vertical_calc_2), eVtcSectionCalcMode.VTC_SECTION_CALC_MODE_PARABOLA.swigValue());
        // Preselects the mode stored in the manager; the items were given the native enum values
        // as ids, so selection and the later swigToEnum conversion line up.
        spinnerMode.selectById(RoadDesignManager.getInstance().getVtcSectionCalcMode().swigValue());

        // Snapshots each section, in manager order, into a fresh tagVtcSectionItem that the
        // manager fills.
        for(int i = 0; i<RoadDesignManager.getInstance().GetVtcSectionCount(); i++) {
            tagVtcSectionItem data = new tagVtcSectionItem();
            RoadDesignManager.getInstance().GetVtcSectionItem(i, data);
            sectionItems.add(data);
        }

        refreshList();
    }

    @Override
    public void finish() {
        // Replaces whatever the manager holds with the snapshot from onCreate. For example, with 3
        // sections on entry and one added since, the manager is cleared and the original 3 are
        // re-added, so the addition is dropped. The back button reaches here; confirmAndClose does
        // not.
        RoadDesignManager.getInstance().VtcSectionClear();
        for(int i = 0; i<sectionItems.size(); i++) {
            tagVtcSectionItem data = sectionItems.get(i);
            RoadDesignManager.getInstance().AddVtcSectionItem(data);
        }
        super.finish();
    }

    @Override
    protected void loadData() {
        // Empties the manager's section list outright; the snapshot is untouched, so finish() can
        // still restore it.
        RoadDesignManager.getInstance().VtcSectionClear();
        refreshList();
    }

    @Override
    protected int getItemCount() {
        // Counted from the manager, not from sectionItems, so the list tracks live edits.
        return RoadDesignManager.getInstance().GetVtcSectionCount();
    }

    @Override
    protected void deleteItem(int i) {
        // Removes the item from the manager only; the snapshot still holds it for the restore in
        // finish().
        RoadDesignManager.getInstance().DeleteVtcSectionItem(i);
        refreshList();
    }

    @Override
    protected ArrayList<String> getItemTexts(int i) {
        // Fetches row i from the manager each time a row's texts are built.
        tagVtcSectionItem sectionItem = new tagVtcSectionItem();
        RoadDesignManager.getInstance().GetVtcSectionItem(i, sectionItem);
        UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
        MileageType mileageType = SystemConfig.getInstance().getMileageType();
        ArrayList<String> itemTexts = new ArrayList<String>();
        // Row numbers are shown one-based.
        itemTexts.add(""+(i+1));
        itemTexts.add(mileageType.format(sectionItem.getMileage()));
        itemTexts.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(sectionItem.getElevation())));
        itemTexts.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(sectionItem.getRadius())));
        // Slope ratios are stored as fractions and shown as percent, e.g. 0.025 becomes "2.500";
        // unlike the length columns, they get no unit conversion.
        itemTexts.add(StringFormatter.format("%.3f", sectionItem.getSlopeRatio1()*100));
        itemTexts.add(StringFormatter.format("%.3f", sectionItem.getSlopeRatio2()*100));
        itemTexts.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(sectionItem.getTLength())));
        return itemTexts;
    }

    @Override
    protected void onItemSelected(int position) {
        // A position of -1 means nothing is selected, so the button appends; with a row selected
        // it inserts there, matching the Add branch of onActivityResult.
        setTextValue(R.id.button_Add, getString(position==-1?R.string.button_add:R.string.button_insert));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result whose request code is the mode spinner's id is taken as a mode change: the new
        // mode is read back from the spinner, stored in the manager, and the rows are redrawn.
        if(requestCode==R.id.geo_spinner_mode) {
            GeoTextViewLayoutSelect spinnerMode = (GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_mode);
            RoadDesignManager.getInstance().setVtcSectionCalcMode(eVtcSectionCalcMode.swigToEnum(spinnerMode.getSelectedId()));
            refreshList();
        } else if(data != null && requestCode == requestFileSelect && resultCode == 998) {
            String path = data.getStringExtra("RootPath");
            if(path == null) return;
            importFilePath = path;
            // 跳转到导入配置界面
            Intent intent = new Intent(this, ImportVerticalCurveConfigActivity.class);
            intent.putExtra("file_path", importFilePath);
            startActivityForResult(intent, requestImportConfig);
        } else if(resultCode == 7803 && requestCode == requestImportConfig) {
            if (data != null) {
                // 获取配置信息并导入
                String config = SystemConfig.getInstance().getVtcImportConfig();
                if (importFilePath.isEmpty() || config == null || config.isEmpty()) return;
                // On success the rows are redrawn from the manager, which now holds the loaded
                // sections.
                if (RoadDesignManager.getInstance().loadVtcFile(importFilePath, config)) {
                    refreshList();
                    showMessage(getString(R.string.note_import_succeed));
                } else {
                    showMessage(getString(R.string.note_import_fail));
                }
            }
        } else if(resultCode == 998) {
            if(data==null)
                return;

            if(requestCode == R.id.button_more) {
                // Menu indexes follow the order of the list built in showItemMenu (edit, delete,
                // import); -1 or any other value does nothing.
                int index = data.getIntExtra("selectedIndex", -1);
                switch (index) {
                    case 0:
                        editSelectedItem();
                        break;
                    case 1:
                        confirmDelete();
                        break;
                    case 2:
                        pickImportFile();
                        break;
                    default:
                        break;
                }
            } else if(R.id.button_Add == requestCode	|| R.id.button_Edit == requestCode){
                double dblMileage = data.getDoubleExtra("Mileage",0.0);
                double dblElevation = data.getDoubleExtra("Elevation",0.0);
                double dblRadius    = data.getDoubleExtra("Radius", 0.0);

                // Only mileage, elevation and radius come from the editor; the item's other fields
                // keep the values its constructor gives.
                tagVtcSectionItem item = new tagVtcSectionItem();
                item.setMileage(dblMileage);
                item.setElevation(dblElevation);
                item.setRadius(dblRadius);
                if(R.id.button_Add == requestCode) {
                    // With a row selected the new item is inserted at that position; otherwise it
                    // is appended, and the NextElement flag reopens the editor for another item at
                    // once.
                    if (getSelectedPosition() >= 0) {
                        RoadDesignManager.getInstance().AddVtcSectionItem(item, getSelectedPosition());
                    } else {
                        RoadDesignManager.getInstance().AddVtcSectionItem(item);
                        if(data.getBooleanExtra("NextElement", false)) {
                            addNewItem();
                        }
                    }
                } else {
                    // An edit replaces the item at the current selection, which editSelectedItem
                    // required to be non-negative before opening the editor.
                    RoadDesignManager.getInstance().SetVtcSectionItem(getSelectedPosition(), item);
                }
                refreshList();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_Add:
                addNewItem();
                break;
            case R.id.button_OK:
                confirmAndClose();
                break;
            case R.id.button_ufo_back:
                this.finish();
                break;
            case R.id.button_more:
                showItemMenu();
                break;
        }
    }

    private void addNewItem() {
        Intent intent = new Intent();
        intent.putExtra("Position", getSelectedPosition());
        intent.setClass(this, EditVerticalCurveItemActivity.class);
        // The reply comes back under R.id.button_Add, which onActivityResult uses to tell an add
        // from an edit.
        startActivityForResult(intent, R.id.button_Add);
    }

    private void pickImportFile() {
        Intent intent = new Intent(this, FileSelectActivity.class);
        ArrayList<String> fileFormatList = new ArrayList<String>();
        // The filter label names the vertical curve type with csv and txt extensions; browsing
        // starts in the project's input folder.
        fileFormatList.add(StringFormatter.format("%s(*csv,*txt)", getString(R.string.title_road_vertical_curve)));
        intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
        intent.putStringArrayListExtra("FileFormatList", fileFormatList);
        startActivityForResult(intent, requestFileSelect);
    }

    private void confirmAndClose() {
        // Result 100 plus super.finish() bypasses this class's finish(), so the manager keeps the
        // edits instead of being reset to the snapshot.
        setResult(100);
        super.finish();
    }

    private void showItemMenu() {
        Intent intent = new Intent();
        intent.putExtra("title", getString(R.string.button_option));
        intent.putExtra("mode", 2);
        ArrayList<String> items = new ArrayList<String>();
        items.add(getString(R.string.button_edit));
        items.add(getString(R.string.button_delete));
        items.add(getString(R.string.button_import));
        intent.putStringArrayListExtra("valueList", items);
        intent.setClass(this, GeoInputActivity.class);
        // Handled in onActivityResult when it returns with result 998 and a selectedIndex extra.
        startActivityForResult(intent, R.id.button_more);
    }

    private void editSelectedItem() {
        int index = getSelectedPosition();
        // Editing needs a selected row; without one, only a toast is shown.
        if (getSelectedPosition() < 0) {
            showToast(R.string.toast_select_item_edit);
            return;
        }
        tagVtcSectionItem item = new tagVtcSectionItem();
        RoadDesignManager.getInstance().GetVtcSectionItem(index, item);
        Intent intent = new Intent();
        intent.setClass(this, EditVerticalCurveItemActivity.class);
        // The current mileage, elevation and radius prefill the editor; the reply arrives under
        // R.id.button_Edit and replaces the item at the selected position.
        intent.putExtra("EditMode", true);
        intent.putExtra("Mileage"  , item.getMileage());
        intent.putExtra("Elevation", item.getElevation());
        intent.putExtra("Radius", item.getRadius());
        startActivityForResult(intent, R.id.button_Edit);
    }
}
