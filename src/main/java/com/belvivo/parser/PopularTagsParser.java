/*
 * Parses the popular-tags response by handing the "data" object to PopularTagsBean.fromJson; this
 * step is skipped when the bean's result code is "0" after the base parse.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.PopularTagsBean;

import org.json.JSONObject;

public class PopularTagsParser extends BaseParser{
	
	@Override
	public BaseDataBean parse(String json) throws Exception {
		PopularTagsBean result = new PopularTagsBean();
		super.parse(json, result);
		if(!result.result.equals("0")){
			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataObj = JsonUtils.getJSONObject(jsonObj, "data");
			result.fromJson(dataObj);
		}
		return result;
	}
}
