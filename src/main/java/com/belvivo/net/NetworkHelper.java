/*
 * Builds signed Volley GET and POST requests for two server groups, resolving the host through
 * HTTP DNS first, and turns each string reply into a parsed bean with a status code. The send
 * methods check connectivity, then build and enqueue the request on a shared single-thread
 * executor. Building stores the bean in a field that onResponse and notifyErrorHappened later
 * read. Replies go through the bean's parser, get a success or business-error code from the result
 * field, and are passed to disposeResponse. Volley errors go to disposeVolleyError, and the notify
 * methods forward either kind to the UI listener when one is set.
 */
package com.belvivo.net;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvivo.data.BaseDataBean;
import com.belvivo.parser.BaseParser;
import com.belvivo.parser.JsonUtils;
import com.belvivo.util.MD5Utils;
import com.belvivo.util.PhoneUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public abstract class NetworkHelper implements Response.Listener<String>, Response.ErrorListener {
	/**
	 * One worker is shared by every helper instance, so request building, including any blocking
	 * HTTP DNS query, runs off the caller's thread and one at a time in submission order.
	 */
	private static ExecutorService requestExecutorService = Executors.newSingleThreadExecutor();
	private UIDataListener uiDataListener;
	/**
	 * Bean of the most recently prepared request; onResponse and notifyErrorHappened read it, so
	 * replies are reported against whichever bean initRequest or initLiveRequest stored last.
	 */
	private RequestCoreBean requestCoreBean;
	
	
	protected abstract void disposeVolleyError(VolleyError error);
	
	protected abstract void disposeResponse(RequestCoreBean response);
	
	protected NetworkRequest getRequestForGet(RequestCoreBean requestCoreBean){
		// Runs as its own statement before the URL is built, so the query string uses the resolved
		// host and already carries the signature.
		initRequest(requestCoreBean);
		return new NetworkRequest(Method.GET, urlBuilder(requestCoreBean.requestUrl, requestCoreBean.requestData), null, this, this);
	}
	
	protected NetworkRequest getRequestForPost(RequestCoreBean requestCoreBean){
		initRequest(requestCoreBean);
		return new NetworkRequest(Method.POST, requestCoreBean.requestUrl, postParamsBuilder(requestCoreBean.requestData), this, this);
	}
	
	protected NetworkRequest getLiveRequestForGet(RequestCoreBean requestCoreBean){
		initLiveRequest(requestCoreBean);
		return new LiveNetworkRequest(Method.GET, urlBuilder(requestCoreBean.requestUrl, requestCoreBean.requestData), null, this, this);
	}
	
	protected NetworkRequest getLiveRequestForPost(RequestCoreBean requestCoreBean){
		initLiveRequest(requestCoreBean);
		return new LiveNetworkRequest(Method.POST, requestCoreBean.requestUrl, postParamsBuilder(requestCoreBean.requestData), this, this);
	}
	
	/**
	 * Order matters: the signature is computed over requestData before the signature pair is
	 * appended, so it never covers itself, and appending the pair changes the caller's list.
	 */
	private void initRequest(RequestCoreBean requestCoreBean){
		httpDnsLookup(requestCoreBean);
		//添加签名
		String signature = MD5Utils.generateSignature(requestCoreBean.requestData);
		requestCoreBean.requestData.add(new BasicNameValuePair("signature", signature));
		this.requestCoreBean = requestCoreBean;
	}
	
	
	private void initLiveRequest(RequestCoreBean requestCoreBean){
		httpDnsLookupForLive(requestCoreBean);
		//添加签名
		String signature = MD5Utils.generateSignature(requestCoreBean.requestData);
		requestCoreBean.requestData.add(new BasicNameValuePair("signature", signature));
		this.requestCoreBean = requestCoreBean;
	}
	
	public void sendGETRequest(final RequestCoreBean requestCoreBean) {
		// Without a network nothing is queued; the bean is marked and handed to disposeResponse
		// synchronously on the calling thread, as in the other three send methods.
		if (PhoneUtils.getNetWorkType() == PhoneUtils.TYPE_NO) {
			requestCoreBean.responseValue = RequestConstants.RESPONSE_NONETWORK;
			disposeResponse(requestCoreBean);
		} else {
			requestExecutorService.execute(new Runnable() {
				@Override
				public void run() {
					VolleyHelper.getInstance().getRequestQueue().add(getRequestForGet(requestCoreBean));
				}
			});
		}
	}
	
	public void sendPOSTRequest(final RequestCoreBean requestCoreBean) {
		if (PhoneUtils.getNetWorkType() == PhoneUtils.TYPE_NO) {
			requestCoreBean.responseValue = RequestConstants.RESPONSE_NONETWORK;
			disposeResponse(requestCoreBean);
		} else {
			requestExecutorService.execute(new Runnable() {
				@Override
				public void run() {
					VolleyHelper.getInstance().getRequestQueue().add(getRequestForPost(requestCoreBean));
				}
			});
		}
	}
	
	public void sendGETRequestForLive(final RequestCoreBean requestCoreBean) {
		if (PhoneUtils.getNetWorkType() == PhoneUtils.TYPE_NO) {
			requestCoreBean.responseValue = RequestConstants.RESPONSE_NONETWORK;
			disposeResponse(requestCoreBean);
		} else {
			requestExecutorService.execute(new Runnable() {
				@Override
				public void run() {
					VolleyHelper.getInstance().getRequestQueue().add(getLiveRequestForGet(requestCoreBean));
				}
			});
		}
	}
	
	public void sendPOSTRequestForLive(final RequestCoreBean requestCoreBean) {
		if (PhoneUtils.getNetWorkType() == PhoneUtils.TYPE_NO) {
			requestCoreBean.responseValue = RequestConstants.RESPONSE_NONETWORK;
			disposeResponse(requestCoreBean);
		} else {
			requestExecutorService.execute(new Runnable() {
				@Override
				public void run() {
					VolleyHelper.getInstance().getRequestQueue().add(getLiveRequestForPost(requestCoreBean));
				}
			});
		}
	}
	
	
	/**
	 * 拼接GET请求的URL与参数
	 */
	private static String urlBuilder(String url, List<BasicNameValuePair> params) {
		if (params == null || params.size() == 0) {
			return url;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(url).append("?").append(URLEncodedUtils.format(params, "UTF-8"));
		return sb.toString();
	}

	private static Map<String, String> postParamsBuilder(List<BasicNameValuePair> params) {
		Map<String, String> postParams = new HashMap<String, String>();
		try {
			// A repeated name keeps only its last value; a null list throws inside the try and
			// yields an empty map.
			for (BasicNameValuePair basicNameValuePair : params) {
				postParams.put(basicNameValuePair.getName(), basicNameValuePair.getValue());
			}
		} catch (Exception e) {
		}
		return postParams;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		disposeVolleyError(error);
	}

	@Override
	public void onResponse(String response) {
		requestCoreBean.responseDataStr = response;
		BaseParser bparser = requestCoreBean.parser;
		BaseDataBean basebean  = null;
		// A parse failure marks the bean as an exception and reports it at once, without setting
		// responseDataObj.
		try{
			basebean = bparser.parse(requestCoreBean.responseDataStr);
		}catch(Exception e){
			e.printStackTrace();
			requestCoreBean.responseValue = RequestConstants.RESPONSE_EXCEPTION;
			disposeResponse(requestCoreBean);
			return;
		}
		requestCoreBean.responseDataObj = basebean;
		// For the ignored push URL responseValue is left as it was before the reply; otherwise
		// result "1" means success and any other value a business error.
		if (!isIgnoreResult(requestCoreBean)) {
			if (basebean.result.equals("1")) {
				requestCoreBean.responseValue = RequestConstants.RESPONSE_SUCCESS;
			}else{
				//处理业务错误(业务成功时result=1)
				requestCoreBean.responseValue = RequestConstants.RESPONSE_ERRORDATA;
			}
		}
		disposeResponse(requestCoreBean);
	}
	
	/**
	 * 针对特殊请求不需判断response的result值
	 */
	private boolean isIgnoreResult(RequestCoreBean requestBean){
		// Exact string match on the full request URL.
		if (requestBean.requestUrl.equals(RequestConstants.SERVER_IP+"/interface/stay/appPush!push.do")) {
			return true;
		}
		return false;
	}
	
	public void setUiDataListener(UIDataListener uiDataListener) {
		this.uiDataListener = uiDataListener;
	}
	
	protected void notifyDataChanged(RequestCoreBean data) {
		if (uiDataListener != null) {
			uiDataListener.onDataChanged(data);
		}
	}
	
	protected void notifyErrorHappened(VolleyError error) {
		if (uiDataListener != null) {
			uiDataListener.onErrorHappened(error,requestCoreBean);
		}
	}
	
	/**
	 * Null or empty JSON returns base untouched; otherwise the four common fields are filled, each
	 * defaulting to an empty string when absent.
	 */
	public BaseDataBean parse(JSONObject jobj,BaseDataBean base) throws Exception {
		if (jobj==null||jobj.length()<=0) {
			return base;
		}
		base.errcode = JsonUtils.getString(jobj, "errcode", "");
		base.errdesc = JsonUtils.getString(jobj, "errdesc", "");
		base.errdesc_en = JsonUtils.getString(jobj, "errdesc_en", "");
		base.result = JsonUtils.getString(jobj, "result", "");
		return base;
	}
	
	/**
	 * 通过httpdns动态获取IP地址之后进行访问
	 */
	private void httpDnsLookup(RequestCoreBean requestCoreBean){
		if("/image/loc".equals(requestCoreBean.requestType) || requestCoreBean.requestType.startsWith("http"))//处理获取图片验证码问题 仍然走老的域名访问方式；完整地址(版本检查)原样访问
			return;
		requestCoreBean.requestUrl = "http://" + NetworkUtils.httpDNSLookUp(RequestConstants.IP) + requestCoreBean.requestType;
	}
	
	private void httpDnsLookupForLive(RequestCoreBean requestCoreBean){
		// Unlike httpDnsLookup, a requestType starting with http is not exempt here.
		if("/image/loc".equals(requestCoreBean.requestType))//处理获取图片验证码问题 仍然走老的域名访问方式
			return;
		requestCoreBean.requestUrl = "http://" + NetworkUtils.httpDNSLookUp(RequestConstants.ip_live) + requestCoreBean.requestType;
	}
}
