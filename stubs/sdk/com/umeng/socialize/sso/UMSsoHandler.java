// Stand-in for the Umeng share SDK's SSO handler base (sign-in through a platform app): no
// platform app is installed, so no authorisation ever completes.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    private boolean added;

    /**
     * Activity request code this handler answers to.
     */
    public abstract int getRequestCode();

    public void addToSocialSDK() {
        added = true;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // nothing was authorised
    }
}
