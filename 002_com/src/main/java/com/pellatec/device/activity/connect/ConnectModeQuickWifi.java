/*
 * Runs a one-button Wi-Fi connect flow built on a WifiConnectController. setHost creates or
 * releases the WifiConnectHelper the flow scans and connects through, and onEnter starts the
 * controller with it. QuickWifiListener reports scan, connect and error progress back to the host
 * view. onExit and the back key stop the flow, and bindViews chooses buttons from GnssManager's
 * running flag.
 */
package com.pellatec.device.activity.connect;

import android.view.View;
import android.widget.TextView;

import app.gnss.command.GnssManager;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoEventSelectButton;
import com.pellatec.base.widget.GeoPasswordEditText;
import com.pellatec.base.widget.GeoTextViewLayout;
import com.pellatec.base.widget.GeoValueView;
import com.pellatec.base.widget.GeoValueView48;
import com.pellatec.ufopad.R;

public class ConnectModeQuickWifi extends ConnectPage
{
	private WifiConnectHelper wifiHelper = null;
	/**
	 * Created lazily on first entry together with its callback; released and set to null only by
	 * setHost(null).
	 */
	WifiConnectController wifiFlow = null;

	/**
	 * Package-private and final so QuickWifiListener can restore these buttons after an error;
	 * Debug is made invisible but keeps its layout space.
	 */
	final void showConnectButtons()
    {
        host.showReady();
        host.setButtons(true,
                new ButtonState(R.id.button_Debug, false, View.INVISIBLE),
                new ButtonState(R.id.button_Connect, true, getString(R.string.button_connect)));
    }

    @Override
    public int getLayoutId()
    {
        // Shares the Bluetooth quick layout, which holds text_ufo_connect_quick_target used by
        // setText.
        return R.layout.layout_connect_mode_quick_bluetooth;
    }

    @Override
    public void onEnter()
	{
		if(wifiFlow == null) {
			wifiFlow = new WifiConnectController();
			wifiFlow.setCallback(new QuickWifiListener(this));
		}
		// Started again on each entry with the helper created in setHost.
		wifiFlow.start(getActivity(), wifiHelper);
    }

    @Override
    public void onExit() {
		if(wifiFlow != null) {
			wifiFlow.cancel();
		}
		// Dereferences wifiHelper without a check, so setHost must already have created it.
		wifiHelper.cancelScan();
		wifiHelper.cancelConnect();
		GnssManager.getInstance().stopLink();
		GnssManager.getInstance().setRunning(false);
		showConnectButtons();
    }

	@Override
	public boolean isBackEnabled()
	{
		// While connected, back cancels the flow and is consumed by returning false; otherwise the
		// controller and helper are released and back proceeds.
		if(wifiFlow != null && wifiFlow.isConnected()) {
			wifiFlow.cancel();
			return false;
		}else{
			if(wifiFlow != null) {
				wifiFlow.release();
			}
			if(wifiHelper != null) {
				wifiHelper.detach();
			}
			return true;
		}
	}

	@Override
	public void bindViews()
	{
		// Unlike the Bluetooth page, Debug stays hidden even while the link is running.
		if(GnssManager.getInstance().isRunning()) {
			host.showIdle();
			host.setButtons(true,
					new ButtonState(R.id.button_Debug, false, View.INVISIBLE),
					new ButtonState(R.id.button_Connect_stop));
		}else{
			showConnectButtons();
		}
	}

	/**
	 * Protected so QuickWifiListener can show the found device name in the target text.
	 */
	protected void setText(int viewId,String value) {
		View view = getActivity().findViewById(viewId);
		if(view == null) {
			return ;
		}
		if(value == null) {
			value = "";
		}
		if(view instanceof GeoEditTextLayout) {
			((GeoEditTextLayout) view).setTextValue(value);
		}else if(view instanceof GeoTextViewLayout) {
			((GeoTextViewLayout) view).setValue(value);
		}else if(view instanceof GeoPasswordEditText) {
			((GeoPasswordEditText) view).setTextValue(value);
		}else if(view instanceof TextView) {
			((TextView) view).setText(value);
		}else if(view instanceof GeoValueView) {
			((GeoValueView) view).setText(value);
		}else if(view instanceof GeoValueView48) {
			((GeoValueView48) view).setText(value);
		}else if(view!= null && view instanceof GeoEventSelectButton) {
			((GeoEventSelectButton) view).setText(value);
		}
	}

	@Override
	public void setHost(ConnectView connectView) {
		if(connectView == null) {
			if(wifiHelper != null) {
				wifiHelper.detach();
				wifiHelper = null;
			}
			if(wifiFlow != null) {
				wifiFlow.release();
				wifiFlow = null;
			}
		}else{
			wifiHelper = new WifiConnectHelper();
			wifiHelper.attach(connectView.getActivity());
		}
		host = connectView;
	}
}
