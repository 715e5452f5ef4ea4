/*
 * Holds the ids returned after a comment is posted, read directly with org.json.
 */
package com.belvivo.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleasedCommentBean extends BaseDataBean {
	public String momentsId;
	public String commentId;
	public String subMomentId;
	/**
	 * JSONObject.getString throws on a missing key, so a missing commentId leaves it and
	 * subMomentId null while momentsId stays set.
	 */
	public void fromJson(JSONObject obj){
		try {
			momentsId = obj.getString("momentsId");
			commentId = obj.getString("commentId");
			subMomentId = obj.getString("subMomentId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
