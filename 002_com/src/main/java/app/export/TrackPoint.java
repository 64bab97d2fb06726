/*
 * Builds the XML text of one GPX trkpt. The constructor writes latitude and longitude with eight
 * decimals, the append methods add child elements, and toXml closes the element and returns the
 * text.
 */
package app.export;

import com.pellatec.base.StringFormatter;

public class TrackPoint {

	protected String xml = "<trkpt lat=\"";
	protected boolean hasExtensions = false;

	public TrackPoint(double lat, double lon)
	{
		this.xml += StringFormatter.format("%.8f",lat);
		this.xml += "\" lon=\"";
		this.xml += StringFormatter.format("%.8f",lon);
		this.xml += "\">";
	}

	/**
	 * Values are inserted as given, so callers must pass text that is already valid inside XML.
	 */
	public void appendElement(String elementName, String elementValue)
	{
		this.xml += "<"+elementName+">"+elementValue+"</"+elementName+">";
	}

	public void appendElevation(double altitude)
	{
		// An altitude exactly equal to NULL_ALTITUDE is treated as absent, and no ele element is
		// written.
		if(TrackPoint.NULL_ALTITUDE != altitude)
		{
			this.appendElement("ele", StringFormatter.format("%.7f",altitude));
		}
	}

	public void appendTime(String time)
	{
		if(!"".equals(time))
		{
			this.appendElement("time", time);
		}
	}

	public String toXml()
	{
		if(this.hasExtensions) this.xml += "</extensions>";

		this.xml +="</trkpt>\n";

		return this.xml;
	}

	public static final double NULL_ALTITUDE=-777;
};
