/*
 * One sticker that moves between three forms: fromJson reads it from a server JSON object,
 * fromCombinedCursor reads it from a joined pack and sticker row, and getContentValues turns it
 * back into a row for the sticker table. The five column keys written by getContentValues have to
 * match that table's column names, while the cursor reader uses the s-prefixed aliases of the
 * joined query.
 */
package com.belvivo.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvivo.parser.JsonUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 表情包中的一个表情，本地缓存在 stickers 表
 */
public class StickerBean implements Serializable {

    public long id;
    public long packId;
    public String label;
    public String img;
    public String thumbnail;

    public void fromJson(JSONObject obj) {
        id = JsonUtils.getLong(obj, "id", 0L);
        packId = JsonUtils.getLong(obj, "packId", 0L);
        label = JsonUtils.getString(obj, "label", "");
        img = JsonUtils.getString(obj, "img", "");
        thumbnail = JsonUtils.getString(obj, "thumbnail", "");
    }

    /**
     * 读取表情包和表情的联合查询结果(表情的列以 s 开头)，没有表情的表情包这些列为 null
     */
    public void fromCombinedCursor(Cursor cursor) {
        // For a pack that has no stickers these columns are null, so getLong gives 0 for id and
        // packId and the string fields come back null.
        id = cursor.getLong(cursor.getColumnIndex("sId"));
        packId = cursor.getLong(cursor.getColumnIndex("sPackId"));
        label = cursor.getString(cursor.getColumnIndex("sLabel"));
        img = cursor.getString(cursor.getColumnIndex("sImg"));
        thumbnail = cursor.getString(cursor.getColumnIndex("sThumbnail"));
    }

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("packId", packId);
        contentValues.put("label", label);
        contentValues.put("img", img);
        contentValues.put("thumbnail", thumbnail);
        return contentValues;
    }
}
