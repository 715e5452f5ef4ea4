/*
 * Holds the method, params and timeout of a call built by the client and does no network work
 * until enqueue passes them, with the callback, to MsgClient.send. Nothing is sent if enqueue is
 * never called, and each call to enqueue starts its own send.
 */
package com.belvivo.tlmsgclient;

/**
 * Request
 * 		IMsgClient.request 返回的待发请求；enqueue 时才发送，应答或错误通过 ResponseCallback 返回
 */
public class Request {

    private final MsgClient client;
    private final String method;
    private final String params;
    private final long timeoutMillis;

    Request(MsgClient client, String method, String params, long timeoutMillis) {
        this.client = client;
        this.method = method;
        this.params = params;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * 发送请求。callback 收到 onResponse(应答包)，或 onError：未连接/连接断开时为 IOException，
     * 超时为 TimeoutException
     */
    public void enqueue(ResponseCallback callback) {
        client.send(method, params, timeoutMillis, callback);
    }
}
