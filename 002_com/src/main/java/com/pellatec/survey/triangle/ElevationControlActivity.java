/*
 * Lists the entries of the shared ElevationControlRegistry, one row each with its index, type
 * label and name, by filling CommonListActivity's hooks. Add and edit open
 * AddElevationControlActivity, which changes the registry directly, so on return this page only
 * refreshes. The "more" menu runs through GeoInputActivity and leads to edit, delete, or a .TIN
 * import that replaces every entry. Confirming selects the entry in TriangleStakeManager and may
 * open the triangle stakeout screen. The finish override writes the registry to the library file
 * before the page closes.
 */
package com.pellatec.survey.triangle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.UFOStakeoutActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

/**
 * Elevation control manager
 */
public class ElevationControlActivity extends CommonListActivity implements View.OnClickListener {
    /**
     * Set from the "ElevationControlFlag" extra. When true, confirming only selects the entry and
     * closes the page, without starting UFOStakeoutActivity.
     */
    private boolean surveyWorkMode = false;
    /**
     * Request code 5 marks the import picker result. The other requests use view ids as their
     * codes.
     */
    private final byte requestCode = 0x05;

    /**
     * Open the file picker (.TIN filter)
     */
    private void openFileImport() {
        Intent intent = new Intent(this, FileSelectActivity.class);
        ArrayList<String> fileFormatList = new ArrayList<>();
        fileFormatList.add(StringFormatter.format("%s(*.TIN)", getString(R.string.label_format_name_elevation)));
        // The import picker starts in the project input directory.
        intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
        intent.putStringArrayListExtra("FileFormatList", fileFormatList);
        startActivityForResult(intent, requestCode);
    }

    private void bindButtons() {
        setClickListener(R.id.button_Add, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_more, this);
        setClickListener(R.id.button_ufo_back, this);
    }

    private void openAddPage() {
        Intent intent = new Intent();
        intent.setClass(this, AddElevationControlActivity.class);
        // Whatever is saved, the result for the button_Add request makes the page refresh.
        startActivityForResult(intent, R.id.button_Add);
    }

    private void confirmSelection() {
        // A negative index means no row is selected. Otherwise rows map one-to-one to registry
        // entries, so the index can be passed straight to TriangleStakeManager.
        int index = getSelectedPosition();
        if (index < 0) {
            showToast(R.string.toast_not_selected);
        } else {
            TriangleStakeManager.getInstance().selectTriangle(index);
            if (!surveyWorkMode) {
                Intent intent = new Intent(this, UFOStakeoutActivity.class);
                intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_TRIANGLE.getCode());
                startActivity(intent);
            }
            // This calls the finish override, so the library file is written before the page
            // closes.
            finish();
        }
    }

    private void editSelected() {
        // The row index is sent as "Position", and AddElevationControlActivity uses it to fetch
        // the same registry entry.
        int index = getSelectedPosition();
        if (index == -1) {
            showToast(R.string.toast_not_selected);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, AddElevationControlActivity.class);
            intent.putExtra("EditMode", true);
            intent.putExtra("Position", index);
            startActivityForResult(intent, R.id.button_Edit);
        }
    }

    @Override
    protected ArrayList<TextView> findColumnTextViews(View itemView) {
        // The three views are returned in the order getItemTexts builds its values: index, type,
        // name.
        ArrayList<TextView> textViewList = new ArrayList<>();
        textViewList.add((TextView) itemView.findViewById(R.id.textView_ID));
        textViewList.add((TextView) itemView.findViewById(R.id.textView_Type));
        textViewList.add((TextView) itemView.findViewById(R.id.textView_Name));
        return textViewList;
    }

    @Override
    public void finish() {
        // Writes the current entries to TriangleNetLibrary.TIN in the project data directory. Back
        // and confirm both end here, so either one saves the list, including deletions.
        ElevationControlRegistry.getInstance().deleteLibraryFile();
        super.finish();
    }

    @Override
    protected void loadData() {
        // Empties the shared registry and shows an empty list. Nothing here reloads the library
        // file.
        ElevationControlRegistry.getInstance().clearItems();
        refreshList();
    }

    @Override
    protected int getItemCount() {
        return ElevationControlRegistry.getInstance().getCount();
    }

    @Override
    protected void deleteItem(int itemIndex) {
        // Removes the entry from memory only. The file changes at the next finish.
        ElevationControlRegistry.getInstance().removeItem(itemIndex);
        refreshList();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.header_elevation_control;
    }

    @Override
    protected ArrayList<String> getItemTexts(int index) {
        TriangleStakeData item = ElevationControlRegistry.getInstance().getItem(index);
        ArrayList<String> valueList = new ArrayList<>();
        // The first column is the zero-based registry index. A mode outside 0–3 gets no type
        // label, which leaves only two values.
        valueList.add(index + "");
        switch (item.mode) {
            case 0:
                valueList.add(getString(R.string.item_elevation_control_triangle_file));
                break;
            case 1:
                valueList.add(getString(R.string.item_elevation_control_triangle));
                break;
            case 2:
                valueList.add(getString(R.string.item_elevation_control_two_point_area));
                break;
            case 3:
                valueList.add(getString(R.string.item_elevation_control_one_point_area));
                break;
        }
        valueList.add(item.fileName);
        return valueList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            if (data == null) {
                return;
            }
            String filePath = data.getStringExtra("RootPath");
            if (filePath != null) {
                // loadFromFile clears the registry first, so an import replaces the current
                // entries instead of merging with them.
                ElevationControlRegistry.getInstance().loadFromFile(filePath);
                refreshList();
            }
        } else if (requestCode == R.id.button_Edit || requestCode == R.id.button_Add) {
            // The edit page has already changed the shared registry, so redrawing the list is
            // enough.
            refreshList();
        } else if (requestCode == R.id.button_more && data != null) {
            // selectedIndex follows the order of the menu built in onClick: 0 edit, 1 delete, 2
            // import. A value of -1 or a missing value does nothing.
            int selectID = data.getIntExtra("selectedIndex", -1);
            switch (selectID) {
                case 0:
                    editSelected();
                    break;
                case 1:
                    confirmDelete();
                    break;
                case 2:
                    openFileImport();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_OK:
                confirmSelection();
                break;
            case R.id.button_ufo_back:// exit
                finish();
                break;
            case R.id.button_more:
                Intent optionIntent = new Intent();
                optionIntent.putExtra("title", getString(R.string.button_option));
                optionIntent.putExtra("mode", 2);
                ArrayList<String> valueList = new ArrayList<>();
                valueList.add(getString(R.string.button_edit));
                valueList.add(getString(R.string.button_delete));
                valueList.add(getString(R.string.button_import));
                optionIntent.putStringArrayListExtra("valueList", valueList);
                optionIntent.setClass(this, GeoInputActivity.class);
                startActivityForResult(optionIntent, R.id.button_more);
                break;
            case R.id.button_Add:
                openAddPage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get parameter passed by the previous page
        Intent intent = getIntent();
        surveyWorkMode = intent.getBooleanExtra("ElevationControlFlag", false);
        // binding click listener
        bindButtons();
        // data binding
        refreshList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_elevation_control;
    }
}
