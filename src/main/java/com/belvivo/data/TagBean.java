/*
 * Holds a tag parsed from JSON and stored in a database row tied to a user. The row keeps only
 * name, color and userId, so id and followersCount do not survive a save and reload.
 */
package com.belvivo.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TagBean extends BaseDataBean implements Serializable {

    public String id;
    public String name;
    public String color;
    public String followersCount;

    /**
     * Not read by fromJson, so it must be set before getContentValues, otherwise 0 is stored as
     * _userId.
     */
    public long userId;

    public void fromJson(JSONObject json) {

        id = JsonUtils.getString(json, "id", "");
        name = JsonUtils.getString(json, "name", "");
        color = JsonUtils.getString(json, "color", "");
        followersCount = JsonUtils.getString(json, "followersCount", "");

    }

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("tagName", name);
        contentValues.put("tagColor", color);
        contentValues.put("_userId", userId);
        return contentValues;
    }

    public void fromCursor(Cursor cursor) {
        userId = cursor.getLong(cursor.getColumnIndex("_userId"));
        name = cursor.getString(cursor.getColumnIndex("tagName"));
        color = cursor.getString(cursor.getColumnIndex("tagColor"));
    }
}
