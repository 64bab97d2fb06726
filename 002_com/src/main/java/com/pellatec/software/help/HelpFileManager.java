/*
 * Keeps the unpacked help in the help directory in step with the app version. If version.txt there
 * already holds AppUtils.version, nothing is done. Otherwise the directory is emptied, help.zip is
 * copied from assets into the debug directory, unpacked into the help directory, and the copy is
 * deleted. The result is true only when the help was already current or unpacking succeeded.
 */
package com.pellatec.software.help;

import android.content.Context;

import com.pellatec.base.AppUtils;
import com.pellatec.base.PathUtils;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;

public class HelpFileManager {
    /**
     * Set by copyZipFromAssets and read by unzipHelp and deleteZip, so the copy step must run
     * first.
     */
    private static String zipPath = "";
    public static boolean ensureHelpFiles(Context context) {
        if (isVersionCurrent()) {
            return true;
        }

        boolean success = false;
        if (clearHelpDirectory()) {
            boolean copied = copyZipFromAssets(context);
            if (copied) {
                success = unzipHelp();
                // The copied zip is deleted whether or not unpacking worked.
                deleteZip();
            }
        }
        return success;
    }
    private static boolean copyZipFromAssets(Context context) {
        zipPath = ProjectManager.getInstance().getDebugDir() + "/help.zip";

        return PathUtils.copyAssetFile(context, "help.zip", zipPath);
    }

    private static boolean unzipHelp() {
        String helpDir = ProjectManager.getInstance().getHelpDir();

        try {
            PathUtils.unzip(zipPath, helpDir);
            AppUtils.showToast(helpDir);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Reads at most 1024 bytes in a single read and compares them exactly, so a trailing line
     * break makes the help count as not current. A missing or empty file ends in the catch and
     * returns false, which forces a fresh unpack.
     */
    private static boolean isVersionCurrent() {
        String versionFile = ProjectManager.getInstance().getHelpDir() + "/version.txt";
        File file = new File(versionFile);
        try (FileInputStream fis = new FileInputStream(file)) {
            byte buffer[] = new byte[1024];
            String version = "";
            int count = fis.read(buffer);
            version = new String(buffer, 0, count);

            if (AppUtils.version.equals(version)) {
                return true;
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return false;
    }
    private static void deleteZip() {
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            zipFile.delete();
        }
    }

    /**
     * Deletes every entry recursively and reports success only if the directory lists as empty
     * afterwards, so the copy never runs over leftover files.
     */
    private static boolean clearHelpDirectory() {
        File dir = new File(ProjectManager.getInstance().getHelpDir());
        File[] files = dir.listFiles();
        if (files.length > 0) {
            for (File file : files) {
                PathUtils.deleteRecursively(file);
            }
        }

        return (dir.listFiles().length == 0);
    }

}
