/*
 * Generic parser for a ResultBean. After the base parse, a result code other than "0" lets the
 * bean fill itself from the "data" object.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.ResultBean;

import org.json.JSONObject;

public class ResultParser extends BaseParser{
	
	@Override
	public BaseDataBean parse(String json)  throws Exception{
		ResultBean result = new ResultBean();
		super.parse(json, result);
		if(!result.result.equals("0")){
			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataObj = JsonUtils.getJSONObject(jsonObj, "data");
			result.fromJson(dataObj);
		}
		return result;
	}

}
