/*
 * Finds the storage folders, checks and makes folders, and copies, unpacks, lists and deletes
 * files on them. The folder checks and makers wrap checkPath, and both copy methods feed an opened
 * stream to copy. File methods report failure as false, null or "", except unzip, which throws
 * IOException.
 */
package com.pellatec.base;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Folders and files on the device's storage.
 */
public class PathUtils {
    /** The device's shared storage folder. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** The removable card's folder, or "" when there is none. */
    public static String getSdCardPath() {
        // When the variable is unset the path is null, which checkPath rejects, so the result is
        // "".
        String path = System.getenv("SECONDARY_STORAGE");
        return checkPath(path, false) ? path : "";
    }

    /** The USB drive's folder, or "" when there is none. */
    public static String getUsbPath() {
        String path = "/storage/usbotg";
        return checkPath(path, false) ? path : "";
    }

    /** Whether the folder exists, made first when {@code create}. */
    public static boolean checkPath(String path, boolean create) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File dir = new File(path);
        // A folder is made only when nothing exists at the path; isDirectory below reports the
        // outcome, and a plain file at the path gives false.
        if (!dir.exists() && create) {
            dir.mkdirs();
        }
        return dir.isDirectory();
    }

    public static boolean isPathAvailable(String path, boolean create) {
        return checkPath(path, create);
    }

    public static boolean createDirectory(String path) {
        return checkPath(path, true);
    }

    /** Makes the folder {@code path}. */
    public static boolean ensureDirectory(String path) {
        return checkPath(path, true);
    }

    /** The names of the files in {@code dir} with the extension {@code ext} (any case), or null. */
    public static String[] listFileNames(String dir, String ext) {
        // listFiles gives null when the folder is missing or cannot be read, and that null is
        // returned.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<String> names = new ArrayList<String>();
        for (File file : files) {
            // Names must end with a dot and the extension, in any case: ext "DXF" matches
            // "plan.dxf" but not "plandxf"; subfolders are skipped.
            if (file.isFile() && file.getName().toLowerCase().endsWith("." + ext.toLowerCase())) {
                names.add(file.getName());
            }
        }
        return names.toArray(new String[names.size()]);
    }

    public static boolean copyFile(String source, String target) {
        try {
            // A missing source throws FileNotFoundException, an IOException, so it gives false
            // too.
            return copy(new FileInputStream(source), target);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyAssetFile(Context context, String asset, String target) {
        try {
            return copy(context.getAssets().open(asset), target);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean copy(InputStream in, String target) throws IOException {
        try {
            // A bare file name has no parent; checkPath then gets null and nothing is made.
            ensureDirectory(new File(target).getParent());
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
            return true;
        } finally {
            // The input is closed in the outer finally, so it is closed even when the output file
            // cannot be opened.
            in.close();
        }
    }

    /** Unpacks the zip file into {@code dir}. */
    public static void unzip(String zipPath, String dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
        try {
            // The separator is added so that a sibling such as "/data/out2" does not count as
            // inside "/data/out".
            String root = new File(dir).getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // An entry whose canonical path leaves the folder, such as "../x", stops the
                // unpacking with an IOException; files already written stay.
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A file entry can come without an entry for its folder, so its parent is made
                // before writing.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean deleteRecursively(File file) {
        // Children go first because File.delete does not remove a folder that still holds entries;
        // only the top delete's result is returned.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return deleteRecursively(file);
    }

    /** The file's name without its folder. */
    public static String getDisplayName(String path) {
        return path == null ? "" : new File(path).getName();
    }

    /** The path as shown: relative to the storage folder when it lies inside it. */
    public static String toDisplayPath(String path) {
        String root = getRootPath();
        // A path equal to the root is kept whole; with root "/sdcard", "/sdcard/jobs/a.dxf" shows
        // as "/jobs/a.dxf".
        if (path != null && path.startsWith(root) && !path.equals(root)) {
            return path.substring(root.length());
        }
        return path == null ? "" : path;
    }

    /** The full path of a path as shown by {@link #toDisplayPath(String)}. */
    public static String toStoredPath(String path) {
        if (path == null || path.isEmpty()) {
            return getRootPath();
        }
        // Existing paths are taken as full and others are put under the root, so "/jobs/a.dxf"
        // becomes "/sdcard/jobs/a.dxf" with that root.
        return new File(path).exists() ? path : getRootPath() + path;
    }

    public static void showToast(final Activity activity, final String text) {
        // The toast is posted to the activity's UI thread, so this may be called from a worker
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
