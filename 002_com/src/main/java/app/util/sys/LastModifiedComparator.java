package app.util.sys;

import java.io.File;
import java.util.Comparator;

/**
 * 时间排序
 */
public class LastModifiedComparator implements Comparator<File> {

    /**
     * 时间比较
     *
     * @param f1 文件1
     * @param f2 文件2
     * @return 比较结果
     */
    @Override
    public int compare(File f1, File f2) {
        // Returns the sign instead of diff, since casting a long difference to int could flip or
        // lose it.
        long diff = f1.lastModified() - f2.lastModified();
        if (diff == 0) {
            return 0;
        } else if (diff < 0) {
            return -1;
        }
        return 1;
    }
}
