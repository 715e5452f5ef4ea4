/*
 * Represents one comment read from JSON and renders its encoded time as display text. fromJson
 * fills every field except momentsId, defaulting strings to empty and numbers to 0, and
 * getReleaseTimeShow decodes commentTime into a localized relative time.
 */
package com.belvivo.data;

import android.text.TextUtils;
import android.util.Log;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class CommentBean implements Serializable {
    public static final String COMMENT_TYPE_TEXT = "text";
    public static final String COMMENT_TYPE_STICKER = "sticker";
    public static final String COMMENT_TYPE_THEME_REPLY = "themereply";//专题的评论回复

    public static final String SAY_TYPE_SAY = "say";
    public static final String SAY_TYPE_TO = "to";

    public String avatar;
    public String nickname;
    public String commentTime;
    public String commentId;
    public String momentsId;
    public String commentText;
    public String sayType;
    public String commentType;
    public int toUserId;
    public String toNickname;
    public String toAvatar;
    public int winkNum;
    public int commentNum;
    public int winkFlag;
    public int userId;
    public String imageUrl;

    /**
     * 评论时间的显示文字
     */
    public String getReleaseTimeShow() {
        String releaseTimeShowStr = "";
        // A null or empty time gives an empty string.
        if (TextUtils.isEmpty(commentTime)) {
            return releaseTimeShowStr;
        }

        // commentTime holds a unit code and a value joined by an underscore; the code chooses the
        // suffix.
        String[] releaseTimeArry = commentTime.split("_");

        // A time with no underscore, or with nothing after it such as 5_, splits into one part
        // because trailing empty strings are dropped, and gives an empty string.
        if (releaseTimeArry.length < 2) {
            return releaseTimeShowStr;
        }

        // Code 0 ignores the value, codes 1 to 4 append the seconds, minutes, hours or days ago
        // text to it, code 5 shows the value alone, and any other code gives an empty string; 2_15
        // gives 15 followed by the minutes ago text.
        if ("0".equals(releaseTimeArry[0])) {
            releaseTimeShowStr = TheLApp.getContext().getString(R.string.info_just_now);
        } else if ("1".equals(releaseTimeArry[0])) {
            releaseTimeShowStr = releaseTimeArry[1] + TheLApp.getContext().getString(R.string.info_seconds_ago);
        } else if ("2".equals(releaseTimeArry[0])) {
            releaseTimeShowStr = releaseTimeArry[1] + TheLApp.getContext().getString(R.string.info_minutes_ago);
        } else if ("3".equals(releaseTimeArry[0])) {
            releaseTimeShowStr = releaseTimeArry[1] + TheLApp.getContext().getString(R.string.info_hours_ago);
        } else if ("4".equals(releaseTimeArry[0])) {
            releaseTimeShowStr = releaseTimeArry[1] + TheLApp.getContext().getString(R.string.info_days_ago);
        } else if ("5".equals(releaseTimeArry[0])) {
            releaseTimeShowStr = releaseTimeArry[1];
        }
        return releaseTimeShowStr;
    }

    public void fromJson(JSONObject tempobj) {
        try {
            // On an exception the message is logged and the fields after the failing one keep
            // their earlier values.
            userId = JsonUtils.getInt(tempobj, "userId", 0);
            nickname = JsonUtils.getString(tempobj, "nickname", "");
            avatar = JsonUtils.getString(tempobj, "avatar", "");
            commentTime = JsonUtils.getString(tempobj, "commentTime", "");
            commentText = JsonUtils.getString(tempobj, "commentText", "");
            commentId = JsonUtils.getString(tempobj, "commentId", "");

            toUserId = JsonUtils.getInt(tempobj, "toUserId", 0);
            toNickname = JsonUtils.getString(tempobj, "toNickname", "");
            toAvatar = JsonUtils.getString(tempobj, "toAvatar", "");
            sayType = JsonUtils.getString(tempobj, "sayType", "");
            commentType = JsonUtils.getString(tempobj, "commentType", "");
            winkNum = JsonUtils.getInt(tempobj, "winkNum", 0);
            commentNum = JsonUtils.getInt(tempobj, "commentNum", 0);
            winkFlag = JsonUtils.getInt(tempobj, "winkFlag", 0);
            imageUrl = JsonUtils.getString(tempobj, "imageUrl", "");
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(CommentBean.class.getName(), e.getMessage());
            }
        }
    }


}
