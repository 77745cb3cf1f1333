/*
 * Drives the weather, seven-day limit and oil price screens under Robolectric through AppTest's
 * helpers and test server. The weather checks use no fixed strings. serverWeather asks the same
 * server through Client, and dates and weekdays come from the current day, so the tests hold on
 * any day they run. A city change is simulated by handing the picker's result intent straight to
 * the activity. Setting server.errorText makes every later answer in that test fail with that
 * text.
 */
package com.pritalix.laosiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.pritalix.laosiji.data.CityData;
import com.pritalix.laosiji.data.WeatherData;
import com.pritalix.laosiji.db.DBCity;
import com.pritalix.laosiji.db.DBWeather;
import com.pritalix.laosiji.net.Client;
import com.pritalix.laosiji.version17.LimitDriveActivity;
import com.pritalix.laosiji.version17.OilPriceActivity;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** Weather, the seven-day limits and the oil prices: all from action 303 of the city. */
public class WeatherTest extends AppTest {

	/** A lunar date as the screens write it: month, then day. */
	private static final String LUNAR = "农历闰?[正二三四五六七八九十冬腊]+月(初[一二三四五六七八九十]|十[一二三四五六七八九]|二十|廿[一二三四五六七八九]|三十)";

	/**
	 * Gives the ISO form yyyy-MM-dd of today moved by the given number of days: today(0) is today
	 * and today(1) is tomorrow.
	 */
	private static String today(int days) {
		return LocalDate.now().plusDays(days).toString();
	}

	/**
	 * Gives the full Chinese weekday name of today plus the given days, such as 星期一, which is the
	 * form the screens print.
	 */
	private static String week(int days) {
		return LocalDate.now().plusDays(days).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINESE);
	}

	/**
	 * Looks through every broadcast sent so far in the test, so it stays true once any weather
	 * broadcast went out, not only when the last one was.
	 */
	private boolean weatherBroadcast() {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("laosiji.broadcast_command_weather".equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fetches the city's weather straight from the server by its pid and id. Element 0 of the
	 * answer's list is the weather list, which the tests use as the expected screen values.
	 */
	@SuppressWarnings("unchecked")
	private static List<WeatherData> serverWeather(Activity a, CityData c) {
		return (List<WeatherData>) new Client().getDriversall(c.pid, c.id, a).list.get(0);
	}

	@Test
	public void refreshShowsTodayAndOneRowPerFollowingDay() {
		WeatherActivity a = show(WeatherActivity.class);
		assertEquals("北京市天气", text(a, R.id.center_title));
		assertEquals("更新时间：暂无", text(a, R.id.update_time));
		a.findViewById(R.id.btn_right).performClick();
		// Runs the queued request and its answer; the toast, the broadcast and the fields can only
		// be checked after this.
		idle();
		assertEquals(app.getString(R.string.data_refresh_ok), toast());
		assertTrue(weatherBroadcast());

		WeatherData now = serverWeather(a, app.getLocalCity()).get(0);
		assertEquals(today(0) + " " + week(0), text(a, R.id.g_date));
		// The lunar line on the header starts with a space, unlike the list rows checked below.
		assertTrue(text(a, R.id.l_date), text(a, R.id.l_date).matches(" " + LUNAR));
		assertEquals(now.weather, text(a, R.id.today_weather));
		assertEquals(now.temp, text(a, R.id.today_temp));
		assertEquals(now.wind + now.fl, text(a, R.id.today_wind)); // "北风" gets its "3-4级"
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pm25).getVisibility());
		assertTrue(text(a, R.id.a_air).endsWith(app.getString(R.string.pm25_a)));

		ListView list = (ListView) a.findViewById(R.id.listview);
		// Five rows: today sits in the header, so the list holds the five days after it, with row
		// 0 being tomorrow.
		assertEquals(5, list.getAdapter().getCount());
		View tomorrow = list.getAdapter().getView(0, null, list);
		assertEquals(today(1), text(tomorrow, R.id.item_date));
		assertEquals("明天 " + week(1), text(tomorrow, R.id.item_week));
		assertTrue(text(tomorrow, R.id.item_l_date).matches(LUNAR));
		assertNotNull(((ImageView) tomorrow.findViewById(R.id.img_weather)).getDrawable());
		View last = list.getAdapter().getView(4, null, list);
		assertEquals(week(5), text(last, R.id.item_week));
		// Beijing limits weekdays only
		Calendar d = Calendar.getInstance();
		// Day +5 decides the expected limit text: 不限 on a Saturday or Sunday, otherwise two single
		// digits such as 限行 3,8.
		d.add(Calendar.DATE, 5);
		boolean weekend = d.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || d.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
		assertTrue(text(last, R.id.item_limits), weekend ? text(last, R.id.item_limits).equals("不限")
				: text(last, R.id.item_limits).matches("限行 \\d,\\d"));
	}

	@Test
	public void aCityFromThePickerShowsItsOwnWeather() {
		WeatherActivity a = show(WeatherActivity.class);
		a.findViewById(R.id.center_title).performClick();
		Intent pick = next(a);
		assertEquals(CityListActivity.class.getName(), pick.getComponent().getClassName());
		CityData shanghai = new DBCity(app).getCity("上海市");
		// Delivers the picker's result as if it had finished with Shanghai in its city extra.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city", shanghai));
		idle();
		assertEquals("上海市天气", text(a, R.id.center_title));
		assertEquals(serverWeather(a, shanghai).get(0).temp, text(a, R.id.today_temp));
		// Six stored rows: today plus the five list days.
		assertEquals(6, new DBWeather(app).getAllList(shanghai.id).size());
		// not the local city: the home screen is not told
		assertTrue(!weatherBroadcast());
	}

	@Test
	public void aRefreshStillRunningWhenTheCityChangesKeepsItsCity() {
		WeatherActivity a = show(WeatherActivity.class);
		a.findViewById(R.id.btn_right).performClick(); // Beijing's answer not yet shown
		a.findViewById(R.id.center_title).performClick();
		shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().putExtra("city", new DBCity(app).getCity("上海市")));
		// Both answers land only now. The switch must not file Beijing's late answer under
		// Shanghai, so the id checked below must still hold exactly six rows.
		idle();
		assertNotNull(new DBWeather(app).getAllList(20)); // Beijing's answer is kept as Beijing's
		assertEquals(6, new DBWeather(app).getAllList(277).size());
	}

	@Test
	public void aCityWithoutStoredWeatherShowsNoneOfThePrevious() {
		WeatherActivity a = show(WeatherActivity.class);
		a.findViewById(R.id.btn_right).performClick();
		idle();
		// From here every answer fails with this text, so Shanghai gets no fresh weather and has
		// none stored.
		server.errorText = "服务器维护中";
		a.findViewById(R.id.center_title).performClick();
		shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().putExtra("city", new DBCity(app).getCity("上海市")));
		idle();
		// Beijing's values from the earlier refresh must not linger: the temperature is empty, the
		// list is empty and the PM2.5 block is hidden.
		assertEquals("", text(a, R.id.today_temp));
		assertEquals(0, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.ll_pm25).getVisibility());
	}

	@Test
	public void sevenDayLimitsFollowTheWeekdays() {
		LimitDriveActivity a = show(LimitDriveActivity.class, new Intent(app, LimitDriveActivity.class).putExtra("city", app.getLocalCity()));
		assertEquals(View.GONE, a.findViewById(R.id.ll_load).getVisibility());
		int[] rows = { R.id.txt_l_1, R.id.txt_l_2, R.id.txt_l_3, R.id.txt_l_4, R.id.txt_l_5, R.id.txt_l_6, R.id.txt_l_7 };
		Calendar d = Calendar.getInstance();
		// i and the calendar advance together, so row i is today plus i days. Each row reads the
		// weekday, a colon, two spaces, then 不限 or two digits.
		for (int i = 0; i < 7; i++, d.add(Calendar.DATE, 1)) {
			String row = text(a, rows[i]);
			boolean weekend = d.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || d.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
			assertTrue(row, row.matches(week(i) + ":  " + (weekend ? "不限" : "\\d,\\d")));
		}
		// The seventh date cell holds only the day of month: substring(8) cuts the yyyy-MM- prefix
		// from today(6).
		assertEquals(today(6).substring(8), text(a, R.id.txt_t_7));

		// a failed refresh says why and still shows the stored limits
		server.errorText = "服务器维护中";
		// A fresh screen is built so that its own load at start meets the failing server, and its
		// loading block stays visible.
		a = show(LimitDriveActivity.class, new Intent(app, LimitDriveActivity.class).putExtra("city", app.getLocalCity()));
		assertEquals("服务器维护中", toast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_load).getVisibility());
		assertTrue(text(a, R.id.txt_l_1).startsWith(week(0)));
	}

	@Test
	public void oilPricesOfTheProvinceWithBeijingLabels() {
		OilPriceActivity a = show(OilPriceActivity.class, new Intent(app, OilPriceActivity.class).putExtra("city", app.getLocalCity()));
		assertEquals(View.GONE, a.findViewById(R.id.ll_load).getVisibility());
		// For the local city, the fields named 93 and 97 carry the labels 92# and 95#; the prices
		// are those the test server returns.
		assertEquals("92#", text(a, R.id.toil_name_93));
		assertEquals("95#", text(a, R.id.toil_name_97));
		assertEquals("￥7.56", text(a, R.id.toil_90));
		assertEquals("￥8.07", text(a, R.id.toil_93));
		assertEquals("￥8.59", text(a, R.id.toil_97));
		assertEquals("￥7.83", text(a, R.id.toil_0));

		// City 388 keeps the 93# and 97# labels that the field names suggest.
		a = show(OilPriceActivity.class, new Intent(app, OilPriceActivity.class).putExtra("city", new DBCity(app).getCity(388)));
		assertEquals("93#", text(a, R.id.toil_name_93));
		assertEquals("97#", text(a, R.id.toil_name_97));
		assertEquals("￥7.99", text(a, R.id.toil_93));
	}
}
