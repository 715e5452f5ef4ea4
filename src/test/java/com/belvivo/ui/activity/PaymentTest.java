/*
 * Drives the sticker pack screen through a purchase whose payment comes back unpaid, signed in as
 * user 100. The pack detail and the order reply are registered on the API server first. The test
 * then clicks buy, picks the payment type, answers through WXPayEntryActivity, and checks that the
 * screen is back to its pre-purchase state with nothing downloaded or stored.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belvivo.R;
import com.belvivo.ServerTestBase;
import com.belvivo.db.MomentsDataBaseAdapter;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying for a sticker pack: the order is created by the API stand-in and the payment SDK stand-in
 * answers unpaid. The user is signed in as 100.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends ServerTestBase {

    @Test
    public void aDeclinedWeChatPaymentOnThePackScreenGivesTheBuyButtonBackAndDownloadsNothing() throws Exception {
        ShareFileUtils.setString("key", "k-100");
        ShareFileUtils.setString("id", "100");
        // Pack 5, priced 600 and not yet purchased, so the bottom bar with the buy button shows.
        api.put("/v1/stickerpack/detail", "{\"result\":\"1\",\"data\":{\"id\":5,\"title\":\"Cats\",\"price\":\"600\",\"purchased\":0,\"stickers\":[]}}");
        api.put("/v1/payment/order/create", "{\"result\":\"1\",\"data\":{\"orderId\":8,\"wxOrder\":{\"appid\":\"wx1\",\"partnerid\":\"p1\","
                + "\"prepayid\":\"pp1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}}}");
        StickerPackDetailActivity pack = Robolectric.buildActivity(StickerPackDetailActivity.class, new Intent().putExtra("id", 5L)).setup().visible().get();
        waitUntil(() -> pack.findViewById(R.id.rel_bottom).getVisibility() == View.VISIBLE);
        View buy = pack.findViewById(R.id.btn_purchase);
        buy.performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 1, 1);
        assertEquals("wxpay", api.await("/v1/payment/order/create", 5000).params.get("payType"));
        assertEquals(View.GONE, buy.getVisibility());

        // WeChat answers by starting the app's pay callback screen
        Intent[] answer = new Intent[1];
        // The callback screen is started from the application context, so it is read from the
        // application's shadow; the one-slot array lets the lambda keep the intent it found.
        waitUntil(() -> (answer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), answer[0].getComponent().getClassName());
        // The callback screen finishes itself as soon as it is set up.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup().get().isFinishing());
        settle();
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertEquals(View.GONE, pack.findViewById(R.id.progress_bar).getVisibility());
        // No request carried download=1, and user 100 has no pack in use.
        assertTrue(api.getRequests().stream().noneMatch(r -> "1".equals(r.params.get("download"))));
        assertTrue(MomentsDataBaseAdapter.getInstance(pack, "100").getStickerPacksInUse().isEmpty());
    }
}
