// Stand-in for the Umeng share SDK's QQShareContent (share content for one platform).
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {

    public QQShareContent() {
    }
}
