/*
 * Reads an ad list response and keeps only the ads whose advertLocation is "weekly". Every entry
 * in "data.map_list" is parsed into an AdBean, then any entry for another location is dropped.
 */
package com.belvivo.parser;

import com.belvivo.data.AdBean;
import com.belvivo.data.AdListBean;
import com.belvivo.data.BaseDataBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeeklyAdParser extends BaseParser {

	@Override
	public BaseDataBean parse(String dataStr) throws Exception {
		AdListBean adListBean = new AdListBean();
		super.parse(dataStr, adListBean);
		if (!adListBean.result.equals("0")) {
			JSONObject jsonObject = new JSONObject(dataStr);
			JSONObject subObj = JsonUtils.getJSONObject(jsonObject, "data");
			JSONArray jsonArray = JsonUtils.getJSONArray(subObj, "map_list");
			// The length is captured once; the array is only read inside the loop.
			int l = jsonArray.length();
			for (int i = 0; i < l; i++) {
				AdBean adBean = new AdBean();
				JSONObject tempobj = jsonArray.getJSONObject(i);
				adBean.fromJson(tempobj);
				// Comparing from the literal means an ad with a null location is skipped rather
				// than throwing.
				if ("weekly".equals(adBean.advertLocation)) {
					adListBean.adlist.add(adBean);
				}
			}
		}
		return adListBean;
	}
}
