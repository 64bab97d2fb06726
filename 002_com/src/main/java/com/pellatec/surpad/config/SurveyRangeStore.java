/*
 * Keeps a shared, in-memory list of named survey-range points, loads and saves it as
 * comma-separated text, and draws it as a closed polygon. loadFromFile reads the whole file,
 * splits it on CRLF and commas, converts north, east and elevation from the current length unit to
 * meters, and appends each point. saveToFile converts the points back and writes one line per
 * point, but refuses to overwrite an existing file, which is why recreateDefaultFile deletes
 * SurveyRange.dat first. drawRange maps the points to the screen through ScreenTransform and joins
 * them in list order, last back to first.
 */
package com.pellatec.surpad.config;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.gesture.ScreenTransform;

import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.cad.CadPoint;
import com.pellatec.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 测绘范围存储类
 * 用于管理测绘范围点的加载和保存
 */
public class SurveyRangeStore {
    /**
     * One instance is shared by every caller, so loading anywhere replaces the points seen
     * everywhere.
     */
    private static SurveyRangeStore instance = null;
    
    /**
     * 获取单例实例
     * @return SurveyRangeStore单例实例
     */
    public static SurveyRangeStore getInstance() {
        if (instance == null) {
            instance = new SurveyRangeStore();
        }
        
        return instance;
    }
    
    // 成员变量
    ArrayList<CadPoint> points = new ArrayList<CadPoint>();
    
    /**
     * 从默认文件加载测绘范围
     */
    public void loadDefaultFile() {
        String file = ProjectManager.getInstance().getProjectConfigDir()
                + "/SurveyRange.dat"; // 默认文件名
        // The load result is ignored, so a missing default file simply leaves the list empty.
        loadFromFile(file);
    }
    
    /**
     * 从指定文件加载测绘范围点
     * @param file 文件路径
     * @return 路径为空或文件不存在时返回false，否则返回true
     */
    public boolean loadFromFile(String file) {
        file = file.trim();
        if (file.isEmpty()) {
            return false;
        }
        
        // The list is cleared before the existence check, so a missing file leaves the store empty
        // and returns false.
        points.clear();
        File f = new File(file);
        if (!f.exists()) {
            return false;
        }
        
        FileInputStream inStream;
        try {
            inStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If opening fails, the method returns true with an empty list.
            return true;
        }
        
        // 读取文件内容
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        int l = -1;
        
        try {
            while ((l = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, l);
            }
            inStream.close();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                inStream.close();
            } catch (IOException ce) {
                ce.printStackTrace();
            }
            // A read error also returns true with an empty list, because parsing never runs.
            return true;
        }
        
        byte[] bytes = outStream.toByteArray();
        String content = new String(bytes);
        // Only CRLF separates records; lines ending in a bare newline stay joined into one entry
        // and split into the wrong fields.
        String[] data = content.split("\r\n");
        
        // 获取长度单位
        UnitType unit = SystemConfig.getInstance().getLengthUnit();
        
        // 解析数据
        for (int i = 0; i < data.length; i++) {
            String[] items = data[i].split(",");
            
            // Lines with fewer than four comma-separated fields, such as blank lines, are skipped.
            if (items == null || items.length < 4) {
                continue;
            }
            
            CadPoint point = new CadPoint();
            point.name = items[0];
            point.north = unit.parseToMeters(items[1]);
            point.east = unit.parseToMeters(items[2]);
            point.elevation = unit.parseToMeters(items[3]);
            
            // A saved line like P1,10.0000,20.0000,5.0000,L1, splits into five items because split
            // drops the trailing empty field, so the label is read back.
            if (items.length > 4) {
                point.label = items[4];
            }
            
            addPoint(point);
        }
        
        return true;
    }
    
    /**
     * 清空点列表
     */
    public void clearPoints() {
        points.clear();
    }
    
    /**
     * 获取点数量
     * @return 点数量
     */
    public int getCount() {
        return points.size();
    }
    
    /**
     * 添加一个点
     * @param point 要添加的点
     */
    public void addPoint(CadPoint point) {
        points.add(point);
    }
    
    /**
     * 获取指定索引的点
     * @param i 索引
     * @return 点对象
     */
    public CadPoint getPoint(int i) {
        // The index must be from 0 to getCount()-1, or ArrayList throws.
        return points.get(i);
    }
    
    /**
     * 保存点列表到文件
     * @param file 文件路径
     * @return 文件已存在或写入失败时返回false，否则返回true
     */
    public boolean saveToFile(String file) {
        // An existing file is never overwritten; callers must delete it first, as
        // recreateDefaultFile does.
        File f = new File(file);
        if (f.exists()) {
            return false;
        }
        
        FileOutputStream out = null;
        
        try {
            // 文件不存在，则创建新文件
            out = new FileOutputStream(file);
            CadPoint point = new CadPoint();
            UnitType unit = SystemConfig.getInstance().getLengthUnit();
            
            // 写入每个点的数据
            for (int i = 0; i < this.getCount(); i++) {
                point = this.getPoint(i);
                // Each value is written with four decimals in the current unit, and CRLF matches
                // the separator that loadFromFile splits on.
                String line = StringFormatter.format("%s,%.4f,%.4f,%.4f,%s,\r\n", point.name,
                        unit.fromMeters(point.north), unit.fromMeters(point.east),
                        unit.fromMeters(point.elevation), point.label);
                out.write(line.getBytes());
            }
            
            out.close();
            AppUtils.showToast(f.getPath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtils.closeQuietly(out);
        }
        
        return true;
    }
    
    /**
     * 删除并重新保存默认范围文件
     */
    public void recreateDefaultFile() {
        String file = ProjectManager.getInstance().getProjectConfigDir()
                + "/SurveyRange.dat"; // 默认文件名
        File config = new File(file);
        if (config.exists()) {
            // The delete lets saveToFile's existence check pass; the save result is not reported.
            config.delete();
        }
        saveToFile(file);
    }
    
    /**
     * 绘制测绘范围
     * @param canvas 画布
     */
    public void drawRange(Canvas canvas) {
        float[] ptr;
        // Sizes scale against a 240-pixel-wide reference, so a 480-pixel canvas gives scale 2 and
        // text size 16.
        double scale = canvas.getWidth() / 240.0;
        Paint paintBreakPoint = new Paint();
        paintBreakPoint.setColor(Color.rgb(255, 0, 0));
        paintBreakPoint.setAntiAlias(true);
        paintBreakPoint.setStyle(Paint.Style.FILL);
        paintBreakPoint.setTextSize((float) scale * 8.0f);
        
        // 准备坐标数组
        double[] xy = new double[points.size() * 2];
        for (int j = 0; j < points.size(); j++) {
            CadPoint cadPoint = points.get(j);
            // Pairs are interleaved, with north at index 2j and east at 2j+1, and ptr is read back
            // with the same pairing.
            xy[j * 2] = cadPoint.north;
            xy[j * 2 + 1] = cadPoint.east;
        }
        
        // 转换到屏幕坐标系
        ptr = ScreenTransform.getInstance().toScreen(xy);
        
        // 绘制多边形
        for (int j = 0; j < points.size(); j++) {
            // Index 0 draws the closing edge from the last point, so one point gives a zero-length
            // line and an empty list draws nothing.
            if (j == 0) {
                // 第一个点连接到最后一个点
                canvas.drawLine(ptr[points.size() * 2 - 2], ptr[points.size() * 2 - 1], ptr[j * 2],
                        ptr[j * 2 + 1], paintBreakPoint);
            } else {
                // 连接到前一个点
                canvas.drawLine(ptr[j * 2 - 2], ptr[j * 2 - 1], ptr[j * 2], ptr[j * 2 + 1],
                        paintBreakPoint);
            }
            
            // 绘制点名
            String label = points.get(j).name;
            // The name is drawn at the vertex itself, using the same red paint as the edges.
            canvas.drawText(label, ptr[j * 2], ptr[j * 2 + 1], paintBreakPoint);
        }
    }
}
