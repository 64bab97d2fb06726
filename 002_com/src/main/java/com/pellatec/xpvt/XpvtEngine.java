package com.pellatec.xpvt;

/**
 * Stand-in: the UBX raw-data PVT engine, which computes positions from a u-blox receiver's raw
 * measurements, is not rebuilt. This plain engine lets its callers run: it is ready once started
 * and takes the data and commands it is given without computing a position.
 */
public class XpvtEngine {
    private XpvtCallback callback = null;
    private boolean ready = false;

    public void setCallback(XpvtCallback callback) {
        this.callback = callback;
    }

    public void setConstellations(boolean gps, boolean glonass, boolean galileo, boolean beidou) {
    }

    public boolean start() {
        ready = true;
        return true;
    }

    public boolean isReady() {
        return ready;
    }

    public void sendData(byte[] data, int len) {
    }

    public void feedData(byte[] data, int len) {
    }
}
