/*
 * Parses recent and hot topics. For a result code other than "0", the full top-level JSON object,
 * not its "data" child, goes to the bean's fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.RecentAndHotTopicsBean;

import org.json.JSONObject;

public class RecentAndHotTopicsParser extends BaseParser {

	@Override
	public BaseDataBean parse(String json) throws Exception {
		RecentAndHotTopicsBean result = new RecentAndHotTopicsBean();
		super.parse(json, result);
		if (!result.result.equals("0")) {
			JSONObject jsonObj = new JSONObject(json);
			result.fromJson(jsonObj);
		}
		return result;
	}
}
