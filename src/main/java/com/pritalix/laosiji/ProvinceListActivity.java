/*
 * A province picker that lists only provinces whose short name matches a text in the option data
 * passed under "TAG". A tap writes the matching option's value into that data and returns the
 * province with the updated data as RESULT_OK. The right button instead starts a location lookup:
 * the shared Baidu map manager feeds location fixes to a reverse geocode, and the address result
 * finds the city in DBCity and clicks the grid entry whose id equals the city's pid.
 * regLocalService records whether location updates are registered, so onPause and onResume can
 * pause and resume them, and the address callback ends them.
 */
package com.pritalix.laosiji;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralbenia.playdata.AllyesAgent;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.pritalix.laosiji.adapter.ProvinceGridAdapter;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.common.GlobalData;
import com.pritalix.laosiji.common.ProvinceList;
import com.pritalix.laosiji.data.CityData;
import com.pritalix.laosiji.data.ItemValue;
import com.pritalix.laosiji.db.DBCity;
import com.pritalix.laosiji.template.BaseData;

import java.util.ArrayList;
import java.util.List;

public class ProvinceListActivity extends BaseActivity implements View.OnClickListener{
	private CityData city;
	private GridView gridview_province;
	private List<CityData> _cityList = null;
	private List<CityData> _hotList = null;
	/**
	 * Filled at most once by getAllCityList with every city from DBCity, each letter group led by
	 * a header entry from createIndex.
	 */
	private List<CityData> allList = new ArrayList<CityData>();
	/**
	 * Created anew by each gpsGetCity call; its listener receives the reverse geocode result.
	 */
	private MKSearch mSearch = null;
	private LocationListener mLocationListener = null;
	private GlobalData app = (GlobalData) getApplication();
	/**
	 * True while mLocationListener is registered with the location manager; it stops gpsGetCity
	 * registering twice and gates the removal in onPause and the re-registration in onResume.
	 */
	boolean regLocalService = false;
	/**
	 * Option data from the caller: its values decide which provinces appear, its defaultvalue is
	 * set on selection, and it goes back in the result.
	 */
	BaseData.dDridRadioData radioData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initViews because initViews iterates radioData.values, so the "TAG" extra
		// must be present.
		radioData = (BaseData.dDridRadioData)getIntent().getSerializableExtra("TAG");
		city = (CityData)getIntent().getSerializableExtra("CITY");
		DBCity dbCity = new DBCity(this);
		setContentView(R.layout.provincelist);
		initViews();
		// createIndex returns an empty list for a null input, so this never passes null on.
		bindData(this.createIndex(this._cityList));
	}
	private void bindData(List<CityData> list) {
	}
	
	private void getAllCityList(){
		// Loads only while allList is empty, so repeated calls do not add the cities twice.
		if(this.allList == null || this.allList.size()<=0){
			DBCity dbCity = new DBCity(this);
			this.allList.addAll(this.createIndex(dbCity.getAllList()));
		}
	}
	// Inserts a header entry before each group of cities sharing the same index letter
	private List<CityData> createIndex(List<CityData> list){
		// Example: indices A, a, B give [header A, city1, city2, header B, city3]; each header has
		// zeros in its numeric fields and the letter repeated in its text fields.
		List<CityData> clist = new ArrayList<CityData>();
		if(list!=null && list.size()>0){
			String sindex = "";
			for(CityData item:list){
				boolean isAdd = false;
				// sindex starts empty, so the first item always opens a group.
				if(sindex=="")
				{
					sindex = item.index;
					isAdd = true;
				}
				else
				{
					// The comparison ignores case, so "a" following "A" stays in the same group.
					if(!sindex.equalsIgnoreCase(item.index)){
						sindex = item.index;
						isAdd = true;
					}
				}
				if(isAdd)
					clist.add(new CityData(0, 0, sindex, "", 0, 0, 0, sindex, sindex, sindex));
				clist.add(item);
			}
			return clist;
		}
		return clist;
	}
	private void initViews(){
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.INVISIBLE);
		btn_right.setBackgroundResource(R.drawable.location_selector);
		btn_right.setOnClickListener(this);
		center_title.setText("车辆归属地");
		gridview_province = (GridView)findViewById(R.id.gridview_province);
		ProvinceGridAdapter adapter = new ProvinceGridAdapter(this);
		List<CityData> cityList = new ArrayList<CityData>();
		// Provinces appear in the order of radioData.values; a value whose text matches no short
		// name adds nothing. For example, texts "京" then "沪" give a two-cell grid in that order.
		for(ItemValue item:radioData.values){
			for(CityData c:ProvinceList.getProvinceList()){
				if (item.text.equalsIgnoreCase(c.shortname)) {
					cityList.add(c);
				}
			}
		}
		adapter.setList(cityList);
		gridview_province.setAdapter(adapter);
		gridview_province.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only CityData items are handled; any other item ignores the tap.
				if(parent.getItemAtPosition(position) instanceof CityData){
					CityData province = (CityData)parent.getItemAtPosition(position);
					// The first option whose text matches wins; if none matches, defaultvalue
					// keeps its old value but the page still closes.
					for(ItemValue item:radioData.values){
						if (item.text.equalsIgnoreCase(province.shortname)) {
							radioData.defaultvalue = item.value;
							break;
						}
					}
					closePage(province);
				}
			}
		});
	}
	private void closePage(CityData province){
		// The caller reads the chosen province under "province" and the updated option data under
		// "TAG".
		Intent intent = new Intent(this,ProvinceListActivity.class);
		intent.putExtra("province", province);
		intent.putExtra("TAG", radioData);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_right:
			// Without network, the lookup is not started and the button and progress views stay as
			// they were.
			if(!Function.isNetAvailable(this)){
				super.showToastInfo(getString(R.string.dialog_net_error));
				return;
			}
			// The button stays hidden and the progress view shown until onGetAddrResult swaps them
			// back.
			btn_right.setVisibility(View.INVISIBLE);
			progress_refresh.setVisibility(View.VISIBLE);
			this.gpsGetCity();
			break;
		}
	}
	private void gpsGetCity(){
		app = (GlobalData) this.getApplication();
		// The map manager lives on the application object and is created and initialised with
		// app.mStrKey only the first time.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey,new GlobalData.MapGeneralListener());
		}
		app.mBMapMan.start();
		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, new MySearchListener());
		mLocationListener = new LocationListener(){
			@Override
			public void onLocationChanged(final Location location) {
				if(location != null){
					double x = location.getLatitude();
					double y = location.getLongitude();
					// GeoPoint takes integer micro-degrees, so a latitude of 39.9 becomes
					// 39900000; every non-null fix starts another reverse geocode.
					mSearch.reverseGeocode(new GeoPoint((int)(x*1e6), (int)(y*1e6)));
				}
			}
		};
		if (!regLocalService) {
			app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
			regLocalService = true;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		AllyesAgent.onResume(this);
		// A lookup cut short by onPause goes on.
		if (regLocalService) {
			app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
			app.mBMapMan.start();
		}
	}
	@Override
	public void onPause() {
		// Only a lookup still in progress has updates to remove and a manager to stop.
		if (regLocalService) {
			app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
			app.mBMapMan.stop();
		}
		super.onPause();
		AllyesAgent.onPause(this);
	}
	public class MySearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo res, int iError) {
	        // The button and progress views are restored on both failure and success.
	        btn_right.setVisibility(View.VISIBLE);
	        progress_refresh.setVisibility(View.INVISIBLE);
			if (iError != 0 || res == null) {
				showToastInfo(getString(R.string.auto_getcity_err));
			} else {
				DBCity dbCity = new DBCity(ProvinceListActivity.this);
				// If DBCity has no city with this name, nothing is selected and no message is
				// shown.
				String cityname = res.addressComponents.city;
				CityData city = dbCity.getCity(cityname);
				if(city!=null) {
					app.mBMapMan.stop();
					// The located city's province is chosen as if tapped, when the grid offers it.
					for (int i = 0; i < gridview_province.getCount(); i++) {
						// performItemClick runs the grid's onItemClick, which sets the option
						// value and closes the page with the result; the cast requires every grid
						// item to be a CityData.
						if (((CityData) gridview_province.getItemAtPosition(i)).id == city.pid) {
							gridview_province.performItemClick(null, i, i);
						}
					}
				}
			}
			// Runs on every outcome, ending the lookup; clearing regLocalService keeps onResume
			// from restarting it.
			app.mBMapMan.stop();
			app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
			regLocalService = false;
		}

		/**
		 * Only address results matter here; the other search callbacks have empty bodies.
		 */
		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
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
		public void onGetRGCShareUrlResult(String url, int iError) {
		}
	}
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
