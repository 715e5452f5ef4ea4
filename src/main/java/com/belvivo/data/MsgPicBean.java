/*
 * Base message plus image and size, map URL, both coordinate pairs, received id, file path and
 * key, all as strings.
 */
package com.belvivo.data;

public class MsgPicBean extends MsgBaseBean {
    public String msgImage;
    public String lng;
    public String lat;
    public String msgHeight;
    public String msgWidth;
    public String msgMapUrl;
    public String msgLng;
    public String msgLat;
    public String receivedId;
    public String filePath;
    public String key;
}
