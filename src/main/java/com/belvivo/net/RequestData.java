/*
 * Sends one request described by a RequestCoreBean through Apache HttpClient and writes the
 * outcome back into that same bean. The path runs as follows. It checks the network, rebuilds the
 * URL through a DNS lookup, sets timeouts and an optional proxy, and appends a signature to the
 * parameters. It then sends either a GET with a query string or a POST with a form body, reads the
 * body, and on status 200 parses it with the bean's own parser. Every outcome is recorded as a
 * code in responseValue. The last POST is kept in a static field so that the static cancelHttp can
 * abort it.
 */
package com.belvivo.net;

import android.os.Handler;

import com.belvivo.data.BaseDataBean;
import com.belvivo.parser.BaseParser;
import com.belvivo.util.BusinessUtils;
import com.belvivo.util.MD5Utils;
import com.belvivo.util.PhoneUtils;
import com.belvivo.util.Vlog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class RequestData {
	private HttpGet httpGet;
	private static HttpPost httpPost;
	private final String LOG_TAG_NETDATA = "netdata";

	/**
	 * Returns the same bean it receives, mutated. statusCode, responseDataStr and responseDataObj
	 * are filled only when a response arrives, and for the push URL a 200 leaves responseValue as
	 * it was.
	 */
	public RequestCoreBean getDataFromServer(RequestCoreBean requestBean) {
		// With no network it returns at once, before the URL is rewritten or the parameters are
		// signed.
		if (PhoneUtils.getNetWorkType() == PhoneUtils.TYPE_NO) {
			requestBean.responseValue = RequestConstants.RESPONSE_NONETWORK;
			return requestBean;
		}
		// Must run before the request objects are built, since it may replace requestUrl.
		httpDnsLookup(requestBean);
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, requestBean.getConnTimeout());
		HttpConnectionParams.setSoTimeout(httpParameters, requestBean.getReadTimeout());
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

		HttpHost proxy;
		// Only the presence of a proxy is checked; the value PhoneUtils returns is not used, and a
		// fixed host and port go into the default-proxy route parameter.
		if (PhoneUtils.getProxy() != null) {
			// route through the carrier's WAP gateway proxy
			proxy = new HttpHost("10.0.0.172", 80);
			httpClient.getParams().setParameter("http.route.default-proxy", proxy);
		}
		// signature
		String sign = MD5Utils.generateSignature(requestBean.requestData);
		requestBean.requestData.add(new BasicNameValuePair("signature", sign));
		// Only the exact string "get" selects GET; null or any other value, including "GET", falls
		// through to POST.
		if (requestBean.httpRequestType != null && requestBean.httpRequestType.equals("get")) {
			// The query string is always encoded as UTF-8, while the POST body uses the bean's
			// getEncoding().
			String params = URLEncodedUtils.format(requestBean.requestData, "UTF-8");
			try {
				httpGet = new HttpGet(requestBean.requestUrl + "?" + params);
				addCommonHeaderGet(httpGet);
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				StringBuilder total = new StringBuilder();
				// readLine drops line breaks, so a multi-line body such as "{\n\"a\":1}" is joined
				// as "{\"a\":1}".
				BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
				String line = br.readLine();
				while (line != null) {
					total.append(line);
					line = br.readLine();
				}
				String json = total.toString();
				int statusCode = response.getStatusLine().getStatusCode();
				requestBean.statusCode = statusCode;
				// Only exactly 200 counts; any other status, e.g. 404 or 500, is recorded as
				// RESPONSE_TIMEOUT.
				if (statusCode == 200) {
					requestBean.responseDataStr = json;
					BaseParser bparser = requestBean.parser;
					BaseDataBean basebean = bparser.parse(json);
					requestBean.responseDataObj = basebean;
					// For the push URL the parsed object is stored, but no success or error code
					// is set.
					if (!isIgnoreResult(requestBean)) {
						// Success requires the parsed result to be the string "1"; a null result
						// throws and ends as RESPONSE_EXCEPTION.
						if (basebean.result.equals("1")) {
							requestBean.responseValue = RequestConstants.RESPONSE_SUCCESS;
						} else {
							requestBean.responseValue = RequestConstants.RESPONSE_ERRORDATA;
							Vlog.d(LOG_TAG_NETDATA, "服务器接口返回数据有误" + " errcode is：" + basebean.errcode + " errdesc is:" + basebean.errdesc);
						}
					}
				} else {
					cancelHttp();
					requestBean.responseValue = RequestConstants.RESPONSE_TIMEOUT;
					Vlog.d(LOG_TAG_NETDATA, "/**------- response timeout----------*/");
				}
			} catch (Exception e) {
				e.printStackTrace();
				requestBean.responseValue = RequestConstants.RESPONSE_EXCEPTION;
				Vlog.d(LOG_TAG_NETDATA, "/**------- response exception----------*/");
			} finally {
				// Each call builds its own client, so shutting its connection manager down here
				// releases everything this request opened.
				if (httpClient != null) {
					try {
						httpClient.getConnectionManager().shutdown();
					} catch (Exception e) {

					}
				}
			}
		} else {
			// Storing the POST in the static field is what lets cancelHttp abort it.
			httpPost = new HttpPost(requestBean.requestUrl);
			addCommonHeader(httpPost);
			BufferedReader br = null;
			try {
				// The form body is encoded with the bean's getEncoding().
				UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(requestBean.requestData, requestBean.getEncoding());
				httpPost.setEntity(reqEntity);
				httpClient.getConnectionManager().closeExpiredConnections();
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity entity = response.getEntity();
				StringBuilder total = new StringBuilder();
				br = new BufferedReader(new InputStreamReader(entity.getContent()));
				String line = br.readLine();
				while (line != null) {
					total.append(line);
					line = br.readLine();
				}
				String json = total.toString();
				Vlog.d(LOG_TAG_NETDATA, "/**--------" + LOG_TAG_NETDATA + "-------start:" + requestBean.requestType + "----------*/");
				Vlog.d(LOG_TAG_NETDATA, json);
				Vlog.d(LOG_TAG_NETDATA, "/**--------" + LOG_TAG_NETDATA + "--------end----------*/");
				int statusCode = response.getStatusLine().getStatusCode();
				requestBean.statusCode = statusCode;
				if (statusCode == 200) {
					requestBean.responseDataStr = json;
					BaseParser bparser = requestBean.parser;
					BaseDataBean basebean = bparser.parse(json);
					requestBean.responseDataObj = basebean;
					if (!isIgnoreResult(requestBean)) {
						if (basebean.result.equals("1")) {
							requestBean.responseValue = RequestConstants.RESPONSE_SUCCESS;
						} else {
							requestBean.responseValue = RequestConstants.RESPONSE_ERRORDATA;
							Vlog.d(LOG_TAG_NETDATA, "服务器接口返回数据有误" + " errcode is：" + basebean.errcode + " errdesc is:" + basebean.errdesc);
						}
					}
				} else {
					cancelHttp();
					requestBean.responseValue = RequestConstants.RESPONSE_TIMEOUT;
					Vlog.d(LOG_TAG_NETDATA, "/**------- response timeout----------*/");
				}
			} catch (Exception e) {
				e.printStackTrace();
				requestBean.responseValue = RequestConstants.RESPONSE_EXCEPTION;
				Vlog.d(LOG_TAG_NETDATA, "/**------- response uncatch exception----------*/");
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (httpClient != null) {
					try {
						httpClient.getConnectionManager().shutdown();
					} catch (Exception e) {
					}
				}
			}
		}
		return requestBean;
	}

	/**
	 * The Host header comes from RequestConstants.ip rather than from the URL, whose host
	 * httpDnsLookup may have replaced.
	 */
	private void addCommonHeader(HttpPost httpPost) {
		httpPost.addHeader("Connection", "close");
		httpPost.addHeader("User-Agent", (new StringBuilder()).append(BusinessUtils.generateUA()).toString());
		httpPost.addHeader("Host", RequestConstants.ip);
		httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
	}

	/**
	 * Sets the same four headers as the POST version, including Content-Type, although a GET
	 * carries no body.
	 */
	private void addCommonHeaderGet(HttpGet httpPost) {
		httpPost.addHeader("Connection", "close");
		httpPost.addHeader("User-Agent", (new StringBuilder()).append(BusinessUtils.generateUA()).toString());
		httpPost.addHeader("Host", RequestConstants.ip);
		httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
	}

	/**
	 * Aborts whichever POST was last assigned to the static field; failures are printed, not
	 * rethrown.
	 */
	public static void cancelHttp() {
		if (httpPost != null) {
			try {
				httpPost.abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Exact string equality: a URL differing by a query string or a trailing slash does not match.
	 */
	private boolean isIgnoreResult(RequestCoreBean requestBean) {
		return requestBean.requestUrl.equals(RequestConstants.SERVER_IP + "/interface/stay/appPush!push.do");
	}

	/**
	 * 增加实时去dns获取ip功能.
	 * 
	 * @param requestCoreBean
	 */
	private void httpDnsLookup(RequestCoreBean requestCoreBean) {
		if (!"/image/loc".equals(requestCoreBean.requestType)) {
			requestCoreBean.requestUrl = "http://" + NetworkUtils.httpDNSLookUp(RequestConstants.IP) + requestCoreBean.requestType;
		}
	}

	/**
	 * Builds a single line "API … ErrorCode … ErrorDesc … params". new Handler() needs a Looper on
	 * the calling thread.
	 */
	private void testLog(String apiName, String errorCode, String errDesc, String param) {
		String content = "API " + apiName + " ErrorCode " + errorCode + " ErrorDesc " + errDesc + " " + param;
		new RequestBussiness(new Handler()).testLog(content);
	}

	/**
	 * Turns the pairs into one JSON object, where a duplicate name keeps the last value; any
	 * exception yields "".
	 */
	private String getTestParams(List<BasicNameValuePair> nvps) {
		String result = "";
		try {
			JSONObject json = new JSONObject();
			for (BasicNameValuePair nvp : nvps) {
				json.put(nvp.getName(), nvp.getValue());
			}
			result = json.toString();
		} catch (Exception e) {

		}
		return result;
	}

}
