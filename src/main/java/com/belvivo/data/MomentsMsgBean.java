/*
 * One notification about a moment: who acted, the comment, the target moment, optional song
 * details and a click-through URL. fromJson fills every field from a JSON object, using 0 or ""
 * for missing keys. getReleaseTimeShow turns the encoded commentTime into display text, taking the
 * localized suffixes from string resources.
 */
package com.belvivo.data;

import android.text.TextUtils;
import android.util.Log;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 动态通知 单条数据。
 */
public class MomentsMsgBean implements Serializable {
    public static final String MSG_TYPE_SAY = "say";
    public static final String MSG_TYPE_WINK = "wink";
    public static final String MSG_TYPE_TO = "to";
    public static final String MSG_TYPE_AT = "at";
    /**
     * COMMENT_TYPE_AT has the same value as MSG_TYPE_AT, so the two cannot be told apart by value
     * alone.
     */
    public static final String COMMENT_TYPE_AT = "at";
    public static final String COMMENT_TYPE_AT_COMMENT = "atComment";
    public String activityType;
    public int userId;
    public String nickname;
    public String avatar;
    public String commentTime;
    public String commentText;
    public String commentId;
    public String commentType;
    public int winkCommentType;
    public int toUserId;
    public String toNickname;
    public String toAvatar;

    public String momentsId;
    public String momentsType;
    public String momentsText;
    public String thumbnailUrl;

    public int secret;
    //曲子相关
    public long songId;
    public String songName;
    public String artistName;
    public String albumLogo100;
    public String albumLogo444;
    public String albumName;
    public String songLocation;

    public String toURL;//点击跳转url
    /**
     * 返回时间格式说明：
     * <p>
     * 形式为age_msg。 age表示以下哪种类型：
     * 0:刚刚发布
     * 1(msg表示秒)
     * 2(msg表示分)
     * 3(msg表示小时)
     * 4(msg表示天)
     * 5(msg表示格式化的时间)
     */
    public String getReleaseTimeShow() {
        // Splits commentTime on "_" and chooses the text by the code before it: "2_15" becomes
        // "15" followed by the minutes-ago string, and code 5 shows the part after the underscore
        // unchanged. Returns "" when commentTime is empty, has no underscore, has nothing after it
        // ("3_" splits to one element because split drops the trailing empty part), or carries an
        // unknown code such as "7_x". Only the second part is shown, so any text after a second
        // underscore is dropped.
        String releaseTimeShow = "";
        if (!TextUtils.isEmpty(commentTime)) {
            String[] temp = commentTime.split("\\_");
            if (temp.length < 2) return releaseTimeShow;
            if ("0".equals(temp[0])) {
                // Code 0 ignores the second part but still needs one, e.g. "0_0".
                releaseTimeShow = TheLApp.getContext().getString(R.string.info_just_now);
            } else if ("1".equals(temp[0])) {
                releaseTimeShow = temp[1] + TheLApp.getContext().getString(R.string.info_seconds_ago);
            } else if ("2".equals(temp[0])) {
                releaseTimeShow = temp[1] + TheLApp.getContext().getString(R.string.info_minutes_ago);
            } else if ("3".equals(temp[0])) {
                releaseTimeShow = temp[1] + TheLApp.getContext().getString(R.string.info_hours_ago);
            } else if ("4".equals(temp[0])) {
                releaseTimeShow = temp[1] + TheLApp.getContext().getString(R.string.info_days_ago);
            } else if ("5".equals(temp[0])) {
                releaseTimeShow = temp[1];
            }
        }
        return releaseTimeShow;
    }

    /**
     * 解析数据
     *
     * @param tempobj
     */
    public void fromJson(JSONObject tempobj) {
        // Every field is reassigned, with 0 or "" for missing keys, so values from an earlier
        // parse do not survive. The exception is when an error stops parsing midway: fields
        // already set keep their new values, the rest keep their old ones, and the message is
        // logged.
        try {
            userId = JsonUtils.getInt(tempobj, "userId", 0);
            nickname = JsonUtils.getString(tempobj, "nickname", "");
            avatar = JsonUtils.getString(tempobj, "avatar", "");
            commentTime = JsonUtils.getString(tempobj, "commentTime", "");
            commentText = JsonUtils.getString(tempobj, "commentText", "");
            commentId = JsonUtils.getString(tempobj, "commentId", "");
            commentType = JsonUtils.getString(tempobj, "commentType", "");

            winkCommentType = JsonUtils.getInt(tempobj, "winkCommentType", 0);
            toUserId = JsonUtils.getInt(tempobj, "toUserId", 0);
            toNickname = JsonUtils.getString(tempobj, "toNickname", "");
            toAvatar = JsonUtils.getString(tempobj, "toAvatar", "");
            activityType = JsonUtils.getString(tempobj, "activityType", "");
            //动态相关
            momentsId = JsonUtils.getString(tempobj, "momentsId", "");
            momentsType = JsonUtils.getString(tempobj, "momentsType", "");
            momentsText = JsonUtils.getString(tempobj, "momentsText", "");
            thumbnailUrl = JsonUtils.getString(tempobj, "thumbnailUrl", "");

            secret = JsonUtils.getInt(tempobj, "secret", 0);
            //曲子相关
            songId = JsonUtils.getLong(tempobj, "songId", 0);
            songName = JsonUtils.getString(tempobj, "songName", "");
            artistName = JsonUtils.getString(tempobj, "artistName", "");
            albumName = JsonUtils.getString(tempobj, "albumName", "");
            albumLogo100 = JsonUtils.getString(tempobj, "albumLogo100", "");
            albumLogo444 = JsonUtils.getString(tempobj, "albumLogo444", "");
            songLocation = JsonUtils.getString(tempobj, "songLocation", "");
            toURL = JsonUtils.getString(tempobj, "toURL", "");
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(MomentsMsgBean.class.getName(), e.getMessage());
        }
    }
}
