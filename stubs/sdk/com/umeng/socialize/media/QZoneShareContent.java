// Stand-in for the Umeng share SDK's QZoneShareContent (share content for one platform).
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {

    public QZoneShareContent() {
    }
}
