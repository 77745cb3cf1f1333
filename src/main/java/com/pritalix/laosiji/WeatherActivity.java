/*
 * Shows the weather for one city using rows stored on the device, and refreshes those rows from
 * the network when asked. onCreate takes the city from globalData and calls bindData, which reads
 * DBWeather and DBPm25 and fills in today's panel, the date lines and the forecast list. Tapping
 * the title opens CityListActivity; when it returns a different city, that city is drawn from the
 * database at once and then refreshed. getDataAsyn stores the four parts of a network result in
 * their tables on the UI thread and then calls bindData again. Because of this, the screen is
 * always drawn from the database and never straight from the response.
 */
package com.pritalix.laosiji;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.adapter.WeatherAdapter;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.common.Lunar;
import com.pritalix.laosiji.data.CityData;
import com.pritalix.laosiji.data.LimitsData;
import com.pritalix.laosiji.data.Pm25Data;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.data.ToilData;
import com.pritalix.laosiji.data.WeatherData;
import com.pritalix.laosiji.db.DBLimits;
import com.pritalix.laosiji.db.DBPm25;
import com.pritalix.laosiji.db.DBToil;
import com.pritalix.laosiji.db.DBWeather;

import java.util.Calendar;
import java.util.List;

public class WeatherActivity extends BaseActivity implements View.OnClickListener{
	private ListView listview;
	private WeatherAdapter weatherAdapter;
	private TextView g_date;
	private TextView l_date, update_time;
	/**
	 * The city whose data is on screen; bindData reads it on every call, so it has to be set
	 * before bindData runs.
	 */
	private CityData city;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before setContentView so that initViews can attach it to the ListView.
		weatherAdapter = new WeatherAdapter(this);
		setContentView(R.layout.weather);
		city = globalData.getLocalCity();
		initViews(); 
		bindData();
	}

	/**
	 * Called at start, after a city change and after each successful refresh; it always reads the
	 * database, so it shows whatever was last stored for city.
	 */
	void bindData() {
		DBWeather dbweather = new DBWeather(this);
		List<WeatherData> list = dbweather.getAllList(city.id);
		// Today's date as a string in yyyy-MM-dd form, which is how it is parsed below for the
		// week day and lunar date.
		String today = dbweather.getTodayDate(list);

		center_title.setText(city.name + "天气");
		g_date.setText(today + " " + Function.getWeek(today, 1));
		// A null stored update time is shown as the isnull string instead.
		update_time
				.setText(getString(R.string.update_time)
						+ (share.getWeatherUpdateTime(city.id) == null ? getString(R.string.isnull)
								: share.getWeatherUpdateTime(city.id)));
		// The lunar line is optional: if today cannot be parsed or converted, l_date is hidden
		// instead of keeping old text.
		try {
			Calendar _today = Calendar.getInstance();
			_today.setTime(Function.stringToDate(today, "yyyy-MM-dd"));
			Lunar lunar = new Lunar(_today);
			l_date.setText(" 农历" + lunar.toString());
		} catch (Exception e) {
			e.printStackTrace();
			l_date.setVisibility(View.GONE);
		}

		if (list != null && list.size() >= 1) {
			// The first stored row is treated as today; it is taken out of the list before the
			// remaining rows go to the adapter.
			WeatherData today_data = list.get(0);

			ImageView today_img_weather = (ImageView) findViewById(R.id.today_img_weather);
			TextView item_weather = (TextView) this
					.findViewById(R.id.today_weather);
			TextView item_temp = (TextView) this.findViewById(R.id.today_temp);
			TextView item_wind = (TextView) this.findViewById(R.id.today_wind);

			if (!TextUtils.isEmpty(today_data.weather)) {
				item_weather.setText(today_data.weather);
			}
			if (!TextUtils.isEmpty(today_data.temp)) {
				item_temp.setText(today_data.temp);
			}
			if (!TextUtils.isEmpty(today_data.wind)) {
				// Wind text that already contains a digit is shown as it is; otherwise fl is
				// appended, e.g. wind "N" and fl "3" give "N3".
				if (Function.hasDigit(today_data.wind)) {
					item_wind.setText(today_data.wind);
				} else {
					item_wind.setText(today_data.wind + today_data.fl);
				}

			}
			try {
				Calendar _today = Calendar.getInstance();
				_today.setTime(Function
						.stringToDate(today_data.date, "yyyy-MM-dd"));
				new Lunar(_today);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String imgfile;

			// At night the icon code img2 is used, or img1 when img2 equals "99"; by day img1 is
			// used, and the second flag passed to getWeatherImg follows night or day.
			if (Function.isNight()) {
				String wf = today_data.img2;
				if (today_data.img2.equalsIgnoreCase("99"))
					wf = today_data.img1;
				imgfile = Function.getWeatherImg(wf, true, true);
			} else {
				imgfile = Function.getWeatherImg(today_data.img1, false, true);
			}

			Bitmap today_wearther_bitmap = Function.getImageFromAssetsFile(
					imgfile, this);
			// If no bitmap comes back from the assets, the image view keeps what it showed before.
			if (today_wearther_bitmap != null) {
				today_img_weather.setImageBitmap(today_wearther_bitmap);
			}

			LinearLayout ll_pm25 = (LinearLayout) findViewById(R.id.ll_pm25);
			ImageView img_pm25 = (ImageView) findViewById(R.id.img_pm25);
			DBPm25 dbpm25 = new DBPm25(this);
			Pm25Data pm25data = dbpm25.getPm25(city.id, today);
			// The PM2.5 panel appears only when the first row's date is today and a reading is
			// stored for today; otherwise it is hidden.
			if (today_data.date.equals(today) && pm25data != null) {
				int pm25count = 0;
				ll_pm25.setVisibility(View.VISIBLE);

				LinearLayout ll_a = (LinearLayout) findViewById(R.id.ll_a);
				LinearLayout ll_c = (LinearLayout) findViewById(R.id.ll_c);
				// A value of -1 means the first reading is absent, and its row is hidden. When
				// pm25 is 0, the aqi icon and the aqi value are shown in its place.
				if (pm25data.pm25 != -1) {
					pm25count++;
					ll_c.setVisibility(View.VISIBLE);
					TextView c_pm25 = (TextView) findViewById(R.id.c_pm25);
					TextView c_air = (TextView) findViewById(R.id.c_air);
					c_air.setText(pm25data.air + getString(R.string.pm25_c));

					if (pm25data.pm25 == 0) {
						img_pm25.setImageResource(R.drawable.aqi);
						c_pm25.setText(String.valueOf(pm25data.aqi));
					} else {
						c_pm25.setText(String.valueOf(pm25data.pm25));
					}

				} else {
					ll_c.setVisibility(View.GONE);
				}
				
				// Same -1 rule for the second reading. Beijing gets the pm25_a label and every
				// other city gets pm25_a_n.
				if (pm25data.apm25 != -1) {
					pm25count++;
					ll_a.setVisibility(View.VISIBLE);
					TextView a_pm25 = (TextView) findViewById(R.id.a_pm25);
					TextView a_air = (TextView) findViewById(R.id.a_air);
					a_pm25.setText(String.valueOf(pm25data.apm25));
					if (city.id == globalData.city_id_bj) {
						a_air.setText(pm25data.aair + getString(R.string.pm25_a));	
					}else{
						a_air.setText(pm25data.aair + getString(R.string.pm25_a_n));
					}
				} else {
					ll_a.setVisibility(View.GONE);
				}

			} else {
				ll_pm25.setVisibility(View.GONE);
			}

			// Dropping today's row leaves only later days, e.g. five stored rows give four list
			// items; the list returned by getAllList is changed in place here.
			weatherAdapter.clear();
			list.remove(0);
			weatherAdapter.setList(list, city, today);
		} else {
			// No stored rows for this city: clear what the previous city left on screen.
			weatherAdapter.clear();
			findViewById(R.id.ll_pm25).setVisibility(View.GONE);
			((TextView) findViewById(R.id.today_weather)).setText("");
			((TextView) findViewById(R.id.today_temp)).setText("");
			((TextView) findViewById(R.id.today_wind)).setText("");
			((ImageView) findViewById(R.id.today_img_weather)).setImageResource(R.drawable.proimg_loding);
		}
	}

	/**
	 * Runs after setContentView, because every view lookup here needs the inflated layout.
	 */
	void initViews() {
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.refersh_selector);
		btn_right.setOnClickListener(this);
		center_title.setText("天气");
		// 点标题换城市（结果见onActivityResult的100）
		center_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.l_arrow_main_selector, 0);
		center_title.setOnClickListener(this);

		g_date = (TextView) this.findViewById(R.id.g_date);
		l_date = (TextView) this.findViewById(R.id.l_date);
		update_time = (TextView) this.findViewById(R.id.update_time);
		listview = (ListView) this.findViewById(R.id.listview);
		listview.setAdapter(weatherAdapter);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored, and choosing the city already shown does nothing, so no
		// refresh starts.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CITY:
				CityData _city = (CityData) data.getSerializableExtra("city");
				if (_city.id != city.id) {
					city = _city;
					// bindData first shows what is stored for the new city; refreshData then
					// fetches fresh rows, which are redrawn when they arrive.
					bindData();
					refreshData();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Each call starts a new task; the refresh button is hidden while one runs, but a city change
	 * can still start another.
	 */
	void refreshData() {
		new getDataAsyn().execute();
	}

	void refershData() {

	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_right:
			refreshData();
			break;
		case R.id.center_title:
			startActivityForResult(new Intent(this, CityListActivity.class), REQUEST_CODE_CITY);
			break;
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	/**
	 * Fetches all data for one city on a background thread and writes it to the four databases on
	 * the UI thread.
	 */
	class getDataAsyn extends AsyncTask<String, Integer, ResultData> {
		// The city this refresh is for; the rows are stored under it even if the user picks another.
		final CityData city = WeatherActivity.this.city;

		/**
		 * Swaps the refresh button for the progress indicator until onPostExecute restores it.
		 */
		protected void onPreExecute() {
			btn_right.setVisibility(View.INVISIBLE);
			progress_refresh.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		protected void onCancelled() {
			super.onCancelled();
		};

		protected ResultData doInBackground(String... params) {
			// city.pid and city.id are passed along with the activity; a null city gives a null
			// result, and onPostExecute then only restores the button.
			return city != null ? client.getDriversall(city.pid, city.id, WeatherActivity.this) : null;
		}

		@SuppressWarnings("unchecked")
		protected void onPostExecute(ResultData result) {
			btn_right.setVisibility(View.VISIBLE);
			progress_refresh.setVisibility(View.INVISIBLE);
			if (result != null) {
				if (result.status.code == 0) {
					// Needs at least four entries in a fixed order: weather rows, toil rows,
					// limits rows, then one Pm25Data. With fewer entries the other_err toast is
					// shown and nothing is stored.
					if (result.list != null && result.list.size() > 3) {
						int cityid = city.id;
						DBWeather dbweather = new DBWeather(WeatherActivity.this);
						List<WeatherData> list = (List<WeatherData>) result.list.get(0);
						dbweather.insert(list, cityid);

						DBToil dbtoil = new DBToil(WeatherActivity.this);
						List<ToilData> list1 = (List<ToilData>) result.list.get(1);
						dbtoil.insert(list1, cityid);

						DBLimits dblimits = new DBLimits(WeatherActivity.this);
						List<LimitsData> list2 = (List<LimitsData>) result.list.get(2);
						dblimits.insert(list2, cityid);
						
						DBPm25 dbpm25 = new DBPm25(WeatherActivity.this);
						Pm25Data pm25data = (Pm25Data) result.list.get(3);
						dbpm25.insert(pm25data, cityid);

						// bindData draws the activity's current city, which can differ from the
						// one just stored if the user switched cities meanwhile.
						bindData();

						// The broadcast is sent only when the refreshed city is the local city
						// held by globalData.
						if (city.id == globalData.getLocalCity().id) {
							// send broadcast
							Intent i = new Intent("laosiji.broadcast_command_weather");
							sendBroadcast(i);
						}

						showToastInfo(getString(R.string.data_refresh_ok));
					} else {
						showToastInfo(getString(R.string.other_err));
					}
				} else {
					// A non-zero status code shows the server's own message text.
					showToastInfo(result.status.text);
				}

			}
		};
	}
	public void onResume() {
		super.onResume();
		// AllyesAgent gets matching resume and pause calls from the two lifecycle methods.
		AllyesAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		AllyesAgent.onPause(this);
	}
}
