/*
 * The Application object holds process-wide state that activities read and write directly: device
 * parameters for request headers, the signed-in user, violation lookups, insurance caches and the
 * map manager. The header fields stay null or 0 until ParamsInit() runs. SyncOldCarComplete is the
 * flag SplashActivity waits on after it starts the old-car sync. City lookups always go to DBCity
 * and are not cached here.
 */
package com.pritalix.laosiji.common;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.pritalix.laosiji.R;
import com.pritalix.laosiji.data.BXClassData;
import com.pritalix.laosiji.data.BXProductData;
import com.pritalix.laosiji.data.CityData;
import com.pritalix.laosiji.data.UserInfo;
import com.pritalix.laosiji.data.WZCityData;
import com.pritalix.laosiji.data.WZUIData;
import com.pritalix.laosiji.db.DBCity;

import java.util.HashMap;
import java.util.List;

/**
 * 全局数据（清单中的application类）
 */
public class GlobalData extends Application {

	// 地图
	public BMapManager mBMapMan = null;
	public String mStrKey = "LAOSIJI_MAP_KEY";

	// 请求头参数，由ParamsInit填写
	public String softname;
	public String softver;
	public String clientid;
	public String channelid;
	public String screen;
	public int screenWidth;
	public int screenHeight;
	public String os;
	public String ua;
	public String imsi;
	public String deviceid;

	// 北京的城市id（见CityList）
	public int city_id_bj = 20;

	// 违章数据
	public List<WZCityData> WZCityList;
	public HashMap<Integer, WZUIData> UIList;
	/**
	 * Starts false. Once SplashActivity has started a sync, it keeps waiting while this stays
	 * false, so whatever finishes the sync has to set it.
	 */
	public boolean SyncOldCarComplete = false;

	// 用户信息
	public int uid;
	public String sessionid;
	public String mail;
	public String mobile;
	public UserInfo userInfo;

	// 保险缓存
	private List<BXClassData> bxClassList;
	private List<BXProductData> bxRecommendProductList;
	private List<BXProductData> freeBxProList;

	/**
	 * The map SDK callbacks only log their error codes; nothing else reacts to them.
	 */
	public static class MapGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			Log.w("GlobalData", "map network error " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.w("GlobalData", "map key error " + iError);
		}
	}

	// 初始化设备参数
	public void ParamsInit(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Example: a 720 × 1280 display gives "720_1280".
		screen = screenWidth + "_" + screenHeight;
		softname = ctx.getString(R.string.app_name);
		softver = Function.getSoftwareVersion(ctx);
		channelid = ctx.getString(R.string.channelid);
		clientid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		os = Build.VERSION.RELEASE;
		ua = Build.MODEL;
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// Reading the IMSI and the device id needs the phone-state permission. Without it the
		// SecurityException is caught and the field becomes empty.
		try {
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			imsi = "";
		}
		try {
			deviceid = tm.getDeviceId();
		} catch (SecurityException e) {
			deviceid = "";
		}
		if (imsi == null) imsi = "";
		// Null results are normalised: a missing IMSI becomes empty, and a missing device id falls
		// back to the ANDROID_ID value in clientid.
		if (deviceid == null) deviceid = clientid;
	}

	// 当前城市，未设置时为北京
	public CityData getLocalCity() {
		DBCity dbcity = new DBCity(this);
		CityData city = dbcity.getCity(new PushSharePreference(this).getLocalCity());
		// An unknown or unset stored city falls back to Beijing. The result can still be null if
		// the city table has not been filled yet.
		if (city == null) {
			city = dbcity.getCity(city_id_bj);
		}
		return city;
	}

	// 热门城市
	public List<CityData> getHotCityList() {
		return new DBCity(this).getHotList();
	}

	public WZCityData getWZCityData(int cid) {
		if (WZCityList != null) {
			// Linear search that returns the first matching cid, or null while the list is unset.
			for (WZCityData item : WZCityList) {
				if (item.cid == cid)
					return item;
			}
		}
		return null;
	}

	public WZUIData getWZUIByCity(int cid) {
		return UIList == null ? null : UIList.get(cid);
	}

	// 登录成功
	public void setUserInfo(UserInfo info) {
		userInfo = info;
		// info must be non-null. Its fields are copied so other code can read uid and sessionid
		// directly.
		uid = info.uid;
		sessionid = info.sessionid;
		mail = info.mail;
		mobile = info.mobile;
	}

	public boolean isLogin() {
		// Signed-in state rests only on uid being positive, which is why logout sets it back to 0.
		return uid > 0;
	}

	// 注销
	public void logout() {
		userInfo = null;
		uid = 0;
		sessionid = null;
		mail = null;
		mobile = null;
	}

	public List<BXClassData> getBXClassList() {
		return bxClassList;
	}

	public void setBXClassList(List<BXClassData> list) {
		bxClassList = list;
	}

	public List<BXProductData> getBXRecommendProductList() {
		return bxRecommendProductList;
	}

	public void setBXRecommendProductList(List<BXProductData> list) {
		bxRecommendProductList = list;
	}

	public void clearRecommendProductList() {
		bxRecommendProductList = null;
	}

	public void setFreeBxProList(List<BXProductData> list) {
		freeBxProList = list;
	}
}
