/*
 * Base for value elements: subclasses report an ElementType and define their own equality test.
 */
package com.pellatec.cad;

public abstract class CadElement3
{
	public abstract ElementType getType();

	public abstract boolean isEqualTo(CadElement3 del);
}
