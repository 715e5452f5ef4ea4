/*
 * Builds a MyInfoBean from a profile response. The bean goes through the base parser first; when
 * its result code is not "0", the "data" object supplies a nested partner, counters and flags kept
 * as strings, many free-text profile strings, and a few integer verification and age-range fields.
 * Every field is read from the same dataObj, and the outer object is used only to reach it.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.MyCirclePartnerBean;
import com.belvivo.data.MyInfoBean;

import org.json.JSONObject;

public class MyInfoParser extends BaseParser{
	
	@Override
	public BaseDataBean parse(String json)  throws Exception{
		MyInfoBean result = new MyInfoBean();
		super.parse(json, result);
		if(!result.result.equals("0")){
			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataObj = JsonUtils.getJSONObject(jsonObj, "data");
			// The partner sits under the key "paternerd"; result.partner is assigned only when
			// that lookup returns non-null, so callers must allow partner to keep whatever value
			// the bean starts with.
			JSONObject partnerObj = JsonUtils.getJSONObject(dataObj, "paternerd");
			if(partnerObj != null){
				MyCirclePartnerBean partner = new MyCirclePartnerBean();
				partner.fromJson(partnerObj);
				result.partner = partner;
			}
			// Plain profile strings pass an empty string as the fallback argument.
			result.userName = JsonUtils.getString(dataObj, "userName", "");
			result.wantRole = JsonUtils.getString(dataObj, "wantRole", "");
			result.professionalTypes = JsonUtils.getString(dataObj, "professionalTypes", "");
			result.outLevel = JsonUtils.getString(dataObj, "outLevel", "");
			// Counters and flags stay strings but fall back to "0" rather than empty, so they
			// still parse as the number 0 when a caller converts them.
			result.winkNum = JsonUtils.getString(dataObj, "winkNum", "0");
			result.friendNum = JsonUtils.getString(dataObj, "friendNum", "0");
			result.bgImage = JsonUtils.getString(dataObj, "bgImage", "");
			result.newWink = JsonUtils.getString(dataObj, "newWink", "0");
			result.isWinked = JsonUtils.getString(dataObj, "isWinked", "0");
			// ------------------>扩展
			result.sex = JsonUtils.getString(dataObj,"sex","");
			// The social-account uid, token and token secret are copied as strings along with the
			// rest; nothing here checks or transforms them.
			result.sinaUid = JsonUtils.getString(dataObj, "sinaUid", "");
			result.sinaToken = JsonUtils.getString(dataObj, "sinaToken", "");
			result.sinaTokenSecret = JsonUtils.getString(dataObj, "sinaTokenSecret", "");
			// The JSON key is "nickName" with a capital N while the bean field is nickname, so
			// renaming either side means keeping the other in step.
			result.nickname = JsonUtils.getString(dataObj,"nickName","");
			result.avatar = JsonUtils.getString(dataObj,"avatar","");
			result.birthday = JsonUtils.getString(dataObj,"birthday","");
			result.height = JsonUtils.getString(dataObj,"height","");
			result.weight = JsonUtils.getString(dataObj,"weight","");
			result.interests = JsonUtils.getString(dataObj,"interests","");
			result.livecity= JsonUtils.getString(dataObj,"livecity","");
			result.travelcity = JsonUtils.getString(dataObj,"travelcity","");
			result.intro = JsonUtils.getString(dataObj,"intro","");
			result.locked = JsonUtils.getString(dataObj,"locked","");
			result.ethnicity = JsonUtils.getString(dataObj,"ethnicity","");
			result.location = JsonUtils.getString(dataObj,"location","");
			result.affection = JsonUtils.getString(dataObj,"affection","");
			result.lat = JsonUtils.getString(dataObj,"lat","");
			result.lng = JsonUtils.getString(dataObj,"lng","");
			result.roleName = JsonUtils.getString(dataObj,"roleName","");
			result.purpose = JsonUtils.getString(dataObj,"purpose","");
			result.music = JsonUtils.getString(dataObj,"music","");
			result.books = JsonUtils.getString(dataObj,"books","");
			result.movie = JsonUtils.getString(dataObj,"movie","");
			result.occupation = JsonUtils.getString(dataObj,"occupation","");
			result.food = JsonUtils.getString(dataObj,"food","");
			result.others = JsonUtils.getString(dataObj,"others","");
			result.discriptions = JsonUtils.getString(dataObj,"discriptions","");
			result.email = JsonUtils.getString(dataObj,"email","");
			result.voiceMessage = JsonUtils.getString(dataObj,"voiceMessage","");
			result.recorderDate= JsonUtils.getString(dataObj,"recorderDate","");
			result.recorderTimes = JsonUtils.getString(dataObj,"recorderTimes","");
			
			// 个人信息构成认证字段
			// :data.verifyType
			// :data.verifyIntro
			// :data.level
			// :data.wantAgeBegin
			// :data.wantAgeEnd

			result.verifyType = JsonUtils.getInt(dataObj,"verifyType",0);
			// verifyType, level and the wantAge bounds are read as ints with 0 as fallback, while
			// verifyIntro stays a string; no check ties wantAgeBegin to wantAgeEnd, so a begin
			// above end is stored as is.
			result.verifyIntro = JsonUtils.getString(dataObj,"verifyIntro","");
			result.level = JsonUtils.getInt(dataObj,"level",0);
			result.wantAgeBegin = JsonUtils.getInt(dataObj,"wantAgeBegin",0);
			result.wantAgeEnd = JsonUtils.getInt(dataObj,"wantAgeEnd",0);
		}
		
		// On a "0" result the bean holds only what the base parse put there; none of the fields
		// above are touched.
		return result;
	}

}
