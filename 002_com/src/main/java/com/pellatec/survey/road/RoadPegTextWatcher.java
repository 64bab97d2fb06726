/*
 * Refills the north and east fields of the add-peg screen from the mileage and offset fields on
 * every change to the watched text. It relies on the activity's roadData to turn a mileage and
 * offset into a stake node, and on its unitConverter to show the node's meters in the display
 * unit. A mileage that occurs twice on the road gives two nodes, shown together as first/second.
 */
package com.pellatec.survey.road;

import android.text.Editable;
import android.text.TextWatcher;

import com.pellatec.base.StringFormatter;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.ufopad.R;

/**
 * Text watcher for mileage text
 */


class RoadPegTextWatcher implements TextWatcher {

    /**
     * The activity.
     */
    final StakeoutRoadAddPegActivity activity;

    /**
     * Initializes a new instance of the class.
     */
    RoadPegTextWatcher(StakeoutRoadAddPegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Mileage is read as a plain number, while the offset is converted to meters from the
        // display unit.
        double mileage = activity.getDoubleValue(R.id.editText_Mileage);
        double offset = activity.getLengthInMeters(R.id.editText_Offset);

        tagStakeNode state = new tagStakeNode();

        if (activity.roadData.isDoubleMileage(mileage)) {
            tagStakeNode state2 = new tagStakeNode();
            // Both lookups, with the last flag false and then true, must succeed; otherwise the
            // fields keep their previous text. With norths of 100.1234 and 250.5 in meters, the
            // field shows "100.123/250.500".
            if (activity.roadData.GetNodeformMileage(mileage, offset, 90, false, state) && activity.roadData.GetNodeformMileage(mileage, offset, 90, true, state2)) {
                String northString = StringFormatter.format("%.3f/%.3f", activity.unitConverter.fromMeters(state.getNorth()), activity.unitConverter.fromMeters(state2.getNorth()));
                String eastString = StringFormatter.format("%.3f/%.3f", activity.unitConverter.fromMeters(state.getEast()), activity.unitConverter.fromMeters(state2.getEast()));
                activity.setTextValue(R.id.editText_North, northString);
                activity.setTextValue(R.id.editText_East, eastString);
            }
        } else {
            if (activity.roadData.GetNodeformMileage(mileage, offset, 90, state)) {
                activity.setTextValue(R.id.editText_North, StringFormatter.format("%.3f", activity.unitConverter.fromMeters(state.getNorth())));
                activity.setTextValue(R.id.editText_East, StringFormatter.format("%.3f", activity.unitConverter.fromMeters(state.getEast())));
            } else {
                // Unlike the double-mileage case, a failed lookup here clears both fields.
                activity.setTextValue(R.id.editText_North, "");
                activity.setTextValue(R.id.editText_East, "");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
