/*
 * Keeps one shared, ordered list of circle generators, each built around a surveyed center point,
 * plus a tower length and width, and stores both per project. loadLibrary rebuilds the list from a
 * comma-separated text file in the data directory and then reads the tower sizes from an XML file
 * in the config directory. saveLibrary writes the XML first and then rewrites the text file, and
 * callers edit the list in between by index or by matching centers.
 */
package com.pellatec.survey.electric;

import android.util.Xml;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.cad.CadPoint;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.config.XmlLineWriter;
import com.pellatec.surpad.config.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ElectricLineManager {

	private static ElectricLineManager instance = null;
	private ArrayList<CirclePointGenerator> lines = new ArrayList<CirclePointGenerator>();
	private double towerLength = 50;
	private double towerWidth = 0;

	public static ElectricLineManager getInstance() {
		if (instance == null) {
			instance = new ElectricLineManager();
		}
		return instance;
	}

	/**
	 * Tracks the element path as a dot-joined string. A start tag appends .name (the root HEAD has
	 * no dot), a text event tests the path without the current tag, i.e. its parent, and an end
	 * tag strips .name again. Returns false only when the file is missing or cannot be opened;
	 * parse errors are printed and still give true.
	 */
	private boolean loadTowerConfig() {
		String cfgFileName = ProjectManager.getInstance().getProjectConfigDir()
				+ "/TowerLibrary.cfg";
		File cfgFile = new File(cfgFileName);
		if (cfgFile.exists() == false) {
			return false;
		}
		XmlPullParser parser = Xml.newPullParser();
		FileInputStream iStream = null;
		try {
			iStream = new FileInputStream(cfgFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (iStream == null) {
			return false;
		}
		try {
			parser.setInput(iStream, "UTF-8");
			int eventType = parser.getEventType();
			String name = parser.getName();
			String xpath = "";
			String suffix = "";
			String text = "";

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equals("HEAD")) {
						suffix = name;
					} else {
						suffix = "." + name;
					}
					xpath += suffix;
					break;
				case XmlPullParser.TEXT:
					text = parser.getText();
					String tempXPath = xpath;
					// Example: inside Length the path is HEAD.TowerLibraryConfig.Option.Length and
					// the suffix is .Length, so the parent tested below is
					// HEAD.TowerLibraryConfig.Option. replace drops every occurrence of the
					// suffix, not only the last one.
					tempXPath = tempXPath.replace(suffix, "");
					if (tempXPath.equals("HEAD.TowerLibraryConfig")) {
						if (name.equals("Ver")) {
							if (text.equals("1.0.1.1")) {
								lines.clear();
							}
						}
					} else if (tempXPath.equals("HEAD.TowerLibraryConfig.Option")) {
						if (name.equals("Length")) {
							this.towerLength = GeoUtils.parseDoubleSafe(text);
						} else if (name.equals("Width")) {
							this.towerWidth = GeoUtils.parseDoubleSafe(text);
						}
					}
					xpath = tempXPath + suffix;
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (!name.equals("HEAD")) {
						name = "." + name;
					}
					// The tag leaves the path only when the last text seen was non-empty and not a
					// lone newline.
					if (text == null || text.equals("") || text.equals("\n")) {
						;
					} else {
						xpath = xpath.replace(name, "");
					}
					// Blanking name means text after a closing tag never matches Length or Width,
					// because only the next start tag sets name again.
					suffix = "";
					name = "";
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			iStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Deletes any old copy, creates the parent directories, then writes Ver and an Option element
	 * with Length and Width as Java double strings, e.g. 50.0. IO errors are swallowed and true is
	 * still returned; the toast with the path appears only after a full write.
	 */
	private boolean saveTowerConfig() {
		String cfgFileName = ProjectManager.getInstance().getProjectConfigDir()
				+ "/TowerLibrary.cfg";
		File cfgFile = new File(cfgFileName);
		if (cfgFile.exists()) {
			cfgFile.delete();
		}
		File cfgDir = cfgFile.getParentFile();
		cfgDir.mkdirs();

		FileWriter fw = null;
		try {
			cfgFile.createNewFile();
			XmlSerializer serializer = Xml.newSerializer();
			XmlLineWriter writer = new XmlLineWriter(serializer);
			fw = new FileWriter(cfgFile);
			serializer.setOutput(fw);
			writer.startDocument("UTF-8");
			writer.startTag("HEAD");
			writer.startTag("TowerLibraryConfig");
			writer.writeElement("Ver", "1.0.2.1");
			writer.startTag("Option");
			writer.writeElement("Length", this.towerLength + "");
			writer.writeElement("Width", this.towerWidth + "");
			writer.endTag("Option");
			writer.endTag("TowerLibraryConfig");
			writer.endTag("HEAD");
			serializer.endDocument();
			serializer.flush();
			fw.close();
			AppUtils.showToast(cfgFile.getPath());
		} catch (IOException e) {
		} finally {
			FileUtils.closeQuietly(fw);
		}
		return true;
	}

	/**
	 * Scans from the end for the last point whose center matches any existing line, then appends a
	 * new generator for each point after it. Example: with lines centered on A and B and points A,
	 * B, C, D, the match is at index 1 and C and D are appended; an empty list appends nothing.
	 */
	public void appendLinesAfterMatch(ArrayList<CadPoint> points) {
		int startIndex = points.size() - 1;
		boolean success = false;
		for (startIndex = points.size() - 1; startIndex >= 0; startIndex--) {
			CadPoint p = points.get(startIndex);
			for (int i = 0; i < lines.size(); i++) {
				if (lines.get(i).isSameCenter(p)) {
					success = true;
					break;
				}
			}
			if (success) {
				// Breaking here skips the loop decrement, so startIndex keeps the matched index.
				break;
			}
		}
		// without a match startIndex is -1 and every point is appended
		for (int i = startIndex + 1; i < points.size(); i++) {
			CadPoint p = points.get(i);
			CirclePointGenerator circle = new CirclePointGenerator(p);
			lines.add(circle);
		}
	}

	public void clearLines() {
		this.lines.clear();
	}

	public double getTowerLength() {
		return towerLength;
	}

	public double getTowerWidth() {
		return towerWidth;
	}

	/**
	 * Clears the list before checking the file, so a missing file leaves no lines, returns false
	 * and keeps the tower sizes. Records are split on CRLF, and those with fewer than five comma
	 * fields are skipped. The tower config is read only when the whole file was read without an IO
	 * error.
	 */
	public boolean loadLibrary() {
		String libfile = ProjectManager.getInstance().getDataDir()
				+ "/ElectricLineLibrary.SL.TWD";
		this.lines.clear();

		File file = new File(libfile);
		if (file.exists() == false) {
			return false;
		}
		FileInputStream iStream = null;
		try {
			iStream = new FileInputStream(libfile);
			byte[] buffer = new byte[1024];
			int count = 0;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			while ((count = iStream.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			iStream.close();
			bytes.close();
			String content = new String(bytes.toByteArray());
			String[] tmpLines = content.split("\r\n");
			for (int i = 0; i < tmpLines.length; i++) {
				String[] items = tmpLines[i].split(",");
				if (items == null || items.length < 5) {
					continue;
				}
				CadPoint p = new CadPoint();
				p.name = items[0];
				p.north = GeoUtils.parseDoubleSafe(items[1]);
				p.east = GeoUtils.parseDoubleSafe(items[2]);
				p.elevation = GeoUtils.parseDoubleSafe(items[3]);
				p.label = items[4];
				CirclePointGenerator circle = new CirclePointGenerator(p);

				// A saveLibrary record has 5 center fields, 5 circle fields, 8 point slots of 5
				// fields each and a final flag, 51 fields in all, because split drops the empty
				// text after the trailing comma. Shorter records keep only the center.
				if (items.length >= 51) {
					double bearingOrigin = GeoUtils.parseDoubleSafe(items[5]);
					double radius = GeoUtils.parseDoubleSafe(items[6]);
					double azimuterOffset = GeoUtils.parseDoubleSafe(items[7]);
					double arcLength = GeoUtils.parseDoubleSafe(items[8]);
					int direction = GeoUtils.parseIntSafe(items[50]);
					circle.generateFromCenter(bearingOrigin, radius,
							azimuterOffset, arcLength, direction == 1);
				}
				this.lines.add(circle);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			FileUtils.closeQuietly(iStream);
		}
		this.loadTowerConfig();
		return true;
	}

	public int getLineCount() {
		return this.lines.size();
	}

	public CirclePointGenerator getLine(int index) {
		return this.lines.get(index);
	}

	/**
	 * Out-of-range indices are ignored; otherwise the slot gets a new generator built from the
	 * center alone.
	 */
	public void setLine(int index, CadPoint center) {
		CirclePointGenerator circle = new CirclePointGenerator(center);
		if (index >= 0 && index < this.lines.size()) {
			this.lines.set(index, circle);
		}
	}

	public void removeLine(int index) {
		this.lines.remove(index);
	}

	public void setTowerWidth(double width) {
		this.towerWidth = width;
	}

	/**
	 * Positions outside 0 to size-1 append instead of throwing; with three lines, -1, 3 and 9 all
	 * append.
	 */
	public void insertLine(int position, CadPoint center) {
		CirclePointGenerator circle = new CirclePointGenerator(center);
		if (position < 0 || position >= this.lines.size()) {
			this.lines.add(circle);
		} else {
			this.lines.add(position, circle);
		}
	}

	public void resetLine(int index) {
		CirclePointGenerator circle = this.lines.get(index);
		circle.clear();
	}

	/**
	 * Only the first line with a matching center is replaced; when none matches, the list is
	 * unchanged.
	 */
	public void replaceLine(CirclePointGenerator line) {
		for (int i = 0; i < this.lines.size(); i++) {
			CirclePointGenerator c = this.lines.get(i);
			if (c.isSameCenter(line.getCenter())) {
				this.lines.set(i, line);
				break;
			}
		}
	}

	public void setTowerLength(double length) {
		this.towerLength = length;
	}

	/**
	 * Writes the tower config first, then one CRLF-terminated record per line: center, bearing
	 * origin, radius, offset, direction, a 1/0 ready flag, eight point slots and a 1/0 closed
	 * flag. IO errors are printed and the toast is skipped.
	 */
	public void saveLibrary() {
		String libfile = ProjectManager.getInstance().getDataDir()
				+ "/ElectricLineLibrary.SL.TWD";
		this.saveTowerConfig();

		File file = new File(libfile);
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(libfile);
			for (int i = 0; i < this.lines.size(); i++) {
				CirclePointGenerator circle = this.lines.get(i);
				CadPoint center = circle.getCenter();
				String text = StringFormatter.format("%s,%.4f,%.4f,%.4f,%s,",
						center.name, center.north, center.east,
						center.elevation, center.label);
				text += StringFormatter.format("%.4f,%.4f,%.4f,%.4f,%d,",
						circle.getBearingOrigin(), circle.getRadius(),
						circle.getOffset(), circle.getDirection(),
						circle.isReady() ? 1 : 0);
				// Eight slots are always written, so each record has the same layout. Empty slots
				// carry a blank name and label with zero coordinates, and points past the eighth
				// are not stored.
				for (int p = 0; p < 8; p++) {
					if (p < circle.getPointCount()) {
						CadPoint tp = circle.getPoint(p);
						text += StringFormatter.format("%s,%.4f,%.4f,%.4f,%s,",
								tp.name, tp.north, tp.east, tp.elevation,
								tp.label);
					} else {
						text += StringFormatter.format(",0.00,0.00,0.00,,");
					}
				}

				text += StringFormatter.format("%d,\r\n",
						circle.isClosed() ? 1 : 0);
				stream.write(text.getBytes());
			}
			stream.close();
			AppUtils.showToast(file.getPath());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(stream);
		}
	}
}
