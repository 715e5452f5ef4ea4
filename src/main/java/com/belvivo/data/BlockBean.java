package com.belvivo.data;

/**
 * Plain field holder for one blocked user's ids, online flag, name, remote and local avatar, and
 * intro.
 */
public class BlockBean extends BaseDataBean {
    public int userId;
    public int myUserId;
    public int online;
    public String userName;
    public String userAvatar;
    public String userAvatarLocal;
    public String userIntro;
}
