/*
 * Writes one GPX trkseg, whose opening tag goes out at construction. Each point is held back as
 * lastPoint until the next addPoint or close writes it. Meanwhile callers can add elevation or
 * time to that point through getLastPoint.
 */
package app.export;

import java.io.IOException;

public class TrackSegment {

	String xml;
	GpxWriter writer;
	TrackPoint lastPoint;
	boolean hasExtensions;

	public TrackSegment(GpxWriter gpxWriter) throws IOException
	{
		this.writer = gpxWriter;
		this.lastPoint = null;
		this.xml = "";
		this.hasExtensions = false;

		this.writer.write("<trkseg>\n");
	}

	public TrackPoint getLastPoint() {
		return lastPoint;
	}

	public void close() throws IOException
	{
		if(this.hasExtensions)
		{
			this.xml += "</extensions>";
			this.hasExtensions = false;
		}else if(this.lastPoint != null)
		{
			// Writes the held-back point before the end tag so the final point is not lost.
			this.writer.write(this.lastPoint.toXml());
		}

		this.xml += "</trkseg>\n";
		this.writer.write(this.xml);
	}

	public void addPoint(double latitude, double longitude)throws IOException
	{
		if(!this.hasExtensions)
		{
			// the last saved point can now be written to the file
			if(this.lastPoint != null) this.writer.write(this.lastPoint.toXml());

			// create a new point
			this.lastPoint = new TrackPoint(latitude, longitude);
		}
	}
}
