// Stand-in for the Baidu map SDK's driving route answer.
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKDrivingRouteResult {
	private final MKPlanNode start;
	private final MKPlanNode end;
	/**
	 * Holds one plan only; the real class also offers getNumPlan.
	 */
	private final ArrayList<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();

	MKDrivingRouteResult(MKPlanNode start, MKPlanNode end, MKRoutePlan plan) {
		this.start = start;
		this.end = end;
		plans.add(plan);
	}

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKPlanNode getEnd() {
		return end;
	}
}
