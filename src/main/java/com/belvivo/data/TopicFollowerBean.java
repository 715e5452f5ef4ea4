/*
 * Holds one follower of a topic as parsed from a JSON object and builds a one-line summary of
 * distance, age and relationship for display. fromJson fills the public fields. getLoginTimeShow
 * then reads level, hiding, distance, age and affection together with the app's string resources,
 * so it only gives meaningful text after parsing.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class TopicFollowerBean {

    public String distance;//距离
    public int online;//当前在线状态
    public int userId;//用户id
    public String avatar;//用户头像
    public String loginTime;//上次登录时间
    public String nickName;//昵称
    public String unit;// days 天, hours 小时
    public String roleName;
    public String loginTime2;//登录时间
    public String intro;//用户简介
    public int age;//年龄
    public int hiding;//是否保密
    public int level;//会员等级
    public int affection;//情感关系
    public int verifyType;//认证类型
    public String verifyIntro;//认证简介
    /**
     * Builds text such as distance + ", " + age + age unit + ", " + relationship name. The
     * distance part is added when level is 0 or hiding is 0, so it is left out only when both are
     * non-zero.
     */
    public String getLoginTimeShow() {
        StringBuilder str = new StringBuilder();
        if (this.level == 0 || this.hiding == 0) {
            str.append(this.distance);
            str.append(", ");
        }

        str.append(this.age)
                .append(TheLApp.getContext().getString(R.string.updatauserinfo_activity_age_unit));
        // Relationship labels come from a string array resource, and affection is used as an index
        // into it.
        ArrayList<String> srcRelationshipNameList = new ArrayList<>(
                Arrays.asList(TheLApp.getContext().getResources().getStringArray(R.array.userinfo_relationship)));

        str.append(", ");
        // An affection outside the array's range, such as 99 or -1, makes get throw, and the catch
        // then uses the label at index 0.
        try {
            str.append(srcRelationshipNameList.get(affection));
        }catch (Exception e) {
            str.append(srcRelationshipNameList.get(0));
        }

        return str.toString();
    }

    /**
     * Each third argument is the default value handed to JsonUtils: age uses 18 and roleName uses
     * "0". Any exception stops parsing at that field and is only logged, so the remaining fields
     * keep their previous values.
     */
    public void fromJson(JSONObject tempobj){
        try{
            distance = JsonUtils.getString(tempobj, "distance", "");
            online = JsonUtils.getInt(tempobj, "online", 0);
            userId = JsonUtils.getInt(tempobj, "userId", 0);
            avatar = JsonUtils.getString(tempobj, "avatar", "");
            loginTime = JsonUtils.getString(tempobj, "loginTime", "");
            nickName = JsonUtils.getString(tempobj, "nickName", "");
            unit = JsonUtils.getString(tempobj, "unit", "");
            roleName = JsonUtils.getString(tempobj, "roleName", "0");
            loginTime2 = JsonUtils.getString(tempobj, "loginTime2", "");
            intro = JsonUtils.getString(tempobj, "intro", "");
            age = JsonUtils.getInt(tempobj, "age", 18);
            hiding = JsonUtils.getInt(tempobj, "hiding", 0);
            level = JsonUtils.getInt(tempobj, "level", 0);
            affection = JsonUtils.getInt(tempobj, "affection", 0);
            verifyType = JsonUtils.getInt(tempobj, "verifyType", 0);
            verifyIntro = JsonUtils.getString(tempobj, "verifyIntro", "");
        }catch(Exception e){
            if(e.getMessage() != null)
                Log.e(MomentsBean.class.getName(), e.getMessage());
        }
    }
}
