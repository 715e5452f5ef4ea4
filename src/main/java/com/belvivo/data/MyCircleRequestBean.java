/*
 * Holds one circle request and moves it between a server JSON object (fromJson) and a database row
 * (getContentValues to write, fromCursor to read). The JSON keys and the column names are the same
 * strings, so a row written by getContentValues can be read back by fromCursor. date is not
 * touched by any of the three methods and stays null unless it is set elsewhere. Times stay longs
 * exactly as received, with no unit conversion here.
 */
package com.belvivo.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.belvivo.parser.JsonUtils;

import org.json.JSONObject;

public class MyCircleRequestBean {

    public long requestId;//请求Id
    public int requestStatus;//请求状态
    public int requestType;//请求类型
    public long userId;//用户Id
    public String nickName;//对方昵称
    public String avatar;//对方头像地址
    public long receivedId;//接收方Id
    public long createTime;//创建时间
    public long handleTime;//处理时间
    public String anniversaryDate;//纪念日
    public String requestComent;//请求内容
    public String date;//请求的时间

    public void fromJson(JSONObject tempobj) {
        try {
            requestId = JsonUtils.getLong(tempobj, "requestId", 0);
            requestStatus = JsonUtils.getInt(tempobj, "requestStatus", 0);
            requestType = JsonUtils.getInt(tempobj, "requestType", 0);
            userId = JsonUtils.getLong(tempobj, "userId", 0);
            nickName = JsonUtils.getString(tempobj, "nickName", "");
            avatar = JsonUtils.getString(tempobj, "avatar", "");
            receivedId = JsonUtils.getLong(tempobj, "receivedId", 0);
            createTime = JsonUtils.getLong(tempobj, "createTime", 0);
            handleTime = JsonUtils.getLong(tempobj, "handleTime", 0);
            anniversaryDate = JsonUtils.getString(tempobj, "anniversaryDate", "");
            requestComent = JsonUtils.getString(tempobj, "requestComent", "");
        } catch (Exception e) {
            if (e.getMessage() != null) {
                // The log tag is MomentsBean's class name rather than this class's, so these
                // errors show up under that tag.
                Log.e(MomentsBean.class.getName(), e.getMessage());
            }
        }

    }

    /**
     * Each call returns a new ContentValues whose keys are the same names fromCursor looks up.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("requestId", requestId);
        contentValues.put("requestStatus", requestStatus);
        contentValues.put("requestType", requestType);
        contentValues.put("userId", userId);
        contentValues.put("nickName", nickName);
        contentValues.put("avatar", avatar);
        contentValues.put("receivedId", receivedId);
        contentValues.put("createTime", createTime);//创建时间
        contentValues.put("handleTime", handleTime);//处理时间
        contentValues.put("anniversaryDate", anniversaryDate);//纪念日
        contentValues.put("requestComent", requestComent);
        return contentValues;
    }

    /**
     * Reads the row the cursor is on, so the caller must move the cursor first; it expects every
     * listed column, since getColumnIndex gives -1 for an absent one, and unlike fromJson nothing
     * here catches a failure.
     */
    public void fromCursor(Cursor cursor) {
        requestId = cursor.getLong(cursor.getColumnIndex("requestId"));
        requestStatus = cursor.getInt(cursor.getColumnIndex("requestStatus"));
        requestType = cursor.getInt(cursor.getColumnIndex("requestType"));
        userId = cursor.getLong(cursor.getColumnIndex("userId"));
        nickName = cursor.getString(cursor.getColumnIndex("nickName"));
        avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        receivedId = cursor.getLong(cursor.getColumnIndex("receivedId"));
        createTime = cursor.getLong(cursor.getColumnIndex("createTime"));//创建时间
        handleTime = cursor.getLong(cursor.getColumnIndex("handleTime"));//处理时间
        anniversaryDate = cursor.getString(cursor.getColumnIndex("anniversaryDate"));//纪念日
        requestComent = cursor.getString(cursor.getColumnIndex("requestComent"));
    }

}
