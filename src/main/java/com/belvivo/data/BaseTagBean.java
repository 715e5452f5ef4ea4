/*
 * Maps one topic tag between a JSON object, database column values and a cursor row. fromJson
 * fills the three fields, getContentValues turns them into values keyed by the same names, and
 * fromCursor reads them back under those names.
 */
package com.belvivo.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseTagBean extends BaseDataBean implements Serializable {
    public String topicName;
    public String topicId;
    public String topicColor;

    public void fromJson(JSONObject obj) {

        // A missing topicId becomes the string 0, while name and color default to empty.
        topicId = JsonUtils.getString(obj,"topicId","0");
        topicName = JsonUtils.getString(obj,"topicName","");
        topicColor = JsonUtils.getString(obj,"topicColor","");

    }

    public ContentValues getContentValues(String userId) {
        ContentValues values = new ContentValues();
        values.put("topicName", topicName);
        values.put("topicId", topicId);
        values.put("topicColor", topicColor);
        // The _userId column is added only for a non-null, non-empty id, so otherwise the values
        // carry just the three topic columns.
        if (!TextUtils.isEmpty(userId)) {
            values.put("_userId", userId);
        }
        return values;
    }

    public void fromCursor(Cursor cursor) {

        topicName = cursor.getString(cursor.getColumnIndex("topicName"));
        topicId = cursor.getString(cursor.getColumnIndex("topicId"));
        topicColor = cursor.getString(cursor.getColumnIndex("topicColor"));

    }
}
