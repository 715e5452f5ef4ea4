package com.belvivo.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belvivo.util.BusinessUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 返回字符串的 Volley 请求：GET 的参数已拼在 url 上(params 为 null)，POST 的参数以表单提交
 */
public class NetworkRequest extends Request<String> {

	private final Map<String, String> params;
	private final Response.Listener<String> listener;

	public NetworkRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.params = params;
		this.listener = listener;
		// 与旧的请求方式一致的超时时间，不自动重发(发布、登录等请求重发会重复执行)
		setRetryPolicy(new DefaultRetryPolicy(RequestCoreBean.TIMEOUT_WIFI, 0, 1f));
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", BusinessUtils.generateUA());
		return headers;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}
}
