/*
 * Static helpers for chat messages. One turns a message type into push preview text and sends it
 * through the client-side push request. Another saves a message to the current user's message
 * database, choosing a conversation table or the system table. The others turn a message into JSON
 * or read the image URL and pack id out of a sticker message's JSON, falling back to defaults when
 * parsing fails.
 */
package com.belvivo.message;

import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.belvivo.TheLApp;
import com.belvivo.data.MsgBean;
import com.belvivo.db.MessageDataBaseAdapter;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.net.UIDataListener;
import com.belvivo.util.ShareFileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtils {

	/**
	 * 通过客户端的方法直接发送一条推送消息
	 * @param msgBean
	 * @param handler
	 */
	public static void pushMessageByClient(MsgBean msgBean, Handler handler) {
		// Any message type not listed below keeps this empty string, so it sends no push.
		String pushContent = "";

		if (msgBean.msgType.equals("text")) {
			// Text messages push their own text, so an empty msgText also means no push is sent.
			pushContent = msgBean.msgText;
		} else if (msgBean.msgType.equals("map")) {
			pushContent = "[Map]";
		} else if (msgBean.msgType.equals("image")) {
			pushContent = "[Image]";
		} else if (msgBean.msgType.equals("wink")) {
			pushContent = "[Wink]";
		} else if (msgBean.msgType.equals("follow")) {
			pushContent = "[Follow]";
		} else if (msgBean.msgType.equals("newVoice")) {
			pushContent = "[Voice]";
		} else if (msgBean.msgType.equals("secretKey")) {
			pushContent = "[Secret]";
		} else if (msgBean.msgType.equals("HiddenLove")) {
			pushContent = "[Hidden Love]";
		} else if (msgBean.msgType.equals("Emoji")) {
			pushContent = "[Emoji]";
		} else if (msgBean.msgType.equals("mention")) {
			pushContent = "[AtUser]";
		} else if (msgBean.msgType.equals("reply")) {
			pushContent = "[Reply]";
		} else if (msgBean.msgType.equals("moments_comment")) {
			pushContent = "[Comment]";
		} else if (msgBean.msgType.equals("request")) {
			pushContent = "[Request]";
		}

		if (!TextUtils.isEmpty(pushContent)) {
			//客户端发送推送消息
			RequestBussiness bussiness = new RequestBussiness();
			// Both callbacks are empty, so the push is fire-and-forget: the caller never learns
			// whether it succeeded, and errors are dropped.
			DefaultNetworkHelper helper = new DefaultNetworkHelper(new UIDataListener() {
				@Override
				public void onDataChanged(RequestCoreBean rcb) {

				}

				@Override
				public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
				}
			});
			// The sender name comes from the "name" preference and falls back to "" when it is not
			// set.
			bussiness.messagePushByClient(helper, pushContent, ShareFileUtils.getString("name", ""), msgBean.toUserId, " ");
		}
	}

	/**
	 * 保存消息到数据库
	 */
	public static void saveMessageToDB(MsgBean msgBean, String userId) {
		// The adapter instance is chosen by the logged-in user's id from preferences.
		MessageDataBaseAdapter dbAdatper = MessageDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", ""));
		// Only isSystem 0 goes to the userId conversation table; any other value lands in the
		// shared system table.
		if (msgBean.isSystem == 0) {
			dbAdatper.saveMessage(msgBean, userId);
		} else {
			dbAdatper.saveMessage(msgBean, XMPPConstants.SYSTEM_TABLENAME);
		}
	}

	/**
	 * 将msgBean转换为Json
	 * @param msgBean
	 * @return
	 */
	public static String messageToJson(MsgBean msgBean) {
		JSONObject obj = new JSONObject();
		// If any put throws, the fields already put are kept, and the partly filled object is
		// still returned.
		try {
			obj.put("msgType", msgBean.msgType);					// 消息类型
			obj.put("msgText", msgBean.msgText);					// 消息内容
			obj.put("msgTime", msgBean.msgTime);					// 消息发送时间
			obj.put("fromUserId", msgBean.fromUserId);				// 发件人ID
			obj.put("fromAvatar", msgBean.fromAvatar);				// 发件人头像
			obj.put("fromMessageUser", msgBean.fromMessageUser);	// 发件人MessageUser
			obj.put("fromNickname", msgBean.fromNickname);			// 发件人名称
			obj.put("toUserId", msgBean.toUserId);					// 收件人ID
			obj.put("toAvatar", msgBean.toAvatar);					// 收件人头像
			obj.put("toMessageUser", msgBean.toMessageUser);		// 收件人MessageUser
			obj.put("toUserNickname", msgBean.toUserNickname);		// 收件人名称
			obj.put("msgLng", msgBean.msgLng);						// 经度
			obj.put("msgLat", msgBean.msgLat);						// 纬度
			obj.put("msgWidth", msgBean.msgWidth);
			obj.put("msgHeight", msgBean.msgHeight);
			obj.put("voiceTime", msgBean.voiceTime);				// 语音、视频时长
			obj.put("timezone", msgBean.timezone);					// 时区
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * 获取贴纸消息的图片URL
	 * @param stickerMsg
	 * @return
	 */
	public static String getStickerUrl(String stickerMsg) {
		// Returns "" when the input is not JSON, has no "img" key, or has an empty value. For
		// example, {"img":"a.png"} gives "a.png". Every exception is swallowed.
		String stickerUrl = "";
		try {
			JSONObject obj = new JSONObject(stickerMsg);
			String imageUrl = obj.getString("img");
			if (!TextUtils.isEmpty(imageUrl)) {
				stickerUrl = imageUrl;
			}
		} catch (Exception e) {

		}
		return stickerUrl;
	}

	/**
	 * 获取贴纸消息的packId
	 * @param stickerMsg
	 * @return
	 */
	public static long getStickerPackId(String stickerMsg) {
		// Returns 0 on any failure. For example, {"packId":"12"} gives 12, while {"packId":"x"}
		// throws NumberFormatException inside the try and gives 0.
		long StickerPackId = 0;
		try {
			JSONObject obj = new JSONObject(stickerMsg);
			String packId = obj.getString("packId");
			if (!TextUtils.isEmpty(packId)) {
				StickerPackId = Long.valueOf(packId);
			}
		} catch (Exception e) {

		}
		return StickerPackId;
	}

}
