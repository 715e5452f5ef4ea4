/*
 * Parses the my-tags response. Unlike most parsers here, it passes the whole top-level object, not
 * "data", to the bean's fromJson when the result code is not "0".
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.MyTagsBean;

import org.json.JSONObject;

public class MyTagsParser extends BaseParser {
	
	@Override
	public BaseDataBean parse(String json) throws Exception {
		MyTagsBean result = new MyTagsBean();
		super.parse(json, result);
		if (!result.result.equals("0")) {
			JSONObject jsonObj = new JSONObject(json);
			result.fromJson(jsonObj);
		}
		return result;
	}

}
