/*
 * Resolves a host name to an IP address through an HTTP DNS service, caching the chosen address
 * and its expiry per host in the thel_http_dns store. When the service gives nothing usable it
 * falls back to the host name itself for one minute. executeHttpGet performs the blocking
 * plain-text fetch that the lookup relies on.
 */
package com.belvivo.net;

import android.text.TextUtils;

import com.belvivo.util.SharedPrefUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * 联网相关
 *
 */
public class NetworkUtils {
	
	/**
	 * HttpDNS 域名解析
	 */
	public static String httpDNSLookUp(String host) {
		// Expiry defaults to 0, so a host with no stored expiry always goes to the service.
		long time_out = SharedPrefUtils.getLong("thel_http_dns","time_out" + host, 0L);
		long curTime = System.currentTimeMillis();
		String result = "";
		if (curTime > time_out) {
			//超时了 重新走http请求
			String response = executeHttpGet(RequestConstants.HTTP_DNS_SERVICE + host);
			try {
				//解析返回值 格式为：ip;ip;ip,ttl
				if (!TextUtils.isEmpty(response)) {
					String[] responseArr = response.split(",");
					if (responseArr != null && responseArr.length == 2) {
						String ipsStr = responseArr[0];
						String[] ipsArr = ipsStr.split(";");
						if (ipsArr != null && ipsArr.length > 0) {
							//随机正整数 [0，ipsArr.length-1]范围 随机取出list中的ip
							result = ipsArr[new Random().nextInt(ipsArr.length)];
						}
						if (!TextUtils.isEmpty(result)) {
							SharedPrefUtils.setString("thel_http_dns",host, result);
							//存入缓存时间 
							SharedPrefUtils.setLong("thel_http_dns","time_out" + host, curTime + Long.valueOf(responseArr[1])*1000);
							return result;
						}
					}
				}
				
			} catch (Exception e) {
				if (e != null) {
					e.printStackTrace();
				}
			}
			//走到这里说明没有取到值，退回使用原域名
			SharedPrefUtils.setString("thel_http_dns",host, host);
			SharedPrefUtils.setLong("thel_http_dns","time_out" + host, curTime+60*1000);
			result = SharedPrefUtils.getString("thel_http_dns",host, host);
		}else {
			result = SharedPrefUtils.getString("thel_http_dns",host, host);
		}
		return result;
	}
	/**
	 * 使用URLConnection 执行HttpGet请求
	 * @param url   请求路径，包括查询字符串
	 */
	public static String executeHttpGet(String url) {
		HttpURLConnection httpUrlConn = null;
		InputStreamReader inputStreamReader = null;
		String response = null;
		try {
			URL httpUrl = new URL(url);
			//打开指向该URL的连接
			httpUrlConn = (HttpURLConnection)httpUrl.openConnection();
			// Connect and read may each wait up to 10 seconds, and the caller blocks meanwhile.
			httpUrlConn.setConnectTimeout(10 * 1000);
			httpUrlConn.setReadTimeout(10 * 1000);
			inputStreamReader = new InputStreamReader(httpUrlConn.getInputStream());
			BufferedReader reader = new BufferedReader(inputStreamReader);
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			// Lines are joined without separators.
			while ((line = reader.readLine()) != null) {
				strBuffer.append(line);
			}
			// Only a complete read is assigned; any exception, including an HTTP error status
			// surfacing from getInputStream, leaves the result null.
			response = strBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (httpUrlConn != null) {
				httpUrlConn.disconnect();
			}
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return response;
	}
}
