/*
 * Holds the wanted state of one button, found by resource id, and apply writes that state onto the
 * matching view in an activity. Every constructor ends in the five-argument one. The shorter ones
 * default to enabled, empty text, no icon and VISIBLE. Only the (id, enabled, visibility) form
 * sets visibility itself, so the GONE field default is always overwritten.
 */
package com.pellatec.device.activity.connect;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

public class ButtonState {
	public int buttonId = 0;
	public boolean enabled = false;
	public String text = "";
	public int iconRes = 0;
	public int visibility = View.GONE;
	
	public ButtonState(int buttonId) {
		this(buttonId, true);
	}
	
	public ButtonState(int buttonId, boolean enabled) {
		this(buttonId, enabled, "");
	}
	
	public ButtonState(int buttonId, boolean enabled, int visibility) {
		this(buttonId, enabled, "", 0, visibility);
	}
	
	public ButtonState(int buttonId, boolean enabled, String text) {
		this(buttonId, enabled, text, 0);
	}
	
	public ButtonState(int buttonId, boolean enabled, String text, int iconRes) {
		this(buttonId, enabled, text, iconRes, View.VISIBLE);
	}
	
	public ButtonState(int buttonId, boolean enabled, String text, int iconRes, int visibility) {
		this.buttonId = buttonId;
		this.enabled = enabled;
		this.text = text;
		this.iconRes = iconRes;
		this.visibility = visibility;
	}
	
	/**
	 * Does nothing when the id is not in the activity's layout. Empty text keeps the button's
	 * current label.
	 */
	public void apply(Activity host) {
		Button button = (Button)host.findViewById(buttonId);
		if (button != null) {
			button.setEnabled(enabled);
			button.setVisibility(visibility);
			if (!TextUtils.isEmpty(text)) {
				button.setText(text);
			}
			
			// An iconRes of 0 leaves the existing compound drawables alone.
			if (iconRes != 0) {
				// icon goes on top of the text
				Drawable[] drawables = button.getCompoundDrawables();
				Drawable drawable = host.getResources().getDrawable(iconRes);
				// setCompoundDrawables does not size drawables itself, so the bounds are set to
				// the drawable's intrinsic size first.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				// Index 1 is the top slot; the left, right and bottom drawables are passed back
				// unchanged.
				drawables[1] = drawable;
				button.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);			
			}			
		}
	}
}
