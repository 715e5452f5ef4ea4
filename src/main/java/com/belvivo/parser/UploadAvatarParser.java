/*
 * Reads an avatar upload response into an AvatarBean: after the shared fields, the only extra
 * value read is "data.avatar", and only when result is not "0".
 */
package com.belvivo.parser;

import com.belvivo.data.AvatarBean;
import com.belvivo.data.BaseDataBean;

import org.json.JSONObject;

public class UploadAvatarParser extends BaseParser {
	@Override
	public BaseDataBean parse(String dataStr) throws Exception {
		AvatarBean bean = new AvatarBean();
		super.parse(dataStr, bean);
		if (!bean.result.equals("0")) {
			JSONObject jsonObject = new JSONObject(dataStr);
			JSONObject subObj = JsonUtils.getJSONObject(jsonObject, "data");
			// The default is an empty string, so a response without an avatar leaves avatar as ""
			// rather than null.
			bean.avatar = JsonUtils.getString(subObj, "avatar", "");
		}
		return bean;
	}
}
