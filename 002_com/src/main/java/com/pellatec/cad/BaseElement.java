package com.pellatec.cad;

/**
 * Base of entity parts. getType lets callers check the kind before casting.
 */
public abstract class BaseElement
{
	public abstract ElementType getType();

	public abstract boolean isEqualTo(BaseElement del);
}
