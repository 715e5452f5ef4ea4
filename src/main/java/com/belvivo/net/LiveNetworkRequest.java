package com.belvivo.net;

import com.android.volley.Response;

import java.util.Map;

/**
 * 直播服务器的请求，地址由 NetworkHelper 换成 ip_live 的主机
 */
public class LiveNetworkRequest extends NetworkRequest {

	public LiveNetworkRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, params, listener, errorListener);
	}
}
