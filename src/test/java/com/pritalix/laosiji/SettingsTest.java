/*
 * Drives SettingActivity and the screens it opens, checking stored preferences through share,
 * broadcasts through the shadow application, and started screens through next(). Each settings row
 * either flips a switch and its label, broadcasts a command, or starts another screen whose class
 * the helpers resolve from the intent. The later tests cover feedback, about, terms, guidance, the
 * system-notice list and the push Receiver. Two of them check lifetimes: the GPS label stops
 * refreshing once Settings is destroyed, and a progress dialog does not keep a destroyed feedback
 * screen alive.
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
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pritalix.laosiji.data.SystemNotifyData;
import com.pritalix.laosiji.db.DBCity;
import com.pritalix.laosiji.db.DBSytemNotify;
import com.pritalix.laosiji.receiver.Receiver;
import com.pritalix.laosiji.service.NotificationService;
import com.pritalix.laosiji.version17.SystemNotifyListActivity;
import com.pritalix.laosiji.widget.LoadProgressDialog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings and the screens it opens: feedback, about, terms, guidance, system notices, and the push receiver. */
public class SettingsTest extends AppTest {

	/**
	 * Scans every broadcast the application sent during the test; none are consumed, so once an
	 * action has been sent this stays true for the rest of the test.
	 */
	private boolean sent(String action) {
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (action.equals(i.getAction()))
				return true;
		return false;
	}

	/**
	 * Clicks a row and returns the class of the screen it started, or null for an intent with no
	 * component, such as an implicit one.
	 */
	private Class<?> opens(Activity a, int row) {
		a.findViewById(row).performClick();
		Intent i = next(a);
		return i.getComponent() == null ? null : classOf(i);
	}

	private static Class<?> classOf(Intent i) {
		try {
			// A component that names an unknown class fails the test instead of returning null.
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void settingsSwitchesAndRows() {
		SettingActivity a = show(SettingActivity.class);
		String on = app.getString(R.string.set_status_on), off = app.getString(R.string.set_status_off);
		// The city label shows 北京市 before any choice is made.
		assertEquals("北京市", text(a, R.id.set_city_value));

		// the switches flip their setting and label; the system one stops and resumes push
		a.findViewById(R.id.slip_violate).performClick();
		assertFalse(share.getNotificationViolate());
		assertEquals(off, text(a, R.id.set_violate_value));
		// The system-notification switch also stops push; clicking its whole row flips it back on
		// and resumes push.
		a.findViewById(R.id.slip_notification).performClick();
		assertFalse(share.getNotificationSystem());
		assertEquals(off, text(a, R.id.set_notification_value));
		assertTrue(JPushInterface.pushStopped);
		a.findViewById(R.id.ll_set_notification).performClick();
		assertTrue(share.getNotificationSystem());
		assertFalse(JPushInterface.pushStopped);
		// Turning limit reminders off leaves the system-notification label on, so each switch
		// affects only its own setting.
		a.findViewById(R.id.ll_set_limit).performClick();
		assertFalse(share.getNotificationLimit());
		assertEquals(off, text(a, R.id.set_limit_value));
		assertEquals(on, text(a, R.id.set_notification_value));
		// The starting value is read rather than assumed, and the label is checked against the
		// flipped state.
		boolean wz = share.getWZAlert();
		a.findViewById(R.id.ll_set_wzalert).performClick();
		assertEquals(!wz, share.getWZAlert());
		assertEquals(wz ? off : on, text(a, R.id.set_wzalert_value));
		assertTrue(sent("laosiji.broadcast_command_wzalert"));

		// the fatigue interval: the first callback only stores, a choice also broadcasts
		assertFalse(sent("laosiji.broadcast_command_fatigue"));
		((Spinner) a.findViewById(R.id.spinner_alert)).setSelection(1);
		// Spinner index 1 is stored as fatigue value 1 and is now broadcast as well.
		idle();
		assertEquals(1, share.getFatigueValue());
		assertTrue(sent("laosiji.broadcast_command_fatigue"));

		// user row: login when logged out, the user centre when logged in
		assertEquals(LoginActivity.class, opens(a, R.id.ll_set_user));
		// A non-zero uid counts as logged in for this row.
		app.uid = 7;
		assertEquals(UserMainActivity.class, opens(a, R.id.ll_set_user));

		// city row: the chosen city is shown and broadcast
		a.findViewById(R.id.ll_set_city).performClick();
		Intent pick = next(a);
		assertEquals(CityListActivity.class, classOf(pick));
		// City 277 from DBCity is 上海市; returning it with RESULT_OK updates the label and sends the
		// city broadcast.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city", new DBCity(app).getCity(277)));
		assertEquals("上海市", text(a, R.id.set_city_value));
		assertTrue(sent("laosiji.broadcast_command_city"));

		// the GPS row follows the device's state and opens its settings
		for (boolean gps : new boolean[] { true, false }) {
			// Each provider state shows up in the label within 3 seconds, through the screen's
			// repeated GPS check.
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
			shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
			assertEquals(gps ? on : off, text(a, R.id.set_gps_value));
		}
		a.findViewById(R.id.ll_set_gps).performClick();
		// Tapping the row opens the system location settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(a).getAction());
		a.findViewById(R.id.ll_set_share).performClick();
		Intent chooser = next(a);
		// Sharing goes through a chooser that wraps a text intent whose EXTRA_TEXT is the
		// share_info string.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(app.getString(R.string.share_info), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(FeedbackActivity.class, opens(a, R.id.ll_set_feedback));
		assertEquals(SystemNotifyListActivity.class, opens(a, R.id.ll_set_notifymsg));
		assertEquals(AboutActivity.class, opens(a, R.id.ll_set_about));
		assertEquals(GuidanceActivity.class, opens(a, R.id.ll_set_guidance));

		// update row: asks the server (305), which has nothing newer
		server.version = "1.0";
		// Server version 1.0 equals the app version shown on the About screen, so nothing newer is
		// offered.
		a.findViewById(R.id.ll_set_update).performClick();
		idle();
		assertEquals("当前已是最新版本", toast());
	}

	@Test
	public void leavingSettingsEndsTheGpsRefresh() {
		// setup() takes the screen through create, start and resume, so its GPS refresh is running
		// before the screen is torn down.
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
		String shown = text(c.get(), R.id.set_gps_value);
		c.pause().stop().destroy();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Sets the provider to the opposite of its current state, so any refresh still running
		// would change the label.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, !lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		// The label still shows its value from before destroy, so the refresh stopped when the
		// screen was left.
		assertEquals(shown, text(c.get(), R.id.set_gps_value));
	}

	@Test
	public void feedbackIsSentOnlyWhenContactAndTextAreValid() {
		FeedbackActivity a = show(FeedbackActivity.class);
		TextView contact = (TextView) a.findViewById(R.id.feedback_contact), content = (TextView) a.findViewById(R.id.feedback_content);
		// "abc" is refused as a contact even though the text is valid, so the contact check is
		// what fails here.
		contact.setText("abc");
		content.setText("好用");
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals(app.getString(R.string.feedback_contact_isnull), toast());
		// A valid e-mail with whitespace-only content fails the content check, so blank text
		// counts as empty.
		contact.setText("driver@example.com");
		content.setText("  ");
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals(app.getString(R.string.feedback_content_isnull), toast());
		// Neither invalid attempt reached the server: no feedback is stored and no request 218 was
		// received.
		assertTrue(server.feedbacks.isEmpty());
		assertFalse(server.received.contains(218));

		contact.setText("13800000000");
		content.setText("好用");
		((Spinner) a.findViewById(R.id.feedback_code)).setSelection(1);
		a.findViewById(R.id.btn_submit).performClick();
		idle();
		assertEquals(app.getString(R.string.feedback_submit_success), toast());
		// A successful send closes the screen.
		assertTrue(a.isFinishing());
		Map<String, Object> f = server.feedbacks.get(0);
		// The spinner's index 1 arrives at the server as type 2.
		assertEquals(2, ((Number) f.get("type")).intValue());
		assertEquals("好用", f.get("content"));
		assertEquals("13800000000", f.get("contact"));
	}

	@Test
	public void aClosedFeedbackScreenIsNotKeptByItsProgressDialog() throws InterruptedException {
		ActivityController<FeedbackActivity> c = Robolectric.buildActivity(FeedbackActivity.class).setup();
		// Creates the progress dialog on the screen, as a submit would, before the screen is
		// destroyed.
		LoadProgressDialog.createDialog(c.get()).setMessage(app.getString(R.string.submitting));
		WeakReference<FeedbackActivity> screen = new WeakReference<FeedbackActivity>(c.pause().stop().destroy().get());
		// Drops the controller, the last strong reference the test holds, so only the weak
		// reference remains.
		c = null;
		// Up to 10 rounds of gc with a 50 ms sleep give the collector its chance; after that, the
		// screen must have been collected.
		for (int i = 0; i < 10 && screen.get() != null; i++) {
			System.gc();
			Thread.sleep(50);
		}
		assertNull(screen.get());
	}

	@Test
	public void aboutAndServiceTerms() {
		AboutActivity a = show(AboutActivity.class);
		// The version shown here is the 1.0 the update check compares against.
		assertEquals("版本：1.0", text(a, R.id.about_version));
		a.findViewById(R.id.sina_weibo).performClick();
		Intent web = next(a);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The weibo row opens a view intent whose URI is the row's own tag, trimmed.
		assertEquals(a.findViewById(R.id.sina_weibo).getTag().toString().trim(), web.getDataString());

		ServiceTermsActivity t = show(ServiceTermsActivity.class);
		assertEquals(app.getString(R.string.service_terms_content), text(t, R.id.txt));
		assertEquals(app.getString(R.string.service_terms), text(t, R.id.center_title));
		// _service_type 1 switches both the body and the title to the daijia terms.
		t = show(ServiceTermsActivity.class, new Intent(app, ServiceTermsActivity.class).putExtra("_service_type", 1));
		assertTrue(text(t, R.id.txt).contains("15万起"));
		assertEquals(app.getString(R.string.daijia_service_title), text(t, R.id.center_title));
	}

	@Test
	public void guidanceEndsOnItsLastPage() {
		// first run: the guide ends into the home screen and is marked as used
		GuidanceActivity g = show(GuidanceActivity.class);
		View ok = g.findViewById(R.id.btn_ok);
		// OK stays hidden until the last of the three pages is shown.
		assertEquals(View.GONE, ok.getVisibility());
		ViewPager pager = (ViewPager) g.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, ok.getVisibility());
		ok.performClick();
		// On first use, OK starts MainActivity and records that the guide has been used.
		assertEquals(MainActivity.class, classOf(next(g)));
		assertTrue(g.isFinishing());
		assertTrue(share.useGuidance());

		// from Settings, later: it just closes
		g = show(GuidanceActivity.class);
		((ViewPager) g.findViewById(R.id.viewpager)).setCurrentItem(2);
		g.findViewById(R.id.btn_ok).performClick();
		// Once the guide has been used, OK starts nothing and only closes.
		assertNull(next(g));
		assertTrue(g.isFinishing());
	}

	@Test
	public void systemNoticesNewestFirstExpandAndDelete() {
		DBSytemNotify db = new DBSytemNotify(app);
		// Inserts 通知1 to 通知3 in order, so 通知3 is the newest.
		for (int i = 1; i <= 3; i++) {
			SystemNotifyData d = new SystemNotifyData();
			d.title = "通知" + i;
			d.content = "内容" + i;
			db.insert(d);
		}
		SystemNotifyListActivity a = show(SystemNotifyListActivity.class);
		LinearLayout list = (LinearLayout) a.findViewById(R.id.ll_list);
		assertEquals(3, list.getChildCount());
		View first = list.getChildAt(0), second = list.getChildAt(1);
		assertEquals("通知3", ((TextView) first.findViewById(R.id.item_name)).getText().toString());
		assertEquals("内容3", ((TextView) first.findViewById(R.id.txt_detail_desc)).getText().toString());
		// Only the newest notice starts expanded.
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_detail).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.ll_detail).getVisibility());

		// one open at a time
		second.findViewById(R.id.item_name).performClick();
		assertEquals(View.VISIBLE, second.findViewById(R.id.ll_detail).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.ll_detail).getVisibility());

		// long press: delete this one
		second.findViewById(R.id.item_name).performLongClick();
		// Confirms deleting only the long-pressed 通知2, and the two that remain keep newest-first
		// order.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		List<SystemNotifyData> left = db.getAllList();
		assertEquals(2, left.size());
		assertEquals("通知3", left.get(0).title);
		assertEquals("通知1", left.get(1).title);
		assertEquals(2, list.getChildCount());

		// long press: delete all
		first.findViewById(R.id.item_name).performLongClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Selects list item 1 before confirming; once every notice is gone, the table query
		// returns null rather than an empty list.
		d.getListView().performItemClick(null, 1, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(db.getAllList());
		assertEquals(0, list.getChildCount());

		// The title-bar back button leads to MainActivity and closes the list.
		a.findViewById(R.id.btn_left).performClick();
		assertEquals(MainActivity.class, classOf(next(a)));
		assertTrue(a.isFinishing());

		// before the city table is seeded, leaving goes to the launcher screen
		app.getSharedPreferences("laosiji", 0).edit().remove("initcity").commit();
		// With initcity removed from the "laosiji" preferences, the hardware back key leads to
		// SplashActivity instead.
		a = show(SystemNotifyListActivity.class);
		a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals(SplashActivity.class, classOf(next(a)));
	}

	@Test
	public void pushReceiverStoresOpenedNoticeAndBootStartsService() {
		// An opened notification is saved as a system notice, with its title and alert text.
		new Receiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "新功能").putExtra(JPushInterface.EXTRA_ALERT, "限行提醒上线了"));
		List<SystemNotifyData> list = new DBSytemNotify(app).getAllList();
		assertEquals(1, list.size());
		assertEquals("新功能", list.get(0).title);
		assertEquals("限行提醒上线了", list.get(0).content);
		// The list screen is started from the receiver's context rather than an activity, which is
		// why it carries FLAG_ACTIVITY_NEW_TASK, as Android requires.
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(SystemNotifyListActivity.class, classOf(open));
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// other push actions store nothing
		new Receiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "x").putExtra(JPushInterface.EXTRA_ALERT, "y"));
		// A notification that was received but not opened adds no notice and starts no screen.
		assertEquals(1, new DBSytemNotify(app).getAllList().size());
		assertNull(shadowOf(app).getNextStartedActivity());

		// Boot completion starts NotificationService.
		new Receiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
