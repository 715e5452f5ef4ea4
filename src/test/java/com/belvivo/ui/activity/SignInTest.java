/*
 * Drives sign-in and sign-up under Robolectric, starting from the landing DefaultActivity, with
 * replies registered on the API server by path and, where given, by one parameter's value. Each
 * screen opened for a result is checked and built from its intent by started, and returnResult
 * passes its result back to the caller, replacing the system's result routing. The email and phone
 * routes end at TheLTabActivity for a known user. A new user instead goes through
 * InitUserInfoActivity, RegisterFollowTagsActivity and SearchActivity. Other tests check local
 * validation, avatar upload and the landing page's links.
 */
package com.belvivo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.belvivo.R;
import com.belvivo.ServerTestBase;
import com.belvivo.data.SignInBean;
import com.belvivo.net.RequestConstants;
import com.belvivo.util.MD5Utils;
import com.belvivo.util.ShareFileUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in and registration from the landing page's login panel, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerTestBase {

    private static final String SIGN_IN = "/v1/auth/signin";

    /**
     * Builds the sign-in reply for user id: key k-<id>, message account acountuser<id>, and
     * isInit, which the tests set to 1 for a known user and to 0 for a user who must still finish
     * sign-up.
     */
    static String signIn(int id, int isInit) {
        return "{\"result\":\"1\",\"data\":{\"key\":\"k-" + id + "\",\"user\":{\"id\":" + id + ",\"nickName\":\"Nina\",\"userName\":\"nina_01\","
                + "\"avatar\":\"http://127.0.0.1/a.jpg\",\"isInit\":" + isInit + ",\"messageUser\":\"acountuser" + id + "\",\"messagePassword\":\"pw\"}}}";
    }

    private DefaultActivity landing() {
        // The API server is pointed to before the landing screen is built.
        api.pointApp();
        return Robolectric.buildActivity(DefaultActivity.class).setup().get();
    }

    /** The screen a click started for a result, built as Android would start it. */
    private static <T extends Activity> T started(Activity from, Class<T> cls, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return Robolectric.buildActivity(cls, next.intent).setup().visible().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void returnResult(Activity finished, Activity caller, Intent startedWith) {
        // The result is only passed on once the finished screen has called finish.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(startedWith, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void emailSignInWithGoodAndBadPassword() throws Exception {
        // The plain reply is a failure; the second, matched on a password equal to the MD5 of
        // right-one, succeeds, so only that password signs in.
        api.put(SIGN_IN, "{\"result\":\"0\",\"errcode\":\"bad_password\"}");
        api.put(SIGN_IN, "password", MD5Utils.md5("right-one"), signIn(7, 1));
        DefaultActivity landing = landing();
        landing.findViewById(R.id.email_login).performClick();
        Intent loginIntent = shadowOf(landing).peekNextStartedActivityForResult().intent;
        LoginActivity login = started(landing, LoginActivity.class, 1005);

        type(login, R.id.edit_email, "nina@example.org");
        type(login, R.id.edit_password, "wrong-one");
        login.findViewById(R.id.button_login).performClick();
        waitUntil(() -> api.await(SIGN_IN, 0) != null);
        settle();
        // A wrong password shows the password error toast and the login screen stays open.
        assertEquals(login.getString(R.string.info_password_error), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("email", api.await(SIGN_IN, 0).params.get("type"));
        assertEquals("nina@example.org", api.await(SIGN_IN, 0).params.get("email"));

        type(login, R.id.edit_password, "right-one");
        login.findViewById(R.id.button_login).performClick();
        waitUntil(login::isFinishing);
        // A successful sign-in stores the session key and the message account name from the reply.
        assertEquals("k-7", ShareFileUtils.getString("key", ""));
        assertEquals("acountuser7", ShareFileUtils.getString("message_user", ""));
        returnResult(login, landing, loginIntent);
        Intent tabs = shadowOf(landing).getNextStartedActivity();
        assertEquals(TheLTabActivity.class.getName(), tabs.getComponent().getClassName());
        // The landing page opens the tabs with where_to_go ONE and records has_logged.
        assertEquals("ONE", tabs.getStringExtra("where_to_go"));
        assertTrue(ShareFileUtils.getBoolean("has_logged", false));
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.button_login).performClick();
        settle();
        assertEquals(login.getString(R.string.login_activity_email_empty), ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_email, "nina@example.org");
        login.findViewById(R.id.button_login).performClick();
        settle();
        assertEquals(login.getString(R.string.login_activity_password_empty), ShadowToast.getTextOfLatestToast());

        SMSRegisterActivity register = Robolectric.buildActivity(SMSRegisterActivity.class).setup().get();
        // A number of only spaces counts as empty: no next screen starts and no request is sent.
        type(register, R.id.et_write_phone, "   ");
        register.findViewById(R.id.btn_next).performClick();
        settle();
        assertEquals(register.getString(R.string.smssdk_write_mobile_phone), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivityForResult());
        assertTrue(api.getRequests().isEmpty());
    }

    /** Landing page → phone number → SMS code, signed in with the code the server accepts. */
    private Intent phoneSignIn(DefaultActivity landing, String phone, String countrySearch) throws Exception {
        landing.findViewById(R.id.mobile_login).performClick();
        Intent registerIntent = shadowOf(landing).peekNextStartedActivityForResult().intent;
        SMSRegisterActivity register = started(landing, SMSRegisterActivity.class, 1018);
        if (countrySearch != null) {
            register.findViewById(R.id.lin_country).performClick();
            Intent countryIntent = shadowOf(register).peekNextStartedActivityForResult().intent;
            SMSSelectCountryActivity countries = started(register, SMSSelectCountryActivity.class, 1020);
            countries.findViewById(R.id.ivSearch).performClick();
            type(countries, R.id.et_put_identify, countrySearch);
            ListView list = (ListView) countries.findViewById(R.id.clCountry);
            // Idling the main looper lets the search filter the list before it is counted.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Footer rows are left out of the count, so exactly one country must match.
            assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
            list.performItemClick(list.getChildAt(0), 0, 0);
            returnResult(countries, register, countryIntent);
        }
        type(register, R.id.et_write_phone, phone.substring(0, 3) + " " + phone.substring(3));
        register.findViewById(R.id.btn_next).performClick();
        settle();
        Intent identifyIntent = shadowOf(register).peekNextStartedActivityForResult().intent;
        assertEquals(phone, identifyIntent.getStringExtra("phone"));
        SMSIdentifyActivity identify = started(register, SMSIdentifyActivity.class, 1019);

        type(identify, R.id.edit_code, "0000");
        identify.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> api.await(SIGN_IN, 0) != null);
        settle();
        assertEquals(identify.getString(R.string.info_code_error), ShadowToast.getTextOfLatestToast());

        type(identify, R.id.edit_code, "2468");
        identify.findViewById(R.id.btn_submit).performClick();
        waitUntil(identify::isFinishing);
        ApiServer.Recorded r = api.await(SIGN_IN, 0);
        assertEquals("cell", r.params.get("type"));
        assertEquals(phone, r.params.get("cell"));
        // The zone sent with the sign-in is the code extra the register screen passed on.
        assertEquals(identifyIntent.getStringExtra("code"), r.params.get("zone"));
        returnResult(identify, register, identifyIntent);
        returnResult(register, landing, registerIntent);
        return registerIntent;
    }

    @Test
    public void phoneSignInOfAKnownUserOpensTheTabs() throws Exception {
        api.put(SIGN_IN, "{\"result\":\"0\",\"errcode\":\"invalid_sms_code\"}");
        api.put(SIGN_IN, "code", "2468", signIn(8, 1));
        DefaultActivity landing = landing();
        phoneSignIn(landing, "13800138000", "hong");
        // The country found by searching hong gives zone 852.
        assertEquals("852", api.await(SIGN_IN, 0).params.get("zone"));
        assertEquals(TheLTabActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        assertEquals("k-8", ShareFileUtils.getString("key", ""));
    }

    @Test
    public void phoneSignInOfANewUserGoesThroughTheThreeSignUpSteps() throws Exception {
        api.put(SIGN_IN, "{\"result\":\"0\",\"errcode\":\"invalid_sms_code\"}");
        api.put(SIGN_IN, "code", "2468", signIn(9, 0));
        DefaultActivity landing = landing();
        phoneSignIn(landing, "13900139000", null);
        // isInit 0 in the reply makes the landing page open the profile screen, with request code
        // 1003 and the reply's nickname filled in.
        Intent initIntent = shadowOf(landing).peekNextStartedActivityForResult().intent;
        InitUserInfoActivity init = started(landing, InitUserInfoActivity.class, 1003);
        assertEquals("Nina", ((EditText) init.findViewById(R.id.edit_name)).getText().toString());

        api.put("/v1/auth/check-username", "{\"result\":\"1\",\"data\":{\"exists\":false}}");
        api.put("/interface/stay/appUser!initUserInfo.do", "{\"result\":\"1\"}");
        type(init, R.id.edit_user_name, "Nina_2024");
        init.findViewById(R.id.button_login).performClick();
        waitUntil(init::isFinishing);
        ApiServer.Recorded r = api.await("/interface/stay/appUser!initUserInfo.do", 0);
        // The user name is sent lower-cased: Nina_2024 goes out as nina_2024 and is stored as
        // thelID.
        assertEquals("nina_2024", r.params.get("userName"));
        assertEquals("Nina", r.params.get("nickName"));
        assertEquals("http://127.0.0.1/a.jpg", r.params.get("avatarURL"));
        assertEquals("nina_2024", ShareFileUtils.getString("thelID", ""));

        returnResult(init, landing, initIntent);
        // After the profile comes the tag screen, then SearchActivity with register set; each is
        // answered RESULT_OK by hand before the tabs open.
        ShadowActivity.IntentForResult tags = shadowOf(landing).getNextStartedActivityForResult();
        assertEquals(RegisterFollowTagsActivity.class.getName(), tags.intent.getComponent().getClassName());
        shadowOf(landing).receiveResult(tags.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult users = shadowOf(landing).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), users.intent.getComponent().getClassName());
        assertTrue(users.intent.getBooleanExtra("register", false));
        shadowOf(landing).receiveResult(users.intent, Activity.RESULT_OK, null);
        assertEquals(TheLTabActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the profile screen as the landing page would for a new user, with the parsed reply
     * for user 9 as the serializable user_bean extra.
     */
    private InitUserInfoActivity initScreen() throws Exception {
        SignInBean bean = new SignInBean();
        bean.fromJson(new JSONObject(signIn(9, 0)).getJSONObject("data"));
        Bundle extras = new Bundle();
        extras.putSerializable("user_bean", bean);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InitUserInfoActivity.class).putExtras(extras);
        return Robolectric.buildActivity(InitUserInfoActivity.class, intent).setup().get();
    }

    @Test
    public void userNameMustBeWellFormedAndFree() throws Exception {
        InitUserInfoActivity init = initScreen();
        // Each name is refused locally with the illegal-name toast; the message argument names the
        // failing value.
        for (String bad : new String[]{"abc", "has space", "twenty_one_chars_long", "名字名字名字"}) {
            type(init, R.id.edit_user_name, bad);
            init.findViewById(R.id.button_login).performClick();
            settle();
            assertEquals(bad, init.getString(R.string.updatauserinfo_activity_username_illegal), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(api.getRequests().isEmpty());

        // A well-formed name that the server reports as existing draws the exists toast and keeps
        // the screen open.
        api.put("/v1/auth/check-username", "{\"result\":\"1\",\"data\":{\"exists\":true}}");
        type(init, R.id.edit_user_name, "taken_name");
        init.findViewById(R.id.button_login).performClick();
        waitUntil(() -> api.await("/v1/auth/check-username", 0) != null);
        settle();
        assertEquals(init.getString(R.string.updatauserinfo_activity_username_exists), ShadowToast.getTextOfLatestToast());
        assertFalse(init.isFinishing());

        // an empty nickname keeps the button off
        type(init, R.id.edit_name, "");
        assertFalse(init.findViewById(R.id.button_login).isEnabled());
    }

    @Test
    public void aNewAvatarIsUploadedToTheStorageBeforeTheProfileIsSent() throws Exception {
        InitUserInfoActivity init = initScreen();
        api.put("/v1/auth/check-username", "{\"result\":\"1\",\"data\":{\"exists\":false}}");
        api.put("/interface/stay/appUser!initUserInfo.do", "{\"result\":\"1\"}");
        // The first upload token is refused, so the profile must not be sent on the first try.
        putUploadToken(false);
        java.io.File photo = photo("me.jpg");
        // the picker returns the photo, the crop writes the cropped file where it was asked to
        init.findViewById(R.id.img_avatar).performClick();
        Intent picker = shadowOf(init).getNextStartedActivityForResult().intent;
        shadowOf(init).receiveResult(picker, 10005, new Intent().putExtra("local_image_path", photo.getPath()));
        // The crop is started after the picker's result; the test writes the cropped file to the
        // path the crop intent names in image_output_path.
        Intent crop = shadowOf(init).peekNextStartedActivityForResult().intent;
        String cropped = crop.getStringExtra("image_output_path");
        new java.io.File(cropped).getParentFile().mkdirs();
        java.nio.file.Files.copy(photo.toPath(), new java.io.File(cropped).toPath());
        shadowOf(init).receiveResult(crop, Activity.RESULT_OK, null);
        type(init, R.id.edit_user_name, "nina_2024");

        // the storage refuses an expired token: nothing is sent, the screen stays
        init.findViewById(R.id.button_login).performClick();
        waitUntil(() -> init.getString(R.string.message_network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(api.await("/interface/stay/appUser!initUserInfo.do", 0));
        assertFalse(init.isFinishing());

        putUploadToken(true);
        init.findViewById(R.id.button_login).performClick();
        waitUntil(() -> api.await("/interface/stay/appUser!initUserInfo.do", 0) != null);
        String key = api.await("/v1/qiniu/upload-token", 0).params.get("path");
        // The avatar key lies under the avatar root and ends in .jpg; the bucket URL of that key
        // goes out as avatarURL, and the stored bytes equal the cropped file.
        assertTrue(key, key.startsWith(RequestConstants.UPLOAD_FILE_ROOT_PATH_AVATAR) && key.endsWith(".jpg"));
        assertEquals(RequestConstants.FILE_BUCKET + key, api.await("/interface/stay/appUser!initUserInfo.do", 0).params.get("avatarURL"));
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(new java.io.File(cropped).toPath()), api.getFile(key)));
    }

    @Test
    public void termsOpenInTheBrowserAndSocialButtonsLeadToTheDownloadPage() throws Exception {
        DefaultActivity landing = landing();
        landing.findViewById(R.id.txt_user_agreement).performClick();
        Intent terms = shadowOf(landing).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, terms).setup().get();
        // The browser screen loads the terms page given in the intent.
        assertEquals("http://app.example/termandconditions/", shadowOf((android.webkit.WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());

        // Each of the two social buttons shows a notice whose negative button opens
        // DownloadActivity, and neither sends a sign-in request.
        for (int button : new int[]{R.id.wx_login, R.id.fb_login}) {
            landing.findViewById(button).performClick();
            settle();
            android.app.AlertDialog notice = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            notice.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
            settle();
            assertEquals(DownloadActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(api.getRequests().stream().noneMatch(r -> r.path.equals(SIGN_IN)));
    }

    @Test
    public void signUpStepsFollowTheChosenTagsAndTheRecommendedUsers() throws Exception {
        api.put("/v1/explore/topic/newbie", "{\"result\":\"1\",\"data\":{\"list\":[{\"id\":\"t1\",\"name\":\"travel\",\"color\":\"ff8800\"},"
                + "{\"id\":\"t2\",\"name\":\"books\"},{\"id\":\"t3\",\"name\":\"films\"}]}}");
        api.put("/v1/topic/follow", "{\"result\":\"1\"}");
        RegisterFollowTagsActivity tags = Robolectric.buildActivity(RegisterFollowTagsActivity.class).setup().visible().get();
        final ListView tagList = (ListView) tags.findViewById(R.id.listView);
        waitUntil(() -> tagList.getAdapter().getCount() == 3);
        // Item 0 is picked and item 2 is clicked twice; only t1 is sent to follow, so the second
        // click undoes the first.
        tagList.performItemClick(null, 0, 0);
        tagList.performItemClick(null, 2, 0);
        tagList.performItemClick(null, 2, 0);
        tags.findViewById(R.id.lin_done).performClick();
        // The result is set as soon as done is clicked; the follow request may arrive after it.
        assertEquals(Activity.RESULT_OK, shadowOf(tags).getResultCode());
        waitUntil(() -> api.await("/v1/topic/follow", 0) != null);
        assertEquals("t1", api.await("/v1/topic/follow", 0).params.get("id"));

        api.put("/friend/stay/topic/recommendUser", "{\"result\":\"1\",\"userList\":["
                + "{\"userId\":21,\"nickName\":\"Ada\",\"isFollow\":0},{\"userId\":22,\"nickName\":\"Bea\",\"isFollow\":1},{\"userId\":23,\"nickName\":\"Cy\",\"isFollow\":0}]}");
        api.put("/interface/stay/appUserFollower!followManyUser.do", "{\"result\":\"1\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("register", true);
        SearchActivity users = Robolectric.buildActivity(SearchActivity.class, intent).setup().visible().get();
        waitUntil(() -> api.await("/friend/stay/topic/recommendUser", 0) != null);
        settle();
        users.findViewById(R.id.btn_follow_all).performClick();
        waitUntil(() -> api.await("/interface/stay/appUserFollower!followManyUser.do", 0) != null);
        // Follow all sends only the users not already followed: 21 and 23, since 22 has isFollow
        // 1.
        assertEquals("21,23", api.await("/interface/stay/appUserFollower!followManyUser.do", 0).params.get("receivedIdList"));
        users.findViewById(R.id.lin_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(users).getResultCode());
    }
}
