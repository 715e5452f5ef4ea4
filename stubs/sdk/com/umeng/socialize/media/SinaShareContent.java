// Stand-in for the Umeng share SDK's SinaShareContent (share content for one platform).
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {

    public SinaShareContent() {
    }
}
