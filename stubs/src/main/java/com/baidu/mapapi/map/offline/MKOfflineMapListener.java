package com.baidu.mapapi.map.offline;

/**
 * Stand-in for the Baidu offline map listener (outside code, not served): the state of a city's
 * download.
 */
public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
