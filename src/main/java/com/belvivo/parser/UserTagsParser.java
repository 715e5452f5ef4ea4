/*
 * Builds a UserTagsBean: BaseParser fills the shared fields, then, when result is not "0", the
 * bean reads its tags from the root object.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.UserTagsBean;

import org.json.JSONObject;

public class UserTagsParser extends BaseParser {

	@Override
	public BaseDataBean parse(String dataStr) throws Exception {
		UserTagsBean userTagsBean = new UserTagsBean();
		super.parse(dataStr, userTagsBean);
		if (!userTagsBean.result.equals("0")) {
			JSONObject jsonObject = new JSONObject(dataStr);
			// The root object is passed whole, so UserTagsBean handles any nesting of the tag
			// list.
			userTagsBean.fromJson(jsonObject);
		}
		return userTagsBean;
	}
}
