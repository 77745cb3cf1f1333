/*
 * Tracks app usage sessions and sends them as JSON reports, together with buffered events and
 * crash logs, all from one background handler thread. onResume and onPause post onStartSession and
 * onEndSession to that thread. A resume within sessionContinueMillis of the last pause continues
 * the session; a later one posts the previous session's duration, page list, traffic and stored
 * location as a "t" report, stores a new id and posts an "l" report. Session state lives in the
 * agent state preferences under start_millis, end_millis, duration, activites and session_id. Each
 * report runs through SendMessageRunnable to sendMessage, which merges it with cached events under
 * a header, sends it when allowed and otherwise saves the body to the cache file.
 */
package com.ralbenia.playdata;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.ralbenia.playdata.common.CachedFileUtils;
import com.ralbenia.playdata.common.CommonUtils;
import com.ralbenia.playdata.common.Log;
import com.ralbenia.playdata.common.MD5Utils;
import com.ralbenia.playdata.common.NetworkUtils;
import com.ralbenia.playdata.common.PreferencesUtils;
import com.ralbenia.playdata.listener.AllyesAgentCrashHandlerListener;
import com.ralbenia.playdata.object.GpuInfo;
import com.ralbenia.playdata.object.TrafficInfo;

import java.net.URLEncoder;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllyesAgentController implements AllyesAgentCrashHandlerListener{

	/**
	 * Held around each sendMessage call so that reading the cache, sending and deleting the cache
	 * file never interleave between two sends.
	 */
	private Object lock = new Object();
	private String appKey;    //应用的appkey。
	private boolean isAutoLocation = true;
	private boolean isOpenActivitiesTrack = true;
    private AllyesAgentCrashHandler crashHandler;
    private Handler handler;
	private String channel;   //应用程序的下载渠道。
	/**
	 * A pause longer than this many milliseconds makes the next onStartSession begin a new
	 * session; setSessionContinueMillis refuses values below 30000.
	 */
	private long sessionContinueMillis = 30000;  //session timeout,default is 30,000 milliseconds
    private GpuInfo gpuInfo;         //GPU信息
	static final int UNDEFINED = -1;
	static final int BATCH_AT_LAUNCH = 1;
	/**
	 * Starts as BATCH_AT_LAUNCH; updateReportPolicyInfo reads the online setting only while this
	 * is UNDEFINED.
	 */
	int reportPolicy = BATCH_AT_LAUNCH;
	/**
	 * Set by onStartSession; onEndSession ignores a pause whose context class differs from it.
	 */
	private String currentClassName;      //当前页面的类名字
	private EventHandler eventHandler;
	
	AllyesAgentController ()
	{
		// Session work and sends all run on this one looper, so posted runnables execute one at a
		// time in posting order.
		HandlerThread thread = new HandlerThread("AllyesAgent");
		thread.start();
		handler = new Handler(thread.getLooper());
		eventHandler = new EventHandler(handler);
	}
	
	/**
	 * Restarts the timer and marks the session as running again with end_millis -1; the
	 * accumulated duration and page list are kept.
	 */
	private String continueSession (SharedPreferences preferences)
	{
		// update start time
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("start_millis", System.currentTimeMillis());
		editor.putLong("end_millis", -1);
		editor.commit();
		
		return preferences.getString("session_id", null);
	}
	
	/**
	 * The input is the timestamp, the app key and the MD5 of the device id joined in that order,
	 * which CommonUtils.createSessionId turns into the id.
	 */
	private String createSessionId(Context context, String appKey, long currentTimestamp)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(currentTimestamp);
		builder.append(appKey);
		builder.append(MD5Utils.getMD5(CommonUtils.getDeviceId(context)));
		return CommonUtils.createSessionId(builder.toString());
	}

	/**
	 * Each stored entry such as "[A,3]" is parsed back into an array, so "[A,3];[B,5]" becomes
	 * [[A,3],[B,5]] under "ac"; nothing is added when tracking is off or the list is empty.
	 */
	private void editActivitiesInfo(JSONObject data,
			SharedPreferences preferences) throws JSONException {
		//load activites info
		if(!isOpenActivitiesTrack){
			return;
		}
		String activitesInfo = preferences.getString("activites", "");
		if(!"".equals(activitesInfo)){
			//[classname, duration]
			String[] activites = activitesInfo.split(";");
			JSONArray array = new JSONArray();
			for(int i=0; i<activites.length; i++){
				String activity = activites[i];
				array.put(new JSONArray(activity));
			}
			data.put("ac", array);
		}
	}
	
	private void editTrafficInfo(Context context,JSONObject data,SharedPreferences preferences) throws JSONException
	{
		// info is null on the first measurement or when either delta is not positive, and then
		// neither key is written.
		TrafficInfo info = getUpDownOfTraffice(context, preferences);
		if(info!=null)
		{
			data.put("dr", info.downTraffic);
			data.put("ur", info.upTrafic);
		}
	}

	private synchronized void flushEventBuffer(Context context){
		eventHandler.flushEventBuffer(context);
	}
	
	/**
	 * A key given through setAppKey wins over the one CommonUtils reads from the context.
	 */
	private String getAppkey(Context context)
	{
		if (appKey == null)
		{
			return  CommonUtils.getAppKey (context);
		}
		else
		{
			return appKey;
		}
	}

	private String getChannel(Context context) {
		if(channel == null){
			return CommonUtils.getChannel(context);
		}else{
			return channel;
		}
	}
	
	/**
	 * Returns null when the app key is empty or any step throws, so a report can go out without a
	 * header.
	 */
	private JSONObject getHeaderInfo(Context context){
		JSONObject header = new JSONObject();
		JSONObject headerInfo = null;
		String deviceId = CommonUtils.getDeviceId(context);
		String appKey = getAppkey(context);
		if(TextUtils.isEmpty(appKey)){
			Log.error("AllyesAgent","Appkey is null, empty or incorrent.");
			return headerInfo;
		}
		try {
			header.put("pk", CommonUtils.getPackageName(context));
			header.put("d", deviceId);
			String macAddress = CommonUtils.getMacAdress(context);
			if(!TextUtils.isEmpty(macAddress)){
				header.put("m", macAddress);
			}
			header.put("dm", android.os.Build.MODEL);
			header.put("ak", appKey);
			header.put("ch", this.getChannel(context));
			header.put("av", CommonUtils.getAppVersionName(context));
			header.put("vo", CommonUtils.getAppVersionCode(context));
			header.put("st", "Android");
			header.put("sv", AllyesAgent.getSDKVersion());
			header.put("o", "Android");
			header.put("ov", android.os.Build.VERSION.RELEASE);
			header.put("t", CommonUtils.getTimeZone(context));
			header.put("cn", CommonUtils.getCountry(context));
			header.put("l", CommonUtils.getLanguage(context));
			header.put("r", CommonUtils.getResolution(context));
			String[] netWorkInfo = CommonUtils.getNetWorkInfo(context);
			if(netWorkInfo != null)
			{
				// Wi-Fi gets only the network type; any other type also sends the second array
				// element under "ab".
				if(!netWorkInfo[0].equals("Wi-Fi")){
					header.put("a", netWorkInfo[0]);
					header.put("ab", netWorkInfo[1]); 
				}
				else
				{
					header.put("a", netWorkInfo[0]);
				}
			}
			else{
				header.put("a", "Unknown");
			}
			header.put("ca", CommonUtils.getOperatorName(context));
			header.put("c", CommonUtils.getCupInfo());    //cpu信息
			if (gpuInfo != null) 
			{
				if(!TextUtils.isEmpty(gpuInfo.vendor))
				{
					header.put("gv", gpuInfo.vendor);         
				}
				if(!TextUtils.isEmpty(gpuInfo.renderer))
				{
					header.put("gr", gpuInfo.renderer);       
				}
			}
			
			SharedPreferences userPreferences = PreferencesUtils.getAgentUserPreferences(context);
			// -1 means the value was never set, so gender and age are sent only when stored.
			if(userPreferences.getInt("gender", -1) != -1 ){
				header.put("s", userPreferences.getInt("gender", -1));
			}
			if(userPreferences.getInt("age", -1) != -1){
				header.put("e", userPreferences.getInt("age", -1));
			}
			if(!"".equals(userPreferences.getString("user_id", ""))){
				header.put("i", userPreferences.getString("user_id", ""));
			}
			if(!"".equals(userPreferences.getString("id_source", ""))){
				// The one-argument URLEncoder.encode uses the platform default charset.
				header.put("u", URLEncoder.encode(userPreferences.getString("id_source", "")));  
			}
			
			SharedPreferences statePreferences = PreferencesUtils.getAgentStatePreferences(context);
			long rt = statePreferences.getLong("rt", 0);
			// A zero or missing value is left out of the header.
			if(rt != 0){
				header.put("rt", rt);
			}
			headerInfo = header;
		} catch (Exception e) {
			Log.error("AllyesAgent","Exception occurred in getHeaderInfo",e);
		}
		return headerInfo;
	}
	
	@TargetApi(8) 
	private TrafficInfo getUpDownOfTraffice(Context context,
			SharedPreferences preferences) {
		TrafficInfo trafficInfo = null;
		try {

			if (Build.VERSION.SDK_INT >= 8) {
				int uid = context.getApplicationInfo().uid;
				if (uid != -1) {
					long down = TrafficStats.getUidRxBytes(uid);
					long up = TrafficStats.getUidTxBytes(uid);
					// TrafficStats returns -1 when counts are unsupported, so only positive totals
					// are stored or compared.
					if (down > 0 && up > 0) {
						long lastUp = preferences.getLong("traffics_up", -1);
						long lastDown = preferences.getLong("traffics_down", -1);
						preferences.edit().putLong("traffics_up", up)
								.putLong("traffics_down", down).commit();

						if(lastUp>0&&lastDown>0)
						{
							long downTemp = down - lastDown;
							long upTemp = up - lastUp;
							// A total that went down since the last call gives no traffic info for
							// this session, though the new totals are already saved.
							if(downTemp>0&&upTemp>0)
							{
								trafficInfo = new TrafficInfo();
								trafficInfo.downTraffic = downTemp;
								trafficInfo.upTrafic = upTemp;
							}
						}
					}
				}
			} else {
			  Log.info("AllyesAgent", "sdk less than 2.2 not support TrafficStats.");
			} 
		} catch (Exception e) {
			Log.error("AllyesAgent", "Exception Ocurred in getUpDownOfTraffice",
					e);
		} 
		return trafficInfo;
	}
	
	/**
	 * end_millis is -1 while a session runs, so a start after a session that was never paused
	 * always counts as new. Example with 30000: a pause at time 100000 followed by a resume at
	 * 120000 continues, at 140000 starts new.
	 */
	private boolean isNewSession(SharedPreferences settings) {
		long end_millis = settings.getLong("end_millis", -1);

		long current_millis = System.currentTimeMillis();
		if ((current_millis - end_millis) > sessionContinueMillis) {
			return true;
		}
		return false;
	}
	
	/**
	 * Adds the time since start_millis to duration, records end_millis and appends this page with
	 * its seconds. Example: start 1000, now 13500 gives 12500 ms and the entry "[cls,12]", since
	 * the seconds are rounded down by integer division. Location is saved and events flushed even
	 * when start_millis is missing.
	 */
	private synchronized void onEndSession(Context context) {
		if(context == null){
			Log.error("AllyesAgent","unexpected null context in onPause.");
			return;
		}
		if(TextUtils.isEmpty(getAppkey(context))){
			Log.error("AllyesAgent","Appkey is null, empty or incorrent.");
			return;
		}
		// A pause from another class than the last resume is dropped entirely, so no time,
		// location or event flush is recorded.
		if(!context.getClass().getName().equals(currentClassName)){
			Log.error("AllyesAgent","onPause() called without or before onResume().");
			return;
		}
		//更新本次会话的时长
		SharedPreferences preferences = PreferencesUtils.getAgentStatePreferences(context);
		long start_millis = preferences.getLong("start_millis", -1);
		if(start_millis == -1){
			Log.error("AllyesAgent","onPause() called before onResume");
		}else{
			long current_millis = System.currentTimeMillis();
			long duration_millis = current_millis - start_millis;
			long duration =  preferences.getLong("duration", 0) + duration_millis;
			SharedPreferences.Editor editor = preferences.edit();
			// Resetting to -1 makes a second pause without a resume log an error and not add the
			// time twice.
			editor.putLong("start_millis", -1);
			editor.putLong("end_millis", current_millis);
			editor.putLong("duration", duration);
			
			//activites track
			if(isOpenActivitiesTrack){
				String activitesInfo = preferences.getString("activites", "");
				if(!"".equals(activitesInfo)){
					activitesInfo += ";";
				}
				activitesInfo += "["+currentClassName+","+duration_millis/1000+"]";
				editor.putString("activites", activitesInfo);
			}
			editor.commit();
		}
		updateLocationInfo(context, preferences);
		flushEventBuffer(context);
	}

	/**
	 * Records the resumed class and either continues the current session or closes the old one and
	 * opens a new one.
	 */
	private synchronized void onStartSession(Context context) {
		if(context == null){
			Log.error("AllyesAgent","unexpected null context in onResume.");
			return;
		}
		String appKey = this.getAppkey(context);
		if(TextUtils.isEmpty(appKey)){
			Log.error("AllyesAgent","Appkey is null, empty or incorrent.");
			return;
		}
		currentClassName = context.getClass().getName();
		//若无网络则上报策略为BATCH_AT_LAUNCH
		if (!CommonUtils.isNetworkAvailable(context)) {
			// Being offline forces BATCH_AT_LAUNCH, which also keeps updateReportPolicyInfo from
			// reading the online setting.
			this.setDefaultReportPolicy(BATCH_AT_LAUNCH);
		}
		SharedPreferences settings = PreferencesUtils.getAgentStatePreferences(context);      
		// reportLastEndSession must run before startNewSession, because startNewSession overwrites
		// the session_id, duration and activites that the old report reads.
		if (this.isNewSession(settings)) {
			//start new session
			//策略未定义时获取发送的策略
			this.updateReportPolicyInfo(context);
			//report last session info
			reportLastEndSession(context, settings);
			//create new session id 
			String sessionId = startNewSession(context, appKey, settings);
			//send onLaunch
			reportNewSession(context, sessionId);
			Log.info("AllyesAgent","Start new session: " + sessionId);
		} else {
			String sessionId = continueSession(settings);
			Log.info("AllyesAgent","Continue current session: " + sessionId);
		}
	}
	
	private synchronized void reportCacheLog(Context context) {
		// Type "f" with no data sends only what is cached, and nothing when the cache is empty.
		handler.post(new SendMessageRunnable (context, null, "f"));
	}

	void flush(Context context) {
		reportCacheLog(context);
	}
	
	private synchronized void reportCrashLog(Context context) {
		// A crash log is sent only when its "v" equals the current app version code, and "v" is
		// removed before sending.
		JSONObject crashLogJson = ErrorLogHandler.getCrashLog(context);
		if (crashLogJson != null) {
			try {
				String appVersionCode = CommonUtils.getAppVersionCode(context);
				String versionCodeByLog = crashLogJson.getString("v");
				if (versionCodeByLog != null && versionCodeByLog.equals(appVersionCode)) {
					crashLogJson.remove("v");
					handler.post(new SendMessageRunnable (context, crashLogJson, "r"));
				}
			} catch (Exception e) {
				Log.error("AllyesAgent","Exception occurred in reportCrashLog\u3002",e);
			}

		}
	}
	
	/**
	 * Builds the closing "t" report for the stored session: id, timestamp and duration in seconds,
	 * plus pages, traffic and location when present.
	 */
	private void reportLastEndSession (Context context, SharedPreferences sharedPreferences)
	{
		String sessionId = sharedPreferences.getString("session_id", null);
		// No stored id means no session has been created yet, so there is nothing to report.
		if (sessionId == null) 
		{
			Log.info("AllyesAgent","first start app, so no sessionId."); 
			return;
		}
		//report last session info
		long duration = sharedPreferences.getLong("duration", 0);
		JSONObject data = new JSONObject();
		try {
			data.put("s", sessionId);
			data.put("t", CommonUtils.getUnixTimestamp());
			data.put("d", duration/1000);
			//editor activities info
			this.editActivitiesInfo(data, sharedPreferences);
			//edit traffic info
			this.editTrafficInfo(context, data, sharedPreferences);
			// The marker key exists only if updateLocationInfo saved a location since
			// startNewSession removed it, so a stale fix from an older session is not sent.
			if (isAutoLocation && sharedPreferences.contains("last_terminate_location_time")) {

				float lat = sharedPreferences.getFloat("lat", 0);
				float lng = sharedPreferences.getFloat("lng", 0);
				float alt = sharedPreferences.getFloat("alt", 0);
				long gps_time = sharedPreferences.getLong("gps_time", 0);
				data.put("l", lat);
				data.put("n", lng);
				data.put("a", alt);
				data.put("g", gps_time);
			}
			handler.post(new SendMessageRunnable (context, data, "t"));
		} catch (Exception e) {
			Log.error("AllyesAgent","Exception Ocurred in reportLastEndSession",e);
		}
	}
	
	/**
	 * Builds the "l" launch report with a fresh location when auto location is on and one is
	 * available.
	 */
	private void reportNewSession(Context context,String sessionId)
	{
		JSONObject data = new JSONObject();
		try {
			data.put("s", sessionId);
			data.put("t", CommonUtils.getUnixTimestamp());
			Location location;
			if (isAutoLocation && (location = CommonUtils.getLocation(context)) != null) 
			{
				data.put("n", location.getLongitude());
				data.put("l", location.getLatitude());
				data.put("a", location.getAltitude());
				data.put("g", location.getTime());
			}
			handler.post(new SendMessageRunnable (context, data, "l"));
		} catch (JSONException e) 
		{
			Log.error("AllyesAgent","json error in reportNewSession",e);
		}
	}
	
	private String startNewSession(Context context, String appKey, SharedPreferences preferences) 
	{
		long currentTimestamp = System.currentTimeMillis();
		String sessionId = createSessionId(context, appKey, currentTimestamp);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("session_id", sessionId);
		editor.putLong("start_millis", currentTimestamp);
		editor.putLong("end_millis", -1);
		editor.putLong("duration", 0);
   	    editor.putString("activites", "");
		editor.remove("last_terminate_location_time");
		editor.commit();
		return sessionId;
	}
	
	/**
	 * Stores the current location as floats with a marker time, for reportLastEndSession to send
	 * when this session is closed.
	 */
	private void updateLocationInfo (Context context, SharedPreferences preferences)
	{
		if (isAutoLocation) 
		{
			Location location = CommonUtils.getLocation(context);
			if (location != null) 
			{
				preferences.edit().putFloat("lng", (float)location.getLongitude()).putFloat("lat", (float)location.getLatitude()).putFloat("alt", (float)location.getAltitude()).putLong("gps_time", location.getTime()).putLong("last_terminate_location_time", System.currentTimeMillis()).commit();
			}	
		}
	}
	
	boolean canReport(Context context, String type) {
		// False when offline or for type "e"; any other type may be sent at once.
		boolean canReport = false;
		
		if (!CommonUtils.isNetworkAvailable(context)) {
			Log.info("AllyesAgent", "Network is unavailable");
		} else if ("e".equals(type)) {
			
		} else {
			canReport = true;
		}

		return canReport;
	}
	
	/**
	 * edit appLog message
	 * @param context The context of the application.
	 * @param data json data
	 * @param type json type
	 * @return JSONObject
	 */
	JSONObject editReportMessage(Context context, JSONObject data, String type) {
		JSONObject dataObject = null;
		try {
			JSONObject eventObject = eventHandler.getEventBufferAndCache(context);

			if ("f".equals(type)) {
				if (eventObject == null || eventObject.length() == 0) {
					Log.info("AllyesAgent", "No cache message to flush.");
					return dataObject;
				}
			} else {
				if (eventObject == null) {
					eventObject = new JSONObject();
				}
				if (eventObject.isNull(type)) {
					JSONArray array = new JSONArray();
					array.put(data);
					eventObject.put(type, array);
				} else {
					JSONArray array = eventObject.getJSONArray(type);
					array.put(data);
				}
			}
			JSONObject headerInfo = this.getHeaderInfo(context);

			JSONObject root = new JSONObject();
			// JSONObject.put with a null value removes the key, so a null header leaves "h" out.
			root.put("h", headerInfo);
			root.put("b", eventObject);
			dataObject = root;
		} catch (JSONException e) {
			Log.error("AllyesAgent", "json error in editReportMessage.", e);
			// A JSON error drops the whole cache file, so cached events are lost rather than
			// retried.
			CachedFileUtils.deleteCacheFile(context);
		} catch (Exception e) {
			Log.error("AllyesAgent", "Exception occurred in editReportMessage.", e);
		}
		return dataObject;
	}
	
	/**
	* Send appLog。   
	* 若成功,缓存的记录发送完成
	* 若失败,则会把最新的数据添加到缓存文件中
	*/
	protected void sendMessage(Context context, JSONObject data, String type) {
		try {
			//编辑发送的数据
			JSONObject dataObject = this.editReportMessage(context, data, type);
			// Without a body nothing is sent or cached.
			if (dataObject!=null && !dataObject.isNull("b")) {
				if (canReport(context, type)) {
					if (NetworkUtils.sendMessage(context, dataObject, "https://gw.stats.example")) {
						// The sent body already held every cached event, so the cache file can be
						// cleared.
						CachedFileUtils.deleteCacheFile(context);
						Log.info("AllyesAgent", "send applog succeed.");
						return;
					} else {
						Log.info("AllyesAgent", "send applog failed.");
					}
				}
				// On failure or when sending is not allowed, the merged body replaces the cache so
				// the next send carries it.
				CachedFileUtils.saveMessageToCacheFile(context, dataObject.optJSONObject("b"));
			} 
		}catch (Exception e) {
			Log.error("AllyesAgent", "Exception occurred in sendMessage.", e);
		}
	}
	
	void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	
	void setAutoLocation(boolean isAutoLocation) {
		this.isAutoLocation = isAutoLocation;
	}
	
	void setChannel(String channel) {
		this.channel = channel;
	}
	
	void setDefaultReportPolicy(int policy) {
		reportPolicy = policy;
	}
	
	void setOpenActivitiesTrack(boolean isOpenActivitiesTrack){
		this.isOpenActivitiesTrack = isOpenActivitiesTrack;
	}
	
	void setOpenGLContext(GL10 gl){
		if(gl!=null){
			gpuInfo = CommonUtils.getGpuInfo(gl);
		}
	}
	
	void setSessionContinueMillis(long milliseconds)
	{
		if(milliseconds>=30000){
			sessionContinueMillis = milliseconds;
		}else{
			Log.info("AllyesAgent", "sessionContinueMillis must >= 30000");
		}
	}
	
	/**
	 * Fills in the policy only when it is UNDEFINED, leaving a policy set earlier untouched.
	 */
	void updateReportPolicyInfo (Context context)
	{
		if (reportPolicy == UNDEFINED) 
		{
			reportPolicy = this.getReportPolicy(context);
		}
	}
	
	int getReportPolicy(Context context) 
	{
		int result = BATCH_AT_LAUNCH;
		SharedPreferences sp = PreferencesUtils.getAgentOnlineSettingPreferences(context);
		if (sp.getInt("playdata_net_report_policy", -1) != -1) 
		{
			result = sp.getInt("playdata_net_report_policy", BATCH_AT_LAUNCH);
		}
		return result;
	}

	@Override
	public void onAppCrash(final Context context) {
		// Ends the session on the handler thread; exceptions are logged so they don't break the
		// crash path.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				try{
					onEndSession(context);
				}catch (Exception e) {
					Log.error("AllyesAgent","Exception occurred in onAppCrash.",e);
				}
			}
		});
	}

	/**
	 * Installs the crash handler once per controller, registers this controller for crash
	 * callbacks, and posts sending of any stored crash log.
	 */
	void onError(final Context context){
		try{
			if(context == null){
				Log.error("AllyesAgent","unexpected null context in onError.");
				return;
			}
			if(TextUtils.isEmpty(this.getAppkey(context))){
				Log.error("AllyesAgent","Appkey is null, empty or incorrent.");
				return;
			}
			if(crashHandler == null){
				crashHandler = new AllyesAgentCrashHandler (context);
			}
			crashHandler.setCrashHandlerListener(this);  
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					reportCrashLog(context);    
				}
			});  
		}catch (Exception e) {
			Log.error("AllyesAgent","Exception occurred in onError.",e);
		}
		
	}

	/*** 
	 * @param context
	 * @param eventId
	 * @param label
	 * @param duration
	 * @param counter
	 * @flow onEvent(context,eventId,label,duration,counter)
	 */
	void onEvent(Context context, String eventId, String label, long duration, int counter) {
		eventHandler.onEvent(context, eventId, label, duration, counter);
	}
	
	/*** 
	 * @param context
	 * @param eventId
	 * @param params
	 * @param duration
	 * @flow onEvent(context,eventId,params,duration)
	 */
	void onEvent(Context context, String eventId, Map<String, String> params, long duration){
		eventHandler.onEvent(context, eventId, params, duration);
	}

	/*** 
	 * @param context
	 * @param eventId
	 * @flow onEventBegin(context,eventId)
	 */
	void onEventBegin(Context context, String eventId) {
		eventHandler.onEventBegin(context, eventId);
	}
	
	/*** 
	 * @param context
	 * @param eventId
	 * @param label
	 * @flow onEventBegin(context,eventId,label)
	 */
	void onEventBegin(Context context, String eventId, String label) {
		eventHandler.onEventBegin(context, eventId, label);
	}

	/*** 
	 * @param context
	 * @param eventId
	 * @flow onEventEnd(context,eventId)
	 */
	void onEventEnd(Context context, String eventId) {
		eventHandler.onEventEnd(context, eventId);
	}

	/*** 
	 * @param context
	 * @param eventId
	 * @param label
	 * @flow onEventEnd(context,eventId,label)
	 */
	void onEventEnd(Context context, String eventId, String label) {
		eventHandler.onEventEnd(context, eventId, label);
	}


	/*** 
	 * @param context
	 * @param eventId
	 * @param params
	 * @param label
	 * @flow onKVEventBegin(context,eventId,params,label)
	 */
	void onKVEventBegin(Context context, String eventId,
			Map<String, String> params, String label) {
		eventHandler.onKVEventBegin(context, eventId, params, label);
	}

	/*** 
	 * @param context
	 * @param eventId
	 * @param label
	 * @flow onKVEventEnd(context,eventId,label)
	 */
	void onKVEventEnd(Context context, String eventId, String label) {
		eventHandler.onKVEventEnd(context, eventId, label);
	}
	
	/*** 
	 * @param context
	 */
	void onResume(final Context context) {
		// Posted so session bookkeeping runs on the handler thread in order with pauses and sends.
		handler.post(new Runnable() {
			@Override
			public void run() {
				onStartSession(context);
			}
		});
	}

	/*** 
	 * @param context
	 */
	void onPause(final Context context) {
		
		// Posted after any earlier resume, so onEndSession sees the class that resume recorded.
		handler.post(new Runnable() {
			@Override
			public void run() {
				onEndSession(context);
			}
		});
	}
	
	/**
	 * Keeps the application context so a queued send does not hold on to an activity, and sends
	 * under lock.
	 */
	class SendMessageRunnable implements Runnable {
		private Context context;
		private JSONObject data;
		private String type;
		
		SendMessageRunnable (Context context, JSONObject data, String type) 
		{
			this.context = context.getApplicationContext();
			this.data = data;
			this.type = type;
		}
		@Override
		public void run() {
			synchronized (lock) {
				sendMessage(context, data, type);
			}
		}
	}
}
