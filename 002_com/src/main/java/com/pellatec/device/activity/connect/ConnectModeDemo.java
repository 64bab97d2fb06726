/*
 * Sets up a demo GNSS source from a five-field, comma-separated config string. It loads that
 * string into the latitude, longitude, altitude, direction and speed fields, and on enter reads
 * them back, rebuilds the string, saves it and passes it to GnssManager as the connection target.
 * Lengths are shown in the configured length unit and stored in meters. A point picked from the
 * library screen comes back through onActivityResult and fills the position fields. The view
 * helpers look up views by id on the activity and switch on widget type, skipping missing or
 * unsupported views.
 */
package com.pellatec.device.activity.connect;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.gnss.command.GnssManager;
import app.gnss.command.SourceType;
import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoAngleEditTextLayout;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoEventSelectButton;
import com.pellatec.base.widget.GeoPasswordEditText;
import com.pellatec.base.widget.GeoTextViewLayout;
import com.pellatec.base.widget.GeoValueView;
import com.pellatec.base.widget.GeoValueView48;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

public class ConnectModeDemo extends ConnectPage
{
    /**
     * Parses the field's text; readText gives an empty string for a missing or unsupported view.
     */
    private double readDouble(int viewId)
    {
        return GeoUtils.parseDoubleSafe(readText(viewId));
    }

    /**
     * Types are checked in order and the first match returns, so a view that is of several listed
     * types gets the getter of the earliest branch.
     */
    private String readText(int viewId)
    {
        View view = getActivity().findViewById(viewId);
        if (view == null) {
            return "";
        }
		if(view instanceof GeoEditTextLayout) {
            return ((GeoEditTextLayout) view).getText().toString();
        }else if(view instanceof GeoTextViewLayout) {
			return ((GeoTextViewLayout) view).getText();
		}else if(view instanceof GeoPasswordEditText) {
			return ((GeoPasswordEditText) view).getText().toString();
		}else if(view instanceof GeoAngleEditTextLayout) {
			return ((GeoAngleEditTextLayout) view).getText().toString();
		}else if(view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}else if(view instanceof GeoValueView) {
			return ((GeoValueView) view).getText();
		}else if(view instanceof GeoValueView48) {
			return ((GeoValueView48) view).getText();
		}
		return "";
    }

    private void initLocation()
    {
        // The picked point arrives in onActivityResult with this button id as the request code.
        getActivity().findViewById(R.id.button_GetLocationByLibrary).setOnClickListener(new PointLibraryClickListener(this));

        String modeString = GpsSettings.getInstance().getDemoDeviceConfig();

        // The stored value must split into exactly five fields (latitude, longitude, altitude,
        // direction, speed), otherwise every default below is kept.
        String[] temp = modeString.split(",");

        double 纬度 = 0;
        double 经度 = 0;
        double 高度 = 0;
        // -1 marks a random direction, so a missing or malformed config starts with the random
        // check turned on.
        double 方位 = -1;
        double 步长 = 0.1;

        if (temp != null && temp.length == 5)
        {
            纬度 = GeoUtils.parseDoubleSafe(temp[0]);
            经度 = GeoUtils.parseDoubleSafe(temp[1]);
            高度 = GeoUtils.parseDoubleSafe(temp[2]);
            方位 = GeoUtils.parseDoubleSafe(temp[3]);
            步长 = GeoUtils.parseDoubleSafe(temp[4]);
        }

        GeoCheckButton autoRandom = (GeoCheckButton) getActivity().findViewById(R.id.checkButton_Random);
        autoRandom.setOnCheckedChangeListener(new DirectionCheckListener(this));

        setAngleValue(R.id.editText_Latitude, 纬度, AngleFormatter.LATITUDE);
        setAngleValue(R.id.editText_Longitude, 经度, AngleFormatter.LONGITUDE);
        // Altitude and speed are held in meters; writeValue converts them to the display unit and
        // shows three decimals.
        writeValue(R.id.editText_Altitude, 高度);
        // A negative stored direction means random: the check is set, the direction field is
        // disabled and 0 is shown. A non-negative value leaves the check button's state untouched
        // here.
        if (方位 < 0)
        {
            setCheckedState(R.id.checkButton_Random, true);
            setEnabledState(R.id.editText_Direction, false);
            方位 = 0;
        }

        // Stored directions run 0 to 360 while the field shows -180 to 180, so 270 is shown as
        // -90; onEnter reverses this.
        if (方位 > 180)
        {
            方位 -= 360;
        }

        setValue(R.id.editText_Direction, 方位);
        writeValue(R.id.editText_Speed, 步长);
    }

    private void showStartButtons()
    {
        host.showReady();
        host.setButtons(true,
                new ButtonState(R.id.button_Debug, false, View.INVISIBLE),
                new ButtonState(R.id.button_Connect, true, getActivity().getString(R.string.button_start)));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean success = false;
        if (resultCode == 998 && requestCode == R.id.button_GetLocationByLibrary)
        {
            if (data == null)
            {
                return false;
            }

            setAngleValue(R.id.editText_Latitude, data.getDoubleExtra("point_B", 0), AngleFormatter.LATITUDE);
            setAngleValue(R.id.editText_Longitude, data.getDoubleExtra("point_L", 0), AngleFormatter.LONGITUDE);
            writeValue(R.id.editText_Altitude, data.getDoubleExtra("point_H", 0));
            success = true;
        }
        return success;
    }

    @Override
    public void onEnter()
	{
		// The field's -180 to 180 form is mapped back to 0 to 360, so -90 becomes 270.
		double 方位 = readAngle(R.id.editText_Direction);

		if(方位 < 0) {
			方位 += 360;
		}
		
		// A checked random button overrides any typed direction with -1, the value initLocation
		// reads as random.
		if(isChecked(R.id.checkButton_Random)) {
			方位 = -1;
		}
		// Latitude, longitude and direction get ten decimals; altitude and speed are converted to
		// meters and get four. This is the same five-field layout initLocation splits.
		String devcei = StringFormatter.format("%.10f,%.10f,%.4f,%.10f,%.4f",
				 readAngle(R.id.editText_Latitude),readAngle(R.id.editText_Longitude),readConverted(R.id.editText_Altitude),
				 方位,
				 readConverted(R.id.editText_Speed));

        // The same string is saved as the demo config and passed to connectTo, so the next visit
        // shows the values just used.
        GpsSettings.getInstance().setDemoDeviceConfig(devcei);
		GpsSettings.getInstance().setFlag(SourceType.DEMO.getCode());
		GpsSettings.getInstance().save();

		GnssManager.getInstance().setLinkType(SourceType.DEMO);
		GnssManager.getInstance().connectTo(devcei);
		GnssManager.getInstance().setRunning(true);
		GnssManager.getInstance().disconnect();
		// Idle status with Debug and stop is the same state bindViews shows while the link is
		// running.
		host.showIdle();
		host.setButtons(true,
				new ButtonState(R.id.button_Debug),
				new ButtonState(R.id.button_Connect_stop));
	}

	@Override
	public void onExit() {
		// Stops the link and clears the running flag before the start buttons come back.
		GnssManager.getInstance().stopLink();
		GnssManager.getInstance().setRunning(false);
		showStartButtons();
	}

	@Override
    public int getLayoutId()
    {
        return R.layout.layout_connect_mode_demo;
    }

    @Override
    public int[] getRequiredViewIds()
    {
        return new int[]
                {
                        R.id.button_GetLocationByLibrary,
                        R.id.editText_Latitude,
                        R.id.editText_Longitude,
                        R.id.editText_Altitude,
                        R.id.checkButton_Random,
                        R.id.editText_Direction,
                        R.id.editText_Speed
                };
    }

    @Override
    public void bindViews()
    {
        // Fields are filled first; the buttons then follow GnssManager's running flag, so a demo
        // that is already running keeps its stop button.
        initLocation();
		if(GnssManager.getInstance().isRunning()) {
			host.showIdle();
			host.setButtons(true,
					new ButtonState(R.id.button_Debug),
					new ButtonState(R.id.button_Connect_stop));
		}else{
			showStartButtons();
		}
    }

	/**
	 * Converts the displayed length to meters with the configured length unit.
	 */
	private double readConverted(int viewId) {
		return SystemConfig.getInstance().getLengthUnit().toMeters(readDouble(viewId));
	}

	private void writeConverted(int viewId, double value, int fractionDigits) {
		writeFormatted(viewId, SystemConfig.getInstance().getLengthUnit().fromMeters(value), fractionDigits);
	}

    /**
     * Only GeoCheckButton and ToggleButton are handled; other view types and a missing id are
     * ignored.
     */
    private void setCheckedState(int viewId,Boolean value) {
		View view = getActivity().findViewById(viewId);
		if(view == null) {
			return ;
		}
		if(view instanceof  GeoCheckButton) {
			((GeoCheckButton) view).setChecked(value);
		}else if(view instanceof ToggleButton) {
			((ToggleButton) view).setChecked(value);
		}
	}

    /**
     * Returns false for a missing view or for any type other than GeoCheckButton or ToggleButton.
     */
    private Boolean isChecked(int viewId) {
		View view = getActivity().findViewById(viewId);
		if(view == null) {
			return false;
		}
		if(view instanceof  GeoCheckButton) {
			return ((GeoCheckButton) view).isChecked();
		}else if(view instanceof ToggleButton) {
			return ((ToggleButton) view).isChecked();
		}
		return false;
	}


    /**
     * Angles written without an explicit format use AngleFormatter.DEFAULT_ACCURACY.
     */
    private void setValue(int viewId,double value) {
		setAngleValue(viewId, value, AngleFormatter.DEFAULT_ACCURACY);
	}

    /**
     * Writes only to a GeoAngleEditTextLayout; any other view type is left unchanged.
     */
    private void setAngleValue(int viewId,double value,int format) {
		View view = getActivity().findViewById(viewId);
		if (view == null) {
			return;
		}
		if(view instanceof GeoAngleEditTextLayout) {
			((GeoAngleEditTextLayout) view).setValueWithFormat(value, format);
		}
	}

	void setEnabledState(int viewId, boolean value) {
		View view = getActivity().findViewById(viewId);
		if(view == null) {
			return ;
		}
		view.setEnabled(value);
	}

	/**
	 * A null value is written as an empty string; branches are tried in order and the first
	 * matching widget type receives it.
	 */
	private void setText(int viewId,String value) {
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

	/**
	 * Returns 0 for a missing view or a view that is not a GeoAngleEditTextLayout, so such a field
	 * contributes 0 to the saved config.
	 */
	private double readAngle(int viewId) {
		View view = getActivity().findViewById(viewId);
		if(view == null) {
			return 0;
		}
		if(view instanceof GeoAngleEditTextLayout) {
			return ((GeoAngleEditTextLayout) view).getValue();
		}
		return 0;
	}

	/**
	 * Length values are shown with three decimals in the display unit.
	 */
	private void writeValue(int viewId,double value) {
		writeConverted(viewId, value, 3);
	}

	private void writeFormatted(int viewId, double value, int fractionDigits) {
		setText(viewId, StringFormatter.format(value, fractionDigits));
	}
}
