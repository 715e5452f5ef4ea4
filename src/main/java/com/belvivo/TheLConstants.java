/*
 * Gathers app-wide constants and a few mutable static flags: avatar crop sizes, local folders
 * under the external storage root, regex patterns for topics and links, parallel emoji drawable
 * arrays, filter option labels, the ad rotation interval and the message protocol version. The
 * path fields are computed once, when the class is first loaded, from the external storage
 * directory at that moment.
 */
package com.belvivo;

import android.os.Environment;

import java.util.regex.Pattern;

/**
 * 全局常量
 */
public class TheLConstants {

    // 网络头像裁剪尺寸(像素)
    public static final float AVATAR_BIG_SIZE = 300;
    public static final float AVATAR_SMALL_SIZE = 120;

    // 本地文件目录，都以"/"结尾
    public static final String F_THEL_ROOTPATH = Environment.getExternalStorageDirectory().getPath() + "/thel/";
    /**
     * Each folder is the root plus a name and a slash, so a file name can be appended directly,
     * e.g. F_TAKE_PHOTO_ROOTPATH + "a.jpg".
     */
    public static final String F_TAKE_PHOTO_ROOTPATH = F_THEL_ROOTPATH + "photo/";
    public static final String F_CHAT_BG_ROOTPATH = F_THEL_ROOTPATH + "chatbg/";
    public static final String F_CRASHLOG_ROOTPATH = F_THEL_ROOTPATH + "crashlog/";
    public static final String F_MSG_VOICE_ROOTPATH = F_THEL_ROOTPATH + "msgvoice/";
    public static final String F_MUSIC_ROOTPATH = F_THEL_ROOTPATH + "music/";
    public static final String F_VIDEO_ROOTPATH = F_THEL_ROOTPATH + "video/";
    public static final String F_VOICE_ROOTPATH = F_THEL_ROOTPATH + "voice/";

    // 日志中的 #话题# 和网址
    public static final Pattern TOPIC_PATTERN = Pattern.compile("#[^#\\s]+#");
    public static final Pattern URL_PATTERN = Pattern.compile("(https?://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");

    // 日志表情：大图(选择)、中图(日志)、小图(评论)，三组顺序一一对应
    public static final int[] emojiImags = {R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03, R.drawable.emoji_04, R.drawable.emoji_05, R.drawable.emoji_06};
    /**
     * Index i here, in the large array above and in the small array below names the same emoji, so
     * all three must keep the same length and order.
     */
    public static final int[] emojiImagsMiddle = {R.drawable.emoji_middle_01, R.drawable.emoji_middle_02, R.drawable.emoji_middle_03, R.drawable.emoji_middle_04, R.drawable.emoji_middle_05, R.drawable.emoji_middle_06};
    public static final int[] emojiImagsSmall = {R.drawable.emoji_small_01, R.drawable.emoji_small_02, R.drawable.emoji_small_03, R.drawable.emoji_small_04, R.drawable.emoji_small_05, R.drawable.emoji_small_06};

    // 高级筛选的选项，最后一项为"不限"
    public static final String[] filterWeightItems = {"40-50", "50-60", "60-70", "70-80", "80-90", "90+", "any"};
    /**
     * As in the other filter lists, "any" is last, so its index is always the array length minus
     * one, e.g. 5 for heights.
     */
    public static final String[] filterHeightItems = {"150-160", "160-170", "170-180", "180-190", "190+", "any"};
    public static final String[] filterAgeRangeItems = {"18-22", "23-27", "28-32", "33-37", "38-45", "46+", "any"};
    public static final String[] filterOnlineItems = {"online", "within 1 day", "within 3 days", "any"};

    // 广告轮播间隔(毫秒)
    public static final int AD_SWITCH_TIME = 5000;

    // 消息客户端协议版本
    public static final String MSG_CLIENT_VERSION = "1";

    // 服务器维护中(errcode 302)，维护页每个进程只打开一次
    public static boolean isServerMaintaining = false;

    // 会员等级
    public static int level = 0;

    private static boolean momentContentClickable = true;

    public static void setMomentContentClickable(boolean clickable) {
        momentContentClickable = clickable;
    }
}
