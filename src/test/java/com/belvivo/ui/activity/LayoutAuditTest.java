/*
 * Opens two screens in Robolectric with a stored key and id, lets the api server answer their
 * requests, and checks views that depend on their layouts. The video test checks the size of the
 * full-screen player reached from a moment, and the tag-search test checks which views are shown
 * before and after a search.
 */
package com.belvivo.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.belvivo.AppInit;
import com.belvivo.R;
import com.belvivo.ServerTestBase;
import com.belvivo.util.ShareFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens whose layouts did not give the code the parent types or the starting
 * visibility it assumes.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutAuditTest extends ServerTestBase {

    /**
     * Application used to build the intent that opens the moment detail screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A moment's video opens in the full-screen player, a square box as wide as the screen. */
    @Test
    public void aMomentsVideoOpensInTheFullScreenPlayer() throws Exception {
        ShareFileUtils.setString("key", "k-100");
        ShareFileUtils.setString("id", "100");
        // The comment-list reply describes a video moment, which is what gives the detail screen a
        // rel_video view to click.
        api.put("/friend/stay/moments/commentList_v1", "{\"result\":\"1\",\"momentsId\":\"m1\",\"userId\":5,"
                + "\"nickname\":\"Ann\",\"momentsType\":\"video\",\"videoUrl\":\"http://127.0.0.1/v.mp4\","
                + "\"thumbnailUrl\":\"http://127.0.0.1/v.jpg\"}");
        Intent intent = new Intent(app, MomentCommentActivity.class).putExtra("moment_id", "m1");
        final MomentCommentActivity detail = Robolectric.buildActivity(MomentCommentActivity.class, intent).setup().visible().get();
        // The reply arrives asynchronously, so the test polls until rel_video exists and is shown
        // before clicking it.
        waitUntil(() -> detail.findViewById(R.id.rel_video) != null && detail.findViewById(R.id.rel_video).isShown());

        detail.findViewById(R.id.rel_video).performClick();
        // Running the main looper's queued work lets the click's dialog appear before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog player = ShadowDialog.getLatestDialog();
        View video = player.findViewById(R.id.video);
        // The video view must be as wide as the screen in pixels and exactly square.
        assertEquals(AppInit.displayMetrics.widthPixels, video.getWidth());
        assertEquals(video.getWidth(), video.getHeight());
    }

    /** The tag search opens without the sign-up step's done button and shows "no match" only after a search. */
    @Test
    public void theTagSearchShowsNoMatchOnlyAfterASearchFindsNothing() throws Exception {
        ShareFileUtils.setString("key", "k-100");
        ShareFileUtils.setString("id", "100");
        final SearchTagsActivity tags = Robolectric.buildActivity(SearchTagsActivity.class).setup().visible().get();
        settle();
        assertFalse(tags.findViewById(R.id.lin_done).isShown());
        assertFalse(tags.findViewById(R.id.lin_no_match).isShown());

        // The reply is registered only now, so the search gets a reply with zero suggestions.
        api.put("/friend/stay/topic/suggest", "{\"result\":\"1\",\"suggestTotalNum\":0,\"suggestList\":[]}");
        ((EditText) tags.findViewById(R.id.edit_search)).setText("zz");
        tags.findViewById(R.id.img_search).performClick();
        // The test polls because the search reply arrives after the click returns; the notice must
        // appear only then.
        waitUntil(() -> tags.findViewById(R.id.lin_no_match).isShown());
    }
}
