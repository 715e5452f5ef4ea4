/*
 * Models a topic that adds counts, a logo and preview images to the inherited topicId, topicName
 * and topicColor. fromJson fills it from JSON, and it is saved in two row shapes. getContentValues
 * and fromCursor handle a basic five-column row, while getCateTagContentValues and
 * cateTagFromCursor build on them to add the logo URL and category columns. The columns written
 * and read must match name for name.
 */
package com.belvivo.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicBean extends BaseTagBean implements Serializable {

    public String joinCount;//参与人数

    public int momentsNum = 0;//话题帖子的数量
    public int newMomentsNum = 0;//更新的数量

    public List<TopicImageBean> topicImageList = new ArrayList<>();

    /**
     * cateId, cateName and recentOrHotTag are not set by fromJson. The category columns come from
     * cateTagFromCursor or from a caller.
     */
    public String cateId;
    public String logoImageUrl;
    public String recentOrHotTag;
    public String cateName;

    @Override
    public void fromJson(JSONObject jsonObject) {

        // Only the image list below is inside the try, so these scalar reads are not covered by
        // that catch. topicId defaults to "0" rather than to an empty string.
        topicId = JsonUtils.getString(jsonObject, "topicId", "0");
        topicName = JsonUtils.getString(jsonObject, "topicName", "");
        topicColor = JsonUtils.getString(jsonObject, "topicColor", "");
        joinCount = JsonUtils.getString(jsonObject, "joinCount", "");
        momentsNum = JsonUtils.getInt(jsonObject, "momentsNum", 0);
        newMomentsNum = JsonUtils.getInt(jsonObject, "newMomentsNum", 0);
        logoImageUrl = JsonUtils.getString(jsonObject, "logoImageUrl", "");
        try {
            JSONArray imagsJsonArr = JsonUtils.getJSONArray(jsonObject, "topicImageList");
            // Images are appended to topicImageList without clearing it, and a missing array
            // leaves it unchanged.
            if (imagsJsonArr != null) {
                for (int i = 0, t = imagsJsonArr.length(); i < t; i++) {
                    TopicImageBean topicImageBean = new TopicImageBean();
                    JSONObject tempobj = imagsJsonArr.getJSONObject(i);
                    topicImageBean.fromJson(tempobj);
                    topicImageList.add(topicImageBean);
                }
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(TopicBean.class.getName(), ex.getMessage());
            }
        }
    }

    /**
     * newMomentsNum, logoImageUrl and the image list are not part of this row, so a save and
     * reload through fromCursor loses them.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("topicName", topicName);
        contentValues.put("topicId", topicId);
        contentValues.put("topicColor", topicColor);
        contentValues.put("joinCount", joinCount);
        contentValues.put("momentsNum", momentsNum);
        return contentValues;
    }

    @Override
    public void fromCursor(Cursor cursor) {
        topicName = cursor.getString(cursor.getColumnIndex("topicName"));
        topicId = cursor.getString(cursor.getColumnIndex("topicId"));
        topicColor = cursor.getString(cursor.getColumnIndex("topicColor"));
        joinCount = cursor.getString(cursor.getColumnIndex("joinCount"));
        momentsNum = cursor.getInt(cursor.getColumnIndex("momentsNum"));
    }

    /**
     * Reuses the basic five columns and adds three more, so a change in getContentValues also
     * changes this row. cateTagFromCursor mirrors it by calling fromCursor first.
     */
    public ContentValues getCateTagContentValues() {
        ContentValues contentValues = getContentValues();
        contentValues.put("logoImageUrl", logoImageUrl);
        contentValues.put("cateId", cateId);
        contentValues.put("cateName", cateName);
        return contentValues;
    }

    public void cateTagFromCursor(Cursor cursor) {
        fromCursor(cursor);
        logoImageUrl = cursor.getString(cursor.getColumnIndex("logoImageUrl"));
        cateId = cursor.getString(cursor.getColumnIndex("cateId"));
        cateName = cursor.getString(cursor.getColumnIndex("cateName"));
    }
}
