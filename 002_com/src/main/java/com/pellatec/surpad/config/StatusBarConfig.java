/*
 * Keeps one display layout object per survey or stakeout work mode and sub-state; each layout
 * carries two sets of ids, the status bar items and the function menu entries, read and written as
 * strings. getWorkModeDisplay takes a WorkMode and, for several modes, asks other singletons
 * (StakeoutPointConfig, LineStakeoutManager, RoadStakeout, StakeoutController) which sub-state is
 * active, so one mode can yield different layouts from call to call. saveConfig writes the
 * layouts' id strings to BarDisplay.cfg in the storage config directory. loadConfig pushes the
 * strings back into the same objects, so layouts handed out earlier see the loaded ids.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.base.AppUtils;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.display.BasicDisplayConfig;
import com.pellatec.survey.display.ConicalSlopeProfile;
import com.pellatec.survey.display.DefaultDisplayLayout;
import com.pellatec.survey.display.DisplayLayout;
import com.pellatec.survey.display.ElectricStakeDisplayConfig;
import com.pellatec.survey.display.ExistLineDisplayConfig;
import com.pellatec.survey.display.FullMenuConfig;
import com.pellatec.survey.display.FunctionMenuConfig;
import com.pellatec.survey.display.LiteMenuConfig;
import com.pellatec.survey.display.MileageDisplayConfig;
import com.pellatec.survey.display.PointSurveyPreset;
import com.pellatec.survey.display.PointStakeoutLayoutConfig;
import com.pellatec.survey.display.RoadBridgePreset;
import com.pellatec.survey.display.RoadStakeBasicProfile;
import com.pellatec.survey.display.RoadStakeProfile;
import com.pellatec.survey.display.RoadStakeoutLayoutConfig;
import com.pellatec.survey.display.RoadStakeoutPreset;
import com.pellatec.survey.display.RoadSwitchPreset;
import com.pellatec.survey.display.SlopeDistProfile;
import com.pellatec.survey.display.StakeLayoutDefault;
import com.pellatec.survey.display.StakeLayoutDesign;
import com.pellatec.survey.display.StakeLayoutSlope;
import com.pellatec.survey.display.StakeLayoutTarget;
import com.pellatec.survey.display.StakeLineDisplayConfig;
import com.pellatec.survey.display.TargetPegDisplayConfig;
import com.pellatec.survey.display.TowerLineDisplayConfig;
import com.pellatec.survey.display.ToolDisplayConfig;
import com.pellatec.survey.road.RoadStakeout;
import com.pellatec.survey.stakeout.LineStakeoutManager;
import com.pellatec.survey.stakeout.StakeoutController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 名称: 工作模式的状态栏功能显示配置类
 * 详细: 使用单例模式来控制配置文件
 */
public class StatusBarConfig {

    /**
     * The layout objects are fields of this single instance, so they live as long as it does and
     * are shared by every caller.
     */
    private static StatusBarConfig instance;

    /**
     * Creates the instance on first call without locking and returns that same object on every
     * later call.
     */
    public static StatusBarConfig getInstance() {
        if (instance == null) {
            instance = new StatusBarConfig();
        }
        return instance;
    }

    // 采集
    private FunctionMenuConfig pointSurveyDisplay = new FunctionMenuConfig();
    // 点放样
    private StakeLayoutSlope pointStakeDisplay = new StakeLayoutSlope();
    // 自动放样
    private PointSurveyPreset pointAutoStakeDisplay = new PointSurveyPreset();
    // 桩点放样
    private StakeLayoutTarget pegPointStakeDisplay = new StakeLayoutTarget();
    // 线放样
    private MileageDisplayConfig lineStakeDisplay = new MileageDisplayConfig();
    // 线放样-移动-点放样
    private StakeLineDisplayConfig linePointStakeDisplay = new StakeLineDisplayConfig();
    // 线放样-移动-自动放样
    private ToolDisplayConfig linePointAutoStakeDisplay = new ToolDisplayConfig();
    // 实体放样
    private StakeLayoutDesign objectStakeDisplay = new StakeLayoutDesign();
    // 实体放样-移动-点放样
    private StakeLayoutDefault objectPointStakeDisplay = new StakeLayoutDefault();
    // 引线放样
    private ExistLineDisplayConfig existingLineStakeDisplay = new ExistLineDisplayConfig();
    // 地质线放样
    private TargetPegDisplayConfig geologyLineStakeDisplay = new TargetPegDisplayConfig();
    // 公路放样
    private RoadSwitchPreset roadStakeDisplay = new RoadSwitchPreset();
    // 铁路放样
    private RoadStakeoutPreset railwayStakeDisplay = new RoadStakeoutPreset();
    // 公路放样-点放样
    private RoadStakeoutLayoutConfig roadPointStakeDisplay = new RoadStakeoutLayoutConfig();
    // 公路放样-点放样-自动
    private PointStakeoutLayoutConfig roadPointAutoStakeDisplay = new PointStakeoutLayoutConfig();
    // 公路放样-断面放样
    private FullMenuConfig roadLineStakeDisplay = new FullMenuConfig();
    // 公路放样-断面放样-自动
    private LiteMenuConfig roadLineAutoStakeDisplay = new LiteMenuConfig();
    // 公路放样-斜交桥
    private RoadBridgePreset roadBridgeStakeDisplay = new RoadBridgePreset();
    // 公路斜交桥放样-点放样
    private RoadStakeBasicProfile roadBridgePointStakeDisplay = new RoadStakeBasicProfile();
    // 铁路放样-斜交桥
    private RoadStakeProfile railwayBridgeStakeDisplay = new RoadStakeProfile();
    // 公路放样-施工放样
    private SlopeDistProfile roadConstructStakeDisplay = new SlopeDistProfile();
    // 公路放样-锥坡放样
    private ConicalSlopeProfile roadConicalSlopeStakeDisplay = new ConicalSlopeProfile();
    // 测三角
    private BasicDisplayConfig heightStakeDisplay = new BasicDisplayConfig();
    // 电力架设-断面采集&电力-打桩放线
    private ElectricStakeDisplayConfig electricSurveyDisplay = new ElectricStakeDisplayConfig();
    // 铁塔校验
    private TowerLineDisplayConfig electricTowerDisplay = new TowerLineDisplayConfig();
    // 曲线放样
    private DefaultDisplayLayout curveStakeDisplay = new DefaultDisplayLayout();

    /**
     * Every branch returns one of the layout fields rather than a new object, so a caller's
     * changes to the result are what saveConfig later writes.
     */
    public DisplayLayout getWorkModeDisplay(WorkMode mode) {
        // The sub-state checks below query other singletons at call time, so the returned layout
        // is only current until those states change.
        switch (mode) {
            case WORK_MODE_SURVEY:
                return pointSurveyDisplay;
            case WORK_MODE_STAKEOUT_POINT:
                // StakeoutPointConfig's auto-stakeout flag picks between the two point layouts:
                // pointAutoStakeDisplay when set, pointStakeDisplay otherwise.
                return StakeoutPointConfig.getInstance().isAutoStakeout() ? pointAutoStakeDisplay : pointStakeDisplay;
            case WORK_MODE_STAKEOUT_PEG_POINT:
                return pegPointStakeDisplay;
            case WORK_MODE_STAKEOUT_LINE:
                // The auto-advance flag matters only while line stakeout is running; otherwise the
                // plain line layout is used whatever that flag holds.
                if (LineStakeoutManager.getInstance().isRunning())
                    return LineStakeoutManager.getInstance().isAutoAdvance() ? linePointAutoStakeDisplay : linePointStakeDisplay;
                else
                    return lineStakeDisplay;
            case WORK_MODE_STAKEOUT_RAILWAY:
                // Railway mode separates only the skew bridge stake mode; every other stake mode,
                // such as point or transect, gets railwayStakeDisplay.
                if (RoadStakeout.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE)
                    return railwayBridgeStakeDisplay;
                else
                    return railwayStakeDisplay;
            case WORK_MODE_STAKEOUT_ROAD:
                // Stake mode is read from RoadStakeout again for each comparison. The chain tests
                // point, construction, transect, skew bridge, conical slope and way, in that order.
                if (RoadStakeout.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_POINT) {
                    // Point and transect modes each split on isAutoSelectNode, giving four layouts
                    // between them.
                    if (RoadStakeout.getInstance().isAutoSelectNode())
                        return roadPointAutoStakeDisplay;
                    else
                        return roadPointStakeDisplay;
                } else if (RoadStakeout.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION) {
                    return roadConstructStakeDisplay;
                } else if (RoadStakeout.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT) {
                    // For example, stake mode TRANSECT with auto node selection on fails the point
                    // and construction tests and returns roadLineAutoStakeDisplay; with it off the
                    // result is roadLineStakeDisplay.
                    if (RoadStakeout.getInstance().isAutoSelectNode())
                        return roadLineAutoStakeDisplay;
                    else
                        return roadLineStakeDisplay;
                } else if (RoadStakeout.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE) {
                    // Skew mode 3 picks the bridge point layout; any other skew mode value, such
                    // as 0 or 2, uses the general bridge layout.
                    if (RoadStakeout.getInstance().getSkewMode() == 3) {
                        // 点放样
                        return roadBridgePointStakeDisplay;
                    } else {
                        return roadBridgeStakeDisplay;
                    }
                } else if (RoadStakeout.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONICAL_SLOPE) {
                    return roadConicalSlopeStakeDisplay;
                } else if (RoadStakeout.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_WAY) {
                    return roadStakeDisplay;
                } else {
                    // A stake mode matched by none of the tests falls back to the construction
                    // layout, the same object the CONSTRUCTION branch returns.
                    return roadConstructStakeDisplay;
                }
            case WORK_MODE_STAKEOUT_OBJECT:
                // Object stakeout shows the point layout only while StakeoutController reports
                // itself active.
                if (StakeoutController.getInstance().isActive())
                    return objectPointStakeDisplay;
                else
                    return objectStakeDisplay;
            case WORK_MODE_STAKEOUT_EXISTING_LINE:
                return existingLineStakeDisplay;
            case WORK_MODE_STAKEOUT_CURVE:
                return curveStakeDisplay;
            case WORK_MODE_TRIANGLE:
                return heightStakeDisplay;
            // Both electric modes fall through to one layout object, so editing it for one mode
            // changes it for the other.
            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
            case WORK_MODE_ELECTRIC_SURVEY:
                return electricSurveyDisplay;
            case WORK_MODE_ELECTRIC_TOWER:
                return electricTowerDisplay;
            // Any mode not listed above gets the point survey layout, the same object
            // WORK_MODE_SURVEY returns.
            default:
                return pointSurveyDisplay;
        }
    }

    /**
     * 保存配置
     */
    public boolean saveConfig() {
        // Uses the storage config directory, not the project config directory that
        // ElectricSurveyConfig uses.
        final String FILENAME = ProjectManager.getInstance().getStorageConfigDir() + "/BarDisplay.cfg";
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
            xmlWriter.startTag("StatusBarDisplay");
            xmlWriter.writeElement("Ver", "1.0.2.1");
            // display string
            xmlWriter.writeElement("PointSurveyDisplayString", pointSurveyDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("PointStakeDisplayString", pointStakeDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("PointAutoStakeDisplayString", pointAutoStakeDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("PegPointStakeDisplayString", pegPointStakeDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("LineStakeDisplayString", lineStakeDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("LinePointStakeDisplayString", linePointStakeDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("LinePointAutoStakeDisplayString", linePointAutoStakeDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("ObjectStakeDisplayString", objectStakeDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("ObjectPointStakeDisplayString", objectPointStakeDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("GeologyLineStakeDisplayString", geologyLineStakeDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("ExistingLineStakeDisplayString", existingLineStakeDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("RoadStakeDisplayString", roadStakeDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("RailwayStakeDisplayString", railwayStakeDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("RoadPointStakeDisplayString", roadPointStakeDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("RoadPointAutoStakeDisplayString", roadPointAutoStakeDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("RoadLineStakeDisplayString", roadLineStakeDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("RoadLineAutoStakeDisplayString", roadLineAutoStakeDisplay.getDisplayItemIdsString());
            // These bridge element names end in Config instead of String, and loadConfig uses the
            // same spellings, so renaming one side alone would drop that value on load.
            xmlWriter.writeElement("RoadBridgeStakeDisplayConfig", roadBridgeStakeDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("RoadBridgePointStakeDisplayConfig", roadBridgePointStakeDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("RailwayBridgeStakeDisplayConfig", railwayBridgeStakeDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("RoadConstructStakeDisplayString", roadConstructStakeDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("HeightStakeDisplayString", heightStakeDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("ElectricSurveyDisplayString", electricSurveyDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("ElectricTowerDisplayString", electricTowerDisplay.getDisplayItemIdsString());
            xmlWriter.writeElement("CurveStakeDisplayString", curveStakeDisplay.getDisplayItemIdsString());
            // menu string
            xmlWriter.writeElement("PointSurveyMenuString", pointSurveyDisplay.getFunctionIdsString());
            xmlWriter.writeElement("PointStakeMenuString", pointStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("PointAutoStakeMenuString", pointAutoStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("PegPointStakeMenuString", pegPointStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("LineStakeMenuString", lineStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("LinePointStakeMenuString", linePointStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("LinePointAutoStakeMenuString", linePointAutoStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("ObjectStakeMenuString", objectStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("ObjectPointStakeMenuString", objectPointStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("GeologyLineStakeMenuString", geologyLineStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("ExistingLineStakeMenuString", existingLineStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("RoadStakeMenuString", roadStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("RailwayStakeMenuString", railwayStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("RoadPointStakeMenuString", roadPointStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("RoadPointAutoStakeMenuString", roadPointAutoStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("RoadLineStakeMenuString", roadLineStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("RoadLineAutoStakeMenuString", roadLineAutoStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("RoadBridgeStakeMenuConfig", roadBridgeStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("RoadBridgePointStakeMenuConfig", roadBridgePointStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("RailwayBridgeStakeMenuConfig", railwayBridgeStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("RoadConstructStakeMenuString", roadConstructStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("RoadConicalSlopeStakeMenuString", roadConicalSlopeStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("HeightStakeMenuString", heightStakeDisplay.getFunctionIdsString());
            xmlWriter.writeElement("ElectricSurveyMenuString", electricSurveyDisplay.getFunctionIdsString());
            xmlWriter.writeElement("ElectricTowerMenuString", electricTowerDisplay.getFunctionIdsString());
            xmlWriter.writeElement("CurveStakeMenuString", curveStakeDisplay.getFunctionIdsString());

            xmlWriter.endTag("StatusBarDisplay");
            xmlWriter.endTag("HEAD");
            // The document is ended and flushed before close so the closing tags reach the file;
            // the toast then shows the saved path.
            serializer.endDocument();
            serializer.flush();
            out.close();
            AppUtils.showToast(file.getPath());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early false return where out is still null.
            FileUtils.closeQuietly(out);
        }

        return false;
    }

    /**
     * 加载配置
     */
    public boolean loadConfig() {
        final String FILENAME = ProjectManager.getInstance().getStorageConfigDir() + "/BarDisplay.cfg";
        // 获取PULL解析器
        XmlPullParser parser = Xml.newPullParser();
        File file = new File(FILENAME);
        FileInputStream inputStream = null;
        try {
            // A missing file returns false with every layout unchanged, so whatever ids they hold
            // stay in effect.
            if (file.exists() == false)
                return false;
            inputStream = new FileInputStream(file);
            parser.setInput(inputStream, "UTF-8");
            // Nothing is reset before parsing, unlike ElectricSurveyConfig.loadConfig, so any
            // layout whose elements are absent from the file keeps its current ids.
            int eventType = parser.getEventType();
            String elementName = "";
            String elementText = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        elementName = parser.getName();
                        // Reset per start tag so an element without text cannot take the previous
                        // element's text; such an element updates no layout, since matching runs
                        // only on text events.
                        elementText = "";
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        // Text that is exactly a newline leaves the last element's text in place,
                        // and elementName keeps the last start tag past its end tag, so that event
                        // applies the same string to the same layout again.
                        if (!parser.getText().equals("\n"))
                            elementText = parser.getText();
                        if (!parser.getText().equals("\n"))
                            elementText = parser.getText();
                        // 检查Version是否为1.0.1.1
                        if (elementName.equals("Ver") && elementText.equals("1.0.1.1")) {
                            inputStream.close();
                            return false;
                        }
                        // Each element name routes its text to one layout, display names to
                        // setDisplayItemIdsFromString and menu names to setFunctionIdsFromString;
                        // names matched by no branch, such as Ver, are ignored.
                        if (elementName.equals("PointSurveyDisplayString"))
                            pointSurveyDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("PointStakeDisplayString"))
                            pointStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("PointAutoStakeDisplayString"))
                            pointAutoStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("PegPointStakeDisplayString"))
                            pegPointStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("LineStakeDisplayString"))
                            lineStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("LinePointStakeDisplayString"))
                            linePointStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("LinePointAutoStakeDisplayString"))
                            linePointAutoStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("ObjectStakeDisplayString"))
                            objectStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("ObjectPointStakeDisplayString"))
                            objectPointStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("GeologyLineStakeDisplayString"))
                            geologyLineStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("ExistingLineStakeDisplayString"))
                            existingLineStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("RoadStakeDisplayString"))
                            roadStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("RailwayStakeDisplayString"))
                            railwayStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("RoadPointStakeDisplayString"))
                            roadPointStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("RoadPointAutoStakeDisplayString"))
                            roadPointAutoStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("RoadLineStakeDisplayString"))
                            roadLineStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("RoadLineAutoStakeDisplayString"))
                            roadLineAutoStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("RoadBridgeStakeDisplayConfig"))
                            roadBridgeStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("RoadBridgePointStakeDisplayConfig"))
                            roadBridgePointStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("RailwayBridgeStakeDisplayConfig"))
                            railwayBridgeStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("RoadConstructStakeDisplayString"))
                            roadConstructStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("HeightStakeDisplayString"))
                            heightStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("ElectricSurveyDisplayString"))
                            electricSurveyDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("ElectricTowerDisplayString"))
                            electricTowerDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("CurveStakeDisplayString"))
                            curveStakeDisplay.setDisplayItemIdsFromString(elementText);
                        else if (elementName.equals("PointSurveyMenuString"))
                            pointSurveyDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("PointStakeMenuString"))
                            pointStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("PointAutoStakeMenuString"))
                            pointAutoStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("PegPointStakeMenuString"))
                            pegPointStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("LineStakeMenuString"))
                            lineStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("LinePointStakeMenuString"))
                            linePointStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("LinePointAutoStakeMenuString"))
                            linePointAutoStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("ObjectStakeMenuString"))
                            objectStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("ObjectPointStakeMenuString"))
                            objectPointStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("GeologyLineStakeMenuString"))
                            geologyLineStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("ExistingLineStakeMenuString"))
                            existingLineStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("RoadStakeMenuString"))
                            roadStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("RailwayStakeMenuString"))
                            railwayStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("RoadPointStakeMenuString"))
                            roadPointStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("RoadPointAutoStakeMenuString"))
                            roadPointAutoStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("RoadLineStakeMenuString"))
                            roadLineStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("RoadLineAutoStakeMenuString"))
                            roadLineAutoStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("RoadBridgeStakeMenuConfig"))
                            roadBridgeStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("RoadBridgePointStakeMenuConfig"))
                            roadBridgePointStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("RailwayBridgeStakeMenuConfig"))
                            railwayBridgeStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("RoadConstructStakeMenuString"))
                            roadConstructStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("RoadConicalSlopeStakeMenuString"))
                            roadConicalSlopeStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("HeightStakeMenuString"))
                            heightStakeDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("ElectricSurveyMenuString"))
                            electricSurveyDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("ElectricTowerMenuString"))
                            electricTowerDisplay.setFunctionIdsFromString(elementText);
                        else if (elementName.equals("CurveStakeMenuString"))
                            curveStakeDisplay.setFunctionIdsFromString(elementText);
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            inputStream.close();
            // Reaching END_DOCUMENT counts as success even when no known element was found.
            return true;
        } catch (XmlPullParserException e) {
            // A parse error returns false below, but layouts updated before the error keep their
            // new ids.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including the missing-file return with inputStream still
            // null and the Ver rejection that has already closed it.
            FileUtils.closeQuietly(inputStream);
        }

        return false;
    }
}
