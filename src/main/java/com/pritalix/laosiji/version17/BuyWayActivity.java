/*
 * Activity screen that reports no displayed route and passes each pause and resume to AllyesAgent,
 * always after the matching superclass call.
 */
package com.pritalix.laosiji.version17;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.BaseActivity;

public class BuyWayActivity extends BaseActivity{

	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	//统计用--------------------------
	@Override
	protected void onPause() {
		super.onPause();
		AllyesAgent.onPause(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		AllyesAgent.onResume(this);
	}

}
