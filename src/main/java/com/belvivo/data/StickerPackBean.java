/*
 * Models a sticker pack that is filled from a server JSON object, including its nested stickers,
 * and persisted to and restored from a database row. fromJson appends parsed StickerBean entries
 * to stickers. The row written by getContentValues holds only a subset of fields plus a sign value
 * computed by MD5Utils from this pack, which fromCursor reads back into sign. generatePriceShow
 * turns the price text into a display string.
 */
package com.belvivo.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.parser.JsonUtils;
import com.belvivo.util.MD5Utils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerPackBean extends BaseDataBean implements Serializable {
    public int isNew;
    public long id;
    public String title;
    public String icon;
    public String thumbnail;
    public int isAnimation;
    public String bgImg;
    public String cover;
    public String copyright;
    public String description;
    public String summary;
    public long authorId;
    public String authorAvatar;
    public String authorName;
    public String price;

    public int pack_version;
    public String sign;

    /**
     * fromJson appends without clearing, so parsing twice into the same object repeats every
     * sticker.
     */
    public ArrayList<StickerBean> stickers = new ArrayList<>();

    public int purchased;
    public int status;
    public int showTitle;

    /**
     * isSelected and isEmojiPack are not set by any method here and are neither parsed nor stored.
     */
    public boolean isSelected = false;
    public boolean isEmojiPack = false;

    public void fromJson(JSONObject tempobj) {

        try {
            id = JsonUtils.getLong(tempobj, "id", 0L);
            title = JsonUtils.getString(tempobj, "title", "");
            icon = JsonUtils.getString(tempobj, "icon", "");
            thumbnail = JsonUtils.getString(tempobj, "thumbnail", "");
            bgImg = JsonUtils.getString(tempobj, "bgImg", "");
            cover = JsonUtils.getString(tempobj, "cover", "");
            authorAvatar = JsonUtils.getString(tempobj, "authorAvatar", "");
            summary = JsonUtils.getString(tempobj, "summary", "");
            description = JsonUtils.getString(tempobj, "description", "");
            authorId = JsonUtils.getLong(tempobj, "authorId", 0);
            authorAvatar = JsonUtils.getString(tempobj, "authorAvatar", "");
            authorName = JsonUtils.getString(tempobj, "authorName", "");
            isNew = JsonUtils.getInt(tempobj, "isNew", 0);
            pack_version = JsonUtils.getInt(tempobj, "pack_version", 0);
            price = JsonUtils.getString(tempobj, "price", "");
            isAnimation = JsonUtils.getInt(tempobj, "isAnimation", 0);
            purchased = JsonUtils.getInt(tempobj, "purchased", 0);
            // status starts as a copy of purchased.
            status = purchased;
            copyright = JsonUtils.getString(tempobj, "copyright", "");
            // A missing stickers array leaves the list unchanged. A non-object entry throws and
            // ends the loop through the catch, keeping the stickers added before it.
            JSONArray jsonObjects = JsonUtils.getJSONArray(tempobj, "stickers");
            if (jsonObjects != null) {
                for (int i = 0; i < jsonObjects.length(); i++) {
                    StickerBean stickerBean = new StickerBean();
                    JSONObject obj = jsonObjects.getJSONObject(i);
                    stickerBean.fromJson(obj);
                    stickers.add(stickerBean);
                }
            }

        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(getClass().getName(), ex.getMessage());
            }
        }
    }

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("title", title);
        contentValues.put("icon", icon);
        contentValues.put("cover", cover);
        // bgImg is stored under the column "bgImage", and fromCursor reads the same name.
        contentValues.put("bgImage", bgImg);
        contentValues.put("summary", summary);
        contentValues.put("thumbnail", thumbnail);
        contentValues.put("price", price);
        // The sign is computed from this object at the moment of the call, so it reflects whatever
        // field values are set at that time.
        contentValues.put("sign", MD5Utils.signStickerPack(this));
        return contentValues;
    }

    public void fromCursor(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("id"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        icon = cursor.getString(cursor.getColumnIndex("icon"));
        cover = cursor.getString(cursor.getColumnIndex("cover"));
        bgImg = cursor.getString(cursor.getColumnIndex("bgImage"));
        summary = cursor.getString(cursor.getColumnIndex("summary"));
        thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
        price = cursor.getString(cursor.getColumnIndex("price"));
        sign = cursor.getString(cursor.getColumnIndex("sign"));
    }


    /**
     * The price text is divided by 100 and shown with two decimals, so "1200" gives "￥12.00" and
     * "5" gives "￥0.05". A zero price shows the download label instead. Text that does not parse
     * falls back to "￥" followed by the raw text.
     */
    public String generatePriceShow() {
        String s;
        try {
            final DecimalFormat df = new DecimalFormat("0.00");
            if (Double.valueOf(price) == 0) {
                s = TheLApp.getContext().getString(R.string.sticker_store_act_download);
            } else {
                s = "￥" + df.format(Double.valueOf(price) / 100);
            }
        } catch (Exception ex) {
            s =  ("￥" + price);
        }
        return s;
    }
}
