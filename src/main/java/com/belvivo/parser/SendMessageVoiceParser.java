/*
 * Reads the reply to sending a voice message. When the result code is not "0", packetId and
 * voiceMessageURL come from "data" with "" fallbacks, and other fields stay as the base step left
 * them.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.SendMessageVoiceBean;

import org.json.JSONObject;

/**
 * @see(资料 -- 开场白)
 * 
 */
public class SendMessageVoiceParser extends BaseParser {
	@Override
	public BaseDataBean parse(String json) throws Exception {
		SendMessageVoiceBean result = new SendMessageVoiceBean();
		super.parse(json, result);
		if (!result.result.equals("0")) {
			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataObj = JsonUtils.getJSONObject(jsonObj, "data");
			result.packetId = JsonUtils.getString(dataObj, "packetId", "");
			result.voiceMessageURL = JsonUtils.getString(dataObj, "voiceMessageURL", "");
		}
		return result;
	}
}
