/*
 * Runs a one-button Bluetooth connect flow. setHost creates the Wi-Fi and Bluetooth helpers bound
 * to the host activity, or releases them when given null. onEnter builds a ConnectManager once and
 * attaches it to those helpers, and QuickBluetoothListener feeds its progress back to the host
 * view and the target text. onExit and the back key tear the flow down, and bindViews picks
 * buttons from GnssManager's running flag.
 */
package com.pellatec.device.activity.connect;

import android.view.View;
import android.widget.TextView;

import app.gnss.command.GnssManager;
import app.gnss.command.SourceType;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoEventSelectButton;
import com.pellatec.base.widget.GeoPasswordEditText;
import com.pellatec.base.widget.GeoTextViewLayout;
import com.pellatec.base.widget.GeoValueView;
import com.pellatec.base.widget.GeoValueView48;
import com.pellatec.ufopad.R;

public class ConnectModeQuickBluetooth extends ConnectPage
{
	/**
	 * Created in setHost and used directly by onExit, so a non-null host must have been set before
	 * the page exits.
	 */
	protected WifiConnectHelper wifiHelper = null;
	private BluetoothConnectHelper bluetoothHelper = null;
	/**
	 * Built lazily in onEnter and kept across entries; it is set to null only when setHost
	 * receives null.
	 */
	ConnectManager bluetoothFlow = null;

	@Override
	public void setHost(ConnectView connectView) {
		if(connectView == null) {
			if(wifiHelper != null) {
				wifiHelper.detach();
				wifiHelper = null;
			}
			if(bluetoothHelper != null) {
				bluetoothHelper.unregister();
				bluetoothHelper = null;
			}
			if(bluetoothFlow != null) {
				bluetoothFlow.release();
				bluetoothFlow = null;
			}
		}else{
			wifiHelper = new WifiConnectHelper();
			wifiHelper.attach(connectView.getActivity());
			bluetoothHelper = new BluetoothConnectHelper();
			bluetoothHelper.register(connectView.getActivity());
		}
		host = connectView;
	}

	@Override
    public int getLayoutId()
    {
        return R.layout.layout_connect_mode_quick_bluetooth;
    }

    @Override
    public void onEnter()
	{
		if(bluetoothFlow == null) {
			bluetoothFlow = new ConnectManager();
			bluetoothFlow.setMode(SourceType.BLUETOOTH);
			bluetoothFlow.setListener(new QuickBluetoothListener(this));
		}
		// Attached on every entry, with whichever helpers setHost created most recently.
		bluetoothFlow.attach(getActivity(), wifiHelper,bluetoothHelper);
    }

    @Override
    public void onExit() {
		if(bluetoothFlow != null) {
			bluetoothFlow.disconnect();
		}
		// These calls dereference both helpers without a check, so they rely on setHost having
		// created them.
		wifiHelper.cancelScan();
		wifiHelper.cancelConnect();
		bluetoothHelper.cancelBluetooth();
		bluetoothHelper.cancelWifi();
		GnssManager.getInstance().stopLink();
		GnssManager.getInstance().setRunning(false);
		showConnectButtons();
    }

	@Override
	public boolean isBackEnabled()
	{
		// While connected, back only disconnects and is consumed by returning false. Otherwise the
		// flow and both helpers are released and back proceeds; the fields still hold their
		// references afterwards.
		if(bluetoothFlow != null && bluetoothFlow.isConnected()) {
			bluetoothFlow.disconnect();
			return false;
		}else{
			if(bluetoothFlow != null) {
				bluetoothFlow.release();
			}
			if(bluetoothHelper != null) {
				bluetoothHelper.unregister();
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
		if(GnssManager.getInstance().isRunning()) {
			host.showIdle();
			host.setButtons(true,
					new ButtonState(R.id.button_Debug),
					new ButtonState(R.id.button_Connect_stop));
		}else{
			showConnectButtons();
		}
	}

	protected void showConnectButtons()
	{
		// INVISIBLE hides Debug but keeps its space in the layout. The method is protected so
		// QuickBluetoothListener can restore these buttons after an error.
		host.setButtons(true,
				new ButtonState(R.id.button_Debug, false, View.INVISIBLE),
				new ButtonState(R.id.button_Connect, true, getString(R.string.button_connect)));
		host.showReady();
	}

	/**
	 * Protected so QuickBluetoothListener can write the target device name here; a null value
	 * becomes empty.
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
}
