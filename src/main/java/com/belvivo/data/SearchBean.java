/*
 * Holds one user row from search or recommendation results and builds its summary line. fromJson
 * fills the fields from JSON keys that partly differ from the field names, and getLoginTimeShow
 * combines distance, age and relationship using app resources. recommendType and isFollow are
 * meant to be compared with the constants declared here.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class SearchBean {
    public String distance;
    public int online;
    public int userId;
    public String userAvatar;
    public String userIntro;
    public String userName;
    public int affection;
    public int hiding; //隐身状态    0 1
    public int level;   //用户等级
    public int age;     //年龄
    public String recommendType;   //推荐类型  1：话题 2：有趣 3：大牌
    public String recommendReason;
    /**
     * Strings, because recommendType is parsed as a string.
     */
    public static final String RECOMMEND_TYPE_TAG = "1";
    public static final String RECOMMEND_TYPE_INTERESTING = "2";
    public static final String RECOMMEND_TYPE_STAR = "3";
    public int isFollow = 0;        //根据这个字段判断是否已经关注，0 未关注，1 已关注
    public static final int FOLLOW_TYPE_UNFOLLOWED = 0;
    public static final int FOLLOW_TYPE_FOLLOWED = 1;
    public String roleName;
    public int verifyType;
    public String verifyIntro;

    /**
     * Builds "distance, age+unit, relationship"; distance is left out only when both level and
     * hiding are nonzero. Example: level 2, hiding 1, age 25 gives "25" + unit + ", " +
     * relationship entry.
     */
    public String getLoginTimeShow() {
        StringBuilder keywords = new StringBuilder();
        if (level == 0 || hiding == 0) {

            keywords.append(distance);
            keywords.append(", ");
        }
        keywords.append(age);
        keywords.append(TheLApp.getContext().getString(R.string.updatauserinfo_activity_age_unit));
        // The relationship labels come from a resource array indexed by affection.
        ArrayList<String> relationList = new ArrayList<String>(Arrays.asList(TheLApp.getContext().getResources()
                .getStringArray(R.array.userinfo_relationship)));
        keywords.append(", ");
        // An affection outside the array, such as 99 or -1, makes get throw, and entry 0 is used
        // instead.
        try {
            keywords.append(relationList.get(affection));
        } catch (Exception e) {
            keywords.append(relationList.get(0));
        }

        return keywords.toString();


    }

    /**
     * JSON keys avatar, intro and nickName fill userAvatar, userIntro and userName.
     */
    public void fromJson(JSONObject obj) {
        try {
            this.distance = JsonUtils.getString(obj, "distance", "");
            this.online = JsonUtils.getInt(obj, "online", 0);
            this.userId = JsonUtils.getInt(obj, "userId", 0);
            this.userAvatar = JsonUtils.getString(obj, "avatar", "");
            this.userIntro = JsonUtils.getString(obj, "intro", "");
            this.userName = JsonUtils.getString(obj, "nickName", "");
            this.affection = JsonUtils.getInt(obj, "affection", 0);
            // With no recommendType, the value is "1", which equals RECOMMEND_TYPE_TAG.
            this.recommendType = JsonUtils.getString(obj, "recommendType", "1");
            this.recommendReason = JsonUtils.getString(obj, "recommendReason", "");
            this.isFollow = JsonUtils.getInt(obj, "isFollow", 0);
            this.roleName = JsonUtils.getString(obj, "roleName", "0");
            this.verifyType = JsonUtils.getInt(obj, "verifyType", 0);
            this.verifyIntro = JsonUtils.getString(obj, "verifyIntro", "");
            // Age falls back to 18, not 0, when absent.
            this.age = JsonUtils.getInt(obj, "age", 18);
            this.hiding = JsonUtils.getInt(obj, "hiding", 0);
            this.level = JsonUtils.getInt(obj, "level", 0);
            this.affection = JsonUtils.getInt(obj, "affection",0);

        } catch (Exception e) {
            if (e.getMessage()!=null){
                Log.e(MomentsBean.class.getName(),e.getMessage());
            }

        }
    }
}
