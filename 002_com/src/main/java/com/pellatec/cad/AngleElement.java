/*
 * Holds one angle value as an element; equality means being the very same instance.
 */
package com.pellatec.cad;

public class AngleElement extends CadElement3
{
	public double angle = 0;

	@Override
	public ElementType getType()
	{
		return ElementType.ELEMENT_TYPE_ANGLE;
	}

	@Override
	public boolean isEqualTo(CadElement3 other)
	{
		return this == other;
	}
}
