/*
 * Loads a comma-separated table of labelled value pairs from an app raw resource, then uses it
 * with shared projection settings to add a computed offset onto a point. All state is static: init
 * sets two settings values and loads the table. loadSiteFile parses into sites, and loadSites
 * copies that into siteTable, which transform passes to CoordMath.computeOffset.
 * CoordMath.initialize runs once when the class is first loaded, before any of these calls.
 */
package app.coord.service;

import ZHD.Coordlib.transform.CoordMath;
import ZHD.Coordlib.transform.LabeledValues;
import ZHD.Coordlib.transform.ParamGroup;
import ZHD.Coordlib.transform.ProjectSettings;

import android.content.Context;

import app.coord.res.ResIds;
import app.device.protocol.TrackPoint;
import app.util.base.StringUtils;
import app.util.ref.Holder;
import app.util.sys.LogWriter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class CoordTransformer {

    /**
     * Shared by every transform call; init changes two of its values and transform overwrites its
     * arc angle on each call.
     */
    public static ProjectSettings settings = new ProjectSettings();

    /**
     * Latest parse result, kept non-null by falling back to an empty array.
     */
    private static LabeledValues[] sites = new LabeledValues[]{};
    /**
     * 参数表(静态)
     */
    private static ParamGroup siteTable = new ParamGroup();

    static {
        // 初始化
        CoordMath.initialize();
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        CoordTransformer.settings.setParamOne(2);
        CoordTransformer.settings.setParamTwo(70);
        loadSites(context);
    }


    /**
     * 载入站点数据
     */
    public static void loadSites(Context context) {
        loadSiteFile(context);
        int t = CoordTransformer.sites.length;
        // The table is replaced only when it is still unset or the new list is longer, so a reload
        // that yields fewer entries keeps the earlier ones.
        if (CoordTransformer.siteTable.entries == null || t > CoordTransformer.siteTable.entries.length) {
            CoordTransformer.siteTable.entries = Arrays.copyOf(CoordTransformer.sites, t);
        }
    }

    public static boolean isChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Only the language code is checked, so a zh locale in any region counts; any other
        // language makes ConfigParser take labels from the second column.
        return language.endsWith("zh");
    }

    public static void loadSiteFile(Context context) {
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(ResIds.ellipse);
            if (is != null) {
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                CoordTransformer.sites = ConfigParser.parse(br, isChinese(context), ",");
                if (CoordTransformer.sites == null) CoordTransformer.sites = new LabeledValues[]{};
                br.close();
                is.close();
            }
        } catch (Exception e) {
            LogWriter.writeException(e);
            // If opening the resource fails, sites keeps its previous value; the stream is closed
            // here because the close calls above were skipped.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 站心转为大地
     *
     * @param sitePos      站心坐标
     * @param globalOffset 大地近似坐标
     */
    public static void transform(TrackPoint sitePos, TrackPoint globalOffset) {
        // An all-zero approximate point is treated as unset and gets no offset.
        if (globalOffset.valueX == 0 && globalOffset.valueY == 0 && globalOffset.valueZ == 0) return;
        // Rounds the angle down to a whole degree: valueY 0.5 rad is about 28.65°, floored to 28°,
        // giving about 0.4887 rad.
        settings.arcSettings.setAngle(Math.floor(sitePos.valueY * 180 / Math.PI) / 180 * Math.PI);
        Holder<Double> outX = new Holder<Double>(0.0);
        Holder<Double> outY = new Holder<Double>(0.0);
        Holder<Double> outZ = new Holder<Double>(0.0);
        CoordMath.computeOffset(settings, CoordTransformer.siteTable, sitePos.valueX, sitePos.valueY, sitePos.valueZ, outX, outY, outZ);
        // Results are added to the caller's point in place; nothing is returned.
        globalOffset.valueX += outX.value;
        globalOffset.valueY += outY.value;
        globalOffset.valueZ += outZ.value;
    }

    /**
     * 站点配置分析
     */
    public final static class ConfigParser {
        /**
         * 分析
         *
         * @param br        读入流
         * @param isChinese 是否是中文
         * @param splitter  分隔符
         * @return 解析结果
         */
        public static LabeledValues[] parse(BufferedReader br, boolean isChinese, String splitter) {
            String str;
            LabeledValues[] sites = new LabeledValues[]{}, r = new LabeledValues[]{};
            try {
                ArrayList<LabeledValues> arr = new ArrayList<LabeledValues>();
                str = br.readLine(); // 跳过首行
                int last, count;
                while ((str = br.readLine()) != null) {
                    // At most five fields are kept per line, and only the first four are read
                    // below.
                    String[] cells = new String[5];
                    last = 0;
                    count = 0;
                    for (int i = 1, len = str.length(); i < len; i++) {
                        // A CR or LF also ends a field, and only the first character of splitter
                        // is used. Example: "甲,A,1.5,2.0" gives cells 甲, A, 1.5 and the tail 2.0.
                        if ((str.charAt(i) == splitter.charAt(0)) || ((str.charAt(i) == '\r') || (str.charAt(i) == '\n'))) {
                            cells[count] = str.substring(last, i);
                            last = i + 1;
                            count += 1;
                            if (count >= cells.length) break;
                        }
                    }
                    // The text after the last separator is the last field.
                    if (count < cells.length && last < str.length()) cells[count] = str.substring(last);
                    LabeledValues entry = new LabeledValues();
                    if (isChinese) {
                        // A line with too few fields leaves cells null and gets an empty label.
                        entry.setLabel(cells[0] == null ? "" : cells[0].trim());
                    } else {
                        entry.setLabel(cells[1] == null ? "" : cells[1].trim());
                    }
                    entry.setValueA(StringUtils.toDouble(cells[2]));
                    entry.setValueB(StringUtils.toDouble(cells[3]));
                    arr.add(entry);
                }
                sites = new LabeledValues[arr.size()];
                r = new LabeledValues[arr.size()];
                for (int i = 0; i < r.length; i++) {
                    r[i] = new LabeledValues();
                    r[i].setLabel(arr.get(i).getLabel());
                    r[i].setValueA(arr.get(i).getValueA());
                    r[i].setValueB(arr.get(i).getValueB());
                }
            } catch (Exception e) {
                // Any failure while reading drops the entries parsed so far and returns an empty
                // array.
                LogWriter.writeException(e);
                return new LabeledValues[]{};
            }
            return r;
        }

    }


}
