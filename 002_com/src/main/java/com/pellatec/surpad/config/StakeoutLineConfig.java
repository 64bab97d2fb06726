/*
 * Holds the line stakeout settings in a lazily created shared instance and stores them as
 * Stakeout_Line.cfg in the project config directory that ProjectManager reports. save() writes
 * nine values under HEAD/Stakeout_LineConfig: flags as "1" or "0", numbers as text, and the mark
 * type as its swigValue() integer. load() reads them back with a pull parser and turns the integer
 * into an eMakeType with swigToEnum. load() does not call reset(), so elements absent from the
 * file leave the current values in place.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.eMakeType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class StakeoutLineConfig {
	
	/**
	 * Created on the first getInstance() call and reused afterwards. Setters, save() and load()
	 * all share its fields.
	 */
	private static StakeoutLineConfig   m_Instance = null ;
	public static StakeoutLineConfig getInstance(){
		if( m_Instance == null ){
			m_Instance = new StakeoutLineConfig();
		}
		return m_Instance;
	}
	
	
	
	private double 	 	promptRange = 1.0 ;
	private boolean	 	showTrack = false ;
	private int			showInfo = 1 ;
	private boolean	 	displayAllLine = true ;
	private boolean  	autoZoom = false ;
	private boolean     autoStakePoint = false ;
	private boolean     stakePoint = false ;  
	/**
	 * Stored as the integer from swigValue() and restored with eMakeType.swigToEnum from that
	 * integer.
	 */
	private eMakeType   makeType = eMakeType.MAKE_TYPE_INTEGRAL_MARK ;
	/**
	 * Written with StringFormatter.formatDouble and read back with GeoUtils.parseDoubleSafe.
	 */
	private double      stakeInterval = 50;      // 打桩间隔
	
	public void setPromptRange(double _promptRange) { this.promptRange = _promptRange; }
	public void setAutoZoom(boolean autoZoom){ this.autoZoom = autoZoom ; }
	
	public double getPromptRange() { return this.promptRange; }
	
	/**
	 * Restores every field except displayAllLine and autoZoom, which keep their values.
	 */
	public void     reset(){
		promptRange = 1.0 ;
		showTrack = false ;
		showInfo = 1 ;
		autoStakePoint = false ;
		stakePoint = false ;
		makeType = eMakeType.MAKE_TYPE_INTEGRAL_MARK ;
		stakeInterval = 50;
	}
	public boolean isAutoStakePoint() {
		return autoStakePoint;
	}
	public boolean isAutoZoom() {
		return autoZoom;
	}
	public boolean isDisplayAllLine() {
		return displayAllLine;
	}
	public boolean isShowTrack() {
		return showTrack;
	}
	public void setAutoStakePoint(boolean autoStakePoint) {
		this.autoStakePoint = autoStakePoint;
	}
	public void setStakeInterval(double stakeInterval) {
		this.stakeInterval = stakeInterval;
	}
	public void setShowTrack(boolean showTrack){ this.showTrack = showTrack; }
	public void setMakeType(eMakeType makeType){ this.makeType = makeType ; }

	/**
	 * Deletes and recreates the file, writes all nine values, shows the path in a toast and
	 * returns true. An IOException makes it return false.
	 */
	public boolean save(){
		ProjectManager proMgr = ProjectManager.getInstance();
		String configDir = proMgr.getProjectConfigDir();
		String configPath = configDir +"/Stakeout_Line.cfg";
		
		File xmlFile = new File(configPath);
		if (xmlFile.exists()){ xmlFile.delete(); }
		
		// Creates missing parent directories so that createNewFile() and FileWriter can write the
		// file.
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
			writer.startTag("Stakeout_LineConfig");
			writer.writeElement("Ver", "1.0.1.1");
			
			writer.writeElement("PromptRange", String.valueOf(this.promptRange));
			writer.writeElement("ShowTrack", this.showTrack ? "1" : "0");
			writer.writeElement("DisplayAllLine", this.displayAllLine ? "1" : "0");
			writer.writeElement("ShowInfo", String.valueOf(this.showInfo));
			writer.writeElement("AutoZoom", this.autoZoom ? "1" : "0");
			writer.writeElement("AutoStakePoint", autoStakePoint ? "1" : "0");
			writer.writeElement("StakePoint", stakePoint ? "1" : "0");
			// Stores the enum's numeric value rather than its name, so that load() can rebuild it
			// with swigToEnum.
			writer.writeElement("MakeType", String.valueOf( makeType.swigValue() ));
			writer.writeElement("StakeInterval", StringFormatter.formatDouble(stakeInterval));
			
			writer.endTag("Stakeout_LineConfig");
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
	 * Returns false if the file is missing or cannot be opened. XML or IO errors are printed and
	 * true is returned, with the values parsed so far kept.
	 */
	public boolean load(){
		
		ProjectManager proMgr = ProjectManager.getInstance();
		String configDir = proMgr.getProjectConfigDir();
		String configPath = configDir +"/Stakeout_Line.cfg";
		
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
						// A text event that is exactly a newline keeps the previous elementValue
						// instead of overwriting it.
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
						else if( startTagName.equals("DisplayAllLine") ){
							int nValue = GeoUtils.parseIntSafe(elementValue);
							this.displayAllLine = (nValue == 1) ;
						}
						else if( startTagName.equals("ShowInfo") ){
							// showInfo keeps the parsed integer as it is; unlike the flags, it is
							// not compared with 1.
							this.showInfo = GeoUtils.parseIntSafe(elementValue);;
						}
						else if( startTagName.equals("AutoZoom") ){
							int nValue = GeoUtils.parseIntSafe(elementValue);
							this.autoZoom = (nValue == 1) ;
						}
						else if( startTagName.equals("AutoStakePoint") ){
							int nValue = GeoUtils.parseIntSafe(elementValue);
							this.autoStakePoint = (nValue == 1) ;
						}
						else if( startTagName.equals("StakePoint") ){
							int nValue = GeoUtils.parseIntSafe(elementValue);
							this.stakePoint = (nValue == 1) ;
						}
						else if( startTagName.equals("MakeType") ){
							// Example: <MakeType>n</MakeType> parses n, and swigToEnum(n) picks
							// the constant whose swigValue() is n, reversing the save step.
							this.makeType = eMakeType.swigToEnum( GeoUtils.parseIntSafe(elementValue) );
						}
						else if( startTagName.equals("StakeInterval") ){
							this.stakeInterval = GeoUtils.parseDoubleSafe(elementValue);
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
		
		// Closed once parsing ends or fails.
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return true ;
	}
	public void setDisplayAllLine(boolean displayAllLine) {
		this.displayAllLine = displayAllLine;
	}
	public void setStakePoint(boolean stakePoint) {
		this.stakePoint = stakePoint;
	}
	
}
