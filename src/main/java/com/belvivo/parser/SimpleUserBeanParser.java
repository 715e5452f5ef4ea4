/*
 * Builds a SimpleUserBean from a response string: BaseParser fills the shared fields, then, when
 * result is not "0", the nested "data" object is handed to the bean.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.SimpleUserBean;

import org.json.JSONObject;

public class SimpleUserBeanParser extends BaseParser {

	@Override
	public BaseDataBean parse(String dataStr) throws Exception {
		SimpleUserBean simpleUserBean = new SimpleUserBean();
		super.parse(dataStr, simpleUserBean);
		if (!simpleUserBean.result.equals("0")) {
			JSONObject jsonObject = new JSONObject(dataStr);
			JSONObject subObj = JsonUtils.getJSONObject(jsonObject, "data");
			// Only the "data" sub-object is passed, so fromJson must expect user fields at that
			// level and not the top-level envelope.
			simpleUserBean.fromJson(subObj);
		}
		return simpleUserBean;
	}
}
