/*
 * Holds the current user's partner pairing, read from a JSON object by fromJson and written back
 * by toJSON; MyCircleFriendListBean fills one from its "paternerd" key and MyInfoBean can hold
 * one. fromJson reads every field with 0 or an empty string as the fallback. toJSON writes every
 * field except online and distance, so those two are lost on a round trip. isAdd is never read
 * from or written to JSON; the list bean sets it when no partner object came back.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MyCirclePartnerBean implements Serializable {
    public long requestId;//请求Id
    public int requestStatus;//请求状态
    public long userId;//用户Id
    public String userNickName;//用户昵称
    public String userAvatar;//用户头像地址
    public long paternerId;//伴侣Id
    public String paternerNickName;//伴侣昵称
    public String paternerAvatar;//伴侣头像地址
    public String paternerBirthday;//伴侣的生日
    public String bgImage;//背景图地址
    public String reminday;//恋爱纪念日
    public String online;//最近登录时间
    public String distance;//距离
    public String days;//在一起天数

    /**
     * MyCircleFriendListBean.toJSON checks this flag and writes an empty string instead of calling
     * toJSON here.
     */
    public boolean isAdd = false;//true:不存在伴侣，显示一个添加伴侣按钮  false:存在伴侣

    public void fromJson(JSONObject tempobj) {
        try {
            requestId = JsonUtils.getLong(tempobj, "requestId", 0);
            requestStatus = JsonUtils.getInt(tempobj, "requestStatus", 0);
            userId = JsonUtils.getLong(tempobj, "userId", 0);
            paternerId = JsonUtils.getLong(tempobj, "paternerId", 0);
            bgImage = JsonUtils.getString(tempobj, "bgImage", "");
            reminday = JsonUtils.getString(tempobj, "reminday", "");
            userNickName = JsonUtils.getString(tempobj, "userNickName", "");
            paternerNickName = JsonUtils.getString(tempobj, "paternerNickName", "");
            userAvatar = JsonUtils.getString(tempobj, "userAvatar", "");
            paternerAvatar = JsonUtils.getString(tempobj, "paternerAvatar", "");
            days = JsonUtils.getString(tempobj, "days", "");
            paternerBirthday = JsonUtils.getString(tempobj, "paternerBirthday", "");
            online = JsonUtils.getString(tempobj, "online", "");
            distance = JsonUtils.getString(tempobj, "distance", "");
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(this.getClass().getName(), e.getMessage());
            }
        }
    }

    /**
     * Unlike the friend bean, a failure here is logged; the object is still returned, holding the
     * keys put before the failure.
     */
    public JSONObject toJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put("requestId", requestId);
            object.put("requestStatus", requestStatus);
            object.put("userId", userId);
            object.put("paternerId", paternerId);
            object.put("bgImage", bgImage);
            object.put("reminday", reminday);
            object.put("userNickName", userNickName);
            object.put("paternerNickName", paternerNickName);
            object.put("userAvatar", userAvatar);
            object.put("paternerAvatar", paternerAvatar);
            object.put("days", days);
            object.put("paternerBirthday", paternerBirthday);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(this.getClass().getName(), e.getMessage());
            }
        }
        return object;
    }
}
