/*
 * Exercises violation lookup under Robolectric: cars in the local DBCar database, the add and edit
 * form built from a per-city template, queries that fetch pages and parse them by the template's
 * rules, captcha prompts, deleting cars and records, and the help list. The car helper writes a
 * car straight into DBCar as the add screen would and returns its local id, and lookup opens
 * WZInfoListActivity for that id with the query shown; backend.Wz holds the server's cars,
 * queries, logs and captcha for the assertions. Row and at reach views by list position or by a
 * path of child indexes, so they depend on the layouts' nesting.
 */
package com.pritalix.laosiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritalix.laosiji.data.CityData;
import com.pritalix.laosiji.data.WZCarData;
import com.pritalix.laosiji.data.WZInfoData;
import com.pritalix.laosiji.db.DBCar;
import com.pritalix.laosiji.db.DBTemplate;
import com.pritalix.laosiji.db.DBWz;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.Backend;
import backend.Wz;

/** Violation lookup: car list, add/edit/delete a car, the query against the stand-in authority pages, captcha, records, help. */
public class WZTest extends AppTest {

	/** A car as the add screen stores it (server id 1001); returns its local id. */
	private int car(String plate, String engine, int cid) {
		WZCarData c = new WZCarData();
		c.sourceid = 1001;
		// The province follows the city: 20 gives 19, 277 gives 276, any other city 21.
		c.pid = cid == 20 ? 19 : cid == 277 ? 276 : 21;
		c.cid = c.dcid = cid;
		c.carnum = plate;
		// The plate splits into its first character and the rest, so 京A12345 becomes 京 and A12345.
		c.ecarbelong = plate.substring(0, 1);
		c.ecarpart = plate.substring(1);
		c.enginenum = engine;
		c.ecartype = "02";
		// The unused fields are empty strings rather than null.
		c.evin = c.ecarowner = c.eusername = c.epassword = c.recordnumber = "";
		DBCar db = new DBCar(app);
		db.insert(c);
		// getNewCar returns the newest car, whose id is the local one the screens take as _car_id.
		return db.getNewCar().id;
	}

	private WZInfoListActivity lookup(int carId) {
		// The query flag is true here; the car list opens the same screen with it false.
		Intent i = new Intent(app, WZInfoListActivity.class).putExtra("_car_id", carId).putExtra("_wz_query_isshow", true);
		return show(WZInfoListActivity.class, i);
	}

	private static View row(ListView list, int position) {
		// Rows exist as children only after populateItems lays them out.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private static View at(View v, int... path) {
		// Each index steps one level down; a view on the path that isn't a ViewGroup throws
		// ClassCastException.
		for (int i : path)
			v = ((ViewGroup) v).getChildAt(i);
		return v;
	}

	@Test
	public void carListShowsCarsWithTotalsAndLongPressMenu() {
		int id = car("京A12345", "AB123456", 20);
		// One lookup first, so the car has records and totals to show, then the query screen is
		// closed.
		lookup(id).finish();
		WZCarListActivity a = show(WZCarListActivity.class);
		assertEquals("添加", text(a, R.id.btn_right));
		assertEquals(View.VISIBLE, a.findViewById(R.id.longclick_prompt).getVisibility());
		ListView list = (ListView) a.findViewById(R.id.listview);
		View r = row(list, 0);
		assertEquals("京A12345", ((TextView) r.findViewById(R.id.item_carnum)).getText().toString());
		assertEquals("查询交管局：北京市", ((TextView) r.findViewById(R.id.item_cityname)).getText().toString());
		// The totals come from the two records fetched above: 300元, 3分 and 2次.
		assertEquals("300元", ((TextView) r.findViewById(R.id.item_money)).getText().toString());
		assertEquals("3分", ((TextView) r.findViewById(R.id.item_fraction)).getText().toString());
		assertEquals("2次", ((TextView) r.findViewById(R.id.item_num)).getText().toString());

		list.performItemClick(r, 0, 0);
		Intent detail = next(a);
		assertEquals(id, detail.getIntExtra("_car_id", 0));
		// The default is true, so a false here proves the list set the flag false.
		assertFalse(detail.getBooleanExtra("_wz_query_isshow", true));

		r.performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = menu.getListView();
		// The long-press menu has three items; index 1 edits, index 2 deletes (used in
		// deleteCarWithItsRecords).
		assertEquals(3, items.getAdapter().getCount());
		assertEquals("修改车辆", items.getAdapter().getItem(1).toString());
		shadowOf(items).performItemClick(1);
		Intent edit = next(a);
		assertEquals(WZEditCarActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("京A12345", ((WZCarData) edit.getSerializableExtra("_car")).carnum);

		// the footer with its add button is no car: a screen reader's long press there opens no menu
		shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
		// With accessibility on, the list is laid out again so its rows are rebuilt before the
		// action is tried.
		list.requestLayout();
		// Row 1 is the footer; false means nothing handled the long click.
		assertFalse(row(list, 1).performAccessibilityAction(AccessibilityNodeInfo.ACTION_LONG_CLICK, null));
	}

	@Test
	public void addCarFromTheCityTemplateAndEditIt() {
		WZCarListActivity list = show(WZCarListActivity.class);
		// With no cars the empty-state view shows.
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_isnull).getVisibility());
		list.findViewById(R.id.img_addcar).performClick();
		idle();
		WZEditCarActivity a = show(WZEditCarActivity.class, next(list));
		assertEquals(app.getString(R.string.wz_supported), text(a, R.id.txt_msg));
		// Paths inside item_table: (1,1,0) the province box, (1,1,1) the plate text, (3,1) the car
		// type spinner, (5,1,0) the engine number.
		View form = a.findViewById(R.id.item_table), box = at(form, 1, 1, 0);
		EditText plate = (EditText) at(form, 1, 1, 1), engine = (EditText) at(form, 5, 1, 0);
		assertEquals("京", ((TextView) at(box, 0)).getText().toString());
		assertEquals("小型汽车", ((Spinner) at(form, 3, 1)).getSelectedItem().toString());
		// The hint and the 小型汽车 default come from the template of the default city.
		assertEquals("发动机号后6位", engine.getHint().toString());

		// the plate province from the template's list
		box.performClick();
		Intent pick = next(a);
		ProvinceListActivity p = show(ProvinceListActivity.class, pick);
		GridView grid = (GridView) p.findViewById(R.id.gridview_province);
		// Thirty-one provinces; picking position 2 changes the box from 京 to 冀.
		assertEquals(31, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		// Robolectric doesn't pass results between activities, so the picker's result intent is
		// handed to the form by hand.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		assertEquals("冀", ((TextView) at(box, 0)).getText().toString());

		// a plate that fails its rule saves nothing
		plate.setText("a1");
		engine.setText("ab123456");
		a.findViewById(R.id.btn_ok).performClick();
		idle();
		// a1 breaks the length rule: a toast, no 316 request and no car in DBCar.
		assertEquals("车牌号不能少于4位大于7位", toast());
		assertFalse(server.received.contains(316));
		assertNull(new DBCar(app).getNewCar());

		// a12345 passes; plate and engine are stored upper-cased (冀A12345, AB123456) and the car
		// is kept on the server under 1001.
		plate.setText("a12345");
		a.findViewById(R.id.btn_ok).performClick();
		idle();
		WZCarData saved = new DBCar(app).getNewCar();
		assertEquals(1001, saved.sourceid);
		assertEquals("冀A12345", saved.carnum);
		assertEquals("AB123456", saved.enginenum);
		assertEquals("02", saved.ecartype);
		assertEquals(20, saved.cid);
		assertEquals("冀A12345", Wz.cars.get(1001).get("carnum"));
		// After saving the form starts the query screen and closes, and the car list still open
		// hides its empty state.
		assertEquals(WZInfoListActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertEquals(View.GONE, list.findViewById(R.id.ll_isnull).getVisibility());

		// editing a saved car changes it here only and lifts the 30-minute limit
		share.setCarLastQueryWZTimes(saved.id);
		// Clearing received lets the check below show that the edit sent nothing.
		server.received.clear();
		WZEditCarActivity e = show(WZEditCarActivity.class, new Intent(app, WZEditCarActivity.class).putExtra("_car", saved));
		engine = (EditText) at(e.findViewById(R.id.item_table), 5, 1, 0);
		assertEquals("AB123456", engine.getText().toString());
		engine.setText("xy654321");
		e.findViewById(R.id.btn_ok).performClick();
		idle();
		// The edit is upper-cased too: xy654321 is stored as XY654321.
		assertEquals("XY654321", new DBCar(app).getCar(saved.id).enginenum);
		assertTrue(server.received.isEmpty());
		// The stored query time is gone, so the next lookup queries again instead of reusing the
		// records.
		assertTrue(TextUtils.isEmpty(share.getCarLastQueryWZTimes(saved.id)));

		// a city the form list leaves out: a refresh keeps the base fields with the car's values
		@SuppressWarnings("unchecked")
		List<Object> ui = (List<Object>) ((Map<String, Object>) server.data("wz.json")).get("ui");
		// The first ui entry is taken out to leave the city unlisted, and the finally puts it back
		// at index 0 whatever the assertions do.
		Object beijing = ui.remove(0);
		try {
			// Clearing the cached form list makes the screen fetch it again.
			app.UIList = null;
			e = show(WZEditCarActivity.class, new Intent(app, WZEditCarActivity.class).putExtra("_car", saved));
			e.findViewById(R.id.btn_right).performClick();
			idle();
			// The plate field still holds the part after the province character.
			assertEquals("A12345", ((EditText) at(e.findViewById(R.id.item_table), 1, 1, 1)).getText().toString());
		} finally {
			ui.add(0, beijing);
		}
	}

	@Test
	public void unsupportedCityIsSavedButNotQueried() {
		WZCarListActivity list = show(WZCarListActivity.class);
		list.findViewById(R.id.btn_right).performClick();
		idle();
		WZEditCarActivity a = show(WZEditCarActivity.class, next(list));
		a.findViewById(R.id.txt_city).performClick();
		Intent pick = next(a);
		CityListActivity c = show(CityListActivity.class, pick);
		ListView cities = (ListView) c.findViewById(R.id.listview_citylist);
		for (int i = 0; i < cities.getAdapter().getCount(); i++)
			if ("重庆市".equals(((CityData) cities.getAdapter().getItem(i)).name))
				cities.performItemClick(null, i, i);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		assertEquals("重庆市", text(a, R.id.txt_city));
		assertEquals(app.getString(R.string.wz_not_supported), text(a, R.id.txt_msg));
		((EditText) at(a.findViewById(R.id.item_table), 1, 1, 1)).setText("a23456");
		a.findViewById(R.id.btn_ok).performClick();
		idle();
		// Saving shows the not-supported toast and starts no query screen, yet the car is stored
		// with the 渝 prefix.
		assertEquals(app.getString(R.string.wz_not_supported_toast), toast());
		assertNull(next(a));
		WZCarData saved = new DBCar(app).getNewCar();
		assertEquals("渝A23456", saved.carnum);

		// looked up before the city list is loaded: the list comes first, then the same refusal
		app.WZCityList = null;
		server.received.clear();
		lookup(saved.id);
		assertEquals("因交管局系统升级，该城市暂不支持！", toast());
		// The only request received is 207, and Wz.queries stays empty, so no query went out.
		assertEquals(Arrays.asList(207), server.received);
		assertTrue(Wz.queries.isEmpty());
	}

	@Test
	public void lookupParsesTheAuthorityPageAndReusesItFor30Minutes() {
		int id = car("京A12345", "AB123456", 20);
		WZInfoListActivity a = lookup(id);
		assertEquals("300元", text(a, R.id.money));
		assertEquals("3分", text(a, R.id.fraction));
		assertEquals("2次", text(a, R.id.num));
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertTrue(list.getHeight() > 0); // the records show below the totals
		WZInfoData first = (WZInfoData) list.getAdapter().getItem(0), second = (WZInfoData) list.getAdapter().getItem(1);
		// The record's time is the date Backend.date(-12) gives plus 08:30.
		assertEquals(Backend.date(-12) + " 08:30", first.time);
		assertEquals("长安街西单路口", first.add);
		// the page gives no fine or points for this one: the code table fills them
		assertEquals("1042", second.code);
		// Code 1042 gets a 100 fine and 0 points from the code table.
		assertEquals(100, second.money);
		assertEquals(0, second.fraction);
		Map<String, String> sent = Wz.queries.get(0);
		assertEquals("京A12345", sent.get("hphm"));
		// The whole plate is sent but only the engine number's last six characters: AB123456
		// becomes 123456.
		assertEquals("123456", sent.get("fdjh"));
		// The log entry carries the car's server id, 1001.
		assertEquals(1001, Wz.logs.get(0).get("aid"));
		assertTrue(text(a, R.id.update_time).startsWith("更新时间：2"));
		// The lookup sends the car broadcast, the first one recorded.
		assertEquals("laosiji.broadcast_command_car", shadowOf(app).getBroadcastIntents().get(0).getAction());

		server.received.clear();
		WZInfoListActivity b = lookup(id);
		// One second of looper time lets posts delayed within it run before the toast is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(app.getString(R.string.wz_query_ok), toast());
		assertEquals("2次", text(b, R.id.num));
		assertTrue(server.received.isEmpty());
		// The second lookup within 30 minutes shows the stored records, sends nothing and adds no
		// query.
		assertEquals(1, Wz.queries.size());
	}

	@Test
	public void lookupShowsNoRecordAndWrongEngineMessages() {
		WZInfoListActivity a = lookup(car("京B67890", "CD789012", 20));
		assertEquals(app.getString(R.string.wz_query_ok_isnull), text(a, R.id.txt_null));
		assertEquals("0次", text(a, R.id.num));

		// The same plate with engine AB000000 doesn't match the server's car, so the screen asks
		// to check the details and shows the edit link.
		int wrong = car("京A12345", "AB000000", 20);
		WZInfoListActivity b = lookup(wrong);
		assertEquals("车辆信息有误，请核对车牌号和发动机号", text(b, R.id.txt_null));
		assertEquals(View.VISIBLE, b.findViewById(R.id.txt_editcar).getVisibility());
		// A failed query stores no query time, so the 30-minute reuse doesn't apply to it.
		assertTrue(TextUtils.isEmpty(share.getCarLastQueryWZTimes(wrong)));

		// a refresh cancelled while the city list still loads leaves the refresh button
		app.WZCityList = null;
		// An executor that drops every task keeps the city-list load from finishing, so its
		// progress dialog is still up to cancel.
		ShadowPausedAsyncTask.overrideExecutor(r -> {});
		b.findViewById(R.id.btn_right).performClick();
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertEquals(View.VISIBLE, b.findViewById(R.id.btn_right).getVisibility());
	}

	@Test
	public void ruleStepsAtTheStartOfAParseRuleApply() throws Exception {
		int id = car("京A12345", "AB123456", 20);
		lookup(id).finish();
		DBTemplate db = new DBTemplate(app);
		// The parse rules are read from the stored template for city 20, changed and written back.
		JSONArray rules = new JSONArray(db.getTemplateInfo(20).parse);
		rules.getJSONObject(1).put("specialConduct", "mumChangeNCR2GB()##replace(content,西单路口,西单)");
		rules.getJSONObject(2).put("specialConduct", "HTMLDecoder.decode()##substring(content,车,车)");
		db.updateByParse(20, rules.toString());
		// Clearing the query time forces a fresh fetch, so the changed rules are applied.
		share.clearCarLastQueryWZTimes(id);
		ListView list = (ListView) lookup(id).findViewById(R.id.listview);
		WZInfoData first = (WZInfoData) list.getAdapter().getItem(0), second = (WZInfoData) list.getAdapter().getItem(1);
		// The replace step cut 路口 from the place.
		assertEquals("长安街西单", first.add);
		assertEquals("机动车违反禁止标线指示的", first.violate); // one 车 only: kept whole
		assertEquals("车不按规定", second.violate);
	}

	@Test
	public void lookupInTwoStepsReadsTheLastPage() {
		int id = car("京A12345", "AB123456", 20);
		lookup(id).finish();
		DBTemplate db = new DBTemplate(app);
		// page is a step that fetches the result page with hphm, hpzl and fdjh; it is tried below
		// as a first step.
		String template = db.getTemplateInfo(20).template, page = "{\"url\":\"http://wzcx.jgj.example/bj/wzcx\",\"params\":\"hphm,hpzl,fdjh\"},";
		// a last step that asks for a value no step gave fails: the page before it is not the result
		db.updateByTemplate(20, template.replace("}],\"params\":[", "},{\"url\":\"http://wzcx.jgj.example/sh/wzcx\",\"method\":\"get\",\"params\":\"yzm\"}],\"params\":["));
		// The query time is cleared and the car's records reset before each lookup, so the count
		// comes from that lookup.
		share.clearCarLastQueryWZTimes(id);
		new DBWz(app).insert(null, id);
		assertEquals("0次", text(lookup(id), R.id.num));

		// province 216 styles the result page by the first one: a first page that fails or has no style block leaves it whole
		WZCarData c = new DBCar(app).getCar(id);
		// The car is stored with province 216 so the lookup takes the 216 path.
		c.pid = 216;
		new DBCar(app).update(c);
		for (String first : new String[] { "{\"url\":\"http://wzcx.jgj.example/bj/style\",\"method\":\"get\"},", page }) {
			// The step goes in at the front of the requests list.
			db.updateByTemplate(20, template.replace("\"requests\":[", "\"requests\":[" + first));
			share.clearCarLastQueryWZTimes(id);
			new DBWz(app).insert(null, id);
			// Both first steps still give the two records the unchanged template gives.
			assertEquals("2次", text(lookup(id), R.id.num));
		}
	}

	@Test
	public void captchaCityShowsTheImageAndSendsTheTypedCode() {
		// City 277 asks for a captcha, so the lookup opens a dialog with the image.
		WZInfoListActivity a = lookup(car("沪A88888", "EF345678", 277));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ImageView img = (ImageView) d.findViewById(R.id.captcha_img);
		assertEquals(View.VISIBLE, img.getVisibility());
		assertNotNull(img.getDrawable());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming an empty code only toasts.
		assertEquals("请填写验证码！", toast());
		((EditText) d.findViewById(R.id.captcha_code)).setText("0000");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// 0000 is refused, and the message shows in the list's empty text.
		assertEquals("验证码输入有误，请重新查询", text(a, R.id.txt_null));

		a.findViewById(R.id.btn_right).performClick();
		idle();
		// The refresh opens a new captcha dialog, and getLatestAlertDialog returns it.
		d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.captcha_code)).setText(Wz.captcha);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1次", text(a, R.id.num));
		// queries.get(1) is the second query; the first carried 0000.
		assertEquals(Wz.captcha, Wz.queries.get(1).get("yzm"));
	}

	@Test
	public void deleteCarWithItsRecords() {
		int id = car("京A12345", "AB123456", 20);
		lookup(id).finish();
		// The server's entry for 1001 is replaced with a map of uid 0; the delete must still empty
		// Wz.cars.
		Wz.cars.put(1001, Backend.map("uid", 0));
		WZCarListActivity a = show(WZCarListActivity.class);
		row((ListView) a.findViewById(R.id.listview), 0).performLongClick();
		// Menu item 2 deletes the car; confirm answers the dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(2);
		confirm();
		assertNull(new DBCar(app).getCar(id));
		// getAllList returns null, not an empty list, once the car's records are gone.
		assertNull(new DBWz(app).getAllList(id));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_isnull).getVisibility());
		// The delete sends a 317 request to the server.
		assertTrue(server.received.contains(317));
		assertTrue(Wz.cars.isEmpty());
	}

	@Test
	public void deleteOneRecord() {
		int id = car("京A12345", "AB123456", 20);
		WZInfoListActivity a = lookup(id);
		// Deleting row 0 leaves one record, and the totals are recounted from it: 2次 and 300元
		// become 1次 and 100元.
		row((ListView) a.findViewById(R.id.listview), 0).findViewById(R.id.del).performClick();
		confirm();
		assertEquals(1, new DBWz(app).getAllList(id).size());
		assertEquals("1次", text(a, R.id.num));
		assertEquals("100元", text(a, R.id.money));
	}

	@Test
	public void helpOpensOneAnswerAtATime() {
		LinearLayout rows = (LinearLayout) show(WZHelpListActivity.class).findViewById(R.id.ll_list);
		// Twelve rows for the default help type; _helptype 1 gives five.
		assertEquals(12, rows.getChildCount());
		View first = rows.getChildAt(0), second = rows.getChildAt(1);
		first.findViewById(R.id.item_name).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_detail).getVisibility());
		assertTrue(((TextView) first.findViewById(R.id.txt_detail_desc)).getText().toString().contains("完全免费"));
		second.findViewById(R.id.item_name).performClick();
		// Opening the second answer hides the first.
		assertEquals(View.GONE, first.findViewById(R.id.ll_detail).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.ll_detail).getVisibility());
		Intent pay = new Intent(app, WZHelpListActivity.class).putExtra("_helptype", 1);
		assertEquals(5, ((LinearLayout) show(WZHelpListActivity.class, pay).findViewById(R.id.ll_list)).getChildCount());
	}
}
