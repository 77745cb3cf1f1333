/*
 * Covers local search: the keyword and parking buttons on LocalMainActivity, the distance-sorted
 * result list with its "more" footer and call menu, and LocalNavigationActivity's route, zoom and
 * phone buttons. Map helpers and the reference coordinates come from MapTest. place builds one
 * fixed place whose distance alone decides between the walking and the driving case.
 */
package com.pritalix.laosiji;

import static com.pritalix.laosiji.MapTest.LAT;
import static com.pritalix.laosiji.MapTest.LON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.pritalix.laosiji.data.LocalData;

import org.junit.Test;

/** Local search near the fix and the route to a found place. */
public class LocalSearchTest extends AppTest {

	@Test
	public void parkingNearbyByDistanceWithMorePagesAndCalls() {
		LocalMainActivity m = show(LocalMainActivity.class);
		m.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入您要搜索的关键词！", toast());
		((EditText) m.findViewById(R.id.search)).setText(" 加油站 ");
		m.findViewById(R.id.btn_search).performClick();
		assertEquals("加油站", next(m).getStringExtra("_local_keyword"));
		m.findViewById(R.id.btn_parking).performClick();
		Intent open = next(m);
		assertEquals(LocalSearchListActivity.class.getName(), open.getComponent().getClassName());

		// The position is set before the list opens, since results are measured from it.
		MapTest.fix(LAT, LON);
		LocalSearchListActivity a = show(LocalSearchListActivity.class, open);
		ListView list = (ListView) a.findViewById(R.id.listview);
		// 22 car parks lie within 5 km: a page of 20 and the "more" footer
		assertEquals(21, list.getAdapter().getCount());
		int last = 0;
		for (int i = 0; i < 20; i++) {
			String d = ((TextView) MapTest.row(list, i).findViewById(R.id.item_distance)).getText().toString();
			// Distances show as whole metres with the 米 suffix, and each must be no smaller than
			// the one before and no more than 5000.
			int metres = Integer.parseInt(d.replace("米", ""));
			assertTrue(d, metres >= last && metres <= 5000);
			last = metres;
		}
		// The footer's view is built on its own and its button tapped. The two remaining results
		// then replace the footer, giving 22 rows.
		list.getAdapter().getView(20, null, list).findViewById(R.id.btn_more).performClick();
		idle();
		assertEquals(22, list.getAdapter().getCount());

		// The car park is found by name because its position depends on the distance order.
		int wfj = -1;
		for (int i = 0; i < 22; i++) {
			if ("王府井地下停车场".equals(((LocalData) list.getAdapter().getItem(i)).name)) {
				wfj = i;
			}
		}
		MapTest.menu(list, wfj, "010-65120004");
		Intent call = next(a);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:010-65120004", call.getDataString());

		shadowOf(list).performItemClick(0);
		LocalData nearest = (LocalData) next(a).getSerializableExtra("_local_data");
		assertEquals("南河沿停车场", nearest.name);
		// lat1 is stored in millionths of a degree, so LAT is scaled by 1e6 before comparing.
		assertEquals((int) (LAT * 1e6), (int) nearest.lat1);
	}

	@Test
	public void walkingRouteToANearPlaceThenDriving() {
		LocalData near = place(660, "010-65302114,010-65302115");
		LocalNavigationActivity a = show(LocalNavigationActivity.class, new Intent(app, LocalNavigationActivity.class).putExtra("_local_data", near));
		MapView map = (MapView) a.findViewById(R.id.bmapView);
		// A place 660 m away opens at zoom 16 and starts on the walking route; the next test
		// expects zoom 14 and driving at 2500 m.
		assertEquals(16, map.getZoomLevel());
		MapTest.wait100();
		idle();
		assertTrue(MapTest.lastOverlay(a) instanceof RouteOverlay);
		assertEquals(R.drawable.btn_walk_sel, bg(a, R.id.btn_walk));
		assertEquals(R.drawable.btn_drive, bg(a, R.id.btn_drive));
		// The map centres on the place's lat1.
		assertEquals(39908700, map.getMapCenter().getLatitudeE6());

		a.findViewById(R.id.btn_drive).performClick();
		idle();
		assertEquals(R.drawable.btn_drive_sel, bg(a, R.id.btn_drive));
		assertTrue(MapTest.lastOverlay(a) instanceof RouteOverlay);

		a.findViewById(R.id.btn_phone).performClick();
		// Only the first of the comma-separated numbers is dialled.
		assertEquals("tel:010-65302114", next(a).getDataString());
	}

	@Test
	public void farPlaceGetsDrivingAndAWiderZoom() {
		LocalData far = place(2500, null);
		LocalNavigationActivity a = show(LocalNavigationActivity.class, new Intent(app, LocalNavigationActivity.class).putExtra("_local_data", far));
		assertEquals(14, ((MapView) a.findViewById(R.id.bmapView)).getZoomLevel());
		// With no phone number the phone button is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.btn_phone).getVisibility());
		MapTest.wait100();
		idle();
		assertEquals(R.drawable.btn_drive_sel, bg(a, R.id.btn_drive));
		assertEquals(R.drawable.btn_walk, bg(a, R.id.btn_walk));
	}

	/**
	 * lat1/lon1 and lat2/lon2 are fixed pairs in millionths of a degree, so only the distance and
	 * the phone change between tests.
	 */
	static LocalData place(int distance, String tel) {
		LocalData d = new LocalData();
		d.lat1 = 39908700;
		d.lon1 = 116397500;
		d.lat2 = 39912000;
		d.lon2 = 116404000;
		d.name = "南河沿停车场";
		d.tel = tel;
		d.distance = distance;
		return d;
	}

	static int bg(LocalNavigationActivity a, int id) {
		// Returns the drawable resource the background was created from, so selected and plain
		// button images can be compared by id.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}
}
