/*
 * Parses the received-wink list: the base parser sees the bean first, then for any result code
 * other than "0" the "data" object is given to the bean's fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.MyWinkListBean;

import org.json.JSONObject;

/**
 * @see(我收到的心动列表)
 */
public class MyWinkListParser extends BaseParser {
	@Override
	public BaseDataBean parse(String json) throws Exception {
		MyWinkListBean result = new MyWinkListBean();
		super.parse(json, result);
		if (!result.result.equals("0")) {
			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataObj = JsonUtils.getJSONObject(jsonObj, "data");
			result.fromJson(dataObj);
		}
		return result;
	}
}
