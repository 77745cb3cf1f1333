/*
 * Starts the app the way a launcher does, from the manifest's launch intent, then follows each
 * screen's next started intent until MainActivity is reached, at most five hops. AsyncTasks run
 * inline and the GPS provider has a last known location, so each screen's loading finishes while
 * the looper idles. On the home screen it prints the visible texts, writes a PNG of the window
 * under target/ and checks the city title.
 */
package com.pritalix.laosiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app as a launcher would: the manifest's launcher, then each screen it starts, up to the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Running AsyncTask work inline on the calling thread lets each screen's background
		// loading finish within setup and the looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Context app = RuntimeEnvironment.getApplication();
		// the device stands in Beijing
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.915);
		here.setLongitude(116.404);
		// Set as the GPS provider's last known location, so a screen that asks for it gets it
		// without waiting for a fix.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher in the manifest", intent);
		Activity screen = null;
		// The loop stops once a MainActivity is built; a longer chain leaves the last screen
		// something else and the assertion below fails.
		for (int i = 0; i < 5 && !(screen instanceof MainActivity); i++) {
			// Each hop builds the class named by the previous intent and passes that intent, so
			// its extras reach the screen.
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			System.out.println("screen: " + screen.getClass().getSimpleName());
			// Two seconds of looper time let delayed posts, such as a timer that moves on to the
			// next screen, run.
			shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
			if (screen instanceof GuidanceActivity) {
				// the user pages to the end of the guide and taps its button
				((android.support.v4.view.ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
				// The button is tapped after paging to item 2, the guide's last page.
				screen.findViewById(R.id.btn_ok).performClick();
			}
			intent = shadowOf(screen).getNextStartedActivity();
		}
		assertEquals(MainActivity.class, screen.getClass());
		shadowOf(Looper.getMainLooper()).idle();

		View root = screen.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		visibleTexts(root, texts);
		System.out.println("home screen: " + texts);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Native graphics mode makes this draw real pixels into a bitmap the size of the decor
		// view.
		root.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream("target/start.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertEquals("北京市", ((TextView) screen.findViewById(R.id.left_title)).getText().toString());
	}

	private static void visibleTexts(View v, List<String> texts) {
		// isShown covers the view's ancestors too, so a hidden view ends the walk for its whole
		// subtree.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				visibleTexts(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
