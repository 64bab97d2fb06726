/*
 * Resolves directories on external storage under a folder named after AppLog.tag, returning null
 * when storage is not mounted or the folder cannot be created.
 */
package app.util.sys;

import android.os.Environment;

import app.util.base.AppLog;

import java.io.File;

import static app.util.base.StringUtils.concat;
import static app.util.base.StringUtils.isNotEmpty;
import static app.util.base.StringUtils.isNotNull;
import static app.util.base.StringUtils.isSdCardMounted;

/**
 * 存储辅助类
 */
public class AppStorage {
    /**
     * Read once at class load, so later changes to AppLog.tag do not move the directory.
     */
    private static final String appDirName = AppLog.tag;

    /**
     * 取应用目录(存在外置存储器)
     * 外置存储不存在返回空
     *
     * @return 返回应用目录
     */
    public static File getAppDir() {
        if (isSdCardMounted()) {
            File dir = new File(Environment.getExternalStorageDirectory(), appDirName);
            if (dir.exists() || dir.mkdirs()) {
                return dir;
            }
        }
        return null;
    }

    /**
     * 取应用的子目录(存在外置存储器)
     * 外置存储不存在返回空
     *
     * @param childPath 相对于"应用目录"的子目录
     * @return 返回应用的子目录
     */
    public static File getSubDir(String childPath) {
        File dir = getAppDir();
        if (isNotNull(dir)) {
            if (isNotEmpty(childPath)) {
                // Only builds the path; the subdirectory is not created here, so callers such as
                // LogWriter must call mkdirs. For "Log/Err" the result is the app directory plus
                // /Log/Err.
                dir = new File(concat(dir.getPath(), File.separator, childPath));
            }
            return dir;
        }
        return null;
    }

}
