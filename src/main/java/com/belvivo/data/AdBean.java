/*
 * Serializable holder for one advertisement, filled by fromJson from a JSON object with an empty
 * string passed as the fallback for each of the five keys.
 */
package com.belvivo.data;

import com.belvivo.parser.JsonUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 一条广告：advertLocation 决定出现的位置，dumpType 决定点击后的跳转(1 网页 dumpURL，6 表情包 id=dumpURL)
 */
public class AdBean implements Serializable {

    public String advertLocation = "";
    public String advertTitle = "";
    public String advertURL = "";
    public String dumpType = "";
    public String dumpURL = "";

    public void fromJson(JSONObject obj) {
        advertLocation = JsonUtils.getString(obj, "advertLocation", "");
        advertTitle = JsonUtils.getString(obj, "advertTitle", "");
        advertURL = JsonUtils.getString(obj, "advertURL", "");
        dumpType = JsonUtils.getString(obj, "dumpType", "");
        dumpURL = JsonUtils.getString(obj, "dumpURL", "");
    }
}
