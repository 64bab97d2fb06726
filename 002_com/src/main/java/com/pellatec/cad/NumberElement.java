/*
 * Holds one integer, 1 by default; equality means being the same instance.
 */
package com.pellatec.cad;

public class NumberElement extends CadElement3
{
	public int value = 1;

	@Override
	public ElementType getType()
	{
		return ElementType.ELEMENT_TYPE_NUMBER;
	}

	@Override
	public boolean isEqualTo(CadElement3 other)
	{
		return this == other;
	}
}
