/*
 * Recomputes the stake coordinates shown in StakeoutObjectAddPegActivity whenever the watched text
 * changes. It reads mileage and offset in metres and asks the activity's stakeoutData to fill a
 * tagStakeNode. When that succeeds, it shows north, east and height in the configured length unit
 * with three decimals; when it fails, all three fields are cleared so no stale coordinates stay
 * visible. Only onTextChanged does any work.
 */
package com.pellatec.survey.stakeout;

import android.text.Editable;
import android.text.TextWatcher;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

class StakeCoordinateWatcher implements TextWatcher {

    StakeCoordinateWatcher(StakeoutObjectAddPegActivity activity) {
        this.activity = activity;
    }

    final StakeoutObjectAddPegActivity activity;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


        // Both values are re-read from the activity's fields, not from the changed text, so either
        // field's watcher gives the same result.
        double mileage = activity.getLengthInMeters(R.id.editText_Mileage);
        double offset = activity.getLengthInMeters(R.id.editText_Offset);

        UnitType unit = SystemConfig.getInstance().getLengthUnit();

        tagStakeNode peg = new tagStakeNode();
        boolean valid = activity.stakeoutData.fillStakeNode(mileage, offset, peg);

        if (valid) {
            activity.setTextValue(R.id.editText_North, StringFormatter.format("%.3f", unit.fromMeters(peg.getNorth())));
            activity.setTextValue(R.id.editText_East, StringFormatter.format("%.3f", unit.fromMeters(peg.getEast())));
            activity.setTextValue(R.id.editText_Elevation, StringFormatter.format("%.3f", unit.fromMeters(peg.getHeight())));
        }
        else {
            activity.setTextValue(R.id.editText_North, "");
            activity.setTextValue(R.id.editText_East, "");
            activity.setTextValue(R.id.editText_Elevation, "");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
