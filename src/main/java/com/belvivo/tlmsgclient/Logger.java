/*
 * Accepts log text at info, warn, error and debug levels.
 */
package com.belvivo.tlmsgclient;

/**
 * Logger
 * 		定义通信协议类使用的日志输出
 * 
 */
public interface Logger {
	void info(String msg);
	void warn(String msg);
	void error(String msg);
	void debug(String msg);
}
