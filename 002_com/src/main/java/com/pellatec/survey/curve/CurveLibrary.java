/*
 * Keeps a process-wide, ordered list of CurveParams behind one shared instance that getInstance
 * creates on first use, and stores it as text with one CRLF-terminated line of 29 comma-separated
 * values per curve. loadDefault and saveDefault both use CurveLibrary.SC in the current project's
 * data directory. saveDefault deletes the old file first because saveToFile refuses existing
 * files, and loadDefault clears the list because loadFromFile appends. The column order written by
 * saveToFile and read by loadFromFile has to change together.
 */
package com.pellatec.survey.curve;

import com.pellatec.surpad.config.FileUtils;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 保存设计的曲线参数
 */
public class CurveLibrary {
    // 单件实例
    private static CurveLibrary instance;

    /**
     * Positions in this list are the indexes get, set and remove use; nothing prevents duplicate
     * entries.
     */
    private ArrayList<CurveParams> curves = new ArrayList<CurveParams>();

    public static CurveLibrary getInstance() {
        if (instance == null) {
            instance = new CurveLibrary();
        }
        return instance;
    }

    // 添加一条曲线
    public void add(CurveParams curveParams) {
        curves.add(curveParams);
    }

    // 获取曲线条数
    public int size() {
        return curves.size();
    }

    // 加载默认曲线库
    public void loadDefault() {
        // Same path that saveDefault writes; the previous project's curves go first.
        curves.clear();
        loadFromFile(ProjectManager.getInstance().getDataDir() + "/CurveLibrary.SC");
    }

    // 设置某一条曲线
    public void set(int i, CurveParams curveParams) {
        // Unlike get, set and remove do not check the index; an out-of-range one makes ArrayList
        // throw IndexOutOfBoundsException.
        curves.set(i, curveParams);
    }

    public CurveParams get(int i) {
        // Out-of-range indexes, including any index on an empty library, return null instead of
        // throwing.
        if (i < 0 || i >= size()) {
            return null;
        }
        return curves.get(i);
    }

    public boolean remove(int i) {
        curves.remove(i);
        // true is returned whenever remove returns; a bad index throws instead of giving false.
        return true;
    }

    // 保存默认的曲线库
    public void saveDefault() {
        String fileName = ProjectManager.getInstance().getDataDir() + "/CurveLibrary.SC";
        File file = new File(fileName);
        if (file.exists()) {
            // The delete result is ignored; if the old file survives, saveToFile returns false and
            // nothing is saved.
            file.delete();
        }
        saveToFile(fileName);
    }

    public boolean saveToFile(String fileName) {
        File file = new File(fileName);
        // Existing files are never overwritten; false is returned for them and for write errors.
        if (file.exists()) {
            return false;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName);
            for (int i = 0; i < size(); i++) {
                CurveParams dc = curves.get(i);
                // Values follow the order loadFromFile reads columns 0 to 28; offsetAngle and
                // refAzimuth get 16 decimals, other reals 6. Names and labels are written as they
                // are, so a comma inside one shifts every later column on reading.
                fos.write(StringFormatter.format(
                        "%s,%d,%s,%.6f,%.6f,%.6f,%s,%s,%.6f,%.6f,%.6f,%s,%.6f,%d,%.6f,%.6f,%.16f,%d,%d,%.16f,%s,%.6f,%.6f,%.6f,%s,%.6f,%.6f,%d,%d,\r\n",
                        dc.name, dc.mode,
                        dc.startPoint.name, dc.startPoint.north, dc.startPoint.east, dc.startPoint.elevation, dc.startPoint.label,
                        dc.endPoint.name, dc.endPoint.north, dc.endPoint.east, dc.endPoint.elevation, dc.endPoint.label,
                        dc.mileage, dc.mileageType,
                        dc.radius, dc.curveLength, dc.offsetAngle, dc.offsetAngleType,
                        dc.refMode, dc.refAzimuth,
                        dc.refPoint.name, dc.refPoint.north, dc.refPoint.east, dc.refPoint.elevation, dc.refPoint.label,
                        dc.startMileage, dc.totalLength, dc.subType, dc.side
                ).getBytes());
            }
            fos.close();
            AppUtils.showToast(file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            // On success the stream was already closed above; this close covers a failure part-way
            // through, which also leaves a partial file that blocks a later save.
            FileUtils.closeQuietly(fos);
            return false;
        }
        return true;
    }

    public boolean loadFromFile(String filename) {
        // A blank name or a missing file returns false without touching the list.
        filename = filename.trim();
        if (filename.isEmpty()) {
            return false;
        }

        File file = new File(filename);
        if (!file.exists()) {
            return false;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filename);//FileInputStream会自动调用抛出FileNotFoundException异常

            byte[] buffer = new byte[1024];
            int len = 0;
            //读取数据
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The whole file is gathered in memory in 1 KB reads before any parsing.
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            fis.close();
            bos.close();

            // Decoded with the platform default charset, the same one saveToFile's getBytes uses.
            String content = new String(bos.toByteArray());
            String[] lines = content.split("\r\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                // Splitting on commas drops the trailing empty field left by the final comma, so a
                // line written by saveToFile yields exactly 29 columns.
                String[] columns = line.split(",");
                // Short lines are skipped silently; columns past the 29th are ignored.
                if (columns == null || columns.length < 29) {
                    continue;
                }
                CurveParams curveParams = new CurveParams();
                curveParams.name = columns[0];
                curveParams.mode = GeoUtils.parseIntSafe(columns[1]);

                curveParams.startPoint.name = columns[2];
                // Lengths are stored in metres, as saveToFile writes them; every column uses the
                // safe parsers.
                curveParams.startPoint.north = GeoUtils.parseDoubleSafe(columns[3]);
                curveParams.startPoint.east = GeoUtils.parseDoubleSafe(columns[4]);
                curveParams.startPoint.elevation = GeoUtils.parseDoubleSafe(columns[5]);
                curveParams.startPoint.label = columns[6];

                curveParams.endPoint.name = columns[7];
                curveParams.endPoint.north = GeoUtils.parseDoubleSafe(columns[8]);
                curveParams.endPoint.east = GeoUtils.parseDoubleSafe(columns[9]);
                curveParams.endPoint.elevation = GeoUtils.parseDoubleSafe(columns[10]);
                curveParams.endPoint.label = columns[11];

                curveParams.mileage = GeoUtils.parseDoubleSafe(columns[12]);
                curveParams.mileageType = GeoUtils.parseIntSafe(columns[13]);
                curveParams.radius = GeoUtils.parseDoubleSafe(columns[14]);
                curveParams.curveLength = GeoUtils.parseDoubleSafe(columns[15]);
                curveParams.offsetAngle = GeoUtils.parseDoubleSafe(columns[16]);
                curveParams.offsetAngleType = GeoUtils.parseIntSafe(columns[17]);

                curveParams.refMode = GeoUtils.parseIntSafe(columns[18]);
                curveParams.refAzimuth = GeoUtils.parseDoubleSafe(columns[19]);
                curveParams.refPoint.name = columns[20];
                curveParams.refPoint.north = GeoUtils.parseDoubleSafe(columns[21]);
                curveParams.refPoint.east = GeoUtils.parseDoubleSafe(columns[22]);
                curveParams.refPoint.elevation = GeoUtils.parseDoubleSafe(columns[23]);
                curveParams.refPoint.label = columns[24];

                curveParams.startMileage = GeoUtils.parseDoubleSafe(columns[25]);
                curveParams.totalLength = GeoUtils.parseDoubleSafe(columns[26]);
                curveParams.subType = GeoUtils.parseIntSafe(columns[27]);
                curveParams.side = GeoUtils.parseIntSafe(columns[28]);
                // Each parsed curve is appended, so loading the same file twice without clearing
                // duplicates its curves.
                add(curveParams);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            FileUtils.closeQuietly(fis);
            return false;
        }
        return true;
    }
}
