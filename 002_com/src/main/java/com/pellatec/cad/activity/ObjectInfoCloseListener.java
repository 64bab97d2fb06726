/*
 * Closes the object info activity by calling finish on it when the view is clicked.
 */
package com.pellatec.cad.activity;

import android.view.View;

class ObjectInfoCloseListener implements View.OnClickListener {

    final CADObjectInfoActivity activity;

    ObjectInfoCloseListener(CADObjectInfoActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }

}
