/*
 * Records one user mentioned in a moment and moves it to and from a database table. fromJson fills
 * only userId and nickname; the other fields come from a row or from callers. getContentValues
 * appends filterType to momentsId for every type except "send", and both cursor readers strip it
 * off again, so ids stored under different types stay distinct. fromCombinedCursor reads the same
 * fields from a cursor whose columns carry an "a" prefix.
 */
package com.belvivo.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MentionedUserBean implements Serializable {
    
    private static final long serialVersionUID = 1L;
    public String             momentsId;          // 帖子ID
    public int                userId;             // 被提到的用户ID
    public String             nickname;           // 被提到的用户昵称
    public long   timestamp;          // 提到的时间
    public String             filterType;
    public String             avatar;             // 备用字段
    
    public void fromJson(JSONObject tempobj) {
        try {
            userId = JsonUtils.getInt(tempobj, "userId", 0);
            nickname = JsonUtils.getString(tempobj, "nickname", "");
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(MomentsBean.class.getName(), e.getMessage());
            }
        }
    }
    
    public void fromCursor(Cursor cursor) {
        int nameIndex = cursor.getColumnIndex("momentsId");
        momentsId = cursor.getString(nameIndex);
        
        int userIdIndex = cursor.getColumnIndex("userId");
        userId = cursor.getInt(userIdIndex);
        
        int nicknameIndex = cursor.getColumnIndex("nickname");
        nickname = cursor.getString(nicknameIndex);
        
        int timeStampIndex = cursor.getColumnIndex("timestamp");
        timestamp = cursor.getLong(timeStampIndex);
        
        int filterTypeIndex = cursor.getColumnIndex("filterType");
        filterType = cursor.getString(filterTypeIndex);
        
        // The avatar column may be missing from the cursor. getColumnIndex then returns -1 and the
        // read can throw, in which case avatar becomes "".
        try {
            int avatarIndex = cursor.getColumnIndex("avatar");
            avatar = cursor.getString(avatarIndex);
        } catch (Exception e) {
            avatar = "";
        }
        
        // Undoes the suffix that getContentValues adds. For example, a stored "123at" with
        // filterType "at" yields "123". String.replace removes every occurrence of filterType in
        // the id.
        if (filterType != null) {
            momentsId = momentsId.replace(filterType, "");
        }
    }
    
    /**
     * Performs the same reads as fromCursor, including the avatar fallback and the suffix removal,
     * but uses "a"-prefixed column names.
     */
    public void fromCombinedCursor(Cursor cursor) {
        int nameIndex = cursor.getColumnIndex("aMomentsId");
        momentsId = cursor.getString(nameIndex);
        
        int userIdIndex = cursor.getColumnIndex("aUserId");
        userId = cursor.getInt(userIdIndex);
        
        int nicknameIndex = cursor.getColumnIndex("aNickname");
        nickname = cursor.getString(nicknameIndex);
        
        int timeStampIndex = cursor.getColumnIndex("aTimestamp");
        timestamp = cursor.getLong(timeStampIndex);
        
        int filterTypeIndex = cursor.getColumnIndex("aFilterType");
        filterType = cursor.getString(filterTypeIndex);
        
        try {
            int avatarIndex = cursor.getColumnIndex("aAvatar");
            avatar = cursor.getString(avatarIndex);
        } catch (Exception e) {
            avatar = "";
        }
        
        if (filterType != null) {
            momentsId = momentsId.replace(filterType, "");
        }
    }
    
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // A "send" id is stored as is, and every other type gets the suffix. For example,
        // momentsId "88" with filterType "at" is stored as "88at".
        if (!"send".equals(filterType)) {
            cv.put("momentsId", momentsId + filterType); // 后面拼上filterType
        } else {
            cv.put("momentsId", momentsId);
        }
        cv.put("userId", userId);
        cv.put("nickname", nickname);
        cv.put("timestamp", timestamp);
        cv.put("filterType", filterType);
        
        // An empty or null avatar is left out of the values, so an update using them keeps the
        // avatar the row already has.
        if (!TextUtils.isEmpty(avatar)) {
            cv.put("avatar", avatar);
        }
        return cv;
    }
    
}
