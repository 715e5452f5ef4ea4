/*
 * Fills a TopicFollowerListBean from a follower list response: the shared fields are parsed first,
 * and when result is not "0" the bean reads the rest itself.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.TopicFollowerListBean;

import org.json.JSONObject;

public class TopicFollowerListParser extends BaseParser {

	@Override
	public BaseDataBean parse(String dataStr) throws Exception {
		TopicFollowerListBean topicFollowers = new TopicFollowerListBean();
		super.parse(dataStr, topicFollowers);
		if (!topicFollowers.result.equals("0")) {
			JSONObject jsonObject = new JSONObject(dataStr);
			// The root object goes to fromJson unchanged, so the bean does its own unwrapping of
			// any nested list.
			topicFollowers.fromJson(jsonObject);
		}
		return topicFollowers;
	}

}
