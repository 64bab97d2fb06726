/*
 * Passes only the key-down event of the delete key to the activity's backspace method and consumes
 * it. Every other key, and the delete key-up, return false and fall through to default handling.
 */
package com.pellatec.software.register;

import android.view.KeyEvent;
import android.view.View;

class RegisterKeyListener implements View.OnKeyListener
{
    final RegisterOfflineActivity activity;
    
    RegisterKeyListener(final RegisterOfflineActivity activity) {
        this.activity = activity;
        
    }
    
    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.activity.backspace();
            return true;
        }
        return false;
    }
}
