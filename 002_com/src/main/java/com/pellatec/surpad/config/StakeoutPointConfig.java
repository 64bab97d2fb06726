/*
 * Holds the point stakeout settings in a lazily created shared instance and stores them as
 * Stakeout_Point.cfg in the project config directory that ProjectManager reports. save() writes
 * six values under HEAD/Stakeout_PointConfig: the two ranges as decimal strings, showInfo as an
 * integer, and the two flags as "1" or "0". load() streams the file back with a pull parser and
 * assigns each element it recognises. load() does not call reset(), so values missing from the
 * file keep what the instance held before.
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

public class StakeoutPointConfig {
	
	/**
	 * Created on the first getInstance() call and shared by every later caller.
	 */
	private static StakeoutPointConfig   m_Instance = null ;
	public static StakeoutPointConfig getInstance(){
		if( m_Instance == null ){
			m_Instance = new StakeoutPointConfig();
		}
		return m_Instance;
	}
	
	
	
	private double 	 	promptRange = 1.0 ;
	private boolean	 	showTrack = false ;
	private int			showInfo = 1 ;
	private boolean  	autoZoom = false ;
	private boolean		autoStakeout = false ;
	/**
	 * Written with String.valueOf, so 0.2 becomes "0.2", and read back with parseDoubleSafe.
	 */
	private double      stakeoutRecordRange = 0.2 ;

	public void setPromptRange(double _promptRange) { this.promptRange = _promptRange; }
	public void setAutoZoom(boolean autoZoom){ this.autoZoom = autoZoom ; }
	
	public double getPromptRange() { return this.promptRange; }
	public int getShowInfo() { return this.showInfo ; }
	public double getStakeoutRecordRange() { return this.stakeoutRecordRange ; }
	
	/**
	 * Restores four fields; autoZoom and autoStakeout keep their values.
	 */
	public void     reset(){
		promptRange = 1.0 ;
		showTrack = false ;
		showInfo = 1 ;
		stakeoutRecordRange = 0.2 ;
	}
	
	public boolean isAutoStakeout() {
		return autoStakeout;
	}
	public boolean isAutoZoom() {
		return autoZoom;
	}
	public boolean isShowTrack() {
		return showTrack;
	}

	public void setAutoStakeout(boolean autoStakeout) {
		this.autoStakeout = autoStakeout;
	}
	public void setStakeoutRecordRange(double stakeoutRecordRange){
		this.stakeoutRecordRange = stakeoutRecordRange ;
	}
	public void setShowTrack(boolean showTrack){ this.showTrack = showTrack; }
	
	public void setShowInfo(int showInfo) { this.showInfo = showInfo ; }
	
	/**
	 * Deletes and recreates the file, writes every field, shows the path in a toast and returns
	 * true. An IOException during creation or writing returns false.
	 */
	public boolean save(){
		ProjectManager proMgr = ProjectManager.getInstance();
		String configDir = proMgr.getProjectConfigDir();
		String configPath = configDir +"/Stakeout_Point.cfg";

		File xmlFile = new File(configPath);
		if (xmlFile.exists()){ xmlFile.delete(); }
		
		// Creates missing parent directories before createNewFile() so that the file can be
		// written in a new directory.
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
			writer.startTag("Stakeout_PointConfig");
			writer.writeElement("Ver", "1.0.1.1");
			
			writer.writeElement("PromptRange", String.valueOf(this.promptRange));
			writer.writeElement("ShowTrack", this.showTrack ? "1" : "0");
			writer.writeElement("ShowInfo", String.valueOf(this.showInfo));
			writer.writeElement("StakeoutRecordRange", String.valueOf(this.stakeoutRecordRange));
			writer.writeElement("AutoZoom", this.autoZoom ? "1" : "0");
			// True becomes "1" and false becomes "0". load() restores true only for the number 1.
			writer.writeElement("AutoStakeout", this.autoStakeout ? "1" : "0");
			
			writer.endTag("Stakeout_PointConfig");
			writer.endTag("HEAD");
			
			serializer.endDocument();
			serializer.flush();
			fileWriter.close();
			
			AppUtils.showToast(xmlFile.getPath());
		}catch (IOException e){
			e.printStackTrace();
			return false;
			
		}
		
		finally{
			if (fileWriter != null){
				try {
					fileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return true;
	}
	/**
	 * Returns false if the file is missing or cannot be opened. XML or IO errors are printed and
	 * true is still returned, with the fields read before the error kept.
	 */
	public boolean load(){
		
		ProjectManager proMgr = ProjectManager.getInstance();
		String configDir = proMgr.getProjectConfigDir();
		String configPath = configDir +"/Stakeout_Point.cfg";
		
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
						// Text that is exactly a newline does not overwrite elementValue, so the
						// branch below reuses the last value.
						if (!parser.getText().equals("\n")) {
							elementValue = parser.getText();
						}
						
						if( startTagName.equals("PromptRange") ){
							this.promptRange = GeoUtils.parseDoubleSafe(elementValue);
						}
						else if( startTagName.equals("ShowTrack") ){
							int nValue = GeoUtils.parseIntSafe(elementValue);
							this.showTrack = (nValue == 1) ;
						}
						else if( startTagName.equals("ShowInfo") ){
							// Stored as the parsed integer without any range check.
							this.showInfo = GeoUtils.parseIntSafe(elementValue);
						}
						else if( startTagName.equals("StakeoutRecordRange") ){
							this.stakeoutRecordRange = GeoUtils.parseDoubleSafe(elementValue);
						}
						else if( startTagName.equals("AutoZoom") ){
							int nValue = GeoUtils.parseIntSafe(elementValue);
							this.autoZoom = (nValue == 1) ;
						}
						else if( startTagName.equals("AutoStakeout") ){
							int nValue = GeoUtils.parseIntSafe(elementValue);
							// Example: <AutoStakeout>1</AutoStakeout> sets autoStakeout true,
							// while "0" or any other number sets it false.
							this.autoStakeout = (nValue == 1) ;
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
		
		// Closed after the loop, whether parsing ended normally or by an exception.
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return true ;
	}
	
}
