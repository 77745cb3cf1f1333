/*
 * Shows a live map with the traffic layer switched on, follows the device location, and plans
 * driving routes between two places the user picks in a popup. Each location fix is reverse
 * geocoded into currAdd. The first successful result fills the start field through handler message
 * 0, and currAdd's province scopes every place search. A place search fills navList in
 * onGetPoiResult, and the chosen entry is stored as the AddressData tag of the start or end field,
 * as selected by searchStartLocation. Once both fields are tagged, the nav button builds a
 * NavigationData and sends handler message 1; a route returned from NavListActivity takes the same
 * path. mapNavigation then saves the record and starts a driving search, which
 * onGetDrivingRouteResult draws.
 */
package com.pritalix.laosiji;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiInfo;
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
import com.pritalix.laosiji.data.AddressData;
import com.pritalix.laosiji.data.NavigationData;
import com.pritalix.laosiji.db.DBNav;
import com.pritalix.laosiji.widget.BadgeView;
import com.pritalix.laosiji.widget.LoadProgressDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 实时路况
 */
public class MapTrafficActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Application object holding the shared BMapManager and its key. Every map call in this
	 * activity goes through its mBMapMan.
	 */
	private GlobalData app;
	private PowerManager.WakeLock wakeLock = null;
	private MKSearch mSearch = null;
	private MapView mMapView = null;
	private LocationListener mLocationListener = null;
	private MyLocationOverlay mLocationOverlay = null;
	/**
	 * Set after the map first animates to a fix. Later fixes leave the map where the user put it,
	 * unless isNav is true.
	 */
	private boolean goCurrLocation = false;
	/**
	 * Set once a driving route has been drawn. From then on every location fix recentres the map.
	 */
	private boolean isNav = false;
	/**
	 * Ensures that only the first successful reverse geocode auto-fills the start field. Later
	 * results update currAdd only.
	 */
	private boolean initAutoLocation = false;
	/**
	 * Rebuilt for each place search result. It stays null when the result has no entries, and then
	 * showSearchResullt shows nothing.
	 */
	private List<AddressData> navList = null;
	/**
	 * Latest reverse-geocoded address, null until the first success. Its province is the scope for
	 * poiSearchInCity, so place searches from the start field are refused while it is null.
	 */
	private MKAddrInfo currAdd = null;
	/**
	 * Start and end nodes are reused by every driving search, and only their pt is overwritten.
	 */
	private MKPlanNode startNode = new MKPlanNode();
	private MKPlanNode endNode = new MKPlanNode();
	private Button btn_zoom_large;
	private Button btn_zoom_small;
	private Button btn_search;
	private Button btn_curr_location;
	private PopupWindow pop;
	private EditText startLocation, endLocation;
	/**
	 * True sends the next picked search entry into startLocation, false into endLocation. It is
	 * set just before each place search.
	 */
	public boolean searchStartLocation = true;// 设置搜索的起点位置
	private GeoPoint pt;// 当前实时位置
	/**
	 * Tags for the badge beside a field: BADGE_CURR fills in the current location, BADGE_SEARCH
	 * runs a place search, BADGE_DEL clears the field.
	 */
	public final static String BADGE_CURR = "_curr";
	public final static String BADGE_SEARCH = "_search";
	public final static String BADGE_DEL = "_del";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_traffic);
		// SCREEN_DIM_WAKE_LOCK keeps the screen on while the map is open.
		// It is released in onPause and acquired again in onResume.
		this.wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "laosoji");
		this.wakeLock.acquire();
		this.app = ((GlobalData) getApplication());
		// The map manager is created and initialised only once and kept on the application object,
		// so a later visit reuses it. It must exist before initMapActivity and MKSearch.init use
		// it.
		if (this.app.mBMapMan == null) {
			this.app.mBMapMan = new BMapManager(getApplication());
			this.app.mBMapMan
					.init(this.app.mStrKey, new GlobalData.MapGeneralListener());
		}
		super.initMapActivity(this.app.mBMapMan);
		this.mSearch = new MKSearch();
		// Search results for reverse geocoding, places and routes all arrive on MySearchListener.
		this.mSearch.init(this.app.mBMapMan, new MySearchListener());
		this.mMapView = ((MapView) findViewById(R.id.bmapView));
		this.mMapView.setDrawOverlayWhenZooming(true);
		this.mMapView.setTraffic(true);
		this.mMapView.getController().setZoom(MAPDEFAULTZOOM);
		this.mLocationOverlay = new MyLocationOverlay(this, this.mMapView);
		// The location overlay is added before any route. onGetDrivingRouteResult later clears the
		// overlays and adds it back.
		this.mMapView.getOverlays().add(this.mLocationOverlay);
		// initViews runs before traffic(), which writes to center_title.
		initViews();
		// traffic() only builds the listener. Location updates start in onResume, which registers
		// it.
		traffic();
		initSearch();
	}

	/**
	 * Sets the title and creates the listener that turns each fix into pt, a reverse geocode
	 * request and, when allowed, a map move.
	 */
	private void traffic() {
		this.center_title.setText("实时路况");
		this.mLocationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				if (location != null) {
					// Degrees become integer microdegrees, the unit GeoPoint expects. For example,
					// latitude 39.915 becomes 39915000. The cast truncates toward zero.
					pt = new GeoPoint((int) (location.getLatitude() * 1e6),
							(int) (location.getLongitude() * 1e6));
					// Every fix asks for a reverse geocode. The answer lands in onGetAddrResult
					// and refreshes currAdd.
					mSearch.reverseGeocode(pt);
					if ((!goCurrLocation) || (isNav)) {
						mMapView.getController().animateTo(pt);
						goCurrLocation = true;
					}
				}
			}
		};
	}

	/**
	 * Saves the route through DBNav, closes the popup and any open dialog, and shows a progress
	 * dialog. It then sets the two nodes and asks for a driving route. onGetDrivingRouteResult
	 * dismisses the dialog and draws the route.
	 */
	private void mapNavigation(NavigationData nav) {
		DBNav dbNav = new DBNav(this);
		dbNav.insert(nav);
		this.center_title.setText("路线规划");
		if ((this.pop != null) && (this.pop.isShowing())) {
			this.pop.dismiss();
		}
		if ((this.dialog != null) && (this.dialog.isShowing()))
			this.dialog.dismiss();
		this.dialog = LoadProgressDialog.createDialog(this);
		this.dialog.setMessage("路线规划初始化...");
		this.dialog.show();
		// The casts assume the coordinates are already in microdegrees, which is how
		// setLocalAddress and onGetPoiResult store them. GeoPoint takes latitude first.
		this.startNode.pt = new GeoPoint((int) nav.f_lat, (int) nav.f_lon);
		this.endNode.pt = new GeoPoint((int) nav.t_lat, (int) nav.t_lon);
		// The field is replaced by a new MKSearch, and later place searches use this new instance.
		this.mSearch = new MKSearch();
		this.mSearch.init(this.app.mBMapMan, new MySearchListener());
		// A second location overlay is created and added. onPause and onResume now act only on
		// this new one, and the old one stays on the map until onGetDrivingRouteResult clears the
		// overlays.
		this.mLocationOverlay = new MyLocationOverlay(this, this.mMapView);
		this.mMapView.getOverlays().add(this.mLocationOverlay);
		this.mSearch.setDrivingPolicy(0);
		// Both city arguments are null, so the search relies on the node points alone.
		this.mSearch.drivingSearch(null, this.startNode, null, this.endNode);
	}

	/**
	 * Lists navList in a dialog titled by searchStartLocation. Picking an entry binds it with type
	 * 0 to the matching field, which locks the field and shows the place name.
	 */
	private void showSearchResullt() {
		if ((this.navList == null) || (this.navList.size() <= 0))
			return;
		String builder_title = this.searchStartLocation ? getString(R.string.start_location)
				: getString(R.string.end_location);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(builder_title).setAdapter(
				new AddressDataListAdapter(this,
						R.layout.alertdialog_item, this.navList),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int position) {
						AddressData _data = MapTrafficActivity.this.navList
								.get(position);
						if (MapTrafficActivity.this.searchStartLocation)
							MapTrafficActivity.this.bindDate(
									MapTrafficActivity.this.startLocation,
									_data, 0);
						else
							MapTrafficActivity.this.bindDate(
									MapTrafficActivity.this.endLocation, _data,
									0);
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * initPublicControl must run first, because it provides center_title, btn_left and btn_right.
	 * btn_right opens the saved route list.
	 */
	private void initViews() {
		super.initPublicControl();
		this.center_title.setVisibility(View.VISIBLE);
		this.btn_left.setVisibility(View.VISIBLE);
		this.btn_right.setBackgroundResource(R.drawable.my_route_selector);
		this.btn_right.setVisibility(View.VISIBLE);
		this.btn_right.setOnClickListener(this);
		this.btn_zoom_large = ((Button) findViewById(R.id.btn_zoom_large));
		this.btn_zoom_small = ((Button) findViewById(R.id.btn_zoom_small));
		this.btn_search = ((Button) findViewById(R.id.btn_search));
		this.btn_curr_location = ((Button) findViewById(R.id.btn_curr_location));
		this.btn_zoom_large.setOnClickListener(this);
		this.btn_zoom_small.setOnClickListener(this);
		this.btn_search.setVisibility(View.VISIBLE);
		this.btn_search.setOnClickListener(this);
		this.btn_curr_location.setOnClickListener(this);
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Builds the popup with the two fields and the nav button. Each field gets a badge driven by
	 * an EdittextChangeWatcher.
	 */
	private void initSearch() {
		View view = getLayoutInflater().inflate(R.layout.nav_search, null,
				false);
		Function.fixBackgroundRepeat(view.findViewById(R.id.ll_repeat));
		this.pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup lets its fields take the keyboard. With a background drawable set, a
		// touch outside the popup dismisses it.
		this.pop.setFocusable(true);
		this.pop.setOutsideTouchable(true);
		this.pop.setBackgroundDrawable(new BitmapDrawable());
		this.startLocation = ((EditText) view.findViewById(R.id.startLocation));
		this.endLocation = ((EditText) view.findViewById(R.id.endLocation));
		// Only the start field's badge starts with the location icon. The end field's badge stays
		// hidden until text is typed.
		this.startLocation
				.addTextChangedListener(new EdittextChangeWatcher(
						this.startLocation, getEditTextBadgeView(
								this.startLocation,
								R.drawable.get_location_selector)));
		this.endLocation
				.addTextChangedListener(new EdittextChangeWatcher(
						this.endLocation, getEditTextBadgeView(this.endLocation)));
		this.startLocation.setFocusableInTouchMode(true);
		this.startLocation.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true consumes DPAD centre and Enter. Those keys then do
				// nothing in the field.
				return (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER);
			}
		});
		this.endLocation.setFocusableInTouchMode(true);
		this.endLocation.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER);
			}
		});
		Button btn_nav = (Button) view.findViewById(R.id.btn_nav);
		// Each press handles the first unresolved step in order. An untagged start field is
		// searched, then an untagged end field, and only when both hold an AddressData is a route
		// built. Filling both fields by search therefore takes several presses.
		btn_nav.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if ((MapTrafficActivity.this.startLocation.getTag() == null)
							|| (!(MapTrafficActivity.this.startLocation
									.getTag() instanceof AddressData))) {
						String keyword = MapTrafficActivity.this.startLocation
								.getText().toString().trim();
						if (TextUtils.isEmpty(keyword)) {
							MapTrafficActivity.this
									.showToastInfo(MapTrafficActivity.this
											.getString(R.string.start_location_isnull));
							MapTrafficActivity.this.startLocation.requestFocus();
						} else if (MapTrafficActivity.this.currAdd == null) {
							MapTrafficActivity.this.showToastInfo("获取当前位置失败，请稍后再试！");
						} else {
							MapTrafficActivity.this.searchStartLocation = true;
							MapTrafficActivity.this.dialog = LoadProgressDialog
									.createDialog(MapTrafficActivity.this);
							MapTrafficActivity.this.dialog.setMessage("搜索位置...");
							MapTrafficActivity.this.dialog.show();
							// Search results come back in pages of at most 20 entries.
							MKSearch.setPoiPageCapacity(20);
							MapTrafficActivity.this.mSearch.poiSearchInCity(
									MapTrafficActivity.this.currAdd.addressComponents.province,
									keyword);
						}
					} else if ((MapTrafficActivity.this.endLocation.getTag() == null)
							|| (!(MapTrafficActivity.this.endLocation.getTag() instanceof AddressData))) {
						String keyword = MapTrafficActivity.this.endLocation
								.getText().toString().trim();
						if (TextUtils.isEmpty(keyword)) {
							MapTrafficActivity.this
									.showToastInfo(MapTrafficActivity.this
											.getString(R.string.end_location_isnull));
							MapTrafficActivity.this.endLocation.requestFocus();
						} else {
							MapTrafficActivity.this.searchStartLocation = false;
							MapTrafficActivity.this.dialog = LoadProgressDialog
									.createDialog(MapTrafficActivity.this);
							MapTrafficActivity.this.dialog.setMessage("搜索位置...");
							MapTrafficActivity.this.dialog.show();
							MKSearch.setPoiPageCapacity(20);
							MapTrafficActivity.this.mSearch.poiSearchInCity(
									MapTrafficActivity.this.currAdd.addressComponents.province,
									keyword);
						}
					} else {
						AddressData startAdd = (AddressData) MapTrafficActivity.this.startLocation
								.getTag();
						AddressData endAdd = (AddressData) MapTrafficActivity.this.endLocation
								.getTag();
						// The start address fills the f_ fields and the end address fills the t_
						// fields. id, collect and alias get fixed values for the new record.
						NavigationData nav = new NavigationData();
						nav.id = 0;
						nav.f_lon = startAdd.lon;
						nav.f_lat = startAdd.lat;
						nav.f_name = startAdd.name;
						nav.f_province = startAdd.province;
						nav.f_city = startAdd.city;
						nav.f_address = startAdd.address;
						nav.t_lon = endAdd.lon;
						nav.t_lat = endAdd.lat;
						nav.t_name = endAdd.name;
						nav.t_province = endAdd.province;
						nav.t_city = endAdd.city;
						nav.t_address = endAdd.address;
						nav.collect = 0;
						nav.alias = "";
						Message msg = new Message();
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putSerializable(NAV_DATA, nav);
						msg.setData(bundle);
						// The route data goes under the NAV_DATA key, which handler reads for
						// message 1.
						new handler().sendMessageDelayed(msg, 100L);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Only cursor and focus change here. Enabled state is set separately by each caller.
	 */
	private void isReadOnly(EditText view, boolean isRead) {
		view.setCursorVisible(!isRead);
		view.setFocusable(!isRead);
		view.setFocusableInTouchMode(!isRead);
	}

	/**
	 * Type 1 marks the field as the current location. Any other type shows the place name and also
	 * disables the field. The tag is set before the text so that onTextChanged sees the
	 * AddressData and switches the badge to delete. A null obj unlocks the field and shows a
	 * toast, leaving any earlier tag as it is.
	 */
	private void bindDate(EditText view, AddressData obj, int type) {
		if (type == 1) {
			if (obj != null) {
				isReadOnly(view, true);
				view.setTextColor(Color.BLUE);
				view.setTag(obj);
				view.setText("当前位置");
			} else {
				isReadOnly(view, false);
				view.setTextColor(Color.BLACK);
				view.setEnabled(true);
				showToastInfo("没有获得当前位置，请稍后再试！");
			}
		} else if (obj != null) {
			isReadOnly(view, true);
			view.setTextColor(Color.BLUE);
			view.setEnabled(false);
			view.setTag(obj);
			view.setText(obj.name);
		} else {
			isReadOnly(view, false);
			view.setTextColor(Color.BLACK);
			view.setEnabled(true);
			showToastInfo("获取位置不正确！");
		}
	}

	/**
	 * Builds an AddressData from currAdd, using microdegree coordinates and strBusiness as the
	 * name, and always binds it to the start field with type 1. Message 0 and the BADGE_CURR badge
	 * both call this.
	 */
	private void setLocalAddress() {
		if (this.currAdd != null) {
			AddressData _data = new AddressData();
			_data.lon = this.currAdd.geoPt.getLongitudeE6();
			_data.lat = this.currAdd.geoPt.getLatitudeE6();
			_data.name = this.currAdd.strBusiness;
			_data.province = this.currAdd.addressComponents.province;
			_data.city = this.currAdd.addressComponents.city;
			_data.address = this.currAdd.strAddr;
			bindDate(this.startLocation, _data, 1);
		} else {
			showToastInfo("获取当前位置失败，请稍后再试！");
		}
	}

	/**
	 * Undoes what onResume sets up: the wake lock, location updates, overlay tracking and the map
	 * manager.
	 */
	protected void onPause() {
		if (this.wakeLock != null) {
			this.wakeLock.release();
		}
		this.app.mBMapMan.getLocationManager().removeUpdates(
				this.mLocationListener);
		this.mLocationOverlay.disableMyLocation();
		this.mLocationOverlay.disableCompass();
		this.app.mBMapMan.stop();
		super.onPause();
		AllyesAgent.onPause(this);
	}

	protected void onResume() {
		// onCreate already acquired the lock, and onResume follows it. A wake lock is reference
		// counted by default, so a second acquire would leave it held after the single release in
		// onPause.
		if (!this.wakeLock.isHeld())
			this.wakeLock.acquire();
		// The listener built in traffic() starts receiving fixes only here, and it stops in
		// onPause.
		this.app.mBMapMan.getLocationManager().requestLocationUpdates(
				this.mLocationListener);
		this.app.mBMapMan.getLocationManager().setNotifyInternal(10, 5);
		this.mLocationOverlay.enableMyLocation();
		this.mLocationOverlay.enableCompass();
		this.app.mBMapMan.start();
		super.onResume();
		AllyesAgent.onResume(this);
	}

	/**
	 * Zoom changes by one level per press. The current-location button does nothing until the
	 * first fix has set pt.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			Intent intent = new Intent(this, NavListActivity.class);
			startActivityForResult(intent, REQUEST_CODE_NAV);
			break;
		case R.id.btn_zoom_large:
			this.mMapView.getController().setZoom(
					this.mMapView.getZoomLevel() + 1);
			break;
		case R.id.btn_zoom_small:
			this.mMapView.getController().setZoom(
					this.mMapView.getZoomLevel() - 1);
			break;
		case R.id.btn_search:
			if ((this.pop != null) && (this.pop.isShowing())) {
				this.pop.dismiss();
			} else {
				showSearch(findViewById(R.id.main));
			}
			break;
		case R.id.btn_curr_location:
			if (this.pt != null)
				this.mMapView.getController().animateTo(this.pt);
			break;
		}
	}

	private void showSearch(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// With NO_GRAVITY the x and y values are absolute screen coordinates. The popup is placed
		// at the anchor's right edge, level with its top.
		this.pop.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth(), location[1]);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQUEST_CODE_NAV is the request code used when opening NavListActivity.
		if ((resultCode == RESULT_OK) && (requestCode == REQUEST_CODE_NAV)) {
			Message msg = new Message();
			msg.what = 1;
			// The result extras are passed through unchanged. NavListActivity must therefore
			// return its NavigationData under NAV_DATA, or mapNavigation receives null.
			msg.setData(data.getExtras());
			new handler().sendMessageDelayed(msg, 100L);
		}
	}

	/**
	 * Rows show city and name joined together above the address. For example, city "A" and name
	 * "B" give the title "AB". A null city becomes the text "null". A new row is inflated for
	 * every position.
	 */
	public class AddressDataListAdapter extends ArrayAdapter<AddressData> {
		private int resourceId;

		public AddressDataListAdapter(Context context, int textViewResourceId,
				List<AddressData> objects) {
			super(context, textViewResourceId, objects);
			this.resourceId = textViewResourceId;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			AddressData data = getItem(position);
			LinearLayout addressDataListItem = new LinearLayout(getContext());
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(this.resourceId, addressDataListItem, true);
			TextView title = (TextView) addressDataListItem
					.findViewById(R.id.title);
			TextView detail = (TextView) addressDataListItem
					.findViewById(R.id.detail);
			title.setText(new StringBuilder(String.valueOf(data.city)).append(
					data.name).toString());
			detail.setText(data.address);
			return addressDataListItem;
		}
	}

	/**
	 * Message 1 reads a NavigationData from NAV_DATA and plans the route. Message 0 fills the
	 * start field with the current location. Every instance here is created on the main thread, so
	 * messages are handled there.
	 */
	private class handler extends Handler {
		private handler() {
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				NavigationData nav = (NavigationData) msg.getData().get(
						NAV_DATA);
				MapTrafficActivity.this.mapNavigation(nav);
				break;
			case 0:
				MapTrafficActivity.this.setLocalAddress();
			}
		}
	}

	/**
	 * Keeps the badge of one field in step with that field's state. For the start field it shows
	 * the current-location badge at once.
	 */
	public class EdittextChangeWatcher implements TextWatcher {
		final EditText view;
		BadgeView badge;

		public EdittextChangeWatcher(EditText view, BadgeView badge) {
			this.view = view;
			if (badge != null) {
				this.badge = badge;
				this.badge.setOnClickListener(new badgeClick(this.view));
				if (view.getId() == R.id.startLocation) {
					this.badge.setTag(BADGE_CURR);
					this.badge.show();
				}
			}
		}

		public void afterTextChanged(Editable arg0) {
		}

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		/**
		 * The badge is chosen in priority order. A field holding an AddressData gets delete.
		 * Non-empty text gets search. An empty start field gets current location, and an empty end
		 * field hides the badge.
		 */
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String val = this.view.getText().toString().trim();
			if (this.badge != null) {
				if ((this.view.getTag() != null)
						&& ((this.view.getTag() instanceof AddressData))) {
					this.badge.setBackgroundResource(R.drawable.edit_del_selector);
					this.badge.setTag(BADGE_DEL);
					this.badge.show();
				} else if (!TextUtils.isEmpty(val)) {
					this.badge.setBackgroundResource(R.drawable.edit_search_selector);
					this.badge.setTag(BADGE_SEARCH);
					this.badge.show();
				} else if (!TextUtils.isEmpty(val)) {
					this.badge.setBackgroundResource(R.drawable.edit_search_selector);
					this.badge.setTag(BADGE_SEARCH);
					this.badge.show();
				} else if (this.view.getId() == R.id.startLocation) {
					this.badge.setBackgroundResource(R.drawable.get_location_selector);
					this.badge.setTag(BADGE_CURR);
					this.badge.show();
				} else {
					this.badge.setTag(null);
					this.badge.hide();
				}
			}
			// Focus returns to the edited field after every change, including changes made in code
			// by bindDate.
			this.view.requestFocus();
		}

		/**
		 * Acts on the field it was built for, using the badge tag held by the enclosing watcher.
		 */
		class badgeClick implements View.OnClickListener {
			EditText view;

			public badgeClick(EditText view) {
				this.view = view;
			}

			public void onClick(View v) {
				// The action depends on the badge tag set in onTextChanged: BADGE_CURR, BADGE_SEARCH or
				// BADGE_DEL. An unknown or null tag clears the field just like delete.
				if ((MapTrafficActivity.EdittextChangeWatcher.this.badge
						.getTag() != null)
						&& (MapTrafficActivity.EdittextChangeWatcher.this.badge
								.getTag().equals(BADGE_CURR))) {
					MapTrafficActivity.this.setLocalAddress();
				} else if ((MapTrafficActivity.EdittextChangeWatcher.this.badge
						.getTag() != null)
						&& (MapTrafficActivity.EdittextChangeWatcher.this.badge
								.getTag().equals(BADGE_SEARCH))) {
					String keyword = this.view.getText().toString().trim();
					if (TextUtils.isEmpty(keyword)) {
						if (this.view.getId() == R.id.startLocation)
							MapTrafficActivity.this
									.showToastInfo(MapTrafficActivity.this
											.getString(R.string.start_location_isnull));
						else if (this.view.getId() == R.id.endLocation)
							MapTrafficActivity.this
									.showToastInfo(MapTrafficActivity.this
											.getString(R.string.end_location_isnull));
					} else if (MapTrafficActivity.this.currAdd == null) {
						MapTrafficActivity.this.showToastInfo("获取当前位置失败，请稍后再试！");
					} else {
						// This flag decides which field showSearchResullt fills when the result
						// arrives.
						if (this.view.getId() == R.id.startLocation)
							MapTrafficActivity.this.searchStartLocation = true;
						else {
							MapTrafficActivity.this.searchStartLocation = false;
						}
						// Any dialog already showing is dismissed first, so only one progress
						// dialog is left open.
						if ((MapTrafficActivity.this.dialog != null)
								&& (MapTrafficActivity.this.dialog.isShowing()))
							MapTrafficActivity.this.dialog.dismiss();
						MapTrafficActivity.this.dialog = LoadProgressDialog
								.createDialog(MapTrafficActivity.this);
						MapTrafficActivity.this.dialog.setMessage("搜索位置...");
						MapTrafficActivity.this.dialog.show();
						MKSearch.setPoiPageCapacity(20);
						MapTrafficActivity.this.mSearch.poiSearchInCity(
								MapTrafficActivity.this.currAdd.addressComponents.province,
								keyword);
					}
				} else if ((MapTrafficActivity.EdittextChangeWatcher.this.badge
						.getTag() != null)
						&& (MapTrafficActivity.EdittextChangeWatcher.this.badge
								.getTag().equals(BADGE_DEL))) {
					// The tag is cleared before the text. The resulting onTextChanged then sees an
					// empty, untagged field: the start field gets its current-location badge back
					// and the end badge hides.
					MapTrafficActivity.this.isReadOnly(this.view, false);
					this.view.setTag(null);
					this.view.setTextColor(Color.BLACK);
					this.view.setEnabled(true);
					this.view.setText("");
				} else {
					MapTrafficActivity.this.isReadOnly(this.view, false);
					this.view.setTag(null);
					this.view.setTextColor(Color.BLACK);
					this.view.setEnabled(true);
					this.view.setText("");
				}
			}
		}
	}

	/**
	 * Receives every MKSearch callback. Only reverse geocoding, place searches and driving routes
	 * are acted on, and the other callbacks are left empty.
	 */
	private class MySearchListener implements MKSearchListener {
		private MySearchListener() {
		}

		public void onGetAddrResult(MKAddrInfo res, int iError) {
			if ((iError == 0) && (res != null) && (res != null)) {
				// currAdd is refreshed on every successful reverse geocode, which each location
				// fix triggers.
				MapTrafficActivity.this.currAdd = res;
				if (!MapTrafficActivity.this.initAutoLocation) {
					MapTrafficActivity.this.initAutoLocation = true;
					new MapTrafficActivity.handler()
							.sendEmptyMessageDelayed(0, 100L);
				}
			}
		}

		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
		}

		/**
		 * Closes the progress dialog, rebuilds navList from the result, and shows it for picking.
		 * On an error code or null result, a toast replaces the list and navList stays null.
		 */
		public void onGetPoiResult(MKPoiResult result, int type, int iError) {
			if ((MapTrafficActivity.this.dialog != null)
					&& (MapTrafficActivity.this.dialog.isShowing()))
				MapTrafficActivity.this.dialog.dismiss();
			MapTrafficActivity.this.navList = null;
			if ((iError != 0) || (result == null)) {
				MapTrafficActivity.this.showToastInfo("抱歉，未找到结果！");
				return;
			}
			Iterator<MKPoiInfo> iterator = result.getAllPoi().iterator();
			while (iterator.hasNext()) {
				MKPoiInfo item = iterator.next();
				if (MapTrafficActivity.this.navList == null) {
					MapTrafficActivity.this.navList = new ArrayList<AddressData>();
				}
				AddressData _data = new AddressData();
				// Coordinates stay in microdegrees, matching what mapNavigation expects. province
				// is left empty because only city and address are copied.
				_data.lon = item.pt.getLongitudeE6();
				_data.lat = item.pt.getLatitudeE6();
				_data.name = item.name;
				_data.province = "";
				_data.city = item.city;
				_data.address = item.address;
				MapTrafficActivity.this.navList.add(_data);
			}
			MapTrafficActivity.this.showSearchResullt();
		}

		/**
		 * Closes the progress dialog. Only the first route of the first plan is drawn.
		 */
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,
				int iError) {
			if ((MapTrafficActivity.this.dialog != null)
					&& (MapTrafficActivity.this.dialog.isShowing()))
				MapTrafficActivity.this.dialog.dismiss();
			if ((iError != 0) || (result == null)) {
				MapTrafficActivity.this.showToastInfo("抱歉，未找到路线！");
				return;
			}
			RouteOverlay routeOverlay = new RouteOverlay(
					MapTrafficActivity.this, MapTrafficActivity.this.mMapView);
			// With isNav true, the location listener recentres the map on every later fix.
			MapTrafficActivity.this.isNav = true;
			MKRoute route = result.getPlan(0).getRoute(0);
			routeOverlay.setData(route);
			MapTrafficActivity.this.mMapView.getController().setZoom(12);
			// Clearing the overlays drops earlier routes and stray location overlays. Adding the
			// location overlay back first draws the route above it.
			MapTrafficActivity.this.mMapView.getOverlays().clear();
			MapTrafficActivity.this.mMapView.getOverlays().add(
					MapTrafficActivity.this.mLocationOverlay);
			MapTrafficActivity.this.mMapView.getOverlays().add(routeOverlay);
			// The map centres on the midpoint of start and end in microdegrees. For example,
			// latitudes 39900000 and 39960000 give 39930000. Even the largest possible sum,
			// 360000000 for longitude, fits in an int.
			MapTrafficActivity.this.mMapView.getController().setCenter(
					new GeoPoint((result.getStart().pt.getLatitudeE6() + result
							.getEnd().pt.getLatitudeE6()) / 2, (result
							.getStart().pt.getLongitudeE6() + result.getEnd().pt
							.getLongitudeE6()) / 2));
			MapTrafficActivity.this.mMapView.invalidate();
		}

		public void onGetRGCShareUrlResult(String arg0, int arg1) {
		}

		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}

		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
		}
	}
}
