/*
 * Robolectric tests run the app's start path against the ApiServer recording server held by
 * ServerTestBase. Replies are registered with api.put, screens are built, and the tests wait for
 * recorded requests, preference values or view text before asserting. The helpers build
 * nearby-user reply pages, gather the text of a view tree, write a signed-in session, launch the
 * splash and capture the screen it starts, and open the landing screen once its first nearby
 * request is recorded. The tests share preference files, the server's request log, the static
 * maintenance flag and the application's queue of started activities, which several tests clear
 * before reading from it.
 */
package com.belvivo.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.ServerTestBase;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.BaseDataBean;
import com.belvivo.net.RequestConstants;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.fragment.NearbyFragment;
import com.belvivo.ui.widget.waterfull.MultiColumnListView;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start path: splash, landing page and the errcodes every screen shares.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {

    /**
     * Path of the nearby-user list request; replies are registered and recorded parameters are
     * read under it, with api.put given a curPage value to pick a reply by page.
     */
    private static final String NEAR_USERS = "/interface/stay/appUser!getNearUserList.do";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a successful reply with count users numbered from `from`, while total is passed
     * separately as the server's full count. Example: users(40, 31, 10) gives userId 31 to 40,
     * nickNames user31 to user40, and total 40. A count of 0 gives an empty map_list.
     */
    static String users(int total, int from, int count) {
        StringBuilder list = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            // A comma goes before every entry except the first, so the JSON array stays valid.
            if (list.length() > 0) list.append(',');
            list.append("{\"userId\":").append(i).append(",\"nickName\":\"user").append(i).append("\",\"distance\":\"1km\",\"imageWidth\":100,\"imageHeight\":100}");
        }
        return "{\"result\":\"1\",\"data\":{\"total\":" + total + ",\"map_list\":[" + list + "]}}";
    }

    /**
     * Depth-first walk that takes the text of v itself and then each child's text in order. Views
     * that are not TextViews add nothing, and only views currently attached as children are
     * visited.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /**
     * Writes the values the tests treat as a signed-in session: a stored "key" and "id" of 100.
     * The sign-out tests later check that "key" has been emptied.
     */
    private void storeSession() {
        ShareFileUtils.setString("key", "k-100");
        ShareFileUtils.setString("id", "100");
        ShareFileUtils.setString("message_user", "acountuser100");
        ShareFileUtils.setString("message_password", "pw");
    }

    /** The launcher screen as Android starts it, then the screen it opens after its wait. */
    private Intent splash() throws Exception {
        // Uses the package's launcher intent, so the activity under test is the one declared as
        // launcher and gets the intent Android would deliver.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        // A one-element array lets the lambda store the polled intent, since a lambda can only
        // capture effectively final locals.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the polling consumes it and
        // repeats until the splash has started its next screen after the wait.
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private DefaultActivity landing() throws Exception {
        // visible() attaches the window so the layout is measured and its views can be found and
        // clicked.
        final DefaultActivity activity = Robolectric.buildActivity(DefaultActivity.class).setup().visible().get();
        // As the tests use it, await(path, 0) gives the latest recorded request or null until one
        // exists. The paging assertions below read the newest curPage from it.
        waitUntil(() -> api.await(NEAR_USERS, 0) != null);
        settle();
        return activity;
    }

    @Test
    public void withoutSessionTheSplashLandsOnTheNearbyWall() throws Exception {
        // Total 2, with users 1 and 2 in a single reply.
        api.put(NEAR_USERS, users(2, 1, 2));
        assertEquals(DefaultActivity.class.getName(), splash().getComponent().getClassName());

        final DefaultActivity activity = landing();
        // Both users come in one reply, so waiting for user2 is enough before checking user1
        // without a wait.
        waitUntil(() -> texts(activity.findViewById(R.id.waterfullview)).contains("user2"));
        assertTrue(texts(activity.findViewById(R.id.waterfullview)).contains("user1"));
        // The first load asks for page 1 with a page size of 30, which is the size the paging
        // tests below assume.
        assertEquals("1", api.await(NEAR_USERS, 0).params.get("curPage"));
        assertEquals("30", api.await(NEAR_USERS, 0).params.get("pageSize"));
    }

    @Test
    public void withSessionTheSplashOpensTheTabsAndFetchesTheBlacklistOnceADay() throws Exception {
        storeSession();
        api.put("/v1/blacklist", "{\"result\":\"1\",\"data\":{\"blackList\":[3,4],\"blackMeList\":[8],\"blackMomentsUserList\":[5]}}");
        // With a stored session the splash opens the tab host instead of the landing page.
        assertEquals(TheLTabActivity.class.getName(), splash().getComponent().getClassName());
        // A positive last_sync_time marks the blacklist sync as done. Each list is then stored
        // comma-joined, so [3,4] becomes "3,4".
        waitUntil(() -> SharedPrefUtils.getLong("thel_sync", "last_sync_time", 0) > 0);
        assertEquals("3,4", SharedPrefUtils.getString("block_file", "blacklist", ""));
        assertEquals("5", SharedPrefUtils.getString("block_file", "hideMomentsUserList", ""));
        assertEquals("8", ShareFileUtils.getString("block_me_list", ""));

        // Only requests made after this point are checked, so a second launch on the same day must
        // not call /v1/blacklist again.
        int before = api.getRequests().size();
        assertEquals(TheLTabActivity.class.getName(), splash().getComponent().getClassName());
        for (ApiServer.Recorded r : api.getRequests().subList(before, api.getRequests().size())) {
            assertFalse(r.path.equals("/v1/blacklist"));
        }
    }

    @Test
    public void theUpdateCheckReachesTheVersionServerAndTheDownloadPageShowsTheNewVersion() throws Exception {
        // A versionCode of 9999 is meant to be above the installed one; the reply ends up cached
        // under LATEST_APK, which the wait below detects by its version name.
        api.put("/backend/web/getAndroidPack", "{\"result\":\"1\",\"data\":{\"versionCode\":9999,\"versionName\":\"9.9.9\","
                + "\"description\":\"Faster chats\",\"url\":\"http://app.example/app.apk\"}}");
        splash();
        waitUntil(() -> SharedPrefUtils.getString(SharedPrefUtils.FILE_CACHE, SharedPrefUtils.LATEST_APK, "").contains("9.9.9"));
        // the fixed outside address reached the stand-in through the proxy setting
        assertEquals("app.example", api.await("/backend/web/getAndroidPack", 0).headers.get("Host"));

        // the landing page offers the update; its notification opens the download page
        landing();
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The update offer is posted under notification id 1000010. The intent saved in its
        // PendingIntent is used to build DownloadActivity directly rather than firing the
        // PendingIntent.
        android.app.Notification offer = shadowOf(nm).getNotification(1000010);
        DownloadActivity page = Robolectric.buildActivity(DownloadActivity.class, shadowOf(offer.contentIntent).getSavedIntent()).setup().visible().get();
        // The expected text comes from the same format string filled with "9.9.9", so it holds in
        // any locale.
        assertEquals(page.getString(R.string.download_activity_latest_version, "9.9.9"), ((TextView) page.findViewById(R.id.txt_latest_version)).getText().toString());
        assertEquals("Faster chats", ((TextView) page.findViewById(R.id.txt_description)).getText().toString());
    }

    @Test
    public void splashAdWaitTimeAndSkip() throws Exception {
        // Each pair is the stored ad time and the waitTime expected from it. A positive number is
        // kept (5 gives 5), while zero, a negative number, a non-number and an empty value fall
        // back to 3.
        String[][] cases = {{"5", "5"}, {"0", "3"}, {"-2", "3"}, {"soon", "3"}, {"", "3"}};
        for (String[] c : cases) {
            // An ad image must be set for the skip button to show; the last block clears it and
            // expects the button gone.
            SharedPrefUtils.setString("thel_ad", "welcome_page_ad_img", "http://127.0.0.1/ad.jpg");
            SharedPrefUtils.setString("thel_ad", "welcome_page_ad_time", c[0]);
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().get();
            // c[0] is the failure message, so a failing case names its input; waitTime is read
            // through ReflectionHelpers.
            assertEquals(c[0], Integer.parseInt(c[1]), (int) ReflectionHelpers.getField(welcome, "waitTime"));
            assertEquals(View.VISIBLE, welcome.findViewById(R.id.txt_skip).getVisibility());
        }
        // Clears the starts queued by the loop's activities, so the next start read is the one
        // caused by the skip.
        shadowOf(app).clearNextStartedActivities();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().get();
        welcome.findViewById(R.id.txt_skip).performClick();
        // Runs the work the click posted to the main looper before the queue is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(DefaultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        SharedPrefUtils.setString("thel_ad", "welcome_page_ad_img", "");
        welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().get();
        assertEquals(View.GONE, welcome.findViewById(R.id.txt_skip).getVisibility());
    }

    @Test
    public void nearbyWallPagesUnderItsCountRules() throws Exception {
        // Page 1 holds users 1 to 30 of a total of 40; the curPage 2 reply holds users 31 to 40.
        api.put(NEAR_USERS, users(40, 1, 30));
        api.put(NEAR_USERS, "curPage", "2", users(40, 31, 10));
        final DefaultActivity activity = landing();
        final MultiColumnListView wall = (MultiColumnListView) activity.findViewById(R.id.waterfullview);
        waitUntil(() -> wall.getCount() > 30);
        // Selecting the last item scrolls the wall to its end, which triggers the request for the
        // next page.
        wall.setSelection(wall.getCount() - 1);
        waitUntil(() -> texts(wall).contains("user40"));
        assertEquals("2", api.await(NEAR_USERS, 0).params.get("curPage"));

        // all 40 shown: the end of the wall asks for nothing more
        int before = api.getRequests().size();
        // With 40 of a total of 40 loaded, scrolling to the end again must leave the request count
        // unchanged.
        wall.setSelection(wall.getCount() - 1);
        settle();
        assertEquals(before, api.getRequests().size());
    }

    @Test
    public void nearbyWallStopsAt120Users() throws Exception {
        // Five pages of a total of 500 are on offer, yet the wall must stop after page 4, that is
        // 4 × 30 = 120 users.
        for (int page = 1; page <= 5; page++) {
            api.put(NEAR_USERS, "curPage", "" + page, users(500, (page - 1) * 30 + 1, 30));
        }
        // The reply without a curPage match serves the first load.
        api.put(NEAR_USERS, users(500, 1, 30));
        final DefaultActivity activity = landing();
        final MultiColumnListView wall = (MultiColumnListView) activity.findViewById(R.id.waterfullview);
        for (int page = 2; page <= 4; page++) {
            // After page p loads, its last user is p × 30; for example, page 3 ends with user90.
            final int shown = page * 30;
            wall.setSelection(wall.getCount() - 1);
            waitUntil(() -> texts(wall).contains("user" + shown));
        }
        // A further scroll at 120 users must not ask for page 5, so the latest curPage stays "4".
        wall.setSelection(wall.getCount() - 1);
        settle();
        assertEquals("4", api.await(NEAR_USERS, 0).params.get("curPage"));
    }

    @Test
    public void nearbyWallFailureShowsReloadAndReloadRetries() throws Exception {
        // No reply is registered yet; the test relies on this giving a failed load that shows the
        // reload panel.
        final DefaultActivity activity = landing();
        final View reload = activity.findViewById(R.id.lin_reload);
        waitUntil(() -> reload.getVisibility() == View.VISIBLE);

        // The reply is registered before the click, so the retry succeeds, hides the panel and
        // shows user1.
        api.put(NEAR_USERS, users(1, 1, 1));
        activity.findViewById(R.id.img_reload).performClick();
        waitUntil(() -> reload.getVisibility() == View.GONE);
        assertTrue(texts(activity.findViewById(R.id.waterfullview)).contains("user1"));
    }

    @Test
    public void requireLoginOrErrcodeTwoSignsOut() throws Exception {
        // With a stored session, both errcodes must sign the user out.
        for (String errcode : new String[]{"require_login", "2"}) {
            // The session is written again on every pass because the previous pass's sign-out
            // emptied "key".
            storeSession();
            api.put(NEAR_USERS, "{\"result\":\"0\",\"errcode\":\"" + errcode + "\"}");
            shadowOf(app).clearNextStartedActivities();
            landing();
            final Intent[] next = new Intent[1];
            waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(WelcomeActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals("DefaultActivity", next[0].getStringExtra("startApp"));
            // FLAG_ACTIVITY_CLEAR_TOP is checked as a bit, since other flags may be set as well.
            assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertEquals("", ShareFileUtils.getString("key", ""));
        }
        // "2" without a stored session is an ordinary error: nobody is signed out
        api.put(NEAR_USERS, "{\"result\":\"0\",\"errcode\":\"2\"}");
        shadowOf(app).clearNextStartedActivities();
        landing();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void requireLoginReachingADetachedFragmentStillSignsOut() {
        storeSession();
        // The error reply is built by hand and handed to a fragment that was never attached to an
        // activity, so the sign-out must work without a host.
        RequestCoreBean reply = new RequestCoreBean();
        reply.responseValue = RequestConstants.RESPONSE_ERRORDATA;
        BaseDataBean error = new BaseDataBean();
        error.errcode = "require_login";
        reply.responseDataObj = error;
        shadowOf(app).clearNextStartedActivities();
        // onDataChanged is expected to start WelcomeActivity before it returns, since the queue is
        // read right after without waiting.
        new NearbyFragment().onDataChanged(reply);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", ShareFileUtils.getString("key", ""));
    }

    @Test
    public void maintenanceOpensItsPageOncePerProcess() throws Exception {
        // The flag is static and outlives a single test, so it is reset both before and after.
        TheLConstants.isServerMaintaining = false;
        // Errcode 302 with a location makes the landing page open WebViewActivity on that url.
        api.put(NEAR_USERS, "{\"result\":\"0\",\"errcode\":\"302\",\"errdesc\":\"down\",\"location\":\"http://127.0.0.1/maintenance\"}");
        shadowOf(app).clearNextStartedActivities();
        landing();
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(WebViewActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("http://127.0.0.1/maintenance", next[0].getStringExtra("url"));

        // The same reply a second time starts nothing, because the flag set by the first landing
        // is still on.
        landing();
        assertNull(shadowOf(app).getNextStartedActivity());
        TheLConstants.isServerMaintaining = false;
    }

    @Test
    public void pushOpensTheScreenItNamesOnlyWhenSignedIn() {
        String custom = "{\"messageTo\":\"3\",\"advertTitle\":\"travel\"}";
        // Without has_logged set, a push opens WelcomeActivity whatever screen it names.
        TheLApp.push(app, custom);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        ShareFileUtils.setBoolean("has_logged", true);
        TheLApp.push(app, custom);
        next = shadowOf(app).getNextStartedActivity();
        // messageTo "3" opens TagDetailActivity, with advertTitle passed as topic_name and
        // fromPage set to "notification".
        assertEquals(TagDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("travel", next.getStringExtra("topic_name"));
        assertEquals("notification", next.getStringExtra("fromPage"));

        // messageTo "5" opens the tab host on tab "TWO" with goto_tab 1.
        TheLApp.push(app, "{\"messageTo\":\"5\"}");
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(TheLTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("TWO", next.getStringExtra("where_to_go"));
        assertEquals(1, next.getIntExtra("goto_tab", 0));
    }

    @Test
    public void tabHostOpensTheNamedTabAndItsBackKeyAsksToExit() throws Exception {
        storeSession();
        SharedPrefUtils.setBoolean(SharedPrefUtils.UPDATE_DATA, "100", true);
        Intent intent = new Intent(app, TheLTabActivity.class).putExtra("where_to_go", "TWO").putExtra("goto_tab", 1);
        TheLTabActivity host = Robolectric.buildActivity(TheLTabActivity.class, intent).setup().visible().get();
        // The selected tab is recognised by its main_color text; the intent's goto_tab 1 selects
        // the moments tab.
        int selected = app.getResources().getColor(R.color.main_color);
        assertEquals(selected, ((TextView) host.findViewById(R.id.txt_tab_moments)).getCurrentTextColor());
        assertFalse(selected == ((TextView) host.findViewById(R.id.txt_tab_nearby)).getCurrentTextColor());

        host.findViewById(R.id.txt_tab_nearby).performClick();
        assertEquals(selected, ((TextView) host.findViewById(R.id.txt_tab_nearby)).getCurrentTextColor());
        // The back key must open an exit dialog; its positive button starts WelcomeActivity with
        // startApp set to "FinishActivity".
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FinishActivity", next.getStringExtra("startApp"));
    }
}
