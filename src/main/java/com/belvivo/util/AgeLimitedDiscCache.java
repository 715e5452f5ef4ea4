package com.belvivo.util;

import android.content.Context;

import com.belvivo.TheLApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 带有效期的磁盘缓存：接口返回的原始数据按 key（请求地址）存成文件
 * (cacheDir/age_cache/<md5 of key>). An entry older than MAX_AGE counts as absent.
 */
public class AgeLimitedDiscCache {

    private static final String DIR_NAME = "age_cache";

    /**
     * 有效期：24 小时
     */
    private static final long MAX_AGE = 24 * 60 * 60 * 1000L;

    /**
     * Stores value under key; an empty (or null) value removes the entry.
     */
    public static void putAgeCache(Context context, String key, String value) {
        File file = getFile(context, key);
        // Removing instead of storing means getAgeCache returns null afterwards, never an empty
        // string.
        if (value == null || value.length() == 0) {
            file.delete();
            return;
        }
        // The folder may not exist yet, or the system may have cleared the cache directory.
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(value.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file is deleted so it is never read back as a value.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * @return the stored value, or null when there is none or it is older than 24 hours
     */
    public static String getAgeCache(Context context, String key) {
        File file = getFile(context, key);
        if (!file.exists()) {
            return null;
        }
        // Age comes from the file's modification time, which every put resets; expired files are
        // deleted when read.
        if (System.currentTimeMillis() - file.lastModified() > MAX_AGE) {
            file.delete();
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static File getFile(Context context, String key) {
        // Fragments may pass getActivity() after they are detached; the application context
        // has the same cache folder.
        Context ctx = context != null ? context : TheLApp.getContext();
        // The MD5 of the key gives a valid file name for any request address.
        return new File(new File(ctx.getCacheDir(), DIR_NAME), MD5Utils.md5(key));
    }
}
