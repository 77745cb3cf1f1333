/*
 * Shows the splash screen while a background task fills the city table once. Back on the UI
 * thread, it starts the old-car sync if that has not run and schedules next after SPLASH_DELAY.
 * next keeps reposting itself every 200 ms until GlobalData reports the sync complete. It then
 * opens GuidanceActivity on the first run or MainActivity otherwise, and finishes.
 */
package com.pritalix.laosiji;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.pritalix.laosiji.common.CityList;
import com.pritalix.laosiji.db.DBCity;
import com.pritalix.laosiji.service.GetOldCar;
import com.ralbenia.playdata.AllyesAgent;

/**
 * 启动页：首次启动时初始化城市表，同步老版本的车辆，稍候进入引导页（首次运行）或首页。
 */
public class SplashActivity extends BaseActivity {
	/** 启动页停留时间 */
	private static final int SPLASH_DELAY = 1500;

	private Handler handler = new Handler();
	private boolean syncOldCar = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		new initAsync().execute();
	}

	/**
	 * 老车辆同步完成（或不需要同步）后才进入下一页，避免和首页同时读写数据库
	 */
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			if (syncOldCar && !globalData.SyncOldCarComplete) {
				// Reposts this same Runnable, so the single removeCallbacks in onDestroy also
				// stops the polling. Example: if the sync ends 1.8 s after onPostExecute, next
				// runs at 1.5 s and 1.7 s, finds the sync unfinished, and moves on at 1.9 s.
				handler.postDelayed(this, 200);
				return;
			}
			Intent intent;
			if (share.isFirstRun()) {
				// The first-run flag is cleared before leaving, so guidance opens from here only
				// once.
				share.setFirstRun();
				intent = new Intent(SplashActivity.this, GuidanceActivity.class);
			} else {
				intent = new Intent(SplashActivity.this, MainActivity.class);
			}
			startActivity(intent);
			finish();
		}
	};

	class initAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// 城市表只初始化一次
			if (!share.isInitCity()) {
				// Runs off the UI thread. The flag is saved only after init returns, so if init
				// throws the flag stays unset.
				new DBCity(SplashActivity.this).init(CityList.getCityList());
				share.initCitySuccess();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// 同步老版本的车辆和违章（城市表初始化后才能取到城市简称）
			if (!share.getSyncOldCar()) {
				syncOldCar = true;
				new GetOldCar(SplashActivity.this).execute();
			}
			handler.postDelayed(next, SPLASH_DELAY);
		}
	}

	@Override
	protected void onDestroy() {
		// 启动过程中退出，不再进入下一页
		handler.removeCallbacks(next);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		AllyesAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		AllyesAgent.onPause(this);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
