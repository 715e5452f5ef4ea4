/*
 * Builds a SignInBean from a sign-in response: common fields come from BaseParser, and when result
 * is not "0" the bean reads its own fields from the "data" object.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.SignInBean;

import org.json.JSONObject;

public class SignInParser extends BaseParser {

	@Override
	public BaseDataBean parse(String dataStr) throws Exception {
		SignInBean signInBean = new SignInBean();
		super.parse(dataStr, signInBean);
		if (!signInBean.result.equals("0")) {
			JSONObject jsonObject = new JSONObject(dataStr);
			JSONObject subObj = JsonUtils.getJSONObject(jsonObject, "data");
			// Field names and defaults for the sign-in data are decided inside
			// SignInBean.fromJson, not here.
			signInBean.fromJson(subObj);
		}
		return signInBean;
	}
}
