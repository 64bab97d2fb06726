package com.pellatec.cad;

import java.io.Serializable;

/**
 * Pairs an element with a CadElement anchor; both fields start null.
 */
public class ElementRef implements Serializable {

	public CadElement2 entity = null;
	public CadElement anchor = null;
}
