/*
 * Gives settings fragments helpers that read and write widgets inside rootView by resource id.
 * Each helper picks the call to make from the widget's concrete type, so plain Android views and
 * the library's Geo widgets share one API. Every view helper first checks rootView and the
 * looked-up view. If either is missing it does nothing, or returns an empty string or false, so
 * calls made before a subclass inflates its layout do not throw. Subclasses supply tryConnect and
 * saveSettings and read the active flag to choose where their settings come from.
 */
package app.cors.ui;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.model.ReceiverSettings;

import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoAngleEditTextLayout;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoPasswordEditText;
import com.pellatec.base.widget.GeoTextViewLayout;
import com.pellatec.base.widget.GeoValueView;

public abstract class BaseSettingsFragment extends Fragment {

    /**
     * Layout root that a subclass assigns when it inflates its view; while it is null every lookup
     * helper returns early.
     */
    protected View rootView = null;

    protected boolean paused = false;

    /**
     * The subclass in this package reads this to choose between the stored receiver configuration
     * (true) and the global NtripConfig singleton (false).
     */
    protected boolean active = false;

    protected ReceiverSettings callback = null;

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    protected void setViewVisibility(int id, int visibility) {
        if (null == rootView) return;
        View view = rootView.findViewById(id);
        if (null == view) return;

        view.setVisibility(visibility);
    }

    /**
     * The Geo widget types are tested before plain TextView, so any of them that extends TextView
     * still goes through its own accessor. An unmatched type, a missing view or an absent root
     * yields an empty string, never null.
     */
    protected String getViewText(int id) {
        if (null == rootView) return "";
        View view = rootView.findViewById(id);
        if (null == view) return "";

        if (view instanceof GeoEditTextLayout) {
            return ((GeoEditTextLayout) view).getText().toString();
        } else if (view instanceof GeoTextViewLayout) {
            return ((GeoTextViewLayout) view).getText();
        } else if (view instanceof GeoPasswordEditText) {
            return ((GeoPasswordEditText) view).getText().toString();
        } else if (view instanceof GeoAngleEditTextLayout) {
            return ((GeoAngleEditTextLayout) view).getText().toString();
        } else if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        } else if (view instanceof GeoValueView) {
            return ((GeoValueView) view).getText();
        } else {
            return "";
        }
    }

    public void setCallback(ReceiverSettings callback)
    {
        this.callback = callback;
    }

    /**
     * Formats through StringFormatter with the given int and writes the result with setViewText,
     * so the same null-root and missing-view rules apply.
     */
    protected void setViewTextRes(int controlId, int id) {
        setViewText(controlId, StringFormatter.format(id));
    }

    protected void setViewClickListener(int id, View.OnClickListener listener) {
        if (null == rootView) return;
        View view = rootView.findViewById(id);
        if (null == view) return;

        view.setOnClickListener(listener);
    }

    /**
     * Goes through getViewText, so a missing view or unsupported widget is parsed from an empty
     * string.
     */
    protected double getViewDouble(int id) {
        String text = getViewText(id);

        return GeoUtils.parseDoubleSafe(text);
    }

    /**
     * Same path as getViewDouble but through the integer parser; the port field is read this way.
     */
    protected int getViewInt(int id) {
        String text = getViewText(id);
        return GeoUtils.parseIntSafe(text);
    }

    /**
     * 设置控件的用户交互使能
     *
     * @param controlId 控件资源ID
     * @param enabled   使能标志
     */
    protected void setViewEnabled(int controlId, boolean enabled) {
        if (null == rootView) {
            return;
        }

        View view = rootView.findViewById(controlId);
        if (null == view) return;

        view.setEnabled(enabled);
    }

    /**
     * The formatted number goes through setViewText, so its widget-type dispatch decides how the
     * text is shown.
     */
    protected void setViewDouble(int controlId, double value) {
        setViewText(controlId, StringFormatter.format(value));
    }

    /**
     * A null value becomes an empty string before dispatch. A widget that matches none of the
     * branches is left unchanged.
     */
    protected void setViewText(int controlId, String value) {
        if (null == rootView) return;
        View view = rootView.findViewById(controlId);
        if (null == view) return;

        if (null == value) value = "";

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

    /**
     * Only GeoCheckButton and ToggleButton are updated; any other widget type under the id is
     * ignored.
     */
    protected void setViewChecked(int controlId, Boolean value) {
        if (null == rootView) return;
        View view = rootView.findViewById(controlId);
        if (null == view) return;

        if (view instanceof GeoCheckButton) {
            ((GeoCheckButton) view).setChecked(value);
        } else if (view instanceof ToggleButton) {
            ((ToggleButton) view).setChecked(value);
        }
    }

    /**
     * Returns false for a missing root, a missing view, or a widget that is neither checkable
     * type, so a caller cannot tell "unchecked" from "not found".
     */
    protected Boolean isViewChecked(int controlId) {
        if (null == rootView) return false;
        View view = rootView.findViewById(controlId);
        if (null == view) return false;

        if (view instanceof GeoCheckButton) {
            return ((GeoCheckButton) view).isChecked();
        } else if (view instanceof ToggleButton) {
            return ((ToggleButton) view).isChecked();
        }

        return false;
    }

    /**
     * A gravity of 0 keeps the toast's default placement. Any other value places it at that
     * gravity with zero offsets.
     */
    protected void showToast(int resId, int gravity) {
        Toast toast = Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
        if (0 != gravity) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }

    /**
     * In the subclass shown, true means a new connection was started and false means it was
     * refused or an existing one was torn down.
     */
    public abstract boolean tryConnect();

    public abstract void saveSettings();
}
