/*
 * A Spinner whose setSelection calls the OnItemSelectedListener directly when the requested
 * position is already selected. Both overloads follow the same steps.
 */
package com.pellatec.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

@SuppressLint("AppCompatCustomView")
public class GeoSpinner extends Spinner {
	public GeoSpinner(Context context) {
		super(context);
	}

	public GeoSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GeoSpinner(Context context, int mode) {
		super(context, mode);
	}

	public GeoSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setSelection(int position) {
        // 当待选择的index值和旧值一样时也可以保持触发OnItemSelectedListener到外层代码
        boolean sameSelected = position == getSelectedItemPosition();
        // sameSelected must be computed before super.setSelection, because that call makes the
        // requested position the current one.
        super.setSelection(position);
        OnItemSelectedListener listener = getOnItemSelectedListener();
        // A changed position is reported by the base Spinner itself, so the direct call is limited
        // to the unchanged case.
        if (sameSelected && listener != null) {
            listener.onItemSelected(
                    this, getSelectedView(), position, getSelectedItemId());
        }
    }

	@Override
	public void setSelection(int position, boolean animate) {
        // 当待选择的index值和旧值一样时也可以保持触发OnItemSelectedListener到外层代码
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        OnItemSelectedListener listener = getOnItemSelectedListener();
        // Same check as the one-argument form; animate only affects the super call.
        if (sameSelected && listener != null) {
            listener.onItemSelected(
                    this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
