/*
 * Builds a WhoSeenMeListBean from a viewer list response. After the shared fields, when result is
 * not "0", it reads the total and turns each "data.map_list" entry into a WhoSeenMeBean, kept in
 * array order.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.WhoSeenMeBean;
import com.belvivo.data.WhoSeenMeListBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class WhoSeenMeListParser extends BaseParser {

	@Override
	public BaseDataBean parse(String dataStr) throws Exception {
		WhoSeenMeListBean whoSeenMeListBean = new WhoSeenMeListBean();
		super.parse(dataStr, whoSeenMeListBean);
		if (!whoSeenMeListBean.result.equals("0")) {
			JSONObject jsonObject = new JSONObject(dataStr);
			JSONObject subObj = JsonUtils.getJSONObject(jsonObject, "data");
			// total comes from the server and is not the list length. For example, it can read 40
			// while map_list holds only 20 entries for one page.
			whoSeenMeListBean.total = JsonUtils.getInt(subObj, "total", 0);
			JSONArray jsonArray = JsonUtils.getJSONArray(subObj, "map_list");
			int l = jsonArray.length();
			for (int i = 0; i < l; i++) {
				WhoSeenMeBean whoSeenMeBean = new WhoSeenMeBean();
				JSONObject tempobj = jsonArray.getJSONObject(i);
				whoSeenMeBean.fromJson(tempobj);
				// Every entry is kept; unlike the ad parsers, nothing is filtered out.
				whoSeenMeListBean.map_list.add(whoSeenMeBean);
			}
		}
		return whoSeenMeListBean;
	}

}
