// Stand-in for the Facebook SDK (sign-in/share host service; no Facebook app or account here):
// initialisation only remembers the context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        // A null context is silently ignored here; the SDK throws for it.
        if (context != null) {
            applicationContext = context.getApplicationContext();
        }
    }
}
