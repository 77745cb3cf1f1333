/*
 * Home screen: it shows the current city, that day's weather, air-quality readings, driving-limit
 * numbers, stored cars with their violation counts and a rotating strip of notices, and it opens
 * the matching screen for each button. Everything shown is read from local database tables.
 * getDataAsyn and getNotifyAsync fetch from the server, write rows into those tables, and then
 * call bindData, which rereads the tables and redraws. A city change can come from the city
 * picker, which is rebroadcast to the receiver, or from a location reverse-geocode; both save the
 * id to preferences before rebinding and refreshing. MainHandler runs an hourly refresh, while the
 * separate handler ends the pull-to-refresh gesture.
 */
package com.pritalix.laosiji;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.jpush.android.api.JPushInterface;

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
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.common.GlobalData;
import com.pritalix.laosiji.data.CityData;
import com.pritalix.laosiji.data.DaijiaData;
import com.pritalix.laosiji.data.DynamicModuleData;
import com.pritalix.laosiji.data.LimitsData;
import com.pritalix.laosiji.data.NewsData;
import com.pritalix.laosiji.data.Pm25Data;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.data.WZCarData;
import com.pritalix.laosiji.data.WeatherData;
import com.pritalix.laosiji.db.DBCar;
import com.pritalix.laosiji.db.DBCity;
import com.pritalix.laosiji.db.DBDaijia;
import com.pritalix.laosiji.db.DBDynamicModule;
import com.pritalix.laosiji.db.DBLimits;
import com.pritalix.laosiji.db.DBNotifyNews;
import com.pritalix.laosiji.db.DBPm25;
import com.pritalix.laosiji.db.DBWeather;
import com.pritalix.laosiji.db.DBWz;
import com.pritalix.laosiji.service.GetWZCity;
import com.pritalix.laosiji.service.GetWZCityTemp;
import com.pritalix.laosiji.service.GetWZUIList;
import com.pritalix.laosiji.service.NotificationService;
import com.pritalix.laosiji.version17.JingpRecmdActivity;
import com.pritalix.laosiji.version17.LimitDriveActivity;
import com.pritalix.laosiji.version17.NewsListActivity;
import com.pritalix.laosiji.version17.ProductListActivity;
import com.pritalix.laosiji.version20.ActionsContentView;
import com.pritalix.laosiji.version20.PullToRefresh;
import com.pritalix.laosiji.widget.BadgeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements UpdateHandle so the PullToRefresh view calls onUpdate when the user pulls down.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,PullToRefresh.UpdateHandle{
	
	/**
	 * Built from the two constant strings declared below. As compile-time constants they are
	 * inlined, so this forward reference gets their values. It is the default for currentUri when
	 * there is no saved state.
	 */
	public static final Uri ABOUT_URI = new Uri.Builder().scheme(MainActivity.ABOUT_SCHEME)
			.authority(MainActivity.ABOUT_AUTHORITY).build();

	private static final String ABOUT_SCHEME = "settings";

	private static final String ABOUT_AUTHORITY = "about";

	/**
	 * Bundle keys under which onSaveInstanceState stores currentUri and currentContentFragmentTag;
	 * onCreate reads them back.
	 */
	private static final String STATE_URI = "state:uri";

	private static final String STATE_FRAGMENT_TAG = "state:fragment_tag";
	
	private ActionsContentView viewActionsContentView;
	
	private AlertManager alertManager;

	private Uri currentUri = ABOUT_URI;

	private String currentContentFragmentTag = null;
	
	/**
	 * Toggles the sliding actions panel; the btn_right case in onClick does the same.
	 */
	public void onActionsButtonClick(View v) {
		if(viewActionsContentView.isActionsShown())
			viewActionsContentView.showContent();
		else
			viewActionsContentView.showActions();
    }
    
	
	
	private PullToRefresh refresh;

	private Button btn_wz;
	private Button btn_local;
	private Button btn_traffic;
	private Button btn_weather;
	private Button btn_insurance;
	private Button btn_help;
	private Button btn_usercenter;
	private Button btn_setting;
	private Button btn_recommended;
	
	private LinearLayout ll_daijia;
	private LinearLayout ll_insurance;
	private RelativeLayout ll_weather;
	private LinearLayout ll_notifications;
	private LinearLayout ll_xx;
	private Button ll_add_car;
	private LinearLayout ll_add_car_2;
	private LinearLayout ll_flipper;
	
	private List<NewsData> notificationsList = null;
	
	/**
	 * 代驾
	 */
	private TextView tv_daijia;
	/**
	 * 保险
	 */
	private TextView tv_insurance;
	
	private TextView txt_min_temp;
	private TextView txt_max_temp;
	private TextView txt_weather;
	private TextView txt_xc;
	private TextView txt_xx_today;
	private TextView txt_xx_tomorrow;
	private TextView txt_wind;
	
	private TextView txt_t_1;
	private TextView txt_t_2;
	private TextView txt_t_3;
	private TextView txt_t_4;
	
	private TextView txt_l_1;
	private TextView txt_l_2;
	private TextView txt_l_3;
	private TextView txt_l_4;
	private TextView tv_add;
	
	private LinearLayout ll_aqi;
	private ImageView img_aqi;
	private LinearLayout ll_a;
	private LinearLayout ll_c;
	private TextView a_pm25;
	private TextView a_air;
	private TextView c_pm25;
	private TextView c_air;
	
	/**
	 * 3,600,000 ms is one hour; this is the delay between the repeating -2 refresh messages.
	 */
	private long autoupdatetime = 3600000L; // 所有自动更数据的时间间隔(一天=86400000L)


	/**
	 * 1000L*60*60*5 = 18,000,000 ms, which is five hours.
	 */
	private long autoupdatepcity = 1000L*60*60*5;
	
	/**
	 * Set by the first back press and cleared by message -1 five seconds later; a second press
	 * while it is true exits.
	 */
	private boolean isExit = false;
	
	
	/**
	 * One row per stored car, filled by bindCarList, which starts flipping only when there are at
	 * least two rows.
	 */
	private ViewFlipper mFlipper_wz;
	/**
	 * Rotates notice titles read from DBNotifyNews; bindData rebuilds its children on every call.
	 */
	private ViewFlipper mFlipper_noti;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.example);		
		viewActionsContentView = (ActionsContentView)this.findViewById(R.id.actionsContentView);
		viewActionsContentView.setSwipingType(1);
		// Restores the values written by onSaveInstanceState; on a first launch currentUri keeps
		// ABOUT_URI.
		if (savedInstanceState != null) {
			currentUri = Uri.parse(savedInstanceState.getString(STATE_URI));
			currentContentFragmentTag = savedInstanceState
					.getString(STATE_FRAGMENT_TAG);
		}
		
		refresh = (PullToRefresh) findViewById(R.id.pullDownView1);
		refresh.setUpdateHandle(this);
		
		// updatePrefs is called again whenever the fatigue broadcast arrives.
		alertManager = new AlertManager(this);
		alertManager.updatePrefs();
		
		// Paired with unregisterBoradcastReceiver in onDestroy, so the receiver lives exactly as
		// long as the activity.
		registerBoradcastReceiver();
		// Sets up the header and the button row, including btn_insurance used just below, before
		// bindData fills the content area.
		initViews();
		
		// Draws whatever is already in the local tables, so cached data shows before any network
		// refresh finishes.
		bindData();
		
		if (globalData.screen.equalsIgnoreCase("320_480")) {
			btn_insurance.setBackgroundResource(R.drawable.insurance_selector);
		}
		
		// Any exception from map setup is printed and swallowed, so startup continues without
		// automatic city detection.
		try{
		autoGetCity();}
		catch(Exception err){
		    err.printStackTrace();
		}
		
		// Shows the violation badge on btn_wz from the DBWz count.
		bindWZXX();
		super.checkUpdate(false);
		
		// Message -2 starts the periodic refresh. MainHandler reposts -2 each time it runs, so
		// data refreshes every autoupdatetime until onDestroy removes it.
		Message _msg = new Message();
		_msg.what = -2;
		mainHandler.sendMessageDelayed(_msg, autoupdatetime);
		// Message -3 loads the violation city list and the UI list once.
		mainHandler.sendEmptyMessage(-3);

		// The system-notification preference decides, on each create, whether push delivery is
		// resumed or stopped.
		if (share.getNotificationSystem()) {
            // 启动推送
			JPushInterface.resumePush(getApplicationContext());
		} else {
			// 停止推送
			JPushInterface.stopPush(getApplicationContext());
		}
		
            // NotificationService is started on every create; exit() stops it only when all three
            // notification preferences are off.
            Intent notificationService = new Intent(this, NotificationService.class);
            startService(notificationService);
       
		
	}
  
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString(STATE_URI, currentUri.toString());
		outState.putString(STATE_FRAGMENT_TAG,
				currentContentFragmentTag);
		super.onSaveInstanceState(outState);
	}
	
	private BadgeView badge_total;
	
	/**
	 * The badge is created once and reused; the car broadcast calls this again, so the count is
	 * reread each time. A count of 0 hides the badge and any other count is shown as its text.
	 */
	private void bindWZXX() {
		if (badge_total == null) {
			badge_total = new BadgeView(this, btn_wz);
		}
		DBWz dbwz = new DBWz(this);
		int num = dbwz.getCountNum();
		badge_total.setText(String.valueOf(num));
		badge_total.setBackgroundResource(R.drawable.msg_toast_bg);
		badge_total.setGravity(Gravity.CENTER);
		if (num == 0) {
			badge_total.hide();
		} else {
			badge_total.show();
		}
		
	}
	private BadgeView badgeBaoZhang;
	private void bindBaozhang() {
	}
    
	/**
	 * left_title acts as the city selector and btn_right toggles the actions panel; both are
	 * handled in onClick.
	 */
	private void initViews() {
		super.initPublicControl();

		left_title.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
		left_title.setClickable(true);
		left_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.l_arrow_main_selector, 0);
		left_title.setCompoundDrawablePadding(10);
		left_title.setOnClickListener(this);
		
		btn_wz = (Button) findViewById(R.id.btn_wz);
		btn_wz.setOnClickListener(this);
		btn_traffic = (Button) findViewById(R.id.btn_traffic);
		btn_traffic.setOnClickListener(this);
		btn_weather = (Button) findViewById(R.id.btn_weather);
		btn_weather.setOnClickListener(this);
		btn_insurance = (Button) findViewById(R.id.btn_insurance);
		btn_insurance.setOnClickListener(this);
		btn_local = (Button) findViewById(R.id.btn_local);
		btn_local.setOnClickListener(this);
		
		btn_help = (Button) findViewById(R.id.btn_help);
		btn_help.setOnClickListener(this);
		
		btn_usercenter = (Button) findViewById(R.id.btn_usercenter);
		btn_usercenter.setOnClickListener(this);
		btn_setting = (Button) findViewById(R.id.btn_setting);
		btn_setting.setOnClickListener(this);
		btn_recommended = (Button) findViewById(R.id.btn_recommended);
		btn_recommended.setOnClickListener(this);
		
	}
	
	/**
	 * Called first in bindData, so the header names the same city whose data is drawn after it.
	 */
	private void bindCity() {
		CityData city = globalData.getLocalCity();
		left_title.setText(city.name);
	}
	
	private LimitsData todayLimits;
	/**
	 * Looks up the content views that the rest of bindData writes, so it must run before them.
	 * Data-dependent fields are looked up only when their data exists: the limit texts when the
	 * city has limits rows, the air-quality texts when pm25data is non-null. bindData writes them
	 * only under the same conditions.
	 */
	private void bindPagerData(Pm25Data pm25data,List<DaijiaData> daijiaList) {
		DBLimits dblimits = new DBLimits(this);
		List<LimitsData> limits = dblimits.getAllList(globalData.getLocalCity().id);
		
		LayoutInflater mInflater = getLayoutInflater();
		
		ll_daijia = (LinearLayout) findViewById(R.id.ll_daijia);
		tv_daijia = (TextView) findViewById(R.id.tv_daijia);
		
		// With no daijia rows the entry is hidden here; bindData later sets its final visibility
		// from the dynamic-module list.
		if(daijiaList!=null&&daijiaList.size()>0){

			ll_daijia.setOnClickListener(this);
		}
		else{
			ll_daijia.setVisibility(View.GONE);
		}
		ll_insurance = (LinearLayout) findViewById(R.id.ll_insurance);
		ll_insurance.setOnClickListener(this);
		tv_insurance = (TextView) findViewById(R.id.tv_insurance);
		
		if(limits!=null && limits.size()>0){
			View limits_view = mInflater.inflate(R.layout.index_limits, null);
			
			// The "640_960" screen string selects a separate limits layout.
			if(globalData.screen.equalsIgnoreCase("640_960")){
				limits_view = mInflater.inflate(R.layout.m9_index_limits, null);
			}
			
			
			txt_t_1 = (TextView) limits_view.findViewById(R.id.txt_t_1);
			txt_t_2 = (TextView) limits_view.findViewById(R.id.txt_t_2);
			txt_t_3 = (TextView) limits_view.findViewById(R.id.txt_t_3);
			txt_t_4 = (TextView) limits_view.findViewById(R.id.txt_t_4);
			txt_l_1 = (TextView) limits_view.findViewById(R.id.txt_l_1);
			txt_l_2 = (TextView) limits_view.findViewById(R.id.txt_l_2);
			txt_l_3 = (TextView) limits_view.findViewById(R.id.txt_l_3);
			txt_l_4 = (TextView) limits_view.findViewById(R.id.txt_l_4);

			
		}
		
		
		ll_weather = (RelativeLayout) findViewById(R.id.ll_weather);
		ll_weather.setOnClickListener(this);
		
		ll_notifications = (LinearLayout) findViewById(R.id.ll_notifications);
		ll_notifications.setOnClickListener(this);
		ll_xx = (LinearLayout) findViewById(R.id.ll_xx);
		ll_xx.setOnClickListener(this);
		
		txt_min_temp = (TextView) findViewById(R.id.txt_min_temp);
		txt_max_temp = (TextView) findViewById(R.id.txt_max_temp);
		txt_weather = (TextView) findViewById(R.id.txt_weather);
		txt_xc = (TextView) findViewById(R.id.txt_xc);
		txt_xx_today = (TextView) findViewById(R.id.txt_xx_today);
		txt_xx_tomorrow = (TextView) findViewById(R.id.txt_xx_tomorrow);
		txt_wind = (TextView) findViewById(R.id.txt_wind);
		
		ll_aqi = (LinearLayout) findViewById(R.id.ll_aqi);
		
		
		
		
		if(pm25data!=null){
			img_aqi = (ImageView) findViewById(R.id.ic_aqi);
			ll_a = (LinearLayout) findViewById(R.id.ll_a);
			ll_c = (LinearLayout) findViewById(R.id.ll_c);
			a_pm25 = (TextView) findViewById(R.id.a_pm25);
			a_air = (TextView) findViewById(R.id.a_air);
			c_pm25 = (TextView) findViewById(R.id.c_pm25);
			c_air = (TextView) findViewById(R.id.c_air);
			
		}
		// Both flippers use the push_left animations. The notice flipper starts here; the car
		// flipper starts only in bindCarList, once it has two or more rows.
		mFlipper_noti = (ViewFlipper) findViewById(R.id.noti_flipper);
		mFlipper_noti.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in)); 
		mFlipper_noti.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
		mFlipper_noti.startFlipping();
		mFlipper_wz = (ViewFlipper) findViewById(R.id.flipper);
		mFlipper_wz.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in)); 
		mFlipper_wz.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
		
		tv_add = (TextView) findViewById(R.id.tv_add);
		ll_flipper = (LinearLayout) findViewById(R.id.ll_flipper);
		ll_add_car_2 = (LinearLayout) findViewById(R.id.ll_add_car_2);
		ll_add_car_2.setOnClickListener(this);
		ll_add_car = (Button) findViewById(R.id.ll_add_car);
		ll_add_car.setOnClickListener(this);
		
	}

	@Override
	protected void onDestroy() {
		// Removes every pending message on mainHandler, including the self-reposting -2 refresh,
		// so nothing refreshes after the activity is gone.
		unregisterBoradcastReceiver();
		mainHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// 移除listener
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		app.mBMapMan.stop();// 停止定位服务
		super.onPause();
		AllyesAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// 注册listener
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		app.mBMapMan.start();// 启动定位服务
		super.onResume();
		AllyesAgent.onResume(this);
	}

	/**
	 * While the actions panel is open, back only closes it. Otherwise the first press arms isExit
	 * and shows a hint, and a second press within 5000 ms leaves. If any of the three notification
	 * preferences is on, only the activity finishes, leaving NotificationService running.
	 * Otherwise the service is stopped and the process ends.
	 */
	private void exit() {
		if(viewActionsContentView.isActionsShown()) {
			viewActionsContentView.showContent();
		}
		else {
			if (isExit) {
				globalData.clearRecommendProductList();
				if (share.getNotificationViolate() 
						|| share.getNotificationSystem() 
						|| share.getNotificationLimit()){
					finish();
				}else{
			       //停止服务 
					stopService(new Intent(this,NotificationService.class));
					System.exit(0);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			} else {
				isExit = true;
				
				showToastInfo(getString(R.string.exit_msg));
				// A new MainHandler posts -1 after five seconds to disarm isExit.
				MainHandler handler = new MainHandler();
				Message msg = new Message();
				msg.what = -1;
				handler.sendMessageDelayed(msg, 5000);
			}
		}
	}
	
	
	
	/**
	 * OK passes the activity to Function.HiddenApp. The exit button clears the recommended-product
	 * list, finishes and ends the VM with System.exit(0).
	 */
	public void CountdownExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt)
				.setMessage(R.string.hiddenapp)
				.setPositiveButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// 进入后台
						Function.HiddenApp(MainActivity.this);
					}
				}).setNegativeButton(R.string.btn_exit_txt,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						globalData.clearRecommendProductList();
						finish();
						System.exit(0);
					}
			  });
		AlertDialog alert = builder.create();
		alert.show();
	}

	
	
	private final MainHandler mainHandler = new MainHandler();
	/**
	 * Handles three internal codes, all posted from this activity: -3 once from onCreate, -2 from
	 * onCreate and then from itself, and -1 five seconds after the first back press. Any other
	 * code is ignored.
	 */
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -3:
				new GetWZCity(MainActivity.this).execute(new String[]{});
				new GetWZUIList(MainActivity.this).execute(new String[]{});
				break;
			case -2:
				refreshData(false);
				Message _msg = new Message();
				_msg.what = -2;
				sendMessageDelayed(_msg, autoupdatetime);
				break;
			case -1:
				isExit = false;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wz:
			Intent intent = new Intent(MainActivity.this,WZCarListActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_weather://当前位置天气
		case R.id.ll_weather://当前位置天气
			intent = new Intent(MainActivity.this,WeatherActivity.class);
			startActivity(intent);
			break;
		
		/**
		 * 地图实时交通
		 */
		case R.id.btn_traffic://实时交通
			// The traffic map opens only with a network connection; otherwise a toast explains
			// why.
			if(Function.isNetAvailable(this)){
			intent = new Intent(MainActivity.this,MapTrafficActivity.class);
			startActivity(intent);
			}else{
			showToastInfo(getString(R.string.client_err_net));
			}
			break;
		
		case R.id.btn_local://当地
			intent = new Intent(MainActivity.this,LocalMainActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_insurance:
		case R.id.ll_insurance:
			intent = new Intent(MainActivity.this,ProductListActivity.class);
			startActivityForResult(intent, REQUEST_PRODUCT_LIST);
			break;
		case R.id.btn_help:
			intent = new Intent(MainActivity.this,HelpMainActivity.class);
			intent.putExtra("city", globalData.getLocalCity());
			startActivity(intent);
			break;
		case R.id.btn_usercenter:
			// Logged-in users go straight to the user centre. Others log in first, and a RESULT_OK
			// from login opens the user centre in onActivityResult.
			if(globalData.isLogin()){
				intent = new Intent(MainActivity.this,UserMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			else{
				intent = new Intent(MainActivity.this,LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, REQUEST_CODE_LOGIN);
			}
			break;
		case R.id.btn_setting:
			intent = new Intent(MainActivity.this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_recommended:
			intent = new Intent(MainActivity.this, JingpRecmdActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_refresh:
			// true makes getDataAsyn toast its outcome, unlike the automatic refreshes.
			refreshData(true);
			break;
		case R.id.left_title:
			intent = new Intent(MainActivity.this,CityListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, REQUEST_CODE_CITY);
			break;
		case R.id.btn_right:
			if(viewActionsContentView.isActionsShown())
				viewActionsContentView.showContent();
			else
				viewActionsContentView.showActions();
			break;
		case R.id.ll_daijia://代驾
			intent = new Intent(MainActivity.this, DaijiaListActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_xx://限行
			intent = new Intent(MainActivity.this, LimitDriveActivity.class);
			intent.putExtra("city", globalData.getLocalCity());
			startActivity(intent);
			break;
		case R.id.ll_add_car_2:
			// Adding a car needs the violation city list that message -3 loads; until
			// globalData.WZCityList has entries, the tap does nothing.
			if (globalData.WZCityList != null && globalData.WZCityList.size() > 0) {
				intent = new Intent(this, WZEditCarActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_add_car:
			// With no car rows in the flipper this button adds a car; once any row exists it opens
			// the car list.
			if(mFlipper_wz.getChildCount() < 1){
				if (globalData.WZCityList != null && globalData.WZCityList.size() > 0) {
					intent = new Intent(this, WZEditCarActivity.class);
					startActivity(intent);
				}
			}else{
				intent = new Intent(this, WZCarListActivity.class);
				startActivity(intent);
			}

			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Starts both network fetches. show only controls getDataAsyn's toasts. Each task rebinds the
	 * screen itself when it finishes, so their completion order does not matter.
	 */
	private void refreshData(Boolean show){
		new getDataAsyn().execute(show);
		new getNotifyAsync(false).execute(String.valueOf(0));
	}
	
	/**
	 * Rereads every local table for the current city and redraws the content area. It is called
	 * after each fetch, city change and relevant broadcast, and it can be repeated because the
	 * flippers are emptied and visibilities reset before refilling.
	 */
	private void bindData() {
		bindCity();
		
		CityData city = globalData.getLocalCity();
		int cityid = city.id;
		
		DBWeather dbweather = new DBWeather(this);
		List<WeatherData> list = dbweather.getAllList(cityid);
		// today is taken from the weather rows and keys the pm25, weather and limits lookups
		// below.
		String today = dbweather.getTodayDate(list);
		
		DBPm25 dbpm25 = new DBPm25(this);
			Pm25Data pm25data = dbpm25.getPm25(globalData.getLocalCity().id,today);
		
		DBDaijia dbdaijia = new DBDaijia(this);
		List<DaijiaData> daijiaList = dbdaijia.getDaijiaList(cityid);
		
		
		bindPagerData(pm25data,daijiaList);
		
		// Two readings can show: the c row from pm25 and the a row from apm25, each hidden when
		// its value is -1. For example, pm25 = -1 with apm25 = 80 shows only the a row. If both
		// are -1, pm25count stays 0 and the icon is hidden as well.
		if(pm25data!=null){
			ll_aqi.setVisibility(View.VISIBLE);
			int pm25count = 0;
			if(pm25data.pm25!=-1){
				pm25count++;
				ll_c.setVisibility(View.VISIBLE);
				// A pm25 of 0 shows the aqi value in its place.
				if(pm25data.pm25==0){
					c_pm25.setText(String.valueOf(pm25data.aqi));
				}else{
					c_pm25.setText(String.valueOf(pm25data.pm25));
				}

				c_air.setText(new StringBuilder(String.valueOf(pm25data.air)).append(getString(R.string.pm25_c)).toString());
			}else{
				ll_c.setVisibility(View.GONE);
			}
			if(pm25data.apm25!=-1){
				pm25count++;
				ll_a.setVisibility(View.VISIBLE);
				a_pm25.setText(String.valueOf(pm25data.apm25));
				// Beijing (city_id_bj) gets the pm25_a label; every other city gets pm25_a_n.
				if(cityid==globalData.city_id_bj){
					a_air.setText(new StringBuilder(String.valueOf(pm25data.aair)).append(getString(R.string.pm25_a)).toString());
				}else{
					a_air.setText(new StringBuilder(String.valueOf(pm25data.aair)).append(getString(R.string.pm25_a_n)).toString());
				}
			}else{
				ll_a.setVisibility(View.GONE);
			}
			if (ll_a.getVisibility() == View.GONE && ll_c.getVisibility() == View.GONE) {
				img_aqi.setVisibility(View.GONE);
			}
			if (pm25count==0) {
				img_aqi.setVisibility(View.GONE);
			}
		
		}else{
			// INVISIBLE keeps the block's space in the layout, unlike GONE.
			ll_aqi.setVisibility(View.INVISIBLE);
		}
		

		Function.getWeek(today,1);
		WeatherData todayWaether = dbweather.getWeather(list, today);
		if(todayWaether!=null){
			// temp holds "min~max"; for example "3~12" gives 3 and 12. Anything that splits into
			// fewer than two parts shows the isnull text in both fields.
			String[] w = todayWaether.temp.split("~");
			if(w!=null&&w.length>=2){
				txt_min_temp.setText(w[0]);
				txt_max_temp.setText(w[1]);
			}else{
				txt_min_temp.setText(R.string.isnull);
				txt_max_temp.setText(R.string.isnull);
			}
			txt_weather.setText(todayWaether.weather);
			// A literal "null" string is treated the same as an empty one.
			if(!TextUtils.isEmpty(todayWaether.xc)&&!todayWaether.xc.equalsIgnoreCase("null")){
				txt_xc.setText(todayWaether.xc);
			}else{
				txt_xc.setText(R.string.isnull);
			}
			
			// A wind value that already contains a digit is shown alone; otherwise fl is appended
			// to it.
			if(Function.hasDigit(todayWaether.wind)){
				txt_wind.setText(todayWaether.wind);
			}else{
				txt_wind.setText(new StringBuilder(String.valueOf(todayWaether.wind)).append(todayWaether.fl).toString());
			}
		}else{
			txt_min_temp.setText(R.string.isnull);
			txt_max_temp.setText(R.string.isnull);
			txt_weather.setText(R.string.isnull);
			txt_xc.setText(R.string.isnull);
			txt_wind.setText(R.string.isnull);
		}
		
		DBNotifyNews dbNotifyNews = new DBNotifyNews(this);
		List<NewsData.NewsItem> newslist = dbNotifyNews.getAllList();
		// The notice strip is rebuilt from scratch and stays hidden unless the table has rows.
		mFlipper_noti.removeAllViews();
		ll_notifications.setVisibility(View.GONE);
		if(newslist!=null&&newslist.size()>0){
			ll_notifications.setVisibility(View.VISIBLE);
			
			
			
			for(final NewsData.NewsItem item : newslist){
				LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.main_notifications_item, null);
				final TextView txt_notify = (TextView) ll.findViewById(R.id.txt_notify);
				txt_notify.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String text = (String) ((TextView)v).getText();
						// Violation notices inserted by the car broadcast carry the plate in
						// content, so the car whose carnum matches opens its violation list. Any
						// other notice opens the news list with id 62, the same id getNotifyAsync
						// fetches.
						if (text.startsWith("您的车辆")) {
							DBCar dbcar = new DBCar(MainActivity.this);
							List<WZCarData> carlist = dbcar.getAllList();
							if (carlist != null && carlist.size() > 0) {
								for (WZCarData car : carlist) {
									if(car.carnum.equals(item.content)){
										Intent intent = new Intent(MainActivity.this, WZInfoListActivity.class);
										intent.putExtra("_car_id", car.id);
										// _wz_query_isshow is true only when the car has no
										// recorded violations.
										if(car.num == 0){
											intent.putExtra("_wz_query_isshow", true);
										}else{
											intent.putExtra("_wz_query_isshow", false);
										}
										startActivity(intent);
									}
								}
							}
						} else {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, NewsListActivity.class);
							intent.putExtra("cid", 62);
							startActivity(intent);
						}
					}
				});
				txt_notify.requestFocus();
				txt_notify.setText(item.title);
				mFlipper_noti.addView(ll);

			}
		}
		mFlipper_noti.startFlipping();

		
		// Reloads the same limits list that bindPagerData used to decide whether to look up the
		// limit fields. It also stores todayLimits, which bindCarList reads after this block.
		DBLimits dblimits = new DBLimits(this);
		List<LimitsData> limits = dblimits.getAllList(cityid);
		todayLimits = dblimits.getLimit(limits, today);
		LimitsData tomorrowLimits = dblimits.getLimit(limits, Function.addDate(today, 1));
		if(limits!=null&&limits.size()>0){
			ll_xx.setVisibility(View.VISIBLE);
			// A missing, empty or "null" value counts as no limit and shows 不限.
			if(todayLimits!=null&&!TextUtils.isEmpty(todayLimits.value)&&!todayLimits.value.equalsIgnoreCase("null")){
				txt_xx_today.setText(new StringBuilder("今日").append(" ").append(todayLimits.value).toString());
				txt_l_1.setText(todayLimits.value);
			}else{
				txt_xx_today.setText("今日不限");
				txt_l_1.setText("不限");
			}
			if(tomorrowLimits!=null&&!TextUtils.isEmpty(tomorrowLimits.value)&&!tomorrowLimits.value.equalsIgnoreCase("null")){
				txt_xx_tomorrow.setText(new StringBuilder("明日").append(" ").append(tomorrowLimits.value).toString());
				txt_l_2.setText(tomorrowLimits.value);
			}else{
				txt_xx_tomorrow.setText("明日不限");
				txt_l_2.setText("不限");
			}
			
			// Each day label is the date string from its sixth character on, followed by its
			// weekday, for today plus 0 to 3 days.
			txt_t_1.setText(new StringBuilder(today.substring(5)).append(" ").append(Function.getWeek(today,1)).toString());
			txt_t_2.setText(new StringBuilder(Function.addDate(today, 1).substring(5)).append(" ").append(Function.getWeek(Function.addDate(today, 1),1)).toString());
			txt_t_3.setText(new StringBuilder(Function.addDate(today, 2).substring(5)).append(" ").append(Function.getWeek(Function.addDate(today, 2),1)).toString());
			txt_t_4.setText(new StringBuilder(Function.addDate(today, 3).substring(5)).append(" ").append(Function.getWeek(Function.addDate(today, 3),1)).toString());
			
			// txt_l_2 is written a second time here from the same tomorrow lookup, so both writes
			// agree.
			LimitsData limits_2 = dblimits.getLimit(limits, Function.addDate(today,1));
			LimitsData limits_3 = dblimits.getLimit(limits, Function.addDate(today,2));
			LimitsData limits_4 = dblimits.getLimit(limits, Function.addDate(today,3));
			if(limits_2!=null&&!TextUtils.isEmpty(limits_2.value)&&!limits_2.value.equalsIgnoreCase("null")){
				txt_l_2.setText(limits_2.value);
			}else{
				txt_l_2.setText("不限");
			}
			if(limits_3!=null&&!TextUtils.isEmpty(limits_3.value)&&!limits_3.value.equalsIgnoreCase("null")){
				txt_l_3.setText(limits_3.value);
			}else{
				txt_l_3.setText("不限");
			}
			if(limits_4!=null&&!TextUtils.isEmpty(limits_4.value)&&!limits_4.value.equalsIgnoreCase("null")){
				txt_l_4.setText(limits_4.value);
			}else{
				txt_l_4.setText("不限");
			}
		}
		else{
			ll_xx.setVisibility(View.GONE);
		}
		
		bindCarList();

		// Both entries start hidden, and only a module row shows one: tag 1 for daijia, tag 2 for
		// insurance, each taking the row's title. This overrides the visibility set in
		// bindPagerData.
		ll_daijia.setVisibility(View.GONE);
		ll_insurance.setVisibility(View.GONE);
		DBDynamicModule dbDynamicModule = new DBDynamicModule(this);
		List<DynamicModuleData> listd = dbDynamicModule.getAllList(cityid);
		if(listd!=null && listd.size()>0){
			for(DynamicModuleData d : listd){
				if(d.tag==1){
					ll_daijia.setVisibility(View.VISIBLE);
					tv_daijia.setText(d.title);
				}
				if(d.tag==2){
					ll_insurance.setVisibility(View.VISIBLE);
					tv_insurance.setText(d.title);
				}
			}
		}
		
	}

	/**
	 * Rebuilds one flipper row per car from DBCar. It reads todayLimits, so within bindData it
	 * runs after that field is set. When the car broadcast calls it alone, it uses the value from
	 * the last bindData.
	 */
	private void bindCarList() {
		mFlipper_wz.removeAllViews();
		if(mFlipper_wz.getChildCount() <= 1){
			mFlipper_wz.stopFlipping();
		}
		
		DBCar dbcar = new DBCar(this);
		List<WZCarData> carlist = dbcar.getAllList();
		
		if(carlist!=null && carlist.size()>0){
			for (final WZCarData car : carlist) {
				LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.main_violation_carpart, null);
				TextView txt_carpart = (TextView) ll.findViewById(R.id.txt_carpart);
				txt_carpart.setText(car.carnum);
				TextView txt_num = (TextView) ll.findViewById(R.id.txt_carnum);
				if(car.num>0){
					txt_num.setText(String.valueOf(car.num));
					txt_num.setBackgroundResource(R.drawable.msg_toast_bg);
				}
				
				ll_flipper.setBackgroundResource(R.drawable.main_violation_left_bg);
				
				ImageView ic_limit = (ImageView) ll.findViewById(R.id.ic_limit);
				ic_limit.setVisibility(View.INVISIBLE);
				boolean isLimits = false;
				if(todayLimits!=null&&!TextUtils.isEmpty(todayLimits.value)&&!todayLimits.value.equalsIgnoreCase("null")){
					// The plate's last character, with a letter counted as 0, is compared with
					// each comma-separated value of today's limit. For example, plate AB123C ends
					// in C, which becomes 0, so a value of "5,0" marks the car; a plate ending in
					// 4 matches "4,9".
					String endstr = car.carnum.substring(car.carnum.length() - 1,car.carnum.length()).replaceAll("[a-zA-Z]", "0");
					for(String s:todayLimits.value.split(",")){
						if(endstr.equalsIgnoreCase(s)){
							isLimits = true;
							break;
						}
					}
				}
				if(isLimits){
					ic_limit.setVisibility(View.VISIBLE);
				}
				
				ll.setClickable(true);
				ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The violation list opens when the city list is loaded, or when there is
						// no network. When online without the city list, the tap is ignored.
						if (globalData.WZCityList != null && globalData.WZCityList.size() > 0) {
							Intent intent = new Intent(MainActivity.this, WZInfoListActivity.class);
							intent.putExtra("_car_id", car.id);
							if(car.num == 0){
								intent.putExtra("_wz_query_isshow", true);
							}else{
								intent.putExtra("_wz_query_isshow", false);
							}
							startActivity(intent);
						}else if(!Function.isNetAvailable(MainActivity.this)){
							Intent intent = new Intent(MainActivity.this, WZInfoListActivity.class);
							intent.putExtra("_car_id", car.id);
							if(car.num == 0){
								intent.putExtra("_wz_query_isshow", true);
							}else{
								intent.putExtra("_wz_query_isshow", false);
							}
							startActivity(intent);
						}
					}
				});
				ll_flipper.setVisibility(View.VISIBLE);
				ll_add_car_2.setVisibility(View.GONE);
				mFlipper_wz.addView(ll);
				// Flipping starts only once there are at least two rows, so a single car stays
				// still.
				if(mFlipper_wz.getChildCount() > 1){
					mFlipper_wz.startFlipping();
				}
			}
		}
		else{
			ll_flipper.setVisibility(View.GONE);
			ll_add_car_2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only RESULT_OK results act. A picked city is not applied here but rebroadcast, so the
	 * receiver applies it the same way as a city change sent from elsewhere.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Intent intent;
			if (requestCode == REQUEST_CODE_CITY) {
				CityData city = (CityData) data.getSerializableExtra("city");
				Intent i = new Intent("laosiji.broadcast_command_city");
				i.putExtra("cityid", city.id);
				sendBroadcast(i);
			}else if(requestCode == REQUEST_PRODUCT_LIST){
				
			} else if (requestCode == REQUEST_CODE_LOGIN) {
				intent = new Intent(MainActivity.this, UserMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}

	/**
	 * A city change applies only when the id differs from the saved one, so re-picking the current
	 * city causes no refresh. A car broadcast with a title first stores that notice for the strip;
	 * the car rows and badge are then redrawn either way.
	 */
	private BroadcastReceiver _BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("laosiji.broadcast_command_city")) {
				int cid = intent.getIntExtra("cityid", -1);
				if (cid != share.getLocalCity()) {
					share.setLocalCity(cid);

					bindData();

					refreshData(false);
				}
			}
			else if (action.equals("laosiji.broadcast_command_weather")) {
				bindData();
			}
			else if(action.equals("laosiji.broadcast_command_car")){
				// 新违章通知（"您的车辆…"，content为车牌）放进通知滚动条
				if (intent.hasExtra("title")) {
					NewsData.NewsItem item = new NewsData.NewsItem();
					item.title = intent.getStringExtra("title");
					item.content = intent.getStringExtra("content");
					new DBNotifyNews(MainActivity.this).insert(item);
					bindData();
				}
				bindCarList();
				bindWZXX();
			}
			else if(action.equals("laosiji.broadcast_command_fatigue")){
				alertManager.updatePrefs();
			}
		}
	};



	private void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("laosiji.broadcast_command_city");
		intentFilter.addAction("laosiji.broadcast_command_weather");
		intentFilter.addAction("laosiji.broadcast_command_fatigue");
		intentFilter.addAction("laosiji.broadcast_command_wzalert");
		intentFilter.addAction("laosiji.broadcast_command_car");
		intentFilter.addAction("laosiji.broadcast_command_change_car");
		registerReceiver(_BroadcastReceiver, intentFilter);
	}

	private void unregisterBoradcastReceiver() {
		if (_BroadcastReceiver != null) {
			unregisterReceiver(_BroadcastReceiver);
		}
	}

	/**
	 * 百度地图定位相关
	 */
	private MKSearch mSearch = null;
	private LocationListener mLocationListener = null;
	
	private GlobalData app = (GlobalData)getApplication();
	

	/**
	 * Creates the map manager on the application object only if it is still null, so one instance
	 * serves the process. The listener built here is registered in onResume. On the first fix it
	 * converts the coordinates to integer microdegrees, so latitude 39.915 becomes 39915000, and
	 * requests a reverse geocode whose answer arrives in MySearchListener.onGetAddrResult.
	 */
	private void autoGetCity() {
		app = (GlobalData)getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new GlobalData.MapGeneralListener());
		}
		
		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, new MySearchListener());
		mSearch.init(app.mBMapMan, new MySearchListener());
		
		// 定位成功后只做一次反向地理编码
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// isRun lets only the first fix through for the life of this activity, so the city
				// is looked up once even though updates keep arriving.
				if (!isRun && location != null) {
					isRun = true;
					double x = location.getLatitude();//纬度
					double y = location.getLongitude();//经度
					GeoPoint pt = new GeoPoint((int) (x * 1E6), (int) (y * 1E6));
					mSearch.reverseGeocode(pt);
				}
			}
		};
	}
	private boolean isRun = false;
	// 结束下拉刷新并显示刷新时间
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {

			// Locale.CHINA makes EEEE produce the weekday name in Chinese.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 EEEE\n  HH:mm", Locale.CHINA);
			Date curDate = new Date(System.currentTimeMillis());
			// 获取当前时间
			String str = formatter.format(curDate);
			
			
			refresh.endUpdate(str);
		}
	};

	/**
	 * Only the reverse-geocode callback does any work; the other callbacks are empty.
	 */
	public class MySearchListener implements MKSearchListener {

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			// The city name from the address is matched against DBCity, and a name with no row
			// leaves the city unchanged. On a match the id is saved, the screen is redrawn and
			// refreshed, and GetWZCityTemp runs for the new id. On error a toast is shown and the
			// current city is refreshed anyway.
			if (error == 0 && res != null) {
				String cityname = res.addressComponents.city;
				DBCity dbcity = new DBCity(MainActivity.this);
				CityData city = dbcity.getCity(cityname);
				if(city !=null){
					share.setLocalCity(city.id);
					
					bindData();
					
					refreshData(false);
					
					new GetWZCityTemp(MainActivity.this).execute(new Integer[]{city.id});
				}
			}else{
				Toast.makeText(MainActivity.this,R.string.auto_getcity_err,Toast.LENGTH_LONG).show();
				refreshData(false);
			}
			
		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {
		}

		@Override
		public void onGetRGCShareUrlResult(String arg0, int arg1) {
			
		}

	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Fetches all per-city data in one call and stores each part by its position in result.list: 0
	 * weather, 2 limits, 3 pm25, 4 daijia, 5 dynamic modules. bindData runs whenever a result came
	 * back, even a failed one; a null result changes nothing.
	 */
	private class getDataAsyn extends
	AsyncTask<Boolean, Integer, ResultData> {

		Boolean show;
		CityData city;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(Boolean... params) {
			show = params[0];
			ResultData result = null;
			city = globalData.getLocalCity();
			if(city!=null){
				result = client.getDriversall(city.pid, city.id, MainActivity.this);
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			if(result!=null){
				// The rows are stored under the city the request was made for, even if the
				// current city changed while it ran.
				int cityid = city.id;
				if (result.status.code == 0) {
					if(result.list!=null&&result.list.size()>2){
						
						DBWeather dbweather = new DBWeather(MainActivity.this);
						List<WeatherData> list = (List<WeatherData>) result.list
								.get(0);
						dbweather.insert(list,cityid);
						
						
						DBLimits dblimits = new DBLimits(MainActivity.this);
						List<LimitsData> list2 = (List<LimitsData>) result.list
								.get(2);
						dblimits.insert(list2,cityid);
						
						DBPm25 dbpm25 = new DBPm25(MainActivity.this);
						Pm25Data pm25data = (Pm25Data) result.list.get(3);
						dbpm25.insert(pm25data, cityid);
						
						DBDaijia dbdaijia = new DBDaijia(MainActivity.this);
						List<DaijiaData> daijialist = (List<DaijiaData>) result.list.get(4);
						dbdaijia.insert(daijialist,cityid);
						
						DBDynamicModule dbDynamicModule = new DBDynamicModule(MainActivity.this);
						List<DynamicModuleData> ll = (List<DynamicModuleData>)result.list.get(5);
						dbDynamicModule.insert(ll,cityid);
						// Toasts appear only for user-started refreshes, from a pull or the
						// refresh button; the hourly, city-change and geocode refreshes pass
						// false.
						if (show) {
							showToastInfo(getString(R.string.data_refresh_ok));
						}
					}else{
						if (show) {
							showToastInfo("err");
						}
					}
				} else {
					if (show) {
						showToastInfo(result.status.text);
					}
				}
				
				bindData();
			}
		}
	}
	
	/**
	 * Fetches notices from offset 0 for id 62, stores the first group's datalist in DBNotifyNews
	 * and redraws. Unlike getDataAsyn, it shows error toasts even for background refreshes.
	 * Afterwards it signals handler to end the pull-to-refresh, but a null result skips that
	 * signal.
	 */
	private class getNotifyAsync extends
	AsyncTask<String, Integer, ResultData> {
		
		private boolean isMoreOp;
		
		public getNotifyAsync(boolean ismoreop){
			this.isMoreOp = ismoreop;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			int start = 0;
			return client.getNewsInfo(start, 62, 4, 0, MainActivity.this);
		}

		@Override
		protected void onPostExecute(ResultData result) {
			// dialog comes from the base class and is dismissed only when it is showing.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if (result.status.code == 0) {// 成功返回
					notificationsList = (List<NewsData>) result.list;
					if (notificationsList != null && notificationsList.size() > 0) {
						
						DBNotifyNews dbNotifyNews = new DBNotifyNews(MainActivity.this);
						dbNotifyNews.insert(notificationsList.get(0).datalist);
						bindData();
					} else {
						showToastInfo(getString(R.string.unknown_err));// 结果异常
					}
				} else {
					showToastInfo(result.status.text);
				}
				Message msg = handler.obtainMessage();
				handler.sendMessage(msg);
			}
		}

	}
	
	/**
	 * Called by PullToRefresh on a pull; handler ends the gesture once getNotifyAsync returns a
	 * result.
	 */
	@Override
	public void onUpdate() {
		refreshData(true);
	}


}
