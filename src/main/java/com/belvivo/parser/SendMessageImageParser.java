/*
 * Reads the reply to sending an image message. When the result code is not "0", packetId and
 * messageImageURL come from "data", each with "" as fallback, and other bean fields are left
 * untouched.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.SendMessageImageBean;

import org.json.JSONObject;

/**
 * @see(发送会话消息之后 返回结果)
 */
public class SendMessageImageParser extends BaseParser {
	@Override
	public BaseDataBean parse(String json) throws Exception {
		SendMessageImageBean result = new SendMessageImageBean();
		super.parse(json, result);
		if (!result.result.equals("0")) {
			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataObj = JsonUtils.getJSONObject(jsonObj, "data");
			result.packetId = JsonUtils.getString(dataObj, "packetId", "");
			result.messageImageURL = JsonUtils.getString(dataObj, "messageImageURL", "");
		}
		return result;
	}
}
