/*
 * Buffers the opening trk tag and its name elements until the first segment starts. Points then go
 * through a TrackSegment that writes straight to the shared GpxWriter. close ends the open
 * segment, or writes the buffered header when no segment was started, and then writes the trk end
 * tag.
 */
package app.export;

import java.io.IOException;

public class Track {

	protected String xml;
	protected boolean hasExtensions;
	protected GpxWriter writer;
	protected TrackSegment segment;

	public Track(GpxWriter gpxWriter)
	{
		this.writer = gpxWriter;
		this.segment = null;
		this.xml = "<trk>\n";
		this.hasExtensions = false;
	}

	public void appendElement(String elementName, String elementValue)
	{
		this.xml += "<"+elementName+">"+escapeXml(elementValue)+"</"+elementName+">";
	}

	/**
	 * Ampersands are replaced first so the entities added afterwards are not escaped twice; a<b
	 * becomes a&lt;b. A null value comes back as null and ends up as the text null.
	 */
	private static String escapeXml(String value)
	{
		if(value == null) return value;
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	public TrackSegment getSegment() { return this.segment; }

	public void close() throws IOException
	{
		if(this.segment != null)
		{
			this.segment.close();
		}else if(!this.xml.equals(""))
		{
			if(this.hasExtensions)
			{
				this.xml += "</extensions>";
				this.hasExtensions = false;
			}

			if(this.segment == null) this.writer.write(this.xml);
		}

		this.writer.write("</trk>\n");
	}

	public void setName(String name)
	{
		this.appendElement("name",name);
	}

	public void startSegment() throws IOException
	{
		if(this.hasExtensions)
		{
			this.xml += "</extensions>";
			this.hasExtensions = false;
		}

		// The first call flushes the buffered header and empties xml; later calls close the
		// previous segment instead. Names must therefore be appended before the first call,
		// because close does not write xml once a segment exists.
		if(this.segment == null)
		{
			this.xml += "\n";
			this.writer.write(this.xml);
			this.xml = "";
		}else if(this.segment != null) this.segment.close();

		this.segment = new TrackSegment(this.writer);
	}
}
