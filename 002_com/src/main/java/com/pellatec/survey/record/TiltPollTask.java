/*
 * Polls the activity once a second until checkStableSample succeeds. It then arms sampling,
 * removes the activity's pending sampleRunnable and resets stableCount.
 */
package com.pellatec.survey.record;

class TiltPollTask implements Runnable {
    final RecordTiltPointActivity activity;

    TiltPollTask(RecordTiltPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        if (activity.checkStableSample()) {

            SurveyRecorder.getInstance().onCollectCancel();
            activity.handler.removeCallbacks(activity.sampleRunnable);
            activity.stableCount = 0;
            return;
        }

        // Reposting itself keeps the poll going until a stable sample is found.
        activity.handler.postDelayed(this, 1000);
    }
}
