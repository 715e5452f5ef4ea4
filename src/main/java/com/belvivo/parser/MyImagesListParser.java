/*
 * Reads the user's image list. After the base parser sees the bean, a result code other than "0"
 * leads to reading "total" and then walking the "imagesList" array, building one MyImageBean per
 * element.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.MyImageBean;
import com.belvivo.data.MyImagesListBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyImagesListParser extends BaseParser {

	@Override
	public BaseDataBean parse(String json) throws Exception {
		MyImagesListBean result = new MyImagesListBean();
		super.parse(json, result);
		if (!result.result.equals("0")) {
			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataObj = JsonUtils.getJSONObject(jsonObj, "data");
			result.total = JsonUtils.getInt(dataObj,"total",0);
			JSONArray imagesListArr = JsonUtils.getJSONArray(dataObj, "imagesList");
			// Length is read once; each index from 0 to len-1 yields one bean, so a two-element
			// array adds exactly two entries.
			int len = imagesListArr.length();
			for (int i = 0; i < len; i++) {
				MyImageBean data = new MyImageBean();
				JSONObject obj = imagesListArr.getJSONObject(i);
				data.picId = JsonUtils.getInt(obj,"picId",0);
				data.isPrivate = JsonUtils.getInt(obj,"isPrivate",0);
				data.coverFlag = JsonUtils.getInt(obj,"coverFlag",0);
				data.picWidth = JsonUtils.getInt(obj,"picWidth",0);
				data.picHeight = JsonUtils.getInt(obj,"picHeight",0);
				data.longThumbnailUrl = JsonUtils.getString(obj,"longThumbnailUrl","");
				data.picUrl = JsonUtils.getString(obj,"picUrl","");
				// Entries are appended in array order to the list the bean already holds; nothing
				// here clears it first.
				result.imagesList.add(data);
			}

		}
		return result;
	}

}
