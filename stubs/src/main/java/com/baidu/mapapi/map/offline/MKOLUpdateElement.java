package com.baidu.mapapi.map.offline;

/**
 * Stand-in for a Baidu offline map download (outside code, not served): the city and how much of it
 * is downloaded, in percent.
 */
public class MKOLUpdateElement {
    public int cityID;
    public int ratio;
}
