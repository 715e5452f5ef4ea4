/*
 * Robolectric tests that sign in user 100 through the preferences, open the main tab host, click
 * one tab and then drive that tab's window, checking which activities it starts, the extras they
 * carry and the requests that reach the recording API server. tab() builds the host and returns
 * the tab's root view. next() takes the next activity start from the application shadow and checks
 * its class. open() builds an activity from such an intent. Replies are put on the server before
 * the screen asks, and waitUntil or settle sits between each click and its assertions, because
 * replies arrive off the main looper.
 */
package com.belvivo.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.ServerTestBase;
import com.belvivo.data.MyInfoBean;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens and parts reached from the main tabs of a signed-in user (id 100, "Ann"): the "me"
 * tab and what it opens, the release menu, the hot themes, the tag categories and the moments feed.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends ServerTestBase {

    /**
     * Paths are compared with equals in requests() and sent(), so they must match the recorded
     * path exactly, query markers included.
     */
    private static final String MY_INFO = "/interface/stay/appUser!myInfoForFriend.do";
    private static final String CATEGORIES = "/friend/stay/topic/allCateList";
    private static final String THEMES = "/friend/stay/explore/discover_v22";

    /**
     * JUnit makes a new test instance for each test, so this is the application Robolectric
     * created for the current test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by tab(); tests that use it (back key, string look-ups) must call tab() first.
     */
    private TheLTabActivity host;

    @Before
    public void signInAsAnn() {
        // JUnit runs the base class's @Before first, so the server is already started and pointed
        // at before these preferences are written, and all of this happens before any activity is
        // built.
        ShareFileUtils.setString("key", "k-100");
        ShareFileUtils.setString("id", "100");
        ShareFileUtils.setString("name", "Ann");
        ShareFileUtils.setString("thelID", "ann_100");
        ShareFileUtils.setString("avatar", "http://127.0.0.1/ann.jpg");
        // Stored under user "100", the same id as above, so it applies to this signed-in user.
        SharedPrefUtils.setBoolean(SharedPrefUtils.UPDATE_DATA, "100", true);
    }

    /**
     * The main tabs as the splash opens them, then a click on one tab: the tab's window, whose
     * views the host's own look-ups don't reach (a window's root is a namespace of its own).
     */
    private View tab(int tabId) throws Exception {
        // setup() runs the create-to-resume steps and visible() attaches the window, so clicks and
        // list layout behave as on a device.
        host = Robolectric.buildActivity(TheLTabActivity.class, new Intent(app, TheLTabActivity.class)).setup().visible().get();
        host.findViewById(tabId).performClick();
        settle();
        // Drops whatever the host and tab started while opening, so next() sees only starts caused
        // by the test's own clicks.
        shadowOf(app).clearNextStartedActivities();
        // Child 0 of the content frame is the tab window's root, the only handle from which the
        // tab's views can be found.
        return ((ViewGroup) host.findViewById(R.id.tab_content)).getChildAt(0);
    }

    /** What a tab started (tabs start through the host). */
    private Intent next(Class<?> cls) {
        // Each call consumes one start, so consecutive calls check the starts in order; if nothing
        // was started the result is null and the next line fails the test.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private static <T extends Activity> T open(Intent intent, Class<T> cls) {
        // Checks the target first, so a wrong start fails here rather than building the wrong
        // screen.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /** The texts shown in a view, in order. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Both GONE and INVISIBLE subtrees are skipped whole, so hidden rows never appear in the
        // list.
        if (v.getVisibility() != View.VISIBLE) return out;
        // Any TextView subclass counts too, an EditText or Button included.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            // Depth-first in child order; for example a group holding "Sports" and a group with
            // "run" and "More" yields ["Sports", "run", "More"].
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private int requests(String path) {
        // Counts every recorded call to the path, including ones whose reply was an error.
        int n = 0;
        for (ApiServer.Recorded r : api.getRequests()) if (r.path.equals(path)) n++;
        return n;
    }

    @Test
    public void meTabShowsMeAndOpensMyScreens() throws Exception {
        View me = tab(R.id.txt_tab_me);
        assertEquals("Ann", ((TextView) me.findViewById(R.id.txt_nickname)).getText().toString());

        // Each row pairs a clickable view with the activity it must start; because next() consumes
        // exactly one start per click, an extra start would be left queued and make the following
        // row fail.
        Object[][] rows = {{R.id.txt_my_moments, MyMomentsActivity.class}, {R.id.txt_my_circle, MyCircleActivity.class},
                {R.id.txt_winks, WinkListActivity.class}, {R.id.txt_search_friends, SearchMyFriendsActivity.class},
                {R.id.txt_sticker_store, StickerStoreActivity.class}, {R.id.txt_vip, VipConfigActivity.class},
                {R.id.txt_setting, SettingActivity.class}, {R.id.txt_about, AboutUsActivity.class}};
        for (Object[] row : rows) {
            me.findViewById((Integer) row[0]).performClick();
            next((Class<?>) row[1]);
        }
        me.findViewById(R.id.txt_my_info).performClick();
        Intent profile = next(UpdateUserInfoActivity.class);
        // The profile screen is told it was opened from the "me" tab.
        assertEquals("MeActivity", profile.getStringExtra("update_user_info"));
        // The bean is filled from the preferences written in signInAsAnn: name gives nickname,
        // thelID gives userName, avatar gives avatar.
        MyInfoBean info = (MyInfoBean) profile.getSerializableExtra("my_info");
        assertEquals("Ann", info.nickname);
        assertEquals("ann_100", info.userName);
        assertEquals("http://127.0.0.1/ann.jpg", info.avatar);

        // the back key asks to exit, as on the other tabs
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The dialog is only shown once the looper has run the key handling.
        settle();
        assertEquals(host.getString(R.string.info_exit), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void voiceRowOpensTheRecorderWithMyGreetingAndItsResultReloadsMyInfo() throws Exception {
        // The reply carries the greeting fields that the voice row must pass on to the recorder.
        api.put(MY_INFO, "{\"result\":\"1\",\"data\":{\"nickName\":\"Ann\",\"userName\":\"ann_100\",\"voiceMessage\":\"http://127.0.0.1/v/hi.aac\","
                + "\"recorderDate\":\"2024-05-01\",\"recorderTimes\":\"2\"}}");
        View me = tab(R.id.txt_tab_me);
        me.findViewById(R.id.txt_my_info).performClick();
        UpdateUserInfoActivity profile = open(next(UpdateUserInfoActivity.class), UpdateUserInfoActivity.class);
        // The profile loads my info once on opening; settle then lets that reply fill the screen
        // before the voice row is clicked.
        waitUntil(() -> requests(MY_INFO) == 1);
        settle();

        profile.findViewById(R.id.txt_voice).performClick();
        // The voice row starts the recorder for a result, so it is read from the profile's own
        // shadow rather than the application's.
        ShadowActivity.IntentForResult record = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(RecordActivity.class.getName(), record.intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/v/hi.aac", record.intent.getStringExtra("voiceMessage"));
        assertEquals("2024-05-01", record.intent.getStringExtra("recorderDate"));
        assertEquals("2", record.intent.getStringExtra("recorderTimes"));

        // A successful result with no data is enough; the second request below shows the profile
        // reloads my info after it.
        shadowOf(profile).receiveResult(record.intent, Activity.RESULT_OK, null);
        waitUntil(() -> requests(MY_INFO) == 2);
    }

    @Test
    public void unsavedEditsStayAfterTheRecorderReturns() throws Exception {
        // The reply's nickname is "Ann", so a kept "Annie" shows the reload did not overwrite the
        // unsaved edit.
        api.put(MY_INFO, "{\"result\":\"1\",\"data\":{\"nickName\":\"Ann\",\"userName\":\"ann_100\"}}");
        View me = tab(R.id.txt_tab_me);
        me.findViewById(R.id.txt_my_info).performClick();
        UpdateUserInfoActivity profile = open(next(UpdateUserInfoActivity.class), UpdateUserInfoActivity.class);
        waitUntil(() -> requests(MY_INFO) == 1);
        settle();

        EditText nickname = (EditText) profile.findViewById(R.id.edit_nickname);
        nickname.setText("Annie");
        profile.findViewById(R.id.txt_voice).performClick();
        // Same flow as the previous test, condensed: click the voice row, then return OK to the
        // intent it started.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitUntil(() -> requests(MY_INFO) == 2);
        settle();
        assertEquals("Annie", nickname.getText().toString());
    }

    @Test
    public void momentsTabLoadsItsFeedWhenItOpens() throws Exception {
        // A single text moment, whose text is then looked for among the list's visible rows.
        api.put("/friend/stay/moments/listWithMusicMultiImg", "{\"result\":\"1\",\"momentsList\":[{\"momentsId\":\"11\",\"userId\":5,"
                + "\"nickname\":\"Zoe\",\"momentsType\":\"text\",\"momentsText\":\"sunny day\",\"momentsTime\":\"2024-05-01 10:00:00\"}]}");
        final View moments = tab(R.id.txt_tab_moments);
        // the page's first list (Follow), row after the banner
        final ListView list = (ListView) moments.findViewById(R.id.moment_listView);
        waitUntil(() -> texts(list).contains("sunny day"));
        // Index 0 is the first recorded feed request, the one made as the tab opened, so it must
        // ask for page 1.
        ApiServer.Recorded feed = api.await("/friend/stay/moments/listWithMusicMultiImg", 0);
        assertEquals("moments", feed.params.get("mainType"));
        assertEquals("1", feed.params.get("curPage"));
    }

    @Test
    public void releaseMenuThemeItemOpensTheThemeWriter() throws Exception {
        View moments = tab(R.id.txt_tab_moments);
        moments.findViewById(R.id.lin_write_moment).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The release menu has five entries and the theme writer is the last, index 4.
        assertEquals(5, menu.getListView().getAdapter().getCount());
        assertEquals(host.getString(R.string.release_moment_theme), menu.getListView().getAdapter().getItem(4));
        // Clicking the item starts the writer through the host, so next() finds it.
        shadowOf(menu).clickOnItem(4);
        next(WriteThemeMomentActivity.class);
    }

    @Test
    public void hotThemesTitleOpensHotThemeMomentsAndForTheAdminTheLatestThemes() throws Exception {
        // A hot themes list is written to preferences before the tab opens.
        SharedPrefUtils.setString("thel_tags", "hot_themes", "[{\"momentId\":1,\"momentText\":\"beach\",\"momentImg\":\"\"}]");
        final View discover = tab(R.id.txt_tab_discover);
        final ListView themes = (ListView) discover.findViewById(R.id.list_hot_themes);
        // The title is read from child 1, so at least two children must be laid out.
        waitUntil(() -> themes.getChildCount() > 1);
        View title = themes.getChildAt(1).findViewById(R.id.txt_hot_theme_title);

        title.performClick();
        assertEquals(MomentsActivity.TYPE_HOT_THEME, next(MomentsActivity.class).getStringExtra("type"));
        // Only the stored id changes between the two clicks, so the same title leads to a
        // different screen.
        ShareFileUtils.setString("id", "3568");
        title.performClick();
        next(LatestThemesActivity.class);
    }

    @Test
    public void afterAFailedRefreshTheBottomOfTheHotThemesLoadsThePageAfterTheList() throws Exception {
        // The first load succeeds with one theme; the reply is then swapped to an error, so the
        // refresh that follows fails.
        api.put(THEMES, "{\"result\":\"1\",\"hotThemeList\":[{\"momentId\":1,\"momentText\":\"beach\",\"momentImg\":\"\"}]}");
        View discover = tab(R.id.txt_tab_discover);
        final ListView themes = (ListView) discover.findViewById(R.id.list_hot_themes);
        waitUntil(() -> themes.getChildCount() > 1);
        api.put(THEMES, "{\"result\":\"0\",\"errcode\":\"x\"}");
        // a pull: the screen's own refresh listener, as the layout calls it when the spinner has settled
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(discover.findViewById(R.id.swipe_container))).onRefresh();
        // Request 2 is the failed refresh; settle lets its error be handled before the list is
        // scrolled.
        waitUntil(() -> requests(THEMES) == 2);
        settle();

        // An idle scroll state is what makes the list load its next page.
        shadowOf(themes).getOnScrollListener().onScrollStateChanged(themes, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> requests(THEMES) == 3);
        // Initial load page 1, failed refresh page 1, then the bottom asks for page 2 because one
        // page is still shown.
        assertEquals(Arrays.asList("1", "1", "2"), sent(THEMES, "curPage"));
    }

    @Test
    public void searchTagsShowsTheTagCategoriesAndKeepsThem() throws Exception {
        // Sports has five topics and Food has one, so the expected texts show how each category is
        // drawn.
        api.put(CATEGORIES, "{\"result\":\"1\",\"cateList\":[{\"cateId\":\"7\",\"cateName\":\"Sports\",\"topicList\":["
                + "{\"topicName\":\"run\"},{\"topicName\":\"swim\"},{\"topicName\":\"ski\"},{\"topicName\":\"golf\"},{\"topicName\":\"judo\"}]},"
                + "{\"cateId\":\"8\",\"cateName\":\"Food\",\"topicList\":[{\"topicName\":\"tea\"}]}]}");
        View discover = tab(R.id.txt_tab_discover);
        discover.findViewById(R.id.lin_search_entrance).performClick();
        Intent search = next(SearchTagsActivity.class);
        final SearchTagsActivity tags = open(search, SearchTagsActivity.class);
        final View categories = tags.findViewById(R.id.lin_tag_categories);
        waitUntil(() -> texts(categories).contains("Food"));
        // Sports shows only its first four topics then "More"; Food shows "tea" then "More".
        assertEquals(Arrays.asList("Sports", "run", "swim", "ski", "golf", "More", "Food", "tea", "More"), texts(categories));

        // findViewById returns the first match depth-first, so lin_2 is in Sports, the first
        // category, and opens its second topic, "swim".
        categories.findViewById(R.id.lin_2).performClick();
        Intent tag = shadowOf(tags).getNextStartedActivity();
        assertEquals(TagDetailActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("swim", tag.getStringExtra("topic_name"));
        // Also the first match, so "More" is the one under Sports, id "7".
        categories.findViewById(R.id.txt_category_more).performClick();
        Intent more = shadowOf(tags).getNextStartedActivity();
        assertEquals(TagCategoryActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("7", more.getStringExtra("tagCategoryId"));
        assertEquals("Sports", more.getStringExtra("tagCategoryName"));

        // stored: shown again when the next request fails
        api.put(CATEGORIES, "{\"result\":\"0\",\"errcode\":\"x\"}");
        final SearchTagsActivity again = open(search, SearchTagsActivity.class);
        waitUntil(() -> requests(CATEGORIES) == 2);
        settle();
        assertEquals(Arrays.asList("Sports", "run", "swim", "ski", "golf", "More", "Food", "tea", "More"),
                texts(again.findViewById(R.id.lin_tag_categories)));
    }

    @Test
    public void peopleSearchWithAnEmptyBoxStaysOpenWhenTheRecommendationsFailed() throws Exception {
        // No reply is put for the recommendations path, so that request fails; settle lets the
        // failure be handled before the search icon is clicked.
        View discover = tab(R.id.txt_tab_discover);
        discover.findViewById(R.id.lin_search_friend).performClick();
        SearchActivity people = open(next(SearchActivity.class), SearchActivity.class);
        waitUntil(() -> requests("/friend/stay/topic/recommendUser") == 1);
        settle();
        people.findViewById(R.id.img_search).performClick();
        // With the box empty, the no-match notice must stay hidden.
        assertEquals(View.GONE, people.findViewById(R.id.lin_no_match).getVisibility());
    }
}
