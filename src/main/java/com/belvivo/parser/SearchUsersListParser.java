/*
 * Parses user-search results. The "userList" array sits at the top level, not under "data", and is
 * handed as a JSONArray to the bean's fromJson when the result code is not "0".
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.SearchUsersListBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchUsersListParser extends BaseParser {
	
	@Override
	public BaseDataBean parse(String json) throws Exception {
		SearchUsersListBean result = new SearchUsersListBean();
		super.parse(json, result);
		if (!result.result.equals("0")) {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray userListArr = JsonUtils.getJSONArray(jsonObj, "userList");
			result.fromJson(userListArr);
		}
		return result;
	}
}
