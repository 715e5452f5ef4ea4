/*
 * Holds one friend entry of a circle list, filled from a JSON object by fromJson and written back
 * by toJSON. fromJson reads each key passing 0 or an empty string as the fallback value. toJSON
 * writes only the request, user, name, avatar, birthday and reminday keys, so online and distance
 * are dropped on a round trip. isAdd is never read from or written to JSON; it marks a placeholder
 * slot set by MyCircleFriendListBean.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MyCircleFriendBean implements Serializable {
    public long requestId;//请求Id
    public int requestStatus;//请求状态
    public long userId;//被标记的那个人的id
    public String nickName;//被标记的那个人的昵称
    public String avatar;//被标记的那个人的头像地址
    public String birthday;//被标记的那个人的生日
    public String reminday;
    public String online;//最近登录时间
    public String distance;//距离
    /**
     * Set to true only on the trailing placeholder built by MyCircleFriendListBean, whose toJSON
     * skips such entries.
     */
    public boolean isAdd = false;//true:不存在好友，显示一个添加好友按钮  false:存在好友

    public void fromJson(JSONObject tempobj) {
        try {
            requestId = JsonUtils.getLong(tempobj, "requestId", 0);
            requestStatus = JsonUtils.getInt(tempobj, "requestStatus", 0);
            userId = JsonUtils.getLong(tempobj, "userId", 0);
            nickName = JsonUtils.getString(tempobj, "nickName", "");
            avatar = JsonUtils.getString(tempobj, "avatar", "");
            birthday = JsonUtils.getString(tempobj, "birthday", "");
            reminday = JsonUtils.getString(tempobj, "reminday", "");
            online = JsonUtils.getString(tempobj, "online", "");
            distance = JsonUtils.getString(tempobj, "distance", "");
        } catch (Exception e) {
            // The null check keeps a null message away from Log.e; fields read before the
            // exception keep their new values and the rest keep their old ones.
            if (e.getMessage() != null) {
                Log.e(this.getClass().getName(), e.getMessage());
            }
        }

    }

    /**
     * Builds a new object on each call; because the catch is empty, a failed put returns the
     * object with only the keys put before it.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestId", requestId);
            jsonObject.put("requestStatus", requestStatus);
            jsonObject.put("userId", userId);
            jsonObject.put("nickName", nickName);
            jsonObject.put("avatar", avatar);
            jsonObject.put("birthday", birthday);
            jsonObject.put("reminday", reminday);
        } catch (Exception e) {

        }
        return jsonObject;
    }
}
