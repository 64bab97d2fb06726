/*
 * Base for the per-type managers of file format templates, each with its own instance list plus
 * one static list shared by all of them. create maps a data format type to a subclass singleton.
 * The shared list holds the custom and imported templates of every type. Lookups and counts walk
 * the instance list first and the shared one after, and getFormat hides shared entries of another
 * type. Changes made through add, update and removeCustom reach disk only when save writes the
 * custom entries to FormatConfig.ded in the storage config directory, and loadXml reads that
 * format back through add.
 */
package com.pellatec.project.format;

import android.util.Xml;

import com.pellatec.base.AppUtils;
import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.UnitType;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class FormatManager {
	/**
	 * The encoding that a file's first two bytes name: FF FE UTF-16LE, FE FF UTF-16BE, EF BB UTF-8;
	 * anything else keeps the given one.
	 */
	protected static String encodingOf(byte b0, byte b1, String encoding) {
		if ((b0 & 0xFF) == 0xFF && (b1 & 0xFF) == 0xFE) return "UTF-16LE";
		if ((b0 & 0xFF) == 0xFE && (b1 & 0xFF) == 0xFF) return "UTF-16BE";
		if ((b0 & 0xFF) == 0xEF && (b1 & 0xFF) == 0xBB) return "UTF-8";
		return encoding;
	}

	/**
	 * A line of size bytes in that encoding. A UTF-16 line split on a single newline byte is
	 * misaligned by one byte, which is left out; a leading byte-order mark is not part of the line.
	 */
	protected static String decodeLine(byte[] buffer, int size, String encoding) throws UnsupportedEncodingException {
		int start = 0;
		// Example: size 7 in UTF-16LE with a zero first byte starts at byte 1 and decodes 6 bytes;
		// in UTF-16BE the last byte is dropped instead, decoding bytes 0 to 5.
		if (encoding.startsWith("UTF-16") && size % 2 != 0) {
			if (buffer[0] == 0 && encoding.equals("UTF-16LE")) start = 1;
			else size--;
		}
		String line = new String(Arrays.copyOfRange(buffer, start, size), encoding);
		return line.startsWith("\uFEFF") ? line.substring(1) : line;
	}

	/**
	 * Static, so every manager sees the same entries. Each entry keeps its own dataFormatType, and
	 * a code at or above the custom code marks it as custom.
	 */
	protected static ArrayList<FormatTemplate> sharedFormats = new ArrayList<FormatTemplate>();//内置+外部导入
	protected ArrayList<FormatTemplate> formats = new ArrayList<FormatTemplate>();//内置，内置的直接从Field中取，不存储
	protected UnitType unitType = UnitType.UNIT_TYPE_METER;

	/**
	 * Returns a singleton per type, so all callers for the same type share one manager and its
	 * state. The import manager also serves any type without its own case, including
	 * DataFormatType_NULL.
	 */
	public static FormatManager create(DataFormatType dataFormatType) {
		FormatManager formatManager = null;
		switch (dataFormatType) {
			case DataFormatType_SurveyExport:
				formatManager = SurveyExportFormatManager.getInstance();
				break;
			case DataFormatType_SurveyImport:
				formatManager = FormatImporter.getInstance();
				break;
			case DataFormatType_LineData:
				formatManager = LineDataFormat.getInstance();
				break;
			case DataFormatType_PointData:
				formatManager = PointDataFormat.getInstance();
				break;
			default:
				formatManager = FormatImporter.getInstance();
				break;
		}

		return formatManager;
	}

	public abstract DataFormatType getDataFormatType();

	/**
	 * The manager's own formats are searched before the shared list, and the first code match is
	 * returned, or null. Unlike getFormat, shared entries of another data type are not filtered
	 * out here.
	 */
	public FormatTemplate findById(int id) {
		for (int i = 0; i < formats.size(); ++i) {
			if (formats.get(i).formatCode == id)
				return formats.get(i);
		}

		for (int i = 0; i < sharedFormats.size(); ++i) {
			if (sharedFormats.get(i).formatCode == id)
				return sharedFormats.get(i);
		}
		return null;
	}

	/**
	 * Positions 0 to count()-1 are valid for getFormat; the total includes shared entries of every
	 * data type.
	 */
	public int count() {
		return formats.size() + sharedFormats.size();
	}

	/**
	 * The config file is read only while the shared list is empty, so it loads once per process
	 * unless every shared entry has been removed.
	 */
	protected void loadIfEmpty() {
		if (FormatManager.sharedFormats.size() > 0)
			return;
		loadXml(ProjectManager.getInstance().getStorageConfigDir() + "/FormatConfig.ded");
	}

	protected void save() {
		writeXml(ProjectManager.getInstance().getStorageConfigDir() + "/FormatConfig.ded");
	}

	/**
	 * Only custom codes can be removed. The first shared entry with the code is dropped and true
	 * is returned, or false if none matches; nothing is saved here.
	 */
	public boolean removeCustom(int id) {
		if (id < FormatType.FormatType_CUSTOM.getCode())
			return false;
		for (int i = 0; i < sharedFormats.size(); ++i) {
			if (sharedFormats.get(i).formatCode == id) {
				sharedFormats.remove(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * The whole file is rebuilt from the shared list, writing only custom entries. A space
	 * separator is stored as the word Space and the extension gets a leading dot; loadXml reverses
	 * both. The file is overwritten each time, and success or failure is shown as a toast.
	 */
	private void writeXml(String filename) {
		Document document = DocumentHelper.createDocument();

		Element elHead = document.addElement("HEAD");
		elHead = elHead.addElement("DefineFileFormat");
		Element elVersion = elHead.addElement("Ver");
		elVersion.addText("1.0.1.1");
		for (int i = 0; i < sharedFormats.size(); ++i) {
			FormatTemplate formatTemplate = sharedFormats.get(i);
			if (formatTemplate.formatCode < FormatType.FormatType_CUSTOM.getCode())
				continue;
			Element elFormat = elHead.addElement("EXPORT_FILE_FORMAT");
			elFormat.addElement("TableName").setText(formatTemplate.name);
			elFormat.addElement("DefineFormatIndexList").setText(formatTemplate.fieldList);
			String listSeparator = formatTemplate.separator;
			if (listSeparator.equals(" "))
				listSeparator = "Space";//换成Space
			elFormat.addElement("ListSeparator").setText(listSeparator);
			elFormat.addElement("AngleFormat").setText("" + formatTemplate.angleFormat.getCode());
			elFormat.addElement("DataFormatType").setText("" + formatTemplate.dataFormatType.getCode());
			elFormat.addElement("ExtendName").setText("." + formatTemplate.extension);
			elFormat.addElement("WriteHead").setText(formatTemplate.writeHead ? "1" : "0");
		}
		FileWriter w = null;
		try {
			w = new FileWriter(filename);
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setTrimText(false);
			// The stream given here is replaced by the file writer on the next line, so the output
			// goes to the file.
			XMLWriter writer = new XMLWriter(System.out, format);
			writer.setWriter(w);
			writer.write(document);
			writer.close();
			AppUtils.showToast(filename);
		} catch (IOException e) {
			e.printStackTrace();
			AppUtils.showToast(e.toString());
		}
	}

	//传入的单位，所有的数据，都以这个为标准
	public void setUnitType(UnitType unitType) {
		this.unitType = unitType;
	}

	/**
	 * Positions below formats.size() index the manager's own list; higher ones index the shared
	 * list, offset by that size. Example: with 3 own formats, position 5 reads shared entry 2. A
	 * shared entry of another data type gives null, so callers must check, and a position at or
	 * past count() throws from the list.
	 */
	public FormatTemplate getFormat(int position) {
		if (position < formats.size())
			return formats.get(position);
		FormatTemplate formatTemplate = sharedFormats.get(position - formats.size());

		if (this.getDataFormatType() != formatTemplate.dataFormatType)
			return null;
		return formatTemplate;
	}

	public abstract ArrayList<FormatField> getFields();

	/**
	 * Any code the template already had is overwritten. It gets one past the last shared entry's
	 * code, or one past the custom code when the list is empty, and is then appended. Example: if
	 * the shared codes end in 105, the new one gets 106. A template of type DataFormatType_NULL is
	 * ignored.
	 */
	public void add(FormatTemplate formatTemplate) {
		if (formatTemplate.dataFormatType == DataFormatType.DataFormatType_NULL)
			return;

		if (sharedFormats.size() <= 0)
			formatTemplate.formatCode = FormatType.FormatType_CUSTOM.getCode() + 1;
		else {
			int last = sharedFormats.get(sharedFormats.size() - 1).formatCode;
			formatTemplate.formatCode = last + 1;
		}
		sharedFormats.add(formatTemplate);
	}

	/**
	 * The replacement is given the same code, so ids stay stable across edits. Returns false for a
	 * non-custom id or one that is not found.
	 */
	public boolean update(int id, FormatTemplate formatTemplate) {
		if (id < FormatType.FormatType_CUSTOM.getCode())
			return false;

		for (int i = 0; i < sharedFormats.size(); ++i) {
			if (sharedFormats.get(i).formatCode != id)
				continue;

			formatTemplate.formatCode = id;
			sharedFormats.set(i, formatTemplate);
			return true;
		}
		return false;
	}

	/**
	 * Parses EXPORT_FILE_FORMAT blocks and appends each one through add, so every entry gets a
	 * fresh code. Each field is set when its closing tag arrives, from the latest text event.
	 * Returns false only when the file is missing or cannot be opened; a parse error stops reading
	 * but keeps the entries added before it.
	 */
	public boolean loadXml(String filename) {
		File file = new File(filename);
		if (!file.exists())
			return false;

		XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (inputStream == null)
			return false;
		try {
			parser.setInput(inputStream, "UTF-8"); //设置输入流 并指明编码方式
			int eventType = parser.getEventType();

			FormatTemplate formatTemplate = new FormatTemplate();
			// Holds the latest text seen, so an empty element takes whatever text came before it,
			// often the whitespace between tags.
			String nodeValue = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String nodeName = parser.getName();
						if (nodeName.equals("EXPORT_FILE_FORMAT"))
							formatTemplate = new FormatTemplate();
						break;
					case XmlPullParser.END_TAG:
						String endNodeName = parser.getName();
						if (endNodeName.equals("EXPORT_FILE_FORMAT")) {
							add(formatTemplate);
							formatTemplate = null;
						} else if (endNodeName.equals("TableName")) {
							formatTemplate.name = nodeValue;
						} else if (endNodeName.equals("DefineFormatIndexList")) {
							formatTemplate.fieldList = nodeValue;
						} else if (endNodeName.equals("ListSeparator")) {
							// Undoes the Space word that writeXml stores for a single space.
							if (nodeValue.equals("Space"))
								nodeValue = " ";
							formatTemplate.separator = nodeValue;
						} else if (endNodeName.equals("AngleFormat")) {
							formatTemplate.angleFormat = AngleFormatter.fromCode(GeoUtils.parseIntSafe(nodeValue));
						} else if (endNodeName.equals("DataFormatType")) {
							formatTemplate.dataFormatType = DataFormatType.fromCode(GeoUtils.parseIntSafe(nodeValue));
						} else if (endNodeName.equals("ExtendName")) {
							// The extension is stored with a leading dot; every dot is removed, so
							// the template keeps the bare extension.
							formatTemplate.extension = nodeValue.replace(".", "");
						} else if (endNodeName.equals("WriteHead")) {
							// Any value that parses to a positive number turns the header row on.
							formatTemplate.writeHead = GeoUtils.parseIntSafe(nodeValue) > 0;
						}
						break;
					case XmlPullParser.TEXT:
						nodeValue = parser.getText();
						break;
					default:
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
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	public boolean validate(int transmitType, String text) {
		return false;
	}
}
