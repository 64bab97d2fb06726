package com.pellatec.cad;

import java.io.Serializable;

/**
 * Pairs an element with a CadElement anchor; both fields start null.
 */
public class ElementRef implements Serializable {

	public DrawableLayer layer = null;
	public CadElement anchor = null;
}
