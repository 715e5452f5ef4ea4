/*
 * Reads the new moment's id from the top-level "momentsId" field after a moment is posted, with ""
 * as the fallback.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.ReleaseMomentSucceedBean;

import org.json.JSONObject;

public class ReleaseMomentSucceedParser extends BaseParser{
	
	@Override
	public BaseDataBean parse(String json) throws Exception {
		ReleaseMomentSucceedBean result = new ReleaseMomentSucceedBean();
		super.parse(json, result);
		if (!result.result.equals("0")) {
			// Null or empty input skips parsing, so momentsId keeps whatever value the bean
			// already had.
			if(json!=null && json.length()>0){
				JSONObject jsonObj = new JSONObject(json);
				result.momentsId = JsonUtils.getString(jsonObj, "momentsId", "");
			}
		}
		return result;
	}
}
