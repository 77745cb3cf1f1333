/*
 * Drives CityListActivity and ProvinceListActivity through their lists, search box, hot-city grid
 * and locate button, and reads each choice back from the finished activity's result intent. rows
 * flattens the adapter into strings, so a whole list, headers included, compares in one
 * assertEquals; search types into the box and reads the list back. Tests that locate set the
 * position with lastFix before opening the screen and run the looper after the tap, so the answer
 * reaches the screen.
 */
package com.pritalix.laosiji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pritalix.laosiji.data.CityData;
import com.pritalix.laosiji.data.ItemValue;
import com.pritalix.laosiji.data.WZCityData;
import com.pritalix.laosiji.template.BaseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The city picker (search, hot cities, locate me, add-car mode) and the plate-province picker. */
public class CityPickersTest extends AppTest {

	/** The list as shown: header rows as "[H]", cities by name. */
	private static List<String> rows(Activity a) {
		// Rows with id 0 are treated as letter headers and shown in brackets, so "[H]" marks the
		// start of the H group.
		ListAdapter ad = ((ListView) a.findViewById(R.id.listview_citylist)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++) {
			CityData c = (CityData) ad.getItem(i);
			names.add(c.id == 0 ? "[" + c.name + "]" : c.name);
		}
		return names;
	}

	private static List<String> search(Activity a, String key) {
		((EditText) a.findViewById(R.id.search_city)).setText(key);
		return rows(a);
	}

	private static CityData result(Activity a) {
		// Fails first when the picker did not finish with RESULT_OK, so a missing choice shows up
		// as a wrong result code rather than a null city.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return (CityData) shadowOf(a).getResultIntent().getSerializableExtra("city");
	}

	@Test
	public void typingFiltersAndAChosenCityIsReturned() {
		CityListActivity a = show(CityListActivity.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_hotcity).getVisibility());
		// One match under its letter header, and typing also hides the hot-city strip.
		assertEquals(Arrays.asList("[H]", "杭州市"), search(a, "杭州"));
		assertEquals(View.GONE, a.findViewById(R.id.ll_hotcity).getVisibility());
		ListView list = (ListView) a.findViewById(R.id.listview_citylist);
		list.performItemClick(null, 0, 0); // a header row is not a city
		assertEquals(false, a.isFinishing());
		// Position 1 is the city below the header; 杭州市 has id 388 in this data.
		list.performItemClick(null, 1, 1);
		assertEquals(388, result(a).id);
	}

	@Test
	public void searchMatchesNamePinyinInitialsAndShortName() {
		CityListActivity a = show(CityListActivity.class);
		assertEquals(Arrays.asList("[H]", "杭州市"), search(a, "HangZhou"));
		// initials: every city whose initials start so, one header per letter group
		assertEquals(Arrays.asList("[H]", "惠州市", "贺州市", "菏泽市", "汉中市", "杭州市", "湖州市"), search(a, "hzs"));
		assertEquals(Arrays.asList("[B]", "北京市"), search(a, "京"));
		assertEquals(Arrays.asList(), search(a, "xyz"));
		int all = search(a, "  ").size(); // blank: the whole list and the hot cities again
		// 365 cities plus 22 letter headers come back when the box is blank.
		assertEquals(365 + 22, all);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_hotcity).getVisibility());
	}

	@Test
	public void hotCityGridReturnsTheTappedCity() {
		CityListActivity a = show(CityListActivity.class);
		GridView grid = (GridView) a.findViewById(R.id.gridview_hotcity);
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			ids.add(((CityData) grid.getAdapter().getItem(i)).id);
		}
		// Six hot cities in fixed order; index 3 is 277, which the tap below returns as 上海市.
		assertEquals(Arrays.asList(20, 37, 47, 277, 342, 388), ids);
		grid.performItemClick(null, 3, 3);
		assertEquals("上海市", result(a).name);
	}

	@Test
	public void locateMeFillsTheSearchWithTheLocatedCity() {
		// A position in central Shanghai, set before the screen opens so the locate button finds
		// it.
		lastFix(31.2304, 121.4737);
		CityListActivity a = show(CityListActivity.class);
		a.findViewById(R.id.btn_right).performClick();
		idle();
		assertEquals("上海市", ((EditText) a.findViewById(R.id.search_city)).getText().toString());
		assertEquals(Arrays.asList("[S]", "上海市"), rows(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_right).getVisibility());
		// the answer ends the lookup: a later fix for another screen does not reach this one
		lastFix(39.915, 116.404);
		// Restarting the location client delivers the Beijing position, but the box must keep 上海市.
		app.mBMapMan.start();
		idle();
		assertEquals("上海市", ((EditText) a.findViewById(R.id.search_city)).getText().toString());
	}

	@Test
	public void locateMeFarFromAnyPlaceSaysSo() {
		// A position far from every listed city matches none, so the screen shows the error toast
		// and leaves the box empty.
		lastFix(10, 150);
		CityListActivity a = show(CityListActivity.class);
		a.findViewById(R.id.btn_right).performClick();
		idle();
		assertEquals(app.getString(R.string.auto_getcity_err), toast());
		assertEquals("", ((EditText) a.findViewById(R.id.search_city)).getText().toString());
	}

	@Test
	public void addCarModeOffersOnlyQueryableCities() {
		// In add-car mode only cities in WZCityList appear, here 388 and 20. The whole list is
		// therefore Beijing and Hangzhou under their letters, "上海" finds nothing, and "h" finds
		// only Hangzhou.
		app.WZCityList = new ArrayList<WZCityData>();
		for (int cid : new int[] { 388, 20 }) {
			WZCityData c = new WZCityData();
			c.cid = cid;
			app.WZCityList.add(c);
		}
		CityListActivity a = show(CityListActivity.class, new Intent(app, CityListActivity.class).putExtra("_isaddcar", true));
		assertEquals(Arrays.asList("[B]", "北京市", "[H]", "杭州市"), rows(a));
		assertEquals(Arrays.asList(), search(a, "上海"));
		assertEquals(Arrays.asList("[H]", "杭州市"), search(a, "h"));
	}

	@Test
	public void provinceGridReturnsTheChosenShortName() {
		BaseData.dDridRadioData radio = new BaseData.dDridRadioData();
		// Three values go in but the grid shows two. The tap at position 1 must return 沪 and write
		// its value "2" back as the defaultvalue in TAG.
		radio.values = Arrays.asList(new ItemValue("京", "1"), new ItemValue("沪", "2"), new ItemValue("x", "3"));
		Intent in = new Intent(app, ProvinceListActivity.class).putExtra("TAG", radio).putExtra("CITY", app.getLocalCity());
		ProvinceListActivity a = show(ProvinceListActivity.class, in);
		GridView grid = (GridView) a.findViewById(R.id.gridview_province);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent out = shadowOf(a).getResultIntent();
		assertEquals("沪", ((CityData) out.getSerializableExtra("province")).shortname);
		assertEquals("2", ((BaseData.dDridRadioData) out.getSerializableExtra("TAG")).defaultvalue);

		// locating picks the province of the city found
		lastFix(31.2304, 121.4737);
		// A fresh screen with the same intent, so the located answer is not confused with the
		// earlier tap's result.
		a = show(ProvinceListActivity.class, in);
		a.findViewById(R.id.btn_right).performClick();
		idle();
		assertEquals("沪", ((CityData) shadowOf(a).getResultIntent().getSerializableExtra("province")).shortname);
	}
}
