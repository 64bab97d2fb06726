/*
 * Form for adding or editing an operator entry. When the EditMode extra is true, four fields are
 * pre-filled from the Operator, Name, User and Password extras; OK returns the same four keys with
 * result code 998, and back closes without setting a result.
 */
package com.pellatec.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.ufopad.R;

public class EditOperatorItemActivity extends GeoBaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        if (R.id.button_OK == view.getId()) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("Operator", getTextValue(R.id.layout_dialog_add_operator_item_edit_operator));
            resultIntent.putExtra("Name", getTextValue(R.id.layout_dialog_add_operator_item_edit_name));
            resultIntent.putExtra("User", getTextValue(R.id.layout_dialog_add_operator_item_edit_user));
            resultIntent.putExtra("Password", getTextValue(R.id.layout_dialog_add_operator_item_edit_password));

            // Callers must check for result code 998, not RESULT_OK, to pick up the entry.
            setResult(998, resultIntent);
            finish();
        } else if (R.id.button_ufo_back == view.getId()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_add_operator_item);

        this.setClickListener(R.id.button_OK, this);
        this.setClickListener(R.id.button_ufo_back, this);

        // Focus starts on the operator field for both new and edited entries.
        requestFocusOn(R.id.layout_dialog_add_operator_item_edit_operator);
        Intent intent = getIntent();

        // Without EditMode the fields start empty, for a new entry.
        if (intent.getBooleanExtra("EditMode", false)) {
            this.setTextValue(R.id.layout_dialog_add_operator_item_edit_operator, intent.getStringExtra("Operator"));
            this.setTextValue(R.id.layout_dialog_add_operator_item_edit_name, intent.getStringExtra("Name"));
            this.setTextValue(R.id.layout_dialog_add_operator_item_edit_user, intent.getStringExtra("User"));
            this.setTextValue(R.id.layout_dialog_add_operator_item_edit_password, intent.getStringExtra("Password"));
        }
    }
}
