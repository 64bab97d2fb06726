/*
 * Defines the lifecycle a connect page follows inside its host. The host supplies the activity,
 * while the page supplies a layout id and binds its views, and onEnter and onExit bracket the time
 * the page is shown. The default hooks give no title and no required view ids, allow back
 * navigation and leave activity results unhandled.
 */
package com.pellatec.device.activity.connect;

import android.app.Activity;
import android.content.Intent;

import com.pellatec.ufopad.R;

/**
 * Base class for one page of the connect screen. setHost must be called before getActivity or
 * getString, or they throw NullPointerException.
 */
public abstract class ConnectPage {

    /**
     * <pre>
     * 获取当前页面对应的功能VM
     * </pre>
     */
    protected ConnectView host;
    /**
     * Shared button and icon resource ids from the app's generated R class, so subclasses look up
     * the same toolbar controls.
     */
    protected final int searchButtonId = R.id.button_Search;
    protected final int searchStopButtonId = R.id.button_Search_stop;
    protected final int connectButtonId = R.id.button_Connect;
    protected final int connectStopButtonId = R.id.button_Connect_stop;
    protected final int debugButtonId = R.id.button_Debug;
    protected final int settingButtonId = R.id.button_Setting;
    protected final int moreIconRes = R.drawable.icon_ufo_more;
    protected final int stopIconRes = R.drawable.icon_ufo_stop;
    protected final int startIconRes = R.drawable.icon_ufo_start;
    protected final int transformIconRes = R.drawable.icon_ufo_transform;


    public void setHost(ConnectView viewModel) {
        host = viewModel;
    }

    protected Activity getActivity() {
        return host.getActivity();
    }

    public int[] getRequiredViewIds() {
        return new int[]{};
    }

    public abstract int getLayoutId();

    public abstract void bindViews();

    /**
     * <summary> Method onEnter 进入此页面时执行 </summary>
     */
    public abstract void onEnter();

    /**
     * <summary> Method onExit 退出此页面时执行 </summary>
     */
    public abstract void onExit();

    protected String getString(int resId) {
        return getActivity().getString(resId);
    }

    public String getTitle() {
        return null;
    }

    /**
     * The base page returns false for every result. Subclasses override this to report that they
     * handled one.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
    public boolean isBackEnabled(){return true;}
    public void onPause(){}
    public void onResume(){}

    public void onDestroy(){}

}
