/*
 * Holds connection settings for a live chat channel (host, port, channel and token) read from a
 * JSON object. A null object leaves every field at its default.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class LiveChatBean extends BaseDataBean  implements Serializable{
	public String host;
	public int port;
	public String channel;
	public String token;
	
	@Override
	public void fromJson(JSONObject tempobj) {
		// The null check lets LiveRoomBean pass its "livechat" lookup result directly, without the
		// catch being reached when that object is null.
		if (tempobj != null) {
			try {
				host = JsonUtils.getString(tempobj, "host", "");
				port = JsonUtils.getInt(tempobj, "port", 0);
				channel = JsonUtils.getString(tempobj, "channel", "");
				token = JsonUtils.getString(tempobj,"token","");
				
			} catch (Exception e) {
				if (e.getMessage() != null) {
					Log.e(getClass().getName(), e.getMessage());
				}
			}
		}
	}
}
