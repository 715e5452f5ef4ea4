/*
 * Parses the reply to posting a comment, giving the whole top-level object to
 * ReleasedCommentBean.fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.ReleasedCommentBean;

import org.json.JSONObject;

public class ReleaseCommentParser extends BaseParser{
	@Override
	public BaseDataBean parse(String json) throws Exception {
		ReleasedCommentBean result = new ReleasedCommentBean();
		super.parse(json, result);
		if (!result.result.equals("0")) {
			// A null or empty json skips the JSON parse, leaving the bean as the base step left
			// it.
			if(json!=null && json.length()>0){
				JSONObject jsonObj = new JSONObject(json);
				result.fromJson(jsonObj);
			}
		}
		return result;
	}
}
