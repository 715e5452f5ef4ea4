/*
 * Parses one live room. Scalar fields come from the top level, the two RTMP URLs from a nested
 * "stream" object, and the user, livechat and share objects are each handed to their own bean's
 * fromJson. All steps run in this order inside one try, so a failure stops the remaining steps and
 * leaves later fields unset.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class LiveRoomBean extends BaseDataBean implements Serializable {

	public long id;
	public String badge;
	public boolean active;
	public int liveUsersCount;
	public SimpleUserBean user;
	public String text;
	public String imageUrl;
	public String rtmpPublishUrl;
	public String rtmpLiveUrl;
	public LiveChatBean liveChatBean;

    public ShareBean shareBean;

	
	@Override
	public void fromJson(JSONObject tempobj) {
		try {
			id = JsonUtils.getLong(tempobj, "id", 0l);
			badge = JsonUtils.getString(tempobj, "badge", "");
			active = JsonUtils.getBoolean(tempobj, "active", false);
			liveUsersCount = JsonUtils.getInt(tempobj, "liveUsersCount", 0);
			text = JsonUtils.getString(tempobj, "text","");
			imageUrl = JsonUtils.getString(tempobj, "imageUrl","");
			JSONObject streamJsonObj = JsonUtils.getJSONObject(tempobj,"stream");
			// Without a "stream" object, both RTMP URLs stay null rather than becoming empty
			// strings.
			if(streamJsonObj!=null){
				rtmpPublishUrl = JsonUtils.getString(streamJsonObj, "rtmpPublishUrl", "");
				rtmpLiveUrl = JsonUtils.getString(streamJsonObj, "rtmpLiveUrl", "");
			}
			user = new SimpleUserBean();
			// JSONObject.getJSONObject throws JSONException when "user" is absent or is not an
			// object. In that case the catch leaves liveChatBean and shareBean null, while user is
			// an unfilled SimpleUserBean.
			user.fromJson(tempobj.getJSONObject("user"));

			liveChatBean = new LiveChatBean();
			liveChatBean.fromJson(JsonUtils.getJSONObject(tempobj, "livechat"));
			shareBean = new ShareBean();
			shareBean.fromJson(JsonUtils.getJSONObject(tempobj, "share"));
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.e(getClass().getName(), e.getMessage());
			}
		}
	}
}
