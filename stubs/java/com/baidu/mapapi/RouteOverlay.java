// Stand-in for the Baidu map SDK's route layer (draws nothing).
package com.baidu.mapapi;

import android.app.Activity;

public class RouteOverlay extends Overlay {

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
	}
}
