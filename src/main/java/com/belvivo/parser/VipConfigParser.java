/*
 * Builds a VipConfigBean from a config response: after the shared fields, when result is not "0",
 * it unwraps two levels, "data" and then "vipSetting", and hands that object to the bean.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.VipConfigBean;

import org.json.JSONObject;

public class VipConfigParser extends BaseParser {

	@Override
	public BaseDataBean parse(String dataStr) throws Exception {
		VipConfigBean vipConfigBean = new VipConfigBean();
		super.parse(dataStr, vipConfigBean);
		if (!vipConfigBean.result.equals("0")) {
			JSONObject jsonObject = new JSONObject(dataStr);
			JSONObject subObj = JsonUtils.getJSONObject(jsonObject, "data");
			// The bean sees only "vipSetting", so fields placed directly under "data" are not
			// read.
			JSONObject subObj1 = JsonUtils.getJSONObject(subObj, "vipSetting");
			vipConfigBean.fromJson(subObj1);
		}
		return vipConfigBean;
	}
}
