/*
 * Fills VIP settings from a JSON object through JsonUtils, with 0 as the fallback for each int
 * field. Any exception is caught, so fields read before a failure keep their new values and later
 * ones keep their old ones.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class VipConfigBean extends BaseDataBean implements Serializable {
    public String expireTime;
    public int level;
    public int followRemind;
    public int incognito;
    public int hiding;
    public int vipHiding;
    public void fromJson(JSONObject tempobj) {
        try {
            expireTime = JsonUtils.getString(tempobj, "expireTime", "");
            level = JsonUtils.getInt(tempobj, "level", 0);
            vipHiding = JsonUtils.getInt(tempobj, "vipHiding", 0);
            followRemind = JsonUtils.getInt(tempobj, "followRemind", 0);
            incognito = JsonUtils.getInt(tempobj, "incognito", 0);
            hiding = JsonUtils.getInt(tempobj, "hiding", 0);
        } catch (Exception e) {
            // The message is logged only when it is non-null. A null message is skipped.
            if (e.getMessage() != null) {
                Log.e(getClass().getName(), e.getMessage());
            }
        }
    }
}
