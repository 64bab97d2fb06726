/*
 * A Point3D with a text label; its type remains ELEMENT_TYPE_POINT.
 */
package com.pellatec.cad;

public class LabeledPoint extends Point3D
{
	public String label = "";
}
