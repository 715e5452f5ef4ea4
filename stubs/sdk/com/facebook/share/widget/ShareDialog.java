// Stand-in for the Facebook SDK's share dialog (share host service, no network): link content can
// always be shown, and show() takes the share as done at once; no dialog appears.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private final Activity activity;
    private ShareContent lastShared;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return contentType != null && ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void show(ShareContent content) {
        lastShared = content;
    }
}
