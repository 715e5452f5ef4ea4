/*
 * Receives either a response packet or a request's failure.
 */
package com.belvivo.tlmsgclient;

public interface ResponseCallback {
	void onResponse(MsgPacket response);
	void onError(Throwable t);
}
