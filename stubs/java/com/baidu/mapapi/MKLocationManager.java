// Stand-in for the Baidu map SDK's location device: GPS fixes from android.location.LocationManager.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {
	private final LocationManager gps;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private boolean started = false;

	// 每个GPS定位都转给已注册的监听者（主线程）
	private final android.location.LocationListener gpsListener = new android.location.LocationListener() {
		public void onLocationChanged(Location location) {
			for (LocationListener l : new ArrayList<LocationListener>(listeners)) {
				deliver(l, location);
			}
		}
	};

	MKLocationManager(Context context) {
		gps = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (listener == null || listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
		if (started) {
			postLastKnown(listener);
		}
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Ignores both arguments and returns true; the real call sets the notify interval.
	 */
	public boolean setNotifyInternal(int maxSeconds, int minSeconds) {
		return true;
	}

	void start() {
		if (started) {
			return;
		}
		started = true;
		// Fixes come from the GPS provider only; the real manager also locates by network.
		gps.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener, Looper.getMainLooper());
		for (LocationListener l : listeners) {
			postLastKnown(l);
		}
	}

	void stop() {
		started = false;
		gps.removeUpdates(gpsListener);
	}

	private void postLastKnown(final LocationListener listener) {
		final Location last = gps.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last != null) {
			handler.post(new Runnable() {
				public void run() {
					deliver(listener, last);
				}
			});
		}
	}

	private void deliver(LocationListener listener, Location location) {
		if (started && listeners.contains(listener)) {
			listener.onLocationChanged(location);
		}
	}
}
