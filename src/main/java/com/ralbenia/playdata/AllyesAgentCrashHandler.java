/*
 * Installs itself as the default uncaught-exception handler; on a crash it notifies the listener,
 * hands the throwable to ErrorLogHandler, then passes it on to the previous handler.
 */
package com.ralbenia.playdata;

import android.content.Context;

import com.ralbenia.playdata.common.Log;
import com.ralbenia.playdata.listener.AllyesAgentCrashHandlerListener;

public class AllyesAgentCrashHandler implements Thread.UncaughtExceptionHandler {
	private Context context;
	private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
	private AllyesAgentCrashHandlerListener crashHandlerListener;

	public AllyesAgentCrashHandler(Context context) {
		// Installs only once per process; a later instance leaves its context and previous handler
		// unset.
		if (Thread.getDefaultUncaughtExceptionHandler() instanceof AllyesAgentCrashHandler) {
			Log.info("AllyesAgent", "Can't call onError more than once!");
		} else {
			this.context = context.getApplicationContext();
			uncaughtExceptionHandler = Thread
					.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}
	
	public void setCrashHandlerListener (AllyesAgentCrashHandlerListener listener)
	{
		this.crashHandlerListener = listener;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// end the current session before logging the crash
		if (crashHandlerListener != null) {
			crashHandlerListener.onAppCrash(context);
		}
		new ErrorLogHandler(context, ex);

		// Chaining keeps the earlier handler running after the crash is logged.
		if (uncaughtExceptionHandler != null) {
			uncaughtExceptionHandler.uncaughtException(thread, ex);
		}
	}
}
