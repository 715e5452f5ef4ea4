/*
 * Records one video playback of a moment, which can be written to a database row, read back from
 * one, and sent as JSON. getContentValues, fromCursor and toJSON use the same five names (userId,
 * momentId, playTime, playSeconds and showFull), so a name changed in one must be changed in all
 * three.
 */
package com.belvivo.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoReportBean extends BaseDataBean implements Serializable {

    // play moments time
    public long playTime;
    public int playSeconds;
    public int showFull;
    public String momentId;
    public int userId;

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("userId", userId);
        cv.put("momentId", momentId);
        cv.put("playTime", playTime);
        cv.put("playSeconds", playSeconds);
        cv.put("showFull", showFull);

        return cv;
    }

    /**
     * The cursor must already be positioned on a row and must contain all five columns.
     */
    public void fromCursor(Cursor c) {
        userId = c.getInt(c
                .getColumnIndex("userId"));
        momentId = c.getString(c
                .getColumnIndex("momentId"));
        playTime = c.getLong(c
                .getColumnIndex("playTime"));
        playSeconds = c.getInt(c
                .getColumnIndex("playSeconds"));
        showFull = c.getInt(c
                .getColumnIndex("showFull"));
    }

    /**
     * Errors from put are swallowed, so the returned object may hold only the keys written before
     * the failure.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("momentId", momentId);
            jsonObject.put("playTime", playTime);
            jsonObject.put("playSeconds",
                    playSeconds);
            jsonObject
                    .put("showFull", showFull);
        } catch (Exception e) {
        }
        return jsonObject;
    }
}
