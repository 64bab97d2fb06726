/*
 * List adapter for work-mode entries, where each name is either a preset known to WorkModePresets
 * or a .set file in the storage config directory. getView and getSelectedConfig resolve a name the
 * same way: preset first, otherwise the file is loaded through a new GpsConfigStore. A single
 * selected index drives row highlighting and is reset to -1 whenever the list is replaced.
 */
package com.pellatec.device.work_mode;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.WorkModeConfig;

import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class WorkModeListAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * When this is null, getCount reports 0 and getItem returns "".
     */
    ArrayList<String> fileNames = new ArrayList<String>();

    public WorkModeListAdapter(Context context, ArrayList<String> files) {
        this.context = context;
        this.fileNames = files;
    }

    public void setFileNames(ArrayList<String> fileNames) {
        this.fileNames = fileNames;
        // The old selection is cleared because its index may not point at the same entry in the
        // new list.
        selectedIndex = -1;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (fileNames != null) {
            return fileNames.size();
        }
        return 0;
    }

    @Override
    public String getItem(int position) {
        if (fileNames != null) {
            return fileNames.get(position);
        }
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cached on each row view through setTag, so recycled rows skip findViewById.
     */
    private class WorkModeViewHolder {
        TextView nameView;
        TextView modeView;
        TextView dataLinkView;
    }

    //选定的列表项
    private int selectedIndex = -1;

    //获得选定的列表索引
    public int getSelectedIndex() {
        // Guards against an index left over from a longer list; for example, index 5 with 3 names
        // returns -1.
        if (selectedIndex >= fileNames.size()) {
            return -1;
        }
        return selectedIndex;
    }

    //选定特定列表索引
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Redraws the rows so the highlight follows the new index.
        this.notifyDataSetChanged();
    }

    //获得选定的配置项
    public WorkModeConfig getSelectedConfig() {
        int index = getSelectedIndex();
        if (index < 0 || index >= fileNames.size()) {
            return null;
        }
        //检查名称
        WorkModeConfig presetConfig = WorkModePresets.getInstance().findByName(fileNames.get(index));
        if (presetConfig != null) {
            return presetConfig;
        }
        //读取配置文件
        String fileName = fileNames.get(index);
        GpsConfigStore store = new GpsConfigStore();
        store.load(ProjectManager.getInstance().getStorageConfigDir() + "/" + fileName);
        return store.getConfig();
    }

    public int getSelectedId() {
        int index = getSelectedIndex();
        if (index < 0 || index >= fileNames.size()) {
            return -1;
        }
        // Returns the preset index indexOfName gives for the selected name, or -1 when nothing is
        // selected.
        return WorkModePresets.getInstance().indexOfName(fileNames.get(index));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        WorkModeViewHolder modeViewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_ufo_work_mode, parent, false);
            modeViewHolder = new WorkModeViewHolder();
            modeViewHolder.nameView = (TextView) view.findViewById(R.id.text_name);
            modeViewHolder.modeView = (TextView) view.findViewById(R.id.text_mode);
            modeViewHolder.dataLinkView = (TextView) view.findViewById(R.id.text_data_link);
            view.setTag(modeViewHolder);
        } else {
            modeViewHolder = (WorkModeViewHolder) view.getTag();
        }
        //显示配置模式
        GpsConfigStore store = new GpsConfigStore();
        WorkModeConfig config = null;
        //先检查是不是预制模式
        int modelId = WorkModePresets.getInstance().indexOfName(fileNames.get(position));
        // Preset rows show the preset's own display name rather than the raw list entry.
        if (modelId >= 0) {
            int index = modelId;
            config = WorkModePresets.getInstance().getAt(index);
            modeViewHolder.nameView.setText(WorkModePresets.getInstance().getNameAt(index));
        } else {
            String fileName = fileNames.get(position);
            store.load(ProjectManager.getInstance().getStorageConfigDir() + "/" + fileName);
            config = store.getConfig();
            modeViewHolder.nameView.setText(fileName);
        }

        // A null config clears both labels, so a recycled row shows no stale values.
        if (config != null) {
            modeViewHolder.modeView.setText(config.workMode.getLabel());
            modeViewHolder.dataLinkView.setText(config.dataLinkConfig.linkType.getLabel());
        } else {
            modeViewHolder.modeView.setText("");
            modeViewHolder.dataLinkView.setText("");
        }

        // Compares against the raw field rather than getSelectedIndex; an out-of-range index
        // simply matches no row.
        if (selectedIndex == position) {
            view.setBackgroundColor(context.getResources().getColor(R.color.highlight));
        } else {
            view.setBackgroundColor(Color.WHITE);
        }
        return view;
    }
}
