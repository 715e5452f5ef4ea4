/*
 * Parses a hot theme moment's id, text, type, image and counts from JSON, and builds a label from
 * its join count.
 */
package com.belvivo.data;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class HotThemeBean implements Serializable {
    public long momentId;
    public String momentText;
    public String momentType;
    public String momentImg;
    public int winkNum;
    public int commentsNum;
    public int joinTotal;

    public void fromJson(JSONObject obj) {

        try {
            // Missing keys default to 0 or empty; an exception prints its stack trace and leaves
            // the fields after it as they were.
            momentId = JsonUtils.getLong(obj , "momentId" , 0L);
            momentText = JsonUtils.getString(obj , "momentText" , "");
            momentType = JsonUtils.getString(obj , "momentType" , "");
            momentImg = JsonUtils.getString(obj , "momentImg" , "");
            winkNum = JsonUtils.getInt(obj , "winkNum" , 0);
            commentsNum = JsonUtils.getInt(obj , "commentsNum" , 0);
            joinTotal = JsonUtils.getInt(obj , "joinTotal" , 0);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String buildDesc() {
        String desc = "";
        // Counts above 1 take one suffix, and 0, 1 or negative counts the other: 5 gives 5 with
        // the join_even text, 1 gives 1 with the join_odd text.
        if(joinTotal > 1) {
            desc = joinTotal + TheLApp.getContext().getString(R.string.hot_themes_join_even);
        }else{
            desc = joinTotal + TheLApp.getContext().getString(R.string.hot_themes_join_odd);
        }
        return desc;
    }
}
