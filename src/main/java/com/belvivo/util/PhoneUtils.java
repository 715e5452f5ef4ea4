package com.belvivo.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.belvivo.TheLApp;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Locale;

public class PhoneUtils {
	/** No network **/
	public static final int TYPE_NO = -1;
	/** WIFI network **/
	public static final int TYPE_WIFI = 0;
	/** 1G network **/
	public static final int TYPE_MOBILE_1G = 1;
	/** 2G network **/
	public static final int TYPE_MOBILE_2G = 2;
	/** 3G network **/
	public static final int TYPE_MOBILE_3G = 3;
	/** 4G network **/
	public static final int TYPE_MOBILE_4G = 4;

	/** 未知网络 **/
	public static final int TYPE_UNDEFINE = 100;

	/**
	 * Mobile syslanguage
	 * 
	 * @return
	 */
	public static String getSysLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * 获得系统操作版本号
	 * 
	 * @return
	 */
	public static String getOSVersion() {
		// Returns the same value as getSysRelease.
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Gets the current system build version.
	 * 
	 * @return
	 */
	public static String getSysRelease() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Gets the current phone model.
	 * 
	 * @return
	 */
	public static String getModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * Obtain the SIM card serial number (telSimSerialNum). If context is null
	 * returns "sim card number unknown"
	 * 
	 * @param context
	 *            app context
	 */
	public static String getSimSerialNum(Context context) {
		String telSimSerialNum;
		if (context != null) {
			// Returns whatever the platform reports, which can be null. Only a null context
			// produces the fixed text.
			TelephonyManager tele = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			telSimSerialNum = tele.getSimSerialNumber();
		} else {
			telSimSerialNum = "sim card number unknown";
		}
		return telSimSerialNum;
	}

	/**
	 * Obtain the current system phone serial number (TelephoneSerialNum)
	 * 
	 * @param context
	 * @return returns "000000000000000" If the failure
	 */
	public static String getTelephoneSerialNum(Context context) {
		// The fallback order is device ID, then Wi-Fi MAC, then the all-zero string.
		String telephoneSerialNum = "000000000000000";
		if (context != null) {
			TelephonyManager telephoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			telephoneSerialNum = telephoneMgr.getDeviceId();
			if (telephoneSerialNum == null || telephoneSerialNum.length() == 0) {
				telephoneSerialNum = getLocalMacAddress(context);
				if (telephoneSerialNum == null || telephoneSerialNum.length() == 0) {
					telephoneSerialNum = "000000000000000";
				}
			}
		}
		return telephoneSerialNum;
	}

	/**
	 * Get Operator code If returned 46001 , it is UniCom returns 46000, 46002,
	 * is China Mobile returns 46003, is Telecom
	 * 
	 * @param context
	 * @return
	 */
	public static String getCarrier(Context context) {
		// Only the IMSI prefix is checked, and a null context or an unmatched prefix gives the
		// unknown text.
		if (context != null) {
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = telManager.getSubscriberId();
			if (imsi != null && imsi.length() > 0) {
				if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
					return "China Mobile";
				} else if (imsi.startsWith("46001")) {
					return "China Unicom";
				} else if (imsi.startsWith("46003")) {
					return "China Telecom";
				}
			}
		}
		return "Operators Unknown";
	}

	/**
	 * Get local MAC address
	 * 
	 * @param context
	 * @return
	 */
	public static String getLocalMacAddress(Context context) {
		String macAddress;
		if (context != null) {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
		} else {
			macAddress = "mac address unknown";
		}
		return macAddress;
	}

	/**
	 * Get the proxy settings
	 * 
	 * @return
	 */
	public static Proxy getProxy() {
		Context context = TheLApp.getContext();
		Proxy proxy = null;
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					// A proxy is built only for mobile connections that report a default host.
					// Otherwise the result is null.
					String proxyHost = android.net.Proxy.getDefaultHost();
					int port = android.net.Proxy.getDefaultPort();
					if (proxyHost != null) {
						InetSocketAddress sa = new InetSocketAddress(proxyHost, port);
						if (sa != null)
							proxy = new Proxy(Proxy.Type.HTTP, sa);
					}
				}
			}
		}
		return proxy;
	}

	/**
	 * Mobile phone can use the memory card capacity size.
	 * 
	 * @return
	 */
	public static long getSDSize() {
		String str = Environment.getExternalStorageDirectory().getPath();
		StatFs localStatFs = new StatFs(str);
		// Available bytes are block count times block size, both widened to long before
		// multiplying.
		long blockSize = localStatFs.getBlockSize();
		long availableBlocks = localStatFs.getAvailableBlocks();

		return availableBlocks * blockSize;
	}

	/**
	 * Determine whether to insert a memory card
	 * 
	 * @return true Insert memory card
	 */
	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Determine whether the network is available
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean isAvailable = false;
		if (context != null) {
			try {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					isAvailable = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return isAvailable;
	}

	/**
	 * Get the current network type
	 * 
	 * @param context
	 * @return
	 */
	public static String getAccessNetworkType(Context context) {
		if (context != null) {
			// Starts as -1, which the branch below reports as unknown.
			int type = -1;
			try {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				type = info.getType();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Types 1 and 0 are the Wi-Fi and mobile connectivity types. Any other type gives the
			// unknown text.
			if (type == 1)
				return "wifi";
			else if (type == 0)
				return "3G/GPRS";
		}
		return "network unknown";
	}

	/**
	 * @return one of {@link #TYPE_MOBILE_1G}, {@link #TYPE_MOBILE_2G},
	 *         {@link #TYPE_MOBILE_3G}, {@link #TYPE_MOBILE_4G},
	 *         {@link #TYPE_WIFI}, {@link #TYPE_NO} or {@link #TYPE_UNDEFINE}.
	 */
	public static int getNetWorkType() {
		int type = TYPE_UNDEFINE;
		ConnectivityManager cm = (ConnectivityManager) TheLApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isAvailable()) {
			int networkType = ni.getType();
			int networkSubtype = ni.getSubtype();
			if (networkType == ConnectivityManager.TYPE_WIFI) {
				type = TYPE_WIFI;
			} else if (networkType == ConnectivityManager.TYPE_MOBILE) {
				switch (networkSubtype) {
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
					type = TYPE_MOBILE_3G; // = 3
					break;

				case TelephonyManager.NETWORK_TYPE_LTE:
					type = TYPE_MOBILE_4G; // = 4
					break;

				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
					type = TYPE_MOBILE_2G; // = 2
					break;

				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					type = TYPE_MOBILE_1G; // = 1
					break;

				// UNKNOWN and every subtype not listed above fall into TYPE_UNDEFINE.
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				default:
					type = TYPE_UNDEFINE; // = 100
					break;
				}
			} else {
				type = TYPE_UNDEFINE; // = 100
			}
		} else {
			type = TYPE_NO; // = -1
		}

		return type;
	}

	/**
	 * Obtain the IMSI number (imsiNum). If the failure returns
	 * "000000000000000"
	 * 
	 * @param context
	 */
	public static String getImsiNum(Context context) {
		String imsiNum = "";
		if (context != null) {
			TelephonyManager tele = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imsiNum = tele.getSubscriberId();
		}
		// Both a null context and an empty or null subscriber ID end in the all-zero string.
		if (imsiNum == null || imsiNum.length() == 0)
			imsiNum = "000000000000000";
		return imsiNum;
	}

	public static boolean isGpsOpen(Context context) {
		// This context is dereferenced, so a null context is not allowed here, unlike the other
		// helpers.
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
