/*
 * Base message fields extended with longitude, latitude and map URL strings.
 */
package com.belvivo.data;

public class MsgFollowBean extends MsgBaseBean {
    public String msgLng;
    public String msgLat;
    public String msgMapUrl;
}
