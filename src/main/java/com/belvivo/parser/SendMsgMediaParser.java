/*
 * Fills a MsgBean from a send reply, reading only msgType, msgTime and msgText from "data" when
 * the result code is not "0".
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.MsgBean;

import org.json.JSONObject;

/**
 * @see(发送心动)
 */
public class SendMsgMediaParser extends BaseParser {
	@Override
	public BaseDataBean parse(String json) throws Exception {
		MsgBean result = new MsgBean();
		super.parse(json, result);
		if (!result.result.equals("0")) {
			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataObj = JsonUtils.getJSONObject(jsonObj, "data");
			result.msgType = JsonUtils.getString(dataObj, "msgType", "");
			// The time is a long with 0L as fallback; no other MsgBean field is set here.
			result.msgTime = JsonUtils.getLong(dataObj, "msgTime", 0L);
			result.msgText = JsonUtils.getString(dataObj, "msgText", "");
		}
		return result;
	}
}
