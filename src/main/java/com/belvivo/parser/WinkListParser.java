package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.WinkListBean;

import org.json.JSONObject;

/**
 * @see(用户收到的心动列表)
 */
public class WinkListParser extends BaseParser {

	@Override
	public BaseDataBean parse(String json) throws Exception {
		WinkListBean result = new WinkListBean();
		super.parse(json, result);
		if (!result.result.equals("0")) {
			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataObj = JsonUtils.getJSONObject(jsonObj, "data");
			result.fromJson(dataObj);
		}
		return result;
	}
}
