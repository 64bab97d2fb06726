/*
 * Holds its template activity and forwards only the after-change callback to it; the two earlier
 * callbacks do nothing.
 */
package com.pellatec.setting.coordsystem;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Every edit of the search key reloads the template list.
 */
class KeyTextWatcher implements TextWatcher {
    final CoordSystemTemplateActivity activity;

    KeyTextWatcher(CoordSystemTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after the field's text is final, so the reload sees the new key.
        activity.reloadTemplates();
    }
}
