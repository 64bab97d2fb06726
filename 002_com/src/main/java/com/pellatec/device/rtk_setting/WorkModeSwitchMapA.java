/*
 * Maps LinkType ordinals to case numbers: Network 1, UHF 2, ExtendSerialPort 3, DUAL 4 and None 5.
 * Every other constant, and any listed one missing at run time (its NoSuchFieldError is caught),
 * reads 0.
 */
package com.pellatec.device.rtk_setting;

import app.model.LinkType;

// Ordinal lookup table for switches over DataLinkType
class WorkModeSwitchMapA {
    static final int[] dataLinkType = new int[LinkType.values().length];
    static{try{dataLinkType[LinkType.Network.ordinal()]=1;}catch(NoSuchFieldError e){}
           try{dataLinkType[LinkType.UHF.ordinal()]=2;}catch(NoSuchFieldError e){}
           try{dataLinkType[LinkType.ExtendSerialPort.ordinal()]=3;}catch(NoSuchFieldError e){}
           try{dataLinkType[LinkType.DUAL.ordinal()]=4;}catch(NoSuchFieldError e){}
           try{dataLinkType[LinkType.None.ordinal()]=5;}catch(NoSuchFieldError e){} }
}
