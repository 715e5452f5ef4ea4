/*
 * Parses the payment-order creation response. Once the base parser has seen the bean and its
 * result code is not "0", the "data" object fills it through fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.PayOrderBean;

import org.json.JSONObject;

/*
 生成支付订单
 */
public class PayOrderParser extends BaseParser {
	@Override
	public BaseDataBean parse(String json) throws Exception {
		PayOrderBean result = new PayOrderBean();
		super.parse(json, result);
		if (!result.result.equals("0")) {
			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataObj = JsonUtils.getJSONObject(jsonObj, "data");
			result.fromJson(dataObj);
		}
		return result;
	}
}
