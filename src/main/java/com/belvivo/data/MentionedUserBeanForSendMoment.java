/*
 * Holds the nickname and release time of a user mentioned in a moment being sent, and moves them
 * between JSON, a database row and ContentValues. The JSON key is "nickName", while the database
 * column is "nickname". fromCombinedCursor reads "aNickName" and "aReleaseTime" from a cursor with
 * prefixed columns instead.
 */
package com.belvivo.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MentionedUserBeanForSendMoment implements Serializable {
    
    private static final long serialVersionUID = 1L;
    public String             nickName;             
    public String             releaseTime; 
          
    public void fromJson(JSONObject tempobj) {
        try {
            nickName = JsonUtils.getString(tempobj, "nickName", "");
            
            // releaseTime is read from the "releaseTime" key.
            releaseTime = JsonUtils.getString(tempobj, "releaseTime", "");
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(MomentsBean.class.getName(), e.getMessage());
            }
        }
    }
    
    /**
     * 指定查询数据库
     * */
    public void fromCursor(Cursor cursor) {
        // Expects the cursor to be on a row. If a column is missing, getColumnIndex returns -1 and
        // the read can throw, because this class has no fallback like the one in
        // MentionedUserBean.
        int nickNameIndex = cursor.getColumnIndex("nickname");
        nickName = cursor.getString(nickNameIndex);
        
        int releaseTimeIndex = cursor.getColumnIndex("releaseTime");
        releaseTime = cursor.getString(releaseTimeIndex);
    
    }
    
    public void fromCombinedCursor(Cursor cursor) {
        int nickNameIndex = cursor.getColumnIndex("aNickName");
        nickName = cursor.getString(nickNameIndex);
        
        int releaseTimeIndex = cursor.getColumnIndex("aReleaseTime");
        releaseTime = cursor.getString(releaseTimeIndex);
    
    }
    
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // These keys match the columns read by fromCursor, so the values round-trip through it.
        cv.put("nickname", nickName);
        cv.put("releaseTime", releaseTime);
        
        return cv;
    }

}
