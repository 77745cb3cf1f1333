/*
 * Computes the great-circle distance in metres with the haversine formula, on a spherical Earth of
 * radius 6,371 km.
 */
package com.pritalix.laosiji.common;

/**
 * 两个经纬度之间的距离
 */
public class GPSDistance {

	private static final double EARTH_RADIUS = 6371000; // 地球半径（米）

	// 两点之间的球面距离（米），参数顺序：经度1，纬度1，经度2，纬度2
	public static double GetShortDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = Math.sin((radLat2 - radLat1) / 2);
		double b = Math.sin(Math.toRadians(lon2 - lon1) / 2);
		double h = a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b;
		// min(1, …) keeps rounding error from pushing asin outside its domain, which would give
		// NaN. Example: two points one degree of latitude apart on the same meridian come out at
		// about 111,195 m.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
