// Stand-in for the Sina Weibo SDK's SSO handler (sign-in host service; no Weibo app installed, no
// web sign-in reachable): every authorisation reports onCancel on the main thread.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        cancel(listener);
    }

    public void authorizeWeb(WeiboAuthListener listener) {
        cancel(listener);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // no authorisation was started
    }

    private void cancel(final WeiboAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
