package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

/**
 * Stand-in for a Baidu offline map search result (outside code, not served): a region and the cities
 * in it.
 */
public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public ArrayList<MKOLSearchRecord> childCities;
}
