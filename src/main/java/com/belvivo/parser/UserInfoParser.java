/*
 * Turns a user profile response into a UserInfoBean. BaseParser fills the shared fields first.
 * When result is not "0", the "data" object is walked by hand: an optional partner object, the
 * bffs and badges arrays, a long run of scalar profile fields, and the picList array. Then token
 * and error fields are read from that same "data" object. String fields mostly default to "" and
 * numeric ones to 0. One derived rule runs: a successful love match forces isHiddenLove to "3".
 */
package com.belvivo.parser;

import com.belvivo.data.BadgeBean;
import com.belvivo.data.BaseDataBean;
import com.belvivo.data.MyCircleFriendBean;
import com.belvivo.data.MyCirclePartnerBean;
import com.belvivo.data.UserInfoBean;
import com.belvivo.data.UserInfoPicBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoParser extends BaseParser {

	@Override
	public BaseDataBean parse(String dataStr) throws Exception {
		UserInfoBean userInfoBean = new UserInfoBean();
		super.parse(dataStr, userInfoBean);

		if (!userInfoBean.result.equals("0")) {
			JSONObject jsonObject = new JSONObject(dataStr);
			// From here jsonObject is the "data" child, and every later lookup, including token
			// and error fields, is made against it.
			jsonObject = JsonUtils.getJSONObject(jsonObject, "data");

			// The key is spelled "paternerd" in the response and must stay that way to match it.
			JSONObject partnerObj = JsonUtils.getJSONObject(jsonObject, "paternerd");
			// When no partner object comes back, partner is left as the bean's default and is not
			// replaced with an empty bean.
			if (partnerObj != null) {
				MyCirclePartnerBean partner = new MyCirclePartnerBean();
				partner.fromJson(partnerObj);
				userInfoBean.partner = partner;
			}

			JSONArray bffsArray = JsonUtils.getJSONArray(jsonObject, "bffs");
			// Each element is turned into its own MyCircleFriendBean and appended in array order;
			// the bean's list is only added to, never cleared.
			for (int i = 0; i < bffsArray.length(); i++) {
				MyCircleFriendBean friend = new MyCircleFriendBean();
				friend.fromJson(bffsArray.getJSONObject(i));
				userInfoBean.bffs.add(friend);
			}

			JSONArray badgesArray = JsonUtils.getJSONArray(jsonObject, "badges");
			// Badges follow the same pattern as bffs: one BadgeBean per element, appended in
			// order.
			for (int i = 0; i < badgesArray.length(); i++) {
				BadgeBean badge = new BadgeBean();
				badge.fromJson(badgesArray.getJSONObject(i));
				userInfoBean.badges.add(badge);
			}

			userInfoBean.birthday = JsonUtils.getString(jsonObject, "birthday", "");
			userInfoBean.userName = JsonUtils.getString(jsonObject, "userName", "");
			userInfoBean.wantRole = JsonUtils.getString(jsonObject, "wantRole", "");
			userInfoBean.professionalTypes = JsonUtils.getString(jsonObject, "professionalTypes", "");
			userInfoBean.outLevel = JsonUtils.getString(jsonObject, "outLevel", "");
			userInfoBean.isPrivateKey = JsonUtils.getString(jsonObject, "isPrivateKey", "");
			userInfoBean.isFollow = JsonUtils.getString(jsonObject, "isFollow", "");
			// followStatus, online, followerNum, verifyType and level are read as ints with
			// default 0; the other scalar fields here are strings.
			userInfoBean.followStatus = JsonUtils.getInt(jsonObject, "followStatus", 0);
			userInfoBean.loginTime2 = JsonUtils.getString(jsonObject, "loginTime2", "");
			userInfoBean.unit = JsonUtils.getString(jsonObject, "unit", "");
			userInfoBean.sinaUid = JsonUtils.getString(jsonObject, "sinaUid", "");
			userInfoBean.cell = JsonUtils.getString(jsonObject, "cell", "");
			userInfoBean.wx = JsonUtils.getString(jsonObject, "wx", "");
			userInfoBean.fb = JsonUtils.getString(jsonObject, "fb", "");
			userInfoBean.sex = JsonUtils.getString(jsonObject, "sex", "");
			userInfoBean.weight = JsonUtils.getString(jsonObject, "weight", "");
			userInfoBean.interests = JsonUtils.getString(jsonObject, "interests", "");
			userInfoBean.location = JsonUtils.getString(jsonObject, "location", "");
			userInfoBean.isWink = JsonUtils.getString(jsonObject, "isWink", "");
			userInfoBean.isBlack = JsonUtils.getString(jsonObject, "isBlack", "");
			userInfoBean.online = JsonUtils.getInt(jsonObject, "online", 0);
			userInfoBean.distance = JsonUtils.getString(jsonObject, "distance", "");
			userInfoBean.height = JsonUtils.getString(jsonObject, "height", "");
			userInfoBean.winkNum = JsonUtils.getString(jsonObject, "winkNum", "");
			userInfoBean.livecity = JsonUtils.getString(jsonObject, "livecity", "");
			userInfoBean.age = JsonUtils.getString(jsonObject, "age", "");
			userInfoBean.horoscope = JsonUtils.getString(jsonObject, "horoscope", "");
			userInfoBean.affection = JsonUtils.getString(jsonObject, "affection", "");
			// The JSON key is "nickName" while the field is nickname, so a rename on either side
			// must keep this mapping.
			userInfoBean.nickname = JsonUtils.getString(jsonObject, "nickName", "");
			userInfoBean.followerNum = JsonUtils.getInt(jsonObject, "followerNum", 0);
			userInfoBean.avatar = JsonUtils.getString(jsonObject, "avatar", "");
			userInfoBean.travelcity = JsonUtils.getString(jsonObject, "travelcity", "");
			userInfoBean.isHiddenLove = JsonUtils.getString(jsonObject, "isHiddenLove", "");
			// loveSuccess defaults to "0", so a response without it never triggers the override
			// below.
			String loveSuccess = JsonUtils.getString(jsonObject, "loveSuccess", "0");

			//loveSuccess ：0、未配对 1:配对成功
			//当isHiddenLove = 3：配对成功
			if (loveSuccess.equals("1")) {
				// This must run after isHiddenLove is read above, or that read would overwrite it.
				// Example: isHiddenLove "1" with loveSuccess "1" ends as "3"; with loveSuccess "0"
				// it stays "1".
				userInfoBean.isHiddenLove = "3";
			}

			userInfoBean.intro = JsonUtils.getString(jsonObject, "intro", "");
			userInfoBean.sinaToken = JsonUtils.getString(jsonObject, "sinaToken", "");
			userInfoBean.isWinked = JsonUtils.getString(jsonObject, "isWinked", "");
			userInfoBean.sinaTokenSecret = JsonUtils.getString(jsonObject, "sinaTokenSecret", "");
			userInfoBean.locked = JsonUtils.getString(jsonObject, "locked", "");
			userInfoBean.ethnicity = JsonUtils.getString(jsonObject, "ethnicity", "");
			userInfoBean.discriptions = JsonUtils.getString(jsonObject, "discriptions", "");
			userInfoBean.roleName = JsonUtils.getString(jsonObject, "roleName", "");
			userInfoBean.purpose = JsonUtils.getString(jsonObject, "purpose", "");
			userInfoBean.music = JsonUtils.getString(jsonObject, "music", "");
			userInfoBean.books = JsonUtils.getString(jsonObject, "books", "");
			userInfoBean.occupation = JsonUtils.getString(jsonObject, "occupation", "");
			userInfoBean.others = JsonUtils.getString(jsonObject, "others", "");
			userInfoBean.movie = JsonUtils.getString(jsonObject, "movie", "");
			userInfoBean.food = JsonUtils.getString(jsonObject, "food", "");
			userInfoBean.messageUser = JsonUtils.getString(jsonObject, "messageUser", "");
			userInfoBean.isReport = JsonUtils.getString(jsonObject, "isReport", "");
			userInfoBean.voiceMessage = JsonUtils.getString(jsonObject, "voiceMessage", "");
			userInfoBean.recorderDate = JsonUtils.getString(jsonObject, "recorderDate", "");
			userInfoBean.recorderTimes = JsonUtils.getString(jsonObject, "recorderTimes", "");
			userInfoBean.bgImage = JsonUtils.getString(jsonObject, "bgImage", "");
			userInfoBean.verifyType = JsonUtils.getInt(jsonObject, "verifyType", 0);
			userInfoBean.verifyIntro = JsonUtils.getString(jsonObject, "verifyIntro", "");
			userInfoBean.level = JsonUtils.getInt(jsonObject, "level", 0);

			JSONArray array = JsonUtils.getJSONArray(jsonObject, "picList");
			int l = array.length();
			for (int i = 0; i < l; i++) {
				// Picture entries are read field by field here, not through a fromJson method, so
				// a new picture field needs a line in this loop.
				UserInfoPicBean userInfoPicBean = new UserInfoPicBean();
				JSONObject tempobj = array.getJSONObject(i);
				userInfoPicBean.picUrl = JsonUtils.getString(tempobj, "picUrl", "");
				userInfoPicBean.isPrivate = JsonUtils.getInt(tempobj, "isPrivate", 0);
				userInfoPicBean.longThumbnailUrl = JsonUtils.getString(tempobj, "longThumbnailUrl", "");
				userInfoPicBean.isBlack = JsonUtils.getInt(tempobj, "isBlack", 0);
				userInfoBean.picList.add(userInfoPicBean);
			}

			// These three default to a single space, not an empty string, so code that tests for
			// "" will not see a missing value as empty.
			userInfoBean.token = JsonUtils.getString(jsonObject, "token", " ");
			userInfoBean.errorCode = JsonUtils.getString(jsonObject, "errorCode", " ");
			userInfoBean.errorDesc = JsonUtils.getString(jsonObject, "errorDesc", " ");
		}

		return userInfoBean;
	}
}
