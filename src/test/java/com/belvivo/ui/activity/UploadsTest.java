/*
 * Robolectric tests for screens that upload a picked photo before sending their own request. Each
 * test puts replies on the API server, including an upload-token reply from putUploadToken that is
 * either valid or expired, and then performs the screen's own clicks and picker results. With a
 * valid token the screen's later request must carry FILE_BUCKET followed by the key the upload
 * used, and the storage must hold that key. With an expired token that request must not be sent,
 * and the screen must show a failure. Robolectric only records service starts, so moment posts are
 * run by starting ReleaseMomentsService by hand from the intents the writing screen queued.
 */
package com.belvivo.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.belvivo.R;
import com.belvivo.ServerTestBase;
import com.belvivo.TheLConstants;
import com.belvivo.db.MomentsDataBaseAdapter;
import com.belvivo.net.RequestConstants;
import com.belvivo.service.ReleaseMomentsService;
import com.belvivo.util.ShareFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens that upload a file: each asks the API stand-in for an upload token, the Qiniu SDK sends
 * the file through the JVM's proxy setting to the storage stand-in, and the screen's request then
 * carries FILE_BUCKET + key. The user is signed in as 100.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadsTest extends ServerTestBase {

    /**
     * The same path putUploadToken answers on; its "path" parameter is the key the upload will
     * use.
     */
    private static final String TOKEN = "/v1/qiniu/upload-token";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        // uploadedKey expects keys under "<root>100/", matching this id.
        ShareFileUtils.setString("key", "k-100");
        ShareFileUtils.setString("id", "100");
        ShareFileUtils.setString("name", "Ann");
    }

    /** The key the last token was asked for, checked to be kept by the storage stand-in. */
    private String uploadedKey(String root) throws Exception {
        // Index 0 is the first token request of the test. The assertion message shows the key, so
        // a wrong key is easy to see when it fails: with root R, "R100/x.jpg" passes and
        // "R200/x.jpg" fails.
        String key = api.await(TOKEN, 0).params.get("path");
        assertTrue(key, key.startsWith(root + "100/") && key.endsWith(".jpg"));
        // The key must also be held by storage, which shows the upload itself arrived.
        assertNotNull(api.getFile(key));
        return key;
    }

    /** Writes a photo moment and hands it to the release service, as the screen starts it. */
    private void postPhotoMoment() throws Exception {
        Intent write = new Intent(app, WriteMomentActivity.class).putExtra("releaseType", WriteMomentActivity.RELEASE_TYPE_PHOTOS);
        WriteMomentActivity writer = Robolectric.buildActivity(WriteMomentActivity.class, write).setup().get();
        // The photo writer opens the picker for a result as it is created.
        Intent picker = shadowOf(writer).getNextStartedActivityForResult().intent;
        // The file name takes nanoTime because TemporaryFolder.newFile throws if the name already
        // exists, and one test can post twice.
        shadowOf(writer).receiveResult(picker, 10005, new Intent().putExtra("local_image_path", photo("p" + System.nanoTime() + ".jpg").getPath()).putExtra("selectAmount", 4));
        writer.findViewById(R.id.lin_done).performClick();
        startReleaseService();
    }

    /** The release service the writing screen asked for, started as Android would. */
    private void startReleaseService() {
        // Flags 0 and start id 1, as for a service's first start.
        Robolectric.buildService(ReleaseMomentsService.class, nextReleaseService()).create().startCommand(0, 1);
    }

    private Intent nextReleaseService() {
        Intent service;
        do {
            // Starts of other services are consumed and skipped; if no release-service start is
            // queued, this returns null and the loop fails with a null pointer.
            service = shadowOf(app).getNextStartedService();
        } while (!ReleaseMomentsService.class.getName().equals(service.getComponent().getClassName()));
        return service;
    }

    /** Writes a text moment and returns the release service start that the screen asked for. */
    private Intent writeTextMoment(String text) {
        Intent write = new Intent(app, WriteMomentActivity.class).putExtra("releaseType", WriteMomentActivity.RELEASE_TYPE_TEXT);
        WriteMomentActivity writer = Robolectric.buildActivity(WriteMomentActivity.class, write).setup().get();
        ((EditText) writer.findViewById(R.id.write_moment_add_text)).setText(text);
        writer.findViewById(R.id.lin_done).performClick();
        // The writer queued a service start but nothing ran it, so the moment waits until a test
        // starts the service with this intent.
        return nextReleaseService();
    }

    @Test
    public void aPhotoMomentIsPostedWithItsUploadedPhotoAndFailsWhenTheStorageRefuses() throws Exception {
        api.put("/friend/stay/moments/add", "{\"result\":\"1\",\"momentsId\":\"m-1\"}");
        putUploadToken(true);
        postPhotoMoment();
        // The upload and post run off the main looper, so the test waits for the post request.
        waitUntil(() -> api.await("/friend/stay/moments/add", 0) != null);
        String key = uploadedKey(RequestConstants.UPLOAD_FILE_ROOT_PATH_TIMELINE);
        ApiServer.Recorded post = api.await("/friend/stay/moments/add", 0);
        assertEquals("image", post.params.get("momentsType"));
        // The post names the photo as FILE_BUCKET plus the exact uploaded key.
        assertEquals(RequestConstants.FILE_BUCKET + key, post.params.get("imageUrlList"));
        waitUntil(() -> app.getString(R.string.post_moment_posted).equals(ShadowToast.getTextOfLatestToast()));

        // Counts the posts before the second attempt and subtracts the count after it; for example
        // 1 then 1 leaves 0, meaning the expired-token attempt sent no post.
        int posts = 0;
        for (ApiServer.Recorded r : api.getRequests()) if (r.path.equals("/friend/stay/moments/add")) posts++;
        putUploadToken(false);
        postPhotoMoment();
        waitUntil(() -> app.getString(R.string.post_moment_failed).equals(ShadowToast.getTextOfLatestToast()));
        for (ApiServer.Recorded r : api.getRequests()) if (r.path.equals("/friend/stay/moments/add")) posts--;
        assertEquals(0, posts);
    }

    @Test
    public void aMomentWrittenWhileAnotherIsPostingWaitsForItAndBothArePosted() throws Exception {
        api.put("/friend/stay/moments/add", "{\"result\":\"1\",\"momentsId\":\"m-3\"}");
        Intent first = writeTextMoment("first");
        Thread.sleep(2);
        Intent second = writeTextMoment("second");
        // One service instance gets both starts, with ids 1 and 2, as Android delivers a second
        // start to a running service.
        final ServiceController<ReleaseMomentsService> posting = Robolectric.buildService(ReleaseMomentsService.class, first).create().startCommand(0, 1);
        posting.withIntent(second).startCommand(0, 2);
        // The service stops itself once its run ends; destroying it lets a fresh instance take the
        // start it queued.
        waitUntil(() -> shadowOf(posting.get()).isStoppedBySelf());
        posting.destroy();
        // That fresh start is the one the first run queued after the writer's two were consumed,
        // and it posts what is left.
        Robolectric.buildService(ReleaseMomentsService.class, nextReleaseService()).create().startCommand(0, 1);
        // The queue of unsent moments for user 100 empties only when both are posted.
        waitUntil(() -> MomentsDataBaseAdapter.getInstance(app, "100").getSendMoments().isEmpty());
        // The posts must follow the order the moments were written.
        assertEquals(Arrays.asList("first", "second"), sent("/friend/stay/moments/add", "momentsText"));
    }

    @Test
    public void aMomentPostedDuringMaintenanceOpensTheMaintenancePage() throws Exception {
        // Robolectric keeps static fields between tests, so the flag is cleared before and after,
        // and a maintenance state cannot leak into other tests.
        TheLConstants.isServerMaintaining = false;
        // An error reply with code 302 and a location.
        api.put("/friend/stay/moments/add", "{\"result\":\"0\",\"errcode\":\"302\",\"errdesc\":\"down\",\"location\":\"http://127.0.0.1/maintenance\"}");
        putUploadToken(true);
        postPhotoMoment();
        waitUntil(() -> {
            // Each poll consumes one queued start, so activities started earlier are skipped over
            // until a web page shows up.
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && WebViewActivity.class.getName().equals(next.getComponent().getClassName());
        });
        TheLConstants.isServerMaintaining = false;
    }

    @Test
    public void theLoveRecordFromMyCircleIsPostedWithItsSnapshotUploaded() throws Exception {
        // A binding with a partner; once this reply is handled the circle shows the "more" entry
        // the test clicks.
        api.put("/interface/stay/binding/getBindingList", "{\"result\":\"1\",\"data\":{\"paternerd\":{\"requestId\":3,\"requestStatus\":1,"
                + "\"paternerId\":200,\"paternerNickName\":\"Bea\",\"days\":\"12\"},\"bffs\":[]}}");
        api.put("/friend/stay/moments/add", "{\"result\":\"1\",\"momentsId\":\"m-2\"}");
        putUploadToken(true);
        final MyCircleActivity circle = Robolectric.buildActivity(MyCircleActivity.class).setup().visible().get();
        waitUntil(() -> circle.findViewById(R.id.lin_more).getVisibility() == View.VISIBLE);
        circle.findViewById(R.id.lin_more).performClick();
        // The circle starts the love-moment writer itself, so its intent is passed on unchanged.
        Intent write = shadowOf(circle).getNextStartedActivity();
        Robolectric.buildActivity(WriteLoveMomentActivity.class, write).setup().visible().get().findViewById(R.id.lin_done).performClick();
        startReleaseService();

        waitUntil(() -> api.await("/friend/stay/moments/add", 0) != null);
        ApiServer.Recorded post = api.await("/friend/stay/moments/add", 0);
        // The love record's snapshot is uploaded under the timeline root, like an ordinary photo
        // moment.
        assertEquals(RequestConstants.FILE_BUCKET + uploadedKey(RequestConstants.UPLOAD_FILE_ROOT_PATH_TIMELINE), post.params.get("imageUrlList"));
    }

    private ReportActivity reportWithPicture() throws Exception {
        Intent intent = new Intent(app, ReportActivity.class).putExtra("type", ReportActivity.REPORT_TYPE_REPORT_USER).putExtra("userId", "200");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().visible().get();
        android.widget.ListView reasons = (android.widget.ListView) report.findViewById(R.id.listView);
        // Row 1 of the reasons; the request below shows it is sent as reasonType "2".
        reasons.performItemClick(reasons.getChildAt(1), 1, 0);
        report.findViewById(R.id.add).performClick();
        Intent picker = shadowOf(report).getNextStartedActivityForResult().intent;
        // A fixed name is safe here because each test calls this helper once.
        shadowOf(report).receiveResult(picker, 10005, new Intent().putExtra("local_image_path", photo("shot.jpg").getPath()).putExtra("selectAmount", 4));
        return report;
    }

    @Test
    public void aReportWithAPictureIsSentWithTheUploadedPicturesUrlAndNotWhenTheStorageRefuses() throws Exception {
        api.put("/friend/stay/moments/reportUserPlus", "{\"result\":\"1\"}");
        putUploadToken(false);
        ReportActivity report = reportWithPicture();
        report.findViewById(R.id.lin_done).performClick();
        // Waits until a request to "/" has been recorded, then settles so the screen handles the
        // refused upload before the check.
        waitUntil(() -> api.await("/", 0) != null);
        settle();
        // The report itself was never sent after the refusal.
        assertNull(api.await("/friend/stay/moments/reportUserPlus", 0));

        putUploadToken(true);
        // The same screen is sent again, now with a valid token, and this time the report goes
        // out.
        report.findViewById(R.id.lin_done).performClick();
        waitUntil(() -> api.await("/friend/stay/moments/reportUserPlus", 0) != null);
        ApiServer.Recorded sent = api.await("/friend/stay/moments/reportUserPlus", 0);
        assertEquals("200", sent.params.get("userId"));
        assertEquals("2", sent.params.get("reasonType"));
        assertEquals(RequestConstants.FILE_BUCKET + uploadedKey(RequestConstants.UPLOAD_FILE_ROOT_PATH_REPORT), sent.params.get("imageUrlList"));
        // The screen ends with this result code once the report is accepted.
        waitUntil(() -> shadowOf(report).getResultCode() == 10010);
    }

    @Test
    public void aReportWhosePictureTheStorageRefusesClosesItsLoadingDialog() throws Exception {
        putUploadToken(false);
        ReportActivity report = reportWithPicture();
        report.findViewById(R.id.lin_done).performClick();
        // One pass of the looper is enough to show the loading dialog, but not enough to finish
        // the upload.
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        // The dialog must close even though the upload failed.
        waitUntil(() -> !loading.isShowing());
    }

    @Test
    public void aPhotoAddedToMyAlbumIsUploadedAndTheAlbumReloadsUnlessTheStorageRefuses() throws Exception {
        final String images = "/interface/stay/appUserImage!myImagesList.do";
        api.put("/interface/stay/appUser!myInfoForFriend.do", "{\"result\":\"1\",\"data\":{\"nickName\":\"Ann\",\"userName\":\"ann_100\"}}");
        api.put(images, "{\"result\":\"1\",\"data\":{\"total\":0,\"imagesList\":[]}}");
        api.put("/interface/stay/appUserImage!setUserPhotos.do", "{\"result\":\"1\"}");
        // Built with no intent, as the screen opens for the signed-in user; it loads my info and
        // the album.
        UpdateUserInfoActivity profile = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().visible().get();
        final GridView album = (GridView) profile.findViewById(R.id.grid_photos);
        // With an empty album the grid holds one cell, the "add" cell.
        waitUntil(() -> album.getAdapter() != null && album.getAdapter().getCount() == 1);

        // the only cell is "add": it opens the picker
        album.performItemClick(album.getChildAt(0), 0, 0);
        Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(SelectLocalImagesActivity.class.getName(), picker.getComponent().getClassName());
        File picked = photo("album.jpg");
        putUploadToken(false);
        // The expired token makes the upload fail, so the screen shows a network error and never
        // calls setUserPhotos.
        shadowOf(profile).receiveResult(picker, 10005, new Intent().putExtra("local_image_path", picked.getPath()));
        waitUntil(() -> profile.getString(R.string.message_network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(api.await("/interface/stay/appUserImage!setUserPhotos.do", 0));

        putUploadToken(true);
        // The album reply is changed before the second result, so the reload that follows shows
        // one photo.
        api.put(images, "{\"result\":\"1\",\"data\":{\"total\":1,\"imagesList\":[{\"picId\":7,\"picUrl\":\"http://127.0.0.1/p7.jpg\"}]}}");
        shadowOf(profile).receiveResult(picker, 10005, new Intent().putExtra("local_image_path", picked.getPath()));

        waitUntil(() -> api.await("/interface/stay/appUserImage!setUserPhotos.do", 0) != null);
        ApiServer.Recorded sent = api.await("/interface/stay/appUserImage!setUserPhotos.do", 0);
        assertEquals(RequestConstants.FILE_BUCKET + uploadedKey(RequestConstants.UPLOAD_FILE_ROOT_PATH_ALBUM), sent.params.get("imageUrl"));
        // 480 and 360 are the size of the bitmap photo() writes, so the screen reports the picked
        // file's real dimensions.
        assertEquals("480", sent.params.get("imageWidth"));
        assertEquals("360", sent.params.get("imageHeight"));
        // Two cells: the new photo plus the "add" cell.
        waitUntil(() -> album.getAdapter().getCount() == 2);
    }
}
