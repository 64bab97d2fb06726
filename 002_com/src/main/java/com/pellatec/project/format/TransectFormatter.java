/*
 * Exports cross-section survey points from a survey database into several text layouts. exportFile
 * opens the database, reads all points, picks one of four fixed writers or the template-driven
 * writer by format code, and closes the database. Each writer first reduces the points to one
 * representative per distinct offset value. Most writers then gather every point sharing that
 * offset and split it into a left side (originY <= 0) and a right side (originY > 0). The
 * sortMode, distanceMode and reverseOrder settings live on the shared singleton and shape every
 * later export until changed.
 */
package com.pellatec.project.format;

import app.export.TransectPoint;
import app.export.SurveyDatabase;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.TextFileWriter;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.PointTypeFilter;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class TransectFormatter extends FormatManager {
    /**
     * Created lazily by getInstance and shared by every caller, so the mode setters affect all
     * later exports.
     */
    private static TransectFormatter instance = null;
    @Override
    public DataFormatType getDataFormatType() {
        return DataFormatType.DataFormatType_Transect;
    }

    /**
     * Reused across exports: exportFile opens it on each call and closes it once a writer returns.
     */
    private SurveyDatabase dataReader = new SurveyDatabase();
    /**
     * Only value 0 makes exportSouth, exportDh and exportTz sort each side by originY; exportHd
     * always sorts and the template writer never does.
     */
    private int sortMode = 0;                       // 排序模式（0：按偏距排序）
    /**
     * Read only by exportHd and exportDh for each pair after the first; exportTz, exportSouth and
     * the template writer write plain distances and elevations.
     */
    private int distanceMode = 0;                   // 距离模式（0：相对前一点，1：相对中桩）
    /**
     * Checked only by exportWithTemplate.
     */
    private boolean reverseOrder = false;           // 为 true 时每个断面只导出代表点

    /**
     * The first call creates the instance and runs loadIfEmpty, which replaces the format list
     * with the built-in transect templates; later calls return the same object.
     */
    public static TransectFormatter getInstance(){

        if (null == instance){
            instance = new TransectFormatter();
            instance.loadIfEmpty();
        }

        return instance;
    }

    public void setDistanceMode(int distanceMode) {
        this.distanceMode = distanceMode;
    }
    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }
    public int getDistanceMode() {
        return this.distanceMode;
    }
    public int getSortMode() {
        return this.sortMode;
    }
    public void setReverseOrder(boolean reverseOrder) {this.reverseOrder = reverseOrder;}
    public boolean isReverseOrder() {return this.reverseOrder;}

    /**
     * Orders the list in place by originY ascending. For each slot i it swaps in any later element
     * smaller than the one currently at i, so slot i ends holding the minimum: originY [3, 1, 2]
     * becomes [1, 3, 2] after i = 0 and [1, 2, 3] after i = 1. Lists of zero or one element are
     * left alone.
     */
    private void sortByOffset(ArrayList<TransectPoint>items) {
        if (null == items || items.size() <= 1)
            return;

        for (int i = 0; i < items.size() - 1; i ++) {
            int k = i;
            for (int j = i + 1; j < items.size(); j ++)
                if (items.get(j).originY < items.get(k).originY) {
                    TransectPoint n = items.get(k);
                    items.set(k, items.get(j));
                    items.set(j, n);
                }
        }
    }

    /**
     * 导出文件
     */
    public boolean exportFile(String input, int fileType, String output) {
        // Unknown codes map to FormatType_NULL and fail before the database is touched.
        FormatType formatType = FormatType.fromCode(fileType);
        if (formatType == FormatType.FormatType_NULL) {
            return false;
        }

        if (!dataReader.openDatabase(input))
            return false;
        ArrayList<TransectPoint> items = dataReader.getStakeoutItems();
        // This early return skips the close at the end, so the database is closed here.
        if (items.size() <= 0) {
            dataReader.close();
            return false;
        }

        dataReader.setPointFilter(PointTypeFilter.getInstance());

        boolean ret = false;

        // The four built-in transect codes have dedicated writers; any other code is treated as a
        // user template looked up by the same id.
        switch (formatType)
        {
            case FormatType_Transect_DH:
                ret = exportDh(items, output);
                break;
            case FormatType_Transect_TZ:
                ret = exportTz(items, output);
                break;
            case FormatType_Transect_SOUTH:
                ret = exportSouth(items, output);
                break;
            case FormatType_Transect_HD:
                ret = exportHd(items, output);
                break;
            default:
                ret = exportWithTemplate(items, output, findById(fileType));
                break;
        }

        // Reached whatever the writer returned, so a failed write still closes the database.
        dataReader.close();

        return ret;
    }

    /**
     * 带断面格式导出
     */
    protected boolean exportHd(ArrayList<TransectPoint> items, String fileName) {
        // Each representative anchors one section, and its elevation is the base for the first
        // height difference on both sides.
        ArrayList<TransectPoint> offsets = selectRepresentativePoints(items);
        if (offsets.size() <= 0)
            return false;

        TextFileWriter writer = new TextFileWriter(fileName);
        if (!writer.open()){
            return false;
        }

        ArrayList<TransectPoint> leftItems = new ArrayList<>();
        ArrayList<TransectPoint> rightItems = new ArrayList<>();
        String strEncode = SystemConfig.getInstance().getEncoding();

        // Writes three lines per section: the offset, then the left pairs, then the right pairs,
        // each pair being distance and height difference.
        for (int k = 0; k < offsets.size(); k++) {
            TransectPoint offset = offsets.get(k);
            leftItems.clear();
            rightItems.clear();

            for (int i = 0; i < items.size(); i ++) {
                TransectPoint item = items.get(i);
                if (Math.abs(item.offset - offset.offset) < 0.0001) {
                    // A point with originY exactly 0 counts as left.
                    if (item.originY > 0)
                        rightItems.add(item);
                    else {
                        // Left distances are made positive on the TransectPoint objects in items
                        // themselves, so after this the two sides can no longer be told apart by
                        // sign.
                        item.originY = Math.abs(item.originY);
                        leftItems.add(item);
                    }
                }
            }

            if (leftItems.size() + rightItems.size() <= 0)
                continue;

            String line = StringFormatter.format("%.3f\r\n", offset.offset);
            writer.write(line, strEncode);

            // Sorting after the sign flip orders left points from nearest to farthest from the
            // centre.
            sortByOffset(leftItems);
            line = "";
            // The first pair is always relative to the representative. With the representative at
            // elevation 9.0 and a left point at distance 2 and elevation 10.0, this writes "2.000
            // 1.000 ".
            if (leftItems.size() > 0)
                line += StringFormatter.format("%.3f %.3f ", leftItems.get(0).originY, leftItems.get(0).transform.elevation - offset.transform.elevation);
            for (int i = 1; i < leftItems.size(); i ++) {
                double dh;
                double dl;
                // distanceMode 1 measures from the representative; any other value measures from
                // the previous point. With left points at 2/10.0 and 5/11.0 and a base of 9.0, the
                // second pair is "3.000 1.000" in mode 0 and "5.000 2.000" in mode 1.
                if (getDistanceMode() == 1) {
                    dh = leftItems.get(i).transform.elevation - offset.transform.elevation;
                    dl = leftItems.get(i).originY;
                }
                else {
                    dh = leftItems.get(i).transform.elevation - leftItems.get(i-1).transform.elevation;
                    dl = leftItems.get(i).originY - leftItems.get(i-1).originY;
                }
                line += StringFormatter.format("%.3f %.3f ", Math.abs(dl), dh);
            }
            // An empty side still gets its own line, so every section written has exactly three
            // lines.
            writer.write(line + "\r\n", strEncode);

            sortByOffset(rightItems);
            line = "";
            if (rightItems.size() > 0)
                line += StringFormatter.format("%.3f %.3f ", rightItems.get(0).originY, rightItems.get(0).transform.elevation - offset.transform.elevation);
            for (int i = 1; i < rightItems.size(); i ++) {
                double dh;
                double dl;
                if (getDistanceMode() == 1) {
                    dh = rightItems.get(i).transform.elevation - offset.transform.elevation;
                    dl = rightItems.get(i).originY;
                }
                else {
                    dh = rightItems.get(i).transform.elevation - rightItems.get(i-1).transform.elevation;
                    dl = rightItems.get(i).originY - rightItems.get(i-1).originY;
                }
                line += StringFormatter.format("%.3f %.3f ", dl, dh);
            }
            writer.write(line + "\r\n", strEncode);
        }

        writer.close();
        return true;
    }

    /**
     * 带断面格式导出
     */
    protected boolean exportSouth(ArrayList<TransectPoint> items, String fileName) {
        ArrayList<TransectPoint> offsets = selectRepresentativePoints(items);
        if (offsets.size() <= 0)
            return false;

        TextFileWriter writer = new TextFileWriter(fileName);
        if (!writer.open()){
            return false;
        }

        ArrayList<TransectPoint> leftItems = new ArrayList<>();
        ArrayList<TransectPoint> rightItems = new ArrayList<>();
        // Numbers only the sections actually written, starting at 0.
        int dIndex = 0;
        String strEncode = SystemConfig.getInstance().getEncoding();

        for (int k = 0; k < offsets.size(); k++) {
            TransectPoint offset = offsets.get(k);
            leftItems.clear();
            rightItems.clear();

            for (int i = 0; i < items.size(); i ++) {
                TransectPoint item = items.get(i);
                // Unlike the other fixed writers, left originY keeps its sign here, so left
                // distances come out zero or negative.
                if (Math.abs(item.offset - offset.offset) < 0.0001) {
                    if (item.originY > 0)
                        rightItems.add(item);
                    else
                        leftItems.add(item);
                }
            }

            if (leftItems.size() + rightItems.size() <= 0)
                continue;

            // A section header such as "BEGIN,12.500:0" for offset 12.5 as the first section
            // written.
            String field = StringFormatter.format("BEGIN,%.3f:%d\r\n", offset.offset, dIndex++);
            // Sorting by signed originY puts the farthest left point, the most negative one,
            // first.
            if (getSortMode() == 0)
                sortByOffset(leftItems);
            String line = field;
            for (int i = 0; i < leftItems.size(); i ++) {
                line += StringFormatter.format("%.3f,%.3f\r\n",
                        leftItems.get(i).originY, leftItems.get(i).transform.elevation);
            }
            writer.write(line, strEncode);

            // A "0.000,elevation" line for the representative sits between the left and right
            // points and is written in the same call as the right points.
            line = StringFormatter.format("0.000,%.3f\r\n", offset.transform.elevation);
            if (getSortMode() == 0)
                sortByOffset(rightItems);
            for (int i = 0; i < rightItems.size(); i ++) {
                line += StringFormatter.format("%.3f,%.3f\r\n",
                        rightItems.get(i).originY, rightItems.get(i).transform.elevation);
            }
            writer.write(line, strEncode);
        }

        writer.close();
        return true;
    }

    /**
     * 带断面格式导出
     */
    protected boolean exportDh(ArrayList<TransectPoint> items, String fileName){
        // Both names replace the last three characters of fileName, whatever they are: "a.txt"
        // gives "a.hdm" in dmxFile and "a.dmx" in hdmFile. A fileName shorter than three
        // characters makes substring throw.
        String dmxFile = fileName.substring(0, fileName.length() - 3) + "hdm";
        String hdmFile = fileName.substring(0, fileName.length() - 3) + "dmx";

        ArrayList<TransectPoint> offsets = selectRepresentativePoints(items);
        if (offsets.size() <= 0)
            return false;

        // The file named by hdmFile (extension dmx) gets one "offset elevation" line per
        // representative, in first-seen order.
        TextFileWriter writer = new TextFileWriter(hdmFile);
        if (!writer.open())
            return false;
        String strEncode = SystemConfig.getInstance().getEncoding();
        for (int i = 0; i < offsets.size(); i++) {
            TransectPoint item = offsets.get(i);
            String line = StringFormatter.format("%.3f %.3f\r\n", item.offset, item.transform.elevation);
            writer.write(line, strEncode);
        }
        writer.close();

        writer = new TextFileWriter(dmxFile);
        // If this second open fails, the first file has already been written and false is still
        // returned.
        if (!writer.open())
            return false;


        ArrayList<TransectPoint> leftItems = new ArrayList<>();
        ArrayList<TransectPoint> rightItems = new ArrayList<>();
        strEncode = SystemConfig.getInstance().getEncoding();

        for (int k = 0; k < offsets.size(); k++) {
            TransectPoint offset = offsets.get(k);
            leftItems.clear();
            rightItems.clear();

            for (int i = 0; i < items.size(); i ++) {
                TransectPoint item = items.get(i);
                if (Math.abs(item.offset - offset.offset) < 0.0001) {
                    if (item.originY > 0)
                        rightItems.add(item);
                    else {
                        item.originY = Math.abs(item.originY);
                        leftItems.add(item);
                    }
                }
            }
            // There is no empty-section skip here: every representative writes its offset line and
            // two side lines, with an empty side as a blank line.
            String line = StringFormatter.format("%.3f\r\n", offset.offset);
            writer.write(line, strEncode);

            int itemCount = leftItems.size();
            double dh = 0, dl = 0;
            if (itemCount > 0) {
                if (getSortMode() == 0)
                    sortByOffset(leftItems);
                // Each side line starts with its point count, then the pairs as in exportHd, e.g.
                // "2 2.000 1.000 3.000 1.000 " for two left points.
                line = StringFormatter.format("%d ", itemCount);
                line += StringFormatter.format("%.3f %.3f ", leftItems.get(0).originY, leftItems.get(0).transform.elevation - offset.transform.elevation);
                for (int i = 1; i < leftItems.size(); i ++) {
                    if (getDistanceMode() == 1) {
                        dh = leftItems.get(i).transform.elevation - offset.transform.elevation;
                        dl = leftItems.get(i).originY;
                    }
                    else {
                        dh = leftItems.get(i).transform.elevation - leftItems.get(i-1).transform.elevation;
                        dl = leftItems.get(i).originY - leftItems.get(i-1).originY;
                    }
                    line += StringFormatter.format("%.3f %.3f ", dl, dh);
                }
            }
            else
                line = "";
            writer.write(line + "\r\n", strEncode);

            itemCount = rightItems.size();
            if (itemCount > 0) {
                if (getSortMode() == 0)
                    sortByOffset(rightItems);
                line = StringFormatter.format("%d ", itemCount);
                line += StringFormatter.format("%.3f %.3f ", rightItems.get(0).originY, rightItems.get(0).transform.elevation - offset.transform.elevation);
                for (int i = 1; i < rightItems.size(); i ++) {
                    if (getDistanceMode() == 0) {
                        dh = rightItems.get(i).transform.elevation - rightItems.get(i-1).transform.elevation;
                        dl = rightItems.get(i).originY - rightItems.get(i-1).originY;
                    }
                    else if (getDistanceMode() == 1) {
                        dh = rightItems.get(i).transform.elevation - offset.transform.elevation;
                        dl = rightItems.get(i).originY;
                    }
                    line += StringFormatter.format("%.3f %.3f ", dl, dh);
                }
            }
            else
                line = "";
            writer.write(line + "\r\n", strEncode);
        }

        writer.close();
        return true;
    }

    /**
     * 带断面格式导出
     */
    protected boolean exportTz(ArrayList<TransectPoint> items, String fileName) {
        String dmxFile = fileName.substring(0, fileName.length() - 3) + "hdm";
        String hdmFile = fileName.substring(0, fileName.length() - 3) + "dmx";

        ArrayList<TransectPoint> offsets = selectRepresentativePoints(items);
        if (offsets.size() <= 0)
            return false;

        // Same two-file naming as exportDh, but the representative lines are comma-separated.
        TextFileWriter writer = new TextFileWriter(hdmFile);
        if (!writer.open())
            return false;
        String strEncode = SystemConfig.getInstance().getEncoding();
        for (int i = 0; i < offsets.size(); i++) {
            TransectPoint item = offsets.get(i);
            String line = StringFormatter.format("%.3f,%.3f\r\n", item.offset, item.transform.elevation);
            writer.write(line, strEncode);
        }
        writer.close();

        writer = new TextFileWriter(dmxFile);
        if (!writer.open())
            return false;

        ArrayList<TransectPoint> leftItems = new ArrayList<>();
        ArrayList<TransectPoint> rightItems = new ArrayList<>();
        for (int k = 0; k < offsets.size(); k++) {
            TransectPoint offset = offsets.get(k);
            leftItems.clear();
            rightItems.clear();

            for (int i = 0; i < items.size(); i ++) {
                TransectPoint item = items.get(i);
                if (Math.abs(item.offset - offset.offset) < 0.0001) {
                    if (item.originY > 0)
                        rightItems.add(item);
                    else {
                        item.originY = Math.abs(item.originY);
                        leftItems.add(item);
                    }
                }
            }

            if (leftItems.size() + rightItems.size() <= 0)
                continue;

            // The left line is the offset followed by distance,elevation pairs, each ending in a
            // comma, e.g. "12.500,2.000,10.000,". The right line starts with a lone comma in place
            // of the offset.
            String line = StringFormatter.format("%.3f,", offset.offset);
            if (getSortMode() == 0)
                sortByOffset(leftItems);
            for (int i = 0; i < leftItems.size(); i ++) {
                line += StringFormatter.format("%.3f,%.3f,", leftItems.get(i).originY, leftItems.get(i).transform.elevation);
            }
            line = line + "\r\n";
            writer.write(line, strEncode);

            if (getSortMode() == 0)
                sortByOffset(rightItems);
            line = ",";
            for (int i = 0; i < rightItems.size(); i ++) {
                line += StringFormatter.format("%.3f,%.3f,", rightItems.get(i).originY, rightItems.get(i).transform.elevation);
            }
            line = line + "\r\n";
            writer.write(line, strEncode);
        }

        writer.close();
        return true;
    }

    @Override
    public ArrayList<FormatField> getFields() {
        // Fields a user template may use, in the order they are offered; formatField renders them
        // for exportWithTemplate.
        ArrayList<FormatField> result = new ArrayList<>();
        result.add(FormatField.FORMAT_FIELD_TRANSECT_NAME);
        result.add(FormatField.FORMAT_FIELD_TRANSECT_MILEAGE);
        result.add(FormatField.FORMAT_FIELD_NAME);
        result.add(FormatField.FORMAT_FIELD_CODE);
        result.add(FormatField.FORMAT_FIELD_NORTH);
        result.add(FormatField.FORMAT_FIELD_EAST);
        result.add(FormatField.FORMAT_FIELD_ELEVATION);
        result.add(FormatField.FORMAT_FIELD_MILEAGE);
        result.add(FormatField.FORMAT_FIELD_OFFSET);
        result.add(FormatField.FORMAT_FIELD_TRANSECT_V_OFFSET);
        result.add(FormatField.FORMAT_FIELD_HEIGHT_DIFF);
        result.add(FormatField.FORMAT_FIELD_TRANSECT_DESIGN_NORTH);
        result.add(FormatField.FORMAT_FIELD_TRANSECT_DESIGN_EAST);
        result.add(FormatField.FORMAT_FIELD_TRANSECT_DISTANCE);
        result.add(FormatField.FORMAT_FIELD_TRANSECT_DIFF_NORTH);
        result.add(FormatField.FORMAT_FIELD_TRANSECT_DIFF_EAST);
        return result;
    }

    /**
     * 过滤出各断面的代表点
     * @param datas 数据
     * @return 包含代表点的数据
     */
    private ArrayList<TransectPoint> selectRepresentativePoints(ArrayList<TransectPoint> datas){
        ArrayList<TransectPoint> result = new ArrayList<>();
        ArrayList<Double> offset2s = new ArrayList<>();

        // The first pass collects distinct offset values in first-seen order and treats values
        // within 0.0001 as equal. The result keeps that order and is not sorted.
        for (int i = 0; i < datas.size(); i ++) {
            TransectPoint item = datas.get(i);
            boolean isFind = false;
            for (int j = 0; j < offset2s.size(); j ++)
                if (Math.abs(offset2s.get(j) - item.offset) < 0.0001) {
                    isFind = true;
                    break;
                }
            if (!isFind)
                offset2s.add(item.offset);
        }

        for (int i = 0; i < offset2s.size(); i ++) {
            double offset = offset2s.get(i);
            TransectPoint item = null;
            // The second pass keeps the point with the smallest |originY| for each offset. A later
            // point replaces the kept one only when it is nearer by more than 0.0001, so near ties
            // keep the earlier point: with |originY| 1.2, 0.5 and 0.50005, the 0.5 point wins.
            for (int j = 0; j < datas.size(); j ++) {
                TransectPoint item2 = datas.get(j);
                if (Math.abs(item2.offset - offset) > 0.0001)
                    continue;
                if (null == item)
                    item = item2;
                else if (Math.abs(item.originY) - Math.abs(item2.originY) <= 0.0001)
                    continue;
                else
                    item = item2;
            }
            if (null != item)
                result.add(item);
        }

        return result;
    }

    private String formatField(TransectPoint settings, FormatField field){
        // Fields with no case here yield an empty string, which still takes up its column in the
        // template line.
        switch (field){
            case FORMAT_FIELD_NAME:{
                return settings.transform.name;
            }
            case FORMAT_FIELD_CODE:{
                return settings.transform.label;
            }
            case FORMAT_FIELD_NORTH:{
                return StringFormatter.format("%.3f", settings.transform.north);
            }
            case FORMAT_FIELD_EAST:{
                return StringFormatter.format("%.3f",settings.transform.east);
            }
            case FORMAT_FIELD_ELEVATION:{
                return StringFormatter.format("%.3f", settings.transform.elevation);
            }
            case FORMAT_FIELD_TRANSECT_NAME:{
                // The name and mileage fields both render the section's offset through
                // formatNumber.
                return StringFormatter.formatNumber(settings.offset);
            }
            case FORMAT_FIELD_TRANSECT_MILEAGE:{
                return StringFormatter.formatNumber(settings.offset);
            }
            case FORMAT_FIELD_MILEAGE:{
                return StringFormatter.format("%.3f", settings.originX);
            }
            case FORMAT_FIELD_OFFSET:{
                return StringFormatter.format("%.3f", settings.originY);
            }
            case FORMAT_FIELD_TRANSECT_DESIGN_NORTH:{
                return StringFormatter.format("%.3f", settings.scaleX);
            }
            case FORMAT_FIELD_TRANSECT_DESIGN_EAST:{
                return StringFormatter.format("%.3f", settings.scaleY);
            }
            case FORMAT_FIELD_TRANSECT_DISTANCE:{
                // Plane distance between the design position (scaleX, scaleY) and the measured
                // north/east.
                return StringFormatter.format("%.3f", GeoUtils.planarDistance(settings.scaleX, settings.scaleY, settings.transform.north, settings.transform.east));
            }
            case FORMAT_FIELD_TRANSECT_V_OFFSET:{
                return StringFormatter.format("%.3f", settings.angle);
            }
            case FORMAT_FIELD_TRANSECT_DIFF_NORTH:{
                // Measured minus design: a north of 100.500 against a design of 100.000 gives
                // "0.500".
                return StringFormatter.format("%.3f", settings.transform.north - settings.scaleX);
            }
            case FORMAT_FIELD_TRANSECT_DIFF_EAST:{
                return StringFormatter.format("%.3f", settings.transform.east - settings.scaleY);
            }
        }
        return "";
    }

    protected boolean exportWithTemplate(ArrayList<TransectPoint> items, String fileName, FormatTemplate template){
        ArrayList<TransectPoint> offsets = selectRepresentativePoints(items);
        if (offsets.size() <= 0)
            return false;

        TextFileWriter writer = new TextFileWriter(fileName);
        if (!writer.open())
            return false;
        // Field order and separator come from the template; each output line joins the formatted
        // fields with template.separator.
        ArrayList<FormatField> filedList = template.getFields();
        String strEncode = SystemConfig.getInstance().getEncoding();
        // When true, writes one line per section using only its representative point.
        if (isReverseOrder()){
            for (int i = 0; i < offsets.size(); ++i){
                String line = "";
                for (int k = 0; k < filedList.size(); ++k) {
                    if(k != 0) {
                        line += template.separator;
                    }
                    line += formatField(offsets.get(i), filedList.get(k));
                }
                writer.write(line + "\r\n", strEncode);
            }
        }else {
            // Otherwise every point whose offset matches the representative is written, in the
            // order items holds them, with no sorting or side split.
            ArrayList<TransectPoint> lineItems = new ArrayList<>();
            for (int k = 0; k < offsets.size(); k++) {
                lineItems.clear();
                TransectPoint main = offsets.get(k);
                for (int i = 0; i < items.size(); ++i) {
                    TransectPoint item = items.get(i);
                    if (Math.abs(item.offset - main.offset) < 0.0001) {
                        lineItems.add(item);
                    }
                }
                for (int j = 0; j < lineItems.size(); ++j) {
                    String line = "";
                    for (int l = 0; l < filedList.size(); ++l) {
                        if (l != 0) {
                            line += template.separator;
                        }
                        // 断面名只在每个断面的第一行输出
                        if (filedList.get(l) == FormatField.FORMAT_FIELD_TRANSECT_NAME && j != 0){
                            // The separator has already been appended, so the column stays as an
                            // empty cell. With fields name,north and separator ",", the second row
                            // reads ",123.456".
                            continue;
                        }
                        line += formatField(lineItems.get(j), filedList.get(l));
                    }
                    writer.write(line + "\r\n", strEncode);
                }
            }
        }

        writer.close();
        return true;
    }
    @Override
    protected void loadIfEmpty() {
        // The list is cleared on every call before the four built-in templates are added, so these
        // four are never added twice.
        formats.clear();
        FormatTemplate formatTemplate;
        formatTemplate = new FormatTemplate();
        formatTemplate.formatCode = FormatType.FormatType_Transect_DH.getCode();
        formatTemplate.name = AppUtils.getStringById(R.string.spinner_item_export_file_type_dh);
        // exportFile sends this code and the next three to their dedicated writers, so these field
        // lists are not read on that path.
        formatTemplate.fieldList = "70,77,71,37,38,37,38,78,77,71,37,38,37,38,78";
        formatTemplate.separator = " ";
        formatTemplate.extension = "hdm";
        formats.add(formatTemplate);
        formatTemplate = new FormatTemplate();
        formatTemplate.formatCode = FormatType.FormatType_Transect_TZ.getCode();
        formatTemplate.name = AppUtils.getStringById(R.string.spinner_item_export_file_type_tz);
        formatTemplate.fieldList = "70,37,38,37,38,78,77,-1,37,38,37,38,78";
        formatTemplate.separator = ",";
        formatTemplate.extension = "hdm";
        formats.add(formatTemplate);
        formatTemplate = new FormatTemplate();
        formatTemplate.formatCode = FormatType.FormatType_Transect_SOUTH.getCode();
        formatTemplate.name = AppUtils.getStringById(R.string.spinner_item_export_file_type_cass);
        // exportFile writes this format through exportSouth, which does not use the template's
        // fields.
        formatTemplate.fieldList = "";
        formatTemplate.separator = ",";
        formatTemplate.extension = "hdm";
        formats.add(formatTemplate);
        formatTemplate = new FormatTemplate();
        formatTemplate.formatCode = FormatType.FormatType_Transect_HD.getCode();
        formatTemplate.name = AppUtils.getStringById(R.string.spinner_item_export_file_type_hd);
        formatTemplate.fieldList = "70,77,37,38,37,38,78,77,37,38,37,38,78";
        formatTemplate.separator = " ";
        formatTemplate.extension = "hdm";
        formats.add(formatTemplate);
        // Runs only after the built-ins are already in formats.
        super.loadIfEmpty();
    }
}
