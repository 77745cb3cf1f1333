/*
 * Prepares the Robolectric environment shared by the app's screen tests, and offers small helpers
 * for driving screens. Before each test, AsyncTasks run inline, the city table is filled, the
 * preference flags are set and the backend stub is reset. After each test, two static fields are
 * nulled by reflection. The helpers run posted main-looper work after acting, so assertions see
 * the state after callbacks have run.
 */
package com.pritalix.laosiji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pritalix.laosiji.common.CityList;
import com.pritalix.laosiji.common.GlobalData;
import com.pritalix.laosiji.common.PushSharePreference;
import com.pritalix.laosiji.common.SyncImageLoader;
import com.pritalix.laosiji.db.DBCity;
import com.pritalix.laosiji.db.DBOpenHelper;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Common ground of the app's tests: the app as the launcher leaves it (cities seeded, Beijing current), the server reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected GlobalData app;
	protected PushSharePreference share;
	protected Backend server;

	@Before
	public void startApp() {
		// Runs every AsyncTask at once on the calling thread, so its background work finishes
		// before the next statement.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = (GlobalData) RuntimeEnvironment.getApplication();
		share = new PushSharePreference(app);
		// Seeds the city table from CityList, then records in preferences that this was done.
		new DBCity(app).init(CityList.getCityList());
		share.initCitySuccess();
		share.setLocalCity(20);
		share.setSyncOldCar();
		server = Backend.get();
		// Clears whatever earlier tests left in the backend singleton.
		server.reset();
	}

	@After
	public void resetSingletons() throws Exception {
		// Nulls these static fields after each test, so nothing one test stored in them is still
		// held when the next one starts.
		clear(DBOpenHelper.class, "instance");
		clear(SyncImageLoader.class, "ctx");
	}

	private static void clear(Class<?> c, String name) throws Exception {
		// getDeclaredField throws if the field is renamed, which fails the test during teardown.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		// The receiver is null because the field is static.
		f.set(null, null);
	}

	/** Builds, starts and shows the screen, then runs what it posted. */
	protected <T extends Activity> T show(Class<T> screen, Intent intent) {
		// setup() runs the activity through create, start and resume and makes it visible.
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return a;
	}

	protected <T extends Activity> T show(Class<T> screen) {
		return show(screen, new Intent(app, screen));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the latest toast: the app's own toast view (R.id.toast_txt), or a plain one. */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		// The custom view is checked first, since the text of such a toast lives in
		// R.id.toast_txt.
		if (t.getView() != null && t.getView().findViewById(R.id.toast_txt) != null) {
			return ((TextView) t.getView().findViewById(R.id.toast_txt)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Gives the GPS provider a last known fix, as the phone has one before a screen asks. */
	protected void lastFix(double lat, double lon) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	protected static Intent next(Activity a) {
		// Removes the intent from the shadow's queue, so a second call returns the next one, or
		// null.
		return shadowOf(a).getNextStartedActivity();
	}

	protected static String text(View v, int id) {
		// Throws when the id is missing or the view is not a TextView.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Presses OK on the latest dialog and runs what that posted. */
	protected static void confirm() {
		// Throws a NullPointerException when no dialog has been shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
