/*
 * Drives the live-traffic map and the saved-route list under Robolectric, checking the map centre,
 * zoom, route planning and the stored route records. A simulated GPS fix is fed in before a screen
 * is shown, because the map centres on it and route planning starts from it. Helpers turn degrees
 * into the map's E6 integers and read the newest overlay. Saved routes are seeded through DBNav
 * and driven through the list's context menu. The route picked there goes back to the map as an
 * activity result.
 */
package com.pritalix.laosiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.RouteOverlay;
import com.pritalix.laosiji.data.NavigationData;
import com.pritalix.laosiji.db.DBNav;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Live-traffic map, route planning on it and the saved routes. */
public class MapTest extends AppTest {
	static final double LAT = 39.9087, LON = 116.3975; // 天安门

	/** Gives the GPS provider a fix, as the phone's location service would. */
	static void fix(double lat, double lon) {
		// Stamps the fix with the current time and delivers it through the shadow LocationManager,
		// then idles so the listeners react before the caller's next line.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(l);
		idle();
	}

	static void wait100() {
		// Advances the main looper's clock by 100 ms, so tasks posted with a delay of up to that
		// long also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static GeoPoint e6(double lat, double lon) {
		// Scales degrees to the integer micro-degrees a GeoPoint holds, truncating toward zero;
		// for example, 39.9087 gives about 39908700.
		return new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
	}

	static void assertAt(GeoPoint want, GeoPoint got) {
		assertEquals(want.getLatitudeE6(), got.getLatitudeE6());
		assertEquals(want.getLongitudeE6(), got.getLongitudeE6());
	}

	static Overlay lastOverlay(Activity a) {
		// The newest overlay is the last one in the MapView's list; with no overlays, get(-1)
		// throws and the test fails.
		List<Overlay> o = ((MapView) a.findViewById(R.id.bmapView)).getOverlays();
		return o.get(o.size() - 1);
	}

	@Test
	public void trafficMapFollowsTheFixAndZooms() {
		fix(LAT, LON);
		MapTrafficActivity a = show(MapTrafficActivity.class);
		MapView map = (MapView) a.findViewById(R.id.bmapView);
		assertEquals("实时路况", text(a, R.id.center_title));
		assertTrue(map.isTraffic());
		assertAt(e6(LAT, LON), map.getMapCenter());
		// Each zoom click moves one level: 16 after one zoom-in, then 16 − 2 = 14 after two
		// zoom-outs.
		a.findViewById(R.id.btn_zoom_large).performClick();
		assertEquals(16, map.getZoomLevel());
		a.findViewById(R.id.btn_zoom_small).performClick();
		a.findViewById(R.id.btn_zoom_small).performClick();
		assertEquals(14, map.getZoomLevel());
		// later fixes leave the map where the user moved it until "current location" is pressed
		fix(39.92, 116.42);
		assertAt(e6(LAT, LON), map.getMapCenter());
		a.findViewById(R.id.btn_curr_location).performClick();
		assertAt(e6(39.92, 116.42), map.getMapCenter());
	}

	@Test
	public void routeFromCurrentLocationToAPickedPlace() {
		fix(LAT, LON);
		MapTrafficActivity a = show(MapTrafficActivity.class);
		wait100();
		a.findViewById(R.id.btn_search).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View v = pop.getContentView();
		// With a fix known, the start field holds the current-location label rather than an
		// address.
		assertEquals("当前位置", text(v, R.id.startLocation));
		EditText end = (EditText) v.findViewById(R.id.endLocation);
		end.setText("火星基地");
		v.findViewById(R.id.btn_nav).performClick();
		idle();
		assertEquals("抱歉，未找到结果！", toast());
		// 上海's filling stations are outside the province, so only 北京's three are offered
		end.setText("加油站");
		v.findViewById(R.id.btn_nav).performClick();
		idle();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(3, d.getListView().getAdapter().getCount());
		// Picks the second of the three candidates, which writes its name into the destination
		// field; the next nav press plans the route to it.
		shadowOf(d).clickOnItem(1);
		assertEquals("西单加油站", end.getText().toString());
		v.findViewById(R.id.btn_nav).performClick();
		wait100();
		idle();
		assertEquals("路线规划", text(a, R.id.center_title));
		assertTrue(lastOverlay(a) instanceof RouteOverlay);
		// Planning stores exactly one route, and its start equals the fix at E6 precision through
		// the int cast.
		List<NavigationData> saved = new DBNav(app).getNavList();
		assertEquals(1, saved.size());
		assertEquals("西单加油站", saved.get(0).t_name);
		assertEquals(e6(LAT, LON).getLatitudeE6(), (int) saved.get(0).f_lat);
	}

	@Test
	public void searchingBeforeTheFirstAddressAsksToTryAgain() {
		// No fix is simulated, so the screen never learns its own position, and both search entry
		// points must refuse to plan.
		MapTrafficActivity a = show(MapTrafficActivity.class);
		a.findViewById(R.id.btn_search).performClick();
		View v = shadowOf(app).getLatestPopupWindow().getContentView();
		((EditText) v.findViewById(R.id.startLocation)).setText("天安门");
		v.findViewById(R.id.btn_nav).performClick();
		assertEquals("获取当前位置失败，请稍后再试！", toast());
		EditText end = (EditText) v.findViewById(R.id.endLocation);
		end.setText("加油站");
		// Clears the earlier toast so the next assertion sees one raised by the badge click
		// itself.
		ShadowToast.reset();
		((ViewGroup) end.getParent()).getChildAt(1).performClick(); // its search badge
		assertEquals("获取当前位置失败，请稍后再试！", toast());
	}

	@Test
	public void savedRoutesAreRenamedMarkedDeletedAndReplayed() {
		DBNav db = new DBNav(app);
		db.insert(route("前门宾馆", 39898000, 116392000));
		db.insert(route("紫禁酒店", 39910000, 116408000));
		fix(LAT, LON);
		MapTrafficActivity map = show(MapTrafficActivity.class);
		map.findViewById(R.id.btn_right).performClick();
		// The list is opened for a result, and open is kept so that result can be fed back to the
		// map later.
		Intent open = next(map);
		NavListActivity a = show(NavListActivity.class, open);
		ListView list = (ListView) a.findViewById(R.id.listview);
		// 紫禁酒店 was inserted last yet fills row 0, so the newest route is listed first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("到：紫禁酒店", text(row(list, 0), R.id.item_to));

		menu(list, 0, "修改名称");
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.alias)).setText("去酒店");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("去酒店", text(row(list, 0), R.id.item_name));

		// a marked route is listed first and offers "取消收藏" instead
		menu(list, 1, "收藏路线");
		assertEquals("到：前门宾馆", text(row(list, 0), R.id.item_to));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.img_collect).getVisibility());
		assertEquals("常用路线：", text(row(list, 0), R.id.item_name));

		// After the marked route moved up, row 1 is 紫禁酒店, so only 前门宾馆 is left once it is deleted.
		menu(list, 1, "删除路线");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, list.getAdapter().getCount());

		shadowOf(list).performItemClick(0);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Hands the list's result intent back to the map, which then plans the chosen route.
		shadowOf(map).receiveResult(open, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		wait100();
		idle();
		assertEquals("路线规划", text(map, R.id.center_title));
		assertTrue(lastOverlay(map) instanceof RouteOverlay);
		// The map centres midway between the route's ends: (39898000 + 39908700) / 2 = 39903350
		// and (116392000 + 116397500) / 2 = 116394750.
		assertAt(new GeoPoint((39898000 + 39908700) / 2, (116392000 + 116397500) / 2),
				((MapView) map.findViewById(R.id.bmapView)).getMapCenter());
		// Replaying a saved route adds no new record.
		assertEquals(1, db.getNavList().size());

		// trimming to the newest uncollected routes keeps the older marked one
		for (int i = 0; i < 22; i++)
			db.insert(route("西单", 39910000, 116408000));
		// Without trimming, 23 records would exist; the count stays at 22.
		assertEquals(22, db.getNavList().size());
	}

	@Test
	public void noSavedRoutesShowsTheEmptyNote() {
		NavListActivity a = show(NavListActivity.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.txt_null).getVisibility());
	}

	/**
	 * Every seeded route starts at the E6 form of LAT/LON with an empty alias; the destination is
	 * given in E6 integers.
	 */
	static NavigationData route(String to, int lat, int lon) {
		NavigationData n = new NavigationData();
		n.f_lat = 39908700;
		n.f_lon = 116397500;
		n.f_name = "天安门";
		n.f_address = "东城区东长安街";
		n.t_lat = lat;
		n.t_lon = lon;
		n.t_name = to;
		n.alias = "";
		return n;
	}

	static View row(ListView list, int i) {
		// Inflates a fresh row with no recycled view, so it reflects the adapter's current data
		// without a layout pass.
		return list.getAdapter().getView(i, null, list);
	}

	/** Long-presses row i and picks the context-menu entry with that title. */
	static void menu(ListView list, int i, String title) {
		// Measuring and laying out the list creates its child views; without this, getChildAt
		// returns null and no menu can open.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertTrue(list.showContextMenuForChild(list.getChildAt(i)));
		AlertDialog m = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView items = m.getListView();
		for (int k = 0; k < items.getAdapter().getCount(); k++) {
			if (title.equals(items.getAdapter().getItem(k).toString())) {
				shadowOf(m).clickOnItem(k);
				idle();
				return;
			}
		}
		throw new AssertionError("no menu entry " + title);
	}
}
