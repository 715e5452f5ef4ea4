/*
 * Parses the "hotThemeList" array into HotThemeBean entries, each filled by its own fromJson and
 * appended in order. An exception stops the loop but keeps the entries already added, and the null
 * check keeps a null message away from Log.e.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTagsBean  extends BaseDataBean { 

	public List<HotThemeBean> hotThemeList = new ArrayList<HotThemeBean>();

 
	public void fromJson(JSONObject object) {
		try {
			JSONArray hotMomentsArr = JsonUtils.getJSONArray(object, "hotThemeList");
			for (int i = 0; i < hotMomentsArr.length(); i++) {
				HotThemeBean hotTheme = new HotThemeBean();
				JSONObject tempobj = hotMomentsArr.getJSONObject(i);
				hotTheme.fromJson(tempobj);
				hotThemeList.add(hotTheme);
			}
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e(MyTagsBean.class.getName(), e.getMessage());
		}
	}

}
