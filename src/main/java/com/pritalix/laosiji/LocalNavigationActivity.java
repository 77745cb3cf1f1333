/*
 * Shows a route between two points taken from a serialized LocalData extra on a Baidu map, as
 * walking or driving directions. onCreate creates the map manager if the application has none,
 * sets an initial zoom from the distance, registers the search listener and fills the start and
 * end plan nodes. It then posts a delayed message whose handler starts the first route search.
 * Each search shows a progress dialog; the listener closes it and replaces the map overlays with
 * the location overlay plus the route. onResume and onPause pair up the wake lock, location
 * updates, location overlay and map manager start and stop.
 */
package com.pritalix.laosiji;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ralbenia.playdata.AllyesAgent;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.RouteOverlay;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.common.GlobalData;
import com.pritalix.laosiji.data.LocalData;
import com.pritalix.laosiji.widget.LoadProgressDialog;

public class LocalNavigationActivity extends BaseActivity implements View.OnClickListener {

	MapView mMapView = null;

	Button btn_phone, btn_zoom_large, btn_zoom_small,btn_walk, btn_drive;
	GlobalData app;
	LocalData localData;
	MKSearch mSearch = null; // 搜索模块
	MKPoiResult mRes = null;
	MyLocationOverlay mLocationOverlay = null; // 定位图层
	LocationListener mLocationListener = null; // onResume时注册此listener，onPause时需要Remove

	PowerManager.WakeLock wakeLock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// Acquired in onCreate. onPause releases it and onResume acquires it again.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "laosoji");
		wakeLock.acquire();

		// The intent must carry a LocalData under "_local_data": the zoom, the route nodes, the
		// phone button and the first search all read it.
		localData = (LocalData) getIntent().getSerializableExtra("_local_data");

		setContentView(R.layout.local_navigation);

		app = (GlobalData) this.getApplication();
		// The BMapManager lives on the application object, so it is created and initialized once
		// and reused by later map screens.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new GlobalData.MapGeneralListener());
		}
		super.initMapActivity(app.mBMapMan);
		initViews();
		mLocationOverlay = new MyLocationOverlay(this, mMapView); // 添加定位图层
		mMapView.getOverlays().add(mLocationOverlay);
		mMapView.setDrawOverlayWhenZooming(true);

		// The first matching bound sets the zoom: for a distance of 400, the checks against 150
		// and 300 fail and 500 matches, giving zoom 17. Beyond 3000 no zoom is set and the map
		// keeps its default.
		if(localData.distance<=150){
			mMapView.getController().setZoom(19);
		}else if(localData.distance<=300){
			mMapView.getController().setZoom(18);
		}
		else if(localData.distance<=500){
			mMapView.getController().setZoom(17);
		}
		else if(localData.distance<=1000){
			mMapView.getController().setZoom(16);
		}
		else if(localData.distance<=1500){
			mMapView.getController().setZoom(15);
		}
		else if(localData.distance<=3000){
			mMapView.getController().setZoom(14);
		}

		// 初始化搜索模块，注册事件监听
		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, new MySearchListener());

		// Recenters the map on every fix, converting degrees to the integer microdegrees GeoPoint
		// takes. onResume registers it and onPause removes it.
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					geoPoint = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
					mMapView.getController().setCenter(geoPoint);
				}
			}
		};
		
		// Unlike the location listener, these casts apply no 1E6 scaling and drop any fractional
		// part, so the LocalData fields are used as already-scaled values.
		startNode.pt = new GeoPoint((int) localData.lat1, (int) localData.lon1);
		endNode.pt = new GeoPoint((int) localData.lat2, (int) localData.lon2);
		
		// Posting with a delay makes the first search run after onCreate has returned rather than
		// inside it.
		new handler().sendEmptyMessageDelayed(0, 100);
	}
	
	/**
	 * Any dialog still showing is dismissed before a new one is made, so repeated taps do not
	 * stack dialogs.
	 */
	void showDialog(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		dialog = LoadProgressDialog.createDialog(this);
		dialog.show();
		progress_refresh.setVisibility(View.VISIBLE);
	}
	void closeDialog(){
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
		progress_refresh.setVisibility(View.INVISIBLE);
	}

	
	/**
	 * Type 1 searches driving and any other value searches walking. The button backgrounds mark
	 * the chosen mode. The result arrives later in MySearchListener, which closes the dialog.
	 */
	void loadMap(int type){
		showDialog();
		if(type==1){
			btn_drive.setBackgroundResource(R.drawable.btn_drive_sel);
			btn_walk.setBackgroundResource(R.drawable.btn_walk);
			// 设置计算方案
			mSearch.setDrivingPolicy(1);
			mSearch.drivingSearch(null, startNode, null, endNode);
		}else{
			btn_drive.setBackgroundResource(R.drawable.btn_drive);
			btn_walk.setBackgroundResource(R.drawable.btn_walk_sel);
			mSearch.setDrivingPolicy(5);
			mSearch.walkingSearch(null, startNode, null, endNode);
		}
	}

	void initViews() {
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		center_title.setText(R.string.local_navigation);
		btn_walk = (Button)findViewById(R.id.btn_walk);
		btn_drive = (Button) findViewById(R.id.btn_drive);
		
		btn_walk.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadMap(0);
			}
		});
		
		btn_drive.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadMap(1);
			}
		});
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		btn_phone = (Button) findViewById(R.id.btn_phone);
		btn_zoom_large = (Button) findViewById(R.id.btn_zoom_large);
		btn_zoom_small = (Button) findViewById(R.id.btn_zoom_small);
		btn_zoom_large.setOnClickListener(this);
		btn_zoom_small.setOnClickListener(this);
		btn_phone.setOnClickListener(this);

		// The phone button is hidden when there is no number, so the phone case in onClick only
		// runs with a non-empty tel.
		if (TextUtils.isEmpty(localData.tel)) {
			btn_phone.setVisibility(View.GONE);
		} else {
			btn_phone.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zoom_large:
			// Zoom steps by one level; any range limit is left to the map controller.
			mMapView.getController().setZoom(mMapView.getZoomLevel() + 1);
			break;
		case R.id.btn_zoom_small:
			mMapView.getController().setZoom(mMapView.getZoomLevel() - 1);
			break;
		case R.id.btn_phone:
			String tels = localData.tel;
			if (!TextUtils.isEmpty(tels)) {
				// tel may hold several numbers separated by commas; only the first is dialed.
				String[] s = tels.split("\\,") ;
				Function.Call(this, s[0], 0);
			}
			break;
		}
	}

	/**
	 * Last location fix, written and used only by the location listener.
	 */
	GeoPoint geoPoint;

	/**
	 * Created when the activity is constructed so onCreate can assign their points; every later
	 * search reuses them.
	 */
	MKPlanNode startNode = new MKPlanNode();
	MKPlanNode endNode = new MKPlanNode();

	@Override
	protected void onPause() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		// Undoes onResume in reverse: location updates stop, the overlay is disabled and the map
		// manager is stopped.
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		// 关闭定位图层
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass();
		app.mBMapMan.stop();
		super.onPause();
		AllyesAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// onCreate already acquired the lock before the first onResume. Wake locks are
		// reference-counted by default, so a second acquire would outlast the single release in
		// onPause.
		if (!wakeLock.isHeld())
			wakeLock.acquire();
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		app.mBMapMan.getLocationManager().setNotifyInternal(10, 5);
		// 打开定位图层
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();
		app.mBMapMan.start();
		super.onResume();
		AllyesAgent.onResume(this);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * 搜索结果监听类
	 * 
	 */
	public class MySearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo res, int iError) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
			// The dialog is closed before the error check so it also goes away on failure. Only
			// the first route of the first plan is drawn.
			closeDialog();
			if (iError != 0 || result == null) {
				showToastInfo("抱歉，未找到结果！");
				return;
			}
			RouteOverlay routeOverlay = new RouteOverlay(LocalNavigationActivity.this, mMapView);
			// 此处仅展示一个方案作为示例
			 MKRoute route = result.getPlan(0).getRoute(0);
			 routeOverlay.setData(route);
			// 清除其他图层
			mMapView.getOverlays().clear();
			// 添加路线图层
			mMapView.getOverlays().add(mLocationOverlay); // 先添加定位图层
			mMapView.getOverlays().add(routeOverlay);

			// 执行刷新使生效
			mMapView.invalidate();

			// 使地图移动到起点
			mMapView.getController().setCenter(result.getStart().pt);

		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int iError) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
			// Works like the driving callback, except that the map animates to the start point
			// instead of jumping there.
			closeDialog();
			if (iError != 0 || result == null) {
				showToastInfo("抱歉，未找到结果！");
				return;
			}
			RouteOverlay routeOverlay = new RouteOverlay(LocalNavigationActivity.this, mMapView);
			// 此处仅展示一个方案作为示例
			MKRoute route = result.getPlan(0).getRoute(0);
			routeOverlay.setData(route);
			// 清除其他图层
			mMapView.getOverlays().clear();
			// 添加路线图层
			mMapView.getOverlays().add(mLocationOverlay); // 先添加定位图层
			mMapView.getOverlays().add(routeOverlay);

			// 执行刷新使生效
			mMapView.invalidate();

			// 使地图移动到起点
			mMapView.getController().animateTo(result.getStart().pt);

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {

		}

		@Override
		public void onGetRGCShareUrlResult(String arg0, int arg1) {

		}

	}
	
	/**
	 * Message 0 picks the first route mode from the distance: under 1000 it walks, so 800 walks
	 * while exactly 1000 drives.
	 */
	class handler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(localData.distance<1000){
					loadMap(0);
				} else {
					loadMap(1);
				}
				break;
			default:
				break;
			}
		};
	}
}
