// Stand-in for the Baidu map SDK's transit route answer (never produced here).
package com.baidu.mapapi;

public class MKTransitRouteResult {
}
