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
	 * Height and position match within 0.0001 and the text exactly. The alignment fields are not
	 * compared.
	 */
	@Override
	public boolean isEqualTo(CadElement3 del)
	{
		if (this == del)
			return true;

		if (getType() != del.getType())
			return false;

		TextElement point = (TextElement)del;
		if (Math.abs(height - point.height) > 0.0001)
			return false;

		if (Math.abs(width - point.width) > 0.0001)
			return false;

		if (Math.abs(angle - point.angle) > 0.0001)
			return false;

		if (!text.equals(point.text))
			return false;

		return true;
	}
}
