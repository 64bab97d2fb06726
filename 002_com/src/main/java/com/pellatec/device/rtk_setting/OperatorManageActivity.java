/*
 * Lists the APN entries held by the ApnConfigManager singleton as five-column rows and lets the
 * user add, edit and delete them. The list base class gets its layouts, row count, column views
 * and row texts through the overridden callbacks. Edits go to EditOperatorItemActivity and option
 * choices to GeoInputActivity through startActivityForResult, with button view ids as request
 * codes. onActivityResult routes each result by that code, writes into the singleton and redraws
 * with refreshList, and only the OK button calls resetApnFile before finishing with result 100.
 */
package com.pellatec.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class OperatorManageActivity  extends CommonListActivity implements View.OnClickListener  {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_mamage_common;
    }

    @Override
    protected int getItemLayoutId() { return R.layout.header_operator_item;}

    @Override
    protected ArrayList<TextView> findColumnTextViews(View rootView) {
        // The order here defines the columns: index number, then the four fields in the same order
        // getItemTexts adds them.
        ArrayList<TextView> views = new ArrayList<>();
        views.add(rootView.findViewById(R.id.textView_ID));
        views.add(rootView.findViewById(R.id.head_operator_item_text_operator));
        views.add(rootView.findViewById(R.id.head_operator_item_text_name));
        views.add(rootView.findViewById(R.id.head_operator_item_text_user));
        views.add(rootView.findViewById(R.id.head_operator_item_text_password));
        return views;
    }

    @Override
    protected int getItemCount() { return ApnConfigManager.getInstance().getApnCount(); }

    @Override
    protected void deleteItem(int position) {
        ApnConfigManager.getInstance().removeApn(position);
        refreshList();
    }

    @Override
    protected ArrayList<String> getItemTexts(int index) {
        ApnConfigManager.ApnConfig config = ApnConfigManager.getInstance().getApn(index);
        ArrayList<String> items = new ArrayList<>();
        // Displayed numbers are one-based, so index 0 shows as "1".
        items.add("" + (index + 1));
        items.add(config.name);
        items.add(config.apn);
        items.add(config.username);
        items.add(config.password);
        return items;
    }

    private void editSelected() {
        // -1 means no row is selected, so the edit screen only opens for an existing entry.
        if (getSelectedPosition() == -1)
        {
            showMessage(getString(R.string.error_selected_nothing));
        }
        else {

            ApnConfigManager.ApnConfig config
                    = ApnConfigManager.getInstance().getApn(getSelectedPosition());
            Intent intent = new Intent();
            intent.setClass(this, EditOperatorItemActivity.class);
            // The extra keys do not follow the field names: "Operator" carries name and "Name"
            // carries apn, and onActivityResult reads them back with the same pairing, so both
            // sides must change together.
            intent.putExtra("EditMode", true);
            intent.putExtra("Operator", config.name);
            intent.putExtra("Name", config.apn);
            intent.putExtra("User", config.username);
            intent.putExtra("Password", config.password);
            // Using R.id.button_Edit as the request code makes onActivityResult replace the entry
            // with setApn instead of appending it.
            startActivityForResult(intent, R.id.button_Edit);
        }
    }

    private void saveAndExit() {
        // Only this path calls resetApnFile; the back button finishes without it.
        ApnConfigManager.getInstance().resetApnFile();
        setResult(100);
        finish();
    }

    private void addOperator() {
        Intent intent = new Intent();
        intent.setClass(this, EditOperatorItemActivity.class);
        startActivityForResult(intent, R.id.button_Add);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 998 is the code both the edit screen and the option picker must return for anything to
        // happen; any other result code leaves the list unchanged.
        if(resultCode == 998)
        {
            if(data == null) return;

            if(requestCode == R.id.button_more)
            {
                // selectedIndex follows the order the options were added in onClick: 0 is edit and
                // 1 is delete, while -1 or any other value does nothing.
                int selectIndex = data.getIntExtra("selectedIndex", -1);
                switch (selectIndex)
                {
                    case 0:
                        editSelected();
                        break;
                    case 1:
                        confirmDelete();
                        break;
                }
            }
            else {
                ApnConfigManager.ApnConfig config = new ApnConfigManager.ApnConfig();
                config.name = data.getStringExtra("Operator");
                config.apn = data.getStringExtra("Name");
                config.username = data.getStringExtra("User");
                config.password = data.getStringExtra("Password");
                // Any other request code, here button_Edit, replaces the entry at the current
                // selection, so the selection must not change while the edit screen is open.
                if (R.id.button_Add == requestCode) {
                    ApnConfigManager.getInstance().addApn(config);
                } else {
                    ApnConfigManager.getInstance().setApn(getSelectedPosition(), config);
                }
                refreshList();
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.button_Add:
                addOperator();
                break;
            case R.id.button_ufo_back:
                finish();
                break;
            case R.id.button_OK:
                saveAndExit();
                break;
            case R.id.button_more:
            {
                Intent intent = new Intent();
                intent.putExtra("title", getString(R.string.button_option));
                intent.putExtra("mode", 2);
                ArrayList<String> options = new ArrayList<>();
                options.add(getString(R.string.button_edit));
                options.add(getString(R.string.button_delete));
                // The picker receives the two option labels in valueList and returns the chosen
                // position as selectedIndex.
                intent.putStringArrayListExtra("valueList", options);
                intent.setClass(this, GeoInputActivity.class);
                startActivityForResult(intent, R.id.button_more);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Entries are loaded before super.onCreate, so any list callback the base class makes
        // during its own setup already reads them.
        ApnConfigManager.getInstance().loadApns();
        super.onCreate(savedInstanceState);
        setHeaderTitle(getString(R.string.activity_operator_manage_title));
        setClickListener(R.id.button_Add, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_more, this);
        refreshList();
    }
}
