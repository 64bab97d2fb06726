/*
 * Button callback for a date picker dialog on the encrypted parameter save screen: OK copies the
 * picker's date string into the limit date field, and cancel leaves that field unchanged.
 */
package com.pellatec.setting.coordsystem;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDatePicker;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoTextViewLayoutEdit;
import com.pellatec.ufopad.R;

class DatePickerDialogListener implements GeoDialogHelper.ButtonCallback
{
    final EncryptParameterSaveActivity activity;
    final GeoDatePicker datePicker;
    
    DatePickerDialogListener(final EncryptParameterSaveActivity a, final GeoDatePicker dp) {
        this.activity = a;
        this.datePicker = dp;
    }
    
    @Override
    public void onOk(final View view, final DialogInterface dialog, final int which) {
        // The field is looked up on each OK press rather than kept, so this listener holds only
        // the activity and the picker.
        final GeoTextViewLayoutEdit limitDate = (GeoTextViewLayoutEdit)this.activity.findViewById(R.id.text_LimitDate);
        limitDate.setValue(this.datePicker.getDateString());
    }
    
    @Override
    public void onCancel(final View view, final DialogInterface dialog, final int which) {
    }
}
