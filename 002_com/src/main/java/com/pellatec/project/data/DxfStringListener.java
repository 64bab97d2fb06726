/*
 * Forwards each string value that the DXF writer reports to the TextFileWriter, tagged with the
 * layer name fixed at construction, so every string this listener receives lands on one layer.
 */
package com.pellatec.project.data;

import com.pellatec.base.TextFileWriter;
import com.map.dxflib.DxfWriterListener;
import com.map.dxflib.TextValue;

class DxfStringListener extends DxfWriterListener {
	final CadDrawing owner;
	final TextFileWriter callback;
	final String layer;

	DxfStringListener(CadDrawing owner, TextFileWriter callback, String layer) {
		this.owner = owner;
		this.callback = callback;
		this.layer = layer;
	}

	@Override
	public void writerString(TextValue ts) {
		// Only the first getLength() elements of the value buffer form the text, so any buffer
		// content past that length is not written.
		String text = new String(ts.getValue(), 0, ts.getLength());
		callback.write(text, layer);
	}
}
