/*
 * Base for settings pages, so a host can reset, save or clear any page through one type.
 */
package com.pellatec.survey.setting;

import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseSettingFragment extends Fragment
{
	protected View rootView = null;

	public abstract void resetToDefaults();
	public abstract void saveSettings();
	public abstract void clearSelection();
}
