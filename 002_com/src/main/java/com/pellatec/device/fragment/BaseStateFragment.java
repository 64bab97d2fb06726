package com.pellatec.device.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 描       述：接收卫电页面基类
 */
public abstract class BaseStateFragment extends Fragment {

    /**
     * Set by subclasses in onCreateView; every helper here does nothing while it is null.
     */
    protected View rootView;            // 主View

    /**
     * 设置文本值
     *
     * @param id    id
     * @param value value
     */
    protected void setTextById(int id, String value) {
        if (rootView == null) {
            return;
        }
        // An id missing from the layout is ignored silently.
        TextView view = rootView.findViewById(id);
        if (view != null) {
            view.setText(value);
        }
    }

    /**
     * 设置显隐性
     *
     * @param id         id
     * @param visibility visibility
     */
    protected void setVisibilityById(int id, int visibility) {
        if (rootView == null) {
            return;
        }

        View view = rootView.findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 加载数据
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so rootView is already set when loadData fills it.
        loadData();
    }

    /**
     * 设置ProgressBar
     *
     * @param id  id
     * @param p1  进度
     * @param p2  第二进度
     * @param max 最大值
     */
    protected void setProgressById(int id, int p1, int p2, int max) {
        if (rootView == null)
            return;

        ProgressBar progressBar = rootView.findViewById(id);
        if (progressBar != null) {
            // The max is set first, so the new progress is checked against the new max rather than
            // the old one.
            progressBar.setMax(max);
            progressBar.setProgress(p1);
            progressBar.setSecondaryProgress(p2);
        }
    }

    // 加载数据
    public abstract void loadData();
}
