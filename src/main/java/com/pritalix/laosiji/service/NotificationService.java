/*
 * Runs three background polling threads, started once from onCreate, that share the isExit flag
 * and hand results to a Handler built in the constructor. One thread triggers an hourly refresh of
 * the city and UI lists. Another queries traffic violations for every stored car and reports
 * plates with new records. The third checks whether tomorrow's driving restriction covers each
 * car's last plate character and reports this only during the 17:00 hour. Each check is gated by a
 * toggle in PushSharePreference, which also records per-car query times.
 */
package com.pritalix.laosiji.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.pritalix.laosiji.R;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.common.GlobalData;
import com.pritalix.laosiji.common.Http;
import com.pritalix.laosiji.common.PushSharePreference;
import com.pritalix.laosiji.data.LimitsData;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.data.WZCarData;
import com.pritalix.laosiji.data.WZCityData;
import com.pritalix.laosiji.data.WZInfoData;
import com.pritalix.laosiji.data.WZTemplateData;
import com.pritalix.laosiji.data.WZTemplateParamsData;
import com.pritalix.laosiji.data.WZTemplateRequestData;
import com.pritalix.laosiji.data.WZUIData;
import com.pritalix.laosiji.db.DBCar;
import com.pritalix.laosiji.db.DBCity;
import com.pritalix.laosiji.db.DBLimits;
import com.pritalix.laosiji.db.DBTemplate;
import com.pritalix.laosiji.db.DBWz;
import com.pritalix.laosiji.net.Client;
import com.pritalix.laosiji.template.GeneralParseQuery;
import com.pritalix.laosiji.template.Template;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.client.HttpClient;
import org.json.JSONObject;

public class NotificationService extends Service {
	/**
	 * Bundle key under which the worker threads pass the notification text to the handler.
	 */
	static final String MSG = "_msg";
	
	/**
	 * Keeps onCreate from starting a second set of threads on this instance.
	 */
	boolean serviceStarted=false;
	PushSharePreference share;
	/**
	 * Loop condition for all three threads; only onDestroy sets it.
	 */
	boolean isExit=false;
	
	private Thread limitThread;
	private Thread violateThread;
	private Thread cityThread;
	private Handler handler;
	
	Client client=new Client();
	GlobalData globalData;
	
	private long citySleepTimes=3600*1000;
	
	/**
	 * Adaptive wait for the violation thread: 8 hours after a check made with network, 5 minutes
	 * when offline so the check is retried soon.
	 */
	private long violateSleepTimesByMax=8*3600*1000;
	private long violateSleepTimesByMin=5*60*1000;
	private long violateSleepTimes=violateSleepTimesByMax;
	
	/**
	 * Each restriction cycle waits at least an hour, so no two cycles fall in the same clock hour.
	 */
	private long limitSleepTimes=1*1*3600*1000;
	/**
	 * Compared with the two-digit "HH" string of the current time, so restriction notices go out
	 * only in the 17:00 hour.
	 */
	private String limitNotificationHour="17";
	
	public NotificationService(){
		// The Handler is bound to the looper of the thread that constructs the service, so
		// notifications, the broadcast and the AsyncTasks for code 300 are started there rather
		// than on the worker threads.
		handler = new Handler() {
	         public void handleMessage(Message msg) {
	        	 String title = getString(R.string.app_name);
	        	 String content=msg.getData().getString(MSG);
	        	 switch(msg.what)
	             {
		        	 case 100://普通通知
		        		 Function.sendNotification(title, content, NotificationService.this);
		        		 break;
		        	 case 200://查违章通知
		        		 Function.sendNotification(title, content, NotificationService.this);
		        		 //发送广播
		        		 WZCarData car=(WZCarData)msg.getData().getSerializable("car");
		        		 Intent i=new Intent("laosiji.broadcast_command_car");
		        		 i.putExtra("status",true);
		        		 i.putExtra("title",content);
		        		 i.putExtra("content",car.carnum);
		        		 i.putExtra("car",car);
		        		 sendBroadcast(i);
		        		 break;
		        	 case 300:
		        		 // AsyncTask instances can run only once, so new task objects are built
		        		 // for each refresh message.
		        		 new GetWZCity(NotificationService.this).execute();
		        		 new GetWZUIList(NotificationService.this).execute();
		        		 break;
	             }         
	         }
		 };
	}
	
	/**
	 * Returns null, so no client can bind; the service is only started.
	 */
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	public void onCreate() {
		if(!serviceStarted){
			serviceStarted=true;
			share=new PushSharePreference(NotificationService.this);
			// Application object that holds the cached WZCityList and UIList, which the violation
			// thread reads and fills.
			globalData=(GlobalData)getApplication();
			limitService();
			violateService();
			cityService();
		}
	}
	
	public void onDestroy() {
		// The flag is set before the interrupts so that a thread woken from sleep, whose
		// InterruptedException is caught inside its loop, sees isExit and leaves instead of
		// sleeping again.
		isExit=true;
		if(limitThread!=null)limitThread.interrupt();
		if(violateThread!=null)violateThread.interrupt();
		if(cityThread!=null)cityThread.interrupt();
	}
	
	public void onStart(Intent intent, int startId) {
	}
	
	private void cityService(){
		// Only drops the reference; any earlier thread is not interrupted here.
		if(cityThread!=null){
			cityThread=null;
		}
		cityThread=new Thread()
		{
			public void run()
			{
				while(!isExit) {
	                try
	                {
	                	// Sleeps before sending, so the first refresh comes an hour after
	                	// creation.
	                	Thread.sleep(citySleepTimes);
	                	handler.sendEmptyMessage(300);
	                }
	                catch(Exception err)
	                {
	                    err.printStackTrace();
	                }
	            }
			}
		};
		cityThread.start();
	}
	
	private void violateService(){
		if(violateThread!=null){
			violateThread=null;
		}
		violateThread=new Thread()
		{
			public void run()
			{
				while(!isExit) {
	                try
	                {
	                	// Sleeps before the first check, so with the initial value nothing is
	                	// queried for 8 hours.
	                	Thread.sleep(violateSleepTimes);
	                	// When the toggle is off, the loop just sleeps again with the current
	                	// interval.
	                	if(share.getNotificationViolate()){
	                		String msg="";
	                		boolean isExist=false;
	                		WZCarData wzcar=null;
	                		
	                		if(Function.isNetAvailable(NotificationService.this))
	                		{
	                			violateSleepTimes=violateSleepTimesByMax;
	                			
	                			DBCar dbCar=new DBCar(NotificationService.this);
	                			List<WZCarData> list=dbCar.getAllList();
	                			if(list!=null&&list.size()>0)
	                			{
	                				for(WZCarData item:list)
	                				{
	                					// Each car's query template is looked up by its city id; a
	                					// car with no stored template is skipped.
	                					DBTemplate dbTemp=new DBTemplate(NotificationService.this);
	                					WZTemplateData tempData=dbTemp.getTemplateInfo(item.cid);
	                					if(tempData!=null)
	                					{
	                						//取一次最新的数据
	                						if(globalData.WZCityList==null||globalData.WZCityList.size()==0)
	                						{
	                							// Fetched synchronously on this worker thread. The
	                							// list is cached only on status code 0 and a
	                							// non-empty result, so after a failed fetch this car
	                							// is skipped and the fetch is retried for the next
	                							// car.
	                							ResultData citylistResult=client.getWZCityList(NotificationService.this);
	                							if(citylistResult!=null&&citylistResult.status!=null){
	                								if(citylistResult.status.code==0){
	                									List<WZCityData> _citylist=(List<WZCityData>)citylistResult.list;
	                									if(_citylist!=null&&_citylist.size()>0){
	                										globalData.WZCityList=_citylist;
	                									}
	                								}
	                							}
	                						}
	                						if(globalData.UIList==null||globalData.UIList.size()==0)
	                						{
	                							ResultData uilistResult=client.getWZUIList(NotificationService.this);
	                							if(uilistResult!=null&&uilistResult.status!=null){
	                								if(uilistResult.status.code==0){
	                									List<WZUIData> _uilist=(List<WZUIData>)uilistResult.list;
	                									if(_uilist!=null&&_uilist.size()>0){
	                										// Re-keys the UI list by city id; a later entry with
	                										// the same cid replaces an earlier one.
	                										HashMap<Integer,WZUIData> _list=new HashMap<Integer,WZUIData>();
		                									for(WZUIData uiitem:_uilist){
		                										_list.put(uiitem.cid, uiitem);
		                									}
		                									globalData.UIList=_list;
	                									}
	                								}
	                							}
	                						}
	                						// Both caches must be filled before a request can be
	                						// built.
	                						if(globalData.WZCityList!=null&&globalData.WZCityList.size()>0&&globalData.UIList!=null&&globalData.UIList.size()>0)
	                						{
	                							try{
			                						JSONObject json=new JSONObject(tempData.template);
			                						DBCity dbCity=new DBCity(NotificationService.this);
			                						
			                						// Builds the request from the stored JSON template,
			                						// the UI data for the car's city and the stored city
			                						// record.
			                						WZTemplateRequestData temp = Template.parseRequestData(json, globalData.getWZUIByCity(item.cid), dbCity.getCity(item.cid));

			                						if(temp!=null)
			                						{
					                					List<WZTemplateParamsData> plist=temp.paramsList;
					                					boolean isCaptcha=false;
					                					// A parameter of type "img,text" or "img,radio"
					                					// means a captcha that needs user input, so such
					                					// cars are skipped in the background.
					                					if(plist!=null&&plist.size()>0)
					                					{
					                						for(WZTemplateParamsData _item:plist)
					                						{
					                							if(_item.type.equalsIgnoreCase("img,text")||_item.type.equalsIgnoreCase("img,radio"))
					                							{
					                								isCaptcha=true;
					                								break;
					                							}
					                						}
					                					}
					                					if(!isCaptcha)
					                					{
						                					HttpClient httpClient=Http.getHttpClient();
						                					GeneralParseQuery general=new GeneralParseQuery();
						                					// Runs the query with the template's parse rules for
						                					// this car, passing an empty string and nulls for
						                					// the remaining arguments.
						                					ResultData result=general.query(httpClient,temp,tempData.parse,item,"",null,null,NotificationService.this);
						                					if(result!=null&&result.status.code==0)
						                					{
						                						// The query time is recorded only when the status
						                						// code is 0.
						                						share.setCarWzQueryTime(item.id, Function.getCurrDate("yyyy-MM-dd HH:mm"));
						                						List<WZInfoData> wzlist=(List<WZInfoData>)result.list;
						                						//正常对比
						                						isExist=existNewViolate(wzlist,item);
						                						// Stores the fetched list only when it holds
						                						// something new, so the next cycle compares against
						                						// it. Plates are joined into one sentence, for
						                						// example cars A1 and B2 give "您的车辆A1、B2".
						                						if(isExist){
						                							DBWz dbWz=new DBWz(NotificationService.this);
						                							dbWz.insert(wzlist, item.id);
						                							if(TextUtils.isEmpty(msg))msg="您的车辆"+item.carnum;
							                			    		else msg+="、"+item.carnum;
						                							wzcar=item;
						                						}
						                					}
						                					// Releases this car's client connections after each
						                					// query.
						                					httpClient.getConnectionManager().shutdown();
					                					}
			                						}
		                						}
		                						catch(Exception e){
			                						// Caught per car, so one failing template or query
			                						// does not stop the remaining cars.
			                						e.printStackTrace();
			                					}
	                						}
	                					}
	                				}
	                			}
	                		}
	                		else
	                		{
	                			violateSleepTimes=violateSleepTimesByMin;
	                		}
	                		
	                		// At most one message per cycle, covering every car that had new
	                		// violations.
	                		if (!TextUtils.isEmpty(msg)){
	                			msg+="有新违章！";
	                			Message message = new Message();
	                			Bundle data = new Bundle();
	                			data.putString(MSG, msg);
	                			data.putSerializable("car", wzcar);
	                			message.setData(data);
	                			message.what = 200;
	                			handler.sendMessage(message);
	                		}
	                	}
	                }
	                catch(Exception err)
	                {
	                    // Keeps the loop alive after any error, including an interrupt during
	                    // sleep; only isExit ends it.
	                    err.printStackTrace();
	                }
	            }
			}
		};
		violateThread.start();
	}
	
	
	
	/**
	 * Compares freshly fetched violations with those stored for car.id. A fetched record counts as
	 * old when its time and add both match a stored record, ignoring case; the first unmatched
	 * record returns true. A non-empty fetch with nothing stored is also new, and an empty or null
	 * fetch is never new. Example: stored {t1 at X}, fetched {t1 at X, t2 at Y}, so t2 matches
	 * nothing and the result is true.
	 */
	boolean existNewViolate(List<WZInfoData> wzlist,WZCarData car){
		boolean exist=false;
		DBWz dbWz=new DBWz(NotificationService.this);
		List<WZInfoData> list=dbWz.getAllList(car.id);
		if(wzlist!=null&&wzlist.size()>0){//如果有违章
			if(list!=null&&list.size()>0){
				boolean isnew=true;
				for(WZInfoData info:wzlist){
					isnew=true;
					for(WZInfoData oldinfo:list){
						if(info.time.equalsIgnoreCase(oldinfo.time)&&info.add.equalsIgnoreCase(oldinfo.add)){
							isnew=false;
							break;
						}
					}
					if(isnew){
						exist=true;
						break;
					}
				}
			}
			else exist=true;//原来没违章，那么肯定是有新
		}
		return exist;
	}
	
	private void limitService(){
		
		if(limitThread!=null){
			limitThread=null;
		}
		limitThread=new Thread()
		{
			public void run()
			{
				while(!isExit) {
	                try
	                {
	                	// Hourly cycle; the message is built every hour but sent only in the 17:00
	                	// hour.
	                	Thread.sleep(limitSleepTimes);
	                	if(share.getNotificationLimit()){ // means the notification service is on
	                		// Today's date; tomorrow is derived below with addDate(date, 1).
	                		String date=Function.getCurrDate("yyyy-MM-dd");
	                		String hour=Function.getCurrDate("HH");
	                		String msg="";
	                		boolean isExist=false;
	                		
	                		DBCar dbCar=new DBCar(NotificationService.this);
	                		List<WZCarData> carlist=dbCar.getAllList();
	                		if(carlist!=null&&carlist.size()>0)
	                		{
	                			for(WZCarData car:carlist){
	                				if(car!=null&&!TextUtils.isEmpty(car.carnum)){
	                					//取车牌的最后一位
	                					String c=car.carnum.substring(car.carnum.length()-1,car.carnum.length());
	    	                			//最后一位是字母时按0处理
	    	                			Pattern pattern = Pattern.compile("^[A-Za-z]{1,}$"); 
	    	                			// A trailing letter counts as 0, so a plate ending "2A" is
	    	                			// checked as "0" and one ending "23" as "3".
	    	                			if(pattern.matcher(c).matches())c="0";
	    	                			
	    	                			// Reset for each car so an earlier match does not suppress
	    	                			// the fallback below.
	    	                			isExist=false;
		                				///获取限行的数据，看是否在里面
		                				DBLimits dbLimits=new DBLimits(NotificationService.this);
		                				List<LimitsData> limits = dbLimits.getAllList(car.cid);
		                				// First looks for a restriction entry dated exactly
		                				// tomorrow.
		                				LimitsData limit=dbLimits.getLimit(limits,Function.addDate(date, 1));//取明天的
		                				if(limit!=null&&!TextUtils.isEmpty(limit.value))
		                				{
		                					String value=limit.value;
		                					// The value is a comma-separated list of plate
		                					// characters, compared ignoring case.
		                					String[] s = value.split("\\,"); 
		                					for (String val:s){
		                						if(val.equalsIgnoreCase(c)){
		                							isExist=true;
		                							if(TextUtils.isEmpty(msg))msg="您的车辆"+car.carnum;
		                			    			else msg+="、"+car.carnum;
		                			    			break;
		                						}
		                					}
		                				}
		                				// Fallback when tomorrow has no dated entry with a value:
		                				// entries are keyed by the weekday string from
		                				// getWeek(..., 2), with later entries overwriting earlier
		                				// ones on the same weekday. Tomorrow's weekday is then
		                				// looked up. Example: an entry on some Monday has "1,6",
		                				// tomorrow is a Monday and the plate ends in 6, so the car
		                				// is named.
		                				if(!isExist&&(limit==null||TextUtils.isEmpty(limit.value))&&limits!=null&&limits.size()>0){
		                					HashMap<String,String> hlist=new HashMap<String,String>();
		                			    	for(LimitsData _item:limits){
		                			    		String week=Function.getWeek(_item.date, 2);
		                			    		hlist.put(week, _item.value);
		                			    	}
		                			    	String strlimit=hlist.get(Function.getWeek(Function.addDate(date, 1), 2));
		                			    	if(!TextUtils.isEmpty(strlimit)){
		                			    		String[] s = strlimit.split("\\,"); 
			                					for (String val:s){
			                						if(val.equalsIgnoreCase(c)){
			                			    			if(TextUtils.isEmpty(msg))msg="您的车辆"+car.carnum;
			                			    			else msg+="、"+car.carnum;
			                			    			break;
			                						}
			                					}
		                			    	}
		                				}
	                				}
	                			}
	                		}
	                		// Outside the configured hour the built text is discarded, even if
	                		// cars are restricted tomorrow.
	                		if (!TextUtils.isEmpty(msg)&&limitNotificationHour.equalsIgnoreCase(hour)){
	                			msg+="明日限行！";
	                			Message message = new Message();
	                			Bundle data = new Bundle();
	                			data.putString(MSG, msg);
	                			message.setData(data);
	                			message.what = 100;
	                			handler.sendMessage(message);
	                		}
	                	}
	                }
	                catch(Exception err)
	                {
	                    err.printStackTrace();
	                }
	            }
			}
		};
		limitThread.start();
	}
}
