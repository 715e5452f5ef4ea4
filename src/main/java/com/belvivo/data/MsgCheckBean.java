/*
 * MsgBean with one extra integer field, new_visitor, on top of all the inherited message state.
 */
package com.belvivo.data;

/**
 * 看过我的消息。
 */
public class MsgCheckBean extends MsgBean {

    public int new_visitor;//新的查看用户
}
