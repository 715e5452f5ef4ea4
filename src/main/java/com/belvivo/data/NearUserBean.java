/*
 * Holds one nearby-user entry and converts it between a server JSON object, a database row and a
 * one-line summary string. Several fields carry different names in each form: JSON loginTime goes
 * to online_time, roleName to love, intro to sign and nickName to username, while loginTime2 is
 * written to the column named loginTime. timestamp and filterType are never read from JSON and
 * travel only through the database, so they have to be set before getContentValues for the row to
 * carry them.
 */
package com.belvivo.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class NearUserBean {

    public String filterType;
    public String distance;
    public String age;
    public int verifyType;
    public int imageHeight;
    public int imageWidth;
    public String timestamp;
    public String avatar;
    public String picUrl;
    public int userId;
    public String verifyIntro;
    public String online_time;
    public String love;
    public String sign;
    public int online;
    public String unit;
    public String username;
    public String affection;
    public int level;
    public String loginTime2;

    /**
     * Builds "distance, age plus unit, relationship"; for example distance "3km", age "25" and
     * affection "2" give "3km, 25" plus the age unit string, ", " and the third entry of the
     * userinfo_relationship array.
     */
    public String getLoginTimeShow() {
        StringBuilder str = new StringBuilder();
        // A null distance or age is appended as the text null, as happens when neither fromJson
        // nor fromCursor has run.
        str.append(distance).append(", ").append(age)
                .append(TheLApp.getContext().getString(R.string.updatauserinfo_activity_age_unit))
                .append(", ");
        ArrayList<String> relationship_list = new ArrayList<String>(Arrays.asList(TheLApp.getContext().getResources().getStringArray(R.array.userinfo_relationship)));
        try {
            // affection is an index into the relationship array; a null, non-numeric or
            // out-of-range value throws here and falls back to entry 0.
            str.append(relationship_list.get(Integer.valueOf(affection)));
        } catch (Exception e) {
            str.append(relationship_list.get(0));
        }
        return str.toString();
    }


    public void fromJson(JSONObject tempobj) {
        try {
            distance = JsonUtils.getString(tempobj, "distance", "");
            imageHeight = JsonUtils.getInt(tempobj, "imageHeight", 0);
            imageWidth = JsonUtils.getInt(tempobj, "imageWidth", 0);
            online = JsonUtils.getInt(tempobj, "online", 0);
            userId = JsonUtils.getInt(tempobj, "userId", 0);
            picUrl = JsonUtils.getString(tempobj, "picUrl", "");
            avatar = JsonUtils.getString(tempobj, "avatar", "");
            online_time = JsonUtils.getString(tempobj, "loginTime", "");
            love = JsonUtils.getString(tempobj, "roleName", "");
            sign = JsonUtils.getString(tempobj, "intro", "");
            username = JsonUtils.getString(tempobj, "nickName", "");
            age = JsonUtils.getString(tempobj, "age", "");
            unit = JsonUtils.getString(tempobj, "unit", "");
            loginTime2 = JsonUtils.getString(tempobj, "loginTime2", "");
            affection = JsonUtils.getString(tempobj, "affection", "");
            verifyType = JsonUtils.getInt(tempobj, "verifyType", 0);
            verifyIntro = JsonUtils.getString(tempobj, "verifyIntro", "");
            level = JsonUtils.getInt(tempobj, "level", 0);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                // Logged under MomentsBean's tag, as in MyCircleRequestBean.
                Log.e(MomentsBean.class.getName(), e.getMessage());
            }
        }

    }

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("imageHeight", imageHeight);
        contentValues.put("imageWidth", imageWidth);
        contentValues.put("userId", userId);
        contentValues.put("picUrl", picUrl);
        contentValues.put("avatar", avatar);
        contentValues.put("distance", distance);
        contentValues.put("online", online);
        contentValues.put("age", age);
        contentValues.put("love", love);
        contentValues.put("sign", sign);
        contentValues.put("username", username);
        contentValues.put("online_time", online_time);
        contentValues.put("unit", unit);
        // loginTime2 is stored in the column named loginTime and fromCursor reads it back from
        // that same column, while online_time, holding the JSON loginTime value, has its own
        // column.
        contentValues.put("loginTime", loginTime2);
        contentValues.put("affection", affection);
        contentValues.put("timestamp", timestamp);
        contentValues.put("type", filterType);
        contentValues.put("verifyType", verifyType);
        contentValues.put("verifyIntro", verifyIntro);
        contentValues.put("level", level);
        return contentValues;
    }

    /**
     * Reads the row the cursor is on and needs every listed column to exist; fields are read in a
     * different order than they are written, which does not matter because each column is looked
     * up by name.
     */
    public void fromCursor(Cursor cursor) {
        imageHeight = cursor.getInt(cursor.getColumnIndex("imageHeight"));
        imageWidth = cursor.getInt(cursor.getColumnIndex("imageWidth"));
        distance = cursor.getString(cursor.getColumnIndex("distance"));
        picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
        avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        userId = cursor.getInt(cursor.getColumnIndex("userId"));
        online = cursor.getInt(cursor.getColumnIndex("online"));
        age = cursor.getString(cursor.getColumnIndex("age"));
        love = cursor.getString(cursor.getColumnIndex("love"));
        sign = cursor.getString(cursor.getColumnIndex("sign"));
        username = cursor.getString(cursor.getColumnIndex("username"));
        online_time = cursor.getString(cursor.getColumnIndex("online_time"));
        unit = cursor.getString(cursor.getColumnIndex("unit"));
        loginTime2 = cursor.getString(cursor.getColumnIndex("loginTime"));
        affection = cursor.getString(cursor.getColumnIndex("affection"));
        timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
        filterType = cursor.getString(cursor.getColumnIndex("type"));
        verifyType = cursor.getInt(cursor.getColumnIndex("verifyType"));
        verifyIntro = cursor.getString(cursor.getColumnIndex("verifyIntro"));
        level = cursor.getInt(cursor.getColumnIndex("level"));
    }
}
