/*
 * Confirming the point-details dialog builds a multi-line text label for the activity's current
 * point. Each checked box adds one "label: value" line, in the fixed order name, code, north,
 * east, elevation, and sets a matching flag in pointInfoFlags. The lines go into a TextItem in the
 * current pen color and font size, which is added to the sketch view.
 */
package com.pellatec.cad.photoskectch;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

/**
 * 坐标信息
 */
class PointDetailsDialogListener implements GeoDialogHelper.ButtonCallback {
    final PhotoSketch2Activity activity;
    final CheckBox nameBox;
    final CheckBox codeBox;
    final CheckBox northBox;
    final CheckBox eastBox;
    final CheckBox elevationBox;

    PointDetailsDialogListener(PhotoSketch2Activity activity,CheckBox nameBox,CheckBox codeBox,CheckBox northBox,CheckBox eastBox,CheckBox elevationBox){
        this.activity = activity;
        this.nameBox = nameBox;
        this.codeBox = codeBox;
        this.northBox = northBox;
        this.eastBox  = eastBox;
        this.elevationBox = elevationBox;
    }
    @Override
    public void onOk(View view, DialogInterface dialog, int which) {
        //添加点信息注记
        if (activity.pointNode == null) {
            // Without a point, nothing is added and the previous flags are kept.
            return;
        }

        // Cleared first so that boxes left unchecked this time drop their flags.
        activity.pointInfoFlags = 0;

        ArrayList<String> details = new ArrayList<String>();

        if ( nameBox.isChecked()) {
            details.add(activity.getString(R.string.label_point_detail_name) + ": " + activity.pointNode.getName());
            // Each field uses its own hex digit: name and north checked give 0x101, and all five
            // give 0x11111.
            activity.pointInfoFlags |= 0x1;
        }
        if (codeBox.isChecked()) {
            details.add(activity.getString(R.string.label_point_detail_code) + ": " + activity.pointNode.getCode());
            activity.pointInfoFlags |= 0x10;
        }

        // Grid coordinates (north, east and elevation in deltaH, deltaN and deltaE, as the point table
        // stores them) are in meters and are shown in the configured length unit.
        UnitType  unitTye = SystemConfig.getInstance().getLengthUnit();

        if (northBox.isChecked()) {
            // Each value is converted from meters with the length unit read once above, then
            // formatted.
            details.add(activity.getString(R.string.label_point_detail_north) + ": " + StringFormatter.format(unitTye.fromMeters(activity.pointNode.getDeltaH())));
            activity.pointInfoFlags |= 0x100;
        }
        if (eastBox.isChecked()) {
            details.add(activity.getString(R.string.label_point_detail_east) + ": " + StringFormatter.format(unitTye.fromMeters(activity.pointNode.getDeltaN())));
            activity.pointInfoFlags |= 0x1000;
        }
        if ( elevationBox.isChecked()) {
            details.add(activity.getString(R.string.label_point_detail_elevation) + ": " + StringFormatter.format(unitTye.fromMeters(activity.pointNode.getDeltaE())));
            activity.pointInfoFlags |= 0x10000;
        }

        // With every box unchecked the item is still added, with an empty line list.
        TextItem noteItem = new TextItem(details, "note", activity.penColor, activity.fontSize);
        activity.sketchView.addItem(noteItem);
        activity.updateModeButtons();
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {

    }

}
