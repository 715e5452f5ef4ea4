/*
 * Plain field holder for one authorized user's ids, online flag and profile text.
 */
package com.belvivo.data;

public class AuthorizedKeyBean extends BaseDataBean {
    public int userId;
    public int myUserId;
    public int online;
    public String userName;
    public String userAvatar;
    public String userIntro;
}
