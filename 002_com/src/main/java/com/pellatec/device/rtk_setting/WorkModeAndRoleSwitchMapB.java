/*
 * Follows the same scheme as WorkModeAndRoleSwitchMapA but with five link types. Network, UHF,
 * ExtendSerialPort, DUAL and ExtendSource get 1 to 5, so L_Band, RTX and any other constant read
 * 0. WorkMode gets Rover 1, Static 2 and Base 3. A missing constant leaves its slot at 0 because
 * each NoSuchFieldError is caught.
 */
package com.pellatec.device.rtk_setting;

import app.model.LinkType;
import app.model.WorkMode;

// Ordinal lookup tables for switches over DataLinkType and WorkMode
class WorkModeAndRoleSwitchMapB {
    static final int[] dataLinkType = new int[LinkType.values().length];
    static final int[] workMode;
    static{try{dataLinkType[LinkType.Network.ordinal()]=1;}catch(NoSuchFieldError e){}
           try{dataLinkType[LinkType.UHF.ordinal()]=2;}catch(NoSuchFieldError e){}
           try{dataLinkType[LinkType.ExtendSerialPort.ordinal()]=3;}catch(NoSuchFieldError e){}
           try{dataLinkType[LinkType.DUAL.ordinal()]=4;}catch(NoSuchFieldError e){}
           try{dataLinkType[LinkType.ExtendSource.ordinal()]=5;}catch(NoSuchFieldError e){}
           workMode=new int[WorkMode.values().length];
           try{workMode[WorkMode.Rover.ordinal()]=1;}catch(NoSuchFieldError e){}
           try{workMode[WorkMode.Static.ordinal()]=2;}catch(NoSuchFieldError e){}
           try{workMode[WorkMode.Base.ordinal()]=3;}catch(NoSuchFieldError e){} }
}
