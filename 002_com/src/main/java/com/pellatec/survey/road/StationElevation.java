/*
 * Holds a station value together with its elevation and an index.
 */
package com.pellatec.survey.road;

/**
 * 里程及高程对象
 * */
public class StationElevation {
	public double station;
	public double elevation;
	public int index;
}
