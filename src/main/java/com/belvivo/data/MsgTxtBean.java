/*
 * Base message plus image, size and coordinate strings, a received id and a key.
 */
package com.belvivo.data;

public class MsgTxtBean extends MsgBaseBean {
    public String msgImage;
    public String lng;
    public String lat;
    public String msgHeight;
    public String msgWidth;
    public String receivedId;
    public String key;
}
