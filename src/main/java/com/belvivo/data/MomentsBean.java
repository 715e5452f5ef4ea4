/*
 * Holds one feed post and converts it between three forms: a server JSON object (fromJson), a
 * database row (getContentValues and fromCursor), and text for display. The isSendMoment flag
 * given to both row methods selects the extra columns: topic counts, comment list and parent post
 * for ordinary rows, or the image upload fields for send rows, so a row must be read with the same
 * flag it was written with. The stored key is momentsId with filterType appended, and fromCursor
 * strips it again, so one post can be stored under one key per filterType. Comments and the parent
 * post are kept as raw JSON text and parsed only when getLatestComments or getParentMoment is
 * called.
 */
package com.belvivo.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.parser.JsonUtils;
import com.belvivo.ui.widget.MentionedUserClickSpan;
import com.belvivo.ui.widget.MentionedUserSpan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态
 */
public class MomentsBean extends BaseDataBean implements Serializable {
    /**
     * Values that momentsType may hold.
     */
    public static final String MOMENT_TYPE_TEXT = "text";//文字
    public static final String MOMENT_TYPE_VOICE = "voice";//语音
    public static final String MOMENT_TYPE_IMAGE = "image";//图片
    public static final String MOMENT_TYPE_TEXT_IMAGE = "text_image";//图片加文字
    public static final String MOMENT_TYPE_THEME = "theme";//话题
    public static final String MOMENT_TYPE_THEME_REPLY = "themereply";//话题回复
    public static final String MOMENT_TYPE_TEXT_VOICE = "text_voice";//语音加文字
    public static final String MOMENT_TYPE_VIDEO = "video";//视频


    /**
     * A momentsId equal to this value is written and read back as it is, with no filterType
     * appended or removed.
     */
    public static final String SEND_MOMENT_FLAG = "send";
    public static final String TAG_TOP = "1";
    public static final String TAG_RECOMMAND = "2";
    public static final String TAG_OHTER = "0";

    /**
     * Values for secret; getReleaseTimeShow uses this to choose which set of time codes it
     * accepts.
     */
    public static final int IS_SECRET = 1;
    public static final int IS_NOT_SECRET = 0;

    /**
     * Values for the myself field.
     */
    public static final int IS_MINE = 1;
    public static final int NOT_MINE = 0;

    /**
     * Values for shareTo.
     */
    public static final int SHARE_TO_ALL = 1;
    public static final int SHARE_TO_FRIENDS = 2;
    public static final int SHARE_TO_ONLY_ME = 3;
    public static final int HAS_NOT_WINKED = 0;

    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty string so that the equals call in getContentValues works on a new bean;
     * fromCursor and fromJson overwrite it.
     */
    public String momentsId = "";

    public String momentsType;

    /**
     * One of the SHARE_TO_* values. fromJson reads it inside its own try, so a bad value leaves
     * this unchanged and parsing goes on.
     */
    public int shareTo;

    public int secret;
    public String momentsText;
    /**
     * Appended to momentsId to form the stored key, and removed again when the row is read.
     */
    public String filterType;
    public String tag; // 0代表其他， 1代表置顶，2代表推荐
    /**
     * fromJson sets neither timestamp nor releaseTime, so a bean parsed from JSON keeps 0 in both
     * until they are set.
     */
    public long timestamp;
    public long releaseTime;

    public long songId;
    public String songName;
    public String artistName;
    public String albumName;
    public String albumLogo100;
    public String albumLogo444;
    public String songLocation;
    public String toURL;

    public String distance;

    public int commentNum;
    /**
     * Set only by fromJson and never written to the database.
     */
    public int commentNumThisPage;

    public int winkNum;
    public int winkFlag;
    public boolean winksMoreThanSix = false;
    /**
     * fromJson appends to this list without clearing it, so call fromJson only once for each bean.
     */
    public List<WinkCommentBean> winkComments = new ArrayList<WinkCommentBean>();

    /**
     * Built by fromJson from the same top-level JSON object; not written to the database.
     */
    public CommentListBean commentListBean;

    /**
     * Source for both mention strings; only the first two nicknames are spelled out there.
     */
    public List<MentionedUserBean> atUserList = new ArrayList<MentionedUserBean>();

    public int userId;
    public String nickname;
    public String avatar;

    public int topicFlag;
    public String topicId;
    public String topicName;
    public String topicColor;
    public int notReadNum;

    /**
     * IS_MINE or NOT_MINE.
     */
    public int myself;

    /**
     * Text of the form "code_value", split on "_" by getReleaseTimeShow.
     */
    public String momentsTime;

    /**
     * Raw JSON array text of comments, stored only in non-send rows. With the empty default,
     * getLatestComments returns an empty list.
     */
    public String commentList = "";
    /**
     * Raw JSON object text; with the empty default, getParentMoment returns an unfilled bean.
     */
    public String parentMoment = "";

    public int hideFlag = 0;
    public int hideNum = 0;
    /**
     * Defaults to 1, the same default fromJson uses when the key is missing. isHiding is neither
     * stored nor parsed.
     */
    public int hideType = 1;
    public boolean isHiding = true;

    //====主题====
    public int momentsNum = 0;
    /**
     * momentsNum and joinCount are stored only in non-send rows.
     */
    public int joinCount = 0;

    public String thumbnailUrl;
    public String imageUrl;

    public String themeTagName;

    /**
     * These two are stored only in send rows.
     */
    public String imgsToUpload = "";
    public String uploadedImgsUrls = "";

    public long mediaSize;
    public int playTime;
    public String videoUrl = "";

    /**
     * 640 applies only to a new bean; fromJson puts 0 here when the key is missing.
     */
    public int pixelWidth = 640;
    public int pixelHeight = 640;

    /**
     * Splits momentsTime on "_" into a code and a value, then adds a localized suffix. For
     * example, "2_15" on a non-secret post gives "15" plus the minutes-ago string. Returns "" when
     * the text is empty, has no "_", or has a code that is not valid for the post's secret
     * setting.
     */
    public String getReleaseTimeShow() {
        if (TextUtils.isEmpty(momentsTime)) return "";
        String[] strings = momentsTime.split("_");
        if (strings.length < 2) return "";

        // Non-secret posts accept codes 0 to 5. Code 5 returns the value unchanged. A code from
        // the secret set returns "" here.
        if (secret == IS_NOT_SECRET) {
            if ("0".equals(strings[0]))
                return TheLApp.getContext().getString(R.string.info_just_now);
            else if ("1".equals(strings[0]))
                return strings[1] + TheLApp.getContext().getString(R.string.info_seconds_ago);
            else if ("2".equals(strings[0]))
                return strings[1] + TheLApp.getContext().getString(R.string.info_minutes_ago);
            else if ("3".equals(strings[0]))
                return strings[1] + TheLApp.getContext().getString(R.string.info_hours_ago);
            else if ("4".equals(strings[0]))
                return strings[1] + TheLApp.getContext().getString(R.string.info_days_ago);
            else if ("5".equals(strings[0]))
                return strings[1];
        } else {
            // Secret posts accept only codes 11 to 13: today, days ago, or the value unchanged.
            if ("11".equals(strings[0]))
                return TheLApp.getContext().getString(R.string.chat_activity_today);
            else if ("12".equals(strings[0]))
                return strings[1] + TheLApp.getContext().getString(R.string.info_days_ago);
            else if ("13".equals(strings[0]))
                return strings[1];
        }

        return "";
    }

    /**
     * Returns null when nobody is mentioned. Otherwise it builds the mentioned prefix, then one or
     * two nicknames, then "and N more" when there are more than two. With four users A, B, C, D
     * the text is prefix + "A, B" + and-string + "2" + more-string. Each shown nickname gets a
     * clickable span carrying that user's id and this momentsId.
     */
    public SpannableString getMetionedShowString() {
        if (atUserList.size() == 0) {
            return null;
        } else {
            StringBuilder result = new StringBuilder(TheLApp.getContext().getString(R.string.moments_mentioned));
            // Number of nicknames written out: 1 for a single mention, otherwise 2.
            int dep = 1;
            if (atUserList.size() >= 2) {
                dep = 2;
            }
            for (int i = 0; i < dep; i++) {
                result.append(atUserList.get(i).nickname);
                result.append(", ");
            }
            // Removes the last ", " left by the loop.
            result.delete(result.length() - 2, result.length());
            if (atUserList.size() > 2) {
                result.append(TheLApp.getContext().getString(R.string.moments_and));
                result.append(atUserList.size() - 2);
                result.append(TheLApp.getContext().getString(R.string.moments_more));
            }

            SpannableString spannable = new SpannableString(result.toString());

            if (atUserList.size() > 0) {
                MentionedUserClickSpan span1 = new MentionedUserClickSpan(atUserList.get(0).userId, momentsId);
                // Span bounds come from the first place the nickname appears in the built text.
                int start = result.indexOf(atUserList.get(0).nickname);
                int end = result.indexOf(atUserList.get(0).nickname)
                        + atUserList.get(0).nickname.length();

                spannable.setSpan(span1, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (atUserList.size() > 1) {
                    MentionedUserClickSpan span2 = new MentionedUserClickSpan(atUserList.get(1).userId, momentsId);
                    int start1 = result.indexOf(atUserList.get(1).nickname);
                    int end1 = result.indexOf(atUserList.get(1).nickname)
                            + atUserList.get(1).nickname.length();

                    spannable.setSpan(span2, start1, end1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (atUserList.size() > 2) {
                        // The span over the "N more" text uses -1 in place of a user id.
                        MentionedUserClickSpan span3 = new MentionedUserClickSpan(-1, momentsId);
                        // Searches for the count joined to the more-string, for example "2" +
                        // more-string, so the and-string is not part of the clickable range.
                        int start2 = result.indexOf(atUserList.size() - 2 + TheLApp.getContext().getString(R.string.moments_more));
                        int end2 = result.indexOf(atUserList.size() - 2 + TheLApp.getContext().getString(R.string.moments_more))
                                + (atUserList.size() - 2 + TheLApp.getContext().getString(R.string.moments_more)).length();

                        spannable.setSpan(span3, start2, end2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }


            }
            return spannable;
        }
    }

    /**
     * Builds the same text and ranges as getMetionedShowString. The only difference is that the
     * spans are MentionedUserSpan, which carry no user id or moment id.
     */
    public SpannableString getMetionedShowStringForSendMoment() {
        if (atUserList.size() == 0) {
            return null;
        } else {
            StringBuilder result = new StringBuilder(TheLApp.getContext().getString(R.string.moments_mentioned));
            int dep = 1;
            if (atUserList.size() >= 2) {
                dep = 2;
            }
            for (int i = 0; i < dep; i++) {
                result.append(atUserList.get(i).nickname);
                result.append(", ");
            }
            result.delete(result.length() - 2, result.length());
            if (atUserList.size() > 2) {
                result.append(TheLApp.getContext().getString(R.string.moments_and));
                result.append(atUserList.size() - 2);
                result.append(TheLApp.getContext().getString(R.string.moments_more));
            }

            SpannableString spannable = new SpannableString(result.toString());

            if (atUserList.size() > 0) {
                MentionedUserSpan span1 = new MentionedUserSpan();
                int start = result.indexOf(atUserList.get(0).nickname);
                int end = result.indexOf(atUserList.get(0).nickname)
                        + atUserList.get(0).nickname.length();

                spannable.setSpan(span1, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (atUserList.size() > 1) {
                    MentionedUserSpan span2 = new MentionedUserSpan();
                    int start1 = result.indexOf(atUserList.get(1).nickname);
                    int end1 = result.indexOf(atUserList.get(1).nickname)
                            + atUserList.get(1).nickname.length();

                    spannable.setSpan(span2, start1, end1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (atUserList.size() > 2) {
                        MentionedUserSpan span3 = new MentionedUserSpan();
                        int start2 = result.indexOf(atUserList.size() - 2 + TheLApp.getContext().getString(R.string.moments_more));
                        int end2 = result.indexOf(atUserList.size() - 2 + TheLApp.getContext().getString(R.string.moments_more))
                                + (atUserList.size() - 2 + TheLApp.getContext().getString(R.string.moments_more)).length();

                        spannable.setSpan(span3, start2, end2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }


            }
            return spannable;
        }
    }


    /**
     * Reads columns by name. The cursor must contain every column read here for the given
     * isSendMoment value. This is the reverse of getContentValues.
     */
    public void fromCursor(Cursor cursor, boolean isSendMoment) {
        this.userId = cursor.getInt(cursor.getColumnIndex("userId"));
        this.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        this.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        this.commentNum = cursor.getInt(cursor.getColumnIndex("commentNum"));
        this.winkNum = cursor.getInt(cursor.getColumnIndex("winkNum"));
        this.winkFlag = cursor.getInt(cursor.getColumnIndex("winkFlag"));

        this.momentsId = cursor.getString(cursor.getColumnIndex("momentsId"));
        this.myself = cursor.getInt(cursor.getColumnIndex("myself"));
        this.momentsTime = cursor.getString(cursor.getColumnIndex("momentsTime"));
        this.momentsType = cursor.getString(cursor.getColumnIndex("momentsType"));
        this.shareTo = cursor.getInt(cursor.getColumnIndex("shareTo"));
        this.secret = cursor.getInt(cursor.getColumnIndex("secret"));
        this.momentsText = cursor.getString(cursor.getColumnIndex("momentsText"));
        this.thumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnailUrl"));
        this.imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
        this.tag = cursor.getString(cursor.getColumnIndex("tag"));
        this.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        // filterType has to be read before the key is stripped below, so keep this read above that
        // step.
        this.filterType = cursor.getString(cursor.getColumnIndex("filterType"));
        this.releaseTime = cursor.getLong(cursor.getColumnIndex("releaseTime"));

        if (!this.momentsId.equals(SEND_MOMENT_FLAG)) {
            // Removes filterType from the stored key. For example, a stored "123abc" with
            // filterType "abc" becomes "123". String.replace removes every occurrence, not only
            // the trailing one.
            this.momentsId = this.momentsId.replace(this.filterType, "");
        }

        this.songId = cursor.getLong(cursor.getColumnIndex("songId"));
        this.songName = cursor.getString(cursor.getColumnIndex("songName"));
        this.artistName = cursor.getString(cursor.getColumnIndex("artistName"));
        this.albumName = cursor.getString(cursor.getColumnIndex("albumName"));
        this.albumLogo100 = cursor.getString(cursor.getColumnIndex("albumLogo100"));
        this.albumLogo444 = cursor.getString(cursor.getColumnIndex("albumLogo444"));
        this.songLocation = cursor.getString(cursor.getColumnIndex("songLocation"));
        this.toURL = cursor.getString(cursor.getColumnIndex("toURL"));

        this.topicFlag = cursor.getInt(cursor.getColumnIndex("topicFlag"));
        this.notReadNum = cursor.getInt(cursor.getColumnIndex("notReadNum"));
        this.topicId = cursor.getString(cursor.getColumnIndex("topicId"));
        this.topicName = cursor.getString(cursor.getColumnIndex("topicName"));
        this.topicColor = cursor.getString(cursor.getColumnIndex("topicColor"));

        this.hideFlag = cursor.getInt(cursor.getColumnIndex("hideFlag"));
        this.hideNum = cursor.getInt(cursor.getColumnIndex("hideNum"));
        this.hideType = cursor.getInt(cursor.getColumnIndex("hideType"));

        this.themeTagName = cursor.getString(cursor.getColumnIndex("themeTagName"));
        this.mediaSize = cursor.getLong(cursor.getColumnIndex("mediaSize"));
        this.playTime = cursor.getInt(cursor.getColumnIndex("playTime"));

        this.pixelWidth = cursor.getInt(cursor.getColumnIndex("pixelWidth"));
        this.pixelHeight = cursor.getInt(cursor.getColumnIndex("pixelHeight"));
        this.videoUrl = cursor.getString(cursor.getColumnIndex("videoUrl"));
        // Ordinary rows also carry topic counts and the raw comment and parent JSON.
        if (!isSendMoment) {
            this.momentsNum = cursor.getInt(cursor.getColumnIndex("momentsNum"));
            this.joinCount = cursor.getInt(cursor.getColumnIndex("joinCount"));
            this.commentList = cursor.getString(cursor.getColumnIndex("commentList"));
            this.parentMoment = cursor.getString(cursor.getColumnIndex("parentMoment"));
        }

        // Send rows also carry the image upload fields.
        if (isSendMoment) {
            this.imgsToUpload = cursor.getString(cursor.getColumnIndex("imgsToUpload"));
            this.uploadedImgsUrls = cursor.getString(cursor.getColumnIndex("uploadedImgsUrls"));
        }
    }

    /**
     * Builds a row with the same columns that fromCursor reads for the same isSendMoment value.
     */
    public ContentValues getContentValues(boolean isSendMoment) {
        ContentValues values = new ContentValues();
        values.put("userId", this.userId);
        values.put("nickname", this.nickname);
        values.put("avatar", this.avatar);
        values.put("commentNum", this.commentNum);
        values.put("winkNum", this.winkNum);
        values.put("winkFlag", this.winkFlag);
        if (!this.momentsId.equals(SEND_MOMENT_FLAG)) {
            // Adds filterType to the key; fromCursor removes it when the row is read.
            values.put("momentsId", this.momentsId + this.filterType);
        } else {
            values.put("momentsId", this.momentsId);
        }
        values.put("myself", this.myself);
        values.put("momentsTime", this.momentsTime);
        values.put("releaseTime", this.releaseTime);
        values.put("momentsType", this.momentsType);
        values.put("shareTo", this.shareTo);
        values.put("secret", this.secret);
        values.put("momentsText", this.momentsText);
        values.put("thumbnailUrl", this.thumbnailUrl);
        values.put("imageUrl", this.imageUrl);
        values.put("tag", this.tag);
        values.put("timestamp", this.timestamp);
        values.put("filterType", this.filterType);

        values.put("songId", this.songId);
        values.put("songName", this.songName);
        values.put("artistName", this.artistName);
        values.put("albumName", this.albumName);
        values.put("albumLogo100", this.albumLogo100);
        values.put("albumLogo444", this.albumLogo444);
        values.put("songLocation", this.songLocation);
        values.put("toURL", this.toURL);

        values.put("notReadNum", this.notReadNum);
        values.put("topicFlag", this.topicFlag);
        values.put("topicId", this.topicId);
        values.put("topicName", this.topicName);
        values.put("topicColor", this.topicColor);

        values.put("hideFlag", this.hideFlag);
        values.put("hideNum", this.hideNum);
        values.put("hideType", this.hideType);

        values.put("mediaSize", this.mediaSize);
        values.put("playTime", this.playTime);
        values.put("pixelWidth", this.pixelWidth);
        values.put("pixelHeight", this.pixelHeight);
        values.put("videoUrl", this.videoUrl);

        // Added only when non-empty. An update with an empty name therefore leaves the column's
        // current value in place.
        if (!TextUtils.isEmpty(themeTagName)) {
            values.put("themeTagName", this.themeTagName);
        }

        if (!isSendMoment) {
            values.put("momentsNum", this.momentsNum);
            values.put("joinCount", this.joinCount);
            values.put("commentList", this.commentList);
            values.put("parentMoment", this.parentMoment);
        }

        if (isSendMoment) {
            values.put("uploadedImgsUrls", this.uploadedImgsUrls);
            values.put("imgsToUpload", this.imgsToUpload);
        }

        return values;

    }

    /**
     * Fills fields through JsonUtils, using the given default when a key is missing. Everything
     * runs in one try block, so the first exception stops parsing and only logs its message.
     * Fields set before that point keep their new values, and the rest keep their old ones.
     */
    public void fromJson(JSONObject jo) {
        try {
            this.topicFlag = JsonUtils.getInt(jo, "topicFlag", 0);
            this.topicId = JsonUtils.getString(jo, "topicId", "");
            this.topicName = JsonUtils.getString(jo, "topicName", "");
            this.topicColor = JsonUtils.getString(jo, "topicColor", "");
            this.notReadNum = JsonUtils.getInt(jo, "notReadNum", 0);

            this.userId = JsonUtils.getInt(jo, "userId", 0);
            this.nickname = JsonUtils.getString(jo, "nickname", "");
            this.avatar = JsonUtils.getString(jo, "avatar", "");
            this.commentNum = JsonUtils.getInt(jo, "commentNum", 0);
            this.winkNum = JsonUtils.getInt(jo, "winkNum", 0);
            this.winkFlag = JsonUtils.getInt(jo, "winkFlag", 0);
            this.momentsId = JsonUtils.getString(jo, "momentsId", "");
            this.myself = JsonUtils.getInt(jo, "myself", 0);
            this.momentsTime = JsonUtils.getString(jo, "momentsTime", "");
            this.momentsType = JsonUtils.getString(jo, "momentsType", "");
            try {
                // Wrapped in its own try so that a bad shareTo does not stop the fields after it
                // from being parsed.
                this.shareTo = JsonUtils.getInt(jo, "shareTo", 0);
            } catch (Exception e) {
                Log.e("", "");
            }
            this.secret = JsonUtils.getInt(jo, "secret", 0);
            this.momentsText = JsonUtils.getString(jo, "momentsText", "");
            this.thumbnailUrl = JsonUtils.getString(jo, "thumbnailUrl", "");
            this.imageUrl = JsonUtils.getString(jo, "imageUrl", "");
            this.tag = JsonUtils.getString(jo, "tag", "");

            this.songId = JsonUtils.getLong(jo, "songId", 0);
            this.songName = JsonUtils.getString(jo, "songName", "");
            this.artistName = JsonUtils.getString(jo, "artistName", "");
            this.albumName = JsonUtils.getString(jo, "albumName", "");
            this.albumLogo100 = JsonUtils.getString(jo, "albumLogo100", "");
            this.albumLogo444 = JsonUtils.getString(jo, "albumLogo444", "");
            this.songLocation = JsonUtils.getString(jo, "songLocation", "");
            this.toURL = JsonUtils.getString(jo, "toURL", "");

            this.distance = JsonUtils.getString(jo, "distance", "");

            this.commentNumThisPage = JsonUtils.getInt(jo, "commentNumThisPage", 0);
            // CommentListBean reads its data from the same top-level object, not from a nested
            // one.
            this.commentListBean = new CommentListBean();
            this.commentListBean.fromJson(jo);

            this.hideFlag = JsonUtils.getInt(jo, "hideFlag", 0);
            this.hideNum = JsonUtils.getInt(jo, "hideNum", 0);
            this.hideType = JsonUtils.getInt(jo, "hideType", 1);

            this.themeTagName = JsonUtils.getString(jo, "themeTagName", "");
            this.videoUrl = JsonUtils.getString(jo, "videoUrl", "");
            this.playTime = JsonUtils.getInt(jo, "playTime", 0);
            this.mediaSize = JsonUtils.getLong(jo, "mediaSize", 0);
            this.pixelWidth = JsonUtils.getInt(jo, "pixelWidth", 0);
            this.pixelHeight = JsonUtils.getInt(jo, "pixelHeight", 0);

            this.momentsNum = JsonUtils.getInt(jo, "momentsNum", 0);
            this.joinCount = JsonUtils.getInt(jo, "joinCount", 0);

            // From here on, getJSONArray and getJSONObject throw when a key is missing. A missing
            // winkUserList therefore skips atUserList, commentList and parentMoment as well.
            JSONArray winkComentsJsonArr = jo
                    .getJSONArray("winkUserList");
            int winkComentsJsonArrSize = winkComentsJsonArr.length();
            for (int i = 0; i < winkComentsJsonArrSize; i++) {
                JSONObject jWinkComment = winkComentsJsonArr.getJSONObject(i);
                WinkCommentBean winkComment = new WinkCommentBean();
                winkComment.fromJson(jWinkComment);
                winkComments.add(winkComment);
            }

            JSONArray atUserListJsonArr = jo
                    .getJSONArray("atUserList");
            int atUserListJsonArrSize = atUserListJsonArr.length();
            for (int i = 0; i < atUserListJsonArrSize; i++) {
                JSONObject jAtUser = atUserListJsonArr
                        .getJSONObject(i);
                MentionedUserBean mentionedUser = new MentionedUserBean();
                mentionedUser.fromJson(jAtUser);
                atUserList.add(mentionedUser);
            }

            // Kept as text so the bean can store them in the database; they are parsed again on
            // request.
            commentList = jo.getJSONArray("commentList").toString();
            parentMoment = jo.getJSONObject("parentMoment").toString();
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(MomentsBean.class.getName(), e.getMessage());
        }
    }

    /**
     * Parses commentList again on each call. On a JSONException, including the one thrown for an
     * empty string, it returns whatever was added before the error, which may be an empty list.
     */
    public ArrayList<CommentBean> getLatestComments() {
        ArrayList<CommentBean> beanList = new ArrayList<CommentBean>();
        try {
            JSONArray jsonArray = new JSONArray(commentList);
            for (int i = 0; i < jsonArray.length(); i++) {
                CommentBean bean = new CommentBean();
                bean.fromJson(jsonArray.getJSONObject(i));
                beanList.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beanList;
    }

    public ParentMomentBean getParentMoment() {
        // Always returns a bean, which stays unfilled when parentMoment is not valid JSON.
        ParentMomentBean bean = new ParentMomentBean();
        try {
            JSONObject jsonObject = new JSONObject(parentMoment);
            bean.fromJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 自动播放视频时判断：该条日志的列表视图当前有百分之多少可见
     */
    public int getVisibilityPercents(View view) {
        Rect rect = new Rect();
        // Returns 0 when the view is null, when its height is 0 (this also prevents dividing by
        // zero below), or when getLocalVisibleRect reports that no part of it is visible.
        if (view == null || view.getHeight() == 0 || !view.getLocalVisibleRect(rect)) {
            return 0;
        }
        // Integer division truncates. For a view 400 px tall with a visible rect 150 px tall, the
        // result is 150*100/400 = 37.
        return rect.height() * 100 / view.getHeight();
    }
}
