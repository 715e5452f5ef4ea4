/*
 * Static helpers that read and write values in any named private SharedPreferences file, chosen
 * per call by the fileName argument, while the constants below supply the file and key names.
 * Every method reopens its file and stores the handle in the static pref, which therefore points
 * at whichever file was used last. Strings are encrypted on write and decrypted on read. Only
 * getString and setString special-case FILE_STICKERS: they split it per user by appending the
 * current user ID from ShareFileUtils and use the signed variants of AESEncryptor.
 */
package com.belvivo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvivo.TheLApp;

/**
 * 主要用于对SharedPreferences的操作
 */
public class SharedPrefUtils {

    public static final String HOT_THEMES = "hot_themes";//热门话题
    public static final String WELCOME_PAGE_AD_IMG = "welcome_page_ad_img";//欢迎页广告图片

    public static final String TRENDING_TAGS = "trending_tags";//热门标签
    public static final String MY_CIRCLE_CACHE_DATA = "my_circle_cache_data";//我的圈子缓存的数据
    public static final String LAST_SYNC_TIME = "last_sync_time";//我的圈子刷新的时间

    public static final String FILE_CACHE = "thel_cache";//我的缓存数据

    public static final String LATEST_APK = "latest_apk";//最新的APK版本(用于更新)
    public static final String FILE_SYNC = "thel_sync";//同步的文件
    public static final String AUTO_COMPLETE = "auto_complete";//自动完成
    public static final String WELCOME_PAGE_AD_TIME = "welcome_page_ad_time";
    public static final String TIME_OUT = "time_out";
    public static final String TEST_DNS = "test_dns";
    public static final String FILE_TEST_DNS = "thel_test_dns";
    public static final String GUIDES_REQUEST_CHANGE_BG = "request_change_bg";//主页 - 提示换背景
    public static final String GUIDES_CHANGE_TOPIC_MOMENT_BG = "change_topic_moment_bg";//提示换话题日志背景
    public static final String GUIDES_GO_TO_CIRCLE = "go_to_circle";//主页 - 我的世界 提示到圈子
    public static final String GUIDES_CHANGE_ANNIVERSARY = "change_anniversary";//提示修改纪念日
    public static final String BLACK_LIST = "blacklist";//黑名单
    public static final String FILE_AD = "thel_ad";//广告页面
    public static final String FILE_GUIDES = "thel_guides";//向导的所有数据

    public static final String FILE_REQUEST = "thel_request";//网络请求的数据
    public static final String VIDEO_GUIDE = "video_guide";//视频引导
    public static final String FILE_HTTP_DNS = "thel_http_dns";//HTTP DNS的缓存数据
    public static final String UPDATE_DATA = "thel_update_data";//更新的数据


    public static final String NEW_STICKER_RECOMMEND = "new_sticker_recommend";//新表情推荐
    public static final String VIEWED_RECOMMENDED_STICKER_MAIN = "viewed_recommended_sticker_main";//查看过的推荐表情
    public static final String VIEWED_RECOMMENDED_STICKER_STORE = "viewed_recommended_sticker_store";//查看过的表情商店推荐
    public static final String BOUGHT_STICKER_PACKS = "bought_sticker_packs";//已购买的表情包

    public static final String FILE_NAME_MSG = "msg";
    public static final String MSG_CURSOR = "cursor_";
    public static final String FILE_STICKERS = "thel_stickers";
    public static final String FILE_LIVE = "thel_live";
    public static final String LIVE_PERMITION = "perm";

    //角色
    public static final String ROLE = "role";
    public static final String AGE = "age";

    public static final String FILE_NAME_TAGS = "thel_tags";

    public static final String RELATIONSHIP = "relationship";
    public static final String LOOKING_FOR = "lookingFor";
    public static final String IP = "ip";

    /**
     * Overwritten by every call with the file that call used; it carries no state between calls.
     */
    private static SharedPreferences pref;
    public static final String FILE_NAME_CHAT_BG = "chat_bg";
    public static final String CHAT_BG_ALL = "all";

    public static final String ONLINE_STATUS = "onlineStatus"; //return user online status.Contains:1.在线 2.离线
    public static final String FILE_NAME_BLOCK_FILE = "block_file";

    public static final String QUICK_FILTER_ROLE = "quick_role";
    public static final String QUICK_FILTER_AGE_RANGE = "quick_age_range";

    public static final String FILE_NAME_CHAT_INPUT_TYPE = "chat_input_type";

    public static final String LIVE_WIDTH = "liveWidth";
    public static final String LIVE_HEIGHT = "liveHeight";
    public static final String LIVE_FPS = "liveFps";
    public static final String LIVE_BPS = "liveBps";

    public static final String LOWEST_BPS = "lowestBps";//最低的比特率
    public static final String CONSTELLATION = "constellation";
    public static final String ETHNICITY = "ethnicity";
    public static final String FILE_NAME_FILTER_USERS = "filter_users";
    public static final String FILE_NAME_CHAT_DRAFT = "chat_draft";
    public static final String HEIGHT = "height";
    public static final String WEIGHT = "weight";

    public static final String WORLD_LAT = "worldLat";
    public static final String WORLD_LNG = "worldLng";

    //不再被显示的帖子集合
    public static final String HIDE_MOMENTS_LIST = "hideMomentsList";
    //不再被显示的已读帖子集合 （隐藏的帖子）
    public static final String REPORT_MOMENTS_LIST = "reportMomentsList";
    //不再被显示的帖子作者集合 （隐藏的用户）
    public static final String HIDE_MOMENTS_USER_LIST = "hideMomentsUserList";
    //不再被显示的用户id（举报）
    public static final String REPORT_USER_LIST = "reportUserList";


    /**
     * For FILE_STICKERS the user ID is read back through ShareFileUtils.getString, so the right
     * sticker file is opened only after saveUserData has stored an ID.
     */
    public static String getString(String fileName, String key, String defValue) {
        Context context = TheLApp.getContext();
        if (FILE_STICKERS.equals(fileName)) {
            // The user ID is appended directly to the file name: with ID "123" the file opened is
            // "thel_stickers123", so each user who signs in on the device gets a separate sticker
            // file.
            pref = context.getSharedPreferences(fileName + ShareFileUtils.getString(ShareFileUtils.ID, ""), TheLApp.getContext().MODE_PRIVATE);
        } else {
            pref = context.getSharedPreferences(fileName, TheLApp.getContext().MODE_PRIVATE);
        }
        String result;
        try {
            if (FILE_STICKERS.equals(fileName)) {
                // The reading path must match the writing path: sticker values use decryptSigned
                // because setString writes them with encryptSigned, and other files use plain
                // decrypt.
                result = AESEncryptor.decryptSigned("YOUR_AES_KEY", pref.getString(key, defValue));
            } else {
                result = AESEncryptor.decrypt("YOUR_AES_KEY", pref.getString(key, defValue));
            }
        } catch (Exception e) {
            // On a decryption failure the raw stored string, or defValue when the key is absent,
            // is returned as it is.
            result = pref.getString(key, defValue);
        }
        return result;
    }

    /**
     * Uses the file name unchanged even for FILE_STICKERS, so ints stored under that name live in
     * the shared, unsuffixed file rather than the per-user one; the same holds for the long and
     * boolean methods.
     */
    public static int getInt(String fileName, String key, int defValue) {
        Context context = TheLApp.getContext();
        pref = context.getSharedPreferences(fileName, TheLApp.getContext().MODE_PRIVATE);
        return pref.getInt(key, defValue);
    }

    public static long getLong(String fileName, String key, long defValue) {
        pref = TheLApp.getContext().getSharedPreferences(fileName, TheLApp.getContext().MODE_PRIVATE);
        return pref.getLong(key, defValue);
    }

    public static boolean getBoolean(String fileName, String key, boolean defValue) {
        Context context = TheLApp.getContext();
        pref = context.getSharedPreferences(fileName, TheLApp.getContext().MODE_PRIVATE);
        return pref.getBoolean(key, defValue);
    }

    /**
     * Opens the same file getString would for this fileName, so that a later read finds the value.
     */
    public static void setString(String fileName, String key, String value) {
        Context context = TheLApp.getContext();
        if (FILE_STICKERS.equals(fileName)) {
            pref = context.getSharedPreferences(fileName + ShareFileUtils.getString(ShareFileUtils.ID, ""), TheLApp.getContext().MODE_PRIVATE);
        } else {
            pref = context.getSharedPreferences(fileName, TheLApp.getContext().MODE_PRIVATE);
        }
        try {
            if (FILE_STICKERS.equals(fileName)) {
                pref.edit().putString(key, AESEncryptor.encryptSigned("YOUR_AES_KEY", value)).commit();
            } else {
                pref.edit().putString(key, AESEncryptor.encrypt("YOUR_AES_KEY", value)).commit();
            }
        } catch (Exception e) {
            // A failed encryption stores nothing here: the exception is only printed and any
            // earlier value under the key stays.
            e.printStackTrace();
        }
    }

    public static void setInt(String fileName, String key, int value) {
        Context context = TheLApp.getContext();
        pref = context.getSharedPreferences(fileName, TheLApp.getContext().MODE_PRIVATE);
        pref.edit().putInt(key, value).commit();
    }

    public static void setLong(String fileName, String key, long value) {
        Context context = TheLApp.getContext();
        pref = context.getSharedPreferences(fileName, TheLApp.getContext().MODE_PRIVATE);
        pref.edit().putLong(key, value).commit();
    }

    public static void setBoolean(String fileName, String key, boolean value) {
        Context context = TheLApp.getContext();
        pref = context.getSharedPreferences(fileName, TheLApp.getContext().MODE_PRIVATE);
        pref.edit().putBoolean(key, value).commit();
    }

    /**
     * Removes the key from the file named exactly fileName; for FILE_STICKERS that is the
     * unsuffixed file, not the current user's one.
     */
    public static void remove(String fileName, String key) {
        Context context = TheLApp.getContext();
        pref = context.getSharedPreferences(fileName, TheLApp.getContext().MODE_PRIVATE);
        pref.edit().remove(key).commit();
    }

    /**
     * Wipes every key in the named file only; as with remove, the per-user sticker file is not
     * reached through FILE_STICKERS.
     */
    public static void clearData(String fileName) {
        Context context = TheLApp.getContext();
        pref = context.getSharedPreferences(fileName, TheLApp.getContext().MODE_PRIVATE);
        pref.edit().clear().commit();
    }


}
