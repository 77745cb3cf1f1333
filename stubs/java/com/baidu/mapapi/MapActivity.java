// Stand-in for the Baidu map SDK's MapActivity: a plain Activity that accepts the map manager.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();

	public boolean initMapActivity(BMapManager manager) {
		return manager != null;
	}
}
