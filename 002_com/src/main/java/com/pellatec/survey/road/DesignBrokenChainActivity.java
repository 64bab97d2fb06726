/*
 * Manages the road design's broken-chain list through a working copy loaded from
 * RoadDesignManager. Entries are added, inserted, edited or deleted in that copy through an editor
 * screen and an options menu. Only OK writes the copy back: it replaces the manager's list, resets
 * the offset to 0, recalculates, and returns result 100. Leaving any other way discards the edits.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.roadlib.tagBrokenChainItem;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

/**
 * 逻辑管理里程
 *
 */

public class DesignBrokenChainActivity extends CommonListActivity implements View.OnClickListener {
    /**
     * This working copy is separate from RoadDesignManager's list, which stays unchanged until
     * saveAndExit.
     */
    private ArrayList<tagBrokenChainItem> chainItems = new ArrayList<tagBrokenChainItem>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_Add:
                startAddItem();
                break;
            case R.id.button_OK:
                saveAndExit();
                break;
            case R.id.button_ufo_back:
                finish();
                break;
            case R.id.button_more:
                Intent intent = new Intent();
                intent.putExtra("title", getString(R.string.button_option));
                intent.putExtra("mode", 2);

                // 转换显示列表
                ArrayList<String> strList = new ArrayList<String>();
                strList.add(getString(R.string.button_edit));
                strList.add(getString(R.string.button_delete));
                intent.putStringArrayListExtra("valueList", strList);
                intent.setClass(this, GeoInputActivity.class);
                startActivityForResult(intent, R.id.button_more);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadItems();

        setHeaderTitle(getString(R.string.dialog_title_road_broken_chain));
        refreshList();
    }

    /**
     * 加载全部逻辑断链
     */
    private void loadItems() {
        // Besides loading items, this also binds the button listeners, so onCreate depends on it
        // for both.
        setClickListener(R.id.button_Add, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_more, this);
        setClickListener(R.id.button_ufo_back, this);
        for (int i = 0; i < RoadDesignManager.getInstance().GetBrokenChainCount(); i++) {
            tagBrokenChainItem item = new tagBrokenChainItem();
            // GetBrokenChainItem fills the item passed in rather than returning a new one.
            RoadDesignManager.getInstance().GetBrokenChainItem(i, item);
            chainItems.add(item);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_mamage_common;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.header_data_design_brokenchain;
    }

    @Override
    protected ArrayList<TextView> findColumnTextViews(View itemView) {
        ArrayList<TextView> colomns = new ArrayList<TextView>();
        colomns.add((TextView) itemView.findViewById(R.id.textView_ID));
        colomns.add((TextView) itemView.findViewById(R.id.Chain_Type));
        colomns.add((TextView) itemView.findViewById(R.id.Chain_length));
        colomns.add((TextView) itemView.findViewById(R.id.Start_Mileage));
        colomns.add((TextView) itemView.findViewById(R.id.End_Mileage));
        return colomns;
    }

    @Override
    protected void loadData() {
        // This clears the working copy and redraws the table without reading from
        // RoadDesignManager again.
        chainItems.clear();
        refreshList();
    }

    @Override
    protected int getItemCount() {
        return chainItems.size();
    }

    @Override
    protected void deleteItem(int index) {
        chainItems.remove(index);
        refreshList();
    }

    @Override
    protected void onItemSelected(int postion) {
        // When a row is selected, the Add button reads "insert", because onActivityResult then
        // inserts at that row instead of appending.
        if (postion == -1) {
            setTextValue(R.id.button_Add, getString(R.string.button_add));
        } else {
            setTextValue(R.id.button_Add, getString(R.string.button_insert));
        }
    }

    @Override
    protected ArrayList<String> getItemTexts(int index) {
        tagBrokenChainItem item = chainItems.get(index);
        ArrayList<String> texts = new ArrayList<String>();
        texts.add((index + 1) + "");
        // The chain length is after minus before. Before 1000 and after 1020 gives 20, which is
        // labelled short. Before 1020 and after 1000 gives -20, which is labelled long. Zero is
        // also labelled long. The length is shown as an absolute value with three decimals in the
        // configured unit.
        double length = item.getAfterMileage() - item.getBeforMileage();
        MileageType mileageType = SystemConfig.getInstance().getMileageType();
        if (length > 0) {
            texts.add(getString(R.string.string_road_broken_chain_type_short));
        } else {
            texts.add(getString(R.string.string_road_broken_chain_type_long));
        }
        texts.add(StringFormatter.format("%.3f", SystemConfig.getInstance().getLengthUnit().fromMeters(Math.abs(length))));// "断链长度"
        texts.add(mileageType.format(item.getBeforMileage()));// "起点里程"
        texts.add(mileageType.format(item.getAfterMileage()));// "终点里程"
        return texts;
    }

    /**
     * 新增带链条目
     */
    private void startAddItem() {
        Intent intent = new Intent();
        // Passes the selected position, which is negative when no row is selected, so the editor
        // can tell an insert from an append.
        intent.putExtra("Position", getSelectedPosition());
        intent.setClass(this, EditBrokenChainItemActivity.class);
        startActivityForResult(intent, R.id.button_Add);
    }

    /**
     * 编辑带链条目
     */
    private void startEditItem() {
        int index = getSelectedPosition();
        if (index < 0) {
            showToast(R.string.toast_select_item_edit);
            return;
        }

        // The selection is read again instead of using index; both are the same value here.
        tagBrokenChainItem item = chainItems.get(getSelectedPosition());
        Intent intent = new Intent();
        intent.setClass(this, EditBrokenChainItemActivity.class);
        intent.putExtra("EditMode", true);
        intent.putExtra("BeforeMileage", item.getBeforMileage());
        intent.putExtra("AfterMileage", item.getAfterMileage());
        startActivityForResult(intent, R.id.button_Edit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != 998) {
            return;
        }
        if (data == null)
            return;

        if (requestCode == R.id.button_more) {
            int index = data.getIntExtra("selectedIndex", -1);
            switch (index) {
                case 0:
                    startEditItem();
                    break;
                case 1:
                    confirmDelete();
                    break;
            }
        } else {
            // Add and edit results both carry the two mileages, which default to 0 if missing.
            double beforeMileage = data.getDoubleExtra("BeforeMileage", 0.0);
            double afterMileage = data.getDoubleExtra("AfterMileage", 0.0);
            tagBrokenChainItem item = new tagBrokenChainItem();
            item.setBeforMileage(beforeMileage);
            item.setAfterMileage(afterMileage);

            if (R.id.button_Add == requestCode) {
                // With a row selected, the new item goes at that position and the selected item
                // moves down one. With no selection it is appended, and if "NextElement" is set
                // the editor opens again for another item.
                if (getSelectedPosition() >= 0) {
                    chainItems.add(getSelectedPosition(), item);
                } else {
                    chainItems.add(item);
                    if (data.getBooleanExtra("NextElement", false)) {
                        startAddItem();
                    }
                }
            } else {
                // Edit replaces the item at the current selection with a newly built one.
                chainItems.set(getSelectedPosition(), item);
            }
            refreshList();
        }
    }

    /**
     * 保存逻辑断链信息并退出
     */
    private void saveAndExit() {
        // The manager's list is cleared and rebuilt in working-copy order, then the offset is
        // reset to 0 before recalculating. Result code 100 tells the caller the chain was saved.
        RoadDesignManager.getInstance().BrokenChainClear();
        for (int i = 0; i < chainItems.size(); i++) {
            RoadDesignManager.getInstance().AddChainItem(chainItems.get(i));
        }
        RoadDesignManager.getInstance().SetOffset(0);
        RoadDesignManager.getInstance().recalculate();
        setResult(100);
        finish();
    }
}
