/*
 * Holds the object stakeout settings in a lazily created shared instance and writes them as
 * Stakeout_Object.cfg in the project config directory that ProjectManager reports. save() deletes
 * any old file, then writes the prompt range, three flags as "1" or "0" and the stakeout sound
 * number, shows the path in a toast and returns true. An IOException makes it return false. The
 * class defines no reading method, so its values come only from setters or field defaults.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.base.AppUtils;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class StakeoutObjectConfig {
	
	private static StakeoutObjectConfig   m_Instance = null ;
	public static StakeoutObjectConfig getInstance(){
		if( m_Instance == null ){
			m_Instance = new StakeoutObjectConfig();
		}
		return m_Instance;
	}
	
	
	
	private double 	 	promptRange = 1.0 ;
	private boolean	 	showTrack = false ;
	private boolean	 	displayCalculatePoint = true ;
	private boolean  	autoZoom = false ;
	/**
	 * Has a getter but no setter, so it stays 0 unless changed inside this class. save() writes it
	 * as a decimal string.
	 */
	private int			stakeoutSound = 0;
	
	public void setPromptRange(double _promptRange) { this.promptRange = _promptRange; }
	
	public double getPromptRange() { return this.promptRange; }
	public int getStakeoutSound(){ return this.stakeoutSound ; }
	public boolean isAutoZoom() {
		return autoZoom;
	}
	public boolean isDisplayCalculatePoint() {
		return displayCalculatePoint;
	}
	public boolean isShowTrack() {
		return showTrack;
	}
	public void setAutoZoom(boolean autoZoom) {
		this.autoZoom = autoZoom;
	}
	public void setShowTrack(boolean showTrack){ this.showTrack = showTrack; }
	public void setDisplayCalculatePoint(boolean displayCalculatePoint){ this.displayCalculatePoint = displayCalculatePoint ; }
	
	
	public boolean save(){
		ProjectManager proMgr = ProjectManager.getInstance();
		String configDir = proMgr.getProjectConfigDir();
		String configPath = configDir +"/Stakeout_Object.cfg";
		
		File xmlFile = new File(configPath);
		// Deleting first means createNewFile() starts from an empty file holding only this call's
		// output.
		if (xmlFile.exists()){ xmlFile.delete(); }
		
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
			writer.writeElement("ShowTrack", this.showTrack ? "1" : "0");
			writer.writeElement("DisplayCalculatePoint", this.displayCalculatePoint ? "1" : "0");
			writer.writeElement("AutoZoom", this.autoZoom ? "1" : "0");
			writer.writeElement("StakeoutSound", stakeoutSound + "");
			writer.endTag("Stakeout_CurveConfig");
			writer.endTag("HEAD");
			
			serializer.endDocument();
			serializer.flush();
			fileWriter.close();

			AppUtils.showToast(xmlFile.getPath());
		}catch (IOException e){
			// Returns false without printing the exception; the finally block still closes the
			// writer.
			return false;
		}finally{
			if (fileWriter != null){ try{ fileWriter.close(); }catch (IOException ignored){} }
			
		}
		
		return true;
	}
	
}
