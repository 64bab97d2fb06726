/*
 * Holds the coordinate-conversion options inherited from the parameter class as one shared
 * instance and stores them as XML in Convert.cfg under the project config directory. loadConfig
 * first resets the defaults and then overwrites each option it finds under
 * HEAD.ConvertConfig.Option, so absent tags keep their defaults, and saveConfig writes the same
 * tree back. The text of the Ver element is kept as read and written out unchanged, so a load
 * followed by a save preserves it.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.coordconvert.CoordinateSystem_ConvertCalculateParameter;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ConvertSettings extends CoordinateSystem_ConvertCalculateParameter {

	private static ConvertSettings instance;
	
	/**
	 * Creates the shared instance on the first call and runs setDefaults only then; later calls
	 * return the same object as it is.
	 */
	public static ConvertSettings getInstance() {
		if (instance == null) {
			instance = new ConvertSettings();
			instance.setDefaults();
		}
		return instance;
	}

	/**
	 * Text of the Ver element; it stays "0" until a loaded file supplies one.
	 */
	private String version = "0";

	public boolean loadConfig() {
		// Resetting first means that tags missing from the file, or a missing file, leave the
		// default values in place.
		setDefaults();
		String filepath = ProjectManager.getInstance().getProjectConfigDir() + "/" + "Convert.cfg";
		File file = new File(filepath);
		if (!file.exists()) {
			return false;
		}
		
		XmlPullParser parser = Xml.newPullParser();
		FileInputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		if(is == null)
			return false;

		try {
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			String tagName = parser.getName();
			// valueUp holds the dotted path of the open tags, e.g. HEAD.ConvertConfig.Option
			String superTag = "";
			String valueUp = "";
			String value = "";

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == 0) { // start of document
					;
				} else if (eventType == 2) { // start tag
					tagName = parser.getName();
					if(tagName.equals("HEAD") == false){
						superTag = "." + tagName;
					}
					else{
						superTag = tagName;
					}				
					valueUp = valueUp + superTag;
				} else if (eventType == 3) { // end tag
					
					String strTag = parser.getName();
					
					if(strTag.equals("HEAD") == false){
						strTag = "." + strTag;
					}
					
					// Pops the closing tag's segment only when the last text read was non-empty
					// and not a lone newline; tagName and superTag are then cleared, so later text
					// matches no option.
					if(value!=null && value.equals("")==false && value.equals("\n")==false){
						valueUp = valueUp.replace(strTag, "");
					}
					
					tagName = "";
					superTag = "";
					
				} else if (eventType == 4) { // text
					value = parser.getText();
					String strTag = valueUp;
					// Strips the current tag's segment to get its parent path: for Ver inside
					// ConvertConfig, HEAD.ConvertConfig.Ver becomes HEAD.ConvertConfig, which
					// selects the Ver branch; replace removes every occurrence of that segment,
					// and the full path is rebuilt after the match.
					strTag = strTag.replace(superTag, "");
					
					if(strTag.equals("HEAD.ConvertConfig")){
						if (tagName.equals("Ver")) {
							version = value;
						}
					}
					else if (strTag.equals("HEAD.ConvertConfig.Option")) {
						// Options are matched by element name under the Option path, so their
						// order in the file does not matter.
						if (tagName.equals("ConvertMode")) {
							setNConvertMode( GeoUtils.parseIntSafe(value) );
						} else if (tagName.equals("HeightFittingMode")) {
							setNHeightFittingMode( GeoUtils.parseIntSafe(value) );
						} else if (tagName.equals("Mode_SevenPar")) {
							setNMode_SevenPar( GeoUtils.parseIntSafe(value) );
						} else if (tagName.equals("Mode_FourPar")) {
							setNMode_FourPar( GeoUtils.parseIntSafe(value) );
						} else if (tagName.equals("LimitH")) {
							setDLimitH( GeoUtils.parseDoubleSafe(value) );
						} else if (tagName.equals("LimitV")) {
							setDLimitV( GeoUtils.parseDoubleSafe(value) );
						}
					}
					
					valueUp = strTag + superTag;
				}
				
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Parse and read errors are only printed, so the method returns true once the file has
		// been opened.
		return true;
	}

	public boolean saveConfig() {
		String filepath = ProjectManager.getInstance().getProjectConfigDir() + "/" + "Convert.cfg";
		File file = new File(filepath);
		// The old file is removed and its parent directories are created before a fresh document
		// is written.
		if (file.exists()) {
			file.delete();
		}
		file.getParentFile().mkdirs();

		FileWriter writer = null;
		try {
			file.createNewFile();
			XmlSerializer xmlSerializer = Xml.newSerializer();
			XmlLineWriter xs = new XmlLineWriter(xmlSerializer);

			writer = new FileWriter(file);
			xmlSerializer.setOutput(writer);

			xs.startDocument("UTF-8");
			{
				xs.startTag("HEAD");
				{
					xs.startTag("ConvertConfig");
					{
						xs.writeElement("Ver", version);
						xs.startTag("Option");
						{
							xs.writeElement("ConvertMode", ""+ getNConvertMode());
							xs.writeElement("HeightFittingMode", ""+ getNHeightFittingMode());
							xs.writeElement("Mode_FourPar", ""+ getNMode_FourPar());
							xs.writeElement("Mode_SevenPar", ""+ getNMode_SevenPar());
							xs.writeElement("LimitH", ""+ getDLimitH());
							xs.writeElement("LimitV", ""+ getDLimitV());
						}
						xs.endTag("Option");
					}
					xs.endTag("ConvertConfig");
				}
				xs.endTag("HEAD");
			}
			xmlSerializer.endDocument();
			xmlSerializer.flush();
			writer.close();
			
			// Shows the written file's path to the user after the writer has been closed.
			AppUtils.showToast(file.getPath());

			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(writer);
		}

		// Reached after an IOException, so the settings were not saved.
		return false;
	}

	public void setDefaults() {
		setNHeightFittingMode(3);
		setDLimitH(0.1);// 点间残差
		setDLimitV(0.1);// 相邻点高差
	}
}
