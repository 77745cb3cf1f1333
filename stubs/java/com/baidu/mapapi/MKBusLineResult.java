// Stand-in for the Baidu map SDK's bus line answer (never produced here).
package com.baidu.mapapi;

/**
 * Empty here; the real class carries the bus line and its route.
 */
public class MKBusLineResult {
}
