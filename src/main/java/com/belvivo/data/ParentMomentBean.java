/*
 * Parses one parent moment from JSON and formats its participant count into a display line.
 * fromJson fills the public fields, and buildDesc reads only joinTotal.
 */
package com.belvivo.data;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ParentMomentBean implements Serializable {
    public long momentsId;
    public int commentsNum;
    public int joinTotal;
    public int deleteFlag;
    public String momentsText;
    public String imgUrl;
    public int winkNum;

    public void fromJson(JSONObject jsonObject) {
        try {
            this.momentsId = JsonUtils.getLong(jsonObject, "momentsId", 0);
            // Newlines become spaces, so multi-line moment text reads as a single line.
            this.momentsText = JsonUtils.getString(jsonObject, "momentsText", "").replace("\n",
                    " ");
            this.imgUrl = JsonUtils.getString(jsonObject, "imgUrl", "");
            this.winkNum = JsonUtils.getInt(jsonObject, "winkNum", 0);
            this.commentsNum = JsonUtils.getInt(jsonObject, "commentsNum", 0);
            this.joinTotal = JsonUtils.getInt(jsonObject, "joinTotal", 0);
            this.deleteFlag = JsonUtils.getInt(jsonObject, "deleteFlag", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String buildDesc() {
        String desc;
        // Picks the string for more than one participant: 2 gives "2" plus hot_themes_join_even,
        // while 1 or 0 gives the count plus hot_themes_join_odd.
        if (joinTotal>1) {
            desc = joinTotal + TheLApp.getContext().getString(R.string.hot_themes_join_even);
        } else {
            desc = joinTotal + TheLApp.getContext().getString(R.string.hot_themes_join_odd);
        }
        return desc;
    }

}
