/*
 * Searches a catalogue of coordinate-system templates by country and keyword, and lets the user
 * view one in detail or return one to the caller. The list display comes from CommonListActivity,
 * which this class feeds through count, text and column hooks backed by the templates list.
 * onCreate starts CoordSystemTemplateLoadTask on a background thread, and CountryHandler fills the
 * country spinner on the main thread. reloadTemplates reruns the search from the current spinner
 * and keyword.
 */
package com.pellatec.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.base.widget.GeoEditText;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.List;

public class CoordSystemTemplateActivity extends CommonListActivity implements View.OnClickListener {

    ProjectionCatalog repository = new ProjectionCatalog();
    // 坐标系统模板
    private ArrayList<CoordSystemConfig> templates = new ArrayList<CoordSystemConfig>();
    /**
     * Created with the activity, so this Handler is bound to the looper of the thread that
     * constructs it, and messages sent to it are handled on that thread.
     */
    CountryHandler handler = new CountryHandler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coord_system_template;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.header_coord_system_template;
    }

    @Override
    protected int getItemCount() {
        return templates.size();
    }

    /**
     * Returns the three column texts in the same order that findColumnTextViews lists its views: a
     * 1-based row number (position 0 shows "1"), the projection name, and the ellipsoid name.
     */
    @Override
    protected ArrayList<String> getItemTexts(int position) {
        CoordSystemConfig item = templates.get(position);
        ArrayList<String> names = new ArrayList<String>();

        names.add("" + (position + 1));
        names.add(item.projectName);
        names.add(item.ellipsoidName);

        return names;
    }

    @Override
    protected ArrayList<TextView> findColumnTextViews(View convertView) {
        ArrayList<TextView> columnViews = new ArrayList<TextView>();
        columnViews.add((TextView) convertView.findViewById(R.id.textView_ID));
        columnViews.add((TextView) convertView.findViewById(R.id.textView_Name));
        columnViews.add((TextView) convertView.findViewById(R.id.textView_ellipsoid_name));

        return columnViews;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void deleteItem(int position) {

    }

    /**
     * Requires a valid selection, then passes the chosen template as a Serializable under "item",
     * the key CoordSystemTemplateDetailActivity reads back.
     */
    private void openDetail() {
        if (getSelectedPosition() < 0 || getSelectedPosition() >= templates.size()) {
            showMessage(getString(R.string.toast_not_selected));
            return;
        }
        Intent intent = new Intent(this, CoordSystemTemplateDetailActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("item", templates.get(getSelectedPosition()));
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * The list is emptied and redrawn before searching, so old rows disappear even while the
     * search runs. A spinner id below zero (the "All" entry added with id -1) searches by keyword
     * alone. Any country choice searches by the spinner text and the keyword together.
     */
    final void reloadTemplates() {
        templates.clear();
        refreshList();
        GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.spinner_Country);

        List<CoordSystemConfig> list = null;
        // 搜索
        if (spinner.getSelectedId() < 0) {
            list = repository.findByName(getTextValue(R.id.editText_Key));
        } else {
            list = repository.findByCodeAndName(spinner.getText(), getTextValue(R.id.editText_Key));
        }
        templates.addAll(list);
        refreshList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_Select: {
                selectTemplate();
                break;
            }
            case R.id.button_Details: {
                openDetail();
                break;
            }
        }
    }

    /**
     * Hands the selected template back to the calling activity under the "item" extra with result
     * code 998. Without a valid selection, a message is shown and the screen stays open.
     */
    private void selectTemplate() {
        if (getSelectedPosition() < 0 || getSelectedPosition() >= templates.size()) {
            showMessage(getString(R.string.toast_not_selected));
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("item", templates.get(getSelectedPosition()));
        setResult(998, intent);
        finish(); // 退出Activity
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setClickListener(R.id.button_Select, this);
        setClickListener(R.id.button_Details, this);

        GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.spinner_Country);
        spinner.setOnItemChosenListener(new CoordSystemTemplateSpinnerListener(this));

        GeoEditText editKey = (GeoEditText) findViewById(R.id.editText_Key);
        editKey.addTextChangedListener(new KeyTextWatcher(this));
        Thread loadThread = new Thread(new CoordSystemTemplateLoadTask(this));
        loadThread.start();
    }

    class CountryHandler extends Handler {

        private CountryHandler() {
        }

        @Override
        public void handleMessage(Message msg) {

            // Message 1 rebuilds the spinner with "All" (id -1) first, then the catalogue's
            // projection names. It selects "All" so searches start unfiltered by country.
            if (msg.what == 1) {
                GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.spinner_Country);
                spinner.clearItems();
                spinner.addItem("All", -1);
                spinner.addItems(repository.getProjectionNames());
                spinner.selectById(-1);
            }
        }

    }

}
