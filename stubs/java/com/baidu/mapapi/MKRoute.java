// Stand-in for the Baidu map SDK's route: one straight step from start to end.
package com.baidu.mapapi;

public class MKRoute {
	final GeoPoint start;
	final GeoPoint end;
	final int distance; // 米

	MKRoute(GeoPoint start, GeoPoint end, int distance) {
		this.start = start;
		this.end = end;
		this.distance = distance;
	}
}
