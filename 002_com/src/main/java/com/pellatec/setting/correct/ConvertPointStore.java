/*
 * Keeps the project's control point list for coordinate conversion as one lazily created shared
 * instance, using the ControlCoordinateLibrary methods inherited from CCoordinateCalculate. Points
 * are written to a comma-separated GB2312 text file in the project config directory. They are read
 * back from that format or from an XML export. Each load first empties the list, then adds only
 * points whose source latitude and longitude are not both near zero. The writer and the CSV reader
 * share one eleven-column order: name, known x, y and h, source B, L and H, plane and height
 * residuals, then plane and height use flags.
 */
package com.pellatec.setting.correct;

import android.util.Xml;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.UnitType;
import com.pellatec.coordconvert.CCoordinateCalculate;
import com.pellatec.coordconvert.ControlCoordinateLibraryData;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.config.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConvertPointStore extends CCoordinateCalculate {
    /**
     * Shared instance, created on the first getInstance call and reused by every later call.
     */
    private static ConvertPointStore instance = null;

    public static ConvertPointStore getInstance() {
        if (instance == null)
            instance = new ConvertPointStore();
        return instance;
    }

    public ConvertPointStore() {
    }

    /**
     * Rewrites ConvertPoint.CP from the current list. The old file is deleted first because
     * saveToFile refuses to write over an existing file.
     */
    public void recreateFile() {
        String filePath = ProjectManager.getInstance().getProjectConfigDir() + "/ConvertPoint.CP";
        File file = new File(filePath);
        if (file.exists())
            file.delete();
        saveToFile(filePath);
    }


    /**
     * Empties the in-memory list only; ConvertPoint.CP on disk is left as it is.
     */
    public void clearPoints() {
        ControlCoordinateLibrary_RemoveAll();
    }

    /**
     * Reloads the file that recreateFile writes, through the CSV reader, which replaces the
     * current list.
     */
    public void loadDefaultFile() {
        String filePath = ProjectManager.getInstance().getProjectConfigDir() + "/ConvertPoint.CP";
        this.loadFromCsv(filePath);
    }





    /**
     * Writes each point as one line ending in a trailing comma and CRLF, encoded as GB2312.
     * Returns false without writing if the file already exists, and false on an I/O error. On
     * success it shows the path in a toast and returns true.
     */
    public boolean saveToFile(String strFileName){
        File file = null;
        file = new File( strFileName );
        if (file.exists()){
            return false;
        }
        boolean isOk = true;
        FileOutputStream fo = null;
        try {
            fo = new FileOutputStream(strFileName);
            String strString = null;
            //循环写入数据
            ControlCoordinateLibraryData libraryData = new ControlCoordinateLibraryData();
            // Latitude and longitude are written in degree-minute-second form, the same formatter
            // loadFromCsv parses with.
            AngleFormatter ff = AngleFormatter.FORMAT_ANGLE_DU_FENMIAO;
            for (int i = 0; i < ControlCoordinateLibrary_GetSize(); i++) {
                ControlCoordinateLibrary_GetAt(i, libraryData);
                // Residuals keep four decimals, while other numbers use String.valueOf at full
                // precision, and use flags become Y or N. Example: a residual of 0.01234 is
                // written as 0.0123, and a point used in plane only ends with Y,N, and CRLF.
                strString = StringFormatter.format(
                        "%s,%s,%s,%s,%s,%s,%s,%.4f,%.4f,%s,%s,\r\n",
                        libraryData.getStrSourceName(),
                        String.valueOf(libraryData.getDKnownx()),
                        String.valueOf(libraryData.getDKnowny()),
                        String.valueOf(libraryData.getDKnownh()),
                        ff.format(libraryData.getDSourceB()),
                        ff.format(libraryData.getDSourceL()),
                        String.valueOf(libraryData.getDSourceH()),
                        libraryData.getDResidualPlane(),
                        libraryData.getDResidualHeight(),
                        libraryData.getBUsePlane() ? "Y": "N",
                        libraryData.getBUseHeight() ? "Y": "N"
                );
                // GB2312 matches the decoding in loadFromCsv, so names made of GB2312 characters
                // read back unchanged.
                fo.write(strString.getBytes("gb2312"));
            }
            // Closing inside the try lets a failed close set isOk to false.
            fo.close();

            AppUtils.showToast(file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            isOk = false;
        } finally {
            FileUtils.closeQuietly(fo);
        }
        return isOk;
    }

    /**
     * Reads points from an XML file in two passes. The first pass looks for a value element whose
     * first attribute is Units, to choose angle and distance formats. The second pass builds
     * points from record and value elements. Returns false for a blank name, or for a missing file
     * after the list has already been emptied. Returns true otherwise, even when parsing stops on
     * an exception part way through.
     */
    public boolean loadFromXml(String strFileName ){
        strFileName= strFileName.trim();
        if( strFileName.isEmpty() )
            return false;

        ControlCoordinateLibrary_RemoveAll();
        File f = new File(strFileName);
        if( f.exists() == false )
            return false;

        FileInputStream inputStream = null;
        try {
            // 创建xml解释器
            XmlPullParser parser = Xml.newPullParser();
            inputStream = new FileInputStream(f);
            parser.setInput(inputStream, "UTF-8");
            // 开始解析
            int eventType = parser.getEventType();

            // Defaults used when no Units value is found: degree-minute-second angles and metres.
            AngleFormatter ff = AngleFormatter.FORMAT_ANGLE_DU_FENMIAO;
            UnitType distFormat = UnitType.UNIT_TYPE_METER;
            // 不断获取下一个元素，知道文档结束（确定结束）
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: // 文档开始
                        break;
                    case XmlPullParser.START_TAG: // 开始元素
                        // 得到元素的名字
                        String rootName = parser.getName();
                        // The Units text is split on commas, and the parts at indexes 1 and 2 give
                        // the angle and distance units. Only Decimal Degrees changes the angle
                        // format. Any distance word other than Metric selects US feet. If several
                        // Units values appear, the last one wins.
                        if( rootName.equals("value") && parser.getAttributeCount() == 2 && parser.getAttributeValue(0).equals("Units")){
                            StringSplitter s = new StringSplitter();
                            s.split( parser.getAttributeValue(1), ",");
                            String angleUnit = s.getString(1);
                            String distanceUnit = s.getString(2);
                            angleUnit = angleUnit.trim();
                            distanceUnit = distanceUnit.trim();
                            if( angleUnit.equals("Decimal Degrees"))
                                ff = AngleFormatter.FORMAT_ANGLE_DECIMAL_DU;

                            if( distanceUnit.equals("Metric") )
                                distFormat = UnitType.UNIT_TYPE_METER;
                            else
                                distFormat = UnitType.UNIT_TYPE_FEET_USA;

                        }
                        break;
                    case XmlPullParser.END_TAG: // 元素结束。

                        break;
                }
                eventType = parser.next();
            }
            // The first pass finishes before the second starts, so every Lat, Lon and distance is
            // parsed with the chosen units wherever the Units element sits in the file.
            inputStream.close();

            parser = Xml.newPullParser();
            inputStream = new FileInputStream(f);
            parser.setInput(inputStream, "UTF-8");
            // 开始解析
            eventType = parser.getEventType();

            // Point being filled. It stays null until a nested record opens, and value elements
            // seen while it is null are ignored.
            ControlCoordinateLibraryData libraryData = null;
            int recordDepth = 0;
            // 不断获取下一个元素，知道文档结束（确定结束）
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: // 文档开始
                        break;
                    case XmlPullParser.START_TAG: // 开始元素
                        // 得到元素的名字
                        String rootName = parser.getName();
                        // The first record element only moves recordDepth from 0 to 1 and yields no point. A
                        // later record opens a point while recordDepth is 1, and its first attribute becomes
                        // both the known and the source name.
                        if( rootName.equals("record") && recordDepth == 0 ){
                            recordDepth++;
                        }
                        else if( rootName.equals("record") && recordDepth ==1){
                            recordDepth++;
                                libraryData = new ControlCoordinateLibraryData();
                                libraryData.setStrKnownName(parser.getAttributeValue(0));
                                libraryData.setStrSourceName((parser.getAttributeValue(0)));
                        }
                        else if( rootName.equals("value")){
                            // A value element counts only with exactly two attributes: the key
                            // first, then the value.
                            if( parser.getAttributeCount() == 2 && libraryData != null ){
                                String key = parser.getAttributeValue(0);
                                String value = parser.getAttributeValue(1);
                                // Description is matched so that it is skipped; keys not listed
                                // here are skipped as well.
                                if (key.equals("Description")) {
                                } else if(key.equals("Local_X")) {
                                    // Local coordinates and ellipsoid height are converted from
                                    // the file's distance unit to metres.
                                    libraryData.setDKnownx(distFormat.toMeters(GeoUtils.parseDoubleSafe(value)));
                                }else if(key.equals("Local_Y")){
                                    libraryData.setDKnowny(distFormat.toMeters(GeoUtils.parseDoubleSafe(value)));
                                }else if(key.equals("Local_Z")){
                                    libraryData.setDKnownh(distFormat.toMeters(GeoUtils.parseDoubleSafe(value)));

                                }else if(key.equals("Lat")){
                                    libraryData.setDSourceB(ff.parseAngle( value));
                                }else if(key.equals("Lon")) {
                                    libraryData.setDSourceL(ff.parseAngle(value));
                                }else if(key.equals("Ellipsoid_Elv")){
                                    libraryData.setDSourceH(distFormat.toMeters(GeoUtils.parseDoubleSafe(value)));

                                }else if(key.equals("HRMS")){
                                    // HRMS and VRMS residuals are stored as given, with no unit
                                    // conversion.
                                    libraryData.setDResidualPlane(GeoUtils.parseDoubleSafe(value));
                                }else if(key.equals("VRMS")){
                                    libraryData.setDResidualHeight(GeoUtils.parseDoubleSafe(value));
                                }else if(key.equals("Use_Horizontal")){
                                    // Only the exact text Yes sets a use flag; any other text,
                                    // including yes, clears it.
                                    libraryData.setBUsePlane(value.equals("Yes"));
                                }else if(key.equals("Use_Vertical")){
                                    libraryData.setBUseHeight(value.equals("Yes"));
                                }
                            }
                            else{
                                parser.getAttributeCount();
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG: // 元素结束
                        rootName = parser.getName();
                        // A record end adds the point only while recordDepth is 2, then drops recordDepth back to 1 so
                        // the next record opens a new point.
                        if( rootName.equals("record") ){
                            if( recordDepth != 2 )
                                break;

                            if( libraryData != null ){
                                // Drops points whose |B| + |L| is below 0.0001. Example: B 0.00003
                                // and L 0.00005 sum to 0.00008, so that record is not added.
                                if (Math.abs(libraryData.getDSourceB()) + Math.abs(libraryData.getDSourceL()) < 0.0001) {
                                    libraryData = null;
                                } else {
                                    ControlCoordinateLibrary_Add(libraryData);
                                }
                                recordDepth--;
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(inputStream);
        }


        return true;
    }

    /**
     * Reads the whole file into memory, decodes it as GB2312 and splits it only at CRLF, the line
     * ending saveToFile writes. A line is split on the full-width comma if it holds one, otherwise
     * on the ASCII comma. Returns false for a blank name, or for a missing file after emptying the
     * list. Returns true otherwise, even after a read error.
     */
    public boolean loadFromCsv(String strFileName ){
        strFileName= strFileName.trim();
        if( strFileName.isEmpty() )
            return false;
        ControlCoordinateLibrary_RemoveAll();
        File f = new File(strFileName);
        if( f.exists() == false )
            return false;
        try {
            FileInputStream input = new FileInputStream(strFileName);
            int len = 0;
            byte[] bytes = new byte[1024];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while ((len = (input.read(bytes))) != -1)
                output.write(bytes, 0, len);
            input.close();
            output.close();
            byte[] data = output.toByteArray();
            String str = new String(data, "gb2312");
            String[] lines = str.split("\r\n");
            // 循环读取数据
            ControlCoordinateLibraryData libraryData;
            AngleFormatter ff = AngleFormatter.FORMAT_ANGLE_DU_FENMIAO;

            String[] strF = null;
            for (int i = 0; i < lines.length; i++) {
                // 取一行数据
                if( lines[i].contains("，"))
                    strF = lines[i].split("，");
                else
                    strF = lines[i].split(",");
                // Eleven is the field count saveToFile writes. Its trailing comma adds no twelfth
                // field, because String.split drops trailing empty strings.
                if (strF == null || strF.length < 11)
                    continue;
                libraryData = new ControlCoordinateLibraryData();
                // The single name column fills both the known and the source name.
                libraryData.setStrKnownName(strF[ 0]);
                libraryData.setStrSourceName(strF[ 0]);
                libraryData.setDKnownx(GeoUtils.parseDoubleSafe(strF[ 1]));
                libraryData.setDKnowny(GeoUtils.parseDoubleSafe(strF[ 2]));
                libraryData.setDKnownh(GeoUtils.parseDoubleSafe(strF[ 3]));
                // Angles are parsed as degree-minute-second, and heights and coordinates are taken
                // as metres without conversion.
                libraryData.setDSourceB(ff.parseAngle(strF[4]));
                libraryData.setDSourceL(ff.parseAngle(strF[5]));
                libraryData.setDSourceH(GeoUtils.parseDoubleSafe(strF[ 6]));
                libraryData.setDResidualPlane(GeoUtils.parseDoubleSafe(strF[7]));
                libraryData.setDResidualHeight(GeoUtils.parseDoubleSafe(strF[ 8]));
                libraryData.setBUsePlane(strF[ 9].equals("Y"));
                libraryData.setBUseHeight(strF[ 10].equals("Y"));
                // Same near-zero latitude and longitude filter as loadFromXml: points summing
                // below 0.0001 are not added.
                if (Math.abs(libraryData.getDSourceB()) + Math.abs(libraryData.getDSourceL()) < 0.0001) {
                    libraryData = null;
                } else {
                    ControlCoordinateLibrary_Add(libraryData);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }
}
