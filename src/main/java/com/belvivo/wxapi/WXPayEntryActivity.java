package com.belvivo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belvivo.TheLApp;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调页：WeChat starts it with the pay answer; the answer is handed on as the broadcast
 * "com.thel.pay" (extra "result": "succeed" only when paid) that the paying screens wait for, then
 * the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest answer instead of the one that first started
        // the screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay answers are broadcast. Any other type just closes the screen.
        if (resp.getType() == PayReq.TYPE) {
            Intent intent = new Intent();
            intent.setAction("com.thel.pay");
            // Every code other than ERR_OK, a user cancel included, is sent as "failed".
            intent.putExtra("result", resp.errCode == BaseResp.ErrCode.ERR_OK ? "succeed" : "failed");
            TheLApp.getContext().sendBroadcast(intent);
        }
        // The screen closes after every answer, so it never stays on top of the paying screen.
        finish();
    }
}
