/*
 * Builds an UploadTokenBean from a token response: the shared fields come first, then, when result
 * is not "0", the "data" object is passed to the bean.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.UploadTokenBean;

import org.json.JSONObject;

public class UploadTokenParser extends BaseParser {
	@Override
	public BaseDataBean parse(String dataStr) throws Exception {
		UploadTokenBean bean = new UploadTokenBean();
		super.parse(dataStr, bean);
		if (!bean.result.equals("0")) {
			JSONObject jsonObject = new JSONObject(dataStr);
			// The same variable is reused, so from here it holds "data" and no longer the root.
			jsonObject = JsonUtils.getJSONObject(jsonObject, "data");
			bean.fromJson(jsonObject);
		}
		return bean;
	}
}
