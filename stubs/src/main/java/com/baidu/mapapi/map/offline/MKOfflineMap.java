package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu offline maps (a map renderer's data service: outside code, not served): it
 * has no city maps to download, so a search finds the region with no cities in it, there are no hot
 * cities, no downloads, and nothing starts or is removed.
 */
public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;

    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    public ArrayList<MKOLSearchRecord> getHotCityList() {
        return new ArrayList<>();
    }

    public ArrayList<MKOLSearchRecord> searchCity(String name) {
        MKOLSearchRecord region = new MKOLSearchRecord();
        region.cityName = name;
        region.childCities = new ArrayList<>();
        ArrayList<MKOLSearchRecord> found = new ArrayList<>();
        found.add(region);
        return found;
    }

    /** Null: no city has been downloaded. */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return null;
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return null;
    }

    public boolean start(int cityID) {
        return false;
    }

    public boolean pause(int cityID) {
        return false;
    }

    /** Nothing is downloaded, so nothing is removed. */
    public boolean remove(int cityID) {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
