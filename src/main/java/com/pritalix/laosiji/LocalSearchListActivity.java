/*
 * Shows nearby points of interest that match a keyword passed in the intent, as a paged list and
 * optionally as markers on a map. onCreate starts the map manager, sets up the views and a
 * location overlay, and builds a location listener whose first fix starts the search; onResume and
 * onPause attach and detach that listener. Each result page arrives in
 * MySearchListener.onGetPoiResult, which turns every point into a LocalData with its rounded
 * distance from the current position, updates the paging state, hands the sorted list to bindData
 * and adds markers to the map. A footer button asks for the next page by the same path, and the
 * list's context menu offers navigation or a call to one of the point's numbers.
 */
package com.pritalix.laosiji;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralbenia.playdata.AllyesAgent;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.PoiOverlay;
import com.pritalix.laosiji.adapter.LocalSearchListAdapter;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.common.GPSDistance;
import com.pritalix.laosiji.common.GlobalData;
import com.pritalix.laosiji.data.LocalData;
import com.pritalix.laosiji.widget.LoadProgressDialog;

import java.util.ArrayList;
import java.util.List;

//附近搜索结果列表Activity

public class LocalSearchListActivity extends BaseActivity implements View.OnClickListener {

	ListView listview;
	LocalSearchListAdapter adapter;

	GlobalData app;

	MapView mMapView = null;// baidu地图引擎
	MKSearch mSearch = null;
	MKPoiResult mRes = null;
	MyLocationOverlay mLocationOverlay = null; // 定位图层
	/**
	 * Current position in microdegrees; it stays null until the first location fix, and search()
	 * will not run without it.
	 */
	GeoPoint geoPoint; // 当前位置

	Button btn_more;
	View footerview;
	String keyword;
	int distance = 5000; // 5000米范围内
	List<LocalData> alllist;
	List<LocalData> _alllist;
	/**
	 * Index of the last result page that reported a following page; the more button asks for
	 * currpage + 1.
	 */
	int currpage = 0;
	boolean hasNextPage = false;
	/**
	 * Records whether the footer was added, so bindData only removes it after adding it.
	 */
	boolean isAddFooterView = false;

	LocationListener mLocationListener = null;

	RelativeLayout rmap;
	Button btn_zoom_large, btn_zoom_small;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keyword = getIntent().getStringExtra("_local_keyword");
		setContentView(R.layout.local_list);

		app = (GlobalData) this.getApplication();
		// The map manager is kept in the application object, so it is created and initialised only
		// the first time, while start() runs on every onCreate.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new GlobalData.MapGeneralListener());
		}
		app.mBMapMan.start();

		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);

		// initViews assigns mMapView, so it must run before the overlay setup below.
		initViews();

		// 定位图层初始化
		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
		mMapView.setDrawOverlayWhenZooming(true);
		mMapView.getController().setZoom(16);
		// 搜索初始化
		mSearch = new MKSearch();

		// 得到当前位置
		showDialog();
		// The listener is only registered in onResume. Only the first non-null fix is used,
		// because geoPoint is then set, so later movement never restarts the search. Degrees are
		// scaled by 1E6 to the integer microdegrees GeoPoint uses, e.g. latitude 39.9 becomes
		// 39900000.
		mLocationListener = new LocationListener() {
			// 当前位置变化时触发
			public void onLocationChanged(Location location) {
				if (location != null && geoPoint == null) {
					geoPoint = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
					search(currpage);
				}
			}
		};
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Back from the list closes the screen; back from the map view returns to the list instead.
	 */
	void back() {
		if (listview.getVisibility() == View.VISIBLE) {
			this.finish();
		} else {
			listview.setVisibility(View.VISIBLE);
			rmap.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 back();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Page 0 starts a new nearby search around geoPoint within the distance radius. A higher page
	 * asks the search object for that page of the previous search, so a page 0 search must have
	 * run first. Results arrive later in MySearchListener.onGetPoiResult, which closes the
	 * progress dialog. Without a position, the dialog is closed here and a failure toast is shown.
	 */
	void search(int page) {
		// The search object is initialised again with a new listener on every call.
		mSearch.init(app.mBMapMan, new MySearchListener());
		if (geoPoint != null) {
			_alllist = null;
			MKSearch.setPoiPageCapacity(20);
			if (page > 0) {
				mSearch.goToPoiPage(page);
			} else {
			mSearch.poiSearchNearBy(keyword, geoPoint, distance);
			}
		} else {
			closeDialog();
			showToastInfo("定位失败！");
		}
	}

	// 显示dialog
	void showDialog() {
		// Any dialog still showing is dismissed before the shared dialog field is replaced, so it
		// is not left open with no reference.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = LoadProgressDialog.createDialog(this);
		dialog.setMessage(getString(R.string.local_search));
		dialog.show();
	}

	// 关闭dialog
	void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	void initViews() {

		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.local_search_list_type_selector);
		btn_right.setVisibility(View.INVISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		center_title.setText(R.string.local_list);
		btn_right.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				LocalData item = (LocalData) parent.getAdapter().getItem(position);
				Intent intent = new Intent(LocalSearchListActivity.this, LocalNavigationActivity.class);
				intent.putExtra("_local_data", item);
				startActivity(intent);
			}
		});
		
		// The long press records the pressed item before the context menu is built. Returning
		// false lets the press go on to open that menu.
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            	LocalData item = (LocalData) parent.getAdapter().getItem(position);
            	
            	curr_localdata = item;
				return false;
			}
		});

		listview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle(R.string.memu_title);
				// Item id 0 is navigation, and phone numbers get ids from 1 upward. For example,
				// tel "123, 456" gives item 1 "123" and item 2 "456" after trimming.
				menu.add(0, 0, 0, R.string.local_navigation);
				if (curr_localdata != null) {
					String phone = curr_localdata.tel;
					if(!TextUtils.isEmpty(phone)){
						String[] phoneArr = phone.split("\\,");
						int i = 1;
						for(String item : phoneArr){
							menu.add(0, i, 0, item.trim());
							i = i+1;
						}
					}
				}
			}
		});

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer is inflated here but only attached in bindData, when more pages exist.
		footerview = inflater.inflate(R.layout.item_insurance_footer, null, true);
		btn_more = (Button) footerview.findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);

		mMapView = (MapView)findViewById(R.id.bmapView);
		rmap = (RelativeLayout) findViewById(R.id.rmap);
		btn_zoom_large = (Button) findViewById(R.id.btn_zoom_large);
		btn_zoom_small = (Button) findViewById(R.id.btn_zoom_small);
		btn_zoom_large.setOnClickListener(this);
		btn_zoom_small.setOnClickListener(this);
	}
	
	LocalData curr_localdata = null;
	/**
	 * Id 0 opens navigation for the row at the menu's position. Any other id uses the menu item's
	 * own title as the number to call, so the titles set in onCreateContextMenu must stay plain
	 * numbers.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		LocalData data = (LocalData) adapter.getItem(info.position);
		int id = item.getItemId();
		if(id == 0){
			Intent intent = new Intent(LocalSearchListActivity.this, LocalNavigationActivity.class);
			intent.putExtra("_local_data", data);
			startActivity(intent);
		}else{
			String phone = item.getTitle().toString();
			Function.Call(LocalSearchListActivity.this, phone, 0);
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * The first call creates the adapter. It adds the footer only if another page exists and this
	 * page is non-empty, calling addFooterView before setAdapter, as older ListView versions
	 * require. Later calls append to the adapter. Whenever no next page remains, the footer is
	 * removed if it was added.
	 */
	void bindData(List<LocalData> list) {
		// 若adapter为null，则本地列表无数据，需首次进行加载该页，绑定数据
		if (adapter == null) {
			if (hasNextPage) {
				if (list != null && list.size() > 0) {
					listview.addFooterView(footerview);
					isAddFooterView = true;
				}
			}
			adapter = new LocalSearchListAdapter(this);
			listview.setAdapter(adapter);
			if (list != null && list.size() > 0) {
				adapter.setList(list);
			}
		} else {
			if (list != null && list.size() > 0) {
				adapter.addList(list);
			}
		}
		if (!hasNextPage) {
			if(isAddFooterView){
				listview.removeFooterView(footerview);
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_right:
				// Toggles between the list and the map; showing the map zooms to level 15 and
				// centres on the current position.
				if (listview.getVisibility() == View.VISIBLE) {
					listview.setVisibility(View.GONE);
					rmap.setVisibility(View.VISIBLE);
					mMapView.getController().setZoom(15);
					mMapView.getController().animateTo(geoPoint);
				} else {
					listview.setVisibility(View.VISIBLE);
					rmap.setVisibility(View.GONE);
				}
	            break;
			case R.id.btn_more:
				// For example, after page 0 of three pages this requests page 1.
				showDialog();
				search(currpage + 1);
				break;
			case R.id.btn_zoom_large:
				mMapView.getController().setZoom(mMapView.getZoomLevel() + 1);
				break;
			case R.id.btn_zoom_small:
				mMapView.getController().setZoom(mMapView.getZoomLevel() - 1);
				break;
		}
	}

	public class MySearchListener implements MKSearchListener {

		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
		}

		public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
		}

		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {

		}

		public void onGetAddrResult(MKAddrInfo result, int iError) {
		}

		/**
		 * Runs for the first search and for every later page. The dialog and refresh indicator are
		 * hidden whatever the outcome, and a nonzero error or a null result only shows the no-data
		 * toast.
		 */
		public void onGetPoiResult(MKPoiResult result, int type, int iError) {
			closeDialog();
			progress_refresh.setVisibility(View.INVISIBLE);
			if (iError == 0 && result != null) {

				try {
					// Stays null when the page holds no points, so bindData then receives null.
					List<LocalData> locallist = null;

					for (MKPoiInfo item : result.getAllPoi()) {
						LocalData data = new LocalData();

						// Each entry carries the current position and the point's position, both
						// in microdegrees.
						data.lon1 = geoPoint.getLongitudeE6();
						data.lat1 = geoPoint.getLatitudeE6();

						data.lon2 = (item.pt.getLongitudeE6());
						data.lat2 = (item.pt.getLatitudeE6());

						data.name = item.name;
						data.city = item.city;
						data.address = item.address;
						data.tel = item.phoneNum;
						// 计算距离
						double distance = GPSDistance.GetShortDistance(geoPoint.getLongitudeE6() / 1E6, geoPoint.getLatitudeE6() / 1E6, item.pt.getLongitudeE6() / 1E6, item.pt.getLatitudeE6() / 1E6);
						distance = Math.rint(distance);
						data.distance = (int) distance;

						if(locallist == null){
							locallist = new ArrayList<LocalData>();
						}
						locallist.add(data);
					}

					// Page indexes start at zero. With three pages, indexes 0 and 1 set
					// hasNextPage and store the index in currpage, while index 2 clears it so
					// bindData removes the footer.
					if (result.getPageIndex() < result.getNumPages() - 1) {
						hasNextPage = true;
						currpage = result.getPageIndex();
					} else {
						hasNextPage = false;
					}

					// hasNextPage is already set at this point, which bindData needs because it
					// reads it to add or remove the footer.
					locallist = Function.localDataSort(locallist);
					
					bindData(locallist);
					
					// Each page adds a new overlay without removing earlier ones, so markers from
					// every loaded page stay on the map.
					if (result.getCurrentNumPois() > 0) {
						PoiOverlay poiOverlay = new PoiOverlay(LocalSearchListActivity.this, mMapView);
						poiOverlay.setData(result.getAllPoi());
						mMapView.getOverlays().add(poiOverlay);
						mMapView.invalidate();
					}
					
				} catch (Exception err) {
					err.printStackTrace();
					showToastInfo(getString(R.string.no_data));
				}

			} else {
				showToastInfo(getString(R.string.no_data));
			}
		}

		public void onGetPoiDetailSearchResult(int type, int iError) {
		}

		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		public void onGetSuggestionResult(MKSuggestionResult result, int iError) {

		}

		public void onGetRGCShareUrlResult(String arg0, int arg1) {
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		// Location updates, overlay tracking and the map manager are stopped while the screen is
		// hidden, and onResume restarts them.
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass();
		app.mBMapMan.stop();
		super.onPause();
		AllyesAgent.onPause(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		// Because the listener is registered here, the first search can only be started by a fix
		// that arrives while the screen is in the foreground.
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();
		app.mBMapMan.start();
		super.onResume();
		AllyesAgent.onResume(this);
	}
}
