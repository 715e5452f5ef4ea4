/*
 * Base message plus image, size, coordinates, voice duration text, received id, local file path
 * and key.
 */
package com.belvivo.data;

public class MsgMediaBean extends MsgBaseBean {
    public String msgImage;
    public String lng;
    public String lat;
    public String msgHeight;
    public String msgWidth;
    public String voiceTime;
    public String receivedId;
    public String filePath;
    public String key;
}
