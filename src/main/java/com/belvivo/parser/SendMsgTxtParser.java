/*
 * Turns a send-message response string into a MsgBean: BaseParser fills the common fields first,
 * and when result is not "0" the message type, time and text are copied from the "data" object.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.MsgBean;

import org.json.JSONObject;

public class SendMsgTxtParser extends BaseParser {

	@Override
	public BaseDataBean parse(String dataStr) throws Exception {
		MsgBean txtBean = new MsgBean();
		super.parse(dataStr, txtBean);
		if (!txtBean.result.equals("0")) {
			JSONObject jsonObject = new JSONObject(dataStr);
			JSONObject subObj = JsonUtils.getJSONObject(jsonObject, "data");
			txtBean.msgType = JsonUtils.getString(subObj, "msgType", "");
			// The time is read as a long with 0L as the default, so a caller cannot tell a missing
			// time from a zero one.
			txtBean.msgTime = JsonUtils.getLong(subObj, "msgTime", 0L);
			txtBean.msgText = JsonUtils.getString(subObj, "msgText", "");
		}
		return txtBean;
	}
}
