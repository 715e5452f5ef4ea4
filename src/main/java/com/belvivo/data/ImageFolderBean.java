/*
 * Describes one folder in a local image picker: its path, display name, first image path and image
 * count, plus a flag marking the all-photos entry.
 */
package com.belvivo.data;

/**
 * 本地图片选择中的一个图片文件夹；isAllPhotos 为"所有图片"这一项
 */
public class ImageFolderBean {

    private String dir;
    private String firstImagePath;
    private String name;
    private int count;

    public boolean isAllPhotos = false;

    public String getDir() {
        return dir;
    }

    /**
     * 文件夹名取路径的最后一段
     */
    public void setDir(String dir) {
        this.dir = dir;
        // The name is the text after the last slash, e.g. "/sdcard/DCIM/Camera" gives "Camera";
        // with no slash lastIndexOf is -1, so the whole string is used, and a trailing slash gives
        // an empty name.
        this.name = dir.substring(dir.lastIndexOf("/") + 1);
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
