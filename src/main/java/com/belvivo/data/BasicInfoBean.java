/*
 * Reads a user's permission and level plus live video settings from JSON, keeping width, height,
 * frame rate and bit rates as strings.
 */
package com.belvivo.data;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class BasicInfoBean extends BaseDataBean implements Serializable {

    public int perm;
    public int level;
    public String liveWidth;
    public String liveHeight;
    public String liveFps;
    public String lowestBps;
    public String liveBps;

    public void fromJson(JSONObject jsonObject) {
        level = JsonUtils.getInt(jsonObject, "level", 0);
        perm = JsonUtils.getInt(jsonObject, "perm", 0);
        // Missing keys fall back to 720 by 1280 at 30 fps, with a lowest bit rate of 300000 and a
        // normal one of 1400000; level and perm default to 0.
        liveWidth = JsonUtils.getString(jsonObject, "liveWidth", "720");
        liveHeight = JsonUtils.getString(jsonObject, "liveHeight", "1280");
        liveFps = JsonUtils.getString(jsonObject, "liveFps", "30");
        lowestBps = JsonUtils.getString(jsonObject, "lowestBps", "300000");
        liveBps = JsonUtils.getString(jsonObject, "liveBps", "1400000");

    }


}
