/*
 * Chat list: entries that each carry their own unread count, plus a separate total that starts at
 * 0.
 */
package com.belvivo.data;

import java.util.ArrayList;

/**
 * 聊天列表实体。
 */
public class MsgListBean {
    public int unreadTotal = 0;
    public ArrayList<MsgWithUnreadBean> msgWithUnreadBeans = new ArrayList<>();
}
