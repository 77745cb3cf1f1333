/*
 * Exercises the analytics agent through real activities, whose resume and pause call into it. The
 * agent works on its own looper thread, which sdk() drains by hand. later() fakes elapsed time by
 * moving the agent's stored start and end stamps back. Each report reaches Stats.reports as a map
 * with an h header part and a b body. The body holds lists keyed by record type: l launches, t
 * ends and e events. Reports are indexed from 0 in arrival order.
 */
package com.ralbenia.playdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.pritalix.laosiji.AboutActivity;
import com.pritalix.laosiji.AppTest;
import com.pritalix.laosiji.NavListActivity;
import com.ralbenia.playdata.common.PreferencesUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.Stats;

/** The analytics SDK as every screen calls it (onResume/onPause): its reports reach the gateway stand-in (backend.Stats). */
public class AllyesAgentTest extends AppTest {
	/**
	 * The activity name the agent records for each visit in the ac list.
	 */
	private static final String NAV_LIST = NavListActivity.class.getName();

	@Before
	public void quiet() {
		// Drains work queued during earlier setup, so report indexes start at 0 in each test.
		sdk();
		Stats.reports.clear();
	}

	@Test
	public void sessions() throws Exception {
		// Wi-Fi is the active network, so the header's a field reads Wi-Fi.
		shadowOf(net()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
		ActivityController<NavListActivity> navList = Robolectric.buildActivity(NavListActivity.class).setup();
		sdk();
		// Setup resumed the screen, which sends one report carrying the launch of a new session.
		assertEquals(1, Stats.reports.size());
		Map<String, Object> h = part(0, "h");
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		assertEquals(app.getPackageName(), h.get("pk"));
		assertEquals("laosiji-android", h.get("ak"));
		assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, h.get("av"));
		assertEquals(Build.VERSION.RELEASE, h.get("ov"));
		assertEquals(dm.widthPixels + "*" + dm.heightPixels, h.get("r"));
		assertEquals(Build.MODEL, h.get("dm"));
		assertEquals("Wi-Fi", h.get("a"));
		Object session = record(0, "l").get("s");

		// 5 s on the screen, back after 10 s (the same session), 2 s more, then away longer than the 30 s gap
		later(5);
		navList.pause();
		later(10);
		navList.resume();
		later(2);
		navList.pause();
		sdk();
		// Coming back within the gap reuses the session and sends nothing.
		assertEquals(1, Stats.reports.size());
		later(31);
		navList.resume();
		sdk();
		// The resume after 31 s sends two reports: index 1 ends the old session and index 2
		// launches a new one.
		assertEquals(3, Stats.reports.size());
		Map<String, Object> end = record(1, "t");
		assertEquals(session, end.get("s"));
		// 7 = 5 + 2 seconds on screen; the 10 s away are not counted, and each visit appears as
		// [name, seconds].
		assertEquals(7L, end.get("d"));
		assertEquals(Arrays.asList(Arrays.asList(NAV_LIST, 5L), Arrays.asList(NAV_LIST, 2L)), end.get("ac"));
		assertNotEquals(session, record(2, "l").get("s"));
	}

	@Test
	public void eventsGoWithTheNextReport() throws Exception {
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
		sdk();
		AllyesAgent.onEvent(about.get(), "share", "weibo");
		AllyesAgent.onEventBegin(about.get(), "read");
		Thread.sleep(50);
		AllyesAgent.onEventEnd(about.get(), "read");
		// An end without a matching begin records nothing, so only two events are sent.
		AllyesAgent.onEventEnd(about.get(), "never-begun");
		about.pause();
		sdk();
		// Events wait: a pause alone sends no report.
		assertEquals(1, Stats.reports.size());
		later(31);
		about.resume();
		sdk();
		List<?> events = (List<?>) part(1, "b").get("e");
		assertEquals(2, events.size());
		assertEquals("weibo", ((Map<?, ?>) events.get(0)).get("l"));
		assertTrue((Long) ((Map<?, ?>) events.get(1)).get("d") >= 50);
		// The new session's report carries only its launch; the events went out with the old
		// session's end.
		assertEquals("[l]", part(2, "b").keySet().toString());
	}

	@Test
	public void failedReportsGoWithTheNext() {
		// Kept so that connectivity can be restored later.
		NetworkInfo network = net().getActiveNetworkInfo();
		// The gateway fails every post with HTTP 500, so the first session's records are held for
		// resending.
		server.httpError = 500;
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
		about.pause();
		later(31);
		// the gateway answers again, but the device has no network for the next session
		server.httpError = 0;
		// With no active network, the second session is recorded but nothing is posted.
		shadowOf(net()).setActiveNetworkInfo(null);
		about.resume();
		about.pause();
		later(31);
		assertTrue(Stats.reports.isEmpty());
		shadowOf(net()).setActiveNetworkInfo(network);
		about.resume();
		sdk();
		// Once the device is online again, all held records go out together in report 0 and the
		// new launch goes in report 1.
		assertEquals(2, Stats.reports.size());
		List<?> launches = (List<?>) part(0, "b").get("l"), ends = (List<?>) part(0, "b").get("t");
		assertEquals(2, launches.size());
		assertEquals(2, ends.size());
		// The second launch and the second end share a session, so the held records stay paired.
		assertEquals(((Map<?, ?>) launches.get(1)).get("s"), ((Map<?, ?>) ends.get(1)).get("s"));
		assertEquals("[l]", part(1, "b").keySet().toString());
	}

	private ConnectivityManager net() {
		return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** Runs what the SDK posted to its own thread. */
	private static void sdk() {
		for (Looper l : ShadowLooper.getAllLoopers())
			if ("AllyesAgent".equals(l.getThread().getName()))
				shadowOf(l).idle();
	}

	/** As if the seconds had passed since the last resume or pause: the SDK keeps the wall clock, so its stored time of that moves back. */
	private void later(int seconds) {
		sdk();
		SharedPreferences state = PreferencesUtils.getAgentStatePreferences(app);
		SharedPreferences.Editor e = state.edit();
		for (String key : new String[] { "start_millis", "end_millis" })
			if (state.getLong(key, -1) > 0)
				e.putLong(key, System.currentTimeMillis() - seconds * 1000L);
		e.commit();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> part(int report, String key) {
		return (Map<String, Object>) Stats.reports.get(report).get(key);
	}

	/** The only record of this type in the report's body. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> record(int report, String type) {
		List<?> l = (List<?>) part(report, "b").get(type);
		assertEquals(1, l.size());
		return (Map<String, Object>) l.get(0);
	}
}
