/*
 * Maps LinkType ordinals to case numbers in a different order from WorkModeSwitchMapA: None 1,
 * L_Band 2, RTX 3, Network 4, UHF 5 and ExtendSource 6. Unlisted constants stay 0, and a caught
 * NoSuchFieldError also leaves a missing constant at 0.
 */
package com.pellatec.device.rtk_setting;

import app.model.LinkType;

// Ordinal lookup table for switches over DataLinkType
class WorkModeSwitchMapB {
    static final int[] dataLinkType = new int[LinkType.values().length];
    static {try{dataLinkType[LinkType.None.ordinal()]=1;}catch(NoSuchFieldError e){}
            try{dataLinkType[LinkType.L_Band.ordinal()]=2;}catch(NoSuchFieldError e){}
            try{dataLinkType[LinkType.RTX.ordinal()]=3;}catch(NoSuchFieldError e){}
            try{dataLinkType[LinkType.Network.ordinal()]=4;}catch(NoSuchFieldError e){}
            try{dataLinkType[LinkType.UHF.ordinal()]=5;}catch(NoSuchFieldError e){}
            try{dataLinkType[LinkType.ExtendSource.ordinal()]=6;}catch(NoSuchFieldError e){} }
}
