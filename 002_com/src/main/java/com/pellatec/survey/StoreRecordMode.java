/*
 * Four constants naming continuous recording states: none, start, pause and stop.
 */
package com.pellatec.survey;

public enum StoreRecordMode {
    STORERECORD_MODE_NULL,
    STORERECORD_MODE_CONTINUE_START,
    STORERECORD_MODE_CONTINUE_PAUSE,
    STORERECORD_MODE_CONTINUE_STOP,
}
