/*
 * Runnable that opens MainNavigationActivity and then finishes the splash activity, so Back from
 * the main screen does not return to the splash.
 */
package com.pellatec.surpad;

import android.content.Intent;

class SplashToMainTask implements Runnable {

    final SplashActivity activity;

    SplashToMainTask(SplashActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, MainNavigationActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
