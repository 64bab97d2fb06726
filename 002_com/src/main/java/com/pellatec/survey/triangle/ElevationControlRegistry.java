/*
 * Keeps one shared list of TriangleStakeData entries, used by both the list page and the edit page
 * through a lazily created singleton. It also reads and writes that list as comma-separated text
 * lines. Each line starts with the mode and the name, followed by mode-specific fields: a path for
 * mode 0, nine coordinates for mode 1, six coordinates and a grade for mode 2, and three
 * coordinates and two grades for mode 3. Loading replaces every entry, and saving writes the
 * entries in list order.
 */
package com.pellatec.survey.triangle;

import com.pellatec.base.ByteLineReader;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.TextFileWriter;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Elevation-control registry.
 */
public class ElevationControlRegistry {
    // Singleton instance
    private static ElevationControlRegistry instance = null;
    /**
     * List order is the index the pages show and pass around as "Position".
     */
    private ArrayList<TriangleStakeData> entries = new ArrayList<>();

    /**
     * Get the singleton instance.
     */
    public static ElevationControlRegistry getInstance() {
        if (instance == null) {
            instance = new ElevationControlRegistry();
        }
        return instance;
    }

    /**
     * Add an elevation-control entry.
     */
    public void addItem(TriangleStakeData item) {
        entries.add(item);
    }

    /**
     * Get the entry at the given index.
     */
    public TriangleStakeData getItem(int index) {
        // An index out of range, including -1, returns null instead of throwing.
        if (index >= 0 && index < getCount()) {
            return entries.get(index);
        }
        return null;
    }

    /**
     * Get the number of elevation-control entries.
     * */
    public int getCount() {
        return entries.size();
    }

    public void loadDefault() {
        // Replaces the entries with the contents of the default library file. Because loadFromFile
        // clears first, an unreadable file leaves the list empty.
        loadFromFile(ProjectManager.getInstance().getDataDir() + "/TriangleNetLibrary.TIN");
    }

    /**
     * Remove the entry at the given index.
     */
    public boolean removeItem(int index) {
        // The index is not range-checked here, unlike getItem. ArrayList.remove throws
        // IndexOutOfBoundsException when the index is outside the list.
        entries.remove(index);
        return true;
    }

    /** Delete the library file and write it again from the current entries.
     */
    public void deleteLibraryFile() {
        // Removes the existing library file, then writes the current entries to the same path
        // through saveToFile.
        String libraryFilePath = ProjectManager.getInstance().getDataDir() + "/TriangleNetLibrary.TIN";
        File libraryFile = new File(libraryFilePath);
        if (libraryFile.exists()) {
            libraryFile.delete();
        }
        saveToFile(libraryFilePath);
    }

    /**
     * Clear all entries.
     */
    public void clearItems() {
        entries.clear();
    }

    /**
     * Save elevation control to a .TIN text file.
     * */
    public boolean saveToFile(String filePath) {
        // Returns false when the writer reports it is already open or cannot open for writing.
        // Otherwise it returns true once every line has been passed to write.
        TextFileWriter writer = new TextFileWriter(filePath);
        if (writer.isOpened()) {
            return false;
        }
        if (!writer.openForWrite()) {
            return false;
        }

        for (int i = 0; i < getCount(); i++) {
            TriangleStakeData item = entries.get(i);
            String controlText;
            switch (item.mode) {
                case 0:// Triangle file (.SJW)
                    // Mode 0 line: mode, name, file path, with a trailing comma and CRLF, for
                    // example "0,Pad,/data/a.SJW,".
                    controlText = StringFormatter.format("%d,%s,%s,\r\n", item.mode, item.fileName, item.title);
                    break;
                case 1:// Three points defining a plane
                    // Coordinates keep four decimals, so 12.34567 is written as 12.3457. The nine
                    // values are point 1 to point 3, each as north, east, height.
                    controlText = StringFormatter.format("%d,%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,\r\n",
                            item.mode, item.fileName,
                            item.triangleItem.getPt1North(),
                            item.triangleItem.getPt1East(),
                            item.triangleItem.getPt1Height(),
                            item.triangleItem.getPt2North(),
                            item.triangleItem.getPt2East(),
                            item.triangleItem.getPt2Height(),
                            item.triangleItem.getPt3North(),
                            item.triangleItem.getPt3East(),
                            item.triangleItem.getPt3Height()
                    );
                    break;
                case 2:// 2 points + vertical grade
                    // The fields are datum north, east and height, then the second point's dx, dy
                    // and dh, then the vertical grade as a ratio with six decimals. Slope is not
                    // written, and loadFromFile resets it to 0.
                    controlText = StringFormatter.format("%d,%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.6f,\r\n",
                            item.mode, item.fileName,
                            item.datumPlane.getDatumNorth(),
                            item.datumPlane.getDatumEast(),
                            item.datumPlane.getDatumHeight(),
                            item.pointCoord.getDx(),
                            item.pointCoord.getDy(),
                            item.pointCoord.getDh(),
                            item.datumPlane.getVerticalSlope()
                    );
                    break;
                case 3:// 1 point + grade in X and Y directions (two slopes)
                    // The fields are datum north, east and height, then slope (the X grade) and
                    // vertical slope (the Y grade), both ratios with six decimals, such as
                    // 0.010000.
                    controlText = StringFormatter.format("%d,%s,%.4f,%.4f,%.4f,%.6f,%.6f,\r\n",
                            item.mode, item.fileName,
                            item.datumPlane.getDatumNorth(),
                            item.datumPlane.getDatumEast(),
                            item.datumPlane.getDatumHeight(),
                            item.datumPlane.getSlope(),
                            item.datumPlane.getVerticalSlope()
                    );
                    break;
                default:
                    // Entries with an unknown mode are left out of the file, so they disappear
                    // after the next load.
                    continue;
            }
            writer.write(controlText);
        }
        writer.close();
        return true;
    }

    /**
     * Load elevation control from a .TIN text file.
     * */
    public boolean loadFromFile(String filePath) {
        // Entries are cleared before the file is opened, so a missing file returns false and
        // leaves the registry empty.
        entries.clear();
        TextFileWriter reader = new TextFileWriter(filePath);
        ByteLineReader bytesReader = reader.openReader();
        if (bytesReader == null) {
            return false;
        }
        String textLine;
        TriangleStakeData item;
        StringSplitter splitter = new StringSplitter();
        int splitCount;
        while (true) {
            textLine = bytesReader.readLineString();
            if (textLine == null) {// End
                break;
            }
            if (textLine.isEmpty()) {
                continue;
            }
            splitCount = splitter.split(textLine, ",");
            // Lines with fewer than three fields are skipped, for example "1,Pad".
            if (splitCount < 3) {
                continue;
            }
            item = new TriangleStakeData();
            item.mode = splitter.getInt(0);
            item.fileName = splitter.getString(1);
            switch (item.mode) {
                case 0:// Triangle file (.SJW)
                    item.title = splitter.getString(2);
                    break;
                case 1:// Three points defining a plane
                    // Mode 1 needs 11 fields: mode, name and nine coordinates. Shorter lines are
                    // dropped.
                    if (splitCount < 11) {
                        continue;
                    }
                    item.triangleItem.setPt1North(splitter.getDouble(2));
                    item.triangleItem.setPt1East(splitter.getDouble(3));
                    item.triangleItem.setPt1Height(splitter.getDouble(4));
                    item.triangleItem.setPt2North(splitter.getDouble(5));
                    item.triangleItem.setPt2East(splitter.getDouble(6));
                    item.triangleItem.setPt2Height(splitter.getDouble(7));
                    item.triangleItem.setPt3North(splitter.getDouble(8));
                    item.triangleItem.setPt3East(splitter.getDouble(9));
                    item.triangleItem.setPt3Height(splitter.getDouble(10));
                    break;
                case 2:// 2 points + vertical grade
                    // Mode 2 needs 9 fields: mode, name, six coordinates and the grade.
                    if (splitCount < 9) {
                        continue;
                    }
                    item.datumPlane.setDatumNorth(splitter.getDouble(2));
                    item.datumPlane.setDatumEast(splitter.getDouble(3));
                    item.datumPlane.setDatumHeight(splitter.getDouble(4));
                    item.pointCoord.setDx(splitter.getDouble(5));
                    item.pointCoord.setDy(splitter.getDouble(6));
                    item.pointCoord.setDh(splitter.getDouble(7));
                    // The file holds only the vertical grade for this mode, so slope is set to 0
                    // explicitly.
                    item.datumPlane.setSlope(0);// Slope
                    item.datumPlane.setVerticalSlope(splitter.getDouble(8));
                    break;
                case 3:// 1 point + grade in X and Y directions (two slopes)
                    // Mode 3 reads columns 2–6 and has no field-count check beyond the general
                    // minimum of three.
                    item.datumPlane.setDatumNorth(splitter.getDouble(2));
                    item.datumPlane.setDatumEast(splitter.getDouble(3));
                    item.datumPlane.setDatumHeight(splitter.getDouble(4));
                    item.datumPlane.setSlope(splitter.getDouble(5));
                    item.datumPlane.setVerticalSlope(splitter.getDouble(6));
                    break;
                default:
                    // Lines with an unknown mode are not added.
                    continue;
            }
            addItem(item);
        }
        // Returns true whenever the file opened, even if no line produced an entry.
        return true;
    }
}
