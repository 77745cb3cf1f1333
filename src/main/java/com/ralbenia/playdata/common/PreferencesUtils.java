/*
 * Opens the agent's private SharedPreferences files for user, state and online-setting data. Each
 * file name is a prefix from Constants followed by the host app's package name, so separate apps
 * using the agent keep separate files.
 */
package com.ralbenia.playdata.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

	public static SharedPreferences getAgentUserPreferences(Context context) {
		// With MODE_PRIVATE, only the calling app can read the file. Android returns the same
		// instance for the same name within a process.
		return context.getSharedPreferences(
				Constants.USER_FILE_NAME_PREFIX + context.getPackageName(),
				Context.MODE_PRIVATE);
	}

	public static SharedPreferences getAgentStatePreferences(Context context) {
		return context.getSharedPreferences(
				Constants.STATE_FILE_NAME_PREFIX + context.getPackageName(),
				Context.MODE_PRIVATE);
	}

	public static SharedPreferences getAgentOnlineSettingPreferences(Context context) {
		return context.getSharedPreferences(
				Constants.ONLINE_SETTING_FILE_NAME_PREFIX + context.getPackageName(), 
				Context.MODE_PRIVATE);
	}

}
