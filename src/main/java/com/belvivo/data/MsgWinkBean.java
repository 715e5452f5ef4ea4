/*
 * Base message with added longitude, latitude and map URL text.
 */
package com.belvivo.data;

public class MsgWinkBean extends MsgBaseBean {
    public String msgLng;
    public String msgLat;
    public String msgMapUrl;
}
