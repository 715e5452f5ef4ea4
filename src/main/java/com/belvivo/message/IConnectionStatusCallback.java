package com.belvivo.message;

/**
 * Implemented by listeners of the message connection; connectedState is one of the XMPP_* values
 * in XMPPConstants.
 */
public interface IConnectionStatusCallback {
	/**
	 * 监测Tlmsg服务状态的回调
	 * @param connectedState 取值有XMPPConstants.XMPP_CONNECTING，XMPP_CONNECTED,XMPP_DISCONNECTED
	 * @param reason 返回服务端的状态码
	 */
	public void connectionStatusChanged(int connectedState, String reason);

}
