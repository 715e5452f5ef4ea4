/*
 * Fills a MsgBean from the reply to sending a picture. With a result code other than "0", the
 * type, time, text, image reference and size come from "data".
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.MsgBean;

import org.json.JSONObject;

/**
 * @see(发送图片信息)
 */
public class SendMsgPicParser extends BaseParser {
	@Override
	public BaseDataBean parse(String json) throws Exception {
		MsgBean result = new MsgBean();
		super.parse(json, result);
		if (!result.result.equals("0")) {
			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataObj = JsonUtils.getJSONObject(jsonObj, "data");
			result.msgType = JsonUtils.getString(dataObj, "msgType", "");
			result.msgTime = JsonUtils.getLong(dataObj, "msgTime", 0L);
			result.msgText = JsonUtils.getString(dataObj, "msgText", "");
			result.msgImage = JsonUtils.getString(dataObj, "msgImage", "");
			// Height and width are kept as strings with "" as fallback, so callers must convert
			// them before using them as numbers, and an empty value will not parse as an int.
			result.msgHeight = JsonUtils.getString(dataObj, "msgHeight", "");
			result.msgWidth = JsonUtils.getString(dataObj, "msgWidth", "");
		}
		return result;
	}
}
