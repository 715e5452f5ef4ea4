/*
 * Parses the recommended-sticker list: the base parser gets the bean first, and a result code
 * other than "0" leads to the "data" object being read by the bean's fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.RecommendedStickerListBean;

import org.json.JSONObject;

public class RecommendedStickerListParser extends BaseParser{
	
	@Override
	public BaseDataBean parse(String json) throws Exception {
		RecommendedStickerListBean result = new RecommendedStickerListBean();
		super.parse(json, result);
		if (!result.result.equals("0")) {
			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataObj = JsonUtils.getJSONObject(jsonObj, "data");
			result.fromJson(dataObj);
		}
		return result;
	}
}
