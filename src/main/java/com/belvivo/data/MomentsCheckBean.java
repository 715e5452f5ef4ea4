/*
 * Reads the server's unread-count reply into four int fields, each 0 when its key is missing. An
 * exception logs its message and leaves the remaining fields unread.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MomentsCheckBean extends BaseDataBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Values for haveNotReadMomentsFlag.
	 */
	public static final int HAVE_UNREAD_MOMENTS = 1;
	public static final int HAVE_NOT_UNREAD_MOMENTS = 0;

	public int notReadCommentNum;
	public int haveNotReadMomentsFlag;
	public int requestNotReadNum;
	public int notReadCheckRemind;
	
	public void fromJson(JSONObject jo){
		try{
			this.notReadCommentNum = JsonUtils.getInt(jo,"notReadCommentNum",0);
			this.haveNotReadMomentsFlag = JsonUtils.getInt(jo,"haveNotReadMomentsFlag",0);
			this.requestNotReadNum = JsonUtils.getInt(jo, "requestNotReadNum", 0);
			this.notReadCheckRemind = JsonUtils.getInt(jo, "notReadCheckRemind", 0);
		}catch(Exception e){
			if(e.getMessage() != null)
				Log.e(MomentsCheckBean.class.getName(), e.getMessage());
		}
	}

}
