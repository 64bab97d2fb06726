/*
 * A text element made of a string, height, width, angle and two alignment codes.
 */
package com.pellatec.cad;

public class TextElement extends CadElement3
{
	public String text = "";
	public double height = 1.0;
	public double width = 0.0;
	public double angle = 0.0;
	public int horizontalAlignment = 0;
	public int verticalAlignment = 0;

	@Override
	public ElementType getType()
	{
		return ElementType.ELEMENT_TYPE_TEXT;
	}

	/**
	 * Two elements are equal when height, width and angle each differ by at most 0.0001 and the
	 * strings match exactly; the alignment codes are not compared.
	 */
	@Override
	public boolean isEqualTo(CadElement3 other)
	{
		if (this == other)
			return true;

		if (getType() != other.getType())
			return false;

		TextElement element = (TextElement)other;
		if (Math.abs(height - element.height) > 0.0001)
			return false;

		if (Math.abs(width - element.width) > 0.0001)
			return false;

		if (Math.abs(angle - element.angle) > 0.0001)
			return false;

		if (!text.equals(element.text))
			return false;

		return true;
	}
}
