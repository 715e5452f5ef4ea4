/*
 * Maps one incoming-message JSON object straight onto a MsgBean. Unlike the other parsers here, it
 * does not extend BaseParser and checks no result code: every field is read from the top-level
 * object.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.MsgBean;

import org.json.JSONObject;

public class NewMessageReceiveParser {
	
	public  BaseDataBean parse(String json) throws Exception{
		MsgBean result = new MsgBean();
		JSONObject jsonObj = new JSONObject(json);
		
		result.msgType = JsonUtils.getString(jsonObj, "msgType", "");
		// msgTime is the only non-string field, read as a long with 0L as fallback; every other
		// field falls back to an empty string.
		result.msgTime = JsonUtils.getLong(jsonObj, "msgTime", 0L);
		result.msgText = JsonUtils.getString(jsonObj, "msgText", "");
		result.fromUserId = JsonUtils.getString(jsonObj, "fromUserId", "");
		result.fromNickname = JsonUtils.getString(jsonObj, "fromNickname", "");
		result.fromAvatar = JsonUtils.getString(jsonObj, "fromAvatar", "");
		result.fromMessageUser = JsonUtils.getString(jsonObj, "fromMessageUser", "");
		result.toUserId = JsonUtils.getString(jsonObj, "toUserId", "");
		result.toUserNickname = JsonUtils.getString(jsonObj, "toUserNickname", "");
		result.toAvatar = JsonUtils.getString(jsonObj, "toAvatar", "");
		result.toMessageUser = JsonUtils.getString(jsonObj, "toMessageUser", "");
		result.msgLng = JsonUtils.getString(jsonObj, "msgLng", "");
		result.msgLat = JsonUtils.getString(jsonObj, "msgLat", "");
		result.voiceTime = JsonUtils.getString(jsonObj, "voiceTime", "");
		result.messageTo = JsonUtils.getString(jsonObj, "messageTo", "");
		
		// The advert title and URL are read from the same flat object as the message fields, not
		// from a nested one.
		result.advertTitle = JsonUtils.getString(jsonObj, "advertTitle", "");
		result.advertUrl = JsonUtils.getString(jsonObj, "advertUrl", "");
		
		return result;
	}

}
