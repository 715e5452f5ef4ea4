/*
 * Serializable badge record whose fromJson reads id, name and icon, passing 0 and empty strings as
 * the fallbacks.
 */
package com.belvivo.data;

import com.belvivo.parser.JsonUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 用户徽章
 */
public class BadgeBean implements Serializable {

    public long id;
    public String name = "";
    public String icon = "";

    public void fromJson(JSONObject obj) {
        id = JsonUtils.getLong(obj, "id", 0);
        name = JsonUtils.getString(obj, "name", "");
        icon = JsonUtils.getString(obj, "icon", "");
    }
}
