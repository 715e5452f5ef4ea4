/*
 * Base message plus a map URL, image and size strings, two coordinate pairs, a received id and a
 * key.
 */
package com.belvivo.data;

public class MsgMapBean extends MsgBaseBean {
    public String msgMapUrl;
    public String msgImage;
    public String msgHeight;
    public String msgWidth;
    public String lng;
    public String lat;
    public String msgLng;
    public String msgLat;
    public String receivedId;
    public String key;
}
