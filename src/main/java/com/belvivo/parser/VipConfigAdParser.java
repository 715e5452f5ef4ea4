/*
 * Reads an ad list response and keeps only the ads whose advertLocation is "vip". Each entry of
 * "data.map_list" is parsed into an AdBean first, and entries for other locations are then
 * discarded.
 */
package com.belvivo.parser;

import com.belvivo.data.AdBean;
import com.belvivo.data.AdListBean;
import com.belvivo.data.BaseDataBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipConfigAdParser extends BaseParser {

	@Override
	public BaseDataBean parse(String dataStr) throws Exception {
		AdListBean adListBean = new AdListBean();
		super.parse(dataStr, adListBean);
		if (!adListBean.result.equals("0")) {
			JSONObject jsonObject = new JSONObject(dataStr);
			JSONObject subObj = JsonUtils.getJSONObject(jsonObject, "data");
			JSONArray jsonArray = JsonUtils.getJSONArray(subObj, "map_list");
			// The array size is taken once; the loop only reads the array and never changes it.
			int l = jsonArray.length();
			for (int i = 0; i < l; i++) {
				AdBean adBean = new AdBean();
				JSONObject tempobj = jsonArray.getJSONObject(i);
				adBean.fromJson(tempobj);
				// With the literal on the left, an ad whose location is null is skipped instead of
				// causing an exception.
				if ("vip".equals(adBean.advertLocation)) {
					adListBean.adlist.add(adBean);
				}
			}
		}
		return adListBean;
	}
}
