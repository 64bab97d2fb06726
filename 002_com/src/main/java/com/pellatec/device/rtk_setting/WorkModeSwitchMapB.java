package com.pellatec.device.rtk_setting;

import app.cloud.sdk.config.DataLinkType;

// Ordinal lookup table for switches over DataLinkType
class WorkModeSwitchMapB {
    static final int[] dataLinkType = new int[DataLinkType.values().length];
    static {try{dataLinkType[DataLinkType.None.ordinal()]=1;}catch(NoSuchFieldError e){}
            try{dataLinkType[DataLinkType.L_Band.ordinal()]=2;}catch(NoSuchFieldError e){}
            try{dataLinkType[DataLinkType.RTX.ordinal()]=3;}catch(NoSuchFieldError e){}
            try{dataLinkType[DataLinkType.Network.ordinal()]=4;}catch(NoSuchFieldError e){}
            try{dataLinkType[DataLinkType.UHF.ordinal()]=5;}catch(NoSuchFieldError e){}
            try{dataLinkType[DataLinkType.ExtendSource.ordinal()]=6;}catch(NoSuchFieldError e){} }
}
