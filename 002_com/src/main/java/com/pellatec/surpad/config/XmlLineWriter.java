/*
 * Writes XML through an XmlSerializer without namespaces, adding a newline text node after each
 * start tag, end tag or whole element so the output has one tag per line. Callers must nest
 * startTag and endTag calls as the serializer requires.
 */
package com.pellatec.surpad.config;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class XmlLineWriter {
	XmlSerializer serializer;
	private String newline = String.valueOf('\n');

	public XmlLineWriter(XmlSerializer s) {
		this.serializer = s;
	}

	public void writeElement(String uri, String content) throws IOException {
		serializer.startTag(null, uri);
		// Null content writes an empty element.
		if (content != null)
			serializer.text(content);
		serializer.endTag(null, uri);
		serializer.text(newline);
	}

	public void endTag(String uri) throws IOException {
		serializer.endTag(null, uri);
		serializer.text(newline);
	}

	public void startDocument(String enc) throws IOException {
		serializer.startDocument(enc, null);
		serializer.text(newline);
	}

	public void startTag(String uri) throws IOException {
		serializer.startTag(null, uri);
		serializer.text(newline);
	}
}
