/*
 * Callback interface whose single method receives an Android Context when it is invoked.
 */
package com.ralbenia.playdata.listener;

import android.content.Context;

public interface AllyesAgentCrashHandlerListener {

	void onAppCrash(Context context);
	
}
