/*
 * Plain string holder for a message's sender, content, type, size, time, image, map link and
 * coordinates, with no parsing.
 */
package com.belvivo.data;

public class GetMsgBean {
    public String userId;   //用户ID
    public String avatar;  //头像
    public String userName;
    public String msgText;
    public String msgType;
    public String msgHeight;
    public String msgWidth;
    public String msgTime;
    public String receivedId;
    public String msgImage;
    public String msgMapUrl;
    public String msgLat;
    public String msgLng;
    public String lat;
    public String lng;
}
