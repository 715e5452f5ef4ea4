/*
 * Builds a WinkCommentListBean: BaseParser fills the shared fields, then, when result is not "0",
 * the bean reads its comments from the root object.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.WinkCommentListBean;

import org.json.JSONObject;

public class WinkCommentListParser extends BaseParser {

	@Override
	public BaseDataBean parse(String dataStr) throws Exception {
		WinkCommentListBean winkCommentListBean = new WinkCommentListBean();
		super.parse(dataStr, winkCommentListBean);
		if (!winkCommentListBean.result.equals("0")) {
			JSONObject jsonObject = new JSONObject(dataStr);
			// The top-level object is passed whole, so the bean must unwrap any "data" level
			// itself.
			winkCommentListBean.fromJson(jsonObject);
		}
		return winkCommentListBean;
	}

}
