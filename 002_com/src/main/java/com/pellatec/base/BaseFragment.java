package com.pellatec.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.base.widget.GeoAngleEditTextLayout;
import com.pellatec.base.widget.GeoCheckButton;

/**
 * A fragment that shows the layout of {@link #getLayoutId()} as {@link #rootView}, then calls
 * {@link #onViewReady()}; with helpers on the views of that layout. Missing views are ignored.
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;

    public abstract int getLayoutId();

    /** Called once the layout is inflated. */
    protected void onViewReady() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        onViewReady();
        return rootView;
    }

    private View view(int viewId) {
        return rootView == null ? null : rootView.findViewById(viewId);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = view(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setVisibility(int viewId, int visibility) {
        View view = view(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setEnabled(int viewId, boolean enabled) {
        View view = view(viewId);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public void focusView(int viewId) {
        View view = view(viewId);
        if (view != null) {
            view.requestFocus();
        }
    }

    public void setTextValue(int viewId, String text) {
        View view = view(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text == null ? "" : text);
        }
    }

    /** The text of a text view, or "" without one. */
    public String getTextValue(int viewId) {
        View view = view(viewId);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    public void setChecked(int viewId, boolean checked) {
        View view = view(viewId);
        if (view instanceof GeoCheckButton) {
            ((GeoCheckButton) view).setChecked(checked);
        }
    }

    public boolean getChecked(int viewId) {
        View view = view(viewId);
        return view instanceof GeoCheckButton && ((GeoCheckButton) view).isChecked();
    }

    /** An angle field's value in degrees. */
    public double getAngleValue(int viewId) {
        View view = view(viewId);
        return view instanceof GeoAngleEditTextLayout ? ((GeoAngleEditTextLayout) view).getValue() : 0.0;
    }

    /** Shows the angle with the accuracy of {@code mode} (see {@link AngleFormatter#format(double, int)}). */
    public void setAngleValue(int viewId, double degrees, int mode) {
        View view = view(viewId);
        if (view instanceof GeoAngleEditTextLayout) {
            ((GeoAngleEditTextLayout) view).setValueWithFormat(degrees, mode);
        }
    }

    public void setDegreeValue(int viewId, double degrees) {
        setAngleValue(viewId, degrees, AngleFormatter.DEFAULT_ACCURACY);
    }

    public void setDecimalValue(int viewId, double value) {
        setTextValue(viewId, StringFormatter.format(value));
    }

    /** A number field's value; 0 when it holds no number. */
    public double getConvertedValue(int viewId) {
        return GeoUtils.parseDoubleSafe(getTextValue(viewId));
    }

    public void showToast(String text) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /** A toast of the string resource, at {@code gravity} (0: the default place). */
    public void showToastById(int resId, int gravity) {
        if (getActivity() != null) {
            Toast toast = Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
            if (gravity != 0) {
                toast.setGravity(gravity, 0, 0);
            }
            toast.show();
        }
    }
}
