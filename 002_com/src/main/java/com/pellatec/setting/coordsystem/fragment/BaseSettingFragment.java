/*
 * Base for coordinate-system setting pages that read and write child views of a shared rootView by
 * id. When the activity is created, it copies the current coordinate system type from the
 * ProjectManager singleton into systemType and then calls the subclass's loadData. The view
 * helpers can therefore run there once the subclass has set rootView in onCreateView.
 */
package com.pellatec.setting.coordsystem.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;

public abstract class BaseSettingFragment extends Fragment {

	protected SystemType systemType = SystemType.SYSTEM_TYPE_LOCAL;
	
	/**
	 * 加载视图
	 */
	public abstract void initViews();
	
	/**
	 * 对组显示的数据进行加载
	 */
	public abstract void loadData();
	
	protected View rootView;
	
	/**
	 * 设置指定ID视图的文本
	 * @param id    视图ID
	 * @param text  显示的文本
	 */
	protected void setTextById(int id, String text) {
		// With no rootView yet, nothing is written.
		if (null == rootView) {
			return;
		}
		TextView view = (TextView) rootView.findViewById(id);
		
		if (null != view) {
			view.setText(text);
		}
	}
	
	/**
	 * 获取指定ID视图的文本
	 * @param id    视图ID
	 * @return 返回获取到的文本
	 */
	protected String getTextById(int id) {
		// With no rootView or no view of that id, the result is an empty string; otherwise it is
		// the view's text with surrounding whitespace trimmed.
		if (null == rootView) {
			return "";
		}
		TextView view = (TextView) rootView.findViewById(id);
		String text = "";
		
		if (null != view) {
			text =  view.getText().toString().trim();
		}
		return text;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		ProjectManager  projectManager = ProjectManager.getInstance();
		// systemType is set before loadData so that subclasses see the current type while loading.
		this.systemType = projectManager.getCoordSystemType();
		loadData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 设置指定ID视图的选中状态
	 * @param id       : 需要设置的视图ID
	 * @param isChecked: 是否选中
	 */
	protected void setCheckedById(int id, Boolean isChecked) {
        // Unlike the text helpers this dereferences rootView directly, so it must only be called
        // after rootView is set.
        View view = rootView.findViewById(id);
        if(null == view){
            return;
        }
        // A view that is neither a GeoCheckButton nor a ToggleButton is left unchanged.
        if (view instanceof GeoCheckButton) {
            ((GeoCheckButton) view).setChecked(isChecked);

        }else if(view instanceof ToggleButton){
            ((ToggleButton) view).setChecked(isChecked);
        }
	}

    /**
     * 设置指定ID视图的显示状态
     * @param id        : 需要设置的视图ID
     * @param visibility: 设置的状态
     */
    protected void setVisibilityById(int id, int visibility)
    {
        View view = rootView.findViewById(id);
        if (null != view)
        {
            view.setVisibility(visibility);
        }
    }
}
