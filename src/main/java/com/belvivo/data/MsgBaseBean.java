/*
 * Common string fields of a chat message, shared by the message variants that add type-specific
 * fields.
 */
package com.belvivo.data;

public class MsgBaseBean extends BaseDataBean {
    public String msgType;
    public String msgText;
    public String userId;
    public String msgTime;

    public String avatar;
    public String userName;
    public String msgStatus;
    public String msgDirection;
}
