/*
 * Represents a compact user record that can be loaded from a server JSON object or from a database
 * row and written back to a row as ContentValues. getContentValues and fromCursor use the same
 * column names, so both must change together. id and isFollow are parsed from JSON but are neither
 * stored nor restored. getLoginTimeShow builds a display line from distance, age and the label
 * chosen by affection.
 */
package com.belvivo.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.parser.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class SimpleUserBean extends BaseDataBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public long userId;
    public String online;
    public String nickName;
    public String avatar;
    public String intro;
    public String roleName;
    public int verifyType;
    public String verifyIntro;
    public String distance;
    public int age;
    public int hiding;
    public int level;
    public int affection;
    public int isFollow;

    /**
     * Joins distance, age with its unit string, and the relationship label, separated by ", ". For
     * example, distance "1.2km", level 1, hiding 0, age 25 and affection 2 give "1.2km, 25", then
     * the age unit, ", " and item 2 of the relationship array.
     */
    public String getLoginTimeShow() {
        StringBuilder str = new StringBuilder();

        // Distance appears only when it is non-empty and either level or hiding is 0. With level 1
        // and hiding 1 it is left out, and the line starts with the age.
        if (!TextUtils.isEmpty(distance) && (level == 0 || hiding == 0)) {
            str.append(distance);
            str.append(", ");
        }

        str.append(age);
        str.append(TheLApp.getContext().getString(R.string.updatauserinfo_activity_age_unit));

        ArrayList<String> relationship_list = new ArrayList<>(Arrays.asList(TheLApp.getContext().getResources()
                .getStringArray(R.array.userinfo_relationship)));

        str.append(", ");
        // An affection outside the array's range throws IndexOutOfBoundsException and falls back
        // to the first label, so a bad value never aborts the string.
        try {
            str.append(relationship_list.get(affection));
        } catch (Exception ex) {
            str.append(relationship_list.get(0));
        }


        return str.toString();
    }

    public void fromJson(JSONObject tempobj) {

        try {
            id = JsonUtils.getLong(tempobj, "id", 0L);
            userId = JsonUtils.getLong(tempobj, "userId", 0L);

            // online defaults to "1" and age to 18 when absent, not to empty or zero like most
            // fields.
            online = JsonUtils.getString(tempobj, "online", "1");
            nickName = JsonUtils.getString(tempobj, "nickName", "");
            avatar = JsonUtils.getString(tempobj, "avatar", "");
            intro = JsonUtils.getString(tempobj, "intro", "");
            distance = JsonUtils.getString(tempobj, "distance", "");
            roleName = JsonUtils.getString(tempobj, "roleName", "");

            verifyType = JsonUtils.getInt(tempobj, "verifyType", 0);
            verifyIntro = JsonUtils.getString(tempobj, "verifyIntro", "");
            age = JsonUtils.getInt(tempobj, "age", 18);
            hiding = JsonUtils.getInt(tempobj, "hiding", 0);
            level = JsonUtils.getInt(tempobj, "level", 0);
            affection = JsonUtils.getInt(tempobj, "affection", 0);

            isFollow = JsonUtils.getInt(tempobj, "isFollow", 0);
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(MomentsBean.class.getName(), ex.getMessage());
            }
        }
    }

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", userId);
        contentValues.put("online", online);
        contentValues.put("nickName", nickName);
        contentValues.put("avatar", avatar);
        contentValues.put("distance", distance);
        contentValues.put("intro", intro);
        contentValues.put("roleName", roleName);
        contentValues.put("verifyType", verifyType);
        contentValues.put("verifyIntro", verifyIntro);
        contentValues.put("age", age);
        contentValues.put("hiding", hiding);
        contentValues.put("level", level);
        contentValues.put("affection", affection);
        return contentValues;
    }

    /**
     * Every column named here must exist in the cursor, because getColumnIndex returns -1 for a
     * missing one. id and isFollow are left as they were.
     */
    public void fromCursor(Cursor cursor) {
//id,是否在线，头像，距离，
        userId = cursor.getLong(cursor.getColumnIndex("userId"));
        online = cursor.getString(cursor.getColumnIndex("online"));
        nickName = cursor.getString(cursor.getColumnIndex("nickName"));
        avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        distance = cursor.getString(cursor.getColumnIndex("distance"));
        intro = cursor.getString(cursor.getColumnIndex("intro"));
        roleName = cursor.getString(cursor.getColumnIndex("roleName"));
        verifyType = cursor.getInt(cursor.getColumnIndex("verifyType"));
        verifyIntro = cursor.getString(cursor.getColumnIndex("verifyIntro"));
        age = cursor.getInt(cursor.getColumnIndex("age"));
        level = cursor.getInt(cursor.getColumnIndex("level"));
        affection = cursor.getInt(cursor.getColumnIndex("affection"));
        hiding = cursor.getInt(cursor.getColumnIndex("hiding"));
    }
}
