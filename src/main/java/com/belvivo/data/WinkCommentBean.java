/*
 * Maps a wink or comment entry between JSON, SQLite cursor rows and ContentValues. The momentsId
 * is written with filterType appended, and both cursor readers strip that suffix again, so
 * getContentValues and the readers must change together. fromJson fills only the user and comment
 * fields. momentsId, timestamp and filterType come from the caller or the database.
 */
package com.belvivo.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class WinkCommentBean implements Serializable {
    public String momentsId;
    public int userId;
    public String nickname;
    public String avatar;
    public String commentTime;
    public int winkCommentType;
    public long timestamp;
    public String filterType;

    /**
     * Reads columns by their plain names. For example, a stored momentsId of "m1x" with filterType
     * "x" comes back as momentsId "m1".
     */
    public void fromCursor(Cursor cursor) {
        this.momentsId = cursor.getString(cursor.getColumnIndex("momentsId"));
        this.userId = cursor.getInt(cursor.getColumnIndex("userId"));
        this.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        this.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        this.commentTime = cursor.getString(cursor.getColumnIndex("commentTime"));
        this.winkCommentType = cursor.getInt(cursor.getColumnIndex("winkCommentType"));
        this.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        this.filterType = cursor.getString(cursor.getColumnIndex("filterType"));
        // the stored id carries the filter type as a suffix
        momentsId = momentsId.replace(filterType, "");
    }

    /**
     * Does the same mapping as fromCursor, but for a query whose columns carry a "w" prefix. The
     * suffix is stripped only when filterType is non-null, so a null filterType leaves momentsId
     * as it was stored.
     */
    public void fromCombinedCursor(Cursor cursor) {
        this.momentsId = cursor.getString(cursor.getColumnIndex("wMomentsId"));
        this.userId = cursor.getInt(cursor.getColumnIndex("wUserId"));
        this.nickname = cursor.getString(cursor.getColumnIndex("wNickname"));
        this.avatar = cursor.getString(cursor.getColumnIndex("wAvatar"));
        this.commentTime = cursor.getString(cursor.getColumnIndex("wCommentTime"));
        this.winkCommentType = cursor.getInt(cursor.getColumnIndex("wWinkCommentType"));
        this.timestamp = cursor.getLong(cursor.getColumnIndex("wTimestamp"));
        this.filterType = cursor.getString(cursor.getColumnIndex("wFilterType"));
        if (filterType != null) {
            momentsId = momentsId.replace(filterType, "");
        }
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // Appending filterType is the inverse of the replace in the cursor readers. For example,
        // momentsId "m1" with filterType "x" is written as "m1x".
        values.put("momentsId", momentsId + filterType);
        values.put("userId", userId);
        values.put("nickname", nickname);
        values.put("avatar", avatar);
        values.put("commentTime", commentTime);
        values.put("winkCommentType", winkCommentType);
        values.put("timestamp", timestamp);
        values.put("filterType", filterType);
        return values;
    }

    /**
     * Leaves momentsId untouched, so a list parser can assign it before calling this.
     */
    public void fromJson(JSONObject object) {
        userId = JsonUtils.getInt(object, "userId", 0);
        nickname = JsonUtils.getString(object, "nickname", "");
        avatar = JsonUtils.getString(object, "avatar", "");
        commentTime = JsonUtils.getString(object, "commentTime", "");
        winkCommentType = JsonUtils.getInt(object, "winkCommentType", 0);
    }
}
