/*
 * Runs one repeating fatigue reminder on the main thread. updatePrefs() reads the switch and the
 * chosen interval from PushSharePreference, cancels any pending post and then reposts alertTask.
 * alertTask sends a notification and schedules itself again every interval. The context, handler,
 * interval and task are all static, so every instance drives the same single timer.
 */
package com.pritalix.laosiji;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.common.PushSharePreference;

/**
 * 疲劳驾驶提醒：开关打开时，每隔设置的时长（设置页spinner_alert所选项，
 * 对应entriesvalue_alert_time中的分钟数）提醒一次；关闭时取消。
 */
public class AlertManager {
	// 提醒整个应用只有一个，由各实例共用：updatePrefs()总是替换之前设置的提醒
	private static Context ctx;
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static long interval;
	private PushSharePreference share;

	private static Runnable alertTask = new Runnable() {
		@Override
		public void run() {
			Function.sendNotification(ctx.getString(R.string.app_name), ctx.getString(R.string.fatigue_alert), ctx);
			// Reposts itself with the current static interval, so a later updatePrefs() changes
			// the spacing of the reminders after this one.
			handler.postDelayed(this, interval);
		}
	};

	public AlertManager(Context ctx) {
		// Stored in a static field, so the application context is kept instead of the caller's
		// context, which may be an Activity.
		AlertManager.ctx = ctx.getApplicationContext();
		share = new PushSharePreference(AlertManager.ctx);
	}

	/**
	 * 重新读取设置：先取消已有的提醒，开关打开时按新的时长重新计时
	 */
	public void updatePrefs() {
		handler.removeCallbacks(alertTask);
		if (share.getFatigue()) {
			String[] values = ctx.getResources().getStringArray(R.array.entriesvalue_alert_time);
			// The stored index picks a minute count from the array. For an entry of 30 this gives
			// 30 × 60 × 1000 = 1,800,000 ms. The index must lie inside the array and the entry
			// must be numeric, or this line throws.
			interval = Long.parseLong(values[share.getFatigueValue()]) * 60 * 1000;
			handler.postDelayed(alertTask, interval);
		}
	}
}
