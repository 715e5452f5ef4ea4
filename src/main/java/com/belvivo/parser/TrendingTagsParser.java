/*
 * Turns a trending tags response into a TrendingTagsBean: the shared fields are parsed first,
 * then, when result is not "0", the "data" object is handed to the bean.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.TrendingTagsBean;

import org.json.JSONObject;

public class TrendingTagsParser extends BaseParser {

	@Override
	public BaseDataBean parse(String dataStr) throws Exception {
		TrendingTagsBean trendingTagsBean = new TrendingTagsBean();
		super.parse(dataStr, trendingTagsBean);
		if (!trendingTagsBean.result.equals("0")) {
			JSONObject jsonObject = new JSONObject(dataStr);
			JSONObject subObj = JsonUtils.getJSONObject(jsonObject, "data");
			// Only the "data" child reaches fromJson, so the tag fields are expected one level
			// below the envelope.
			trendingTagsBean.fromJson(subObj);
		}
		return trendingTagsBean;
	}

}
