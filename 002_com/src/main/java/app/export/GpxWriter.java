/*
 * Streams a GPX 1.1 document to a file. The constructor writes the XML declaration, the gpx root
 * and optional bounds metadata. startTrack hands out Track objects, which write their own markup
 * back through write. close writes the pending track or text and the end tag, then closes the
 * stream, so it must come last.
 */
package app.export;

import com.pellatec.base.StringFormatter;

import java.io.FileOutputStream;
import java.io.IOException;

public class GpxWriter {

	private Track track = null;
	private TextSource textSource = null;
	public boolean waypointsOnly;

	public FileOutputStream output ;

	public GpxWriter(String filename,String creator,boolean waypointsOnly, double minLat,
			double minLon, double maxLat,double maxLon) throws IOException
	{
		this.waypointsOnly = waypointsOnly;
		this.output = new FileOutputStream(filename);

		if(this.output == null) throw new IOException("Error while opening file");

		try
		{
		this.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
		this.write("<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" version=\"1.1\" creator=\""+creator+"\">\n");

		// Bounds are written only when both ranges are non-empty, so a single point with minLat
		// equal to maxLat gets no bounds element, though waypointsOnly still adds its description.
		if(minLat != maxLat && minLon != maxLon)
		{
			String meta = StringFormatter.format("<bounds minlat=\"%.11f\" minlon=\"%.11f\" maxlat=\"%.11f\" maxlon=\"%.11f\"/>\n",minLat,minLon,maxLat,maxLon);

			if(this.waypointsOnly) meta = "<metadata>\n"+meta+"<desc>gpsVP file only for waypoints</desc>\n</metadata>\n";
			else meta = "<metadata>\n" + meta + "</metadata>\n";
			this.write(meta);
		}else if(this.waypointsOnly)
		{
			this.write("<metadata>\n<desc>gpsVP file only for waypoints</desc>\n</metadata>\n");
		}
		}catch (IOException e)
		{
			this.output.close();
			throw e;
		}
	}

	public void startTrack() throws IOException
	{
		// Closing the previous track writes its pending markup and its end tag before the new
		// track starts.
		if(this.track != null) this.track.close();
		this.track = new Track(this);
	}

	Track getTrack()
	{
		return this.track;
	}

	public void close()
	{
		try
		{
			if(this.output != null)
			{
				try
				{
				if(this.textSource != null)
				{
					String txt = this.textSource.getText();
					if(txt.equals("")==false) this.write(txt);
				}else if(this.track != null) this.track.close();

				this.write("</gpx>\n"); // end tag
				}finally
				{
				this.output.close();
				}
			}
		}catch (IOException e)
		{
			// The IOException escapes unchecked, so close needs no throws clause; the finally
			// block has already closed the stream.
			throw GpxWriter.<RuntimeException>sneakyThrow(e);
		}
	}

	public void write(String str) throws IOException
	{
		try
		{
			this.output.write(str.getBytes("UTF-8"));
		}catch (IOException e)
		{
			// Any write failure is replaced by a new IOException with a fixed message, and the
			// original is not attached as its cause.
			throw new IOException("An error hanppened while writting data");
		}
	}

	@Override
	public void finalize()
	{
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Erasure makes this cast unchecked, so the original checked exception is thrown while the
		// call site sees T inferred as RuntimeException.
		throw (T) thrown;
	}
}
