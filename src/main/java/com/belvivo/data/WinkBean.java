/*
 * Reads the shared user fields through the parent, then reads status with 0 as the fallback.
 */
package com.belvivo.data;

import com.belvivo.parser.JsonUtils;

import org.json.JSONObject;

/**
 * 收到的一个心动：用户字段与话题关注者相同，status 为 0 时显示心动标记
 */
public class WinkBean extends TopicFollowerBean {

    public int status;

    @Override
    public void fromJson(JSONObject tempobj) {
        super.fromJson(tempobj);
        status = JsonUtils.getInt(tempobj, "status", 0);
    }
}
