/*
 * Reacts to connectivity broadcasts by pinging the message server when a connection is up and
 * clearing the cached HTTP DNS addresses when the link switches between Wi-Fi and another type or
 * drops. RequestConstants.NET_TYPE holds the last seen type and is compared against the current
 * one to detect a switch; boot and shutdown broadcasts are only logged.
 */
package com.belvivo.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.belvivo.message.MsgUtils;
import com.belvivo.util.PhoneUtils;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.Vlog;

/**
 * 网络变化广播接收
 * 
 */
public class NetworkListener extends BroadcastReceiver {
	protected Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.mContext = context;
		String action = intent.getAction();
		Vlog.d("mylog", "action = " + action);
		if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				MsgUtils.getInstance().autoPingServer();
				//网络状态变化，先尝试清空HTTP DNS缓存，让它重新获取IP地址
				int curNetType = PhoneUtils.getNetWorkType();
				// Either direction of a Wi-Fi change clears the cache, e.g. stored Wi-Fi and now
				// mobile, or stored mobile and now Wi-Fi; mobile to mobile keeps it.
				if (((RequestConstants.NET_TYPE == PhoneUtils.TYPE_WIFI && curNetType != PhoneUtils.TYPE_WIFI) || 
						(RequestConstants.NET_TYPE != PhoneUtils.TYPE_WIFI && curNetType == PhoneUtils.TYPE_WIFI))) {
					clearHttpDNS();
				}
				//重新赋值网络状态
				RequestConstants.NET_TYPE = PhoneUtils.getNetWorkType();
			}else {
				// NET_TYPE is not updated here, so the next connected broadcast compares against
				// the type seen before the drop.
				clearHttpDNS();
			}
		} else if (TextUtils.equals(action, Intent.ACTION_BOOT_COMPLETED)) {
			Vlog.d("mylog", "广播接收 开机");
		} else if (TextUtils.equals(action, Intent.ACTION_SHUTDOWN)) {
			Vlog.d("mylog", "广播接收 关机");
		}
	}
	
	private void clearHttpDNS(){
		// Targets the same thel_http_dns store that httpDNSLookUp keeps addresses and expiry times
		// in.
		SharedPrefUtils.clearData("thel_http_dns");
	}
}
