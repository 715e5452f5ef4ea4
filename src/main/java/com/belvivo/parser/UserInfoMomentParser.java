/*
 * Fills a UserInfoMomentBean: BaseParser sets the shared fields, and when result is not "0" the
 * bean parses the rest from the top-level object.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.UserInfoMomentBean;

import org.json.JSONObject;

public class UserInfoMomentParser extends BaseParser {

	@Override
	public BaseDataBean parse(String dataStr) throws Exception {
		UserInfoMomentBean userInfoMomentBean = new UserInfoMomentBean();
		super.parse(dataStr, userInfoMomentBean);
		if (!userInfoMomentBean.result.equals("0")) {
			JSONObject jsonObject = new JSONObject(dataStr);
			// No "data" unwrapping is done here; UserInfoMomentBean.fromJson gets the whole
			// response.
			userInfoMomentBean.fromJson(jsonObject);
		}
		return userInfoMomentBean;
	}
}
