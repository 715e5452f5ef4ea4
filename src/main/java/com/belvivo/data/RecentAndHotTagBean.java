/*
 * Maps one topic between three forms: server JSON, a ContentValues row for writing to the
 * database, and a Cursor row for reading it back. recentOrHotTag is not in the JSON; it is set by
 * the list that builds these beans and is kept only through the database round trip.
 */
package com.belvivo.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 搜索话题界面，热门话题和最新话题实体类
 */
public class RecentAndHotTagBean extends BaseDataBean implements Serializable {
    public String topicName;
    public String topicId;
    public String topicColor;
    /**
     * Both counts start at 0 and stay 0 when the JSON lacks them.
     */
    public int joinCount = 0;
    public int momentsNum = 0;
    /**
     * Empty for every topic except the first one of each section, which carries that section's
     * header text.
     */
    public String recentOrHotTag = "";    //最新  or  热门话题

    public void fromJson(JSONObject winkCommentJson) {

        // The id is kept as a string, with the fallback "0" rather than 0.
        this.topicId = JsonUtils.getString(winkCommentJson, "topicId", "0");
        this.topicName = JsonUtils.getString(winkCommentJson, "topicName", "");
        this.topicColor = JsonUtils.getString(winkCommentJson, "topicColor", "");
        this.joinCount = JsonUtils.getInt(winkCommentJson, "joinCount", 0);
        this.momentsNum = JsonUtils.getInt(winkCommentJson, "momentsNum", 0);

    }

    /**
     * These keys are the column names, and fromCursor reads the same six back.
     */
    public ContentValues getContentValues() {

        ContentValues values = new ContentValues();
        values.put("topicName", topicName);
        values.put("topicId", topicId);
        values.put("topicColor", topicColor);
        values.put("joinCount", joinCount);
        values.put("momentsNum", momentsNum);
        values.put("recentOrHotTag", recentOrHotTag);

        return values;
    }

    /**
     * The cursor must already be on a row, and the query must include all six columns read here.
     */
    public void fromCursor(Cursor cursor) {

        this.topicName = cursor.getString(cursor.getColumnIndex("topicName"));
        this.topicId = cursor.getString(cursor.getColumnIndex("topicId"));
        this.topicColor = cursor.getString(cursor.getColumnIndex("topicColor"));
        this.joinCount = cursor.getInt(cursor.getColumnIndex("joinCount"));
        this.momentsNum = cursor.getInt(cursor.getColumnIndex("momentsNum"));
        this.recentOrHotTag = cursor.getString(cursor.getColumnIndex("recentOrHotTag"));

    }
}
