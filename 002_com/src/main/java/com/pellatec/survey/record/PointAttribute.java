/*
 * Mutable key/value attribute with a weight and a scale, defaulting to empty strings and zero.
 */
package com.pellatec.survey.record;

public class PointAttribute {
	public String key;
	public String value;
	public double weight;
	public double scale;	
	public PointAttribute(){
		key = "";
		value = "";
		weight = 0.0;
		scale = 0.0;
	}
}
