/*
 * Checks the information screens: the paged news list and its detail page, the designated drivers
 * of the located city, help categories and articles, and the recommended-apps list with its
 * download prompt. Each test opens a screen with show, taps views, then inspects the next started
 * intent and how often each request appears in server.received. The driver and help rows are
 * children of the ll_list layout, which row reads by index.
 */
package com.pritalix.laosiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pritalix.laosiji.data.HelpClassData;
import com.pritalix.laosiji.data.NewsData;
import com.pritalix.laosiji.version17.JingpRecmdActivity;
import com.pritalix.laosiji.version17.NewsDetailActivity;
import com.pritalix.laosiji.version17.NewsListActivity;
import com.pritalix.laosiji.version17.OilPriceActivity;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** News, designated drivers, help and recommended apps. */
public class InfoScreensTest extends AppTest {

	private static View row(Activity a, int i) {
		return ((ViewGroup) a.findViewById(R.id.ll_list)).getChildAt(i);
	}

	/**
	 * Counts how many times a request with this action number has been received in the test,
	 * repeats included.
	 */
	private int requests(int action) {
		return Collections.frequency(server.received, action);
	}

	@Test
	public void newsPagesUntilTheLastAndOpensADetail() {
		NewsListActivity a = show(NewsListActivity.class, new Intent(app, NewsListActivity.class).putExtra("cid", 60));
		ListView list = (ListView) a.findViewById(R.id.newsList);
		assertEquals(4 + 1, list.getAdapter().getCount()); // one page and the footer
		assertEquals(app.getString(R.string.promt_clickgetmore), text(a.getWindow().getDecorView(), R.id.more));
		// Position 4 is the footer, and tapping it asks for the next page.
		list.performItemClick(null, 4, 4);
		list.performItemClick(null, 4, 4); // again while the page is loading: not asked twice
		idle();
		// The second page added two items, and the footer now reads that there is no more.
		assertEquals(6 + 1, list.getAdapter().getCount());
		assertEquals(app.getString(R.string.promt_nomore), text(a.getWindow().getDecorView(), R.id.more));
		list.performItemClick(null, 6, 6); // the last page: nothing more is asked for
		// Two requests in all: the first page on opening and one for the second page, despite
		// three footer taps.
		assertEquals(2, requests(214));

		NewsData.NewsItem first = (NewsData.NewsItem) list.getAdapter().getItem(0);
		list.performItemClick(null, 0, 0);
		Intent open = next(a);
		assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
		// The detail is opened from the exact intent the list built, so the item reaches it only
		// through that intent's extras.
		NewsDetailActivity d = show(NewsDetailActivity.class, open);
		assertEquals("交通新闻", text(d.getWindow().getDecorView(), R.id.center_title));
		assertEquals(first.title, text(d.getWindow().getDecorView(), R.id.titleTV));
		assertEquals(first.content, text(d.getWindow().getDecorView(), R.id.contentTV));
	}

	@Test
	public void designatedDriversOfTheCityCallAndTerms() {
		// the home screen locates Beijing and refreshes its data, drivers included
		lastFix(39.915, 116.404);
		MainActivity main = show(MainActivity.class);
		main.findViewById(R.id.ll_daijia).performClick();
		DaijiaListActivity a = show(DaijiaListActivity.class, next(main));

		assertEquals(3, ((ViewGroup) a.findViewById(R.id.ll_list)).getChildCount());
		View first = row(a, 0); // the recommended one comes first
		assertEquals("平安到家代驾", text(first, R.id.item_name));
		// The recommended entry carries the VIP badge.
		assertEquals(View.VISIBLE, first.findViewById(R.id.img_vip).getVisibility());
		assertEquals("起步价格：49元起", text(first, R.id.txt_startprice));
		assertEquals("服务区域：北京市区及近郊", text(first, R.id.txt_servicearea));
		first.findViewById(R.id.item_name).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_detail).getVisibility());
		row(a, 1).findViewById(R.id.item_name).performClick(); // one open at a time
		assertEquals(View.GONE, first.findViewById(R.id.ll_detail).getVisibility());

		first.findViewById(R.id.btn_tel).performClick();
		idle();
		Intent dial = next(a);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent only fills in the dialer. The call is also reported to the server with
		// the driver's aid and name.
		assertEquals("tel:4000000202", dial.getDataString());
		assertEquals(2002, server.daijiaCalls.get(0).get("aid"));
		assertEquals("平安到家代驾", server.daijiaCalls.get(0).get("to"));

		a.findViewById(R.id.btn_daijia_service).performClick();
		Intent terms = next(a);
		assertEquals(ServiceTermsActivity.class.getName(), terms.getComponent().getClassName());
		assertEquals(1, terms.getIntExtra("_service_type", 0));
	}

	@Test
	public void eachHelpButtonOpensItsCategory() {
		HelpMainActivity a = show(HelpMainActivity.class, new Intent(app, HelpMainActivity.class).putExtra("city", app.getLocalCity()));
		// The button and category arrays are parallel, with index i of one pairing with index i of
		// the other, so reordering one alone breaks the loop.
		int[] buttons = { R.id.btn_SOS, R.id.btn_ZJ, R.id.btn_rules, R.id.btn_maintain, R.id.btn_BX, R.id.btn_LP };
		int[] cids = { 42, 43, 47, 48, 44, 49 };
		for (int i = 0; i < buttons.length; i++) {
			a.findViewById(buttons[i]).performClick();
			Intent in = next(a);
			assertEquals(HelpListActivity.class.getName(), in.getComponent().getClassName());
			assertEquals(cids[i], ((HelpClassData) in.getSerializableExtra("_help_class")).cid);
		}
		a.findViewById(R.id.btn_News).performClick();
		assertEquals(60, next(a).getIntExtra("cid", 0));
		a.findViewById(R.id.btn_oil).performClick();
		assertEquals(OilPriceActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.btn_JP).performClick();
		assertEquals(JingpRecmdActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void helpArticlesExpandAndRescueNumbersDial() {
		// Rows of category 42 have the SOS detail panel with a dial button.
		Intent in = new Intent(app, HelpListActivity.class).putExtra("_help_class", new HelpClassData(42, "道路救援", 0));
		HelpListActivity a = show(HelpListActivity.class, in);
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.ll_list)).getChildCount());
		View first = row(a, 0);
		first.findViewById(R.id.item_name).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_detail_sos).getVisibility());
		assertEquals("电话：122", text(first, R.id.txt_detail_sos_tel));
		first.findViewById(R.id.btn_detail_sos_tel).performClick();
		assertEquals("tel:122", next(a).getDataString());

		// stored articles open without asking again; refresh asks
		a = show(HelpListActivity.class, in);
		assertEquals(1, requests(214));
		a.findViewById(R.id.btn_right).performClick();
		idle();
		assertEquals(app.getString(R.string.data_refresh_ok), toast());
		assertEquals(2, requests(214));

		// other categories show plain text
		a = show(HelpListActivity.class, new Intent(app, HelpListActivity.class).putExtra("_help_class", new HelpClassData(48, "汽车维修", 0)));
		row(a, 0).findViewById(R.id.item_name).performClick();
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.ll_detail).getVisibility());
		assertTrue(text(row(a, 0), R.id.txt_detail_desc).contains("机油"));
	}

	@Test
	public void recommendedAppsShowTheirStateAndDownload() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.tingche";
		// Installing the package in the shadow package manager makes the matching list entry read
		// 已安装.
		shadowOf(app.getPackageManager()).installPackage(installed);
		// Only the existence of the file counts here, and it is left empty; the entry whose apk is
		// on the card reads 未安装.
		File apk = new File(Environment.getExternalStorageDirectory(), "laosiji/download/com.example.jiayou.apk");
		apk.getParentFile().mkdirs();
		apk.createNewFile();

		JingpRecmdActivity a = show(JingpRecmdActivity.class);
		ListView list = (ListView) a.findViewById(R.id.newsList);
		assertEquals(3, list.getAdapter().getCount());
		String[] states = { "下载", "已安装", "未安装" };
		for (int i = 0; i < 3; i++) {
			assertEquals(states[i], text(list.getAdapter().getView(i, null, list), R.id.stateTV));
		}
		list.performItemClick(null, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否下载?", shadowOf(ask).getMessage().toString());
		// Confirming the prompt starts DownFileActivity with the app's download link in the
		// _down_url extra.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent down = next(a);
		assertEquals(DownFileActivity.class.getName(), down.getComponent().getClassName());
		assertEquals("http://down.service.example/app/com.example.lukuang.apk", down.getStringExtra("_down_url"));
	}
}
