/*
 * Exercises the app's work that runs without a screen of its own: the fatigue reminder timed on
 * the main looper, the NotificationService loops for tomorrow's limits, new violations and city
 * lists, and the one-time move of rows out of old car and violation tables. Tests first set up
 * database rows and preferences. They then replace the service's timing fields by reflection
 * before create() and poll the posted notifications and received requests until the expected state
 * appears. Every started service is stopped in a finally block, so its threads cannot run into the
 * next test.
 */
package com.pritalix.laosiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Spinner;

import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.data.LimitsData;
import com.pritalix.laosiji.data.NewsData;
import com.pritalix.laosiji.data.WZCarData;
import com.pritalix.laosiji.data.WZInfoData;
import com.pritalix.laosiji.db.DBCar;
import com.pritalix.laosiji.db.DBLimits;
import com.pritalix.laosiji.db.DBNotifyNews;
import com.pritalix.laosiji.db.DBOpenHelper;
import com.pritalix.laosiji.db.DBWz;
import com.pritalix.laosiji.service.GetWZCityTemp;
import com.pritalix.laosiji.service.NotificationService;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import backend.Wz;

/** What runs without a screen of its own: the fatigue reminder, the background service's loops, the old-car migration. */
public class BackgroundTest extends AppTest {

	/**
	 * Collects the body text of every notification the shadow NotificationManager has recorded.
	 * String.valueOf turns a missing EXTRA_TEXT into "null" rather than throwing, so the list can
	 * always be searched with contains.
	 */
	private List<String> notices() {
		List<String> texts = new ArrayList<String>();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		return texts;
	}

	/**
	 * Writes a private field declared on the object's own class, so inherited fields are out of
	 * reach. The tests use it between buildService and create(), so the new values are in place
	 * when the service starts.
	 */
	private static void set(Object o, String field, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(o, value);
	}

	/** Destroys the service and waits for its three loops to end. */
	private static void stop(ServiceController<NotificationService> c) throws Exception {
		// Keeps the service instance so its thread fields can still be read after destroy.
		NotificationService s = c.get();
		c.destroy();
		// Each join waits at most 5 s. A loop that has not ended by then is left running, and the
		// method returns without failing.
		for (String t : new String[] { "limitThread", "violateThread", "cityThread" }) {
			Field f = NotificationService.class.getDeclaredField(t);
			f.setAccessible(true);
			((Thread) f.get(s)).join(5000);
		}
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		// 200 rounds of a 50 ms sleep give the 10 s bound. The condition is checked right after
		// each idle, so work posted from background threads runs before the check.
		for (int i = 0; i < 200; i++) {
			idle();
			if (done.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		// A timeout returns false instead of throwing, which is why callers wrap the call in
		// assertTrue.
		return false;
	}

	private boolean waitNotice(String text) throws InterruptedException {
		return waitFor(() -> notices().contains(text));
	}

	/**
	 * Inserts a car whose cid and dcid are both the given city, with the plate split after its
	 * first character, so "京A12345" gives ecarbelong "京" and ecarpart "A12345". It returns the row
	 * read back by getNewCar, so the caller holds the assigned id.
	 */
	private WZCarData car(int cid, String plate, String engine) {
		WZCarData c = new WZCarData();
		c.cid = c.dcid = cid;
		c.carnum = plate;
		c.ecarbelong = plate.substring(0, 1);
		c.ecarpart = plate.substring(1);
		c.enginenum = engine;
		c.ecartype = "02";
		new DBCar(app).insert(c);
		return new DBCar(app).getNewCar();
	}

	/**
	 * Builds an unsaved limits row for one date; value holds comma-separated tail digits such as
	 * "5,0".
	 */
	private static LimitsData limit(LocalDate date, String value) {
		LimitsData l = new LimitsData();
		l.date = date.toString();
		l.value = value;
		return l;
	}

	@Test
	public void fatigueReminderFollowsTheIntervalChosenInSettings() {
		// a notice for the home screen's flipper (it cannot flip with none)
		NewsData.NewsItem news = new NewsData.NewsItem();
		news.title = "欢迎使用";
		news.content = "";
		new DBNotifyNews(app).insert(news);
		Robolectric.buildActivity(MainActivity.class).setup().destroy(); // a home screen made again keeps one reminder
		show(MainActivity.class);
		// Read once, so the checks before and after switching off compare against the same
		// reminder text.
		String alert = app.getString(R.string.fatigue_alert);

		SettingActivity s = show(SettingActivity.class);
		((Spinner) s.findViewById(R.id.spinner_alert)).setSelection(0); // 30 minutes instead of 2 hours
		idle();
		// 29 minutes of looper time must not yet fire a 30-minute reminder, and the extra minute
		// below must. An interval off by one minute fails one of the two checks.
		shadowOf(Looper.getMainLooper()).idleFor(29, TimeUnit.MINUTES);
		assertFalse(notices().contains(alert));
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES);
		assertTrue(notices().contains(alert));

		// switched off: no more reminders
		share.setFatigue(false);
		// The preference is changed first and then the fatigue command is broadcast. The old
		// notice is cleared below, so only a reminder posted after switching off could appear in
		// the next two hours.
		app.sendBroadcast(new Intent("laosiji.broadcast_command_fatigue"));
		idle();
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.HOURS);
		assertFalse(notices().contains(alert));
	}

	@Test
	public void limitNoticeForTomorrowHonoursItsSettingAndCityListsRefresh() throws Exception {
		// Taken from the run day, so the limit rows are always dated relative to the day the test
		// runs.
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		car(20, "京A12345", "");
		car(20, "京C3333C", ""); // a letter at the end counts as 0
		car(342, "津B22226", "");
		// Beijing's row for tomorrow restricts tails 5 and 0: 京A12345 ends in 5, and 京C3333C ends
		// in a letter that counts as 0, so both match.
		new DBLimits(app).insert(Arrays.asList(limit(tomorrow, "5,0")), 20);
		// no row for tomorrow in Tianjin: the row of the same weekday a week ago counts
		new DBLimits(app).insert(Arrays.asList(limit(tomorrow.minusDays(7), "1,6")), 342);
		// Limit notices start switched off, so the first check shows that the setting suppresses
		// them.
		share.setNotificationLimit(false);

		// Built but not created, so the timing fields can be replaced first. Setting
		// limitNotificationHour to the current hour matches the hour of the run.
		ServiceController<NotificationService> c = Robolectric.buildService(NotificationService.class);
		set(c.get(), "limitSleepTimes", 30L);
		set(c.get(), "limitNotificationHour", Function.getCurrDate("HH"));
		set(c.get(), "citySleepTimes", 200L);
		c.create();
		try {
			// With the setting off, 300 ms lets a loop waiting 30 ms pass several times, and none
			// of those passes may post a notice.
			Thread.sleep(300);
			idle();
			assertTrue(notices().isEmpty());
			// The setting is switched on while the service runs, with no restart. The expected
			// text lists all three plates in the order they were inserted.
			share.setNotificationLimit(true);
			assertTrue(notices().toString(), waitNotice("您的车辆京A12345、京C3333C、津B22226明日限行！"));
			// the city loop reloads the violation city list (207) and the form list (322)
			assertTrue(waitFor(() -> app.WZCityList != null && app.UIList != null));
			assertTrue(app.getWZCityData(20) != null && app.UIList.containsKey(20));
		} finally {
			// Runs even when an assertion fails, so no loop thread outlives the test.
			stop(c);
		}
	}

	@Test
	public void violationCheckNotifiesNewRecordsOnceAndHonoursItsSetting() throws Exception {
		WZCarData car = car(20, "京A12345", "AB123456");
		car(20, "京B67890", "CD789012"); // no records on the authority's page
		// the city's query template, stored as the app stores it; the service loads the lists itself
		new GetWZCityTemp(show(AboutActivity.class)).execute(20);
		app.WZCityList = null;
		app.UIList = null;
		share.setNotificationViolate(false);

		ServiceController<NotificationService> c = Robolectric.buildService(NotificationService.class);
		set(c.get(), "violateSleepTimes", 50L);
		set(c.get(), "violateSleepTimesByMax", 100L);
		c.create();
		try {
			Thread.sleep(500);
			idle();
			// With the setting off, the loop must neither query the page nor request the city
			// list.
			assertTrue(Wz.queries.isEmpty());
			assertFalse(server.received.contains(207));
			share.setNotificationViolate(true);
			assertTrue(notices().toString(), waitNotice("您的车辆京A12345有新违章！"));
			assertTrue(server.received.contains(207) && server.received.contains(322));
			// The records found for the first car are stored under its id.
			assertEquals(2, new DBWz(app).getAllList(car.id).size());
			assertTrue(share.getCarWzQueryTime(car.id).startsWith(Function.getCurrDate("yyyy-MM-dd")));
			Intent sent = null;
			// The last car broadcast is kept and must name the plate that had new records. If none
			// was sent, sent stays null and the next line throws.
			for (Intent i : shadowOf(app).getBroadcastIntents())
				if ("laosiji.broadcast_command_car".equals(i.getAction()))
					sent = i;
			assertEquals("京A12345", sent.getStringExtra("content"));

			// later passes find the same records: nothing new to tell
			((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
			// Waits up to 10 s for at least four more page queries, so later passes have surely
			// run before the check that they posted nothing.
			int passes = Wz.queries.size();
			for (int i = 0; i < 200 && Wz.queries.size() < passes + 4; i++)
				Thread.sleep(50);
			idle();
			assertTrue(Wz.queries.size() >= passes + 4);
			assertTrue(notices().isEmpty());
		} finally {
			stop(c);
		}
	}

	@Test
	public void splashMovesOldCarsAndViolationsOnce() {
		// Creates the old tables by hand in the app's database, so the splash screen finds rows to
		// move into the current car and violation storage.
		SQLiteDatabase db = DBOpenHelper.Instance(app).getWritableDatabase();
		db.execSQL("create table [car] ([id] integer primary key, [cid] integer, [carno] text, [fdjh] text)");
		db.execSQL("create table [wzxx] ([id] integer primary key, [carid] integer, [time] text, [add] text, [violate] text, [fraction] integer, [money] integer)");
		// Car 3 is in city 20 with a six-digit fdjh, and car 8 is in city 47. The checks expect
		// the plate to gain the "京" prefix and car 8's fdjh to land in evin instead of enginenum.
		db.execSQL("insert into [car] values (3, 20, 'A12345', '778899'), (8, 47, 'B54321', 'LVIN0001')");
		// Car 8 has two violations with money 100 and 50, which the checks expect as num 2 and
		// money 150 on the moved car.
		db.execSQL("insert into [wzxx] values (1, 3, '2013-05-01 08:00', '长安街', '闯红灯', 6, 200), (2, 8, '2013-06-01 09:00', '人民路', '超速', 3, 100), (3, 8, '2013-06-02 09:00', '解放路', '违停', 0, 50)");
		// Removing the syncoldcar flag makes the splash screen treat the move as not yet done.
		app.getSharedPreferences("laosiji", 0).edit().remove("syncoldcar").commit();

		show(SplashActivity.class);
		assertTrue(app.SyncOldCarComplete);
		assertTrue(share.getSyncOldCar());
		List<WZCarData> cars = new DBCar(app).getAllList();
		assertEquals(2, cars.size());
		assertEquals("京A12345", cars.get(0).carnum);
		assertEquals("778899", cars.get(0).enginenum);
		assertEquals(2, cars.get(1).num);
		assertEquals("LVIN0001", cars.get(1).evin);
		List<WZInfoData> wz = new DBWz(app).getAllList(cars.get(1).id);
		// The first of car 8's violations is 解放路, dated 2013-06-02, so the newer record comes
		// first.
		assertEquals("解放路", wz.get(0).add);
		assertEquals(150, cars.get(1).money);
		assertEquals("长安街", new DBWz(app).getAllList(cars.get(0).id).get(0).add);

		// started once: a later start moves nothing again
		show(SplashActivity.class);
		// Still two cars, because the flag set by the first start stops a second copy.
		assertEquals(2, new DBCar(app).getAllList().size());
	}
}
