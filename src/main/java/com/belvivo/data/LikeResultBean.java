/*
 * Reads the result of a like action from JSON into three fields: likeSuccess as a string, avatar,
 * and userId as a boxed Long.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import org.json.JSONObject;

public class LikeResultBean extends BaseDataBean{
    public String likeSuccess;
    public String avatar;
    public Long userId;
    @Override
    public void fromJson(JSONObject obj) {
        try {
            likeSuccess = JsonUtils.getString(obj, "likeSuccess", "");
            avatar = JsonUtils.getString(obj, "avatar", "");
            // Because userId is a boxed Long, it stays null if fromJson is never called or fails
            // before this line.
            userId = JsonUtils.getLong(obj, "userId",0l);
            
        } catch (Exception e) {
            if(e.getMessage() != null){
                Log.e(LikeResultBean.class.getName(), e.getMessage());
            }
        }
    }
}
