/*
 * Turns a friend-list response into a MyCircleFriendListBean, and can also build the reverse: a
 * response-shaped JSON object that wraps a bean. parse hands the bean to the base parser first,
 * then fills it from the "data" object unless the bean's result code is "0".
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.MyCircleFriendListBean;

import org.json.JSONObject;

/**
 * @see(我的圈--获取我的好友列表
)
 */
public class MyCircleFriendListParser extends BaseParser{
	@Override
	public BaseDataBean parse(String json) throws Exception {
		MyCircleFriendListBean result = new MyCircleFriendListBean();
		super.parse(json, result);
		if(!result.result.equals("0")){
			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataObj = JsonUtils.getJSONObject(jsonObj, "data");
			result.fromJson(dataObj);
		}
		return result;
	}
	public JSONObject toJSON(MyCircleFriendListBean friendListBean){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("data", friendListBean.toJSON());
			// A fixed result of "1" with blank error fields, so the "data" written here is what
			// parse would read back, since parse skips only a "0" result.
			jsonObject.put("result", "1");
			jsonObject.put("errcode", "");
			jsonObject.put("errdesc", "");
			jsonObject.put("errdesc_en", "");
		} catch (Exception e) {
		
		}
		
		return jsonObject; 
	}
}
