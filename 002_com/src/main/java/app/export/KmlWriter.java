/*
 * Writes KML documents. open creates the file and writes the header along with a shared point
 * style. writeFeature turns each Feature into Placemark markup, and close writes the closing
 * Document and kml tags, then closes the streams. Each private helper appends one fixed fragment
 * to the same OutputStreamWriter, so the order of calls must give well-nested tags; for example, a
 * point style opens Point and coordinates, and writePointEnd later closes them. Lines and polygons
 * also get a folder of numbered vertex placemarks with span distances and turn angles.
 * writeHeader, writeFeature and close catch write errors instead of throwing them.
 */
package app.export;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.surpad.config.SystemConfig;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class KmlWriter {
	private OutputStream output;
	private OutputStreamWriter writer;
	protected ArrayList<Feature> features = new ArrayList();

	/**
	 * Opens a Folder, which must be matched by writeFolderEnd after the vertex placemarks.
	 */
	private boolean writeFolder(String name) throws IOException {
		String str = StringFormatter.format("<Folder>\r\n\t<name>%s</name>\r\n", name);
		writer.write(str);
		return true;
	}

	private boolean writeFolderEnd() throws IOException {
		String str = "</Folder>\r\n";
		writer.write(str);
		return true;
	}

	private boolean writeLineStringStart() throws IOException {
		String s1 = "	<LineString>\r\n";
		String s2 = "	<tessellate>0</tessellate>\r\n";
		String s3 = "	<altitudeMode>clampedToGround</altitudeMode>\r\n";// absolute
		// clampedToGround
		String s4 = "	<coordinates>\r\n";
		String str = StringFormatter.format("%s%s%s%s", s1, s2, s3, s4);
		writer.write(str);
		return true;
	}

	private boolean writeLineStringEnd() throws IOException {
		String str = StringFormatter.format("	</coordinates>\r\n	</LineString>\r\n");
		writer.write(str);
		return true;
	}

	private boolean writePolygonStart() throws IOException {
		String s1 = "	<Polygon>\r\n";
		String s2 = "	<tessellate>1</tessellate>\r\n";
		String s3 = "	<outerBoundaryIs>\r\n";
		String s4 = "	<LinearRing>\r\n";
		String s5 = "	<coordinates>\r\n";

		String str = StringFormatter.format("%s%s%s%s%s", s1, s2, s3, s4, s5);
		writer.write(str);
		return true;
	}

	private boolean writePolygonEnd() throws IOException {
		String str = StringFormatter.format("	</coordinates>\r\n	</LinearRing>\r\n	</outerBoundaryIs>\r\n	</Polygon>\r\n");
		writer.write(str);
		return true;
	}

	private boolean writePlacemarkStart() throws IOException {
		String str = StringFormatter.format("	<Placemark>\r\n");
		writer.write(str);
		return true;
	}

	private boolean writePlacemarkEnd() throws IOException {
		String str = StringFormatter.format("	</Placemark>\r\n");
		writer.write(str);
		return true;
	}

	/**
	 * Closes the coordinates and Point elements opened by writePointStyle or writeIconStyle.
	 */
	private boolean writePointEnd() throws IOException {
		String str = StringFormatter.format("	</coordinates>\r\n	</Point>\r\n");
		writer.write(str);
		return true;
	}

	/**
	 * Returns false instead of throwing when the closing tags cannot be written.
	 */
	private boolean writeDocumentEnd() {
		boolean result = false;
		String str = StringFormatter.format("</Document>\r\n</kml>\r\n");
		try {
			writer.write(str);
			result = true;
		} catch (IOException e) {

		}

		return result;
	}

	/**
	 * Writes the kml root, the Document with the given name, and khStyle, which every point
	 * placemark links to through writePointStyle. ShowLabel only sets the label scale: 0.7 shows
	 * names and 0.0 hides them. Any exception is swallowed and reported as a false result.
	 */
	public boolean writeHeader(String docName, boolean ShowLabel) {
		boolean result = false;
		try {
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">\r\n";

			xml += "<Document>\r\n";
			xml += "	<name>" + docName + "</name>\r\n";
			xml += "	<open>1</open>\r\n";
			writer.write(xml);

			String s1 = "	<Style id=\"khStyle\">\r\n";
			String s2 = "	<IconStyle>\r\n";
			String s3 = "	<scale>0.6</scale>\r\n";
			String s4 = "	<Icon><href>http://maps.google.com/mapfiles/kml/shapes/donut.png</href></Icon>\r\n";
			String s5 = "	</IconStyle>\r\n";
			String s6 = "	<LabelStyle>\r\n";
			String s7;
			if (ShowLabel)
				s7 = "	<scale>0.7</scale>\r\n";
			else
				s7 = "	<scale>0.0</scale>\r\n";
			String s8 = "	</LabelStyle>\r\n";
			String s9 = "	</Style>\r\n";
			xml = StringFormatter.format("%s%s%s%s%s%s%s%s%s", s1, s2, s3, s4, s5, s6, s7, s8, s9);
			writer.write(xml);
			result = true;
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Closes the streams when the object is collected, but does not write the closing tags, so
	 * close is still needed for a complete document.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		closeQuietly();
	}

	private boolean writeName(String name) throws IOException {
		String str = StringFormatter.format("	<name>%s</name>\r\n", name);
		writer.write(str);
		return true;
	}

	/**
	 * The colour is written as ff followed by at least six hex digits, so 0x00ff00 becomes
	 * ff00ff00.
	 */
	private boolean writeLineStyle(int color, int width) throws IOException {
		String s1 = "	<Style>\r\n";
		String s2 = "	<LineStyle>\r\n";
		String s3 = "	<color>ff";
		String s4 = "</color>\r\n";
		String s5 = "	<width>";
		String s6 = "</width>\r\n";
		String s7 = "	</LineStyle>\r\n";
		String s8 = "	</Style>\r\n";
		String str = StringFormatter.format("%s%s%s%06x%s%s%d%s%s%s", s1, s2, s3, color, s4, s5, width, s6, s7, s8);
		writer.write(str);
		return true;
	}

	private boolean writeIconStyle(String name) throws IOException {
		String s1 = "	<Style>";
		String s2 = "	<IconStyle>\r\n";
		String s3 = "	<scale>0.6</scale>\r\n";
		String s4 = "	<color>fff0ff0f</color>\r\n";// ARGB
		String s5 = "	<Icon><href>%s</href></Icon>\r\n";
		String s6 = "	</IconStyle>";
		String s7 = "	<LabelStyle>\r\n";
		String s8 = "	<scale>0.0</scale>\r\n";
		String s9 = "	</LabelStyle>\r\n";
		String s10 = "	</Style>\r\n";
		String s11 = "	<Point>\r\n";
		String s12 = "	<coordinates>\r\n";

		String str = StringFormatter.format(s1 + s2 + s3 + s4 + s5 + s6 + s7 + s8 + s9 + s10 + s11 + s12, name);
		writer.write(str);
		return true;
	}

	/**
	 * A fillColor of 0 adds fill 0, so the polygon is drawn as an outline only. writeFeature
	 * always passes 0 here and uses the feature's width value as the outline colour.
	 */
	private boolean writePolyStyle(int fillColor, int lineColor) throws IOException {
		String s1 = "	<Style>\r\n";
		String s2 = "	<PolyStyle>\r\n";
		String s3 = "	<color>ff";
		String s4 = "</color>\r\n";
		String s5 = "	<colorMode>random</colorMode>";// random
		String str = StringFormatter.format("%s%s%s%06x%s%s", s1, s2, s3, fillColor, s4, s5);
		if (0 == fillColor) {
			str = StringFormatter.format("%s%s", str, "<fill>0</fill>");
		}
		String s6 = "	</PolyStyle>\r\n";
		String s7 = "	<LineStyle>\r\n";
		String s8 = "	<color>ff";
		String s9 = "</color>\r\n";
		String s10 = "	<width>2</width>\r\n";
		String s11 = "	</LineStyle>\r\n";
		String s12 = "	</Style>\r\n";

		str = StringFormatter.format("%s%s%s%s%06x%s%s%s%s", str, s6, s7, s8, lineColor, s9, s10, s11, s12);
		writer.write(str);
		return true;
	}

	/**
	 * Links the shared khStyle, overrides its icon colour, then opens Point and coordinates,
	 * leaving one writeCoordinate and writePointEnd to follow.
	 */
	private boolean writePointStyle(int color) throws IOException {
		String s1 = "	<styleUrl>#khStyle</styleUrl>\r\n";
		String s2 = "	<Style>\r\n";
		String s3 = "	<IconStyle>\r\n";
		String s4 = "	<color>ff";
		String s5 = "</color>\r\n";
		String s6 = "	</IconStyle>\r\n";
		String s7 = "	</Style>\r\n";
		String s8 = "	<Point>\r\n";
		String s9 = "	<coordinates>\r\n";
		String str = StringFormatter.format("%s%s%s%s%06x%s%s%s%s%s", s1, s2, s3, s4, color, s5, s6, s7, s8, s9);
		writer.write(str);

		return true;
	}

	/**
	 * Callers pass longitude as x and latitude as y, the order KML coordinates use; both get ten
	 * decimals and altitude gets four.
	 */
	private boolean writeCoordinate(double x, double y, double z) throws IOException {

		String s1 = "	%.10f,%.10f,%.4f\r\n";
		String str = StringFormatter.format(s1, x, y, z);
		writer.write(str);
		

		return true;
	}

	/**
	 * An empty description writes nothing; a null one would throw NullPointerException from
	 * isEmpty.
	 */
	private boolean writeDescription(String information) throws IOException {
		if (information.isEmpty()) {
			return true;
		}
		String str = StringFormatter.format("	<description>%s</description>\r\n", information);
		writer.write(str);
		return true;
	}

	/**
	 * Closes any earlier file first. The document name is the part of the file name between the
	 * last backslash and the last dot, so dir\route.kml gives route. The name must contain a dot
	 * or substring throws, and a path with forward slashes keeps its directories in the name. The
	 * header result is ignored.
	 */
	public boolean open(String filenName, boolean ShowLabel) throws IOException {
		if(writer != null){
			writer.close();
		}

		if(output != null){
			output.close();
		}

		output = new FileOutputStream(filenName);
		writer = new OutputStreamWriter(output);
		String name = filenName.substring(0, filenName.lastIndexOf('.'));
		name = name.substring(name.lastIndexOf('\\') + 1);
		writeHeader(name, ShowLabel);

		return true;
	}

	/**
	 * The writer is closed before output so that its buffered characters are flushed into the
	 * stream first. A null stream or a failure is ignored.
	 */
	private void closeQuietly() {
		try {

			writer.close();
			output.close();
		} catch (Exception e) {

		}
	}

	/**
	 * A null feature writes nothing. An IOException part way through closes both streams and
	 * leaves the document unfinished.
	 */
	public void writeFeature(Feature feature) {
		if(feature == null)
			return;

		AngleFormatter angleFormater = SystemConfig.getInstance().getAngleFormat();;
		try {

			double distance = 0;
			// pre holds the previous vertex while vertex folders are written. Its initial value is
			// never read, because vertex 1 gets no description.
			BLHCoord pre = new BLHCoord();
			switch (feature.type) {
			case Feature.POINT:
				// Each coordinate becomes its own placemark, and all of them share the feature's
				// name, description and colour.
				int size = feature.getCoords().size();
				for (int i = 0; i < size; i++) {
					BLHCoord blh = feature.getCoords().get(i);
					writePlacemarkStart();
					writeName(feature.getName());
					writeDescription(feature.getDescription());
					writePointStyle(feature.getWidth());
					writeCoordinate(blh.getDLongitude(), blh.getDLatitude(), blh.getDAltitude());
					writePointEnd();
					writePlacemarkEnd();
				}
				break;

			case Feature.LINESTRING:
				writePlacemarkStart();
				writeName(feature.getName());
				String lineDes = feature.getDescription();
				// Exactly two coordinates form a single span, so their geodetic distance is added
				// to the line description and no vertex folder is written.
				if (feature.getCoords().size() == 2) {
					lineDes = StringFormatter.format("%s\r\n	档距:%.4fm", feature.getDescription(), GeoUtils.geodeticDistance(
							feature.getCoords().get(0), feature.getCoords().get(1), false));
				}
				writeDescription(lineDes);
				writeLineStyle(feature.getWidth(), 2);
				writeLineStringStart();
				for (int j = 0; j < feature.getCoords().size(); j++) {
					BLHCoord blh = feature.getCoords().get(j);
					writeCoordinate(blh.getDLongitude(), blh.getDLatitude(), blh.getDAltitude());
				}
				writeLineStringEnd();
				writePlacemarkEnd();

				// More than two coordinates get a folder of vertex placemarks numbered from 1. For
				// three vertices, vertex 1 has no description. Vertex 2 gets span 1-2, the running
				// total and the turn angle 1->2->3. Vertex 3 gets span 2-3 and the total, but no
				// angle.
				if (feature.getCoords().size() > 2) {
					writeFolder(feature.getName() + "节点");
					double dis = 0;
					for (int i = 0; i < feature.getCoords().size(); i++) {

						BLHCoord blh = feature.getCoords().get(i);
						writePlacemarkStart();
						writeName(StringFormatter.format("%d", i + 1));
						if (0 != i) {
							distance = GeoUtils.geodeticDistance(pre, blh, false);
							dis += distance;
							String des = StringFormatter.format("序号:%d<br /> \r\n	档距:%.4fm(%d-%d)<br /> \r\n	里程:%.4fm", i + 1,
									distance, i, i + 1, dis);
							if (i < feature.getCoords().size() - 1) {
								des = StringFormatter.format("%s<br /> \r\n	转角:%s(%d->%d->%d)", des, angleFormater.format(
										turnAngle(pre, blh, feature.getCoords().get(i + 1))), i, i + 1, i + 2);
							}
							writeDescription(des);
						}
						writePointStyle(feature.getWidth());
						writeCoordinate(blh.getDLongitude(), blh.getDLatitude(), blh.getDAltitude());
						writePointEnd();

						writePlacemarkEnd();
						pre = blh;
					}
					writeFolderEnd();
				}
				break;

			case Feature.POLYGON:
				writePlacemarkStart();
				writeName(feature.getName());
				writeDescription(feature.getDescription());
				writePolyStyle(0, feature.getWidth());
				writePolygonStart();
				for (int k = 0; k < feature.getCoords().size(); k++) {
					BLHCoord blh = feature.getCoords().get(k);
					writeCoordinate(blh.getDLongitude(), blh.getDLatitude(), blh.getDAltitude());
				}
				// A ring of three or more vertices is closed by repeating the first coordinate,
				// since a KML linear ring ends where it starts.
				if (feature.getCoords().size() > 2) {
					BLHCoord blh = feature.getCoords().get(0);
					writeCoordinate(blh.getDLongitude(), blh.getDLatitude(), blh.getDAltitude());

				}
				writePolygonEnd();
				writePlacemarkEnd();

				// Unlike lines, polygons always get the vertex folder, even with no coordinates,
				// which gives an empty folder.
				writeFolder(feature.getName() + "节点");
				int i = 0;
				double dis = 0;
				while (i < feature.getCoords().size()) {
					BLHCoord blh = feature.getCoords().get(i);
					writePlacemarkStart();
					writeName(StringFormatter.format("%d", i + 1));
					if (0 != i) {
						distance = GeoUtils.geodeticDistance(pre, blh, false);
						dis += distance;
						String des = StringFormatter.format("序号:%d<br /> \r\n	档距:%.4fm(%d-%d)<br /> \r\n	里程:%.4fm", i + 1,
								distance, i, i + 1, dis);
						if (i < feature.getCoords().size() - 1) {
							// distance is reused here to hold the turn angle.
							distance = turnAngle(pre, blh, feature.getCoords().get(i + 1));
							des = StringFormatter.format("%s<br /> \r\n	转角:%s(%d->%d->%d)", des, angleFormater.format(distance), i,
									i + 1, i + 2);
						} else {
							des = StringFormatter.format("%s<br /> \r\n	转角:%s(%d->%d->%d)", des, angleFormater.format(
									turnAngle(pre, blh, feature.getCoords().get(0))), i, i + 1, 1);
						}
						writeDescription(des);
					}
					writePointStyle(feature.getWidth());
					writeCoordinate(blh.getDLongitude(), blh.getDLatitude(), blh.getDAltitude());
					writePointEnd();

					writePlacemarkEnd();

					i++;
					pre = blh;
				}
				writeFolderEnd();
				break;

			case Feature.CAMERA:
				// A camera with no coordinates writes nothing. Otherwise only the first coordinate
				// is used, with a camera icon instead of the shared style.
				if (feature.getCoords().size() < 1)
					return;
				BLHCoord blh = feature.getCoords().get(0);
				writePlacemarkStart();
				writeName(feature.getName());
				writeDescription(feature.getDescription());

				String str = "http://maps.google.com/mapfiles/kml/shapes/camera.png";
				writeIconStyle(str);
				writeCoordinate(blh.getDLongitude(), blh.getDLatitude(), blh.getDAltitude());
				writePointEnd();
				writePlacemarkEnd();
				break;

			// Any other type writes nothing.
			default:
				break;
			}
		} catch (IOException e) {
			closeQuietly();
		}

	}

	/**
	 * Writes the closing tags, then closes the writer before the stream; errors are swallowed. The
	 * method is package-private, so only classes in app.export can finish a document.
	 */
	void close() {
		writeDocumentEnd();
		try {

			writer.close();
			output.close();
		} catch (IOException e) {

		}
	}

	/**
	 * Treats longitude and latitude as plane x and y and takes the direction of each leg in
	 * degrees. It returns the change from the first leg to the second, between -180 and 180,
	 * positive for a counterclockwise turn. Example: pre at (0,0), mid at longitude 1, and next at
	 * longitude 1, latitude 1 give leg angles 0 and 90. The 0 becomes 360, and 90 - 360 = -270
	 * wraps to 90.
	 */
	double turnAngle(BLHCoord pre, BLHCoord mid, BLHCoord next) {
		double angle1, angle2, angle3;
		angle1 = Math.atan2((mid.getDLatitude() - pre.getDLatitude()), (mid.getDLongitude() - pre.getDLongitude()));
		angle2 = Math.atan2((next.getDLatitude() - mid.getDLatitude()), (next.getDLongitude() - mid.getDLongitude()));
		angle1 = angle1 * 180.0 / Math.PI;
		// Shifts atan2's range of -180 to 180 onto 0 to 360, with 0 itself becoming 360.
		if (angle1 < 1e-9) {
			angle1 += 360.0;
		}
		angle2 = angle2 * 180.0 / Math.PI;
		if (angle2 < 1e-9) {
			angle2 += 360.0;
		}
		angle3 = angle2 - angle1;

		// The difference of two such angles lies between -360 and 360, so one wrap brings it into
		// -180 to 180.
		if (angle3 < -180.0)
			angle3 += 360;
		if (angle3 > 180.0)
			angle3 -= 360;
		return angle3;
	}

	/**
	 * A non-static inner class, so instances are created through a KmlWriter, as writer.new
	 * Feature(). type selects one of the four constants, width is written as a colour in the
	 * styles, and getCoords returns the list itself for callers to fill.
	 */
	public class Feature {
		public static final int POINT = 0;
		public static final int LINESTRING = 1;
		public static final int POLYGON = 2;
		public static final int CAMERA = 3;

		private int width;
		private ArrayList<BLHCoord> coords = new ArrayList<BLHCoord>();
		private String description = "";
		private String name = "";
		private int type;

		public int getWidth() {
			return width;
		}

		public String getDescription() {
			return description;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public ArrayList<BLHCoord> getCoords() {
			return coords;
		}
	}

}
