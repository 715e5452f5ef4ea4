/*
 * Fills a MsgBean from the reply to sending a location message. When the result code is not "0",
 * the type, time, text, coordinates and map URL are read from "data".
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.MsgBean;

import org.json.JSONObject;

public class SendMsgMapParser extends BaseParser {
	@Override
	public BaseDataBean parse(String json) throws Exception {
		MsgBean result = new MsgBean();
		super.parse(json, result);
		if (!result.result.equals("0")) {
			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataObj = JsonUtils.getJSONObject(jsonObj, "data");
			result.msgType = JsonUtils.getString(dataObj, "msgType", "");
			// msgTime is read as a long with 0L as fallback, while latitude and longitude below
			// stay strings.
			result.msgTime = JsonUtils.getLong(dataObj, "msgTime", 0L);
			result.msgText = JsonUtils.getString(dataObj, "msgText", "");
			result.msgLng = JsonUtils.getString(dataObj, "msgLng", "");
			result.msgLat = JsonUtils.getString(dataObj, "msgLat", "");
			result.msgMapUrl = JsonUtils.getString(dataObj, "msgMapUrl", "");
		}
		return result;
	}
}
