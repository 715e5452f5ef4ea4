/*
 * Parses the pairing-request list response: the bean goes to the base parser first, and only when
 * its result code differs from "0" is the "data" object handed to the bean's own fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.MyCircleRequestListBean;

import org.json.JSONObject;

/**
 * @see(我的圈--获取联系人配对请求列表)
 */
public class MyCircleRequestListParser extends BaseParser {
	@Override
	public BaseDataBean parse(String json) throws Exception {
		MyCircleRequestListBean result = new MyCircleRequestListBean();
		super.parse(json, result);
		if (!result.result.equals("0")) {
			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataObj = JsonUtils.getJSONObject(jsonObj, "data");
			result.fromJson(dataObj);
		}
		return result;
	}
}
