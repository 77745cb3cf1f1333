// Stand-in for the Baidu map SDK's address parts of a reverse-geocode answer.
package com.baidu.mapapi;

/**
 * Only province and city here; the real class also has district and street.
 */
public class MKGeocoderAddressComponent {
	public String province;
	public String city;
}
