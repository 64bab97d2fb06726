package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map's status changes (outside code, not served).
 */
public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
