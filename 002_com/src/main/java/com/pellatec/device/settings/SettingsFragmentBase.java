/*
 * Base for the device settings pages: subclasses inflate into rootView and implement updateView,
 * applySettings and onShown, while the helpers here look views up inside rootView and read or set
 * their text, check state and visibility, skipping ids that are not found. updateView also runs
 * once the host activity is created.
 */
package com.pellatec.device.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pellatec.base.widget.GeoCheckButton;

public abstract class SettingsFragmentBase extends Fragment {

	protected View rootView;

	protected void setViewText(int id, String text) {
		if (rootView == null) {
			return;
		}
		TextView textView = (TextView) rootView.findViewById(id);
		if (textView != null) {
			textView.setText(text);
		}
	}

	/**
	 * Only GeoCheckButton and ToggleButton report a state; any other or missing view counts as
	 * unchecked.
	 */
	protected Boolean isViewChecked(int id) {
		// Unlike setViewText, this helper and those below require rootView to be set.
		View view = rootView.findViewById(id);
		if (view == null) {
			return false;
		}

		if (view instanceof GeoCheckButton) {
			return ((GeoCheckButton) view).isChecked();
		} else if (view instanceof ToggleButton) {
			return ((ToggleButton) view).isChecked();
		} else {
			return false;
		}
	}

	protected void setViewChecked(int id, Boolean checked) {
		View view = rootView.findViewById(id);
		if (view == null) {
			return;
		}
		if (view instanceof GeoCheckButton) {
			((GeoCheckButton) view).setChecked(checked);
		} else if (view instanceof ToggleButton) {
			((ToggleButton) view).setChecked(checked);
		}
	}

	protected void setViewVisibility(int id, int visibility) {
		View view = rootView.findViewById(id);
		if (view == null) {
			return;
		}
		view.setVisibility(visibility);
	}

	public abstract void applySettings();

	public abstract void onShown();

	public abstract void updateView();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateView();
	}
}
