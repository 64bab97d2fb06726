/*
 * Base for the per-mode configuration fragments. The host binds a WorkModeConfig with setConfig,
 * reads it back with getConfig, and calls validate before acting on it. The helpers find views
 * under rootView and read or write their text by widget type, giving empty text, 0 or false when
 * rootView or the view is missing. Length helpers convert between meters and the user's length
 * unit from SystemConfig, so getUnitValue undoes setFormattedDoubleValue.
 */
package com.pellatec.device.work_mode;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import app.model.WorkModeConfig;

import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoAngleEditTextLayout;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoPasswordEditText;
import com.pellatec.base.widget.GeoTextViewLayout;
import com.pellatec.base.widget.GeoValueView;
import com.pellatec.surpad.config.SystemConfig;

public abstract class WorkModeFragment extends Fragment {
    /**
     * While null, most helpers do nothing or return empty values; the angle helpers are the
     * exception.
     */
    protected View rootView = null;
    /**
     * setConfig keeps the reference it is given, and getConfig returns that same reference.
     */
    protected WorkModeConfig config;

    //设置配置项
    public void setConfig(WorkModeConfig config) {
        this.config = config;
    }


    //获得配置项
    public WorkModeConfig getConfig() {
        return config;
    }

    /**
     * The activity calls this before saving or showing a QR code, and false stops either action.
     */
    public abstract boolean validate();


    /**
     * The input is in meters; it is converted to the current length unit and then formatted with
     * the given number of digits.
     */
    protected void setFormattedDoubleValue(int viewId, double value, int digits) {
        value = SystemConfig.getInstance().getLengthUnit().fromMeters(value);
        setDoubleValueWithDigits(viewId, value, digits);
    }

    //获得文本框的值
    protected int getIntText(int viewId) {
        // An empty string, returned for a missing view, is handed to parseIntSafe like any other
        // text.
        return GeoUtils.parseIntSafe(getViewText(viewId));
    }

    /**
     * Types are tested in order, so a widget is read by the first branch whose type it matches;
     * views of no listed type give "".
     */
    protected String getViewText(int viewId) {
        if (rootView == null) {
            return "";
        }
        View view = rootView.findViewById(viewId);
        if (view == null) {
            return "";
        }
        String text = "";
        if (view instanceof GeoEditTextLayout) {
            GeoEditTextLayout editText = (GeoEditTextLayout) view;
            text = editText.getText().toString();
        } else if (view instanceof GeoTextViewLayout) {
            text = ((GeoTextViewLayout) view).getText();
        } else if (view instanceof GeoPasswordEditText) {
            text = ((GeoPasswordEditText) view).getText().toString();
        } else if (view instanceof GeoAngleEditTextLayout) {
            text = ((GeoAngleEditTextLayout) view).getText().toString();
        } else if (view instanceof TextView) {
            text = ((TextView) view).getText().toString();
        } else if (view instanceof GeoValueView) {
            text = ((GeoValueView) view).getText();
        }
        return text;
    }

    /**
     * Reads the displayed number in the user's unit and returns meters.
     */
    protected double getUnitValue(int viewId) {
        double value = getDoubleText(viewId);
        value = SystemConfig.getInstance().getLengthUnit().toMeters(value);
        return value;
    }

    protected void setClickListener(int viewId, View.OnClickListener listener) {
        if (rootView == null) {
            return;
        }
        View view = rootView.findViewById(viewId);
        if (view == null) {
            return;
        }
        view.setOnClickListener(listener);
    }


    /**
     * Three decimal places, applied after conversion from meters.
     */
    protected void setDoubleValue(int viewId, double value) {
        setFormattedDoubleValue(viewId, value, 3);
    }

    protected void setDoubleValueWithDigits(int viewId, double value, int digits) {
        setText(viewId, StringFormatter.format(value, digits));
    }

    //获得文本框的值
    protected double getDoubleText(int viewId) {
        return GeoUtils.parseDoubleSafe(getViewText(viewId));
    }

    /**
     * Casts the found view to GeoCheckButton, and returns false when rootView or the view is
     * missing.
     */
    protected Boolean isChecked(int viewId) {
        if (rootView == null) {
            return false;
        }
        GeoCheckButton checkBox = (GeoCheckButton) rootView.findViewById(viewId);
        if (checkBox != null) {
            return checkBox.isChecked();
        }
        return false;
    }

    protected void setViewVisibility(int viewId, int visibility) {
        if (rootView == null) {
            return;
        }
        View view = rootView.findViewById(viewId);
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * Null becomes empty text, and views of none of the listed types are left unchanged.
     */
    protected void setText(int viewId, String value) {
        if (rootView == null) {
            return;
        }
        View view = rootView.findViewById(viewId);
        if (view == null) {
            return;
        }
        if (value == null) {
            value = "";
        }
        if (view instanceof GeoEditTextLayout) {
            ((GeoEditTextLayout) view).setTextValue(value);
        } else if (view instanceof GeoTextViewLayout) {
            ((GeoTextViewLayout) view).setValue(value);
        } else if (view instanceof GeoPasswordEditText) {
            ((GeoPasswordEditText) view).setTextValue(value);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(value);
        } else if (view instanceof GeoValueView) {
            ((GeoValueView) view).setText(value);
        }
    }

    protected void setChecked(int viewId, Boolean enable) {
        if (rootView == null) {
            return;
        }
        GeoCheckButton checkBox = (GeoCheckButton) rootView.findViewById(viewId);
        if (checkBox == null) {
            return;
        }
        checkBox.setChecked(enable);
    }

    /**
     * The value is in radians and is formatted with 4 digits by the angle widget.
     */
    protected void setAngleValue(int viewId, double radianValue) {
        setAngleValueWithDigits(viewId, radianValue, 4);
    }

    /**
     * Only a GeoAngleEditTextLayout is written; any other view is ignored.
     */
    protected void setAngleValueWithDigits(int viewResId, double value, int digits) {
        GeoAngleEditTextLayout angleEditTextLayout = null;
        View view = rootView.findViewById(viewResId);
        if (view == null) {
            return;
        }
        if (view instanceof GeoAngleEditTextLayout) {
            angleEditTextLayout = (GeoAngleEditTextLayout) view;
            angleEditTextLayout.setValueWithFormat(value, digits);
        }
    }

    /**
     * Returns 0 when the view is missing or is not an angle widget.
     */
    protected double getAngleValue(int viewResId) {
        double value = 0;
        GeoAngleEditTextLayout angleEditTextLayout = null;
        View view = rootView.findViewById(viewResId);
        if (view == null) {
            return value;
        }
        if (view instanceof GeoAngleEditTextLayout) {
            angleEditTextLayout = (GeoAngleEditTextLayout) view;
            value = angleEditTextLayout.getValue();
        }
        return value;
    }
}
