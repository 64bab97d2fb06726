package com.baidu.mapapi.map;

/**
 * Stand-in for a Baidu map status change (outside code, not served): the status to move to.
 */
public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
