/*
 * Builds the parameter maps for outgoing requests and wraps them, with a target address, into
 * RequestCoreBean objects. Most builders start from getDefaultHashMap, which fills the session
 * key, location, client and device fields. They then add their own fields with HashMap.put, so a
 * field with the same name replaces the default. The finished map goes to one of the
 * getRequestCoreBean variants, which join a server base with a relative path, turn the map into
 * name-value pairs and store a content hash and the caller's Handler. Nothing is cached: every
 * call reads stored settings again and returns a new map.
 */
package com.belvivo.net;

import android.os.Handler;
import android.text.TextUtils;

import com.belvivo.TheLApp;
import com.belvivo.data.MomentSongBean;
import com.belvivo.util.BusinessUtils;
import com.belvivo.util.DeviceUtils;
import com.belvivo.util.MD5Utils;
import com.belvivo.util.PhoneUtils;
import com.belvivo.util.ShareFileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;

public class RequestUtils {

    /**
     * Lets the caller choose the server base. REQUEST_ADDRESS is prefixed to requestUrl exactly as
     * given, with nothing inserted between them, so any separator must already be in one of the
     * two strings.
     */
    public static RequestCoreBean getRequestCoreBean(HashMap<String, String> data, String REQUEST_ADDRESS, String requestUrl, Handler uihandler) {
        return initRequestCoreBean(data, REQUEST_ADDRESS, requestUrl, uihandler);
    }

    /**
     * Default target: prefixes RequestConstants.SERVER_IP to the relative path.
     */
    public static RequestCoreBean getRequestCoreBean(HashMap<String, String> data, String requestUrl, Handler uihandler) {
        return initRequestCoreBean(data, RequestConstants.SERVER_IP, requestUrl, uihandler);
    }

    /**
     * Same effect as getRequestCoreBean(data, requestUrl, uihandler): same server base and same
     * bean contents.
     */
    public static RequestCoreBean getRequestCoreBeanFriend(HashMap<String, String> data, String requestUrl, Handler uihandler) {
        return initRequestCoreBean(data, RequestConstants.SERVER_IP, requestUrl, uihandler);
    }

    /**
     * Targets RequestConstants.SERVER_IP_LIVE instead of the default server base.
     */
    public static RequestCoreBean getRequestCoreBeanForLive(HashMap<String, String> data, String requestUrl, Handler uihandler) {
        return initRequestCoreBean(data, RequestConstants.SERVER_IP_LIVE, requestUrl, uihandler);
    }

    /**
     * Shared by every getRequestCoreBean variant. data must not be null, because toString is
     * called on it directly and a null map throws before the bean is returned.
     */
    private static RequestCoreBean initRequestCoreBean(HashMap<String, String> data, String server_ip, String requestUrl, Handler uihandler) {
        RequestCoreBean rc = new RequestCoreBean();
        // Converts the map entries into the name-value pair list that becomes the bean's request
        // data.
        List<BasicNameValuePair> list = BusinessUtils.getListFromMap(data);
        // Hashes the map's string form, such as {curPage=2, key=abc}. A change to any key or value
        // changes contentMD5.
        rc.contentMD5 = MD5Utils.md5(data.toString());
        // Plain string concatenation. For example, a base ending in a slash plus "user/info" gives
        // the full address.
        rc.requestUrl = server_ip + requestUrl;
        // requestType keeps only the relative path, so it stays the same whichever server base was
        // prepended.
        rc.requestType = requestUrl;
        // The Handler is stored on the bean unchanged and travels with it.
        rc.uihandler = uihandler;
        rc.requestData = list;
        return rc;
    }

    /**
     * Common fields for every builder that calls it. Each call creates a new map and reads the
     * saved values again, so a change to saved settings shows up in the next request built.
     */
    public static HashMap<String, String> getDefaultHashMap() {
        HashMap<String, String> data = new HashMap<String, String>();
        // The second argument to ShareFileUtils.getString is the fallback, so the key is sent as
        // an empty string when no session key is stored.
        data.put("key", ShareFileUtils.getString("key", ""));
        data.put("debug", "0");
        // Location is sent as stored strings, falling back to "0.0" for each coordinate when none
        // is saved. Builders that take their own lat/lng overwrite these entries.
        data.put("lat", ShareFileUtils.getString("latitude", "0.0"));
        data.put("lng", ShareFileUtils.getString("longitude", "0.0"));
        // Sends the fixed prefix "Android " followed by the OS version, for example "Android 9".
        data.put("mobileOS", "Android " + PhoneUtils.getOSVersion());
        // The integer version code is turned into a string by concatenating it with "".
        data.put("clientVersion", "" + DeviceUtils.getVersionCode(TheLApp.getContext()));
        data.put("language", DeviceUtils.getLanguage());
        // When no device_id is stored, a new random UUID is passed as the fallback on each call.
        // It is not saved here, so two calls can send different deviceIds.
        data.put("deviceId", ShareFileUtils.getString("device_id", UUID.randomUUID().toString()));
        // Always sent empty from this method.
        data.put("deviceToken", "");
        return data;
    }

    /**
     * HashMap accepts null values, so null arguments are stored as null entries. Only avatar and
     * nickName are left out when they are null or empty.
     */
    public static HashMap<String, String> getSignInParameter(String type, String useremail, String psw, String cell,
                                                             String zone, String code, String snsId, String snsToken, String avtar, String nickName) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("type", type);
        data.put("email", useremail);
        data.put("password", psw);
        data.put("cell", cell);
        data.put("zone", zone);
        data.put("code", code);
        data.put("snsId", snsId);
        data.put("snsToken", snsToken);
        // Fixed value, the same one getRebindParameter sends.
        data.put("mobid", "21");
        // TextUtils.isEmpty treats both null and "" as empty, so either one skips the field.
        if (!TextUtils.isEmpty(avtar)) {
            data.put("avatar", avtar);
        }
        if (!TextUtils.isEmpty(nickName)) {
            data.put("nickName", nickName);
        }
        return data;
    }

    /**
     * Like the sign-in map without email, password, avatar or nickName. All six arguments are put
     * unconditionally.
     */
    public static HashMap<String, String> getRebindParameter(String type, String cell, String zone, String code, String snsId, String snsToken) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("type", type);
        data.put("cell", cell);
        data.put("zone", zone);
        data.put("code", code);
        data.put("snsId", snsId);
        data.put("mobid", "21");
        data.put("snsToken", snsToken);
        return data;
    }

    public static HashMap<String, String> getFindBackPasswordParameter(String userEmail) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("email", userEmail);
        return data;
    }

    /**
     * Adds no fields. The logout request carries only the defaults, as do getMyInfoParameter and
     * getMomentsAd.
     */
    public static HashMap<String, String> getLogoutParameter() {
        return getDefaultHashMap();
    }

    /**
     * The server keys differ from the parameter names: starVideo is sent as supStar and
     * starUserOnly as newRegist.
     */
    public static HashMap<String, String> getNearbyListParameter(String roleName, String ageRange, String pagesize, String currentPage, String starVideo, String starUserOnly) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("roleName", roleName);
        data.put("ageRange", ageRange);
        data.put("pageSize", pagesize);
        data.put("curPage", currentPage);
        data.put("supStar", starVideo);
        data.put("newRegist", starUserOnly);
        return data;
    }

    /**
     * wweight is sent under "weight" and horoscoper under "horoscope". Every filter is put even
     * when null.
     */
    public static HashMap<String, String> getFilterUserParameter(String roleName, String affection, String purpose
            , String online, String age, String height, String wweight, String horoscoper,
                                                                 String ethnicity, String pagesize, String currentPage) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("roleName", roleName);
        data.put("affection", affection);
        data.put("purpose", purpose);
        data.put("online", online);
        data.put("age", age);
        data.put("height", height);
        data.put("weight", wweight);
        data.put("horoscope", horoscoper);
        data.put("ethnicity", ethnicity);
        data.put("pageSize", pagesize);
        data.put("curPage", currentPage);
        return data;
    }

    /**
     * Builds its own map instead of using getDefaultHashMap. It has no clientVersion, deviceId or
     * deviceToken, and lat/lng come from the arguments rather than the stored location.
     */
    public static HashMap<String, String> getWorldUsersParameter(String lat, String lng, String pagesize, String currentPage) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("key", ShareFileUtils.getString("key", ""));
        data.put("debug", "0");
        data.put("lat", lat);
        data.put("lng", lng);
        data.put("mobileOS", "Android " + PhoneUtils.getOSVersion());
        data.put("language", DeviceUtils.getLanguage());
        data.put("pageSize", pagesize);
        data.put("curPage", currentPage);
        return data;
    }

    /**
     * Carries none of the default fields. The caller supplies language explicitly.
     */
    public static HashMap<String, String> getLocationNameParameter(String lat, String lng, String language) {
        HashMap<String, String> data = new HashMap<String, String>();
        // Both coordinates must be non-empty. Otherwise an empty map is returned, with no language
        // either.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            // Longitude comes first: lat "31.2" with lng "121.5" gives loc_str "121.5,31.2".
            data.put("loc_str", lng + "," + lat);
            data.put("language", language);
        }
        return data;
    }

    /**
     * Integer paging values are turned into strings by concatenating with "".
     */
    public static HashMap<String, String> getMomentsListParameter(int userId, String moments, int pageSize, int curPage) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("pageSize", pageSize + "");
        data.put("curPage", curPage + "");
        // A userId of 0 leaves the key out entirely, so no userId is sent.
        if (userId != 0) {
            data.put("userId", userId + "");
        }
        // The moments argument is sent under the key mainType.
        data.put("mainType", moments);
        return data;
    }

    public static HashMap<String, String> getCommentListParameter(String momentsId, int pageSize, int curPage) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("momentsId", momentsId);
        data.put("pageSize", pageSize + "");
        data.put("curPage", curPage + "");
        return data;
    }

    public static HashMap<String, String> getMomentsMsgsParameter(int pageSize, int curPage) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("pageSize", pageSize + "");
        data.put("curPage", curPage + "");
        return data;
    }

    /**
     * Sends curPage but no pageSize.
     */
    public static HashMap<String, String> getSearchTopicsParameter(String topicName, int curPage) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("topicName", topicName);
        data.put("curPage", curPage + "");
        return data;
    }

    /**
     * The argument order is curPage then pageSize, the reverse of getCommentListParameter.
     */
    public static HashMap<String, String> getTopicMainPageParameter(String topicName, int curPage, int pageSize) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("topicName", topicName);
        data.put("curPage", curPage + "");
        data.put("pageSize", pageSize + "");
        return data;
    }

    /**
     * The image URL and length lists arrive as preformatted strings and are put even when null.
     * The ints shareTo and secret become decimal strings.
     */
    public static HashMap<String, String> getReleaseMomentParameter(String momentsType, String momentsText, MomentSongBean momentSong, int shareTo, int secret, String atUserList, String imageUrlList, String imageLengthList) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("momentsType", momentsType);
        data.put("momentsText", momentsText);
        data.put("shareTo", shareTo + "");
        data.put("secret", secret + "");
        data.put("imageUrlList", imageUrlList);
        data.put("imageLengthList", imageLengthList);
        // atUserList is added only when it is non-empty.
        if (!TextUtils.isEmpty(atUserList)) {
            data.put("atUserList", atUserList);
        }

        // The song fields are added only when a song is attached. Each field is copied as is,
        // nulls included.
        if (momentSong != null) {
            // Turned into a string by concatenating with "".
            data.put("songId", momentSong.songId + "");
            data.put("songName", momentSong.songName);
            data.put("artistName", momentSong.artistName);
            data.put("albumName", momentSong.albumName);
            data.put("albumLogo100", momentSong.albumLogo100);
            data.put("albumLogo444", momentSong.albumLogo444);
            data.put("songLocation", momentSong.songLocation);
            data.put("toURL", momentSong.toURL);
        }
        return data;
    }

    public static HashMap<String, String> getDeleteMomentParameter(String momentsId) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("momentsId", momentsId);
        return data;
    }

    /**
     * The int winkCommentType is sent as its decimal string.
     */
    public static HashMap<String, String> getWinkMomentParameter(String momentsId, int winkCommentType) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("momentsId", momentsId);
        data.put("winkCommentType", winkCommentType + "");
        return data;
    }

    /**
     * Optional parts are skipped: imageUrlList when it is empty, toUserId when it is -1.
     */
    public static HashMap<String, String> getReleaseCommentParameter(String momentsId, String commentText, int toUserId, String commentType, String imageUrls) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("momentsId", momentsId);
        data.put("commentText", commentText);
        data.put("commentType", commentType);
        if (!TextUtils.isEmpty(imageUrls)) {
            data.put("imageUrlList", imageUrls);
        }
        // -1 means no reply target. Any other value, 0 included, is sent as toUserId.
        if (toUserId != -1) {
            data.put("toUserId", toUserId + "");
        }
        return data;
    }

    public static HashMap<String, String> getDeleteCommentParameter(String commentId) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("commentId", commentId);
        return data;
    }

    /**
     * The argument lng/lat replace the stored location that getDefaultHashMap put in, because put
     * overwrites existing keys.
     */
    public static HashMap<String, String> getNearUserListParameter(String lng, String lat, String pageSize, String curpage) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("lng", lng);
        data.put("lat", lat);
        data.put("pageSize", pageSize);
        data.put("curPage", curpage);
        return data;
    }

    public static HashMap<String, String> getUserInfoParameter(String userId) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("userId", userId);
        return data;
    }

    public static HashMap<String, String> getMyInfoParameter() {
        return getDefaultHashMap();
    }

    /**
     * All 23 values are put unconditionally, nulls included. avatar is sent as avatarURL and role
     * as roleName.
     */
    public static HashMap<String, String> updateUserInfo(String userName, String birthday, String wantRole, String professionalTypes, String outLevel
            , String avatar, String nickName, String height, String weight
            , String role, String affection, String purpose, String ethnicity
            , String occupation, String livecity, String travelcity, String location
            , String movie, String music, String books, String food
            , String others, String intro) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("userName", userName);
        data.put("birthday", birthday);
        data.put("wantRole", wantRole);
        data.put("professionalTypes", professionalTypes);
        data.put("outLevel", outLevel);
        data.put("avatarURL", avatar);
        data.put("nickName", nickName);
        data.put("height", height);
        data.put("weight", weight);
        data.put("roleName", role);
        data.put("affection", affection);
        data.put("purpose", purpose);
        data.put("ethnicity", ethnicity);
        data.put("occupation", occupation);
        data.put("livecity", livecity);
        data.put("travelcity", travelcity);
        data.put("location", location);
        data.put("movie", movie);
        data.put("music", music);
        data.put("books", books);
        data.put("food", food);
        data.put("others", others);
        data.put("intro", intro);
        return data;
    }

    /**
     * Paging values are passed through as strings, unconverted.
     */
    public static HashMap<String, String> getBuddyListParameter(String listType, String selectCondition, String pageSize, String curPage) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("listType", listType);
        data.put("selectCondition", selectCondition);
        data.put("pageSize", pageSize);
        data.put("curPage", curPage);
        return data;
    }

    /**
     * Same key as uploadAvatar. Only the argument name differs between the two.
     */
    public static HashMap<String, String> uploadImage(String image) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("userImage", image);
        return data;
    }

    /**
     * Uses the bgImage key instead of userImage.
     */
    public static HashMap<String, String> uploadBgImage(String image) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("bgImage", image);
        return data;
    }

    public static HashMap<String, String> uploadAvatar(String avatar) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("userImage", avatar);
        return data;
    }

    public static HashMap<String, String> getMyImagesListParameter(String pageSize, String curPage) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("pageSize", pageSize);
        data.put("curPage", curPage);
        return data;
    }

    /**
     * Identifies the picture by the picId key.
     */
    public static HashMap<String, String> deleteImageParameter(String picId) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("picId", picId);
        return data;
    }

    public static HashMap<String, String> setPrivateStatus(String status) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("picId", status);
        return data;
    }

    /**
     * The nickname is sent as keyWord. No pageSize is included.
     */
    public static HashMap<String, String> searchNickname(String nickName, String currentPage) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("keyWord", nickName);
        data.put("curPage", currentPage);
        return data;
    }

    public static HashMap<String, String> cheackView(String currentPage, String pageSize) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("pageSize", currentPage);
        data.put("curPage", pageSize);
        return data;
    }

    public static HashMap<String, String> getUserBlackList(String currentPage, String pageSize) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("pageSize", currentPage);
        data.put("curPage", pageSize);
        return data;
    }

    public static HashMap<String, String> removeFromBlackList(String userId) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("userId", userId);
        return data;
    }

    public static HashMap<String, String> myAuthorizedKey(String currentPage, String pageSize) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("pageSize", currentPage);
        data.put("curPage", pageSize);
        return data;
    }

    public static HashMap<String, String> sendImageKey(String userId) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("userId", userId);
        return data;
    }

    /**
     * packetId travels alongside the image URL path.
     */
    public static HashMap<String, String> sendMessageImage(String packetId, String urlPath) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("packetId", packetId);
        data.put("messageImage", urlPath);
        return data;
    }

    /**
     * Adds packetId, the voice URL path and the from/to values, each unchanged.
     */
    public static HashMap<String, String> sendMessageVoice(String packetId, String urlPath
            , String from, String to) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("packetId", packetId);
        data.put("voiceMessage", urlPath);
        data.put("from", from);
        data.put("to", to);
        return data;
    }

    /**
     * terminateAuthorization, sendHiddenLove and pullUserIntoBlackList build identical maps: the
     * defaults plus userId.
     */
    public static HashMap<String, String> terminateAuthorization(String userId) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("userId", userId);
        return data;
    }

    public static HashMap<String, String> sendHiddenLove(String userId) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("userId", userId);
        return data;
    }

    public static HashMap<String, String> pullUserIntoBlackList(String userId) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("userId", userId);
        return data;
    }

    /**
     * reasonType becomes a decimal string. The image list and the text are put even when null.
     */
    public static HashMap<String, String> reportUser(String userId
            , int reasonType, String imageUrlList, String reasonContent) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("userId", userId);
        data.put("reasonType", reasonType + "");
        data.put("imageUrlList", imageUrlList);
        data.put("reasonContent", reasonContent);
        return data;
    }

    /**
     * feedBackType becomes a decimal string. The other two values are put as given.
     */
    public static HashMap<String, String> bugFeedback(int feedBackType, String imageUrlList, String feedBackContent) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("feedBackType", feedBackType + "");
        data.put("imageUrlList", imageUrlList);
        data.put("feedBackContent", feedBackContent);
        return data;
    }

    public static HashMap<String, String> sendWink(String userId) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("userId", userId);
        return data;
    }

    /**
     * followUserBatch sends the same actionType with a list string under receivedIdList. The
     * caller formats that list.
     */
    public static HashMap<String, String> followUser(String receivedId, String actionType) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("receivedId", receivedId);
        data.put("actionType", actionType);
        return data;
    }

    public static HashMap<String, String> followUserBatch(String receivedIdList, String actionType) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("receivedIdList", receivedIdList);
        data.put("actionType", actionType);
        return data;
    }

    /**
     * Stores all three values under sina-prefixed keys.
     */
    public static HashMap<String, String> bindingSinaWeibo(String uid, String token
            , String tokenSecret) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("sinaUid", uid);
        data.put("sinaToken", token);
        data.put("sinaTokenSecret", tokenSecret);
        return data;
    }

    public static HashMap<String, String> removeBindingSina(String regBy) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("pass", regBy);
        return data;
    }

    /**
     * Both passwords are put exactly as passed.
     */
    public static HashMap<String, String> modifyPassword(String oldPsw, String newPsw) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("oldPassword", oldPsw);
        data.put("newPassword", newPsw);
        return data;
    }

    /**
     * The user id goes under the lowercase key "userid", unlike the "userId" key other builders
     * use.
     */
    public static HashMap<String, String> getUserWinkList(String userId, String pageSize, String curPage) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("userid", userId);
        data.put("pageSize", pageSize);
        data.put("curPage", curPage);
        return data;
    }

    public static HashMap<String, String> getMyWinkList(String pageSize, String curPage) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("pageSize", pageSize);
        data.put("curPage", curPage);
        return data;
    }

    /**
     * Adds the fixed client value "android" to the defaults.
     */
    public static HashMap<String, String> getAd() {
        HashMap<String, String> data = getDefaultHashMap();
        String client = "android";
        data.put("client", client);
        return data;
    }

    public static HashMap<String, String> getMomentsAd() {
        return getDefaultHashMap();
    }

    /**
     * Each message builder adds receivedId and its content field: msgText, msgPicture, msgVoice or
     * coordinates.
     */
    public static HashMap<String, String> messageTXTSend(String receivedId, String msgText) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("receivedId", receivedId);
        data.put("msgText", msgText);
        return data;
    }

    public static HashMap<String, String> messagePicSend(String receivedId, String msgPicture) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("receivedId", receivedId);
        data.put("msgPicture", msgPicture);
        return data;
    }

    public static HashMap<String, String> messageMediaSend(String receivedId, String msgVoice) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("receivedId", receivedId);
        data.put("msgVoice", msgVoice);
        return data;
    }

    /**
     * Like getNearUserListParameter, the given lng/lat overwrite the stored location defaults.
     */
    public static HashMap<String, String> sendMsgMap(String receivedId, String lng, String lat) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("receivedId", receivedId);
        data.put("lng", lng);
        data.put("lat", lat);
        return data;
    }

    public static HashMap<String, String> messageInGet(String receivedId) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("receivedId", receivedId);
        return data;
    }

    /**
     * Sends message text, nickname, userId and token on top of the defaults.
     */
    public static HashMap<String, String> messagePushByClient(String message, String nickName, String userId, String token) {
        HashMap<String, String> data = getDefaultHashMap();
        data.put("message", message);
        data.put("nickName", nickName);
        data.put("userId", userId);
        data.put("token", token);
        return data;
    }

    /**
     * path must not be null, since length() is called on it directly. An empty path returns only
     * the defaults, with no voice fields.
     */
    public static HashMap<String, String> modifyAACVoice(String path, String time) {
        HashMap<String, String> data = getDefaultHashMap();
        if (path.length() > 0) {
            data.put("voiceMessage", path);
            data.put("recorderTimes", time);
        }
        return data;
    }

}
