/*
 * Parses a page of live rooms. Each entry of the "list" array becomes a LiveRoomBean appended to
 * liveRoomBeans, and the integer "cursor" is stored alongside them.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRoomsBean extends BaseDataBean {

	public ArrayList<LiveRoomBean> liveRoomBeans = new ArrayList<LiveRoomBean>();
	public int cursor;
	@Override
	public void fromJson(JSONObject obj) {
		try {
			JSONArray array = JsonUtils.getJSONArray(obj,"list");
			// Read after the array lookup but before the loop, so cursor is kept even if an
			// element later fails to parse.
			cursor = JsonUtils.getInt(obj,"cursor",0);
			int count = array.length();
			for (int i = 0; i < count; i++) {
				LiveRoomBean temp = new LiveRoomBean();
				JSONObject tempobj = array.getJSONObject(i);
				temp.fromJson(tempobj);
				liveRoomBeans.add(temp);
			}
			
		} catch (Exception e) {
			if(e.getMessage() != null){
				Log.e(LiveRoomsBean.class.getName(), e.getMessage());
			}
		}
	}

}
