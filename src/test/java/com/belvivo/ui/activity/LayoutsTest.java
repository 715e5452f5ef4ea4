/*
 * Walks screens the way a user reaches them, clicking from one screen into the next and opening
 * each started intent. The api server answers each screen's requests, and the screen is then
 * measured, laid out and drawn at the display size. signIn gives every test a stored key, id,
 * message user and logged-in flag before any screen opens. answered waits for a named request to
 * reach the server and then settles. drawn follows it wherever sizes or list children are read,
 * since those need a layout pass. The checks cover view sizes, texts nested in a view, visibility
 * at start and after replies, and the request fields that clicks send.
 */
package com.belvivo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.ServerTestBase;
import com.belvivo.net.RequestConstants;
import com.belvivo.ui.fragment.MomentsFragment;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.XiamiSDKUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.MsgServer;

import static com.belvivo.ui.activity.StartTest.texts;
import static com.belvivo.ui.activity.StartTest.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens whose layouts must give the parent types, nesting and starting visibility their code
 * assumes: each is opened as its caller opens it, answered by the API stand-in and drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest extends ServerTestBase {

    @Before
    public void signIn() {
        // Runs before every test, so each screen opens as user 100; a profile of user 7 is
        // therefore another user's.
        ShareFileUtils.setString("key", "k-100");
        ShareFileUtils.setString("id", "100");
        ShareFileUtils.setString("message_user", "acountuser100");
        ShareFileUtils.setBoolean("has_logged", true);
    }

    /** The screen's next frame after its replies: a layout pass and a draw of its window. */
    private static <T extends Activity> T drawn(T activity) throws Exception {
        // Calls settle() first, so pending replies and posts are handled before the frame is
        // measured.
        settle();
        View decor = activity.getWindow().getDecorView();
        int width = decor.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getResources().getDisplayMetrics().heightPixels;
        // Measuring with EXACTLY specs at the full display size makes match_parent views take the
        // screen's width and height, so ratios such as a square picture can be checked.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        // Drawing into a throwaway bitmap runs each view's drawing code, so a drawing failure
        // caused by the layout ends the test.
        decor.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
        return activity;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        // Builds the activity with the given intent, runs its start-up lifecycle, makes it visible
        // and draws it.
        return drawn(Robolectric.buildActivity(cls, intent).setup().visible().get());
    }

    /** The screen the last click started, opened as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // getNextStartedActivity reads and removes the next started intent, so exactly the screen
        // the last click started is checked and opened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    private void answered(String path) throws Exception {
        // waitUntil polls until api.await finds a recorded request to the path; settle then lets
        // the app handle the reply.
        waitUntil(() -> api.await(path, 0) != null);
        settle();
    }

    @Test
    public void circleWithPartnerOpensTheLoveRecordWhosePictureHoldsTheCouple() throws Exception {
        // paternerd holds a partner with requestStatus 1 and a day count of "12", and bffs is
        // empty.
        api.put("/interface/stay/binding/getBindingList", "{\"result\":\"1\",\"data\":{\"paternerd\":{\"requestStatus\":1,\"paternerId\":7,"
                + "\"paternerNickName\":\"Bea\",\"userNickName\":\"Ann\",\"days\":\"12\"},\"bffs\":[]}}");
        MyCircleActivity circle = open(MyCircleActivity.class, new Intent());
        answered("/interface/stay/binding/getBindingList");
        // lin_more is clicked only after the reply and a draw, and the click must start
        // WriteLoveMomentActivity, which next checks.
        drawn(circle).findViewById(R.id.lin_more).performClick();

        WriteLoveMomentActivity love = next(circle, WriteLoveMomentActivity.class);
        View picture = love.findViewById(R.id.rel_top);
        String days = ((TextView) love.findViewById(R.id.txt_love_days)).getText().toString();
        // The days text only has to begin with the reply's "12", so any unit after the number
        // still passes.
        assertTrue(days.startsWith("12"));
        assertTrue(texts(picture).contains(days));
        assertTrue(texts(picture).toString().contains("Bea"));
        // The couple picture rel_top must contain the days text and the partner name Bea, and must
        // be square after layout.
        assertEquals(picture.getWidth(), picture.getHeight());
    }

    @Test
    public void profileWithAPhotoOpensTheViewerWithoutTheOwnersActions() throws Exception {
        api.put("/interface/stay/appUser!newUserInfoForFriend.do", "{\"result\":\"1\",\"data\":{\"nickName\":\"Bea\",\"bffs\":[],\"badges\":[],"
                + "\"picList\":[{\"picUrl\":\"http://127.0.0.1/p1.jpg\"},{\"picUrl\":\"http://127.0.0.1/p2.jpg\"}]}}");
        // The profile is of user 7, not the signed-in 100, and the reply lists two photos.
        UserInfoActivity profile = open(UserInfoActivity.class, new Intent().putExtra("userId", "7"));
        answered("/interface/stay/appUser!newUserInfoForFriend.do");
        GridView photos = drawn(profile).findViewById(R.id.grid_photos);
        assertEquals(2, photos.getChildCount());
        // Clicking position 1, the second photo, must open the viewer at it: the title 2/2 is the
        // position plus one over the count of two.
        photos.performItemClick(photos.getChildAt(1), 1, 1);

        UserInfoPhotoActivity viewer = next(profile, UserInfoPhotoActivity.class);
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.txt_title)).getText().toString());
        // The views for the owner's actions stay GONE when viewing another user's photos.
        for (int id : new int[]{R.id.done, R.id.btn_set, R.id.img_delete, R.id.lin_select}) {
            assertEquals(View.GONE, viewer.findViewById(id).getVisibility());
        }
    }

    @Test
    public void stickerRowDownloadSendsItsRequestAndThePackPageDraws() throws Exception {
        // Three replies: the store's hot list with pack 5 already purchased, an empty paged list,
        // and the detail of pack 5 with one sticker.
        api.put("/v1/stickerpack/store", "{\"result\":\"1\",\"data\":{\"hots\":[{\"id\":5,\"title\":\"Cats\",\"price\":\"0\",\"purchased\":1}]}}");
        api.put("/v1/stickerpack/list", "{\"result\":\"1\",\"data\":{\"cursor\":0,\"list\":[]}}");
        api.put("/v1/stickerpack/detail", "{\"result\":\"1\",\"data\":{\"id\":5,\"title\":\"Cats\",\"price\":\"0\",\"purchased\":1,\"authorId\":3,"
                + "\"authorName\":\"Cat\",\"stickers\":[{\"id\":1,\"img\":\"http://127.0.0.1/s1.png\"}]}}");
        StickerStoreActivity store = open(StickerStoreActivity.class, new Intent());
        answered("/v1/stickerpack/list");
        ListView list = drawn(store).findViewById(R.id.listView);
        // The first row after the list headers is the hot pack, and its txt_operation view is the
        // one clicked.
        View download = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.txt_operation);
        download.performClick();
        // The click must send a detail request with download=1 for id 5; the first await waits up
        // to five seconds, and the second reads the recorded request without waiting.
        assertEquals("1", api.await("/v1/stickerpack/detail", 5000).params.get("download"));
        assertEquals("5", api.await("/v1/stickerpack/detail", 0).params.get("id"));
        // Drawn again, so the row as updated after the click is laid out and drawn too.
        drawn(store);

        StickerPackDetailActivity pack = open(StickerPackDetailActivity.class, new Intent().putExtra("id", 5L));
        answered("/v1/stickerpack/detail");
        drawn(pack);
        // With the detail reply handled, the purchase button and the author link show and the
        // reload row stays hidden.
        assertEquals(View.VISIBLE, pack.findViewById(R.id.btn_purchase).getVisibility());
        assertEquals(View.VISIBLE, pack.findViewById(R.id.txt_go_to_user_page).getVisibility());
        assertEquals(View.GONE, pack.findViewById(R.id.lin_reload).getVisibility());
    }

    @Test
    public void stickerStoreReloadAsksForTheFirstPageAgain() throws Exception {
        // At this point only the list path has a reply, and after it is answered the reload row is
        // expected to be shown.
        api.put("/v1/stickerpack/list", "{\"result\":\"1\",\"data\":{\"cursor\":30,\"list\":[{\"id\":6,\"title\":\"Dogs\",\"price\":\"0\",\"purchased\":1}]}}");
        StickerStoreActivity store = open(StickerStoreActivity.class, new Intent());
        answered("/v1/stickerpack/list");
        View reload = store.findViewById(R.id.lin_reload);
        assertEquals(View.VISIBLE, reload.getVisibility());

        api.put("/v1/stickerpack/store", "{\"result\":\"1\",\"data\":{\"hots\":[{\"id\":5,\"title\":\"Cats\",\"price\":\"0\",\"purchased\":1}]}}");
        // Clicking reload once the store reply is registered must hide the row and request the
        // list again from cursor "0", not from the 30 the earlier reply returned.
        store.findViewById(R.id.img_reload).performClick();
        waitUntil(() -> reload.getVisibility() == View.GONE);
        assertEquals("0", api.await("/v1/stickerpack/list", 0).params.get("cursor"));
    }

    @Test
    public void liveShowOpensFromItsLink() throws Exception {
        // A message server on a local port serves the live chat; its port goes into the detail
        // reply, and it is stopped in finally.
        MsgServer msg = new MsgServer(null);
        try {
            api.put("/v1/live/detail", "{\"result\":\"1\",\"data\":{\"id\":9,\"liveUsersCount\":3,\"stream\":{\"rtmpLiveUrl\":\"rtmp://127.0.0.1/live/9\"},"
                    + "\"user\":{\"id\":4,\"nickName\":\"Host\",\"isFollow\":0},\"livechat\":{\"host\":\"127.0.0.1\",\"port\":" + msg.getPort()
                    + ",\"channel\":\"c9\",\"token\":\"t\"}}}");
            LiveShowActivity live = open(LiveShowActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("belvivo://live?liveId=9")));
            answered("/v1/live/detail");
            drawn(live);
            assertEquals("9", api.await("/v1/live/detail", 0).params.get("id"));
            assertTrue(texts(live.findViewById(R.id.rel_top)).contains("Host"));
            // The follow row shows for a host whose isFollow is 0.
            assertEquals(View.VISIBLE, live.findViewById(R.id.lin_follow).getVisibility());
            // The chat list must be a quarter of the display height by integer division; a display
            // 1600 or 1603 px tall gives 400.
            assertEquals(live.getResources().getDisplayMetrics().heightPixels / 4, live.findViewById(R.id.listview_chat).getHeight());
        } finally {
            msg.stop();
        }
    }

    @Test
    public void momentSongPlaysFromItsRowWhileTheMiniPlayerWaitsHidden() throws Exception {
        // The song list goes into a temporary file whose path is set as the stub.songs system
        // property, which is cleared in finally.
        File songs = tmp.newFile("songs.json");
        Files.write(songs.toPath(), "[{\"songId\":11,\"songName\":\"Rain\",\"artistName\":\"Ada\",\"listenFile\":\"http://127.0.0.1/rain.mp3\"}]".getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.songs", songs.getPath());
        // The media player shadow is given a 60000 ms track with no preparation delay at the
        // song's URL, so playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/rain.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // One text moment carries song 11, "Rain", matching the entry in the song file.
        api.put("/friend/stay/explore/nearByMoment_v1", "{\"result\":\"1\",\"momentsList\":[{\"momentsId\":\"m1\",\"userId\":7,\"nickname\":\"Bea\","
                + "\"momentsType\":\"text\",\"momentsText\":\"listen\",\"songId\":11,\"songName\":\"Rain\",\"artistName\":\"Ada\",\"albumName\":\"Sky\","
                + "\"winkUserList\":[],\"atUserList\":[],\"commentList\":[],\"parentMoment\":{}}]}");
        try {
            // The where_to_go extra "TWO" selects the tab that the test then reads through the
            // host's private currentTab field.
            ActivityController<TheLTabActivity> controller = Robolectric.buildActivity(TheLTabActivity.class, new Intent().putExtra("where_to_go", "TWO"));
            TheLTabActivity host = drawn(controller.setup().visible().get());
            Activity moments = ReflectionHelpers.getField(host, "currentTab");
            // The mini player is hidden while nothing plays.
            assertEquals(View.GONE, moments.findViewById(R.id.music_player).getVisibility());
            moments.findViewById(R.id.rel_topic).performClick();
            answered("/friend/stay/explore/nearByMoment_v1");
            drawn(host);
            // The moments list is reached through the tab's private mfragment2 field. The row at
            // the first position after the headers is built from the adapter, and its rel_play
            // view is clicked.
            ListView list = ((MomentsFragment) ReflectionHelpers.getField(moments, "mfragment2")).momentsUIListView.listView;
            list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.rel_play).performClick();
            // Playback starts asynchronously, so the test polls; the player must then remember m1
            // as the moment the song came from.
            waitUntil(() -> XiamiSDKUtil.getInstance().isPlaying());
            assertEquals("m1", XiamiSDKUtil.getInstance().songMomentId);
            assertEquals("Rain", XiamiSDKUtil.getInstance().getSong().getSongName());

            // back in the app while the song plays: the mini player shows it and pauses it
            controller.pause().resume();
            // Drawn after the resume, so the mini player has been laid out before its visibility
            // and text are read.
            drawn(host);
            View player = moments.findViewById(R.id.music_player);
            assertEquals(View.VISIBLE, player.getVisibility());
            assertTrue(texts(player).contains("Rain"));
            player.findViewById(R.id.rel_play).performClick();
            // Clicking the mini player's own rel_play must pause the song at once.
            assertFalse(XiamiSDKUtil.getInstance().isPlaying());
            drawn(host);
        } finally {
            // Pauses playback and clears the player's static instance field, so a playing song and
            // its state do not carry into later tests.
            XiamiSDKUtil.getInstance().pause();
            ReflectionHelpers.setStaticField(XiamiSDKUtil.class, "instance", null);
            System.clearProperty("stub.songs");
        }
    }

    @Test
    public void nearbyTabDrawsItsCachedListAdAndShowsTheUsersInListStyle() throws Exception {
        // An advert for the list position, plus replies for both the simple and the list-style
        // nearby requests, each built by users(2, 1, 2).
        api.put(RequestConstants.GET_MAIN_ADVERT, "{\"result\":\"1\",\"data\":{\"map_list\":[{\"advertLocation\":\"list\",\"advertTitle\":\"Ad\","
                + "\"advertURL\":\"http://127.0.0.1/ad.jpg\",\"dumpType\":\"1\",\"dumpURL\":\"http://127.0.0.1/ad\"}]}}");
        api.put("/interface/stay/appUser!nearbySimpleList.do", users(2, 1, 2));
        api.put("/interface/stay/appUser!nearbyList.do", users(2, 1, 2));
        // This first tab host is opened only so its advert request gets answered; the checks use
        // the second host opened below.
        open(TheLTabActivity.class, new Intent());
        answered(RequestConstants.GET_MAIN_ADVERT);

        TheLTabActivity host = open(TheLTabActivity.class, new Intent());
        answered("/interface/stay/appUser!nearbySimpleList.do");
        Activity nearby = ReflectionHelpers.getField(drawn(host), "currentTab");
        // The second host's nearby tab must have the advert image view.
        assertNotNull(nearby.findViewById(R.id.img_ad));
        nearby.findViewById(R.id.lin_more).performClick();
        // lin_more opens a dialog, and its list entry switches to list style, which sends the
        // nearbyList request.
        ShadowDialog.getLatestDialog().findViewById(R.id.list).performClick();
        answered("/interface/stay/appUser!nearbyList.do");
        drawn(host);
        assertTrue(texts(nearby.findViewById(R.id.listView)).contains("user2"));
        ListView list = (ListView) nearby.findViewById(R.id.listView);
        // The list carries three header views, so adapter positions 3 and 4 are the two users, and
        // last is 4, the second user.
        assertEquals(3, list.getHeaderViewsCount());
        int last = list.getHeaderViewsCount() + 1;
        // Intents started so far are cleared, so the next read is the one the item click starts.
        shadowOf(nearby).clearNextStartedActivities();
        list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
        Intent profile = shadowOf(nearby).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The second user's row must open UserInfoActivity for userId "2".
        assertEquals("2", profile.getStringExtra("userId"));
    }

    @Test
    public void settingsAndReportPagesShowOnlyTheirOwnRows() throws Exception {
        int[] sections = {R.id.lin_video_settings, R.id.lin_sound_settings, R.id.lin_my_settings};
        // Each pageType 0, 1 and 2 must show only its matching section, video, sound or my
        // settings, and hide the other two.
        for (int page = 0; page < 3; page++) {
            SettingsActivity settings = open(SettingsActivity.class, new Intent().putExtra("pageType", page));
            for (int i = 0; i < 3; i++) {
                assertEquals(i == page ? View.VISIBLE : View.GONE, settings.findViewById(sections[i]).getVisibility());
            }
        }
        String[] types = {"hide_moment", "abuse", "report_user", "bug_feedback"};
        for (int i = 0; i < types.length; i++) {
            ReportActivity report = open(ReportActivity.class, new Intent().putExtra("type", types[i]).putExtra("moment_id", "m1").putExtra("userId", "7"));
            // The message names the failing type: hide_moment and abuse hide the picture row, and
            // the other two show it.
            assertEquals(types[i], i < 2 ? View.GONE : View.VISIBLE, report.findViewById(R.id.rel_add_pics).getVisibility());
            // Only hide_moment hides the optional fields.
            assertEquals(types[i], i == 0 ? View.GONE : View.VISIBLE, report.findViewById(R.id.optional_layout).getVisibility());
        }
    }

    @Test
    public void emptyFilterAndWorldResultsShowTheirNotice() throws Exception {
        api.put("/interface/stay/appUserFilter!filterUser.do", users(0, 1, 0));
        api.put("/interface/stay/appUser!worldList.do", users(0, 1, 0));
        // fromPage picks the screen's mode: coming from DetailedFiltersActivity it requests
        // filterUser and shows the detailed-filter notice when the result is empty.
        DetailedFiltersResultActivity filtered = open(DetailedFiltersResultActivity.class,
                new Intent().putExtra("fromPage", DetailedFiltersActivity.class.getName()));
        answered("/interface/stay/appUserFilter!filterUser.do");
        assertEquals(View.VISIBLE, drawn(filtered).findViewById(R.id.lin_default_detailed_filter).getVisibility());
        assertEquals(View.GONE, filtered.findViewById(R.id.lin_default_world).getVisibility());
        assertFalse(texts(filtered.findViewById(R.id.lin_default_detailed_filter)).isEmpty());

        // Stored world coordinates are set before the world-mode screen opens.
        SharedPrefUtils.setString("filter_users", "worldLat", "51.5");
        SharedPrefUtils.setString("filter_users", "worldLng", "-0.1");
        DetailedFiltersResultActivity world = open(DetailedFiltersResultActivity.class, new Intent().putExtra("fromPage", WorldActivity.class.getName()));
        answered("/interface/stay/appUser!worldList.do");
        // An empty world result shows the world notice, which must contain text.
        assertEquals(View.VISIBLE, drawn(world).findViewById(R.id.lin_default_world).getVisibility());
        assertFalse(texts(world.findViewById(R.id.lin_default_world)).isEmpty());
    }

    @Test
    public void topicPickerListsTheHotTopicsWhenNoRecentOnesCame() throws Exception {
        // The reply holds only hotTopicList and no recent topics, and the picker must still list
        // Summer.
        api.put("/friend/stay/topic/recentAndHot", "{\"result\":\"1\",\"hotTopicList\":[{\"topicId\":\"4\",\"topicName\":\"Summer\"}]}");
        WriteMomentActivity writer = open(WriteMomentActivity.class, new Intent());
        writer.findViewById(R.id.add_topic).performClick();
        SearchTopicActivity picker = next(writer, SearchTopicActivity.class);
        answered("/friend/stay/topic/recentAndHot");
        assertTrue(texts(drawn(picker).findViewById(R.id.recent_and_hot_listview)).contains("Summer"));
    }

    @Test
    public void phoneStepStartsWithNextDisabledAndNoClearButton() throws Exception {
        SMSRegisterActivity register = open(SMSRegisterActivity.class, new Intent());
        // The next button starts disabled and the clear icon starts gone while the phone field is
        // empty.
        assertFalse(register.findViewById(R.id.btn_next).isEnabled());
        assertEquals(View.GONE, register.findViewById(R.id.iv_clear).getVisibility());
        ((EditText) register.findViewById(R.id.et_write_phone)).setText("5");
        // A single typed digit enables next and shows the clear icon.
        assertTrue(register.findViewById(R.id.btn_next).isEnabled());
        assertEquals(View.VISIBLE, register.findViewById(R.id.iv_clear).getVisibility());
    }
}
