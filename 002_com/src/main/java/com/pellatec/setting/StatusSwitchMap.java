package com.pellatec.setting;

/**
 * Maps DownloadItem.Status ordinals to fixed case numbers: PAUSE 1, DOWNLOADING 2. NO_STATUS stays
 * 0.
 */
class StatusSwitchMap {
    static final int[] $SwitchMap$com$geo$setting$DownloadItem$Status = new int[DownloadItem.Status.values().length];

    static {
        try {
            $SwitchMap$com$geo$setting$DownloadItem$Status[DownloadItem.Status.PAUSE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$geo$setting$DownloadItem$Status[DownloadItem.Status.DOWNLOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
    }
}
