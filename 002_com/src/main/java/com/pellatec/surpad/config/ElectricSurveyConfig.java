/*
 * Holds one shared set of electric-line survey settings (point name fields, a point type, a survey
 * index and type, names added around a selected peg, and a line file name) and stores them as XML
 * in Electric.cfg under the current project's config directory. getInstance hands out one lazily
 * created object. loadConfig resets the point fields to defaults and then overwrites each field
 * whose element appears in the file; saveConfig writes every setting back. Only setSurveyType
 * saves at once; the other setters change memory alone, so callers must call saveConfig to keep
 * their values.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ElectricSurveyConfig {

    // 单例实例
    private static ElectricSurveyConfig instance;
    /**
     * Set true by a successful loadConfig or saveConfig and never cleared in this class.
     */
    boolean loaded = false;
    // 桩号特征点编号
    private String ptJName = "J0";
    private String ptZName = "Z0";
    // 开始点名
    private String ptFName = "0";
    // 特征点类型
    private int ptType = 2;
    private int surveyPtIndex = 0;
    // 选中桩添加类型
    private int selectPegType = 0;
    // 选中桩后添加点名
    private String ptAfterSel = "";
    private String ptBeforSel = "";
    // 电力文件名
    private String electricLineFileName = "";
    // 采集方式
    private int surveyType = 0;

    /**
     * 获取唯一可用的对象
     */
    public static ElectricSurveyConfig getInstance() {
        // Created on first call with no locking; later calls return the same object, so all
        // callers share one set of fields.
        if (instance == null) {
            instance = new ElectricSurveyConfig();
        }
        return instance;
    }

    /**
     * Restores the point name, type, index and selection fields to the values of their
     * initializers; surveyType, selectPegType and electricLineFileName keep whatever they hold.
     */
    private void resetDefaults() {
        ptJName = "J0";
        ptZName = "Z0";
        ptFName = "0";
        ptType = 2;
        surveyPtIndex = 0;
        ptAfterSel = "";
        ptBeforSel = "";
    }

    public void setSurveyPtIndex(int nIndex) {
        surveyPtIndex = nIndex;
    }

    /**
     * This save also writes any unsaved changes made earlier through the other setters.
     */
    public void setSurveyType(int type) {
        surveyType = type;
        saveConfig();
    }

    public void setPtJName(String name) {
        ptJName = name;
    }

    public void setPtZName(String name) {
        ptZName = name;
    }

    public String getPtFName() {
        return ptFName;
    }

    public String getPtJName() {
        return ptJName;
    }

    public int getPtType() {
        return ptType;
    }

    public String getPtZName() {
        return ptZName;
    }

    public int getSurveyPtIndex() {
        return surveyPtIndex;
    }

    public int getSurveyType() {
        // A negative value is replaced by 0 in the field itself, so a stored -1 comes back as 0
        // and stays 0.
        if (surveyType < 0)
            surveyType = 0;
        return surveyType;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setPtBeforSel(String pointBs) {
        ptBeforSel = pointBs;
    }

    public String getPtAfterSel() {
        return ptAfterSel;
    }

    public String getPtBeforSel() {
        return ptBeforSel;
    }

    /**
     * Returns false for a missing file, a parse error or a read error; on errors, fields already
     * matched before the failure keep their new values.
     */
    public boolean loadConfig() {
        final String FILENAME = ProjectManager.getInstance().getProjectConfigDir() + "/Electric.cfg";

        // 获取PULL解析器
        XmlPullParser parser = Xml.newPullParser();
        File file = new File(FILENAME);
        FileInputStream inputStream = null;
        try {
            // Runs before the existence check, so a missing file still leaves the point fields at
            // their defaults rather than at whatever an earlier load set.
            resetDefaults();
            if (file.exists() == false)
                return false;
            inputStream = new FileInputStream(file);
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            String elementName = "";
            String elementText = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        elementName = parser.getName();
                        // Cleared at each start tag so an element with no text event cannot take
                        // the previous element's text; such an element assigns nothing, since
                        // matching runs only on text events.
                        elementText = "";
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        // A text event that is exactly a newline keeps the earlier text, and
                        // elementName still holds the last start tag after its end tag, so that
                        // event assigns the same value to the same field again.
                        if (!parser.getText().equals("\n"))
                            elementText = parser.getText();
                        if (!parser.getText().equals("\n"))
                            elementText = parser.getText();
                        // Each element name maps to one field, and numeric fields go through
                        // GeoUtils.parseIntSafe; names matched by no branch, such as Ver, are
                        // ignored.
                        if (elementName.equals("SurveyType"))
                            surveyType = GeoUtils.parseIntSafe(elementText);
                        else if (elementName.equals("PtJName"))
                            ptJName = elementText;
                        else if (elementName.equals("PtZName"))
                            ptZName = elementText;
                        else if (elementName.equals("PtFName"))
                            ptFName = elementText;
                        else if (elementName.equals("PtType"))
                            ptType = GeoUtils.parseIntSafe(elementText);
                        else if (elementName.equals("SurveyPtIndex"))
                            surveyPtIndex = GeoUtils.parseIntSafe(elementText);
                        else if (elementName.equals("SelectPegType"))
                            selectPegType = GeoUtils.parseIntSafe(elementText);
                        else if (elementName.equals("PtAfterSel"))
                            ptAfterSel = elementText;
                        else if (elementName.equals("PtBeforSel"))
                            ptBeforSel = elementText;
                        else if (elementName.equals("ElectricLineFileName"))
                            electricLineFileName = elementText;
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            inputStream.close();
            // Reached only after END_DOCUMENT; the missing-file return and the exception paths
            // leave the flag as it was.
            loaded = true;
            return true;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including the early return where inputStream is still null.
            FileUtils.closeQuietly(inputStream);
        }
        return false;
    }

    public void setrecordFileName(String nDataId) {
        ptFName = nDataId;
    }

    public void setPtType(int nID) {
        ptType = nID;
    }

    /**
     * Writes all ten settings under HEAD/ElectricSurvey after a Ver element and shows the path as
     * a toast; returns false if the file cannot be created or an IOException occurs.
     */
    public boolean saveConfig() {
        final String FILENAME = ProjectManager.getInstance().getProjectConfigDir() + "/Electric.cfg";
        // 获取XML序列化
        XmlSerializer serializer = Xml.newSerializer();
        XmlLineWriter xmlWriter = new XmlLineWriter(serializer);
        FileWriter out = null;
        try {
            // A null file ends the save with false before any writer is opened.
            File file = FileUtils.createFile(FILENAME);
            if (file == null)
                return false;
            out = new FileWriter(file);
            serializer.setOutput(out);
            // 配置文档
            xmlWriter.startDocument("UTF-8");
            xmlWriter.startTag("HEAD");
            xmlWriter.startTag("ElectricSurvey");
            // loadConfig in this class does not read this version value.
            xmlWriter.writeElement("Ver", "1.0.1.1");

            // 采集方式
            xmlWriter.writeElement("SurveyType", String.valueOf(surveyType));
            // 桩号特征点编号
            xmlWriter.writeElement("PtJName", ptJName);// 特征点名称
            xmlWriter.writeElement("PtZName", ptZName);
            xmlWriter.writeElement("PtFName", ptFName);
            xmlWriter.writeElement("PtType", String.valueOf(ptType));
            xmlWriter.writeElement("SurveyPtIndex", String.valueOf(surveyPtIndex));
            xmlWriter.writeElement("SelectPegType", String.valueOf(selectPegType)); // 选中桩添加类型
            xmlWriter.writeElement("PtAfterSel", ptAfterSel); // 选中桩后添加点名
            xmlWriter.writeElement("PtBeforSel", ptBeforSel); // 选中桩前添加的点名
            xmlWriter.writeElement("ElectricLineFileName", electricLineFileName);

            xmlWriter.endTag("ElectricSurvey");
            xmlWriter.endTag("HEAD");
            serializer.endDocument();
            serializer.flush();
            out.close();

            AppUtils.showToast(file.getPath());

            // Saving also sets loaded, so isLoaded reports true after a save even when no file was
            // ever read.
            loaded = true;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(out);
        }

        return false;
    }

    public void setPtAfterSel(String pointAs) {
        ptAfterSel = pointAs;

    }

}
