/*
 * The same extra location strings as the follow variant, added to the base message fields.
 */
package com.belvivo.data;

public class MsgHiddenLoveBean extends MsgBaseBean {
    public String msgLng;
    public String msgLat;
    public String msgMapUrl;
}
