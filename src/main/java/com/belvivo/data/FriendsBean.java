/*
 * Represents one user in a friends, following or fans list, carried between JSON, database values
 * and cursor rows, and builds a short profile line for display. fromJson fills every field except
 * friendType and derives the nickname pinyin; getContentValues and fromCursor map all fields
 * except isn't-stored ones to columns, including friendType. getLoginTimeShow combines distance,
 * age, level, hiding and affection into its text.
 */
package com.belvivo.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.parser.JsonUtils;
import com.belvivo.util.PinyinUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class FriendsBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 好友
     */
    public static final int FRIEND_TYPE_FRIENDS = 0;
    /**
     * 关注
     */
    public static final int FRIEND_TYPE_FOLLOW = 1;
    /**
     * 粉丝
     */
    public static final int FRIEND_TYPE_FANS = 2;

    public String userId;   //用户ID
    public String online;   //用户在线状态
    public String nickName;//昵称
    public String userNamePinYin; //昵称拼音
    public String avatar;  //头像
    public String roleName;//角色名字
    public String distance;//距离
    public String intro;   //个人介绍
    public String unit;//单位
    public String loginTime;//登录时间
    public int friendType;//好友类型，好友/关注/粉丝
    public int verifyType;//认证类型
    public String verifyIntro;//认证解释
    public int age;
    public int hiding;
    /**
     * Builds distance, age and relationship text rather than a login time.
     */
    public String getLoginTimeShow() {
        StringBuilder str = new StringBuilder();
        // Distance is shown when level is 0 or hiding is 0, so only a user with both nonzero has
        // it left out; for distance 2km, age 25 and affection 1 the result is 2km, then 25 with
        // the age unit, then the second relationship entry.
        if (level == 0 || hiding == 0) {
            str.append(distance);
            str.append(", ");
        }
        str.append(age);
        str.append(TheLApp.getContext().getString(R.string.updatauserinfo_activity_age_unit));
        ArrayList<String> relationship_list = new ArrayList<String>(Arrays.asList(TheLApp.getContext().getResources()
                .getStringArray(R.array.userinfo_relationship)));
        str.append(", ");
        // An affection outside the relationship array, negative or past its end, falls back to the
        // first entry.
        try {
            str.append(relationship_list.get(affection));
        } catch (Exception e) {
            str.append(relationship_list.get(0));
        }
        return str.toString();
    }

    public int level;
    public int affection;

    public void fromJson(JSONObject obj) {

        try {
            userId = JsonUtils.getString(obj, "userId", "");
            // online defaults to the string 1 and age to 18 when missing, while other fields
            // default to empty or 0.
            online = JsonUtils.getString(obj, "online", "1");
            nickName = JsonUtils.getString(obj, "nickName", "");
            // Derived from the nickname just read and then kept in storage, so it is not
            // recomputed on load.
            userNamePinYin = PinyinUtils.cn2Spell(nickName);
            avatar = JsonUtils.getString(obj, "avatar", "");
            roleName = JsonUtils.getString(obj, "roleName", "");
            distance = JsonUtils.getString(obj, "distance", "");
            intro = JsonUtils.getString(obj, "intro", "");
            unit = JsonUtils.getString(obj, "unit", "");
            loginTime = JsonUtils.getString(obj, "loginTime", "");
            verifyType = JsonUtils.getInt(obj, "verifyType", 0);
            verifyIntro = JsonUtils.getString(obj, "verifyIntro", "");
            age = JsonUtils.getInt(obj, "age", 18);
            hiding = JsonUtils.getInt(obj, "hiding", 0);
            level = JsonUtils.getInt(obj, "level", 0);
            affection = JsonUtils.getInt(obj, "affection", 0);
        } catch (Exception e) {
            // Failures are logged under the MomentsBean class name and leave the fields after the
            // failing one unchanged.
            if (e.getMessage() != null) {
                Log.e(MomentsBean.class.getName(), e.getMessage());
            }
        }
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("online", online);
        // Column names differ from field names in places: nickName is username, intro is userIntro
        // and friendType is friend_type.
        values.put("username", nickName);
        values.put("username_pinyin", userNamePinYin);
        values.put("avatar", avatar);
        values.put("roleName", roleName);
        values.put("distance", distance);
        values.put("userIntro", intro);
        values.put("unit", unit);
        values.put("loginTime", loginTime);
        values.put("friend_type", friendType);
        values.put("verifyType", verifyType);
        values.put("verifyIntro", verifyIntro);
        values.put("age", age);
        values.put("hiding", hiding);
        values.put("level", level);
        values.put("affection", affection);
        return values;
    }

    public void fromCursor(Cursor cursor) {

        userId = cursor.getString(cursor.getColumnIndex("userId"));
        online = cursor.getString(cursor.getColumnIndex("online"));
        nickName = cursor.getString(cursor.getColumnIndex("username"));
        userNamePinYin = cursor.getString(cursor.getColumnIndex("username_pinyin"));

        avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        roleName = cursor.getString(cursor.getColumnIndex("roleName"));
        distance = cursor.getString(cursor.getColumnIndex("distance"));
        intro = cursor.getString(cursor.getColumnIndex("userIntro"));
        unit = cursor.getString(cursor.getColumnIndex("unit"));
        loginTime = cursor.getString(cursor.getColumnIndex("loginTime"));
        friendType = cursor.getInt(cursor.getColumnIndex("friend_type"));
        verifyType = cursor.getInt(cursor.getColumnIndex("verifyType"));
        verifyIntro = cursor.getString(cursor.getColumnIndex("verifyIntro"));
        age = cursor.getInt(cursor.getColumnIndex("age"));
        level = cursor.getInt(cursor.getColumnIndex("level"));
        affection = cursor.getInt(cursor.getColumnIndex("affection"));
        hiding = cursor.getInt(cursor.getColumnIndex("hiding"));
    }
}
