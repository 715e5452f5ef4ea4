/*
 * Builds a TagCategoriesListBean from a response: BaseParser fills the shared fields, then, when
 * result is not "0", the bean parses the rest of the response.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.TagCategoriesListBean;

import org.json.JSONObject;

public class TagCategoriesListParser extends BaseParser {

	@Override
	public BaseDataBean parse(String dataStr) throws Exception {
		TagCategoriesListBean tagCategoriesListBean = new TagCategoriesListBean();
		super.parse(dataStr, tagCategoriesListBean);
		if (!tagCategoriesListBean.result.equals("0")) {
			JSONObject jsonObject = new JSONObject(dataStr);
			// The whole root object is passed, not its "data" child, so the bean must find its
			// fields starting from the top level.
			tagCategoriesListBean.fromJson(jsonObject);
		}
		return tagCategoriesListBean;
	}
}
