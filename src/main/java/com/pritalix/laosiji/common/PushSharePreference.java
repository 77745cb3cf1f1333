/*
 * Keeps the app's small settings and flags in one SharedPreferences file named by FileName, opened
 * in mode 0 (private) on every call through the Context given to the constructor. Private typed
 * helpers each open the file, change one key through an editor and commit it. Public methods map
 * each setting either to a fixed key or to a key built from a prefix and a numeric id, and they
 * choose the value returned when the key is absent. The object caches nothing, so separate
 * instances over the same Context read and write the same entries.
 */
package com.pritalix.laosiji.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

public class PushSharePreference {
	
	/**
	 * Every helper opens this file name, so renaming it leaves values saved under the old name
	 * unreachable.
	 */
	private String FileName = "laosiji";
		
	private Context ctx;
	
	public PushSharePreference(Context ctx)
	{
		this.ctx = ctx;
	}
	
	
	private void saveIntValueToSharePreferences(String key, int value)
	{
		SharedPreferences sharePre = ctx.getSharedPreferences(FileName,0);  
	    SharedPreferences.Editor editor = sharePre.edit();//取得编辑器
	    editor.putInt(key, value);
	    // commit() writes synchronously on the calling thread before returning, so a read right
	    // after this call sees the new value.
	    editor.commit();//提交修改
	}
	
	public void saveStringValueToSharePreference(String key, String value)
	{
		SharedPreferences sharePre = ctx.getSharedPreferences(FileName,0);  
        SharedPreferences.Editor editor = sharePre.edit();
        editor.putString(key, value);
        editor.commit();
	}
	
	private void saveBooleanValueToSharePreference(String key, boolean value)
	{
		SharedPreferences sharePre = ctx.getSharedPreferences(FileName,0);  
        SharedPreferences.Editor editor = sharePre.edit();
        editor.putBoolean(key, value);
        editor.commit();
	}
		
	private void removeSharePreferences(String key)
	{
		SharedPreferences sharePre = ctx.getSharedPreferences(FileName,0);  
		SharedPreferences.Editor editor = sharePre.edit();
		// Removing a key makes later reads fall back to the default chosen by the getter, for
		// example -1 for getIntValueByKey(key).
		editor.remove(key);
		editor.commit();
	}

	@SuppressWarnings("unused")
	private boolean contains(String key)
	{
		SharedPreferences sharePre = ctx.getSharedPreferences(FileName,0); 
		return sharePre.contains(key);
	}
	
	private Map<String, Object> getAllMap(){
		
		Map<String, Object> map;  
        SharedPreferences sharePre = ctx.getSharedPreferences(FileName,0);  
          
        map = (Map<String, Object>) sharePre.getAll();  
  
        return map;  
		
	}
	
	/**
	 * Returns -1 for an absent key, and getLocalCity passes that through, so -1 there means no
	 * city has been saved.
	 */
	private Integer getIntValueByKey(String key)
	{
		SharedPreferences sharePre = ctx.getSharedPreferences(FileName,0);
		return sharePre.getInt(key, -1);
	}
	
	private Integer getIntValueByKey(String key, int default_val)
	{
		SharedPreferences sharePre = ctx.getSharedPreferences(FileName, 0);
		return sharePre.getInt(key, default_val);
	}
	
	/**
	 * Returns null when the key is absent, and getWeatherUpdateTime and getCarWzQueryTime pass
	 * that null on to their callers.
	 */
	public String getStringValueByKey(String key)
	{
		SharedPreferences sharePre = ctx.getSharedPreferences(FileName,0); 
		return sharePre.getString(key, null);
	}
	
	private Boolean getBooleanValueByKey(String key)
	{
		SharedPreferences sharePre = ctx.getSharedPreferences(FileName,0); 
		return sharePre.getBoolean(key, false);
	}
	
	private Boolean getBooleanValueByKey(String key, boolean default_val)
	{
		SharedPreferences sharePre = ctx.getSharedPreferences(FileName,0); 
		return sharePre.getBoolean(key, default_val);
	}
	
	/**
	 * Reads with the -1 default and then removes the key whether or not it existed, so a second
	 * call for the same key returns -1.
	 */
	public Integer getIntValueAndRemoveByKey(String key)
	{
		Integer value = getIntValueByKey(key);
		
		removeSharePreferences(key);
			
		return value;	
	}
	
	public void setSyncOldCar()
	{
		saveBooleanValueToSharePreference("syncoldcar", true);
	}
	
	
	public boolean getSyncOldCar()
	{
		return getBooleanValueByKey("syncoldcar",false);
	}
	
	
	/**
	 * Stores false under "firstrun", and isFirstRun defaults to true, so isFirstRun reports true
	 * until this has been called once.
	 */
	public void setFirstRun()
	{
		saveBooleanValueToSharePreference("firstrun", false);
	}
	
	//是否首次运行
	public boolean isFirstRun()
	{
		return getBooleanValueByKey("firstrun",true);
	}
	
	//是否使用引导页面
	public boolean useGuidance()
	{
		// The one-argument helper defaults to false, so this is true only after setUsedGuidance
		// has run; isInitCity works the same way with initCitySuccess.
		return getBooleanValueByKey("guidance");
	}
	
	//使用过引导页	
	public void setUsedGuidance()
	{
		saveBooleanValueToSharePreference("guidance", true);
	}
	
	//初始化城市
	public boolean isInitCity()
	{
		return getBooleanValueByKey("initcity");
	}
	
	//初始化城市 成功
	public void initCitySuccess()
	{
		saveBooleanValueToSharePreference("initcity", true);
	}
	
	//设置当前定位城市
	public void setLocalCity(int id)
	{
		saveIntValueToSharePreferences("localcityid", id);
	}
	
	//获取当前定位城市
	public int getLocalCity()
	{
		return getIntValueByKey("localcityid");
	}
	
	//设置城市天气更新时间
	public void setWeatherUpdateTime(int cid, String date)
	{
		// Uses one key per city, for example cid 12 gives "weather_update_12", and stores the date
		// string exactly as passed in.
		String key = "weather_update_"+cid;
		saveStringValueToSharePreference(key, date);
	}
	
	//获取城市天气更新时间
	public String getWeatherUpdateTime(int cid)
	{
		String key = "weather_update_"+cid;
		return getStringValueByKey(key);
	}
	
	//设置自动登录
	public void saveAutologin(boolean autologin)
	{
		saveBooleanValueToSharePreference("autologin", autologin);
	}
	
	//是否自动登录
	public boolean isAutologin()
	{
		// Defaults to true when saveAutologin has never been called.
		return getBooleanValueByKey("autologin", true);
	}
	
	//保存自动登录用户名和密码
	public void saveAutologinUserAndPwd(String user, String pwd)
	{
		// Each helper call commits on its own, so the two keys are written one after the other.
		saveStringValueToSharePreference("autologin_user", user);
		saveStringValueToSharePreference("autologin_pwd", pwd);
	}
	
	//清除自动登录用户名和密码
	public void clearAutologinUserAndPwd()
	{
		removeSharePreferences("autologin_user");
		removeSharePreferences("autologin_pwd");
	}
	
	//获取自动登录用户名
	public String getAutologinUser()
	{
		String u = getStringValueByKey("autologin_user");
		// TextUtils.isEmpty is true for both null and "", so a missing key comes back as "" rather
		// than null.
		if(TextUtils.isEmpty(u)) u="";
		
		return u;
	}
	//获取自动登录密码
	public String getAutologinPwd()
	{
		String p = getStringValueByKey("autologin_pwd");
		if(TextUtils.isEmpty(p)) p="";
		
		return p;
	}
	
	//设置 车辆违章查询时间
	public void setCarWzQueryTime(int carid, String date)
	{
		// Uses the "car_wz_query_" prefix, for example carid 5 gives "car_wz_query_5", which is
		// separate from the "query_" keys used by setCarLastQueryWZTimes.
		String key = "car_wz_query_"+carid;
		saveStringValueToSharePreference(key, date);
	}
	
	//获取 车辆违章查询时间
	public String getCarWzQueryTime(int carid)
	{
		String key = "car_wz_query_"+carid;
		return getStringValueByKey(key);
	}
	
	
	/************************ 设置相关 **************************/
	//设置违章推送
	public void setWZAlert(boolean CheckState){
		saveBooleanValueToSharePreference("setting_wzalert", CheckState);
	}
	//获取违章推送
	public boolean getWZAlert(){
		// This toggle and the notification and fatigue toggles below all read as true until they
		// are explicitly set.
		return  getBooleanValueByKey("setting_wzalert",true);
	}
	//设置推送-违章
	public void setNotificationViolate(boolean CheckState)
	{
		saveBooleanValueToSharePreference("setting_notification_violate", CheckState);
	}
	//获取推送-违章
	public boolean getNotificationViolate(){
		return  getBooleanValueByKey("setting_notification_violate",true);
	}
	
	//设置推送-系统
	public void setNotificationSystem(boolean CheckState){
		saveBooleanValueToSharePreference("setting_notification_system", CheckState);
	}
	//获取推送-系统
	public boolean getNotificationSystem(){
		return  getBooleanValueByKey("setting_notification_system",true);
	}
	//设置推送-车辆限行
	public void setNotificationLimit(boolean CheckState){
		saveBooleanValueToSharePreference("setting_notification_limit", CheckState);
	}
	//获取推送-车辆限行
	public boolean getNotificationLimit(){
		return  getBooleanValueByKey("setting_notification_limit",true);
	}
	//设置疲劳开关
	public void setFatigue(boolean CheckState){
		saveBooleanValueToSharePreference("setting_fatigue", CheckState);
	}
	//获取疲劳开关
	public boolean getFatigue(){
		return  getBooleanValueByKey("setting_fatigue",true);
	}
	//设置疲劳阀值
	public void setFatigueValue(int index){
		saveIntValueToSharePreferences("setting_fatigue_value", index);
	}
	//获取 疲劳阀值
	public int getFatigueValue(){
		// Returns 3 when no value has been saved.
		return getIntValueByKey("setting_fatigue_value", 3);
	}
	
	//记录 违章查询 加入了 输入代码
	public void addWZInfoCodeField(){
		saveBooleanValueToSharePreference("wzinfo_code_field", true);
	}	
	public boolean getWZInfoCodeField(){
		return getBooleanValueByKey("wzinfo_code_field", false);
	}
	
	//返回是否已设置过推送标签，首次调用时记为已设置
	public boolean getJPushTags(){
		// The first call returns false and stores true, and every later call returns true, so work
		// done on false runs once until the key is cleared.
		boolean isok = getBooleanValueByKey("jpush_tags", false);
		if(!isok){
			saveBooleanValueToSharePreference("jpush_tags", true);
		}
		return isok;
	}
	
	/** 记录车辆的最后一次违章查询时间 **/
	//记录用户最后查询违章的时间
	public void setCarLastQueryWZTimes(int carid){
		// Stores the current epoch milliseconds as a decimal string, for example under "query_7"
		// for carid 7.
		String times = String.valueOf(System.currentTimeMillis());
		saveStringValueToSharePreference("query_"+String.valueOf(carid), times);
	}
	//清除车辆最后查询违章的时间
	public void clearCarLastQueryWZTimes(int carid){
		removeSharePreferences("query_"+String.valueOf(carid));
	}
	//获取上次查询到违章查询的时间
	public String getCarLastQueryWZTimes(int carid){
		return getStringValueByKey("query_"+String.valueOf(carid));
	}
	
	//设置不再提醒
	public void setNotRemind(boolean s){
		saveBooleanValueToSharePreference("_not_remind", s);
	}
	//获取不再提醒
	public Boolean getNotRemind(){
		return getBooleanValueByKey("_not_remind",false);
	}
}
