/*
 * Turns a VIP list response into a VipListBean: the shared fields are parsed first, then, when
 * result is not "0", the "data" object is given to the bean.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.VipListBean;

import org.json.JSONObject;

public class VipListParser extends BaseParser {

	@Override
	public BaseDataBean parse(String dataStr) throws Exception {
		VipListBean vipListBean = new VipListBean();
		super.parse(dataStr, vipListBean);
		if (!vipListBean.result.equals("0")) {
			JSONObject jsonObject = new JSONObject(dataStr);
			JSONObject subObj = JsonUtils.getJSONObject(jsonObject, "data");
			// The list items and their defaults are handled inside VipListBean.fromJson.
			vipListBean.fromJson(subObj);
		}
		return vipListBean;
	}
}
