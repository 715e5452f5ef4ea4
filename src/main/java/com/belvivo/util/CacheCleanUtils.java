package com.belvivo.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存大小统计与清理
 */
public class CacheCleanUtils {

    /**
     * Total size in bytes of all files below dir (recursive); 0 when it does not exist.
     */
    public static long getTotalSizeOfFilesInDir(File dir) {
        // A null or missing path counts as 0. A plain file gives its own length.
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long total = 0;
        // listFiles returns null for unreadable directories, so such a subtree counts as 0.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                total += getTotalSizeOfFilesInDir(child);
            }
        }
        return total;
    }

    /**
     * 清除外部存储上的应用缓存 (/sdcard/Android/data/<package>/cache)
     */
    public static void cleanExternalCache(Context context) {
        // getExternalCacheDir can return null even while storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = context.getExternalCacheDir();
            if (dir != null) {
                deleteFilesByDirectory(dir.getPath());
            }
        }
    }

    /**
     * 清除应用内部缓存 (/data/data/<package>/cache)
     */
    public static void cleanInternalCache(Context context) {
        // Only top-level files are removed, so the size of the cache can stay above 0 after
        // cleaning.
        deleteFilesByDirectory(context.getCacheDir().getPath());
    }

    /**
     * Deletes the files that sit directly in the folder; sub-folders are left alone.
     */
    public static void deleteFilesByDirectory(String dirPath) {
        if (dirPath == null) {
            return;
        }
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                // The delete result is ignored. Files that cannot be deleted stay without notice.
                file.delete();
            }
        }
    }
}
