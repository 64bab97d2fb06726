/*
 * Supplies extra text that GpxWriter.close writes, when a source is set, before the gpx end tag.
 */
package app.export;

public class TextSource {
	public String getText() {
		throw new NullPointerException();
	}
}
