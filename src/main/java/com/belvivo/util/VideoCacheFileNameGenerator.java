package com.belvivo.util;

import android.net.Uri;
import android.text.TextUtils;

import com.danikula.videocache.file.FileNameGenerator;

/**
 * 视频缓存文件名：md5(url) + url 路径的扩展名（如 ".mp4"）。VideoUtils.deleteVideoCache uses the same
 * name to find the cached file.
 */
public class VideoCacheFileNameGenerator implements FileNameGenerator {

    /**
     * The name must match what VideoUtils.deleteVideoCache builds. md5 covers the whole url, query
     * included, so two urls that differ only in their query get two separate files.
     */
    @Override
    public String generate(String url) {
        return MD5Utils.md5(url) + getExtension(url);
    }

    /**
     * Extension of the last path segment including the dot, or "" when there is none.
     */
    private static String getExtension(String url) {
        String path = Uri.parse(url).getPath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // A name with no dot, or one ending in a dot such as "a.", gets no extension.
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot);
    }
}
