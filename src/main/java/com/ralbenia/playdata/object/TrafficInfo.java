/*
 * Mutable holder of two public long counters, downTraffic and upTrafic, both starting at zero.
 */
package com.ralbenia.playdata.object;

public class TrafficInfo {

	public long downTraffic = 0;
	public long upTrafic = 0;

}
