/*
 * Keeps the signed-in user's basic data and app settings in one private SharedPreferences file,
 * through static getters and setters that share one lazily opened preferences handle. String
 * values pass through AESEncryptor on the way in and out, and fall back to the raw value when that
 * throws. Int, long and boolean values are stored as they are. saveUserData takes a sign-in
 * result, copies the session fields into RequestConstants, writes them and the profile fields
 * here, flags incomplete profiles and then calls BusinessUtils.getBasicInfo. clearData wipes the
 * whole file.
 */
package com.belvivo.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvivo.TheLApp;
import com.belvivo.data.SignInBean;
import com.belvivo.net.RequestConstants;

/**
 * 用于保存基本的用户信息（直接使用SharedPreferences实现）
 * <p>
 * <ul> <strong>SharedPreferences基本信息</strong> <li>1、一般在用户登录的时候进行初始化</li> <li>2、可以通过clearData()方法进行清空</li> </ul>
 */
public class ShareFileUtils {

    /**
     * Name of the only preferences file this class opens, always in private mode, so clearData
     * here touches no other file.
     */
    private static final String SHARED_FILE_NAME = "the_l";

    //Key
    public static final String KEY = "key";
    //用户ID
    public static final String ID = "id";
    //用户名
    public static final String USER_NAME = "name";
    //TheL号
    public static final String USER_THEL_ID = "thelID";
    //头像
    public static final String AVATAR = "avatar";
    //绑定手机
    public static final String BIND_CELL = "cell";
    //绑定微信
    public static final String BIND_WX = "wx";
    //绑定Facebook
    public static final String BIND_FB = "fb";
    //绑定新浪微博
    public static final String BIND_SINA = "sina";
    //发起匹配的时间间隔
    public static final String MATCH_NEXT_TIME = "match_next_time";
    //是否不喜欢此匹配
    public static final String MATCH_FIRST_UNLIKE = "first_unlike";
    //是否喜欢此匹配
    public static final String MATCH_FIRST_LIKE = "first_like";
    //最后一次的倒计时
    public static final String LAST_COUNT_DOWN = "last_count_down";
    //是否是第一次匹配
    public static final String IS_FIRST_MATCH = "is_first_match";
    //喜欢数
    public static final String LIKE_COUNT = "like_count_v1";
    //屏蔽我的用户列表
    public static final String BLOCK_ME_LIST = "block_me_list";
    //是否登录过
    public static final String HAS_LOGGED = "has_logged";
    //在设置里面是否开启消息声音提醒
    public static final String MESSAGE_SOUND = "message_sound";
    //在设置中是否开启解锁通知声音提醒
    public static final String ACTIVITY_SOUND = "activity_sound";
    //解锁通知昵称
    public static final String NOTIFIED_ACTIVITY_NICKNAME = "notified_act_nickname";
    //解锁类型
    public static final String NOTIFIED_ACTIVITY_TYPE = "notified_act_type";
    //解锁通知详细信息
    public static final String NOTIFIED_ACTIVITY_COMMENT_TEXT = "notified_act_commentText";
    public static final String NEW_CHECK = "newCheck";
    //软键盘高度
    public static final String SOFT_KEYBOARD_HEIGHT = "soft_keyboard_height";
    //聊天用户
    public static final String MESSAGE_USER = "message_user";
    //聊天的密码
    public static final String MESSAGE_PASSWORD = "message_password";
    //邮箱
    public static final String EMAIL = "email";
    //用户是否需要补全用户信息
    public static final String NEED_COMPLETE_USER_INFO = "need_complete_user_info";
    //用户必须完善信息
    public static final String MUST_COMPLETE_USER_INFO = "must_complete_user_info";

    //设备ID
    public static final String DEVICE_ID = "device_id";

    //体重单位
    public static final String WEIGHT_UNITS = "weight_units";

    //身高单位
    public static final String HEIGHT_UNITS = "height_units";

    //（所有用户信息的最后一个）分页刷新的页记录
    public static final String NEAR_BY_USER_TOTAL = "near_by_user_total";
    //（所有用户信息的最后一个）默认的第一条记录的位置
    public static final String NEAR_BY_USER = "near_by_user";
    public static final String NEAR_BY_USER_TIMESTAMP = "near_by_user_timestamp";

    //我的圈子关注列表总数
    public static final String FRIENDS_FOLLOW_TOTAL = "friends_follow_total";
    //我的圈子粉丝列表总数
    public static final String FRIENDS_FANS_TOTAL = "friends_fans_total";
    //我的圈子朋友总数
    public static final String FRIENDS_FRIENDS_TOTAL = "friends_friends_total";
    //我的圈子喜欢总数
    public static final String FRIENDS_LIKED_TOTAL = "friends_liked_total";
    //检查朋友圈service是否已经启动
    public static final String HAS_CHECK_MOMENTS_SERVICE_STARTED = "hasCheckMomentsServiceStarted";

    //距离远近UI风格
    public static final String NEAR_BY_UI_STYLE = "near_by_ui_style";

    //设置保存我的圈子提示过的moment的size
    public static final String UNREAD_MOMENTS_MSG_NUM = "unreadMomentsMsgNum";

    //是否已经显示过回到顶部的TIP
    public static final String IS_GO_TO_TOP_TIP_SHOWED = "is_go_to_top_showed";

    //账号自动补全
    public static final String ACCOUNT_AUTO_COMPLETE = "account_auto_complete";
    //移动网络下自动播放
    public static final String AUTO_PLAY_MOBILE = "auto_play_mobile";
    //WIFI下自动播放
    public static final String AUTO_PLAY_WIFI = "auto_play_wifi";
    //纬度
    public static final String LATITUDE = "latitude";
    //经度
    public static final String LONGITUDE = "longitude";


    /**
     * Handle shared by all methods, null until the first getter or setter opens it; clearData
     * reopens it unconditionally.
     */
    private static SharedPreferences pref;

    /**
     * The stored string, or defValue when the key is absent, is handed to decrypt. If decrypt
     * throws, the same lookup is repeated and its raw result is returned. So a value written
     * unencrypted still reads back, and what a caller gets for a missing key depends on how
     * decrypt treats defValue.
     */
    public static String getString(String key, String defValue) {
        if (pref == null) {
            pref = TheLApp.getContext().getSharedPreferences(SHARED_FILE_NAME, TheLApp.getContext().MODE_PRIVATE);
        }
        String result;
        try {
            result = AESEncryptor.decrypt("YOUR_AES_KEY", pref.getString(key, defValue));
        } catch (Exception e) {
            result = pref.getString(key, defValue);
        }
        return result;
    }

    /**
     * Returns defValue when the key is absent. A key holding another type, such as a String
     * written by setString, makes SharedPreferences throw ClassCastException, so each key must be
     * read with the type it was written with; the same holds for getLong and getBoolean.
     */
    public static int getInt(String key, int defValue) {
        if (pref == null) {
            pref = TheLApp.getContext().getSharedPreferences(SHARED_FILE_NAME, TheLApp.getContext().MODE_PRIVATE);
        }
        return pref.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        if (pref == null) {
            pref = TheLApp.getContext().getSharedPreferences(SHARED_FILE_NAME, TheLApp.getContext().MODE_PRIVATE);
        }
        return pref.getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        if (pref == null) {
            pref = TheLApp.getContext().getSharedPreferences(SHARED_FILE_NAME, TheLApp.getContext().MODE_PRIVATE);
        }
        return pref.getBoolean(key, defValue);
    }

    /**
     * Strings are the only type this class encrypts, so every key written here must be read back
     * through getString, not through the platform API directly.
     */
    public static void setString(String key, String value) {
        if (pref == null) {
            pref = TheLApp.getContext().getSharedPreferences(SHARED_FILE_NAME, TheLApp.getContext().MODE_PRIVATE);
        }
        try {
            // commit writes to disk synchronously before returning, so every setter blocks the
            // calling thread for the write; its boolean result is not checked.
            pref.edit().putString(key, AESEncryptor.encrypt("YOUR_AES_KEY", value)).commit();
        } catch (Exception e) {
            // If encryption throws, the plain value is stored instead, which getString reads back
            // through its own fallback.
            pref.edit().putString(key, value).commit();
        }
    }

    public static void setInt(String key, int value) {
        if (pref == null) {
            pref = TheLApp.getContext().getSharedPreferences(SHARED_FILE_NAME, TheLApp.getContext().MODE_PRIVATE);
        }
        pref.edit().putInt(key, value).commit();
    }

    public static void setLong(String key, long value) {
        if (pref == null) {
            pref = TheLApp.getContext().getSharedPreferences(SHARED_FILE_NAME, TheLApp.getContext().MODE_PRIVATE);
        }
        pref.edit().putLong(key, value).commit();
    }

    public static void setBoolean(String key, boolean value) {
        if (pref == null) {
            pref = TheLApp.getContext().getSharedPreferences(SHARED_FILE_NAME, TheLApp.getContext().MODE_PRIVATE);
        }
        pref.edit().putBoolean(key, value).commit();
    }

    /**
     * Removes every key in the file, including the session key and user ID. The static fields in
     * RequestConstants set by saveUserData are left as they are.
     */
    public static void clearData() {
        pref = TheLApp.getContext().getSharedPreferences(SHARED_FILE_NAME, TheLApp.getContext().MODE_PRIVATE);
        pref.edit().clear().commit();
    }

    /**
     * Expects userBean and userBean.userBean to be non-null; each field is dereferenced without a
     * check. RequestConstants is filled first, so those fields hold the new session before
     * anything is written or BusinessUtils.getBasicInfo runs last.
     */
    public static void saveUserData(SignInBean userBean) {
        RequestConstants.key = userBean.key;
        RequestConstants.id = String.valueOf(userBean.userBean.id);
        RequestConstants.messageUser = userBean.userBean.messageUser;
        RequestConstants.messagePassword = userBean.userBean.messagePassword;

        // Writes go through setString one key at a time, each with its own commit, so an
        // interruption can leave only some of these keys updated.
        ShareFileUtils.setString(KEY, RequestConstants.key);
        ShareFileUtils.setString(ID, RequestConstants.id);
        ShareFileUtils.setString(USER_NAME, userBean.userBean.nickName);
        ShareFileUtils.setString(USER_THEL_ID, userBean.userBean.userName);
        ShareFileUtils.setString(AVATAR, userBean.userBean.avatar);
        ShareFileUtils.setString(MESSAGE_USER, userBean.userBean.messageUser);
        ShareFileUtils.setString(MESSAGE_PASSWORD, userBean.userBean.messagePassword);

        //设置用户的信息
        if (!TextUtils.isEmpty(userBean.cell)) {
            ShareFileUtils.setString(BIND_CELL, userBean.cell);
        } else {
            ShareFileUtils.setString(BIND_CELL, "");
        }

        if (!TextUtils.isEmpty(userBean.wx)) {
            ShareFileUtils.setString(BIND_WX, userBean.wx);
        } else {
            ShareFileUtils.setString(BIND_WX, "");
        }

        if (!TextUtils.isEmpty(userBean.fb)) {
            ShareFileUtils.setString(BIND_FB, userBean.fb);
        } else {
            ShareFileUtils.setString(BIND_FB, "");
        }

        if (!TextUtils.isEmpty(userBean.sina)) {
            ShareFileUtils.setString(BIND_SINA, userBean.sina);
        } else {
            ShareFileUtils.setString(BIND_SINA, "");
        }

        //判断用户的资料是否完善
        if (TextUtils.isEmpty(userBean.userBean.nickName)
                || TextUtils.isEmpty(userBean.userBean.birthday)
                || TextUtils.isEmpty(userBean.userBean.avatar)
                || userBean.userBean.height == -1
                || userBean.userBean.weight == -1
                || TextUtils.isEmpty(userBean.userBean.roleName)
                || TextUtils.isEmpty(userBean.userBean.userName)
                || TextUtils.isEmpty(userBean.userBean.professionalTypes)
                || TextUtils.isEmpty(userBean.userBean.outLevel)
                ) {
            // Only ever set to true here; a complete profile does not reset an earlier true, which
            // stays until something else writes the key or clearData runs.
            ShareFileUtils.setBoolean(NEED_COMPLETE_USER_INFO, true);
        }

        //新用户必须完善信息
        if(userBean.userBean.isNew == 0) {
            ShareFileUtils.setBoolean(MUST_COMPLETE_USER_INFO, true);
        }

        // Called after all values above are in RequestConstants and the file.
        BusinessUtils.getBasicInfo();
    }


}
