/*
 * Holds the data for one point as a serializable bean: identity and labels, north/east/height
 * coordinates, delta offsets, and measured values such as distance, angle, slope, radius and
 * scale. Every field has a plain getter and setter with no validation or cross-field logic;
 * getExtra is the only accessor that changes state.
 */
package com.pellatec.project.data;

import com.pellatec.base.PointType;

import java.io.Serializable;

public class PointRecord implements Serializable {

	/**
	 * Starts at -1 rather than 0, so a record that never had setId called can be told apart from
	 * one whose id is 0.
	 */
	private long id = -1;
	private String name = "";
	private String description = "";
	private double north = 0.0d;
	private double east = 0.0d;
	private double height = 0.0d;
	private double deltaH = 0.0d;
	private double deltaN = 0.0d;
	private double deltaE = 0.0d;
	/**
	 * Zero is the default until setStatus is called; no meaning is attached to particular status
	 * values here.
	 */
	private int status = 0;
	/**
	 * New records default to the assistant point type until setPointType says otherwise.
	 */
	private PointType pointType = PointType.POINT_TYPE_ASSISTANT;
	private int index = 0;
	private String note = "";
	private long timestamp = 0L;
	private int sequence = 0;
	private String extra = "";
	/**
	 * These measured values all start at zero, so an unset value reads the same as a measured
	 * zero.
	 */
	private double distance = 0;
	private double scale = 0;
	private double angle = 0;
	private double slope = 0;
	private double radius = 0;
	private double gridScale = 0;
	private int color = 0;
	private String code = "";
	private String layer = "";

	public int getSequence() {
		return sequence;
	}

	public double getDeltaH() {
		return deltaH;
	}

	public PointType getPointType() {
		return pointType;
	}

	public String getCode() {
		return code;
	}

	public double getAngle() {
		return angle;
	}

	public double getDistance() {
		return distance;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setDeltaN(double deltaN) {
		this.deltaN = deltaN;
	}

	public void setDeltaE(double deltaE) {
		this.deltaE = deltaE;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public void setNorth(double north) {
		this.north = north;
	}

	public void setEast(double east) {
		this.east = east;
	}

	public String getDescription() {
		return description;
	}


	public void setDeltaH(double deltaH) {
		this.deltaH = deltaH;
	}


	public int getIndex() {
		return index;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getDeltaN() {
		return deltaN;
	}

	public int getColor() {
		return color;
	}

	public String getLayer() {
		return layer;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getNote() {
		return note;
	}

	public double getDeltaE() {
		return deltaE;
	}

	public String getExtra() {
		// A null can reach this field through setExtra(null) or through Java deserialization of a
		// stream that lacks the field. The getter swaps it for an empty string and stores that, so
		// callers never receive null from here. The other String getters do no such check.
		if (extra == null)
			extra = "";
		return extra;
	}

	public long getId() {
		return id;
	}

	public double getSlope() {
		return slope;
	}

	public double getScale() {
		return scale;
	}

	public double getNorth() {
		return north;
	}

	public double getEast() {
		return east;
	}

	public double getRadius() {
		return radius;
	}

	public String getName() {
		return name;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setSlope(double slope) {
		this.slope = slope;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public double getHeight() {
		return height;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public int getStatus() {
		return status;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public double getGridScale() {
		return gridScale;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setGridScale(double gridScale) {
		this.gridScale = gridScale;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Accepts null without complaint; the null is only replaced on the next getExtra call.
	 */
	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setPointType(PointType pointType) {
		this.pointType = pointType;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
