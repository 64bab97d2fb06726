/*
 * Keeps total-station measurement settings for the current project in a MeasureSettings object and
 * mirrors them to the XML file TotalStationAntConfig.cfg in the project config directory.
 * getInstance creates one shared instance on first use. setConfig swaps in a new settings object
 * and rewrites the file at once. loadConfig fills the held object from the file. loadConfig and
 * saveConfig use the same tag-to-field pairing, so a tag renamed in one must be renamed in the
 * other.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import app.survey.MeasureSettings;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.project.ProjectManager;

public class AntConfig extends MeasureSettings {
	
	private static AntConfig instance;
	
	/**
	 * loadConfig and saveConfig read and write this object only; the MeasureSettings state that
	 * AntConfig inherits is never touched by them.
	 */
	private MeasureSettings config = new MeasureSettings();
	
	public static AntConfig getInstance() {
		if (instance == null) {
			instance = new AntConfig();
		}
		return instance;
	}
	
	
	public void setConfig(MeasureSettings config) {
		// The boolean from saveConfig is dropped, so a caller that needs to know whether the write
		// worked must call saveConfig itself.
		this.config = config;
		saveConfig();
	}
	
	public MeasureSettings getConfig() {
		// Returns the held object itself, so edits made through it change what the next saveConfig
		// writes, but nothing is saved until then.
		return config;
	}

	/**
	 * 加载测量设置
	 *
	 * @return
	 */
	public boolean loadConfig() {// 查看配置文件
		// 创建或者选择配置文件
		String pathString = ProjectManager.getInstance().getProjectConfigDir() + "/TotalStationAntConfig.cfg";
		File f = new File(pathString);
		// A missing file returns false and leaves config as it was.
		if (!f.exists()) {
			return false;
		}
		// 解析文件
		XmlPullParser parser = Xml.newPullParser();
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (stream == null) {
			return false;
		}

		String label_startTag = "";
		String label_comment = "";
		boolean loaded = true;

		try {
			parser.setInput(stream, "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					label_startTag = parser.getName();
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.TEXT:
					// label_comment is not cleared at START_TAG, so a text event that is exactly
					// "\n" reuses the last other text for whichever tag was opened last.
					if (!parser.getText().equals("\n")) {
						label_comment = parser.getText();
					}
					// Tag names map to differently named fields: TargetHight to distance, EdmMode
					// to count, PrismConstant to height and InstrumentHigh to offset, the same
					// pairing saveConfig writes. Ver has no branch and is skipped.
					if (label_startTag.equals("SightMode")) {
						config.setSightType(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("TargetMode")) {
						config.setTargetType(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("TargetHight")) {
						config.setDistance(GeoUtils.parseDoubleSafe(label_comment));
					} else if (label_startTag.equals("EdmMode")) { 
						config.setCount(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("PrismConstant")) {
						config.setHeight(GeoUtils.parseDoubleSafe(label_comment));
					} else if (label_startTag.equals("SightMode")) {
						config.setSightType(GeoUtils.parseIntSafe(label_comment));
					} else if (label_startTag.equals("InstrumentHigh")) {
						config.setOffset(GeoUtils.parseDoubleSafe(label_comment));
					}
					break;
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// A parse or read failure ends the loop, keeps any values already applied, and makes
			// the method return false.
			loaded = false;
		} catch (IOException e) {
			e.printStackTrace();
			loaded = false;
		}

		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return loaded;
	}

	/**
	 * 保存测量设置
	 *
	 * @return
	 */
	public boolean saveConfig() {
		// 创建或者选择配置文件
		String pathString = ProjectManager.getInstance().getProjectConfigDir() + "/TotalStationAntConfig.cfg";
		File f = new File(pathString);
		if (f.exists()) {
			f.delete();
		}
		// 确保目录存在
		f.getParentFile().mkdirs();
		// 创建文件
		try {
			f.createNewFile();
		} catch (IOException e1) {
			return false;
		}
		// The path toast appears before any content is written, so it shows even if the write then
		// fails.
		AppUtils.showToast(f.getPath());

		XmlSerializer serializer = Xml.newSerializer();
		XmlLineWriter writeToXmlHeader = new XmlLineWriter(serializer);

		FileWriter writer = null;

		try {
			writer = new FileWriter(f);
			serializer.setOutput(writer);
			writeToXmlHeader.startDocument("UTF-8");
			// 头信息
			writeToXmlHeader.startTag("HEAD");

			writeToXmlHeader.startTag("View_Config");
			// 版本
			writeToXmlHeader.writeElement("Ver", "1.0.1.1");
			writeToXmlHeader.writeElement("SightMode", String.valueOf(config.getSightType()));
			writeToXmlHeader.writeElement("TargetMode", String.valueOf(config.getTargetType()));
			writeToXmlHeader.writeElement("TargetHight", String.valueOf(config.getDistance()));
			writeToXmlHeader.writeElement("EdmMode", String.valueOf(config.getCount()));
			writeToXmlHeader.writeElement("PrismConstant", String.valueOf(config.getHeight()));
			writeToXmlHeader.writeElement("InstrumentHigh", String.valueOf(config.getOffset()));

			writeToXmlHeader.endTag("View_Config");

			writeToXmlHeader.endTag("HEAD");
			serializer.endDocument();
			serializer.flush();
			writer.close();
		} catch (IOException e) {
			return false;
		} finally {
			FileUtils.closeQuietly(writer);
		}
		return true;

	}
}
