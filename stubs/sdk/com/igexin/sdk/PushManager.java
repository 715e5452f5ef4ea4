// Stand-in for the Getui push SDK (closed, no push service here): initialises nothing and has no
// client id.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static PushManager instance;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
    }

    /**
     * No push service is registered, so there is no client id.
     */
    public String getClientid(Context context) {
        return null;
    }
}
