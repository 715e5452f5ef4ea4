/*
 * Builds the client's server requests and sends them off. Each public method fills a HashMap of
 * parameters, starting from RequestUtils.getDefaultHashMap, an empty map or a dedicated
 * RequestUtils builder. It wraps the map with an endpoint path in a RequestCoreBean and attaches a
 * new parser for the reply. Beans come from getRequestCoreBean, getRequestCoreBeanFriend,
 * getRequestCoreBeanForLive, or a host-taking overload used once for location lookup. Methods that
 * receive a NetworkHelper send through its GET, POST or live GET call, and methods without one
 * enqueue the bean on the RequestServerThreadInstance singleton. The only shared state is the
 * Handler from the constructor, which goes into nearly every bean; getUploadToken is the one
 * method that returns a value.
 */
package com.belvivo.net;

import android.os.Handler;
import android.text.TextUtils;

import com.belvivo.TheLApp;
import com.belvivo.data.MomentSongBean;
import com.belvivo.parser.AdParser;
import com.belvivo.parser.AuthorizedKeyListParser;
import com.belvivo.parser.AuthorizedKeyParser;
import com.belvivo.parser.BasicInfoParser;
import com.belvivo.parser.BlackListParser;
import com.belvivo.parser.BlockBeanForMomentsParser;
import com.belvivo.parser.BlockBeanParser;
import com.belvivo.parser.BlockListParser;
import com.belvivo.parser.BlockUserListForMomentsParser;
import com.belvivo.parser.CommentListParser;
import com.belvivo.parser.ContactsListParser;
import com.belvivo.parser.DefaultParser;
import com.belvivo.parser.FollowersListParser;
import com.belvivo.parser.FriendsListParser;
import com.belvivo.parser.HiddenLoveParser;
import com.belvivo.parser.HotTopicListParser;
import com.belvivo.parser.LikeCountParser;
import com.belvivo.parser.LikeListParser;
import com.belvivo.parser.LikeResultParser;
import com.belvivo.parser.LiveRoomParser;
import com.belvivo.parser.LiveRoomsParser;
import com.belvivo.parser.LocationNameParser;
import com.belvivo.parser.MatchListParser;
import com.belvivo.parser.MatchQuestionsParser;
import com.belvivo.parser.MomentParser;
import com.belvivo.parser.MomentsCheckParser;
import com.belvivo.parser.MomentsListParser;
import com.belvivo.parser.MomentsMsgsListParser;
import com.belvivo.parser.MyCircleFriendListParser;
import com.belvivo.parser.MyCircleRequestListParser;
import com.belvivo.parser.MyImagesListParser;
import com.belvivo.parser.MyInfoParser;
import com.belvivo.parser.MyTagsParser;
import com.belvivo.parser.MyWinkListParser;
import com.belvivo.parser.NearUserListParser;
import com.belvivo.parser.PayOrderParser;
import com.belvivo.parser.PopularTagsParser;
import com.belvivo.parser.RealTimeHotUsersListParser;
import com.belvivo.parser.RecentAndHotTopicsParser;
import com.belvivo.parser.RecommendTagsParser;
import com.belvivo.parser.RecommendedStickerListParser;
import com.belvivo.parser.ReleaseCommentParser;
import com.belvivo.parser.ReleaseMomentSucceedParser;
import com.belvivo.parser.ResultParser;
import com.belvivo.parser.SearchUsersListParser;
import com.belvivo.parser.SignInParser;
import com.belvivo.parser.SimpleUserBeanParser;
import com.belvivo.parser.StickerPackListParser;
import com.belvivo.parser.StickerPackParser;
import com.belvivo.parser.TagCategoriesListParser;
import com.belvivo.parser.TopicFollowerListParser;
import com.belvivo.parser.TopicListParser;
import com.belvivo.parser.TopicMainPageParser;
import com.belvivo.parser.TrendingTagsParser;
import com.belvivo.parser.UploadTokenParser;
import com.belvivo.parser.UserInfoParser;
import com.belvivo.parser.UserTagsParser;
import com.belvivo.parser.VipConfigParser;
import com.belvivo.parser.VipListParser;
import com.belvivo.parser.WhoSeenMeListParser;
import com.belvivo.parser.WinkCommentListParser;
import com.belvivo.parser.WinkListParser;
import com.belvivo.util.ShareFileUtils;

import java.util.HashMap;

/**
 * Each call creates its own map, bean and parser instance, so requests share nothing except the
 * handler reference. One object can issue any number of calls in any order, and no method depends
 * on another having run first.
 */
public class RequestBussiness {

	/**
	 * This handler is passed into every bean built here except the five match calls, which pass
	 * null explicitly. It stays null when the no-argument constructor is used, and is never
	 * reassigned after construction.
	 */
	private Handler handler = null;

	/**
	 * Leaves handler null, so every bean this instance builds receives a null handler, exactly as
	 * the match calls do by design.
	 */
	public RequestBussiness() {
		super();
	}

	/**
	 * Stores the handler as given, without copying or checking it; a null argument therefore
	 * behaves the same as the no-argument constructor.
	 */
	public RequestBussiness(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Receives the credential fields for every sign-in type and lets
	 * RequestUtils.getSignInParameter decide which of them go into the map. Only the SMS request
	 * id is handled here, and the reply is read by SignInParser.
	 */
	public void signIn(NetworkHelper networkHelper, String type, String email, String password, String cell, String zone, String code, String snsId, String snsToken, String avatar, String nickName, String smsRequestId){
		HashMap<String, String> map = RequestUtils.getSignInParameter(type, email, password, cell, zone, code, snsId, snsToken, avatar, nickName);
		// TextUtils.isEmpty is true for both null and "", so smsRequestId is left out of the POST
		// entirely in either case rather than sent blank.
		if(!TextUtils.isEmpty(smsRequestId)) map.put("smsRequestId", smsRequestId);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/v1/auth/signin", handler);
		request.parser = new SignInParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void getBasicInfo(NetworkHelper networkHelper){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// getuiId is a static field on TheLApp read at call time. If it is null or empty when this
		// runs, the request goes out with the default parameters only, and BasicInfoParser reads
		// the reply either way.
		if(!TextUtils.isEmpty(TheLApp.getuiId)) map.put("getuiId", TheLApp.getuiId);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUser!firstNeed.do", handler);
		request.parser = new BasicInfoParser();
		networkHelper.sendGETRequest(request);
	}

	public void getLatestVersion(NetworkHelper networkHelper){
		// Starts from a new empty map instead of getDefaultHashMap, so none of the default
		// parameters travel with this request.
		HashMap<String, String> map = new HashMap<>();
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "http://app.example/backend/web/getAndroidPack", handler);
		// The absolute address is passed to the factory as the path and then written to requestUrl
		// as well. The bean therefore ends with exactly that URL whatever the factory did when
		// combining the path with a host.
		request.requestUrl = "http://app.example/backend/web/getAndroidPack";
		request.parser = new DefaultParser();
		networkHelper.sendGETRequest(request);
	}

    public void sendCode(NetworkHelper networkHelper, String cell, String zone){
        // POSTs cell and zone on top of the defaults to the SMS code endpoint; the reply is read
        // with the generic DefaultParser.
        HashMap<String, String> map = RequestUtils.getDefaultHashMap();
        map.put("cell", cell);
        map.put("zone", zone);
        RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/v1/sms/sendcode", handler);
        request.parser = new DefaultParser();
        networkHelper.sendPOSTRequest(request);
    }

	/**
	 * Returns the bean's contentMD5 as it stands right after sendPOSTRequest returns. The value
	 * depends on what the factory or the helper has stored in that field by then, not on the
	 * parsed reply.
	 */
	public String getUploadToken(NetworkHelper networkHelper, String clientTime, String bucket, String path){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// bucket is optional and omitted when null or empty. clientTime and path are always put,
		// even when null, since HashMap accepts null values.
		if(!TextUtils.isEmpty(bucket)) map.put("bucket", bucket);
		map.put("clientTime", clientTime);
		map.put("path", path);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/v1/qiniu/upload-token", handler);
		request.parser = new UploadTokenParser();
		networkHelper.sendPOSTRequest(request);
		return request.contentMD5;
	}

	public void checkPhoneNumber(NetworkHelper networkHelper, String area, String mobile){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// The area argument goes under zone and mobile under cell, the same keys sendCode uses for
		// the same data.
		map.put("zone", area);
		map.put("cell", mobile);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/v1/auth/check-cell", handler);
		request.parser = new DefaultParser();
		networkHelper.sendGETRequest(request);
	}

	public void blackList(NetworkHelper networkHelper){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Uses the Friend factory with a /v1 path and BlackListParser and sends no paging.
		// getUserBlackList reads a paged list through the plain factory and BlockListParser
		// instead.
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/v1/blacklist", handler);
		request.parser = new BlackListParser();
		networkHelper.sendGETRequest(request);
	}

    public void rebind(NetworkHelper networkHelper, String bindType, String cell, String zone, String code, String openId, String token, String smsRequestID){
        HashMap<String, String> map = RequestUtils.getRebindParameter(bindType, cell, zone, code, openId, token);
        // Same optional smsRequestId rule as signIn: the key is skipped when the value is null or
        // empty. All other rebind fields come from RequestUtils.getRebindParameter.
        if(!TextUtils.isEmpty(smsRequestID)) map.put("smsRequestId", smsRequestID);
        RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/v1/auth/rebind", handler);
        request.parser = new DefaultParser();
        networkHelper.sendPOSTRequest(request);
    }

	public void checkUserName(NetworkHelper networkHelper, String userName){
		// GET that adds only userName to the defaults and reads the reply with DefaultParser.
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		map.put("userName", userName);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/v1/auth/check-username", handler);
		request.parser = new DefaultParser();
		networkHelper.sendGETRequest(request);
	}

	/**
	 * Takes no NetworkHelper, so the bean is queued on the RequestServerThreadInstance singleton
	 * instead. Every method in this class without a helper parameter is dispatched the same way.
	 */
	public void findBackPassword(String userEmail){
		HashMap<String, String> map = RequestUtils.getFindBackPasswordParameter(userEmail);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appSystem!getBackPassword.do", handler);
		request.parser = new DefaultParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	public void loadUserLogout(NetworkHelper networkHelper){
		// Parameters come from RequestUtils.getLogoutParameter rather than the default map, and
		// the request goes out as a POST.
		HashMap<String, String> map = RequestUtils.getLogoutParameter();
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUser!logout.do", handler);
		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	/**
	 * Coordinates and paging arrive as strings and are passed through unchanged. Note that lng
	 * comes before lat here, while getWorldUsers takes lat first; swapping them at a call site
	 * would send the wrong coordinate under each key.
	 */
	public void getNearUserList(NetworkHelper networkHelper, String lng, String lat, String pageSize, String curPage){
		HashMap<String, String> map = RequestUtils.getNearUserListParameter(lng, lat, pageSize, curPage);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUser!getNearUserList.do", handler);
		request.parser = new NearUserListParser();
		networkHelper.sendGETRequest(request);
	}

	public void getNearbyList(NetworkHelper networkHelper, String roleName, String ageRange, String pageSize, String curPage, String supStar, String newRegist){
		// getNearbyList and getNearbySimpleList build identical parameters and both read
		// NearUserListParser; they differ only in endpoint.
		HashMap<String, String> map = RequestUtils.getNearbyListParameter(roleName, ageRange, pageSize, curPage, supStar, newRegist);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUser!nearbyList.do", handler);
		request.parser = new NearUserListParser();
		networkHelper.sendGETRequest(request);
	}

	public void getNearbySimpleList(NetworkHelper networkHelper, String roleName, String ageRange, String pageSize, String curPage, String supStar, String newRegist){
		// Identical to getNearbyList except for the nearbySimpleList endpoint, so the shared
		// parser has to be able to read both replies.
		HashMap<String, String> map = RequestUtils.getNearbyListParameter(roleName, ageRange, pageSize, curPage, supStar, newRegist);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUser!nearbySimpleList.do", handler);
		request.parser = new NearUserListParser();
		networkHelper.sendGETRequest(request);
	}

	public void getFilterUser(NetworkHelper networkHelper, String role, String affection, String purpose, String online, String age, String height, String weight, String horoscope, String ethnicity, String pageSize, String curPage){
		// Each filter is a string handed straight to getFilterUserParameter. The reply goes
		// through the same NearUserListParser as the nearby and world lists, so any change to that
		// parser affects all of them.
		HashMap<String, String> map = RequestUtils.getFilterUserParameter(role, affection, purpose, online, age, height, weight, horoscope, ethnicity, pageSize, curPage);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUserFilter!filterUser.do", handler);
		request.parser = new NearUserListParser();
		networkHelper.sendGETRequest(request);
	}

	public void getWorldUsers(NetworkHelper networkHelper, String lat, String lng, String pageSize, String curPage){
		// lat is passed before lng here, the reverse of getNearUserList; paging strings go through
		// unchanged.
		HashMap<String, String> map = RequestUtils.getWorldUsersParameter(lat, lng, pageSize, curPage);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUser!worldList.do", handler);
		request.parser = new NearUserListParser();
		networkHelper.sendGETRequest(request);
	}

	public void getUserInfo(NetworkHelper networkHelper, String userId){
		// Fetches one user's profile by id with UserInfoParser; getMyInfo is the variant that
		// needs no id.
		HashMap<String, String> map = RequestUtils.getUserInfoParameter(userId);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUser!newUserInfoForFriend.do", handler);
		request.parser = new UserInfoParser();
		networkHelper.sendGETRequest(request);
	}

	public void getMyInfo(NetworkHelper networkHelper){
		HashMap<String, String> map = RequestUtils.getMyInfoParameter();
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUser!myInfoForFriend.do", handler);
		// The verb is recorded on the bean as "get" in addition to dispatching through
		// sendGETRequest.
		request.httpRequestType = "get";
		request.parser = new MyInfoParser();
		networkHelper.sendGETRequest(request);
	}

	public void updateUserInfo(NetworkHelper networkHelper, String userName, String birthday, String wantRole, String professionalTypes, String outLevel, String avatarURL, String nickName, String height, String weight, String roleName, String affection, String purpose, String ethnicity, String occupation, String liveCity, String travelCity, String location, String movie, String music, String books, String food, String others, String intro){
		// Every profile field is passed to RequestUtils.updateUserInfo, which decides how each
		// becomes a parameter; the request is a POST read with DefaultParser.
		HashMap<String, String> map = RequestUtils.updateUserInfo(userName, birthday, wantRole, professionalTypes, outLevel, avatarURL, nickName, height, weight, roleName, affection, purpose, ethnicity, occupation, liveCity, travelCity, location, movie, music, books, food, others, intro);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUser!updateUserInfo.do", handler);
		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void initUserInfo(NetworkHelper networkHelper, String userName, String avatarURL, String nickName){
		// Unlike updateUserInfo, this puts its three values into the default map directly,
		// including any nulls, and POSTs them.
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		map.put("userName", userName);
		map.put("avatarURL", avatarURL);
		map.put("nickName", nickName);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUser!initUserInfo.do", handler);
		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void getFriendsList(NetworkHelper networkHelper, String userId, String pageSize, String curPage){
		// Reuses the getUserWinkList parameter builder for userId, pageSize and curPage.
		// getFollowList, getFansList and getUserFollowersList build their maps the same way and
		// differ in endpoint or parser.
		HashMap<String, String> map = RequestUtils.getUserWinkList(userId, pageSize, curPage);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUserFollower!getNewFriendUser.do", handler);
		request.httpRequestType = "get";
		request.parser = new FriendsListParser();
		networkHelper.sendGETRequest(request);
	}

	/** 获取联系人列表 */
	public void getContactsList(){
		// Sends only the default parameters; ContactsListParser reads the reply and the bean is
		// queued rather than sent through a helper.
		RequestCoreBean request = RequestUtils.getRequestCoreBean(RequestUtils.getDefaultHashMap(), "/interface/stay/appUserFollower!getAtFriendUser.do", handler);
		request.parser = new ContactsListParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	public void getFollowList(NetworkHelper networkHelper, String userId, String pageSize, String curPage){
		// Same parameters and FriendsListParser as getFriendsList, pointed at the follow endpoint
		// instead.
		HashMap<String, String> map = RequestUtils.getUserWinkList(userId, pageSize, curPage);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUserFollower!getNewFollowUser.do", handler);
		request.httpRequestType = "get";
		request.parser = new FriendsListParser();
		networkHelper.sendGETRequest(request);
	}

	public void getFansList(NetworkHelper networkHelper, String userId, String pageSize, String curPage){
		// Same endpoint as getUserFollowersList but parsed with FriendsListParser instead of
		// FollowersListParser, so the same server reply yields different result types depending on
		// which method is called.
		HashMap<String, String> map = RequestUtils.getUserWinkList(userId, pageSize, curPage);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUserFollower!getNewFansUser.do", handler);
		request.httpRequestType = "get";
		request.parser = new FriendsListParser();
		networkHelper.sendGETRequest(request);
	}

	public void getUserLikesCount(NetworkHelper networkHelper, String userId) {
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// With a null or empty userId the parameter is dropped and the request carries only the
		// defaults.
		if(!TextUtils.isEmpty(userId)) map.put("userId", userId);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/match/likeMeCount", handler);
		request.httpRequestType = "get";
		request.parser = new LikeCountParser();
		networkHelper.sendGETRequest(request);
	}

	public void getLikedList(NetworkHelper networkHelper, String pageSize, String curPage){
		// Paging strings are put as given, curPage and pageSize alongside the defaults, and
		// LikeListParser reads the reply.
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		map.put("pageSize", pageSize);
		map.put("curPage", curPage);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/match/likeList", handler);
		request.httpRequestType = "get";
		request.parser = new LikeListParser();
		networkHelper.sendGETRequest(request);
	}

	public void searchMyFriends(NetworkHelper networkHelper, int type, String searchString, String curPage, String pageSize){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		map.put("keyword", searchString);
		map.put("curPage", curPage);
		map.put("pageSize", pageSize);
		// The int type is turned into text by concatenation, e.g. type 2 becomes "2"; keyword,
		// curPage and pageSize are strings already and are put unchanged.
		map.put("type", "" + type);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/search!searchFollowUser.do", handler);
		request.httpRequestType = "get";
		request.parser = new FriendsListParser();
		networkHelper.sendGETRequest(request);
	}

	public void uploadImageUrl(NetworkHelper networkHelper, String imageUrl, String modelImageWidth, String modelImageHeight){
		// The model-prefixed width and height arguments are stored under imageWidth and
		// imageHeight next to imageUrl, and the request goes out as a POST.
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		map.put("imageUrl", imageUrl);
		map.put("imageWidth", modelImageWidth);
		map.put("imageHeight", modelImageHeight);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUserImage!setUserPhotos.do", handler);
		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void getMyImagesList(NetworkHelper networkHelper, String pageSize, String curPage){
		// Paging goes through getMyImagesListParameter and MyImagesListParser reads the reply.
		HashMap<String, String> map = RequestUtils.getMyImagesListParameter(pageSize, curPage);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUserImage!myImagesList.do", handler);
		request.parser = new MyImagesListParser();
		networkHelper.sendGETRequest(request);
	}

	public void deleteImage(String imageId){
		// Queued call; the map comes from RequestUtils.deleteImageParameter with the image id.
		HashMap<String, String> map = RequestUtils.deleteImageParameter(imageId);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUserImage!deleteImagePlus.do", handler);
		request.parser = new DefaultParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	public void setPrivateStatus(String imageId){
		// Queued call whose parameters come from RequestUtils.setPrivateStatus with the image id.
		HashMap<String, String> map = RequestUtils.setPrivateStatus(imageId);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUserImage!setPrivateStatusPlus.do", handler);
		request.parser = new DefaultParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	public void setCover(String imageId){
		// Builds its map with the same RequestUtils.setPrivateStatus helper as setPrivateStatus,
		// so both send the same imageId-based parameters and differ only in endpoint.
		HashMap<String, String> map = RequestUtils.setPrivateStatus(imageId);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUserImage!setCoverImage.do", handler);
		request.parser = new DefaultParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	public void searchNickname(NetworkHelper networkHelper, String searchString, String curPage){
		// Uses the Friend factory and SearchUsersListParser, the same parser getRecommendUsers
		// uses for its user list.
		HashMap<String, String> map = RequestUtils.searchNickname(searchString, curPage);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/topic/searchNickname", handler);
		request.parser = new SearchUsersListParser();
		networkHelper.sendGETRequest(request);
	}

	public void cheackView(NetworkHelper networkHelper, String pageSize, String curPage) {
		// cheackView and iView both use RequestUtils.cheackView for paging and WhoSeenMeListParser
		// for the reply.
		HashMap<String, String> map = RequestUtils.cheackView(pageSize, curPage);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUserView!cheackView.do", handler);
		request.parser = new WhoSeenMeListParser();
		networkHelper.sendGETRequest(request);
	}

	public void iView(NetworkHelper networkHelper, String pageSize, String curPage) {
		// Differs from cheackView only in endpoint, so the same parser must read both replies.
		HashMap<String, String> map = RequestUtils.cheackView(pageSize, curPage);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUserView!iView.do", handler);
		request.parser = new WhoSeenMeListParser();
		networkHelper.sendGETRequest(request);
	}

	public void getUserBlackList(NetworkHelper networkHelper, String pageSize, String pageIndex){
		// pageIndex fills the position that other paged calls call curPage; the reply is read by
		// BlockListParser.
		HashMap<String, String> map = RequestUtils.getUserBlackList(pageSize, pageIndex);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUser!getUserBlackList.do", handler);
		request.parser = new BlockListParser();
		networkHelper.sendGETRequest(request);
	}

	public void removeFromBlackList(NetworkHelper networkHelper, String blackId){
		// POSTs the blackId built by RequestUtils.removeFromBlackList and reads a plain result
		// with DefaultParser.
		HashMap<String, String> map = RequestUtils.removeFromBlackList(blackId);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUser!removeFromBlackList.do", handler);
		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void myAuthorizedKey(NetworkHelper networkHelper, String pageSize, String curPage){
		// Paged list read with AuthorizedKeyListParser; terminateAuthorization and sendImageKey
		// below act on single users.
		HashMap<String, String> map = RequestUtils.myAuthorizedKey(pageSize, curPage);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUserImage!myAuthorizedKey.do", handler);
		request.parser = new AuthorizedKeyListParser();
		networkHelper.sendGETRequest(request);
	}

	public void terminateAuthorization(NetworkHelper networkHelper, String userId){
		HashMap<String, String> map = RequestUtils.terminateAuthorization(userId);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUserImage!terminateAuthorization.do", handler);
		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void sendImageKey(NetworkHelper networkHelper, String userId){
		// POST whose reply is read with AuthorizedKeyParser rather than DefaultParser.
		HashMap<String, String> map = RequestUtils.sendImageKey(userId);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUserImage!sendImageKeyToUser.do", handler);
		request.parser = new AuthorizedKeyParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void sendHiddenLove(NetworkHelper networkHelper, String userId){
		// POST whose reply is read with HiddenLoveParser.
		HashMap<String, String> map = RequestUtils.sendHiddenLove(userId);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUser!sendHiddenLove.do", handler);
		request.parser = new HiddenLoveParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void pullUserIntoBlackList(NetworkHelper networkHelper, String userId){
		// Parsed with BlockBeanParser; the moments-only block in blockUserMoments uses
		// BlockBeanForMomentsParser on a different endpoint.
		HashMap<String, String> map = RequestUtils.pullUserIntoBlackList(userId);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUser!pullUserIntoBlackList.do", handler);
		request.parser = new BlockBeanParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void sendWink(NetworkHelper networkHelper, String userId){
		// POSTs the map from RequestUtils.sendWink and reads the reply with DefaultParser.
		HashMap<String, String> map = RequestUtils.sendWink(userId);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUser!sendWink.do", handler);
		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	/**
	 * This overload requires a DefaultNetworkHelper rather than any NetworkHelper and reads the
	 * reply with ResultParser.
	 */
	public void followUser(DefaultNetworkHelper networkHelper, String followUserId, String followState){
		HashMap<String, String> map = RequestUtils.followUser(followUserId, followState);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUserFollower!followUser.do", handler);
		request.parser = new ResultParser();
		networkHelper.sendPOSTRequest(request);
	}

    /**
     * Queued overload that sends the same follow parameters plus userId, nickName and avatar put
     * directly into the map; all three are put even when null.
     */
    public void followUser(String followUserId, String followState, String userId, String nickName, String avatar){
        HashMap<String, String> map = RequestUtils.followUser(followUserId, followState);
        map.put("userId", userId);
        map.put("nickName", nickName);
        map.put("avatar", avatar);
        RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUserFollower!followUser.do", handler);
        request.parser = new ResultParser();
        RequestServerThreadInstance.getInstance().putObjectToList(request);
    }

	public void followUserBatch(NetworkHelper networkHelper, String followUsers, String followState) {
		// followUsers is handed to RequestUtils.followUserBatch as one string together with a
		// single followState for the whole batch.
		HashMap<String, String> map = RequestUtils.followUserBatch(followUsers, followState);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUserFollower!followManyUser.do", handler);
		request.parser = new ResultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void unbind(NetworkHelper networkHelper, String type) {
		// POSTs only the type on top of the defaults.
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		map.put("type", type);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/v1/auth/unbind", handler);
		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void modifyPassword(String oldPassword, String newPassword){
		// Queued call; the old and new password are placed in the map by
		// RequestUtils.modifyPassword.
		HashMap<String, String> map = RequestUtils.modifyPassword(oldPassword, newPassword);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUser!modifyPassword.do", handler);
		request.parser = new DefaultParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	public void getUserFollowersList(NetworkHelper networkHelper, String userId, String pageSize, String curPage){
		// Same endpoint as getFansList but read with FollowersListParser.
		HashMap<String, String> map = RequestUtils.getUserWinkList(userId, pageSize, curPage);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUserFollower!getNewFansUser.do", handler);
		request.parser = new FollowersListParser();
		networkHelper.sendGETRequest(request);
	}

	public void getUserWinkList(NetworkHelper networkHelper, String userId, String pageSize, String curPage){
		// Same parameter builder as the friend lists but reads the reply with WinkListParser.
		HashMap<String, String> map = RequestUtils.getUserWinkList(userId, pageSize, curPage);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUser!getNewUserWinkList.do", handler);
		request.parser = new WinkListParser();
		networkHelper.sendGETRequest(request);
	}

	public void getMyWinkList(String pageSize, String curPage){
		// Takes no userId; paging goes through RequestUtils.getMyWinkList, and the queued bean is
		// marked with httpRequestType "get".
		HashMap<String, String> map = RequestUtils.getMyWinkList(pageSize, curPage);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUser!getUserWinkList.do", handler);
		request.httpRequestType = "get";
		request.parser = new MyWinkListParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	public void getAd(NetworkHelper networkHelper){
		HashMap<String, String> map = RequestUtils.getAd();
		// Only the parameters from RequestUtils.getAd are sent, marked as get, and AdParser reads
		// the reply.
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appSystem!getMainAdvert.do", handler);
		request.httpRequestType = "get";
		request.parser = new AdParser();
		networkHelper.sendGETRequest(request);
	}

	public void messagePushByClient(NetworkHelper networkHelper, String message, String nickName, String userId, String token){
		// message, nickName, userId and token are all handed to RequestUtils.messagePushByClient
		// and sent with a GET.
		HashMap<String, String> map = RequestUtils.messagePushByClient(message, nickName, userId, token);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appPush!push.do", handler);
		request.parser = new DefaultParser();
		networkHelper.sendGETRequest(request);
	}

	public void modifyAACVoice(String bussinessType, String aacVoice, String aacVoiceTime){
		HashMap<String, String> map = RequestUtils.modifyAACVoice(aacVoice, aacVoiceTime);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/appUser!modifyAACVoice.do", handler);
		request.parser = new DefaultParser();
		// bussinessType goes on the bean itself, not into the parameter map.
		request.bussinessType = bussinessType;
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	public void getMyCircleData(NetworkHelper networkHelper){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Sends only the default parameters and reads the reply with MyCircleFriendListParser.
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/binding/getBindingList", handler);

		request.parser = new MyCircleFriendListParser();
		networkHelper.sendGETRequest(request);
	}

	public void getMyCircleRequestData(NetworkHelper networkHelper, int curPage, int pageSize){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// The ints become strings by concatenation. The argument order is curPage then pageSize,
		// so a call with (2, 20) sends curPage=2 and pageSize=20.
		map.put("pageSize", pageSize + "");
		map.put("curPage", curPage + "");
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/request/getUserRequest", handler);

		request.parser = new MyCircleRequestListParser();
		networkHelper.sendGETRequest(request);
	}

	public void sendCircleRequest(String requestType, String toId, String specialDate, String remark) {
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Renames the arguments to the server's keys: toId becomes receivedId, specialDate
		// anniversaryDate and remark requestComent.
		map.put("requestType", requestType);
		map.put("receivedId", toId);
		map.put("anniversaryDate", specialDate);
		map.put("requestComent", remark);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/request/sendRequest", handler);

		request.parser = new MyCircleRequestListParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	public void cancelRequest(NetworkHelper networkHelper, String requestId, String uuid) {
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		map.put("requestId", requestId);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/request/cancelRequest", handler);

		// The caller's uuid is copied onto the bean, not into the map. acceptRequest,
		// refuseRequest and removeCircleFriend follow the same pattern with their own endpoints.
		request.uuid = uuid;
		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void acceptRequest(NetworkHelper networkHelper, String requestId, String uuid) {
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		map.put("requestId", requestId);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/request/agreeRequest", handler);

		request.uuid = uuid;
		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void refuseRequest(NetworkHelper networkHelper, String requestId, String uuid) {
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		map.put("requestId", requestId);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/request/rejectRequest", handler);

		request.uuid = uuid;
		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void removeCircleFriend(NetworkHelper networkHelper, String requestId, String userId, String uuid) {
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Sends both requestId and userId, unlike the cancel, accept and refuse calls, which send
		// only requestId.
		map.put("requestId", requestId);
		map.put("userId", userId);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/binding/removeBinding", handler);

		request.uuid = uuid;
		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void getMatchList(NetworkHelper networkHelper){
		// Passes null in place of the handler field, as do matchRollback, getMyQuestions,
		// setMyQuestions and likeOrNot, so these beans never carry this instance's handler.
		RequestCoreBean request = RequestUtils.getRequestCoreBean(RequestUtils.getDefaultHashMap(), "/interface/stay/match/matchList", null);
		
		request.parser = new MatchListParser();
		networkHelper.sendGETRequest(request);
	}

	/**
	 * 回滚
	 * @param networkHelper
     */
	public void matchRollback( NetworkHelper networkHelper, long userId){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// The long id is turned into text by concatenation, e.g. 12345L becomes "12345".
		map.put("userId", userId+"");
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/match/rollback", null);
		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void getMyQuestions(NetworkHelper networkHelper){
		// Default parameters only, with a null handler, read by MatchQuestionsParser.
		RequestCoreBean request = RequestUtils.getRequestCoreBean(RequestUtils.getDefaultHashMap(), "/interface/stay/match/userQuestion", null);

		request.parser = new MatchQuestionsParser();
		networkHelper.sendGETRequest(request);
	}

	public void setMyQuestions(NetworkHelper networkHelper, String q1, String q2, String q3, int startAge, int endAge, String role, int sameCity){
	    HashMap<String, String> map = RequestUtils.getDefaultHashMap();
	    map.put("question1", q1);
	    map.put("question2", q2);
	    map.put("question3", q3);
	    // Age bounds are ints turned into text, e.g. 20 and 30 become matchAgeBegin=20 and
	    // matchAgeEnd=30. sameCity is converted the same way, while role and the three questions
	    // are put as given.
	    map.put("matchAgeBegin", startAge + "");
	    map.put("matchAgeEnd", endAge + "");
	    map.put("matchRole", role);
	    map.put("sameCity", sameCity + "");

		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/match/setQuestion", null);

		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void likeOrNot(NetworkHelper networkHelper, long userId, String likeType, String back){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		map.put("likeType", likeType);
		map.put("userId", userId + "");
		// rollback is sent only when back is non-empty; otherwise the map holds just likeType and
		// userId on top of the defaults.
		if(!TextUtils.isEmpty(back)) map.put("rollback", back);

		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/match/like", null);

		request.parser = new LikeResultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void getStickerStoreRecommended(){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Queued GET with only the defaults, read by RecommendedStickerListParser.
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/v1/stickerpack/store", handler);

		request.httpRequestType = "get";
		request.parser = new RecommendedStickerListParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	public void getStickerStoreMore(int loadCursor, int limit){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// cursor and limit are ints turned into text, e.g. cursor 40 and limit 20 send "40" and
		// "20"; StickerPackListParser reads the reply.
		map.put("cursor", "" + loadCursor);
		map.put("limit", "" + limit);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/v1/stickerpack/list", handler);

		request.httpRequestType = "get";
		request.parser = new StickerPackListParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	public void getPurchasedStickerPacks(){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Same parser as getStickerStoreMore but no cursor or limit is sent.
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/v1/stickerpack/purchased", handler);

		request.httpRequestType = "get";
		request.parser = new StickerPackListParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	/**
	 * uuid is a varargs tail so callers may omit it; only its first element is read and any
	 * further ones are ignored.
	 */
	public void getStickerPackDetail(long id, int download, String... uuid){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		map.put("id", "" + id);
		map.put("download", "" + download);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/v1/stickerpack/detail", handler);

		request.httpRequestType = "get";
		// With no uuid argument the bean's uuid is left as the factory set it. When a null is
		// passed, String.valueOf stores the text "null".
		if(uuid.length > 0){
			request.uuid = String.valueOf(uuid[0]);
		}
		request.parser = new StickerPackParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	public void createStickerPackOrder(String productType, String productId, String payType){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();

		// Queued order request; productType, productId and payType are put unchanged and
		// PayOrderParser reads the reply.
		map.put("productType", productType);
		map.put("productId", productId);
		map.put("payType", payType);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/v1/payment/order/create", handler);

		request.parser = new PayOrderParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	/**
	 * Requires a DefaultNetworkHelper, as do getVipConfig and vipConfig, and reads the reply with
	 * VipListParser.
	 */
	public void getBuyVipList(DefaultNetworkHelper networkHelper){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/v1/vip/list", handler);
		request.parser = new VipListParser();
		networkHelper.sendGETRequest(request);
	}

	public void getVipConfig(DefaultNetworkHelper networkHelper){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Default parameters only, read with VipConfigParser.
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/vip/getVipSet", handler);
		request.parser = new VipConfigParser();
		networkHelper.sendGETRequest(request);
	}

	/** 值为-1的设置项不提交 */
	public void vipConfig(DefaultNetworkHelper networkHelper, int vipHiding, int hiding, int incognito, int followRemind, String uuid){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// For example vipConfig(h, -1, 1, -1, 0, id) sends only hiding=1 and followRemind=0. With
		// all four at -1 only the defaults go out, and the request still dispatches through
		// sendGETRequest with the caller's uuid on the bean.
		if(vipHiding != -1) map.put("vipHiding", vipHiding + "");
		if(hiding != -1) map.put("hiding", hiding + "");
		if(incognito != -1) map.put("incognito", incognito + "");
		if(followRemind != -1) map.put("followRemind", followRemind + "");
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/vip/vipSet", handler);
		request.uuid = uuid;
		request.parser = new DefaultParser();
		networkHelper.sendGETRequest(request);
	}

	/* =============================== moments 评论点赞相关 ================================ */

	public void getMomentsList(NetworkHelper networkHelper, int userId, String mainType, int pageSize, int curPage){
		// userId, pageSize and curPage are ints passed with mainType to getMomentsListParameter,
		// and the GET goes through the Friend factory.
		HashMap<String, String> map = RequestUtils.getMomentsListParameter(userId, mainType, pageSize, curPage);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/listWithMusicMultiImg", handler);
		request.httpRequestType = "get";
		request.parser = new MomentsListParser();
		networkHelper.sendGETRequest(request);
	}

	public void getHotThemeMomentsList(NetworkHelper networkHelper, int pageSize, int curPage){
		// Same endpoint and parser as getMomentsList with userId fixed at 0 and mainType
		// "hotTheme".
		HashMap<String, String> map = RequestUtils.getMomentsListParameter(0, "hotTheme", pageSize, curPage);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/listWithMusicMultiImg", handler);
		request.httpRequestType = "get";
		request.parser = new MomentsListParser();
		networkHelper.sendGETRequest(request);
	}

	public void getHotMomentsList(NetworkHelper networkHelper, int page){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Only curPage is added; no pageSize is sent with this request.
		map.put("curPage", page + "");
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/hotMomentList_v1", handler);
		request.parser = new MomentsListParser();
		networkHelper.sendGETRequest(request);
	}

	public void getLiveRooms(NetworkHelper networkHelper, int cursor){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		map.put("cursor", cursor + "");
		// Live calls pair getRequestCoreBeanForLive with sendGETRequestForLive; the cursor int is
		// sent as text.
		RequestCoreBean request = RequestUtils.getRequestCoreBeanForLive(map, "/v1/live/list", handler);
		request.parser = new LiveRoomsParser();
		networkHelper.sendGETRequestForLive(request);
	}

	public void getLiveRoomDetail(NetworkHelper networkHelper, long id){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// The long room id is sent as text under id, and LiveRoomParser reads the reply.
		map.put("id", id + "");
		RequestCoreBean request = RequestUtils.getRequestCoreBeanForLive(map, "/v1/live/detail", handler);
		request.parser = new LiveRoomParser();
		networkHelper.sendGETRequestForLive(request);
	}

	public void getLiveRoomUserCard(NetworkHelper networkHelper, String userId){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		map.put("id", userId);
		// Unlike getLiveRooms and getLiveRoomDetail, this uses the Friend factory and plain
		// sendGETRequest, with the userId string under the key id.
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/v1/user/card", handler);
		request.parser = new SimpleUserBeanParser();
		networkHelper.sendGETRequest(request);
	}

	public void getNearbyMomentsList(NetworkHelper networkHelper, int page){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Only curPage is sent; the reply shares MomentsListParser with the other moment feeds.
		map.put("curPage", page + "");
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/explore/nearByMoment_v1", handler);
		request.parser = new MomentsListParser();
		networkHelper.sendGETRequest(request);
	}

	public void getMomentMentionedList(String momentsId){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Queued GET; the reply is read with TopicFollowerListParser, the same parser used by the
		// topic follower lists.
		map.put("momentsId", momentsId);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/atUserList", handler);
		request.httpRequestType = "get";
		request.parser = new TopicFollowerListParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	public void checkMoments(NetworkHelper networkHelper){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Default parameters only, marked get, read by MomentsCheckParser.
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/notRead", handler);

		request.httpRequestType = "get";
		request.parser = new MomentsCheckParser();
		networkHelper.sendGETRequest(request);
	}

	public void getCommentList(NetworkHelper networkHelper, String momentId, int pageSize, int curPage){
		// The builder takes momentId, pageSize, curPage in that order, which getMomentInfo and
		// getWinkComments also rely on.
		HashMap<String, String> map = RequestUtils.getCommentListParameter(momentId, pageSize, curPage);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/simpleCommentList_v1", handler);
		request.parser = new CommentListParser();
		networkHelper.sendGETRequest(request);
	}

	public void getMomentsMsgsList(NetworkHelper networkHelper, int pageSize, int curPage){
		// getMomentsMsgsList and getMomentsMarksList share parameters and MomentsMsgsListParser
		// and differ only in endpoint.
		HashMap<String, String> map = RequestUtils.getMomentsMsgsParameter(pageSize, curPage);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/activityList_v1", handler);
		request.parser = new MomentsMsgsListParser();
		networkHelper.sendGETRequest(request);
	}

	public void getMomentsMarksList(NetworkHelper networkHelper, int pageSize, int curPage){
		HashMap<String, String> map = RequestUtils.getMomentsMsgsParameter(pageSize, curPage);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/markList_v1", handler);
		request.parser = new MomentsMsgsListParser();
		networkHelper.sendGETRequest(request);
	}

	public void getMomentInfo(NetworkHelper networkHelper, String momentId, int pageSize, int pageIndex){
		// Reuses the comment-list parameters but calls commentList_v1 and parses with MomentParser
		// instead of CommentListParser.
		HashMap<String, String> map = RequestUtils.getCommentListParameter(momentId, pageSize, pageIndex);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/commentList_v1", handler);
		request.parser = new MomentParser();
		networkHelper.sendGETRequest(request);
	}

	public void releaseMoment(NetworkHelper networkHelper, String momentType, String momentText, MomentSongBean songBean, int shareTo, int secret, String atUserList, String imageList, String imageLengthList, String tagText, String videoUrl, long mediaSize, int playTime, int pixelWidth, int pixelHeight){
		// Core fields go through getReleaseMomentParameter; the tag and video fields are added
		// here only when present.
		HashMap<String, String> map = RequestUtils.getReleaseMomentParameter(momentType, momentText, songBean, shareTo, secret, atUserList, imageList, imageLengthList);

		// themeTagName is added only when tagText is non-empty, so a null or "" tag sends no key
		// at all.
		if(!TextUtils.isEmpty(tagText)) map.put("themeTagName", tagText);

		// Video numbers go only with a non-empty videoUrl. A moment with videoUrl null therefore
		// drops mediaSize, playTime and both pixel sizes even if they are non-zero.
		if(!TextUtils.isEmpty(videoUrl)){
			map.put("videoUrl", videoUrl);
			map.put("mediaSize", mediaSize + "");
			map.put("playTime", playTime + "");
			map.put("pixelWidth", pixelWidth + "");
			map.put("pixelHeight", pixelHeight + "");
		}

		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/add", handler);

		request.parser = new ReleaseMomentSucceedParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void deleteMoment(NetworkHelper networkHelper, String momentId) {
		// POSTs the moment id from getDeleteMomentParameter and reads a plain result.
		HashMap<String, String> map = RequestUtils.getDeleteMomentParameter(momentId);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/delete", handler);

		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void reportMoment(String momentId, int reasonType, String reasonText){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Queued; the int reasonType is sent as text and reasonText is stored under reasonContent.
		map.put("momentsId", momentId);
		map.put("reasonType", reasonType + "");
		map.put("reasonContent", reasonText);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/reportMomentsPlus", handler);

		request.parser = new DefaultParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	public void unwinkMoment(NetworkHelper networkHelper, String momentId) {
		// Reuses getDeleteMomentParameter, which takes only the moment id, for the unwink
		// endpoint.
		HashMap<String, String> map = RequestUtils.getDeleteMomentParameter(momentId);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/unwink", handler);

		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void winkMoment(NetworkHelper networkHelper, String momentId, int winkCommentType){
		// winkCommentType is passed with the id to getWinkMomentParameter.
		HashMap<String, String> map = RequestUtils.getWinkMomentParameter(momentId, winkCommentType);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/wink", handler);

		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void releaseComment(NetworkHelper networkHelper, String momentId, String commentText, int toUserId, String commentType, String imageUrl) {
		// toUserId is an int; commentType and imageUrl go to the builder alongside the text, and
		// ReleaseCommentParser reads the reply.
		HashMap<String, String> map = RequestUtils.getReleaseCommentParameter(momentId, commentText, toUserId, commentType, imageUrl);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/addComment_v1", handler);

		request.parser = new ReleaseCommentParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void deleteComment(NetworkHelper networkHelper, String commentId) {
		// POSTs the comment id from getDeleteCommentParameter.
		HashMap<String, String> map = RequestUtils.getDeleteCommentParameter(commentId);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/deleteComment", handler);

		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void reportComment(NetworkHelper networkHelper, String commentId) {
		// Reuses getDeleteCommentParameter, which takes only commentId, for the report endpoint.
		HashMap<String, String> map = RequestUtils.getDeleteCommentParameter(commentId);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/reportComment", handler);

		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void getWinkComments(String momentId, int pageIndex, int pageSize){
		// The arguments arrive as pageIndex then pageSize, but the builder wants pageSize first,
		// so they are swapped in this call; (id, 1, 20) sends page size 20 for page 1.
		HashMap<String, String> map = RequestUtils.getCommentListParameter(momentId, pageSize, pageIndex);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/winkList", handler);

		request.httpRequestType = "get";
		request.parser = new WinkCommentListParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	/* ======================= moments 话题相关 ========================== */

	public void searchTopics(NetworkHelper networkHelper, String searchString, int pageIndex){
		// searchString and the int page go through getSearchTopicsParameter, and TopicListParser
		// reads the result.
		HashMap<String, String> map = RequestUtils.getSearchTopicsParameter(searchString, pageIndex);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/topic/suggest", handler);

		request.parser = new TopicListParser();
		networkHelper.sendGETRequest(request);
	}

	public void getRecentAndHotTopics(NetworkHelper networkHelper){
		// Default parameters only, read by RecentAndHotTopicsParser.
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/topic/recentAndHot", handler);

		request.parser = new RecentAndHotTopicsParser();
		networkHelper.sendGETRequest(request);
	}

	public void getTopicMainPage(NetworkHelper networkHelper, String topicName, int curPage, int pageSize){
		// getTopicMainPage, getTopicMainPageHot and getTopicMainPageNearby share parameters and
		// TopicMainPageParser and differ only in endpoint.
		HashMap<String, String> map = RequestUtils.getTopicMainPageParameter(topicName, curPage, pageSize);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/topic/topicMainTab_v1", handler);

		request.parser = new TopicMainPageParser();
		networkHelper.sendGETRequest(request);
	}

	public void getTopicMainPageHot(NetworkHelper networkHelper, String topicName, int curPage, int pageSize){
		HashMap<String, String> map = RequestUtils.getTopicMainPageParameter(topicName, curPage, pageSize);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/topic/topicMainPageHotMultiImg", handler);

		request.parser = new TopicMainPageParser();
		networkHelper.sendGETRequest(request);
	}

	public void getTopicMainPageNearby(NetworkHelper networkHelper, String topicName, int curPage, int pageSize){
		HashMap<String, String> map = RequestUtils.getTopicMainPageParameter(topicName, curPage, pageSize);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/topic/topicMainPageNearByMultiImg", handler);

		request.parser = new TopicMainPageParser();
		networkHelper.sendGETRequest(request);
	}

	public void followTopic(NetworkHelper networkHelper, String topicId) {
		// followTopic and unFollowTopic send topicId to /friend paths, while followTags posts id
		// to a /v1 path.
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		map.put("topicId", topicId);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/topic/addFollow", handler);

		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void followTags(NetworkHelper networkHelper, String id) {
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Sends the key id rather than topicId, unlike followTopic.
		map.put("id", id);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/v1/topic/follow", handler);

		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void unFollowTopic(NetworkHelper networkHelper, String topicId){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		map.put("topicId", topicId);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/topic/cancelFollow", handler);

		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void getUserTags(NetworkHelper networkHelper, String userId){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// userId goes in unchanged and UserTagsParser reads the reply.
		map.put("userId", userId);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/topic/herTags", handler);

		request.parser = new UserTagsParser();
		networkHelper.sendGETRequest(request);
	}

	public void getNearbyTopicFollowers(NetworkHelper networkHelper, String topicId, String pageSize, String curPage){
		// Paging strings are put as given and the bean is marked get.
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		map.put("topicId", topicId);
		map.put("curPage", curPage);
		map.put("pageSize", pageSize);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/topic/nearbyUserList", handler);

		request.httpRequestType = "get";
		request.parser = new TopicFollowerListParser();
		networkHelper.sendGETRequest(request);
	}

	public void getActiveTopicFollowers(String topicId, String pageSize, String curPage){
		// Queued counterpart of getNearbyTopicFollowers with the same keys and parser but the
		// userList endpoint.
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		map.put("topicId", topicId);
		map.put("curPage", curPage);
		map.put("pageSize", pageSize);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/topic/userList", handler);

		request.httpRequestType = "get";
		request.parser = new TopicFollowerListParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	public void blockUserMoments(NetworkHelper networkHelper, String userId) {
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Parsed with BlockBeanForMomentsParser, unlike the account-wide block in
		// pullUserIntoBlackList.
		map.put("userId", userId);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/addToBlackList", handler);

		request.parser = new BlockBeanForMomentsParser();
		networkHelper.sendPOSTRequest(request);
	}

	public void blockThisMoment(String momentId, int reasonType){
		// Queued; the int reasonType is sent as text next to momentsId.
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		map.put("momentsId", momentId);
		map.put("reasonType", reasonType + "");
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/hideMomentsPlus", handler);

		request.parser = new DefaultParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	public void cancelBlockUserMoments(NetworkHelper networkHelper, String userId) {
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Same userId key as blockUserMoments, on the delete endpoint.
		map.put("userId", userId);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/deleteFromBlackList", handler);

		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	/** 动态屏蔽列表 */
	public void getBlockUserListForMoments(NetworkHelper networkHelper){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Default parameters only, read by BlockUserListForMomentsParser.
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/blackList", handler);

		request.parser = new BlockUserListForMomentsParser();
		networkHelper.sendGETRequest(request);
	}

	public void getAllTagCategories(){
		// Queued with defaults only; getCategoryTags reads its reply with the same
		// TagCategoriesListParser.
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/topic/allCateList", handler);

		request.parser = new TagCategoriesListParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	public void getCategoryTags(String cateId){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Same parser as getAllTagCategories, narrowed by cateId.
		map.put("cateId", cateId);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/topic/cate", handler);

		request.parser = new TagCategoriesListParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	/** 获取当前最热标签 */
	public void getFirstHotTopic(NetworkHelper networkHelper){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Read with DefaultParser rather than a topic parser.
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/topic/firstHotTopic", handler);

		request.parser = new DefaultParser();
		networkHelper.sendGETRequest(request);
	}

	/** 获取推荐用户列表 */
	public void getRecommendUsers(NetworkHelper networkHelper, int pageIndex){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// The int page is sent as text under curPage and the reply shares SearchUsersListParser
		// with searchNickname.
		map.put("curPage", pageIndex + "");
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/topic/recommendUser", handler);

		request.httpRequestType = "get";
		request.parser = new SearchUsersListParser();
		networkHelper.sendGETRequest(request);
	}

	/** 获取实时活跃用户 */
	public void getRealTimeHotUsers(NetworkHelper networkHelper){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Built with the Friend factory even though the path is an /interface one.
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/interface/stay/appUser!activityUserListRollPull.do", handler);

		request.httpRequestType = "get";
		request.parser = new RealTimeHotUsersListParser();
		networkHelper.sendGETRequest(request);
	}

	/** 上传moments背景图片 */
	public void uploadBgImage(NetworkHelper networkHelper, String bgImage){
		// POSTs the map built by RequestUtils.uploadBgImage from the image string.
		HashMap<String, String> map = RequestUtils.uploadBgImage(bgImage);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/uploadBgImage", handler);

		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	/** 发现热门主题 pageSize 30 */
	public void getHotThemes(NetworkHelper networkHelper, int pageIndex){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Both discover calls read MyTagsParser, and the int page goes out as text under curPage.
		map.put("curPage", pageIndex + "");
		map.put("pageSize", "30");
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/explore/discover_v22", handler);

		request.httpRequestType = "get";
		request.parser = new MyTagsParser();
		networkHelper.sendGETRequest(request);
	}

	/** 发现最新主题 pageSize 100 */
	public void getLatestThemes(NetworkHelper networkHelper, int pageIndex){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Same parser and curPage handling as getHotThemes on a different endpoint.
		map.put("curPage", pageIndex + "");
		map.put("pageSize", "100");
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/explore/discover_forAdminUse", handler);

		request.httpRequestType = "get";
		request.parser = new MyTagsParser();
		networkHelper.sendGETRequest(request);
	}

	/** 推荐Theme/Moment */
	public void recommendTheme(NetworkHelper networkHelper, String momentId){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Sends the moment id under momentsId with no other parameters.
		map.put("momentsId", momentId);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/assist/admin/topMom", handler);

		request.httpRequestType = "post";
		request.parser = new DefaultParser();
		networkHelper.sendGETRequest(request);
	}

	/** 取消推荐Theme/Moment */
	public void cancelRecommendTheme(NetworkHelper networkHelper, String momentId){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Mirror of recommendTheme with the same single key on the cancel endpoint.
		map.put("momentsId", momentId);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/assist/admin/cancelRecommendMom", handler);

		request.httpRequestType = "post";
		request.parser = new DefaultParser();
		networkHelper.sendGETRequest(request);
	}

	/** 获取Trending标签 */
	public void getTrendingTags(NetworkHelper networkHelper){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Default parameters only, read by TrendingTagsParser.
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/tags/randomHotTags", handler);

		request.parser = new TrendingTagsParser();
		networkHelper.sendGETRequest(request);
	}

	/** 获取下一页热门标签 */
	public void getNextHotTags(NetworkHelper networkHelper){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// No paging is sent; PopularTagsParser reads the reply.
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/explore/randomNextPageTags", handler);

		request.httpRequestType = "get";
		request.parser = new PopularTagsParser();
		networkHelper.sendGETRequest(request);
	}

	public void getHotTopics125(int pageIndex){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Queued GET with the int page as text, read by HotTopicListParser.
		map.put("curPage", pageIndex + "");
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/topic/hotTopic125", handler);

		request.httpRequestType = "get";
		request.parser = new HotTopicListParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	/** 新用户推荐标签 */
	public void getRegisterRecommendTags(NetworkHelper networkHelper){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Default parameters only, read by RecommendTagsParser.
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/v1/explore/topic/newbie", handler);

		request.parser = new RecommendTagsParser();
		networkHelper.sendGETRequest(request);
	}

	public void reportUser(String userId, int reasonType, String imgs, String reason){
		// Queued; imgs is one string passed with userId, reasonType and reason to
		// RequestUtils.reportUser.
		HashMap<String, String> map = RequestUtils.reportUser(userId, reasonType, imgs, reason);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/moments/reportUserPlus", handler);

		request.parser = new DefaultParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	public void bugFeedback(int feedbackType, String imgs, String content) {
		// Queued; the int feedbackType, imgs and content go to RequestUtils.bugFeedback.
		HashMap<String, String> map = RequestUtils.bugFeedback(feedbackType, imgs, content);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/assist/feedback", handler);

		request.parser = new DefaultParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	/** 视频播放情况反馈 */
	public void submitVideoReport(String report, NetworkHelper networkHelper) {
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		map.put("reportJson", report);
		RequestCoreBean request = RequestUtils.getRequestCoreBeanFriend(map, "/friend/stay/assist/videoPlayReport", handler);

		request.parser = new DefaultParser();
		networkHelper.sendPOSTRequest(request);
	}

	/**
	 * 获取当前位置
	 * @param networkHelper
	 * @param lat      纬度
	 * @param lng      经度
	 */
	public void getLocationName(NetworkHelper networkHelper, String lat, String lng, String language){
		HashMap<String, String> map = RequestUtils.getLocationNameParameter(lat, lng, language);
		// Uses the host-taking factory overload with RequestConstants.IMAGE_SERVER_IP, the one
		// call here that names a server constant. language is passed to the builder together with
		// the coordinates, lat before lng.
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, RequestConstants.IMAGE_SERVER_IP, "/image/loc", handler);
        request.parser = new LocationNameParser();
		networkHelper.sendGETRequest(request);
	}

	public void testLog(String log){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Queued; the log text goes under text with DefaultParser for the reply.
		map.put("text", log);
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/v1/clientlog/", handler);
		request.parser = new DefaultParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

	public void testMatchClean(){
		HashMap<String, String> map = RequestUtils.getDefaultHashMap();
		// Forwards whatever ShareFileUtils holds under "key" at call time, on a queued request.
		map.put("key", ShareFileUtils.getString("key", ""));
		RequestCoreBean request = RequestUtils.getRequestCoreBean(map, "/interface/stay/match/matchClean", handler);
		request.parser = new DefaultParser();
		RequestServerThreadInstance.getInstance().putObjectToList(request);
	}

}
