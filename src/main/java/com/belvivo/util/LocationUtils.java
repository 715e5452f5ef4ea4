/*
 * Requests location updates through one lazily created AMap proxy. It records the latest
 * coordinates both in the shared request parameters and in preferences, and converts coordinates
 * between the GCJ-02 and BD-09 systems.
 */
package com.belvivo.util;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.belvivo.TheLApp;
import com.belvivo.net.RequestConstants;

import java.util.ArrayList;
import java.util.List;

public class LocationUtils{
	/**
	 * Created on the first setUpLocation call and reused afterwards, so later calls only register
	 * another request.
	 */
	private static LocationManagerProxy mLocationManagerProxy;



	public static void setUpLocation(AMapLocationListener locListener) {
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(TheLApp.getContext());
		}
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, locListener);
	}

	public static void saveLocation(Double geoLat, Double geoLng) {
		// The values are stored as strings, so a null Double becomes the text null.
		RequestConstants.lat = "" + geoLat;
		RequestConstants.lng = "" + geoLng;
		ShareFileUtils.setString("latitude", "" + geoLat);
		ShareFileUtils.setString("longitude", "" + geoLng);
	}

	/**
	 * 将高德的GCJ-02经纬度转为百度的BD-09
	 *
	 * @param gg_lat
	 * @param gg_lon
	 * @return
	 */
	public static List<Double> GCJToBD(double gg_lat, double gg_lon) {
		// x_pi is pi scaled by 3000/180. The point is turned into polar form, perturbed slightly
		// by sine and cosine terms, and shifted by fixed offsets. The list is returned as [lat,
		// lon].
		double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
		double x = gg_lon, y = gg_lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		double bd_lon = z * Math.cos(theta) + 0.0065;
		double bd_lat = z * Math.sin(theta) + 0.006;

		List<Double> location = new ArrayList<>();
		location.add(bd_lat);
		location.add(bd_lon);
		return location;
	}

	/**
	 * 将百度的BD-09经纬度转为高德的GCJ-02
	 *
	 * @param bd_lat
	 * @param bd_lon
	 * @return
	 */
	public static List<Double> BDToGCJ(double bd_lat, double bd_lon) {
		double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
		// Runs the steps of GCJToBD in reverse: the offsets are removed first, then the
		// perturbations are subtracted before converting back from polar form. The result is also
		// [lat, lon].
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		double gg_lon = z * Math.cos(theta);
		double gg_lat = z * Math.sin(theta);

		List<Double> location = new ArrayList<>();
		location.add(gg_lat);
		location.add(gg_lon);
		return location;
	}


}
