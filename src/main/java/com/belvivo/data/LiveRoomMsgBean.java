package com.belvivo.data;

/**
 * 直播间的一条聊天消息(由 fastjson 按字段名解析)。type 为 "emoji" 时 content 是心的个数；
 * 本地生成的连接状态消息的 type 为 connect_succeed / connecting / connect_failed / connect_interrupted
 */
public class LiveRoomMsgBean {

    /**
     * Filled by field name, so these field names must match the JSON keys.
     */
    public String type;
    /**
     * Always text, even for "emoji" where it holds a count that must be parsed.
     */
    public String content;
    public String userId;
    public String nickName;
    public String avatar;
}
