/*
 * Holds the curve stakeout settings in a lazily created shared instance and stores them as
 * Stakeout_Curve.cfg in the project config directory that ProjectManager reports. save() writes
 * the prompt range as a decimal string and four display flags as "1" or "0" under
 * HEAD/Stakeout_CurveConfig. load() streams the file back with a pull parser and assigns each
 * element it recognises. load() does not call reset(), so a value missing from the file keeps
 * whatever the instance held before.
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

public class StakeoutCurveConfig {
	
	/**
	 * Created on the first getInstance() call and shared afterwards. save() and load() both act on
	 * this instance's fields.
	 */
	private static StakeoutCurveConfig   m_Instance = null ;
	public static StakeoutCurveConfig getInstance(){
		if( m_Instance == null ){
			m_Instance = new StakeoutCurveConfig();
		}
		return m_Instance;
	}
	
	
	/**
	 * Written with String.valueOf, so 1.0 becomes "1.0", and read back with
	 * GeoUtils.parseDoubleSafe.
	 */
	private double 	promptRange = 1.0 ;
	private boolean	showTrack = false ;
	private boolean	displayKeyPoint = true ;
	private boolean	displayCalculatePoint = true ;
	private boolean  autoZoom = false ;


	public void setPromptRange(double _promptRange) { this.promptRange = _promptRange; }
	public void setDisplayCalculatePoint(boolean _displayCalculatePoint) { this.displayCalculatePoint = _displayCalculatePoint; }

	
	public double getPromptRange() { return this.promptRange; }
	
	/**
	 * Restores only promptRange and showTrack; the other three flags keep their values.
	 */
	public void     reset(){
		promptRange = 1.0 ;
		showTrack = false ;
	}
	
	public boolean isAutoZoom() {
		return autoZoom;
	}
	public boolean isDisplayCalculatePoint() {
		return displayCalculatePoint;
	}
	public boolean isDisplayKeyPoint() {
		return displayKeyPoint;
	}
	public boolean isShowTrack() {
		return showTrack;
	}
	
	public void setAutoZoom(boolean autoZoom) {
		this.autoZoom = autoZoom;
	}

	/**
	 * Deletes and recreates the file, writes every field, shows the path in a toast and returns
	 * true. Any IOException during creation or writing makes it return false.
	 */
	public boolean save(){
		ProjectManager proMgr = ProjectManager.getInstance();
		String configDir = proMgr.getProjectConfigDir();
		String configPath = configDir +"/Stakeout_Curve.cfg";
		
		File xmlFile = new File(configPath);
		if (xmlFile.exists()){ xmlFile.delete(); }
		
		// Creates missing parent directories before createNewFile() so that a new project
		// directory does not make the write fail.
		xmlFile.getParentFile().mkdirs();
		FileWriter fileWriter = null;
		try{
			xmlFile.createNewFile() ;
		
			XmlSerializer serializer = Xml.newSerializer();
			XmlLineWriter writer = new XmlLineWriter(serializer);
			fileWriter = new FileWriter(xmlFile);
			serializer.setOutput(fileWriter);
			
			writer.startDocument("UTF-8");
	
			writer.startTag("HEAD");
			writer.startTag("Stakeout_CurveConfig");
			writer.writeElement("Ver", "1.0.1.1");
			
			writer.writeElement("PromptRange", String.valueOf(this.promptRange));
			// True becomes "1" and false becomes "0", which load() turns back into booleans by
			// comparing with 1.
			writer.writeElement("ShowTrack", this.showTrack ? "1" : "0");
			writer.writeElement("DisplayKeyPoint", this.displayKeyPoint ? "1" : "0");
			writer.writeElement("DisplayCalculatePoint", this.displayCalculatePoint ? "1" : "0");
			writer.writeElement("AutoZoom", this.autoZoom ? "1" : "0");
		
			writer.endTag("Stakeout_CurveConfig");
			writer.endTag("HEAD");
			
			serializer.endDocument();
			serializer.flush();
			fileWriter.close();
			
			AppUtils.showToast(xmlFile.getPath());
		}catch (IOException e){
			e.printStackTrace();
			return false;
		}finally{
			if (fileWriter != null){
				try{ fileWriter.close(); }catch (IOException e){ }
			}
			
		}
		
		return true;
	}
	/**
	 * Returns false if the file is missing or cannot be opened. Parse or IO errors are printed and
	 * true is still returned, with the fields read so far kept.
	 */
	public boolean load(){
		
		ProjectManager proMgr = ProjectManager.getInstance();
		String configDir = proMgr.getProjectConfigDir();
		String configPath = configDir +"/Stakeout_Curve.cfg";
		
		File xmlFile = new File(configPath);
		if (!xmlFile.exists()){
			return false ;
		}
		
		XmlPullParser parser = Xml.newPullParser();
		
		String startTagName		= "" ;
		String elementValue		= "" ;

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
						startTagName = parser.getName();
						break;
					case XmlPullParser.TEXT:
						// Text that is exactly a newline leaves elementValue unchanged. The branch
						// below still runs using the last value for the current tag.
						if (!parser.getText().equals("\n")) {
							elementValue = parser.getText();
						}
						
						if( startTagName.equals("PromptRange") ){
							this.promptRange = GeoUtils.parseDoubleSafe(elementValue);
						}
						else if( startTagName.equals("ShowTrack") ){
							// Any stored number other than 1 turns the flag off; for example, "0"
							// or "2" gives false.
							int nValue = GeoUtils.parseIntSafe(elementValue);
							this.showTrack = (nValue == 1) ;
						}
						else if( startTagName.equals("DisplayKeyPoint") ){
							int nValue = GeoUtils.parseIntSafe(elementValue);
							this.displayKeyPoint = (nValue == 1) ;
						}
						else if( startTagName.equals("DisplayCalculatePoint") ){
							int nValue = GeoUtils.parseIntSafe(elementValue);
							this.displayCalculatePoint = (nValue == 1) ;
						}
						else if( startTagName.equals("AutoZoom") ){
							int nValue = GeoUtils.parseIntSafe(elementValue);
							this.autoZoom = (nValue == 1) ;
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Closed after the loop, whether or not parsing failed.
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return true ;
	}
	public void setDisplayKeyPoint(boolean displayKeyPoint) {
		this.displayKeyPoint = displayKeyPoint;
	}
	public void setShowTrack(boolean showTrack) {
		this.showTrack = showTrack;
	}

	
	
	
}
