/*
 * Serializable holder for one profile picture's URLs and its private and blacklist flags.
 */
package com.belvivo.data;

import java.io.Serializable;

public class UserInfoPicBean implements Serializable {
    public String picUrl;
    public String longThumbnailUrl;
    public int isPrivate; // 是否私密图片
    public int isBlack; // 是否黑名单

}
