package com.belvivo.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的 Volley 请求队列，在 TheLApp.onCreate 中初始化
 */
public class VolleyHelper {

	private static VolleyHelper instance = new VolleyHelper();

	private RequestQueue requestQueue;

	private VolleyHelper() {
	}

	public static VolleyHelper getInstance() {
		return instance;
	}

	public void init(Context context) {
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}
}
