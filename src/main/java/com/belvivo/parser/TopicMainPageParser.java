/*
 * Builds a TopicMainPageBean: BaseParser sets the shared fields, and when result is not "0" the
 * bean reads the rest of the page from the root object.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.TopicMainPageBean;

import org.json.JSONObject;

public class TopicMainPageParser extends BaseParser {

	@Override
	public BaseDataBean parse(String dataStr) throws Exception {
		TopicMainPageBean topicMainPageBean = new TopicMainPageBean();
		super.parse(dataStr, topicMainPageBean);
		if (!topicMainPageBean.result.equals("0")) {
			JSONObject jsonObject = new JSONObject(dataStr);
			// Every page-specific field is read inside the bean from the top-level object, not
			// from a "data" child.
			topicMainPageBean.fromJson(jsonObject);
		}
		return topicMainPageBean;
	}

}
