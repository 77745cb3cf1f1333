// Stand-in for the Baidu map SDK's reverse-geocode answer.
package com.baidu.mapapi;

public class MKAddrInfo {
	public MKGeocoderAddressComponent addressComponents;
	public GeoPoint geoPt;
	public String strAddr;
	public String strBusiness;
}
