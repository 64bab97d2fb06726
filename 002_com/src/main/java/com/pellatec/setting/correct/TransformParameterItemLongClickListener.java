/*
 * Long-press handler for the transform parameter list. It records the pressed row as the selected
 * position, then opens GeoInputActivity with a title and an option list holding the Edit and
 * Delete strings. The choice comes back to the activity under request code 6. Returning true
 * consumes the long press, so no ordinary item click follows it.
 */
package com.pellatec.setting.correct;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pellatec.base.GeoInputActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

class TransformParameterItemLongClickListener
        implements AdapterView.OnItemLongClickListener {
    final TransformParameterActivity activity;

    TransformParameterItemLongClickListener(TransformParameterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before the picker opens, so a later Edit or Delete, such as
        // TransformParameterApplyListener's delete, acts on this row.
        activity.setSelectedPosition(position);

        Intent intent = new Intent();
        intent.putExtra("title", activity.getString(R.string.button_option));
        intent.putExtra("mode", 2);

        ArrayList<String> optionList = new ArrayList<String>();
        optionList.add(activity.getString(R.string.button_edit));
        optionList.add(activity.getString(R.string.button_delete));
        intent.putStringArrayListExtra("valueList", optionList);
        intent.setClass(activity, GeoInputActivity.class);

        activity.startActivityForResult(intent, 6);
        return true;
    }
}
