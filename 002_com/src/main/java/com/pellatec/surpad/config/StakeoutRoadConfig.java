/*
 * Holds the road stakeout settings in one lazily created shared instance and stores them as XML in
 * Stakeout_Road.cfg in the project config directory. loadFromFile walks the file with a pull
 * parser, remembering the last start tag and assigning the text that follows it to the matching
 * field. saveToFile deletes any old file and writes every field back under
 * HEAD/Stakeout_RoadConfig, with booleans as "1" or "0". Getters and setters only change memory,
 * so a change lasts only after saveToFile is called.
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

/**
 * 线放样配置参数类
 * 用于保存和加载线放样设置
 */
public class StakeoutRoadConfig {
    /**
     * Created on the first getInstance call and then shared by every caller, so all users read and
     * change the same field values.
     */
    private static StakeoutRoadConfig instance = null;
    
    /**
     * 获取单例实例
     * @return StakeoutRoadConfig实例
     */
    public static StakeoutRoadConfig getInstance() {
        if (instance == null) {
            instance = new StakeoutRoadConfig();
        }
        return instance;
    }
    
    // 成员变量
    private String roadPathName = "";  //线路名称
    /**
     * Read from and written to the PromptRange element as a decimal string; resetDefaults sets it
     * back to 1.
     */
    private double promptRange = 1; //提示范围
    private boolean displayCalculatePoint = false;  //是否显示计算点
    private boolean displayKeyPoint = true; //是否显示关键点
    private boolean autoZoom = false; // 自动缩放
    private boolean showTrack = false; //是否显示轨迹
    /**
     * Stored as the raw integer in the ShowInfo element; resetDefaults sets it back to 1.
     */
    private int showInfo = 1;  //显示内容
    
    /**
     * 从配置文件加载设置
     * @return 配置文件不存在或无法打开时返回false，否则返回true
     */
    public boolean loadFromFile() {
        File cfg = new File(ProjectManager.getInstance().getProjectConfigDir()
                + "/Stakeout_Road.cfg");
        
        // A missing file leaves every field at its current value and reports false, so the caller
        // keeps the in-memory defaults.
        if (!cfg.exists()) {
            return false;
        }
        
        XmlPullParser parser = Xml.newPullParser();
        FileInputStream reader = null;
        
        try {
            reader = new FileInputStream(cfg);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } 
        
        // The reader is null only when opening failed above, and that also counts as a failed
        // load.
        if (reader == null) {
            return false;
        }
        
        // Holds the name of the most recent start tag, not only the document root, so each text
        // event is matched to the element it follows.
        String rootElement = "";  //第一行元素名称
        String value = "";  //值
        int eventType;
        
        try {
            parser.setInput(reader, "UTF-8");
            eventType = parser.getEventType();
            
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                        
                    case XmlPullParser.START_TAG:
                        // Each start tag clears value, so text from one element never carries into
                        // the next.
                        rootElement = parser.getName();
                        value = "";
                        break;
                        
                    case XmlPullParser.END_TAG:
                        break;
                        
                    case XmlPullParser.TEXT:
                        // A text event that is only a newline keeps the previous value, and the
                        // branch below still runs. For <PromptRange>2.5</PromptRange> followed by
                        // a newline, the text 2.5 sets promptRange, then the newline event re-runs
                        // the PromptRange branch with the unchanged 2.5.
                        if (!parser.getText().equals("\n")) {
                            value = parser.getText();
                        }
                        
                        // Flags become true only when their text parses to exactly 1, and any
                        // other parsed value makes them false. Tags not listed here, such as HEAD
                        // and Ver, change nothing.
                        if (rootElement.equals("PromptRange"))
                            promptRange = GeoUtils.parseDoubleSafe(value);
                        else if (rootElement.equals("ShowTrack"))
                            this.showTrack = GeoUtils.parseIntSafe(value) == 1 ? true : false;
                        else if (rootElement.equals("DisplayKeyPoint"))
                            this.displayKeyPoint = GeoUtils.parseIntSafe(value) == 1 ? true : false;
                        else if (rootElement.equals("DisplayCalculatePoint"))
                            this.displayCalculatePoint = GeoUtils.parseIntSafe(value) == 1 ? true
                                    : false;
                        else if (rootElement.equals("ShowInfo"))
                            this.showInfo = GeoUtils.parseIntSafe(value);
                        else if (rootElement.equals("RoadPathName"))
                            this.roadPathName = value;
                        else if (rootElement.equals("AutoZoom"))
                            autoZoom = GeoUtils.parseIntSafe(value) == 1 ? true : false;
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
            // The stream is closed whether or not parsing finished.
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return true;
    }
    
    /**
     * 保存设置到配置文件
     * @return 写入失败时返回false
     */
    public boolean saveToFile() {
        String path = ProjectManager.getInstance().getProjectConfigDir()
                + "/Stakeout_Road.cfg";
                
        File cfg = new File(path);
        // The old file is deleted before the new one is written, so if writing fails below, the
        // previous settings are already gone.
        if (cfg.exists()) {
            cfg.delete();
        }
        
        FileWriter writer = null;
        XmlSerializer xmlSer = null;
        XmlLineWriter xmlWriter = null;
        File file;
        
        // 确保目录存在
        file = new File(path);
        // Creates the whole config directory chain so that createNewFile and FileWriter can open
        // the path.
        file.getParentFile().mkdirs();
        
        try {
            file.createNewFile();
            xmlSer = Xml.newSerializer();
            xmlWriter = new XmlLineWriter(xmlSer);
            writer = new FileWriter(file);
            xmlSer.setOutput(writer);
            
            // Start encode xml data with utf-8
            xmlWriter.startDocument("UTF-8");
            xmlWriter.startTag("HEAD");
            xmlWriter.startTag("Stakeout_RoadConfig");
            // Written as a format marker, but loadFromFile does not read it back.
            xmlWriter.writeElement("Ver", "1.0.1.1");
            xmlWriter.writeElement("PromptRange", String.valueOf(promptRange));
            // Flags are written as "1" or "0" to match the equals-1 test used when loading.
            xmlWriter.writeElement("ShowTrack", this.showTrack == true ? "1" : "0");
            xmlWriter.writeElement("DisplayKeyPoint", this.displayKeyPoint == true ? "1" : "0");
            xmlWriter.writeElement("DisplayCalculatePoint",
                    displayCalculatePoint == true ? "1" : "0");
            xmlWriter.writeElement("ShowInfo", String.valueOf(showInfo));
            xmlWriter.writeElement("RoadPathName", roadPathName);
            xmlWriter.writeElement("AutoZoom", autoZoom ? "1" : "0");
            
            xmlWriter.endTag("Stakeout_RoadConfig");
            xmlWriter.endTag("HEAD");
            
            xmlSer.endDocument();
            xmlSer.flush();
            writer.close();
            // Shows the saved path only after the document has been fully written and flushed.
            AppUtils.showToast(file.getPath());
        } catch (IOException e) {
            // Any I/O error reports false, and whatever was written up to that point stays on
            // disk.
            return false;
        } finally {
            FileUtils.closeQuietly(writer);
        }
        
        return true;
    }
    
    /**
     * 重置为默认值
     */
    public void resetDefaults() {
        // Only these three fields return to their initial values; the road name, the point display
        // flags and autoZoom keep what was set or loaded, and nothing is saved.
        promptRange = 1.0;
        showTrack = false;
        showInfo = 1;
    }
    
    // Getter方法
    
    public double getPromptRange() {
        return promptRange;
    }
    
    public boolean isDisplayCalculatePoint() {
        return displayCalculatePoint;
    }
    
    public boolean isDisplayKeyPoint() {
        return displayKeyPoint;
    }
    
    public boolean isAutoZoom() {
        return autoZoom;
    }
    
    public boolean isShowTrack() {
        return showTrack;
    }
    
    public String getRoadPathName() {
        return roadPathName;
    }
    
    // Setter方法
    
    public void setPromptRange(double promptRange) {
        // Setters change memory only; nothing is written until saveToFile is called.
        this.promptRange = promptRange;
    }
    
    public void setDisplayCalculatePoint(boolean displayCalculatePoint) {
        this.displayCalculatePoint = displayCalculatePoint;
    }
    
    public void setDisplayKeyPoint(boolean displayKeyPoint) {
        this.displayKeyPoint = displayKeyPoint;
    }
    
    public void setAutoZoom(boolean autoZoom) {
        this.autoZoom = autoZoom;
    }
    
    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }
    
    public void setRoadPathName(String roadPathName) {
        this.roadPathName = roadPathName;
    }
}
