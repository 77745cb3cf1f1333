/*
 * Lets the user pick a city and hands it back to the calling screen as an activity result.
 * onCreate loads cities from DBCity. With the "_isaddcar" extra set, it loads only the ids listed
 * in globalData.WZCityList; otherwise it loads every city. createIndex then inserts a header row
 * at each change of index, and bindData pushes the rows into the list adapter. Typing in the
 * search box re-filters the loaded cities by prefix and hides the hot-city grid while text is
 * present. The right title button starts a location lookup whose reverse-geocoded city name is
 * typed into the search box, which runs the same filter.
 */
package com.pritalix.laosiji;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import com.pritalix.laosiji.adapter.CityListAdapter;
import com.pritalix.laosiji.adapter.HotCityAdapter;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.common.GlobalData;
import com.pritalix.laosiji.data.CityData;
import com.pritalix.laosiji.data.WZCityData;
import com.pritalix.laosiji.db.DBCity;
import com.pritalix.laosiji.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends BaseActivity implements View.OnClickListener{
	
	GridView gridview_hotcity;
	EditText search_city;
	ListView listview_citylist;
	LinearLayout ll_hotcity;
	
	View headerview;
	CityListAdapter cityListAdapter;
	/**
	 * Cities loaded in onCreate; search always filters this raw list, never the indexed rows shown
	 * on screen.
	 */
	List<CityData> _cityList = null;
	List<CityData> _hotList = null;
	/**
	 * Filled only by getAllCityList, and only while it is empty.
	 */
	List<CityData> allList = new ArrayList<CityData>();
	boolean isAddCar = false;
	
	MKSearch mSearch = null;
	LocationListener mLocationListener = null;
	/**
	 * gpsGetCity reassigns this from getApplication() before the map manager is touched.
	 */
	GlobalData app = (GlobalData) this.getApplication();
	
	 @Override
	 protected boolean isRouteDisplayed() {
	   return false;
	 }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DBCity dbcity = new DBCity(this);

		this.isAddCar = this.getIntent().getBooleanExtra("_isaddcar", false);
		
		cityListAdapter = new CityListAdapter(this);
		setContentView(R.layout.citylist);
		
		// Builds a comma-separated id string, e.g. cids 3, 7 and 12 give "3,7,12"; with a null or
		// empty WZCityList the loop is skipped.
		if(isAddCar) {
			List<WZCityData>wzcitylist = globalData.WZCityList;
			String ids="";
			if(wzcitylist != null && wzcitylist.size() > 0) {
				for(WZCityData item : wzcitylist) {
					if(ids == "")
						ids = String.valueOf(item.cid);
					else
						ids += "," + String.valueOf(item.cid);
				}
			}
			
			this._cityList = dbcity.getCityListByIds(ids);
		} else {
			this._cityList = dbcity.getAllList();
		}
		
		// initViews attaches cityListAdapter to the list view, so the rows bound next appear at
		// once.
		this.initViews();

		this.bindData(this.createIndex(_cityList));
	}
	
	/**
	 * Replaces every row in the adapter; every filter and reset in this class goes through here.
	 */
	void bindData(List<CityData> list) {
		cityListAdapter.clear();	
		cityListAdapter.setList(list);
	}
	
	/**
	 * Loads and indexes every city once; later calls do nothing while allList still holds rows.
	 */
	void getAllCityList() {
		if(allList == null || allList.size() <=0) {
			DBCity dbcity = new DBCity(this);
			this.allList.addAll(this.createIndex(dbcity.getAllList()));
		}
	}
	
	/**
	 * Walks the list in its given order and adds a header row before an item whenever its index
	 * differs, ignoring case, from the previous one. Indices A, A, B give header A, city, city,
	 * header B, city. The input is expected to be grouped by index, since a letter that reappears
	 * later gets a second header. A null or empty list yields an empty list.
	 */
	List<CityData> createIndex(List<CityData> list) {
		String sindex = "";
		List<CityData> clist = new ArrayList<CityData>();
		if(list != null && list.size() >0)
		{
			for(CityData item :list)
			{
				boolean isAdd = false;
				if(sindex == "")
				{
					sindex = item.index;
					isAdd = true;
				}
				else if(!sindex.equalsIgnoreCase(item.index))
				{
					sindex = item.index;
					isAdd = true;					
				}
				if(isAdd)
				{
					// Header row that carries the index text and zeros in its numeric fields.
					CityData index = new CityData(0,0,sindex,"",0,0,0,sindex,sindex,sindex);
					clist.add(index);
				}
				clist.add(item);
					
			}
		}
		
		return clist;
	}
	
	/**
	 * initPublicControl sets up the inherited title-bar controls used here and in onClick; the
	 * right button becomes the locate button.
	 */
	void initViews() {
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
    	btn_right.setBackgroundResource(R.drawable.location_selector);
    	btn_right.setOnClickListener(this);		
		center_title.setText("选择城市");
		
		search_city = (EditText) this.findViewById(R.id.search_city);
		// The badge clears the box when tapped, and that change runs the watcher, which restores
		// the full list.
		search_city.addTextChangedListener(new EdittextChangeWatcher(search_city,this.getEditTextBadgeView(search_city)));
		
		ll_hotcity = (LinearLayout)this.findViewById(R.id.ll_hotcity);
		gridview_hotcity = (GridView) this.findViewById(R.id.gridview_hotcity);

		//gridview热门城市
		HotCityAdapter hotcityAdapter = new HotCityAdapter(this); 
		hotcityAdapter.setList(globalData.getHotCityList());
		gridview_hotcity.setAdapter(hotcityAdapter);
		gridview_hotcity.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Both lists act only on CityData rows with id above 0, so taps on other rows do
				// nothing.
				if (parent.getItemAtPosition(position) instanceof CityData) {
					CityData city = (CityData)parent.getItemAtPosition(position);
					if(city.id > 0)
						closePage(city);
				}
			}});
		 
		//listView所有城市
		listview_citylist  = (ListView)this.findViewById(R.id.listview_citylist);
		listview_citylist.setAdapter(cityListAdapter);
		listview_citylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			   @Override
			   public void onItemClick(AdapterView<?> parent, View view, int position, long id ) {
				   if(parent.getItemAtPosition(position) instanceof CityData) {
					   CityData city = (CityData)parent.getItemAtPosition(position);
					   if(city.id > 0)
						   closePage(city);
				   }
			   } 			   
		   }); 
	}
	
	/**
	 * The intent only carries the chosen city back under "city" with RESULT_OK; finishing returns
	 * it to the caller.
	 */
	void closePage(CityData city) {
		Intent intent = new Intent(this, CityListActivity.class);
		intent.putExtra("city", city);
		setResult(RESULT_OK, intent);
		this.finish();
	}
    
    /**
     * An empty key restores the full indexed list. Otherwise a city matches when its name,
     * shortname, index, py_index or py, lowercased, starts with the lowercased key. For example,
     * "Sh" matches any city whose py starts with "sh". Matches keep their original order and are
     * re-indexed before display.
     */
    void search(String key)
    {
    	if(TextUtils.isEmpty(key))
    	{
    		this.bindData(this.createIndex(_cityList));
    		return;
    	}
    	
    	List<CityData> list = new ArrayList<CityData>();
    	//前缀匹配
		if(_cityList != null && _cityList.size() >0)
		{
			for(CityData item : _cityList)
			{
				if(item.name.toLowerCase().startsWith(key.toLowerCase())
						|| item.shortname.toLowerCase().startsWith(key.toLowerCase())
						|| item.index.toLowerCase().startsWith(key.toLowerCase())
						|| item.py_index.toLowerCase().startsWith(key.toLowerCase())
						|| item.py.toLowerCase().startsWith(key.toLowerCase()))
						list.add(item);
			}
		}

		this.bindData(this.createIndex(list));
    }
    
    /**
     * Clears the search box; the text watcher then handles the reset.
     */
    class badgeClick implements View.OnClickListener {
    	EditText view;
    	public badgeClick(EditText view) {
    		this.view = view;
    	}

		@Override
		public void onClick(View arg0) {
			view.setText("");
		}
    	
    }
	
    /**
     * Ties the search box to the badge, the hot-city section and the filter.
     */
    public class EdittextChangeWatcher implements TextWatcher{
    	final EditText view;
    	BadgeView badge;
    	
    	public EdittextChangeWatcher(EditText view, BadgeView badge) {
    		this.view = view;
    		this.badge = badge;
    		badge.setOnClickListener(new badgeClick(this.view));
    	}
    	
		@Override
		public void afterTextChanged(Editable arg0) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Reads the whole trimmed text rather than the changed span, so whitespace-only input
			// counts as empty and shows the hot cities again.
			String val = view.getText().toString().trim();
			if(!TextUtils.isEmpty(val)) {
				badge.show();
				gridview_hotcity.setVisibility(View.GONE);
				ll_hotcity.setVisibility(View.GONE);
			} else {
				badge.hide();
				gridview_hotcity.setVisibility(View.VISIBLE);
				ll_hotcity.setVisibility(View.VISIBLE);
			}
			search(val);			
		}
    	
    }

	/**
	 * Only the locate button is handled. The button is hidden and the spinner shown until
	 * MySearchListener gets an answer, and with no network only a toast appears.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_right: 
    		if (Function.isNetAvailable(this)) {
    	           btn_right.setVisibility(View.INVISIBLE);
    	           progress_refresh.setVisibility(View.VISIBLE);
    	           gpsGetCity();
    		} else {
    		   super.showToastInfo(getString(R.string.dialog_net_error));
    		}
    		break;
		}
	}
	
	/**
	 * True while mLocationListener is registered; it stops a second registration and tells onPause
	 * and onResume whether a lookup is pending.
	 */
	boolean regLocalService = false;
	/**
	 * Creates and initialises the BMapManager once per application on GlobalData, then starts it
	 * and binds a new MKSearch to a new MySearchListener. Each location fix is reverse-geocoded,
	 * and the answer arrives in onGetAddrResult.
	 */
	void gpsGetCity() {
		app = (GlobalData) this.getApplication();  
        if (app.mBMapMan == null) {  
        	app.mBMapMan = new BMapManager(this.getApplication());       
        	app.mBMapMan.init(app.mStrKey, new GlobalData.MapGeneralListener());  
        } 		
        app.mBMapMan.start();
        mSearch = new MKSearch();
        mSearch.init(app.mBMapMan, new MySearchListener());
        
        mLocationListener= new LocationListener() {
        	@Override
			public void onLocationChanged(Location location) {
        		if(location != null){
        			double x = location.getLatitude();
        			double y = location.getLongitude();

        			// GeoPoint takes integer micro-degrees, e.g. latitude 31.2304 becomes
        			// 31230400; the cast drops any further fraction.
        			mSearch.reverseGeocode(new GeoPoint((int)(x*1e6), (int)(y*1e6)));
        		}
        		
        	}
        };
        if(!regLocalService) {
        	app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
        	regLocalService = true;
        }
	}
	
    /**
     * Only the reverse-geocode callback does any work; the other search callbacks are left empty.
     */
    public class MySearchListener implements MKSearchListener {
        /**
         * The button and spinner are restored first, whatever the outcome. A successful answer is
         * looked up by city name in DBCity, and a city that is found there has its name put into
         * the search box.
         */
        public void onGetAddrResult(MKAddrInfo res, int iError) {
         	CityListActivity.this.btn_right.setVisibility(View.VISIBLE);
        	CityListActivity.this.progress_refresh.setVisibility(View.INVISIBLE);
            if (iError == 0 && res != null) {
            	DBCity dbcity = new DBCity(CityListActivity.this);
            	String cityname = res.addressComponents.city;
            	CityData city = dbcity.getCity(cityname);
            	if(city != null) {
            		app.mBMapMan.stop();
        			// Setting the text fires the watcher, which filters the list to this city; the
        			// cursor is then placed after the name.
        			CityListActivity.this.search_city.setText(city.name);
        			CityListActivity.this.search_city.setSelection(city.name.length()); 

            	}
  
            } else {
            	// Shown on a geocode error or a null result; a found name that is absent from
            	// DBCity changes nothing on screen.
            	CityListActivity.this.showToastInfo(getString(R.string.auto_getcity_err));  
            }
            // The manager is stopped and the listener removed on every path, so no further location
            // work happens after one answer.
            CityListActivity.this.app.mBMapMan.stop();
            app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
            regLocalService = false;
        }
        
		public void onGetDrivingRouteResult(MKDrivingRouteResult res,
				int error) {
		}

		public void onGetPoiResult(MKPoiResult res, int arg1, int error) {
		}
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			
		}

		@Override
		public void onGetRGCShareUrlResult(String arg0, int arg1) {
			
		}
    }	
    
    
    
    @Override
	public void onResume() {
		super.onResume();
		AllyesAgent.onResume(this);
		// A lookup cut short by onPause goes on.
		if(regLocalService){
			app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
			app.mBMapMan.start();
		}
	}
	
	/**
	 * Unregisters and stops the manager but leaves regLocalService true, so onResume can restart
	 * the lookup.
	 */
	@Override
	public void onPause() {
		if(regLocalService){
	    	app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
	    	app.mBMapMan.stop();
		}
		super.onPause();
		AllyesAgent.onPause(this);
	}
}
