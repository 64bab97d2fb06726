package com.pellatec.device.rtk_setting;

import app.cloud.sdk.config.DataLinkType;
import app.model.WorkMode;

// Ordinal lookup tables for switches over DataLinkType and WorkMode
class WorkModeAndRoleSwitchMapA {
    static final int[] dataLinkType = new int[DataLinkType.values().length];
    /**
     * Being final, it must be assigned inside the static block.
     */
    static final int[] workMode;
    static{try{dataLinkType[DataLinkType.Network.ordinal()]=1;}catch(NoSuchFieldError e){}
           try{dataLinkType[DataLinkType.UHF.ordinal()]=2;}catch(NoSuchFieldError e){}
           try{dataLinkType[DataLinkType.ExtendSerialPort.ordinal()]=3;}catch(NoSuchFieldError e){}
           try{dataLinkType[DataLinkType.DUAL.ordinal()]=4;}catch(NoSuchFieldError e){}
           try{dataLinkType[DataLinkType.ExtendSource.ordinal()]=5;}catch(NoSuchFieldError e){}
           try{dataLinkType[DataLinkType.L_Band.ordinal()]=6;}catch(NoSuchFieldError e){}
           try{dataLinkType[DataLinkType.RTX.ordinal()]=7;}catch(NoSuchFieldError e){}
           workMode=new int[WorkMode.values().length];
           try{workMode[WorkMode.Rover.ordinal()]=1;}catch(NoSuchFieldError e){}
           try{workMode[WorkMode.Static.ordinal()]=2;}catch(NoSuchFieldError e){}
           try{workMode[WorkMode.Base.ordinal()]=3;}catch(NoSuchFieldError e){} }
}
