/*
 * Edits the north, east and height correction held by CoordinateSystemManager. In edit mode the
 * starting values come from intent extras, and saving also calls saveParameters. Otherwise the
 * starting values are the manager's current correction, and saving only replaces it in the
 * manager. Either way, saving marks the correction as in use and closes the screen.
 */
package com.pellatec.setting.coordsystem;

import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.ufopad.R;

public class CorrectParameterActivity extends GeoBaseActivity implements View.OnClickListener {

    boolean isEditMode = false;
    CoordinateSystem_CorrectParameter correctParameter = null;

    /**
     * Builds a new correction from the three fields converted to meters, leaving the object loaded
     * in onCreate untouched. North maps to dx, East to dy, and Height to dh.
     */
    private void saveParameter() {
        CoordinateSystem_CorrectParameter correctParameter = new CoordinateSystem_CorrectParameter();
        correctParameter.setBUse(true);
        correctParameter.setDdx(this.getLengthInMeters(R.id.editText_North));
        correctParameter.setDdy(this.getLengthInMeters(R.id.editText_East));
        correctParameter.setDdh(this.getLengthInMeters(R.id.editText_Height));

        CoordinateSystemManager.getInstance().setCorrectPar(correctParameter);
        if (isEditMode) {
            CoordinateSystemManager.getInstance().saveParameters();
        }
        finish();
    }


    private void setupViews() {
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);

        this.setLengthText(R.id.editText_North, correctParameter.getDdx());
        this.setLengthText(R.id.editText_East, correctParameter.getDdy());
        this.setLengthText(R.id.editText_Height, correctParameter.getDdh());
        this.requestFocusOn(R.id.editText_North);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_OK: {
                saveParameter();
                break;
            }
            // Back closes the screen without saving.
            case R.id.button_ufo_back: {
                finish();
                return;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_coord_system_correct);
        // The edit flag defaults to false, and each missing coordinate extra defaults to 0.
        isEditMode = getIntent().getBooleanExtra("EditCorrectParameter", false);
        if (isEditMode) {
            correctParameter = new CoordinateSystem_CorrectParameter();
            correctParameter.setBUse(true);
            correctParameter.setDdx(getIntent().getDoubleExtra("CorrectNorth", 0));
            correctParameter.setDdy(getIntent().getDoubleExtra("CorrectEast", 0));
            correctParameter.setDdh(getIntent().getDoubleExtra("CorrectHeight", 0));
        } else {
            correctParameter = CoordinateSystemManager.getInstance().getCorrectPar();
        }
        // setupViews reads correctParameter, so it must run after the branch above has set it.
        setupViews();
    }

}
