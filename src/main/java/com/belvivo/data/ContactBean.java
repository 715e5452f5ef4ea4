/*
 * Represents a contact that moves between JSON, database column values and cursor rows. fromJson
 * also derives a pinyin spelling of the nickname, which getContentValues stores and fromCursor
 * reads back, so the spelling is computed only on parse. isSelected is never written to or read
 * from storage.
 */
package com.belvivo.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.belvivo.parser.JsonUtils;
import com.belvivo.util.PinyinUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ContactBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String userId;   //用户ID
    public String nickName;//用户昵称
    public String nickNamePinYin;//用户昵称拼音
    public String avatar;    //用户头像
    public String bgImage;
    public boolean isSelected = false;


    public void fromJson(JSONObject obj) {

        try {
            userId = JsonUtils.getString(obj, "userId", "");
            nickName = JsonUtils.getString(obj, "nickName", "");
            // Uses the nickname read just above, so it must stay after that line.
            nickNamePinYin = PinyinUtils.cn2Spell(nickName);
            avatar = JsonUtils.getString(obj, "avatar", "");
            bgImage = JsonUtils.getString(obj, "bgImage", "");
        } catch (Exception e) {
            // Failures are logged under the MomentsBean class name.
            if (e.getMessage() != null) {
                Log.e(MomentsBean.class.getName(), e.getMessage());
            }
        }
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // Column names differ from field names: nickName is stored as userName and the pinyin as
        // username_pinyin.
        values.put("userId", userId);
        values.put("userName", nickName);
        values.put("username_pinyin", nickNamePinYin);
        values.put("avatar", avatar);
        values.put("bgImage", bgImage);
        return values;
    }

    public void fromCursor(Cursor cursor) {

        userId = cursor.getString(cursor.getColumnIndex("userId"));
        nickName = cursor.getString(cursor.getColumnIndex("userName"));
        nickNamePinYin = cursor.getString(cursor.getColumnIndex("username_pinyin"));
        avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        bgImage = cursor.getString(cursor.getColumnIndex("bgImage"));
    }

}
