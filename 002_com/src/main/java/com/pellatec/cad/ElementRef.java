package com.pellatec.cad;

import java.io.Serializable;

/**
 * Pairs a layer with the CadElement hit in it; both fields start null.
 */
public class ElementRef implements Serializable {

	public DrawableLayer layer = null;
	public CadElement element = null;
}
