/*
 * Parses the live hot-user list: with a result code other than "0", it reaches into "data" and
 * passes the array stored under key to the bean's fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.RealTimeHotUsersListBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealTimeHotUsersListParser extends BaseParser {

	/**
	 * The array key looked up inside "data"; being public and static, it can be read without an
	 * instance.
	 */
	public static final String key = "activitiUserList";
	@Override
	public BaseDataBean parse(String json) throws Exception {
		RealTimeHotUsersListBean result = new RealTimeHotUsersListBean();
		super.parse(json, result);
		if (!result.result.equals("0")) {
			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataObj= JsonUtils.getJSONObject(jsonObj, "data");
			JSONArray array = JsonUtils.getJSONArray(dataObj, key);
			result.fromJson(array);
		}
		return result;
	}

}
