/*
 * Keeps an in-memory list of road entries, each a label and a file path, and reads and writes that
 * list as a text file with one comma-separated line per road. One shared instance is created on
 * first use. The default methods use RoadLibrary.SR in the project data folder. Loading replaces
 * the whole list and keeps only entries whose path ends in rec.
 */
package com.pellatec.survey.road;

import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.config.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class RoadLibraryManager {

    private static RoadLibraryManager instance;

    /**
     * Created on first call without locking; since the constructor is public, other instances can
     * also exist beside this one.
     */
    public static RoadLibraryManager getInstance() {
        if (instance == null) {
            instance = new RoadLibraryManager();
        }
        return instance;
    }

    private ArrayList<ResourcePath> roads;

    public RoadLibraryManager() {
        roads = new ArrayList<ResourcePath>();
    }

    public void addRoad(ResourcePath res) {
        roads.add(res);
    }

    public void loadDefault() {
        String filename = ProjectManager.getInstance().getDataDir()
                + "/RoadLibrary.SR";
        load(filename);
    }

    public int getCount() {
        return roads.size();
    }

    /**
     * Deletes the road's file from storage if it is a regular file, then drops the entry. It
     * returns true whether or not the delete worked. An index outside the list throws before
     * anything is deleted.
     */
    public boolean removeRoad(int index) {
        File file = new File(getRoad(index).path);
        if( file.exists() && file.isFile() ){
            file.delete();
        }
        roads.remove(index);
        return true;
    }

    public ResourcePath getRoad(int index) {
        return roads.get(index);
    }

    /**
     * Writes each road as label,0,0,path, followed by CRLF, and returns false without writing if
     * the file already exists. Labels and paths must contain no commas, because load splits on
     * commas and takes the fourth field as the path.
     */
    public boolean save(String filename) {

        File file = new File(filename);

        if (file.exists()) {
            return false;
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(filename);

            for (int i = 0; i < getCount(); i++) {
                ResourcePath res = roads.get(i);
                String str = StringFormatter.format("%s,0,0,%s,\r\n", res.label,
                        res.path);
                fileOutputStream.write(str.getBytes());
            }
            // The stream is closed before the toast so the toast follows a finished write; the
            // quiet close in finally covers the exception path.
            fileOutputStream.close();
            AppUtils.showToast(file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtils.closeQuietly(fileOutputStream);
        }

        return true;
    }

    /**
     * Deletes the old default file first, because save refuses to overwrite.
     */
    public void saveDefault() {
        String filename = ProjectManager.getInstance().getDataDir()
                + "/RoadLibrary.SR";

        File file = new File(filename);

        if (file.exists()) {
            file.delete();
        }

        save(filename);
    }

    /**
     * The list is cleared before any check, so an empty name or a missing file leaves it empty and
     * returns false.
     */
    public boolean load(String filename) {
        roads.clear();
        filename.trim();

        if (filename.isEmpty()) {
            return false;
        }

        File file = new File(filename);

        if (!file.exists()) {
            return false;
        }

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(filename);

            byte[] buffer = new byte[1024];
            int lenth = -1;

            ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
            // The whole file is buffered in memory and then decoded with the platform default
            // charset, the same charset save writes with.
            while ((lenth = fileInputStream.read(buffer)) != -1) {
                bOutput.write(buffer, 0, lenth);
            }

            fileInputStream.close();
            bOutput.close();

            String content = new String(bOutput.toByteArray());

            // each line: label,0,0,path,
            String[] lines = content.split("\r\n");

            for (int i = 0; i < lines.length; i++) {
                // The line A,0,0,r1.rec, splits into four fields, since split drops trailing empty
                // strings. The label is field 0 and the path is field 3; lines with fewer than
                // four fields are skipped.
                String values[] = lines[i].split(",");

                if (values == null || values.length < 4) {
                    continue;
                }

                ResourcePath res = new ResourcePath();
                res.label = values[0];
                res.path = values[3];

                // The suffix test uses the bare letters rec with no dot, so any path ending in
                // them is kept.
                if (res.path.endsWith("rec")) {
                    roads.add(res);
                }

            }
            // True means the file was read, even if no line produced an entry.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(fileInputStream);
        }

        return false;
    }
}
