package com.pellatec.cad;

/**
 * An integer value. isEqualTo is identity, so equal numbers still differ.
 */
public class NumberElement extends BaseElement
{
	public int value = 1;

	@Override
	public ElementType getType()
	{
		return ElementType.ELEMENT_TYPE_NUMBER;
	}

	@Override
	public boolean isEqualTo(BaseElement del)
	{
		return this == del;
	}
}
