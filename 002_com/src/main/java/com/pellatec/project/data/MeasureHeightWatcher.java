/*
 * Recomputes the displayed antenna height each time the measured-height field changes, feeding the
 * new value to the shared calculator and then evaluating it against the activity's antenna
 * parameters.
 */
package com.pellatec.project.data;

import android.text.Editable;
import android.text.TextWatcher;

import com.pellatec.ufopad.R;

class MeasureHeightWatcher implements TextWatcher
{
    final ProjectDataPointEditActivity activity;

    MeasureHeightWatcher(ProjectDataPointEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // The entered length is converted to meters, so the calculator always works in one unit
        // whatever unit the field shows.
        double v = activity.getLengthInMeters(R.id.editText_MeasureHeight);
        // This must come before computeHeightWith. Otherwise the display would show the height from
        // the previous edit.
        activity.measureCalculator.setHeight(v);
        // The computed height is written back through setLengthText into the antenna height view.
        activity.setLengthText(R.id.textView_AntennaHeight,
                activity.measureCalculator.computeHeightWith(activity.antennaParams));
    }

    /**
     * Only the final text matters, so the before and during callbacks are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {

    }
}
