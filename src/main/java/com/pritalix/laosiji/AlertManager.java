package com.pritalix.laosiji;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.common.PushSharePreference;

/**
 * 疲劳驾驶提醒：开关打开时，每隔设置的时长（设置页spinner_alert所选项，
 * 对应entriesvalue_alert_time中的分钟数）提醒一次；关闭时取消。
 */
public class AlertManager {
	private Context ctx;
	private PushSharePreference share;
	private Handler handler = new Handler(Looper.getMainLooper());
	private long interval;

	private Runnable alertTask = new Runnable() {
		@Override
		public void run() {
			String text = ctx.getString(R.string.fatigue_alert);
			Function.sendNotification(ctx.getString(R.string.app_name), text, ctx);
			Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
			handler.postDelayed(this, interval);
		}
	};

	public AlertManager(Context ctx) {
		this.ctx = ctx.getApplicationContext();
		share = new PushSharePreference(this.ctx);
	}

	/**
	 * 重新读取设置：先取消已有的提醒，开关打开时按新的时长重新计时
	 */
	public void updatePrefs() {
		handler.removeCallbacks(alertTask);
		if (share.getFatigue()) {
			String[] values = ctx.getResources().getStringArray(R.array.entriesvalue_alert_time);
			int index = share.getFatigueValue();
			if (index < 0 || index >= values.length) {
				index = values.length - 1;
			}
			interval = Long.parseLong(values[index]) * 60 * 1000;
			handler.postDelayed(alertTask, interval);
		}
	}
}
