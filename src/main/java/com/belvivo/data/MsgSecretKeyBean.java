/*
 * Base message plus a map URL, two coordinate pairs and a key.
 */
package com.belvivo.data;

public class MsgSecretKeyBean extends MsgBaseBean {
    public String msgMapUrl;
    public String lng;
    public String lat;
    public String msgLng;
    public String msgLat;
    public String key;
}
