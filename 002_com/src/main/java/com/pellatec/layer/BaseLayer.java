/*
 * Abstract base for file-backed layers, holding the name, source path and display settings that
 * LayerManager writes to its config file and reads back from it.
 */
package com.pellatec.layer;

import android.graphics.Color;

import com.pellatec.cad.DrawableLayer;
import com.pellatec.cad.three_dimensional.ItemSource;

public abstract class BaseLayer extends DrawableLayer implements ItemSource {
	public String name = "";
	public String pathFileName = "";
	boolean loaded = false;
	// Display Property
	public boolean display = true;
	public boolean layerSelect = true;
	public boolean displayLabel = true;
	public int labelIndex = 0;
	public int labelColor = Color.rgb(255, 102, 51);
	public int borderColor = Color.rgb(102, 255, 102);
	public int fillColor = Color.rgb(102, 204, 255);

	public BaseLayer() {

	}

	/**
	 * Subclasses return true once their file is loaded; LayerManager.addLayer rejects any layer
	 * whose load fails.
	 */
	public abstract boolean load();
}
