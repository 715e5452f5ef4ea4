/*
 * Serializable holder for a moment's id, image URL and music flag, filled from a JSON object.
 */
package com.belvivo.data;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TopicImageBean implements Serializable {

    public String momentId;//动态id
    public String imageUrl;//动态图片的URL
    public int musicFlag =0;

    /**
     * momentId defaults to "0" and musicFlag to 0. Nothing here catches exceptions, so any that
     * JsonUtils raises reach the caller.
     */
    public void fromJson(JSONObject winkCommentJson) {
        momentId = JsonUtils.getString(winkCommentJson, "momentId", "0");
        imageUrl = JsonUtils.getString(winkCommentJson, "imageUrl", "");
        musicFlag = JsonUtils.getInt(winkCommentJson, "musicFlag", 0);
    }

}
