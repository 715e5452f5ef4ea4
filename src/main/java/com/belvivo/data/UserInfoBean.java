/*
 * Serializable profile of a user, with most fields kept as strings, plus lists of pictures,
 * friends and badges and two helpers that format online state, last login and distance for
 * display. No JSON parsing appears here, and the helpers read online, unit, loginTime2 and
 * distance directly.
 */
package com.belvivo.data;

import android.text.TextUtils;

import com.belvivo.R;
import com.belvivo.TheLApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfoBean extends BaseDataBean implements Serializable {

    public String isReport;
    public String messageUser;
    public String isWink;
    public String nickname;
    public String fb;// facebook
    public String token;
    public String others;// 自填信息
    public String music;// 音乐
    public String movie;// 电影
    public String travelcity;// 旅行城市
    public String age;
    public String winkNum;// Wink 数
    public String horoscope;
    public String verifyIntro;
    public String isPrivateKey;
    public String isWinked;// 该用户是否wink过当前用户
    public int online; //是否在线
    public String recorderTimes;// 登录几天了,
    public String outLevel;
    public String locked;
    public String recorderDate;
    public String errorCode;
    public String isBlack;
    public String purpose;
    public String ethnicity;
    public String weight;
    public String affection;
    public String food;
    public String birthday;
    public String isHiddenLove;
    public String height;
    public String voiceMessage;
    public String cell;// 手机号码,
    public String distance;
    public String books;// 喜欢的书
    public String sex;
    public String errorDesc;
    public String avatar;
    public String loginTime2;//用户描述性的登录时间
    public String unit;// days 或 hours
    public String intro;
    public int level;
    public String wx;
    public String isFollow; //是否关注
    public String bgImage; //背景图片
    public String userName;// 用户名,
    public String wantRole; //想要Role
    public String occupation; //职业
    public String discriptions; //签名
    public String location; //位置
    public String livecity; //居住城市
    public String interests;//个人标签
    public String professionalTypes;
    public int verifyType; //认证类型

    public String roleName; //roleName,
    public String sinaTokenSecret;
    public int followerNum; //关注人数
    public int followStatus; //是否已关注

    public String sinaToken;//新浪Token
    public ArrayList<UserInfoPicBean> picList;
    public String sinaUid;
    public MyCirclePartnerBean partner;
    public List<MyCircleFriendBean> bffs;
    public List<BadgeBean> badges;

    /**
     * partner starts as null while the three lists start empty, so callers must null-check partner
     * but not the lists.
     */
    public UserInfoBean() {
        this.picList = new ArrayList<UserInfoPicBean>();
        this.partner = null;
        this.bffs = new ArrayList<MyCircleFriendBean>();
        this.badges = new ArrayList<BadgeBean>();
    }

    public int getOnlineStatus() {
        return this.online;
    }

    //距离显示
    public String getLoginTimeShow() {
        // Despite the method's name, this returns only the distance, and a null distance becomes
        // the text "null".
        return "" + this.distance;
    }

    /**
     * Example: online 0, unit "hours", loginTime2 "3" and distance "2km" give the offline label,
     * then " 3", the hours-ago suffix and ", 2km".
     */
    public String getLoginTimeShowDetail() {
        StringBuilder str = new StringBuilder();
        // Both 1 and 2 count as online. Any other value, including 0, shows the offline label.
        if(online ==1 || online ==2) {
            str.append(TheLApp.getContext().getString(R.string.user_online_status));

        }else {
            str.append(TheLApp.getContext().getString(R.string.user_offline_status));
        }

        // The login time is added only when both unit and loginTime2 are non-empty. A unit other
        // than "days" or "hours" leaves the number without a suffix.
        if(!TextUtils.isEmpty(unit) && !TextUtils.isEmpty(loginTime2)) {
            str.append(" ");
            str.append(loginTime2);

            if("days".equals(unit)) {
                str.append(TheLApp.getContext().getString(R.string.info_days_ago));
            }else if("hours".equals(unit)) {
                str.append(TheLApp.getContext().getString(R.string.info_hours_ago));
            }
        }


        // The distance is always appended, even when it is empty or null.
        str.append(", ");
        str.append(distance);

        return str.toString();
    }
}
