package com.belvivo.message;

/**
 * XMPP通信常量类
 */
public class XMPPConstants {
	
	/**
	 * 系统消息表名
	 */
	public static final String SYSTEM_TABLENAME = "0000";

	/**
	 * Name of a message confirmation table.
	 */
	public static final String MSG_CONFIRM_TABLENAME = "msg_confirm";
	
	/** XMPP连接状态 已断开连接*/
	public static final int XMPP_DISCONNECTED = 0;
	
	/** XMPP连接状态 连接中*/
	public static final int XMPP_CONNECTING = 1;
	
	/** XMPP连接状态 已连接*/
	public static final int XMPP_CONNECTED = 2;
	
	// 消息状态
	/** 消息状态：发送失败 */
	public static final String MSGSTATUS_FAIL = "0";
	
	/** 消息状态：发送成功*/
	public static final String MSGSTATUS_SUCCESS = "1";
	
	/** 消息状态：发送中*/
	public static final String MSGSTATUS_SENDING = "2";
}
