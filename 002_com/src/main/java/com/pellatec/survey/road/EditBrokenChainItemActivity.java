/*
 * Form for one broken chain pair: the mileage before the break and the mileage after it. OK and
 * Next both return the two values in metres with result 998, and Next also sets NextElement to
 * true. In edit mode the fields are prefilled from the extras, and the Next button is made visible
 * only when adding without a selected position.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.ufopad.R;

public class EditBrokenChainItemActivity extends GeoBaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_OK:
            case R.id.button_Next:
                Intent intent = new Intent();
                // Both mileages are converted from the display unit to metres before being
                // returned.
                intent.putExtra("BeforeMileage", getLengthInMeters(R.id.editText_BeforeMileage));
                intent.putExtra("AfterMileage",  getLengthInMeters(R.id.editText_AfterMileage));
                // True only when Next was pressed.
                intent.putExtra("NextElement"  , R.id.button_Next == view.getId());
                this.setResult(998, intent);
                this.finish();
                break;
            case R.id.button_ufo_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broken_chain_item);

        setClickListener(R.id.button_Next, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);

        Intent intent = getIntent();
        boolean editMode = intent.getBooleanExtra("EditMode", false);
        int position = intent.getIntExtra("Position", -1);

        if(editMode) {
            setLengthText(R.id.editText_BeforeMileage, intent.getDoubleExtra("BeforeMileage", 0.0));
            setLengthText(R.id.editText_AfterMileage, intent.getDoubleExtra("AfterMileage", 0.0));
        } else {
            // Next is shown only for appends, where the position is below zero; edits and inserts
            // get just OK.
            if(position < 0) {
                setViewVisibility(R.id.button_Next, View.VISIBLE);
            }
        }
        this.requestFocusOn(R.id.editText_BeforeMileage);
    }
}
