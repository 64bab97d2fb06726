/*
 * Wraps the activity's CAD info refresh as a Runnable that does nothing else.
 */
package com.pellatec.survey;

class ActivityRefreshRunnable implements Runnable {
    final UfoMainSurveyActivity activity;

    ActivityRefreshRunnable( UfoMainSurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshCadInfo();
    }
}
