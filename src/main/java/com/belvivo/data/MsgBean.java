/*
 * A chat message that moves between local database rows and JSON. fromCursor and getContentValues
 * map the same fields to the same column names in opposite directions, including toUserNickname as
 * "toNickname" and isSystem as "msgReservedOne"; the isSendingTable flag adds the sendTimes column
 * on both sides. Fields marked serialize = false, deserialize = false hold local state that
 * fastjson skips. packetId travels under the JSON key "id" through its annotated accessors.
 * buildReceipt instead writes a four-key JSON string with org.json.
 */
package com.belvivo.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgBean extends BaseDataBean implements Serializable {
    //自定义消息类型
    public static final String MSG_TYPE_SYSTEM = "system";
    public static final String MSG_TYPE_REQUEST = "request";
    public static final String MSG_TYPE_CHECK = "check";
    public static final String MSG_TYPE_WINK = "wink";
    public static final String MSG_TYPE_FOLLOW = "follow"; // 系统消息内容：关注你的记录
    public static final String MSG_TYPE_UNFOLLOW = "unfollow"; // 系统消息内容：你取消关注的人
    public static final String MSG_TYPE_REPLY = "reply"; // 动态评论
    public static final String MSG_TYPE_MENTION = "mention"; // 艾特
    public static final String MSG_TYPE_ADD_TO_BLACK_LIST = "blackadd";
    public static final String MSG_TYPE_REMOVE_FROM_BLACK_LIST = "blackremove";
    public static final String MSG_TYPE_LIKE = "Like";
    public static final String MSG_TYPE_HIDDEN_LOVE = "HiddenLove"; // 匿名喜欢
    public static final String MSG_TYPE_MATCH = "Match";
    public static final String MSG_TYPE_SECRET_KEY = "secretKey";
    public static final String SHOW_CIRCLE_REQUEST_CHAT = "show";
    // 消息类型头部
    public static final String TYPE_MSG = "msg";
    public static final String TYPE_RECEIVED = "received";
    // 消息状态
    public static final String MSG_STATUS_FAILED = "0";
    public static final String MSG_STATUS_SUCCEEDED = "1";
    public static final String MSG_STATUS_SENDING = "2";
    public static final String MSG_STATUS_RECEIVED = "3";
    // 消息方向
    public static final String MSG_DIRECTION_TYPE_OUTGOING = "0";
    public static final String MSG_DIRECTION_TYPE_INCOME = "1";
    // 是否已读
    public static final int HAD_NOT_READ = 0;
    public static final int HAD_READ = 1;
    public static final int HAD_READ_AND_SENT_RECEIPT = 2;
    /**
     * Values for isSystem, which is persisted in the "msgReservedOne" column.
     */
    public static final int IS_SYSTEM = 1;
    public static final int IS_NOT_SYSTEM = 0;
    // 消息类型
    public static final String MSG_TYPE_TEXT = "text";
    public static final String MSG_TYPE_VOICE = "newVoice";
    public static final String MSG_TYPE_IMAGE = "image";
    public static final String MSG_TYPE_STICKER = "Sticker";
    public static final String MSG_TYPE_EMOJI = "Emoji";
    public static final String MSG_TYPE_MAP = "map";
    public static final String MSG_TYPE_MOMENTS_COMMENT = "moments_comment";

    /**
     * Local row id, read from cursor column 0 and never written by getContentValues. Excluding it
     * from JSON also keeps it from clashing with packetId, which is mapped to the same key "id".
     */
    @JSONField(serialize = false, deserialize = false)
    public int id; // 唯一标识
    @JSONField(serialize = false, deserialize = false)
    public String date = "";
    public String packetId; // 唯一标识
    public String msgDirection;
    @JSONField(serialize = false, deserialize = false)
    public String msgStatus;
    public String msgType;
    /**
     * Boxed Long, so it may be null, and MsgWithUnreadBean.compareTo unboxes it, which throws
     * NullPointerException on null.
     */
    public Long msgTime;
    public String msgText;
    public String msgImage;
    public String msgMapUrl;
    /**
     * Location and size fields start as "", but fromCursor replaces them with whatever the row
     * holds, including null.
     */
    public String msgLng = "";
    public String msgLat = "";
    public String msgHeight = "";
    public String msgWidth = "";
    public String voiceTime = "";
    public String userId;
    public String userName;
    public String avatar;
    @JSONField(serialize = false, deserialize = false)
    public String receivedId;
    @JSONField(serialize = false, deserialize = false)
    public String filePath;
    public String fromUserId = "";
    public String fromAvatar = "";
    public String fromNickname = "";
    public String fromMessageUser = "";
    public String toUserId = "";
    public String toAvatar = "";
    public String toUserNickname = "";
    public String toMessageUser = "";
    public String type;
    @JSONField(serialize = false, deserialize = false)
    public int hadRead;
    @JSONField(serialize = false, deserialize = false)
    public int hadPlayed;
    @JSONField(serialize = false, deserialize = false)
    public int isSystem = IS_NOT_SYSTEM;
    @JSONField(serialize = false, deserialize = false)
    public int isPlaying;//如果正在播放=1，制停止播放=0
    /**
     * Set at construction to the device's default time zone ID, e.g. "UTC". getContentValues does
     * not store it.
     */
    public String timezone = Calendar.getInstance().getTimeZone().getID();
    public String messageTo;
    public String advertTitle;
    public String advertUrl;

    @JSONField(serialize = false, deserialize = false)
    public int sendTimes = 0;

    /**
     * Named "id" for fastjson, so the JSON key "id" maps to packetId rather than to the local row
     * id.
     */
    @JSONField(name = "id")
    public String getPacketId() {
        return packetId;
    }

    @JSONField(name = "id")
    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    /**
     * Builds the receipt JSON from id, fromUserId, toUserId and type. org.json drops a key whose
     * value is null, so an unset packetId or type yields no key for it. On a JSONException the
     * stack trace is printed and whatever was built so far is returned.
     */
    public String buildReceipt() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", packetId);
            json.put("fromUserId", fromUserId);
            json.put("toUserId", toUserId);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Column 0 must be the row id. Every other column is looked up by name, so the query must
     * select each column named here, since getColumnIndex returns -1 for an absent one.
     */
    public void fromCursor(Cursor cursor, boolean isSendingTable) {

        id = cursor.getInt(0);
        packetId = cursor.getString(cursor.getColumnIndex("packetId"));
        msgDirection = cursor.getString(cursor.getColumnIndex("msgDirection"));
        msgStatus = cursor.getString(cursor.getColumnIndex("msgStatus"));
        msgType = cursor.getString(cursor.getColumnIndex("msgType"));
        msgTime = cursor.getLong(cursor.getColumnIndex("msgTime"));
        msgText = cursor.getString(cursor.getColumnIndex("msgText"));
        avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        userId = cursor.getString(cursor.getColumnIndex("userId"));
        userName = cursor.getString(cursor.getColumnIndex("userName"));

        receivedId = cursor.getString(cursor.getColumnIndex("receivedId"));
        voiceTime = cursor.getString(cursor.getColumnIndex("voiceTime"));
        filePath = cursor.getString(cursor.getColumnIndex("filePath"));
        msgImage = cursor.getString(cursor.getColumnIndex("msgImage"));
        msgHeight = cursor.getString(cursor.getColumnIndex("msgHeight"));
        msgWidth = cursor.getString(cursor.getColumnIndex("msgWidth"));
        msgLng = cursor.getString(cursor.getColumnIndex("msgLng"));
        msgLat = cursor.getString(cursor.getColumnIndex("msgLat"));
        msgMapUrl = cursor.getString(cursor.getColumnIndex("msgMapUrl"));

        fromUserId = cursor.getString(cursor.getColumnIndex("fromUserId"));
        fromAvatar = cursor.getString(cursor.getColumnIndex("fromAvatar"));
        fromNickname = cursor.getString(cursor.getColumnIndex("fromNickname"));
        fromMessageUser = cursor.getString(cursor.getColumnIndex("fromMessageUser"));
        toUserId = cursor.getString(cursor.getColumnIndex("toUserId"));
        toAvatar = cursor.getString(cursor.getColumnIndex("toAvatar"));
        // The column name differs from the field: toUserNickname is stored in "toNickname".
        toUserNickname = cursor.getString(cursor.getColumnIndex("toNickname"));
        toMessageUser = cursor.getString(cursor.getColumnIndex("toMessageUser"));

        // The read flags use the lowercase column names "hadread" and "hadplayed".
        hadRead = cursor.getInt(cursor.getColumnIndex("hadread"));
        hadPlayed = cursor.getInt(cursor.getColumnIndex("hadplayed"));
        isSystem = cursor.getInt(cursor.getColumnIndex("msgReservedOne"));
        if (isSendingTable) {
            sendTimes = cursor.getInt(cursor.getColumnIndex("sendTimes"));
        }

    }

    /**
     * Inverse of fromCursor, using the same column names. id, date, type, timezone, isPlaying,
     * messageTo and the advert fields are not written, so a round trip through the database loses
     * them.
     */
    public ContentValues getContentValues(boolean isSendingTable) {
        ContentValues values = new ContentValues();
        values.put("packetId", packetId);
        values.put("msgDirection", msgDirection);
        values.put("msgStatus", msgStatus);
        values.put("msgType", msgType);
        values.put("msgTime", msgTime);
        values.put("msgText", msgText);
        values.put("avatar", avatar);
        values.put("userId", userId);
        values.put("userName", userName);
        values.put("receivedId", receivedId);
        values.put("voiceTime", voiceTime);
        values.put("filePath", filePath);
        values.put("msgImage", msgImage);
        values.put("msgHeight", msgHeight);
        values.put("msgWidth", msgWidth);
        values.put("msgLng", msgLng);
        values.put("msgLat", msgLat);
        values.put("msgMapUrl", msgMapUrl);
        values.put("fromUserId", fromUserId);
        values.put("fromAvatar", fromAvatar);
        values.put("fromNickname", fromNickname);
        values.put("fromMessageUser", fromMessageUser);
        values.put("toUserId", toUserId);
        values.put("toAvatar", toAvatar);
        values.put("toNickname", toUserNickname);
        values.put("toMessageUser", toMessageUser);
        values.put("hadread", hadRead);
        values.put("hadplayed", hadPlayed);
        values.put("msgReservedOne", isSystem);
        if (isSendingTable) {
            values.put("sendTimes",sendTimes);
        }
        return values;
    }
}
