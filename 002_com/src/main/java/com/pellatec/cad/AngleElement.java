package com.pellatec.cad;

/**
 * An angle in degrees. isEqualTo is identity only, so equal angles still differ.
 */
public class AngleElement extends BaseElement
{
	public double angle = 0;

	@Override
	public ElementType getType()
	{
		return ElementType.ELEMENT_TYPE_ANGLE;
	}

	@Override
	public boolean isEqualTo(BaseElement del)
	{
		return this == del;
	}
}
