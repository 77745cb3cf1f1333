// Stand-in for the Baidu map SDK's route end point.
package com.baidu.mapapi;

public class MKPlanNode {
	public GeoPoint pt;
}
