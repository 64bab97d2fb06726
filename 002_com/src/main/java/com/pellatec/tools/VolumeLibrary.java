/*
 * Keeps one shared in-memory list of ResourcePath entries and stores it as comma-separated text,
 * one entry per line, in VolumeLibrary.VL under the project data directory. loadDefault and
 * saveDefault wrap loadFromFile and saveToFile with that path, and additions and removals change
 * only memory until a save runs.
 */
package com.pellatec.tools;

import com.pellatec.base.ByteLineReader;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.TextFileWriter;
import com.pellatec.project.ProjectManager;
import com.pellatec.survey.road.ResourcePath;

import java.io.File;
import java.util.ArrayList;

public class VolumeLibrary {

    private static VolumeLibrary instance;
    public static VolumeLibrary getInstance() {
        if (instance == null)
            instance = new VolumeLibrary();
        return instance;
    }

    private ArrayList<ResourcePath> volumes = new ArrayList();

    public void addVolume(ResourcePath v) {
        volumes.add(v);
    }

    public void loadDefault() {
        String file = ProjectManager.getInstance().getDataDir() + "/VolumeLibrary.VL";
        loadFromFile(file);
    }

    public int size() {
        return volumes.size();
    }

    /**
     * An out-of-range index throws from ArrayList.get before anything is deleted. The file is
     * deleted only when its resolved path equals dataDir/label.csv, ignoring case, so a volume
     * pointing elsewhere keeps its file.
     */
    public boolean removeVolume(int index) {

        ResourcePath v = getVolume(index );

        File file = new File(v.resolvePath());
        if(file.exists() && file.isFile()){

            String s = StringFormatter.format("%s/%s.csv", ProjectManager.getInstance().getDataDir(),v.label);
            if(s.equalsIgnoreCase(file.getPath())){
                file.delete();
            }
        }

        volumes.remove(index );
        return true;
    }

    public ResourcePath getVolume(int index) {
        return volumes.get(index);
    }

    public boolean saveToFile(String file) {
        TextFileWriter w = new TextFileWriter(file);
        if (!w.openForWrite())
            return false;
        for (int i = 0; i < size(); i++) {
            //format: label,path,kind,
            ResourcePath v = volumes.get(i);
            // With label "A", path "p" and kind 2 the line is "A,p,2," followed by CRLF.
            String s = StringFormatter.format("%s,%s,%d,\r\n", v.label, v.path, v.kind);
            w.writeLine(s);
        }
        w.close();
        return true;
    }

    public void saveDefault() {
        String file = ProjectManager.getInstance().getDataDir() + "/VolumeLibrary.VL";

        // The existing file is deleted first so the list is written from scratch.
        File f = new File(file);
        if(f.exists()){
            f.delete();
        }

        saveToFile(file);
    }

    public boolean loadFromFile(String file) {
        // The list is emptied before the file is checked, so an unreadable file leaves the library
        // empty and returns false.
        volumes.clear();
        TextFileWriter w = new TextFileWriter(file);
        if (!w.canRead())
            return false;
        ByteLineReader r = w.openReader();
        if (r == null)
            return false;

        StringSplitter sp = new StringSplitter();
        while (true) {
            String s = r.readLineString();
            if (s == null)
                break;
            // Blank lines and lines with fewer than two comma fields are skipped, and field 2 is
            // read as the kind.
            if (!s.isEmpty() && sp.split(s, ",") >= 2) {
                ResourcePath v = new ResourcePath();
                v.label = sp.getString(0);
                v.path = sp.getString(1);
                v.kind = sp.getInt(2);
                volumes.add(v);
            }
        }
        return true;
    }
}
