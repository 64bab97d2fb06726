/*
 * Holds a project's settings in memory and moves them to and from an XML file whose WORK root
 * holds HEAD, WorkOption and DataOption sections. writeFile serializes every field in a fixed
 * order and encrypts the RTCM password. readFile walks the same file with a pull parser, fills
 * fields by the name of the innermost open element, and decrypts the password. readWorkHeader uses
 * the same walk but fills only a new ProjectRecord with the name and a trimmed creation time,
 * leaving this object unchanged. Both readers log each element's dotted path and text as they
 * parse.
 */
package com.pellatec.project;

import android.util.Log;
import android.util.Xml;

import com.pellatec.surpad.config.FileUtils;
import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.software.register.RestrictedRegionChecker;
import com.pellatec.surpad.config.XmlLineWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 工程文件
 * 
 * 工程文件记录工程的基本信息，包括名称、操作者、工作时的特殊配置信息等
 */
public class ProjectFile {
	
	/**
	 * version, zone, arithmeticType, stakeoutPlaySound, mode, modeSub and dictionaryFileName have
	 * no accessors in this class; they only carry file text from readFile to writeFile.
	 */
	private String version = "";
	private String name = "";
	private String operator = "";
	private String instrument = "";
	private String remark = "";
	private String createDateTime = "";
	private String zone = "";
	private String arithmeticType = "";
	private String stakeoutPlaySound = "";
	/**
	 * Stored in the file as 1 or 0. readFile resets it to false first, so a file without the
	 * element reads as not encrypted.
	 */
	private boolean coordinateSystemParEncrypt = false;
	/**
	 * Defaults to local. readFile can set it from UseCoordSystemType or from a positive
	 * UseRtcm1021_1027 value.
	 */
	private SystemType coordSystemType = SystemType.SYSTEM_TYPE_LOCAL;
	/**
	 * The RTCM input settings are kept as raw text, one element each under WorkOption, and are
	 * written and read back unchanged.
	 */
	private String rtcmInputEllipsoid = "";
	private String rtcmInputProjectPar = "";
	private String rtcmInputSevenPar = "";
	private String rtcmInputFourPar = "";
	private String rtcmInputHeightFitting = "";
	private String rtcmInputVerticalPar = "";
	private String rtcmInputCorrectPar = "";
	private String rtcmInputGeoidPar = "";
	/**
	 * Held as plain text in memory. writeFile stores it through RestrictedRegionChecker.encrypt
	 * and readFile restores it through decrypt, so the two calls must stay paired.
	 */
	private String rtcmPassword = "";
	private String dataFileName = "";
	private String mode = "";
	private String modeSub = "";
	private String dictionaryFileName = "";
	/**
	 * Persisted as its numeric value under FileAngleFormatType and rebuilt with
	 * AngleFormatter.fromValue on read.
	 */
	private AngleFormatter angleFormatType	= AngleFormatter.FORMAT_ANGLE_DU_FENMIAO;
	
	public ProjectFile(){}
	
	/**
	 * 获取角度格式类型
	 */
	public AngleFormatter getAngleFormatType(){
		return angleFormatType;
	}
	
	public String getCreateDateTime(){
		return createDateTime;
	}
	
	public String getDataFileName(){
		return dataFileName;
	}
	
	public String getInstrument(){
		return instrument;
	}
	
	public String getOperator(){
		return operator;
	}
	
	public String getName(){
		return name;
	}
	
	public void setOperator(String operator){
		this.operator = operator;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public String getRtcmInputCorrectPar(){
		return rtcmInputCorrectPar;
	}
	
	public String getRtcmInputEllipsoid(){
		return rtcmInputEllipsoid;
	}
	
	public String getRtcmInputFourPar(){
		return rtcmInputFourPar;
	}
	
	public String getRtcmInputGeoidPar(){
		return rtcmInputGeoidPar;
	}
	
	public String getRtcmInputHeightFitting(){
		return rtcmInputHeightFitting;
	}
	
	public String getRtcmInputProjectPar(){
		return rtcmInputProjectPar;
	}
	
	public String getRtcmInputSevenPar(){
		return rtcmInputSevenPar;
	}
	
	public String getRtcmInputVerticalPar(){
		return rtcmInputVerticalPar;
	}
	
	public String getRtcmPassword(){
		return rtcmPassword;
	}
	
	public SystemType getCoordSystemType() {
		return coordSystemType;
	}
	
	public boolean isCoordinateSystemParEncrypt() {
		return coordinateSystemParEncrypt;
	}
	
	public void setAngleFormatType(AngleFormatter angleFormatType){
		this.angleFormatType = angleFormatType;
	}
	
	/**
	 * Reads only Name and CreateDateTime into a new ProjectRecord, and returns null if the file is
	 * missing, cannot be opened, or fails to parse or read. Every other element is walked past and
	 * ignored.
	 */
	public ProjectRecord readWorkHeader(String fileName) {
		// tagName is the innermost open element, tagPath its path segment, strParent the dotted
		// path from WORK, and strValue the last text seen.
		String tagName = "";
		String tagPath = "";
		String strParent = "";
		final String sep = ".";
		String strValue = "";
		
		File file = new File(fileName);
		
		if(!file.exists()) return null;
		
		XmlPullParser parser = Xml.newPullParser();
		
		FileInputStream inputStream = null;
		
		try
		{
			inputStream = new FileInputStream(file);
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		if (inputStream == null)
		{
			return null;
		}
		
		int eventType = 0;
		
		// Created before parsing, so any element absent from the file leaves the matching record
		// field at its initial value.
		ProjectRecord proRecord = new ProjectRecord();
		
		try
		{
			// The input is decoded as UTF-8, the encoding writeFile declares.
			parser.setInput(inputStream, "UTF-8");
			
			eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
	            switch (eventType) 
	            {  
	            case XmlPullParser.START_DOCUMENT:  
	                break;
	                
	            case XmlPullParser.START_TAG:
	            {
	            	tagName = parser.getName();
	            	
	            	// 根标记WORK以外的标记前加"."，拼成标记路径
	            	if(!tagName.equals("WORK"))
	            	{
	            		tagPath = sep + tagName;
	            	}
	            	else
	            	{
	            		tagPath = tagName;
	            	}
	            	
	            	// Example: opening WORK, then HEAD, then Name builds the path WORK.HEAD.Name.
	            	strParent = strParent + tagPath;
	            	
	            	break;
	            }
	            
	            case XmlPullParser.END_TAG:
	            {
	            	String endTag = parser.getName();
	            	
	            	if(!endTag.equals("WORK"))
	            	{
	            		endTag = sep + endTag;
	            	}
	            	
	            	// Logs the last text seen under the path still open, skipping empty text and a
	            	// lone newline.
	            	if (strValue != null && !strValue.equals("") && !strValue.equals("\n"))
	            	{
		            	Log.i("Path_GSW", strParent + "  :   " + strValue);
	            	}
	            	
	            	// Removes the closing element's segment, so WORK.HEAD.Name becomes WORK.HEAD
	            	// again; String.replace drops every occurrence of that segment, not only the
	            	// last one.
	            	strParent = strParent.replace(endTag, "");
	            	// Clearing tagName stops whitespace text after a closing tag from being
	            	// matched against the element that just closed.
	            	tagPath = "";
		            tagName = "";
	            	break;
	            }
	            
	            case XmlPullParser.TEXT:
	            {
	            	strValue = parser.getText();
	            	// Removing tagPath and appending it again at the end leaves the path unchanged
	            	// when the segment is already last. After a closing tag tagPath is empty, so
	            	// neither step changes anything.
	            	String parentPath = strParent.replace(tagPath, "");
	            	
	                if(tagName.equals("Name"))
	                {
	                	proRecord.name = strValue;
	                }
	                else if(tagName.equals("CreateDateTime"))
	                {
	                	// Dashes are removed and everything from the last colon on is cut, so a
	                	// value like a-b:c:d becomes ab:c, which is then stored in path.
	                	strValue = strValue.replace("-", "");
	                	strValue = strValue.substring(0, strValue.lastIndexOf(":"));
	                	proRecord.path = strValue;
	                }
	                
	                strParent = parentPath + tagPath;
	                break;
	            }
	            
	            }
	            
	            eventType = parser.next();
			}
		}
		catch (XmlPullParserException e)
		{
			// On a parse or read error the stream is closed quietly, and the partly filled record
			// is discarded.
			e.printStackTrace();
			FileUtils.closeQuietly(inputStream);
			return null;
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			FileUtils.closeQuietly(inputStream);
			return null;
		}
		
		// On the normal path an error while closing is only printed and does not change the
		// result.
		try 
		{
			inputStream.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		return proRecord;
	}
	
	/**
	 * Rewrites the file from scratch with every field, and shows a toast with the file path only
	 * on success. Returns true once the writer is closed and false on any IOException. The element
	 * names here must match those readFile looks for, or values will not survive a round trip.
	 */
	public boolean writeFile(String fileName){
		File file = new File(fileName);
		
		// The old file is deleted and recreated empty before any element is written.
		if (file.exists()) {
			file.delete();
		}
		
		FileWriter fos = null;
		try {
			file.createNewFile();
			
			XmlSerializer serializer = Xml.newSerializer();
			XmlLineWriter writer = new XmlLineWriter(serializer);
			
			fos = new FileWriter(file);
			// The serializer writes through the FileWriter, and XmlLineWriter wraps the serializer
			// for the element calls below.
			serializer.setOutput(fos);
			
			writer.startDocument("UTF-8");
			// Element order: the WORK root holds HEAD, WorkOption and DataOption, in that order.
			writer.startTag("WORK");
			
			// head
			writer.startTag("HEAD");
			
			writer.writeElement("Ver", this.version);
			writer.writeElement("Name", this.name);
			writer.writeElement("Operator", this.operator);
			writer.writeElement("Instrument", this.instrument);
			writer.writeElement("Remark", this.remark);
			writer.writeElement("CreateDateTime", this.createDateTime);
			
			writer.endTag("HEAD");
			
			// workoption
			writer.startTag("WorkOption");
			
			writer.writeElement("Zone", this.zone);
			writer.writeElement("ArithmeticType", this.arithmeticType);
			// Enum settings are written as their numeric getValue; readFile turns them back with
			// fromValue. UseCoordSystemType below works the same way.
			writer.writeElement("FileAngleFormatType", String.valueOf(this.angleFormatType.getValue()));
			writer.writeElement("StakeoutPlaySound", this.stakeoutPlaySound);
			writer.writeElement("CoordinateSystemParEncrypt", this.coordinateSystemParEncrypt ? "1" : "0");
			writer.writeElement("UseCoordSystemType", String.valueOf(this.coordSystemType.getValue()));
			writer.writeElement("RtcmInputEllipsoid", this.rtcmInputEllipsoid);
			writer.writeElement("RtcmInputProjectPar", this.rtcmInputProjectPar);
			writer.writeElement("RtcmInputSevenPar", this.rtcmInputSevenPar);
			writer.writeElement("RtcmInputFourPar", this.rtcmInputFourPar);
			writer.writeElement("RtcmInputHeightFitting", this.rtcmInputHeightFitting);
			writer.writeElement("RtcmInputVerticalPar", this.rtcmInputVerticalPar);
			writer.writeElement("RtcmInputCorrectPar", this.rtcmInputCorrectPar);
			writer.writeElement("RtcmInputGeoidPar", this.rtcmInputGeoidPar);
			// The only element stored transformed rather than as raw field text.
			writer.writeElement("RtcmPassword", RestrictedRegionChecker.getInstance().encrypt(this.rtcmPassword));
			
			writer.endTag("WorkOption");
			
			// dataoption
			writer.startTag("DataOption");
			
			writer.writeElement("DataFileName", this.dataFileName);
			writer.writeElement("Mode", this.mode);
			writer.writeElement("Mode_Sub", this.modeSub);
			writer.writeElement("DictionaryFileName", this.dictionaryFileName);
			
			writer.endTag("DataOption");
			
			writer.endTag("WORK");
			
			// flush sends the serializer's output into the FileWriter before it is closed.
			serializer.endDocument();
			serializer.flush();
			fos.close();
			
			AppUtils.showToast(file.getPath());

			return true;
		} 
		catch(IOException e){
			// The writer is closed quietly, and the file may be left partly written.
			FileUtils.closeQuietly(fos);
			return false;
		}
		
	}

	public void setCreateDateTime(String createDateTime) {
		this.createDateTime = createDateTime;
	}
	
	public void setDataFileName(String dataFileName) {
		this.dataFileName = dataFileName;
	}

	public void setInstrument(String instrument) {
		this.instrument = instrument;
	}

	public void setRtcmPassword(String rtcmPassword) {
		this.rtcmPassword = rtcmPassword;
	}

	public void setCoordinateSystemParEncrypt(boolean coordinateSystemParEncrypt) {
		this.coordinateSystemParEncrypt = coordinateSystemParEncrypt;
	}

	public void setCoordSystemType(SystemType coordSystemType) {
		this.coordSystemType = coordSystemType;
	}

	/**
	 * Fills this object's fields from a project XML by the name of the innermost open element.
	 * Returns false if the file is missing, cannot be opened, or fails to parse or read. Only
	 * coordinateSystemParEncrypt is reset first, so a field whose element is absent keeps its
	 * earlier value. Fields already set before a parse error stay set.
	 */
	public boolean readFile(String m_strFilePath)
	{
		coordinateSystemParEncrypt = false;
		
		File file = new File(m_strFilePath);
		
		if(!file.exists()) return false;
		
		String strParent = "";
		String strValue = "";
		XmlPullParser parser = Xml.newPullParser();
		
		final String sep = ".";
		
		FileInputStream inputStream = null;
		
		try 
		{
			inputStream = new FileInputStream(file);
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		if (inputStream == null)
		{
			return false;
		}
		
		int eventType = 0;
		
		try
		{
			parser.setInput(inputStream, "UTF-8");
			
			eventType = parser.getEventType();
			// Same path tracking as readWorkHeader: strParent holds the dotted path from WORK, and
			// tagName is cleared on each closing tag so whitespace between elements is ignored.
			String tagName = "";
			String tagPath = "";
			
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
	            switch (eventType) 
	            {  
	            case XmlPullParser.START_DOCUMENT:  
	                break;
	                
	            case XmlPullParser.START_TAG:
	            {
	            	tagName = parser.getName();
	            	if(!tagName.equals("WORK"))
	        		{
	        			tagPath = sep + tagName;
	        		}
	            	else
	            	{
	            		tagPath = tagName;
	            	}
	        		
	            	strParent = strParent + tagPath;
	            	
	            	break;
	            }
	            
	            case XmlPullParser.END_TAG:
	            {
	            	String endTag = parser.getName();
	            	
	            	if(!endTag.equals("WORK"))
	            	{
	            		endTag = sep + endTag;
	            	}
	            	
	            	if(strValue != null && !strValue.equals("") && !strValue.equals("\n"))
	            	{
		            	Log.i("Path_GSW", strParent + "  :   " + strValue);
	            	}
	            	
	        		strParent = strParent.replace(endTag, "");
	        		tagPath = "";
		            tagName = "";
	            	break;
	            }
	            
	            case XmlPullParser.TEXT:
	            {
	            	strValue = parser.getText();
	            	String parentPath = strParent.replace(tagPath, "");
	            	
	            	if(tagName.equalsIgnoreCase("HEAD")){
	            		Log.i("TAG", tagName);
	            	}
	            	
	            	// Each element fills at most one field and unknown names are ignored. If an
	            	// element appears twice, its last text wins.
	            	if (tagName.equals("Ver"))
	            	{
	            		version = strValue;
	            	}
	            	else if(tagName.equals("Name"))
	                {
	                	name = strValue;
	                }
	            	else if (tagName.equals("Operator"))
	                {
	                    operator = strValue;
	                }
	            	else if (tagName.equals("Instrument"))
	                {
	                    instrument = strValue;
	                }
	            	else if (tagName.equals("Remark"))
	                {
	                    remark = strValue;
	                }
	            	else if(tagName.equals("CreateDateTime"))
	                {
	                	createDateTime = strValue;
	                }
	            	else if(tagName.equals("Zone")) 
	                {
	                	zone = strValue;
	                }
	            	else if(tagName.equals("FileAngleFormatType")) 
	                {
	                	// parseIntSafe turns the text into an int, and fromValue maps it back to
	                	// the format writeFile stored.
	                	angleFormatType = AngleFormatter.fromValue(GeoUtils.parseIntSafe(strValue));
	                }
	            	else if(tagName.equals("ArithmeticType"))
	                {
	                	arithmeticType = strValue;
	                }
	            	else if(tagName.equals("StakeoutPlaySound"))
	                {
	                	stakeoutPlaySound = strValue;
	                }
	            	else if(tagName.equals("CoordinateSystemParEncrypt")) 
	                {
	                	// Only a value that parses to 1 turns encryption on.
	                	coordinateSystemParEncrypt = GeoUtils.parseIntSafe(strValue) == 1 ? true : false;
	                }
	            	else if(tagName.equals("UseRtcm1021_1027")) 
	                {
	                	// A positive value switches to the RTCM type, but zero never switches
	                	// back. Whichever of this element and UseCoordSystemType comes later in
	                	// the file decides the type.
	                	if(GeoUtils.parseIntSafe(strValue) > 0) {
	                		coordSystemType = SystemType.SYSTEM_TYPE_RTCM;
	                	}
	                }
	            	else if(tagName.equals("UseCoordSystemType"))
	            	{
	            		coordSystemType = SystemType.fromValue(GeoUtils.parseIntSafe(strValue));
	            	}
	            	else if(tagName.equals("RtcmInputEllipsoid")) 
	                {
	                	rtcmInputEllipsoid = strValue;
	                }
	            	else if(tagName.equals("RtcmInputProjectPar")) 
	                {
	                	rtcmInputProjectPar = strValue;
	                }
	            	else if(tagName.equals("RtcmInputSevenPar")) 
	                {
	                	rtcmInputSevenPar = strValue;
	                }
	            	else if(tagName.equals("RtcmInputFourPar")) 
	                {
	                	rtcmInputFourPar = strValue;
	                }
	            	else if(tagName.equals("RtcmInputHeightFitting")) 
	                {
	                	rtcmInputHeightFitting = strValue;
	                }
	            	else if(tagName.equals("RtcmInputVerticalPar")) 
	                {
	                	rtcmInputVerticalPar = strValue;
	                }
	            	else if(tagName.equals("RtcmInputCorrectPar")) 
	                {
	                	rtcmInputCorrectPar = strValue;
	                }
	            	else if(tagName.equals("RtcmInputGeoidPar")) 
	                {
	                	rtcmInputGeoidPar = strValue;
	                }
	            	else if(tagName.equals("RtcmPassword")) 
	                {
	                	// Decrypted here to match the encrypt call in writeFile.
	                	rtcmPassword = RestrictedRegionChecker.getInstance().decrypt(strValue);
	                }
	            	else if(tagName.equals("DataFileName")) 
	                {
	                	dataFileName = strValue;
	                }
	            	else if(tagName.equals("Mode")) 
	                {
	                	mode = strValue;
	                }
	            	else if(tagName.equals("Mode_Sub")) 
	                {
	                	modeSub = strValue;
	                }
	            	else if(tagName.equals("DictionaryFileName")) 
	                {
	                	dictionaryFileName = strValue;
	                }
	            	
	            	// Restores the path after the text, as in readWorkHeader.
	            	strParent = parentPath + tagPath;
	            	
	            	break;
	            }
	            
	            }
	            
	            eventType = parser.next();
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
			// On a parse or read error the stream is closed quietly and false is returned. Fields
			// filled before the error keep their new values.
			FileUtils.closeQuietly(inputStream);
			return false;
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			FileUtils.closeQuietly(inputStream);
			return false;
		}
		
		try 
		{
			// On the normal path an error while closing is only printed, and true is still
			// returned.
			inputStream.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		return true;
	}
	
}
