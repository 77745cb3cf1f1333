// Stand-in for the Baidu map SDK's walking route answer.
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKWalkingRouteResult {
	private final MKPlanNode start;
	private final ArrayList<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();

	MKWalkingRouteResult(MKPlanNode start, MKRoutePlan plan) {
		this.start = start;
		plans.add(plan);
	}

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}

	public MKPlanNode getStart() {
		return start;
	}
}
