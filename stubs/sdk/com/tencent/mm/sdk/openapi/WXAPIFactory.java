// Stand-in for the WeChat SDK (sign-in / pay host service): the WeChat app is not installed, so
// registering fails, isWXAppInstalled is false and a sign-in request is never sent (no sign-in).
// A pay request is a billing stand-in: it is answered "not paid" (ERR_USER_CANCEL) unless a test
// has set the next answer with setNextPayErrCode; that answer is used once. The answer is
// delivered as WeChat delivers it: by starting the app's <package>.wxapi.WXPayEntryActivity with
// the answer in the intent's extras, which handleIntent reads back into a PayResp for onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String EXTRA_TYPE = "stub.wx.type";
    private static final String EXTRA_ERR_CODE = "stub.wx.errCode";

    private static Integer nextPayErrCode;

    private WXAPIFactory() {
    }

    /**
     * For tests only: the errCode of the next pay answer (null restores the unpaid answer).
     */
    public static synchronized void setNextPayErrCode(Integer errCode) {
        nextPayErrCode = errCode;
    }

    private static synchronized int takePayErrCode() {
        int errCode = nextPayErrCode != null ? nextPayErrCode : BaseResp.ErrCode.ERR_USER_CANCEL;
        nextPayErrCode = null;
        return errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) {
                    return false;
                }
                String packageName = context.getPackageName();
                context.startActivity(new Intent().setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_TYPE, req.getType())
                        .putExtra(EXTRA_ERR_CODE, takePayErrCode()));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Only pay answers are read back. The WeChat SDK's handleIntent also passes
                // requests and other answers, such as sign-in, to the handler.
                if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayReq.TYPE) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
