/*
 * Builds an UploadFileBean from an upload response: BaseParser fills the shared fields, then, when
 * result is not "0", the bean reads the root object.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.UploadFileBean;

import org.json.JSONObject;

public class UploadFileParser extends BaseParser {

	@Override
	public BaseDataBean parse(String dataStr) throws Exception {
		UploadFileBean uploadFileBean = new UploadFileBean();
		super.parse(dataStr, uploadFileBean);
		if (!uploadFileBean.result.equals("0")) {
			JSONObject jsonObject = new JSONObject(dataStr);
			// The full root object, not "data", is passed, so UploadFileBean decides where its
			// fields sit.
			uploadFileBean.fromJson(jsonObject);
		}
		return uploadFileBean;
	}
}
