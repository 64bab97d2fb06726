/*
 * Holds a device's name and address as public strings, both empty by default.
 */
package com.pellatec.connection;

/**
 * 保存设备信息类
 */
public class DeviceInfo {
    public String name = "";
    public String address = "";
}
