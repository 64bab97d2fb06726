package com.pellatec.xpvt;

/**
 * Stand-in: the callback of the UBX raw-data PVT engine (see XpvtEngine). The engine is not
 * rebuilt, so it reports nothing through it.
 */
public class XpvtCallback {
}
