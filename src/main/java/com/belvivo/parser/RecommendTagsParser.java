/*
 * Parses recommended tags into a TagsListBean, handing the "data" object to its fromJson unless
 * the bean's result code is "0" after the base parse.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.TagsListBean;

import org.json.JSONObject;

public class RecommendTagsParser extends BaseParser{
	@Override
	public  BaseDataBean parse(String json) throws Exception {
		TagsListBean result = new TagsListBean();
		super.parse(json, result);
		if(!result.result.equals("0")){
			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataObj = JsonUtils.getJSONObject(jsonObj, "data");
			result.fromJson(dataObj);
		}
		return result;
	}
}
