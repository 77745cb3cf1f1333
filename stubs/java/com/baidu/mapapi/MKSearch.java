// Stand-in for the Baidu map SDK's geo service: reverse geocode, place search and routes from stubs/places.txt.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MKSearch {
	// 地点表：每行 名称|地址|电话(多个用逗号隔开)|纬度|经度|城市|省份|类别(多个用/隔开)，#开头为注释
	private static final File PLACE_FILE = new File("stubs/places.txt").getAbsoluteFile();
	private static final int ERROR_NOT_FOUND = 100;
	private static final int ERROR_PARAM = 4;
	private static final int TYPE_POI = 0;
	// 离最近地点超过此距离(米)的位置没有地址
	private static final double GEOCODE_RANGE = 100000;
	private static List<MKPoiInfo> places;
	private static final List<String> provinces = new ArrayList<String>();
	private static final List<String> categories = new ArrayList<String>();
	private static int poiPageCapacity = 10;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;
	private List<MKPoiInfo> lastPois; // 上次地点搜索的全部结果，供翻页

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public static void setPoiPageCapacity(int capacity) {
		poiPageCapacity = capacity;
	}

	public int setDrivingPolicy(int policy) {
		return 0;
	}

	public int reverseGeocode(GeoPoint pt) {
		MKPoiInfo nearest = null;
		int index = -1;
		List<MKPoiInfo> all = places();
		for (int i = 0; i < all.size(); i++) {
			if (nearest == null || distance(pt, all.get(i).pt) < distance(pt, nearest.pt)) {
				nearest = all.get(i);
				index = i;
			}
		}
		MKAddrInfo info = null;
		if (nearest != null && distance(pt, nearest.pt) <= GEOCODE_RANGE) {
			info = new MKAddrInfo();
			info.geoPt = pt;
			info.strAddr = nearest.address;
			info.strBusiness = nearest.name;
			info.addressComponents = new MKGeocoderAddressComponent();
			info.addressComponents.city = nearest.city;
			info.addressComponents.province = provinces.get(index);
		}
		final MKAddrInfo result = info;
		return post(() -> listener.onGetAddrResult(result, result == null ? ERROR_NOT_FOUND : 0));
	}

	public int poiSearchNearBy(String key, final GeoPoint pt, int radius) {
		List<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		List<MKPoiInfo> all = places();
		for (int i = 0; i < all.size(); i++) {
			if (matches(i, key) && distance(pt, all.get(i).pt) <= radius) {
				found.add(all.get(i));
			}
		}
		Collections.sort(found, (a, b) -> Double.compare(distance(pt, a.pt), distance(pt, b.pt)));
		lastPois = found;
		return goToPoiPage(0);
	}

	public int poiSearchInCity(String city, String key) {
		List<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		List<MKPoiInfo> all = places();
		for (int i = 0; i < all.size(); i++) {
			boolean inCity = all.get(i).city.equals(city) || provinces.get(i).equals(city);
			if (inCity && matches(i, key)) {
				found.add(all.get(i));
			}
		}
		lastPois = found;
		return goToPoiPage(0);
	}

	public int goToPoiPage(int page) {
		int total = lastPois == null ? 0 : lastPois.size();
		int pages = (total + poiPageCapacity - 1) / poiPageCapacity;
		MKPoiResult poi = null;
		if (page >= 0 && page < pages) {
			int from = page * poiPageCapacity;
			ArrayList<MKPoiInfo> list = new ArrayList<MKPoiInfo>(lastPois.subList(from, Math.min(total, from + poiPageCapacity)));
			poi = new MKPoiResult(list, page, pages);
		}
		final MKPoiResult result = poi;
		return post(() -> listener.onGetPoiResult(result, TYPE_POI, result == null ? ERROR_NOT_FOUND : 0));
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKDrivingRouteResult result = hasPoints(start, end) ? new MKDrivingRouteResult(start, end, new MKRoutePlan(new MKRoute())) : null;
		return post(() -> listener.onGetDrivingRouteResult(result, result == null ? ERROR_PARAM : 0));
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKWalkingRouteResult result = hasPoints(start, end) ? new MKWalkingRouteResult(start, new MKRoutePlan(new MKRoute())) : null;
		return post(() -> listener.onGetWalkingRouteResult(result, result == null ? ERROR_PARAM : 0));
	}

	private static boolean hasPoints(MKPlanNode start, MKPlanNode end) {
		return start != null && end != null && start.pt != null && end.pt != null;
	}

	private static boolean matches(int i, String key) {
		MKPoiInfo p = places.get(i);
		return p.name.contains(key) || p.address.contains(key) || categories.get(i).contains(key);
	}

	// 两点间的球面距离(米)
	private static double distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1E6), lat2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1, dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static synchronized List<MKPoiInfo> places() {
		if (places == null) {
			places = new ArrayList<MKPoiInfo>();
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(PLACE_FILE), "UTF-8"));
				try {
					String line;
					while ((line = in.readLine()) != null) {
						line = line.trim();
						if (line.length() == 0 || line.startsWith("#")) {
							continue;
						}
						String[] f = line.split("\\|");
						MKPoiInfo p = new MKPoiInfo();
						p.name = f[0];
						p.address = f[1];
						p.phoneNum = f[2];
						p.pt = new GeoPoint((int) Math.round(Double.parseDouble(f[3]) * 1E6), (int) Math.round(Double.parseDouble(f[4]) * 1E6));
						p.city = f[5];
						places.add(p);
						provinces.add(f[6]);
						categories.add(f[7]);
					}
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// 没有地点表：所有搜索都答“未找到”
				e.printStackTrace();
			}
		}
		return places;
	}

	// 结果总是在主线程回调
	private int post(Runnable answer) {
		if (listener == null) {
			return -1;
		}
		handler.post(answer);
		return 0;
	}
}
