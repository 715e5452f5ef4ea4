/*
 * Holds a tag name and a background image, read by fromJson with empty strings as fallbacks.
 */
package com.belvivo.data;

import com.belvivo.parser.JsonUtils;

import org.json.JSONObject;

/**
 * 热门标签：名称和背景图
 */
public class SimpleTagBean {

    public String tagsName = "";
    public String bgImg = "";

    public void fromJson(JSONObject obj) {
        tagsName = JsonUtils.getString(obj, "tagsName", "");
        bgImg = JsonUtils.getString(obj, "bgImg", "");
    }
}
