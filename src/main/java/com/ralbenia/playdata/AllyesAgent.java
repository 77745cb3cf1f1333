package com.ralbenia.playdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralbenia.playdata.common.Log;
import com.ralbenia.playdata.common.PreferencesUtils;
import com.ralbenia.playdata.object.Gender;

import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Provides the interface for tracking information from an Android application:
 * sessions, activities visited, custom events and user demographic information.
 */
public class AllyesAgent {
	/**
	 * the controller all calls are delegated to
	 */
	private static AllyesAgentController controller = new AllyesAgentController();
	
	/**
	 * Flushes collected information from the cache.
	 * 
	 * @param context the caller's context
	 */
	public static void flush(Context context) {
		controller.flush(context);
	}

	static AllyesAgentController getAgentController() {
		// Package-private access to the single shared controller that all static methods delegate
		// to.
		return controller;
	}

	static String getSDKVersion() {
		return "sdk_version_1.1";
	}

	/**
	 * Records a custom event occurrence without a label.
	 * @param context The Context of the application.
	 * @param eventId The event that has occurred.
	 */
	public static void onEvent(Context context, String eventId) {
		// Every overload without a duration passes -1 in the duration slot and 1 as the value.
		// onEventDuration only forwards durations above 0, so the two cases never share a value.
		controller.onEvent(context, eventId, null, -1, 1);
	}

	/**
	 * Records a custom event occurrence without a label.
	 * @param context The Context of the application.
	 * @param eventId The event that has occurred.
	 * @param eventValue The value of the event.
	 */
	public static void onEvent(Context context, String eventId, int eventValue) {
		controller.onEvent(context, eventId, null, -1, eventValue);
	}
	
	/**
	 * Records a custom event occurrence.
	 * @param context The Context of the application.
	 * @param eventId The event that has occurred.
	 * @param eventLabel The parameter of the event.
	 */
	public static void onEvent(Context context, String eventId, String eventLabel) {
		controller.onEvent(context, eventId, eventLabel, -1, 1);
	}
    
    /**
     * Records a custom event occurrence.
     * @param context The Context of the application.
     * @param eventId The event that has occurred.
     * @param eventLabel The parameter of the event.
     * @param eventValue The value of the event.
     */
    public static void onEvent(Context context, String eventId, String eventLabel, int eventValue) {
        controller.onEvent(context, eventId, eventLabel, -1, eventValue);
    }
	
	/**
	 * Records a custom event occurrence with a parameter map.
	 * @param context The Context of the application.
	 * @param eventId The event that has occurred.
	 * @param params The parameter map of the event.
	 */
	public static void onEvent(Context context, String eventId, Map<String, String> params) {
		controller.onEvent(context, eventId, params, -1);
	}
	
	/**
	 * This method should be called at the beginning of an event. 
	 * @param context The Context of the application.
	 * @param eventId The event that has occurred.
	 */
	public static void onEventBegin(Context context, String eventId) {
		// Invalid arguments are only logged. The call returns normally and records nothing.
		if (context == null || TextUtils.isEmpty(eventId)) {
			Log.info("AllyesAgent", "invalid params in onEventBegin");
		} else
			controller.onEventBegin(context, eventId);
	}
	
	/**
	 * This method should be called at the beginning of an event. 
	 * @param context The Context of the application.
	 * @param eventId The event that has occurred.
	 * @param eventLabel The parameter of the event.
	 */
	public static void onEventBegin(Context context, String eventId, String eventLabel) {
		// This overload also requires a non-empty label. A missing label is rejected rather than
		// treated as the unlabelled begin.
		if (context == null || TextUtils.isEmpty(eventId) || TextUtils.isEmpty(eventLabel)) {
			Log.info("AllyesAgent", "invalid params in onEventBegin");
		} else
			controller.onEventBegin(context, eventId, eventLabel);
	}

	/**
	 * Record an event with its duration in milliseconds.
	 * 
	 * @param context The Context of the application.
	 * @param id An event Id for recording the occurrence of this event.
	 * @param duration The duration of the event being recorded. it should 
	 * be greater than 0.
	 */
	public static void onEventDuration(Context context, String id, long duration) {
		// Zero and negative durations stop here and never reach the controller. Context and id are
		// passed on unchecked, unlike onEventBegin.
		if (duration <= 0)
			Log.info("AllyesAgent", "duration is not valid in onEventDuration");
		else
			controller.onEvent(context, id, null, duration, 1);
	}

	/**
	 * Record an event with a label and its duration in milliseconds.
	 * 
	 * @param context The Context of the application.
	 * @param id An event Id for recording the occurrence of this event.
	 * @param label A supplementary descriptor for the event. It must not be
	 * null or empty.
	 * @param duration The duration of the event being recorded. it should be
	 * greater than 0.
	 */
	public static void onEventDuration(Context context, String id, String label, long duration) {
		// The label is checked before the duration. An empty label with a duration of 0 logs only
		// the label message.
		if (TextUtils.isEmpty(label))
			Log.info("AllyesAgent", "label is null or empty");
		else if (duration <= 0)
			Log.info("AllyesAgent", "duration is not valid in onEventDuration");
		else
			controller.onEvent(context, id, label, duration, 1);
	}
	
	/**
	 * Record an event with a parameter map and its duration in milliseconds.
	 * 
	 * @param context The Context of the application.
	 * @param id An event Id for recording the occurrence of this event.
	 * @param params A Map containing event labels and respective values.
	 * @param duration The duration of the event being recorded. it should be
	 * greater than 0.
	 */
	public static void onEventDuration(Context context, String id,
			Map<String, String> params, long duration) {
		// Only the duration is validated. A null or empty params map is passed on as is.
		if (duration <= 0)
			Log.info("AllyesAgent", "duration is not valid in onEventDuration");
		else
			controller.onEvent(context, id, params, duration);
	}
	
	/**
	 * This method should be called at the end of an event.
	 * @param context The Context of the application.
	 * @param eventId The event that has occurred.
	 */
	public static void onEventEnd(Context context, String eventId) {
		if (context == null || TextUtils.isEmpty(eventId)) {
			Log.info("AllyesAgent", "invalid params in onEventEnd");
		} else
			controller.onEventEnd(context, eventId);
	}
	
	/**
	 * This method should be called at the end of an event.
	 * @param context The Context of the application.
	 * @param eventId The event that has occurred.
	 * @param eventLabel The parameter of the event.
	 */
	public static void onEventEnd(Context context, String eventId, String eventLabel) {
		// The same checks as the labelled onEventBegin apply, so a begin that passed validation
		// can be matched by this end.
		if (context == null || TextUtils.isEmpty(eventId) || TextUtils.isEmpty(eventLabel)) {
			Log.info("AllyesAgent", "invalid params in onEventEnd");
		} else
			controller.onEventEnd(context, eventId, eventLabel);
	}
	
	/**
	 * Unlike onKVEventEnd, nothing is validated here. Null or empty arguments go straight to the
	 * controller.
	 */
	public static void onKVEventBegin(Context context, String eventId, 
			Map<String, String> kvMap, String key) {
		controller.onKVEventBegin(context, eventId, kvMap, key);
	}
	
	public static void onKVEventEnd(Context context, String eventId, String key) {
		// The key must be non-empty here, while onKVEventBegin forwards without checking.
		if (context == null || TextUtils.isEmpty(eventId) || TextUtils.isEmpty(key)) {
			Log.info("AllyesAgent", "invalid params in onKVEventEnd");
		} else
			controller.onKVEventEnd(context, eventId, key);
	}
	
	/**
	 * Notifies Agent that your app is being put into the background.
	 * This method must be called for each Activity.
	 * 
	 * @param context The Context of the application.
	 */
	public static void onPause(Context context) {
		controller.onPause(context);
	}
	
	/**
	 * Notifies Agent that your app is returning to the foreground.
	 * This method must be called for each Activity.
	 * 
	 * @param context The Context of the application.
	 */
	public static void onResume(Context context) {
		controller.onResume(context);
	}

	/**
	 * Similar to {@link #onResume(Context)}, but sets the app key and channel
	 * first.
	 * 
	 * @param context the caller's context
	 * @param appKey The app key with which to associate the session.
	 * @param channel The channel with which to associate the session.
	 */
	public static void onResume(Context context, String appKey, String channel) {
		// The key and channel are set before onResume so the controller already holds them when
		// the session resumes. Reordering would resume with the previous values.
		setAppKey(appKey);
		setChannel(channel);
		controller.onResume(context);
	}
	
	/**
	 * Turn on or off the tracking of activity durations.
	 * @param b <code>false</code> to turn off the tracking, 
	 * <code>true</code> to turn it on.
	 */
	public static void openActivityDurationTrack(boolean b) {
		controller.setOpenActivitiesTrack(b);
	}

	/**
	 * Indicates the user's age.
	 * @param context The Context of the application.
	 * @param age The user's age.
	 */
	public static void setAge(Context context, int age) {
		SharedPreferences pref = PreferencesUtils.getAgentUserPreferences(context);
		// Accepts 0 to 150 inclusive. Out-of-range values write nothing and leave any earlier
		// stored age in place.
		if (age >= 0 && age <= 150)
			pref.edit().putInt("age", age).commit();
		else
			Log.info("AllyesAgent", "not a valid age!");
	}

	/**
	 * Sets the app key for the application.
	 * 
	 * @param appKey The app key with which to associate the session.
	 */
	public static void setAppKey(String appKey) {
		controller.setAppKey(appKey);
	}

	/**
	 * Turns on or off the collection of location information.
	 * @param b <code>true</code> to turn it on, <code>false</code> to turn it 
	 * off.
	 */
	public static void setAutoLocation(boolean b) {
		controller.setAutoLocation(b);
	}
	
	/**
	 * Sets the channel for distribution of the Android application. 
	 * 
	 * @param channel the distribution channel of the application.
	 */
	public static void setChannel(String channel) {
		controller.setChannel(channel);
	}
	
	/**
	 * Set the debug mode. If set, will show the log.
	 * @param b <code>true</code> or <code>false</code> indicates whether 
	 * show the log.
	 */
	public static void setDebugMode(boolean b) {
		// This is a static flag, so it switches logging for every caller in the process, not just
		// this agent.
		Log.LOG = b;
	}

	/**
	 * Indicates the gender of the user.
	 * @param context The Context of the application.
	 * @param gender The gender of the user.
	 */
	public static void setGender(Context context, Gender gender) {
		// 0 = male, 1 = female, 2 = unknown
		int sex = 2;
		SharedPreferences pref = PreferencesUtils.getAgentUserPreferences(context);
		// Gender must not be null, because a switch on a null enum throws NullPointerException.
		// Any constant other than MALE or FEMALE keeps the default of 2.
		switch (gender) {
		case MALE:
			sex = 0;
			break;
		case FEMALE:
			sex = 1;
			break;
		default:
			break;
		}
		// The value is always written, so passing an unknown gender overwrites an earlier male or
		// female setting.
		pref.edit().putInt("gender", sex).commit();
	}
	
	/**
     * Sets the GL10 object returned from {@link
     * android.opengl.GLSurfaceView#onSurfaceCreated(GL10,
     * javax.microedition.khronos.egl.EGLConfig) onSurfaceCreated}.
     * 
     * @param gl  The OpenGL context.
     */
	public static void setOpenGLContext(GL10 gl) {
	    controller.setOpenGLContext(gl);
	}

	/**
	 * The value is forwarded without range checks.
	 */
	public static void setSessionContinueMillis(long millis) {
		controller.setSessionContinueMillis(millis);
	}

	/**
	 * Indicates the unique user id.
	 * @param context The Context of the application.
	 * @param userID The user id.
	 * @param userSource The user id source.
	 */
	public static void setUserID(Context context, String userID, String userSource) {
		SharedPreferences pref = PreferencesUtils.getAgentUserPreferences(context);
		// An empty userID stores nothing, and userSource is then ignored even if it is set.
		if (TextUtils.isEmpty(userID)) {
			Log.info("AllyesAgent", "userID is null or empty");
		} else {
			// The id is committed on its own before the source is checked. It is kept even when
			// the source is empty, and that leaves any earlier id_source paired with the new id.
			pref.edit().putString("user_id", userID).commit();
			if (TextUtils.isEmpty(userSource)) {
				Log.info("AllyesAgent", "user source is null or empty");
			} else {
				// This is a second commit, separate from the id, so the two keys are not written
				// atomically.
				pref.edit().putString("id_source", userSource).commit();
			}
		}
	}
}
