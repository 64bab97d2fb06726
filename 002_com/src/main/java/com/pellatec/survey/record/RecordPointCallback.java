package com.pellatec.survey.record;

import com.pellatec.survey.StoreRecordMode;

/**
 * The recorder of the text record screen: it samples like PointRecorder but on that screen itself,
 * so collection starts without opening a record screen, and the screen saves the averaged point.
 * It keeps the name and code typed on the screen (stage 1).
 */
class RecordPointCallback extends PointRecorder {

    RecordPointCallback(TextRecordPointActivity activity) {
        super(activity);
        this.stage = 1;
    }

    @Override
    public void onCollectDone() {
        this.storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
        // A single-sample count stops at once, as PointRecorder does.
        if (1 == getRequiredSamples()) {
            onRecordStop();
        }
    }
}
