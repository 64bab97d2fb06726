/*
 * Lets the user pick a point-name increment step, a point code usage type and an active code
 * library. setupViews loads each choice from the RecordConfig and CodeLibraryManager singletons,
 * and finish writes them back. onCreate inflates the layout before calling setupViews, because
 * every lookup there needs the inflated views. The library button starts ProjectCodeActivity for a
 * result, and onActivityResult rebuilds the library list from the manager before reselecting an
 * item. Saving sits in finish, so the back button and any other finish call both persist the
 * choices.
 */
package com.pellatec.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.project.CodeLibraryManager;
import com.pellatec.project.ProjectCodeActivity;
import com.pellatec.surpad.config.RecordConfig;
import com.pellatec.ufopad.R;

public class SettingRecordActivity extends GeoBaseActivity implements View.OnClickListener {

    private void setupViews() {
        //点名添加步长
        GeoTextViewLayoutSelectEdit select = findViewById(R.id.linearLayout_Point_Name);
        // Preset steps for the editable select; the stored step is then put into the field with
        // setValue.
        String[] options = new String[]{"1", "2", "3", "5", "10", "15", "30"};
        select.addOptions(options);
        select.setValue(String.valueOf(RecordConfig.getInstance().getPointNameAddStep()));
        //点编码使用方式
        GeoTextViewLayoutSelect group = findViewById(R.id.linearLayout_Point_Code);
        group.addItem(getString(R.string.string_code_value_type_1));
        group.addItem(getString(R.string.string_code_value_type_2));
        group.addItem(getString(R.string.string_code_value_type_3));
        group.setValue(String.valueOf(RecordConfig.getInstance().getPointNameAddStep()));
        group.selectById(RecordConfig.getInstance().getCodeValueType());
        //编码库
        GeoTextViewLayoutSelect codeLibrarySelect = findViewById(R.id.linearLayout_Code_Library);
        // The first item has id -1 for not using a library, and each library gets its manager
        // index as its id. This lets finish pass the selected id straight to setUsedIndex, so -1
        // goes through unchanged.
        codeLibrarySelect.addItemWithId(getString(R.string.string_not_use), -1);
        CodeLibraryManager manager = CodeLibraryManager.getInstance();
        for (int ii = 0; ii < manager.getLibraryCount(); ii++) {
            codeLibrarySelect.addItemWithId(manager.getLibrary(ii).name, ii);
        }
        // The initial selection is matched by library name, not by index.
        codeLibrarySelect.setValue(manager.getUsedLibraryName());

        setClickListener(R.id.button_Code_Library, this);
        setClickListener(R.id.button_ufo_back, this);
    }

    @Override
    public void finish() {
        GeoTextViewLayoutSelectEdit layoutSelectEdit1 = (GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_Point_Name);
        GeoTextViewLayoutSelect layoutSelect = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Point_Code);
        // One saveOptions call stores both record options: the step as an int and the code usage
        // type as the selected item id.
        RecordConfig.getInstance().saveOptions(layoutSelectEdit1.getIntValue(), layoutSelect.getSelectedId());
        //编码库
        GeoTextViewLayoutSelect codeLibrarySelect = findViewById(R.id.linearLayout_Code_Library);
        CodeLibraryManager.getInstance().setUsedIndex(codeLibrarySelect.getSelectedId());
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the button's view id, the same value onClick passes to
        // startActivityForResult; resultCode is not checked.
        if (R.id.button_Code_Library == requestCode) {
            GeoTextViewLayoutSelect codeLibrarySelect = findViewById(R.id.linearLayout_Code_Library);
            // The shown library name is kept before clear so it can be reselected by name once the
            // list is rebuilt from the manager's current libraries.
            String usedLibraryName = codeLibrarySelect.getText();
            codeLibrarySelect.clear();
            codeLibrarySelect.addItemWithId(getString(R.string.string_not_use), -1);
            CodeLibraryManager manager = CodeLibraryManager.getInstance();
            for (int ii = 0; ii < manager.getLibraryCount(); ii++) {
                codeLibrarySelect.addItemWithId(manager.getLibrary(ii).name, ii);
            }
            codeLibrarySelect.setValue(usedLibraryName);

            if (data != null) {
                // A returned SelectedIndex overrides the name match; a missing extra gives -1,
                // which selects the not-used item.
                int selected = data.getIntExtra("SelectedIndex", -1);
                codeLibrarySelect.selectById(selected);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.button_Code_Library: {
                Intent intent = new Intent(this, ProjectCodeActivity.class);
                startActivityForResult(intent, R.id.button_Code_Library);
                break;
            }

            case R.id.button_ufo_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_record);
        setupViews();
    }
}
