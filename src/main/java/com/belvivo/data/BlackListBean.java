/*
 * Turns three JSON arrays of ids into comma-joined strings held in the fields, each of which
 * starts out empty.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlackListBean extends BaseDataBean implements Serializable {

    public String blackMeList = "";

    public String blackList = "";

    public String blackMomentsUserList = "";

    public void fromJson(JSONObject obj) {

        // If a lookup throws, the fields after it keep their earlier values and the message is
        // logged under the CommentBean class name.
        try {
            blackList = generateStr(JsonUtils.getJSONArray(obj, "blackList"));
            blackMeList = generateStr(JsonUtils.getJSONArray(obj, "blackMeList"));
            blackMomentsUserList = generateStr(JsonUtils.getJSONArray(obj, "blackMomentsUserList"));

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(CommentBean.class.getName(), e.getMessage());
            }
        }

    }

    /**
     * Each element is parsed as a long and followed by a comma, then the trailing comma is
     * dropped: [3, 17] gives 3,17 and an empty array gives an empty string.
     */
    private String generateStr(JSONArray array) {
        StringBuilder stringBuilder = new StringBuilder();
        String s = "";
        try {
            for (int j = 0; j < array.length(); j++) {
                stringBuilder.append(Long.parseLong("" + array.get(j)) + ",");
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }

            // The string is assigned only after the loop, so a null array or any element that is
            // not a whole number yields an empty result, never a partial one.
            s = stringBuilder.toString();

        } catch (Exception e) {
        }

        return s;
    }
}
