/*
 * Tests MainActivity, the home screen: the pull-to-refresh dashboard of weather, limits and
 * drivers, choosing the city by picker or first location, the notice and car flippers, the home
 * buttons, the side menu, the double back to leave, the hourly refresh and the update download.
 * Expected values come from backend.Home for the same city the screen asked about, so the checks
 * follow that data rather than copies of it. Helpers store cars, violations and today's limit
 * through the app's own DB classes before the screen is shown, so they are in place when it opens.
 */
package com.pritalix.laosiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.data.CityData;
import com.pritalix.laosiji.data.LimitsData;
import com.pritalix.laosiji.data.WZCarData;
import com.pritalix.laosiji.data.WZCityData;
import com.pritalix.laosiji.data.WZInfoData;
import com.pritalix.laosiji.db.DBCar;
import com.pritalix.laosiji.db.DBDaijia;
import com.pritalix.laosiji.db.DBDynamicModule;
import com.pritalix.laosiji.db.DBLimits;
import com.pritalix.laosiji.db.DBWeather;
import com.pritalix.laosiji.db.DBWz;
import com.pritalix.laosiji.service.NotificationService;
import com.pritalix.laosiji.version17.JingpRecmdActivity;
import com.pritalix.laosiji.version17.LimitDriveActivity;
import com.pritalix.laosiji.version17.NewsListActivity;
import com.pritalix.laosiji.version17.ProductListActivity;
import com.pritalix.laosiji.version20.ActionsContentView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.Home;

/** The home screen's jobs against the backend stand-in. */
public class MainActivityTest extends AppTest {

	/** A finger pulls the dashboard down well past the refresh threshold. */
	private static void pull(MainActivity main) {
		// Events go straight to the pull-down view: down at y 10, moves to 60 and then 400, and up
		// at 400, a 390-pixel drag, all with one timestamp.
		View v = main.findViewById(R.id.pullDownView1);
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { 10, 60, 400, 400 };
		for (int i = 0; i < actions.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
		}
		idle();
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/**
	 * Formats a limit line as the screen should show it. An empty value gives, for example,
	 * "今日不限"; otherwise it is the word, a space and the value, as in "今日 3,8".
	 */
	private static String day(String word, Object value) {
		return value.toString().isEmpty() ? word + "不限" : word + " " + value;
	}

	/**
	 * Adds a car in city 20 and takes its id from the last row of getAllList. It then stores the
	 * given number of violations dated today under that id; zero inserts an empty list.
	 */
	private int car(String carnum, int violations) {
		WZCarData car = new WZCarData();
		car.carnum = carnum;
		car.cid = 20;
		new DBCar(app).insert(car);
		List<WZCarData> cars = new DBCar(app).getAllList();
		int id = cars.get(cars.size() - 1).id;
		List<WZInfoData> list = new ArrayList<WZInfoData>();
		for (int i = 0; i < violations; i++) {
			WZInfoData w = new WZInfoData();
			w.carid = id;
			w.time = Function.getCurrDate("yyyy-MM-dd");
			list.add(w);
		}
		new DBWz(app).insert(list, id);
		return id;
	}

	/**
	 * Stores today's limit row for city 20, the city the home buttons test expects by default.
	 */
	private void limitToday(String value) {
		LimitsData l = new LimitsData();
		l.date = Function.getCurrDate("yyyy-MM-dd");
		l.value = value;
		new DBLimits(app).insert(Arrays.asList(l), 20);
	}

	/**
	 * Returns null when nothing was started, so a missing launch shows as a null class name rather
	 * than an exception.
	 */
	private static String started(Activity a) {
		Intent i = next(a);
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void pullRefreshesTheDashboard() {
		MainActivity main = show(MainActivity.class);
		pull(main);
		Map<String, Object> w = Home.weather(server, 20);
		// temp1 holds a "low~high" range, and its two halves fill the min and max fields.
		String[] temp = w.get("temp1").toString().split("~");
		assertEquals(temp[0], text(main, R.id.txt_min_temp));
		assertEquals(temp[1], text(main, R.id.txt_max_temp));
		assertEquals(w.get("w1"), text(main, R.id.txt_weather));
		assertEquals("" + w.get("fx1") + w.get("fl1"), text(main, R.id.txt_wind));
		assertEquals(w.get("index_xc"), text(main, R.id.txt_xc));
		assertEquals(String.valueOf(w.get("pm25")), text(main, R.id.c_pm25));
		assertEquals(w.get("aair") + main.getString(R.string.pm25_a), text(main, R.id.a_air));
		Map<String, Object> lim = Home.limits(server, 20);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_xx).getVisibility());
		assertEquals(day("今日", lim.get("v1")), text(main, R.id.txt_xx_today));
		assertEquals(day("明日", lim.get("v2")), text(main, R.id.txt_xx_tomorrow));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_daijia).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_insurance).getVisibility());
		assertEquals(main.getString(R.string.data_refresh_ok), toast());
		// The refresh also stores six weather rows, three drivers and a module row with tag 1 for
		// city 20.
		assertEquals(6, new DBWeather(app).getAllList(20).size());
		assertEquals(3, new DBDaijia(app).getDaijiaList(20).size());
		assertEquals(1, new DBDynamicModule(app).getAllList(20).get(0).tag);
	}

	@Test
	public void failingServerShowsItsText() {
		MainActivity main = show(MainActivity.class);
		// With an error text set, the screen shows that text as the toast, and the fields keep
		// their empty text.
		server.errorText = "服务器维护中，请稍后再试";
		pull(main);
		assertEquals("服务器维护中，请稍后再试", toast());
		assertEquals(main.getString(R.string.isnull), text(main, R.id.txt_min_temp));
		assertEquals(View.GONE, main.findViewById(R.id.ll_xx).getVisibility());
	}

	@Test
	public void pickedCitySwitchesTitleAndDashboard() {
		MainActivity main = show(MainActivity.class);
		main.findViewById(R.id.left_title).performClick();
		// The picker is started for a result, which is handed back by hand with receiveResult
		// below.
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CityListActivity.class.getName(), pick.getComponent().getClassName());
		CityListActivity list = show(CityListActivity.class, pick);
		ListView cities = (ListView) list.findViewById(R.id.listview_citylist);
		// Searches the list for id 277, since its position depends on the list's order.
		for (int i = 0; i < cities.getCount(); i++) {
			if (((CityData) cities.getItemAtPosition(i)).id == 277) {
				cities.performItemClick(null, i, i);
			}
		}
		shadowOf(main).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		idle();
		assertEquals(277, share.getLocalCity());
		assertEquals("上海市", text(main, R.id.left_title));
		Map<String, Object> w = Home.weather(server, 277);
		assertEquals(w.get("temp1").toString().split("~")[0], text(main, R.id.txt_min_temp));
		// Shanghai: no daijia but the insurance tile, no limits, the non-Beijing AQI label
		assertEquals(View.GONE, main.findViewById(R.id.ll_daijia).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_insurance).getVisibility());
		assertEquals("今日不限", text(main, R.id.txt_xx_today));
		assertEquals(w.get("aair") + main.getString(R.string.pm25_a_n), text(main, R.id.a_air));
	}

	@Test
	public void firstLocationFixSetsTheCity() {
		// A position near Shanghai set before the screen opens, so the first location picks city
		// 277 instead of the default.
		lastFix(31.232, 121.475);
		MainActivity main = show(MainActivity.class);
		assertEquals(277, share.getLocalCity());
		assertEquals("上海市", text(main, R.id.left_title));
		assertEquals(Home.weather(server, 277).get("w1"), text(main, R.id.txt_weather));
	}

	@Test
	public void noticesTickAndOpenTheNewsList() {
		MainActivity main = show(MainActivity.class);
		pull(main);
		// Home.news with the same arguments gives the expected notices, and the flipper must hold
		// one child per notice.
		List<?> news = (List<?>) Home.news(server, 62, 4, 0).get("data");
		ViewFlipper ticker = (ViewFlipper) main.findViewById(R.id.noti_flipper);
		assertEquals(news.size(), ticker.getChildCount());
		assertTrue(main.findViewById(R.id.ll_notifications).isShown());
		TextView first = (TextView) ticker.getChildAt(0).findViewById(R.id.txt_notify);
		assertEquals(((Map<?, ?>) news.get(0)).get("title"), first.getText().toString());
		first.performClick();
		Intent i = next(main);
		assertEquals(NewsListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(62, i.getIntExtra("cid", 0));
	}

	@Test
	public void newViolationNoticeOpensThatCar() {
		car("京A10001", 0);
		int id = car("京A12345", 0);
		MainActivity main = show(MainActivity.class);
		// A car broadcast with status true puts a notice into the flipper; its content is the
		// plate the notice opens.
		main.sendBroadcast(new Intent("laosiji.broadcast_command_car").putExtra("status", true)
				.putExtra("title", "您的车辆京A12345有新违章").putExtra("content", "京A12345"));
		idle();
		ViewFlipper ticker = (ViewFlipper) main.findViewById(R.id.noti_flipper);
		ticker.getChildAt(0).findViewById(R.id.txt_notify).performClick();
		Intent i = next(main);
		assertEquals(WZInfoListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getIntExtra("_car_id", 0));
		assertTrue(i.getBooleanExtra("_wz_query_isshow", false));
		// The tap starts exactly one activity.
		assertNull(next(main));
	}

	@Test
	public void carsStripShowsCountsLimitAndBadge() {
		// Today's row restricts tails 3 and 8; 京A12348 ends in 8, so its limit icon shows.
		limitToday("3,8");
		int id = car("京A12348", 2);
		MainActivity main = show(MainActivity.class);
		ViewFlipper cars = (ViewFlipper) main.findViewById(R.id.flipper);
		assertEquals(1, cars.getChildCount());
		View row = cars.getChildAt(0);
		assertEquals("京A12348", text(row, R.id.txt_carpart));
		assertEquals("2", text(row, R.id.txt_carnum));
		assertEquals(View.VISIBLE, row.findViewById(R.id.ic_limit).getVisibility());
		TextView badge = (TextView) ((ViewGroup) main.findViewById(R.id.btn_wz).getParent()).getChildAt(1);
		assertEquals("2", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		// A non-empty WZCityList lets the car tap through; while online with the list null, the
		// tap does nothing, as the next test shows.
		app.WZCityList = Arrays.asList(new WZCityData());
		row.performClick();
		Intent i = next(main);
		assertEquals(WZInfoListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getIntExtra("_car_id", 0));
		assertFalse(i.getBooleanExtra("_wz_query_isshow", true));
		main.findViewById(R.id.ll_add_car).performClick();
		assertEquals(WZCarListActivity.class.getName(), started(main));
	}

	@Test
	public void plateLettersCountAsZeroAndTapsWaitForViolationCities() {
		// Tails 5 and 0: 京B1234C ends in a letter that counts as 0 and is restricted, while
		// 京C12346 ends in 6 and is not.
		limitToday("5,0");
		car("京B1234C", 0);
		car("京C12346", 0);
		MainActivity main = show(MainActivity.class);
		ViewFlipper cars = (ViewFlipper) main.findViewById(R.id.flipper);
		assertEquals(View.VISIBLE, cars.getChildAt(0).findViewById(R.id.ic_limit).getVisibility());
		assertEquals(View.INVISIBLE, cars.getChildAt(1).findViewById(R.id.ic_limit).getVisibility());
		// With no violations the count is empty and the badge is hidden.
		assertEquals("", text(cars.getChildAt(0), R.id.txt_carnum));
		assertEquals(View.GONE, ((ViewGroup) main.findViewById(R.id.btn_wz).getParent()).getChildAt(1).getVisibility());
		// online without the violation cities a car tap does nothing; offline it opens the stored list
		app.WZCityList = null;
		cars.getChildAt(1).performClick();
		assertNull(next(main));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		cars.getChildAt(1).performClick();
		assertEquals(WZInfoListActivity.class.getName(), started(main));
	}

	@Test
	public void addCarOpensTheEditorOnceViolationCitiesAreLoaded() {
		// While the server fails, the violation cities never load, and neither add-car tap starts
		// anything.
		server.errorText = "服务器维护中，请稍后再试";
		MainActivity main = show(MainActivity.class);
		main.findViewById(R.id.ll_add_car_2).performClick();
		main.findViewById(R.id.ll_add_car).performClick();
		assertNull(next(main));
		server.errorText = null;
		main = show(MainActivity.class); // the home screen loads them itself
		main.findViewById(R.id.ll_add_car_2).performClick();
		assertEquals(WZEditCarActivity.class.getName(), started(main));
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		MainActivity main = show(MainActivity.class);
		pull(main);
		// ids and screens are parallel arrays. The help and limit buttons also pass city 20 in
		// their city extra.
		int[] ids = { R.id.btn_wz, R.id.btn_weather, R.id.ll_weather, R.id.btn_traffic, R.id.btn_local, R.id.btn_insurance,
				R.id.ll_insurance, R.id.btn_help, R.id.btn_usercenter, R.id.btn_setting, R.id.btn_recommended, R.id.ll_daijia, R.id.ll_xx };
		Class<?>[] screens = { WZCarListActivity.class, WeatherActivity.class, WeatherActivity.class, MapTrafficActivity.class,
				LocalMainActivity.class, ProductListActivity.class, ProductListActivity.class, HelpMainActivity.class, LoginActivity.class,
				SettingActivity.class, JingpRecmdActivity.class, DaijiaListActivity.class, LimitDriveActivity.class };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			Intent intent = next(main);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			if (ids[i] == R.id.btn_help || ids[i] == R.id.ll_xx) {
				assertEquals(20, ((CityData) intent.getSerializableExtra("city")).id);
			}
		}
		// Offline, the traffic map is not opened and the network error toast shows instead.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.findViewById(R.id.btn_traffic).performClick();
		assertNull(next(main));
		assertEquals(main.getString(R.string.client_err_net), toast());
	}

	@Test
	public void menuTogglesAndBackClosesItFirst() {
		MainActivity main = show(MainActivity.class);
		ActionsContentView menu = (ActionsContentView) main.findViewById(R.id.actionsContentView);
		main.findViewById(R.id.btn_right).performClick();
		assertTrue(menu.isActionsShown());
		((ViewGroup) main.findViewById(R.id.actions)).getChildAt(5).performClick(); // 返回首页
		assertFalse(menu.isActionsShown());
		main.findViewById(R.id.btn_right).performClick();
		// Back with the menu open only closes it, with no exit toast and no finish.
		back(main);
		assertFalse(menu.isActionsShown());
		assertFalse(main.isFinishing());
		assertNull(toast());
	}

	@Test
	public void backTwiceLeavesAndTheServiceRuns() {
		MainActivity main = show(MainActivity.class);
		// Opening the home screen starts NotificationService.
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		pull(main);
		// The first back only shows the exit toast. After 6 s that press has lapsed, so the next
		// back only warns again, and a second quick back finishes.
		back(main);
		assertEquals(main.getString(R.string.exit_msg), toast());
		shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
		back(main);
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aClosedHomeScreenStopsItsHourlyRefresh() {
		// The full lifecycle runs through destroy. Two hours of looper time later, no request with
		// action 303 may appear.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		idle();
		server.received.clear();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.HOURS);
		assertFalse(server.received.contains(303));
	}

	@Test
	public void updatePromptDownloadsAndOffersTheInstall() {
		// Mounted storage lets the download proceed; without it the card error dialog appears, as
		// the last test shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = show(MainActivity.class);
		// The update answer for app.softver supplies the expected dialog text and download url.
		Map<String, Object> u = Home.update(server, app.softver);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(u.get("text"), text(d.getWindow().getDecorView(), R.id.msg));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent get = next(main);
		assertEquals(DownFileActivity.class.getName(), get.getComponent().getClassName());
		assertEquals(u.get("url"), get.getStringExtra(BaseActivity.DOWNFILE_URL));
		DownFileActivity down = show(DownFileActivity.class, get);
		// The file is saved under laosiji/download, named by the url's last path segment.
		File apk = new File(Environment.getExternalStorageDirectory(), "laosiji/download/" + Uri.parse((String) u.get("url")).getLastPathSegment());
		assertTrue(apk.length() > 0);
		Intent install = next(down);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertTrue(down.isFinishing());
	}

	@Test
	public void notRemindSilencesOnlyTheAutomaticPrompt() {
		// notRemind stops the prompt on start, yet the manual check in settings still shows the
		// dialog, with its not-remind box hidden.
		share.setNotRemind(true);
		show(MainActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		show(SettingActivity.class).findViewById(R.id.ll_set_update).performClick();
		idle();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(View.GONE, d.findViewById(R.id.notremind).getVisibility());
	}

	@Test
	public void downloadNeedsACardAndAReachableFile() {
		// The host cannot be reached, so the download fails after the storage check passes.
		Intent get = new Intent(app, DownFileActivity.class).putExtra(BaseActivity.DOWNFILE_URL, "http://nowhere.invalid/laosiji.apk");
		DownFileActivity down = show(DownFileActivity.class, get);
		assertEquals(down.getString(R.string.dialog_sdcard_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		down = show(DownFileActivity.class, get);
		assertEquals(down.getString(R.string.downfile_err), toast());
		assertNull(next(down));
		assertTrue(down.isFinishing());
	}
}
