package com.belvivo.parser;

import com.belvivo.data.AdBean;
import com.belvivo.data.AdListBean;
import com.belvivo.data.BaseDataBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读取全部广告(不按 advertLocation 过滤，由使用方自己筛选)
 */
public class AdParser extends BaseParser {

	@Override
	public BaseDataBean parse(String dataStr) throws Exception {
		AdListBean adListBean = new AdListBean();
		super.parse(dataStr, adListBean);
		if (!adListBean.result.equals("0")) {
			JSONObject jsonObject = new JSONObject(dataStr);
			JSONObject subObj = JsonUtils.getJSONObject(jsonObject, "data");
			JSONArray jsonArray = JsonUtils.getJSONArray(subObj, "map_list");
			int l = jsonArray.length();
			for (int i = 0; i < l; i++) {
				AdBean adBean = new AdBean();
				adBean.fromJson(jsonArray.getJSONObject(i));
				adListBean.adlist.add(adBean);
			}
		}
		return adListBean;
	}
}
