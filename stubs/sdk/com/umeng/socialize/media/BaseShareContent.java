// Stand-in for the Umeng share SDK: common base of the per-platform share contents; keeps what is
// set.
package com.umeng.socialize.media;

public abstract class BaseShareContent {

    private String shareContent;
    private UMImage shareImage;
    private String title;
    private String targetUrl;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
