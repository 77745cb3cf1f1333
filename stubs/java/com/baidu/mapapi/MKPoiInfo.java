// Stand-in for the Baidu map SDK's place (POI) record.
package com.baidu.mapapi;

public class MKPoiInfo {
	public GeoPoint pt;
	public String name;
	public String city;
	public String address;
	public String phoneNum;
}
