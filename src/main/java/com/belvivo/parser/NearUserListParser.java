/*
 * Parses the nearby-user list response, passing the "data" object to NearUserListBean.fromJson
 * only when the bean's result code is not "0" after the base parse.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.NearUserListBean;

import org.json.JSONObject;

public class NearUserListParser extends BaseParser{
	@Override
	public BaseDataBean parse(String json) throws Exception {
		NearUserListBean result = new NearUserListBean();
		super.parse(json, result);
		if(!result.result.equals("0")){
			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataObj = JsonUtils.getJSONObject(jsonObj, "data");
			result.fromJson(dataObj);
		}
		return result;
	}

}
