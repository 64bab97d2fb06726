/*
 * Maps each download status ordinal to a case number: PAUSE gives 1, DOWNLOADING gives 2, and
 * NO_STATUS stays 0, as does any slot whose constant raises NoSuchFieldError.
 */
package com.pellatec.setting;

class StatusSwitchMap {
    static final int[] statuses = new int[DownloadItem.Status.values().length];

    static {
        try {
            statuses[DownloadItem.Status.PAUSE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            statuses[DownloadItem.Status.DOWNLOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
    }
}
