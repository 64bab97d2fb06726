/*
 * Holds one length, 1.0 by default; equality means being the same instance.
 */
package com.pellatec.cad;

public class LengthElement extends CadElement3
{
	public double length = 1.0;

	@Override
	public ElementType getType()
	{
		return ElementType.ELEMENT_TYPE_LENGTH;
	}

	@Override
	public boolean isEqualTo(CadElement3 other)
	{
		return this == other;
	}
}
