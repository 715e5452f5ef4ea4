package com.belvivo.tlmsgclient;

/**
 * Constants
 * 		定义通信协议的一些常量
 * 
 */
public interface Constants {

	// 消息包数据量长度
	final static int PACKET_BUFFER_SIZE = 0xffff + 2;
	
	// 消息长度
	final static int MSG_BUFFER_SIZE = 0xffff;
	
	// 消息类型定义
	final static int PUSH_MSG = 100;
}
