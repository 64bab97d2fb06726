/*
 * Holds the app-wide display settings in one lazily created shared instance and stores them as an
 * XML file, DisplayConfig.cfg, in the storage config directory that ProjectManager reports. The
 * fields are four display values (content, type, code, last point count) and eight point-category
 * flags. save() writes all twelve under HEAD/View_Config, grouped into Display and EnablePoint
 * elements, with each flag as "1" or "0". load() first calls reset(), then streams the file with a
 * pull parser and assigns each element whose name it knows. A display value missing from the file
 * therefore ends at its reset() default, while a missing flag keeps its current value.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class DisplayConfig {
	/**
	 * Shared instance. The first getInstance() call creates it and later calls reuse it. The
	 * values set on it are what save() writes and what load() fills.
	 */
	private static DisplayConfig   m_Instance = null;
	
	
	public static DisplayConfig   getInstance(){
		if(m_Instance == null){
			m_Instance = new DisplayConfig();
		}
		return m_Instance;
	}
	
	
	/**
	 * These initial values match the ones in reset(). load() calls reset() before reading, so a
	 * Display element absent from the file falls back to these numbers.
	 */
	private int			content = 0 ;
	private int			type = 2 ;
	private String		code = "" ;
	private int			lastPtCount = 100 ;
	

	public void setContent(int _content) { this.content = _content; }
	public void setLastPtCount(int _lastPtCount) { this.lastPtCount = _lastPtCount; }
	public void setType(int _type) { this.type = _type; }

	public int getContent() { return this.content; }
	public int getLastPtCount() { return this.lastPtCount; }
	public int getType() { return this.type; }
	
	/**
	 * Restores only the four Display values. The eight enable flags below are left as they are.
	 */
	public void     reset(){
		content = 0 ;
		type = 2 ;
		code = "" ;
		lastPtCount = 100 ;
	}
	
	
	/**
	 * Every category starts enabled. Each flag is saved as "1" or "0" and read back as true only
	 * when the stored number equals 1.
	 */
	private boolean   enableAssistantPoint = true ;
	private boolean   enableSurveyPoint = true ;
	private boolean   enableControlPoint = true ;
	private boolean   enableInputPoint = true ;
	private boolean   enableCalculatePoint = true ;
	private boolean   enableStakeoutPoint = true ;
	private boolean    enableScreenPoint = true ;
	private boolean    enableBasePoint = true ;
	
	
	public boolean isEnableAssistantPoint() {
		return enableAssistantPoint;
	}


	public boolean isEnableBasePoint() {
		return enableBasePoint;
	}


	public boolean isEnableCalculatePoint() {
		return enableCalculatePoint;
	}


	public boolean isEnableControlPoint() {
		return enableControlPoint;
	}


	public boolean isEnableInputPoint() {
		return enableInputPoint;
	}


	public boolean isEnableScreenPoint() {
		return enableScreenPoint;
	}


	public boolean isEnableStakeoutPoint() {
		return enableStakeoutPoint;
	}


	public boolean isEnableSurveyPoint() {
		return enableSurveyPoint;
	}

	
	public void setCode(String code) {
		this.code = code;
	}

	
	public void setEnableBasePoint(boolean enableBasePoint) {
		this.enableBasePoint = enableBasePoint;
	}


	public String getCode() {
		return code;
	}


	public void setEnableControlPoint(boolean enableControlPoint) {
		this.enableControlPoint = enableControlPoint;
	}


	public void setEnableScreenPoint(boolean enableScreenPoint) {
		this.enableScreenPoint = enableScreenPoint;
	}


	public void setEnableStakeoutPoint(boolean enableStakeoutPoint) {
		this.enableStakeoutPoint = enableStakeoutPoint;
	}


	public void setEnableAssistantPoint(boolean enableAssistantPoint) {
		this.enableAssistantPoint = enableAssistantPoint;
	}


	/**
	 * Rewrites the whole file from the current fields and shows the file path in a toast. Returns
	 * true when the write succeeds and false when any IOException is thrown while creating or
	 * writing the file.
	 */
	public boolean save(){
		ProjectManager proMgr = ProjectManager.getInstance();
		String configDir = proMgr.getStorageConfigDir();
		// Kept under the storage config directory, not the getProjectConfigDir() location that the
		// stakeout configs in this package use.
		String configPath = configDir +"/DisplayConfig.cfg";
		
		File xmlFile = new File(configPath);
		// The old file is deleted and recreated, so the output holds only what this call writes.
		if (xmlFile.exists()){ xmlFile.delete(); }
		
		// Creates any missing parent directories so that createNewFile() and FileWriter have a
		// directory to write into.
		xmlFile.getParentFile().mkdirs();
		FileWriter fileWriter = null;
		try{
			xmlFile.createNewFile() ;
		
			XmlSerializer serializer = Xml.newSerializer();
			XmlLineWriter writer = new XmlLineWriter(serializer);
			fileWriter = new FileWriter(xmlFile);
			// The serializer is bound to fileWriter here, before the writer emits anything.
			// endDocument() and flush() below are called on the serializer itself.
			serializer.setOutput(fileWriter);
			
			writer.startDocument("UTF-8");
	
			writer.startTag("HEAD");
			writer.startTag("View_Config");
			// Ver is written, but load() has no Ver branch, so it is not read back.
			writer.writeElement("Ver", "1.0.1.1");
			
			writer.startTag("Display");

			writer.writeElement("Content", String.valueOf(this.getContent()));
			writer.writeElement("Type", String.valueOf(this.getType()));
			writer.writeElement("Code", this.getCode());
			writer.writeElement("LastPtCount", String.valueOf(this.getLastPtCount()));
			writer.endTag("Display");
			
			
			writer.startTag("EnablePoint");
			
				// True becomes "1" and false becomes "0". load() maps exactly 1 back to true, so
				// enableSurveyPoint=false is written as 0 and reloads as false.
				writer.writeElement("EnableAssistantPoint", enableAssistantPoint ? "1" : "0");
				writer.writeElement("EnableSurveyPoint", enableSurveyPoint ? "1" : "0");
				writer.writeElement("EnableControlPoint", enableControlPoint ? "1" : "0");
				writer.writeElement("EnableInputPoint", enableInputPoint ? "1" : "0");
				writer.writeElement("EnableCalculatePoint", enableCalculatePoint ? "1" : "0");
				writer.writeElement("EnableStakeoutPoint", enableStakeoutPoint ? "1" : "0");
				writer.writeElement("EnableScreenPoint", enableScreenPoint ? "1" : "0");
				writer.writeElement("EnableBasePoint", enableBasePoint ? "1" : "0");
				
			writer.endTag("EnablePoint");

			writer.endTag("View_Config");
			writer.endTag("HEAD");
			
			serializer.endDocument();
			serializer.flush();
			// Closed here after the flush. The finally block closes it again, which covers the
			// path where an exception skips this line.
			fileWriter.close();
			
			AppUtils.showToast(xmlFile.getPath());
		}catch (IOException e){
			e.printStackTrace();
			return false;
		}finally{
			if (fileWriter != null){
				try{ fileWriter.close(); }catch (IOException e){ e.printStackTrace(); }
			}
		}
		
		return true;
	}
	
	/**
	 * Returns false only when the file is missing or cannot be opened. Parser and IO errors are
	 * printed and the method still returns true, keeping whatever values were assigned before the
	 * error.
	 */
	public boolean load(){
		// Resets first so the Display values start from their defaults before the file overrides
		// them.
		this.reset();
		
		ProjectManager proMgr = ProjectManager.getInstance();
		String configDir = proMgr.getStorageConfigDir();
		String configPath = configDir +"/DisplayConfig.cfg";
		
		File xmlFile = new File(configPath);
		if (!xmlFile.exists()){
			return false ;
		}
		
		XmlPullParser parser = Xml.newPullParser();
		
		String startTagName = "" ;
		String elementValue = "" ;
		int tempInt = 0 ;
		
		FileInputStream in = null ;
		try {
			in = new FileInputStream(xmlFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		
		if( in == null ){
			return false ;
		}
		
		try {
			parser.setInput(in, "UTF-8");
			int eventType = parser.getEventType();
			

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// Text is matched to the most recent start tag until its end tag. Wrapper tags such as HEAD,
						// Display and EnablePoint match no branch, so they are passed over.
						startTagName = parser.getName();
						break;
					case XmlPullParser.TEXT:
						// A text event that is exactly a newline does not replace elementValue;
						// any other text does.
						if (!parser.getText().equals("\n")) {
							elementValue = parser.getText();
						}
						
						// Example: <Type>3</Type> produces START_TAG Type and then TEXT "3", so
						// type becomes 3.
						if( startTagName.equals("Content") ){
							tempInt = GeoUtils.parseIntSafe(elementValue);
							setContent(tempInt);
						}
						else if( startTagName.equals("Type") ){
							tempInt = GeoUtils.parseIntSafe(elementValue); 
							setType(tempInt);
						}
						else if( startTagName.equals("Code") ){
							// If the Code element holds no text, no TEXT event arrives and code
							// keeps the empty value set by reset().
							this.setCode(elementValue);
						}
						else if( startTagName.equals("LastPtCount") ){
							tempInt = GeoUtils.parseIntSafe(elementValue); 
							setLastPtCount(tempInt);
						}
						else if( startTagName.equals("EnableAssistantPoint") ){
							tempInt = GeoUtils.parseIntSafe(elementValue); 
							// Any stored number other than 1 turns the flag off. For example, "0"
							// or "2" both give false.
							this.enableAssistantPoint = (tempInt == 1);
						}
						else if( startTagName.equals("EnableSurveyPoint") ){
							tempInt = GeoUtils.parseIntSafe(elementValue); 
							this.enableSurveyPoint = (tempInt == 1);
						}
						else if( startTagName.equals("EnableControlPoint") ){
							tempInt = GeoUtils.parseIntSafe(elementValue); 
							this.enableControlPoint = (tempInt == 1);
						}
						else if( startTagName.equals("EnableInputPoint") ){
							tempInt = GeoUtils.parseIntSafe(elementValue); 
							this.enableInputPoint = (tempInt == 1);
						}
						else if( startTagName.equals("EnableCalculatePoint") ){
							tempInt = GeoUtils.parseIntSafe(elementValue); 
							this.enableCalculatePoint = (tempInt == 1);
						}
						else if( startTagName.equals("EnableStakeoutPoint") ){
							tempInt = GeoUtils.parseIntSafe(elementValue); 
							this.enableStakeoutPoint = (tempInt == 1);
						}
						else if( startTagName.equals("EnableScreenPoint") ){
							tempInt = GeoUtils.parseIntSafe(elementValue);
							this.enableScreenPoint = (tempInt == 1);
						}
						else if( startTagName.equals("EnableBasePoint") ){
							tempInt = GeoUtils.parseIntSafe(elementValue);
							this.enableBasePoint = (tempInt == 1);
						}
						break;
					case XmlPullParser.END_TAG:
						// Clearing the tag name makes whitespace text after an end tag match no
						// branch, so it cannot reassign the value of the element that just closed.
						startTagName = "";
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Runs whether or not parsing succeeded; in is known to be non-null here.
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return true ;
	}


	public void setEnableInputPoint(boolean enableInputPoint) {
		this.enableInputPoint = enableInputPoint;
	}
	public void setEnableSurveyPoint(boolean enableSurveyPoint) {
		this.enableSurveyPoint = enableSurveyPoint;
	}
	public void setEnableCalculatePoint(boolean enableCalculatePoint) {
		this.enableCalculatePoint = enableCalculatePoint;
	}
	
}
