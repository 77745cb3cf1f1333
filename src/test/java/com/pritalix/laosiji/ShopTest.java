/*
 * Drives the insurance shop screens under Robolectric through the AppTest helpers and checks what
 * each screen shows and which intent each tap starts, with the backend classes holding the users
 * and products. The static helpers read a product from an intent extra or fetch one through
 * Client, build a bare Activity to serve as Client's context, and register and sign in a user on
 * both the server and the app; UserTest imports them. The last two tests check the loaders: a
 * repeated image request is answered once, and repeated product-list requests leave no sockets
 * open, counted from /proc/self/fd.
 */
package com.pritalix.laosiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritalix.laosiji.data.BXClassData;
import com.pritalix.laosiji.data.BXProductData;
import com.pritalix.laosiji.data.UserInfo;
import com.pritalix.laosiji.common.GlobalData;
import com.pritalix.laosiji.common.SyncImageLoader;
import com.pritalix.laosiji.net.Client;
import com.pritalix.laosiji.version17.ProductClassicActivity;
import com.pritalix.laosiji.version17.ProductListActivity;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;
import backend.Users;

/** The insurance shop: product lists, classes, product detail. */
public class ShopTest extends AppTest {

	/**
	 * Screens pass the product under the "_insurance" extra; an intent without it yields null,
	 * since casting null succeeds.
	 */
	static BXProductData product(Intent i) {
		return (BXProductData) i.getSerializableExtra("_insurance");
	}

	/** The product as the app reads it from the server (308). */
	static BXProductData product(int fid) {
		// Takes the first entry of the detail answer's list, so a product id the server doesn't
		// know fails here rather than returning null.
		return (BXProductData) new Client().getBXDetail(fid, ctx()).list.get(0);
	}

	/** A screen to hand the app's Client as its context. */
	static Activity ctx() {
		// The activity is only created, never started or resumed; Client needs nothing more of it
		// than a Context.
		return Robolectric.buildActivity(Activity.class).create().get();
	}

	/** A user registered with mobile 13800138000 / 123456, logged in as LoginActivity leaves it. */
	static UserInfo signIn(GlobalData app) {
		// The account is added with an empty first field and the md5 of the password, then signed
		// in on the server, which issues the uid and sessionid copied below.
		Map<String, Object> u = Users.signIn(Users.add("", "13800138000", Backend.md5("123456")));
		UserInfo info = new UserInfo();
		// The uid is read as any Number before intValue, so the backend may store it as Integer or
		// Long.
		info.uid = ((Number) u.get("uid")).intValue();
		info.sessionid = (String) u.get("sessionid");
		info.mobile = "13800138000";
		info.mail = "";
		// Storing the user on the app is what gives later screens a session without going through
		// LoginActivity.
		app.setUserInfo(info);
		return info;
	}

	@Test
	public void shopListsFreeThenRecommendedProductsAndOpensDetail() {
		ProductListActivity a = show(ProductListActivity.class);
		ListView list = a.listView;
		assertEquals(4, list.getAdapter().getCount());
		// Without populateItems the ListView has no laid-out children under Robolectric and
		// getChildAt would return null.
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		assertEquals("交通意外赠险", ((TextView) row.findViewById(R.id.titleTV)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.freePrompImg).getVisibility());
		// Only the free product's row shows the free badge; row 1 is the first recommended product
		// and hides it.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.freePrompImg).getVisibility());
		// The tap goes to the row's title area, and the detail it opens carries that row's
		// product, fid 102.
		list.getChildAt(1).findViewById(R.id.llTitle).performClick();
		Intent detail = next(a);
		assertEquals(InsuranceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(102, product(detail).fid);
	}

	@Test
	public void classesListTheirProductsPageByPage() {
		ProductListActivity shop = show(ProductListActivity.class);
		assertEquals("分类", shop.btn_right.getText().toString());
		shop.btn_right.performClick();
		// Pending main-looper work runs before the started intent is read.
		idle();
		// The class screen is shown with the exact intent the shop started, so it gets the same
		// extras.
		ProductClassicActivity classes = show(ProductClassicActivity.class, next(shop));
		LinearLayout items = (LinearLayout) classes.findViewById(R.id.childItemLL);
		assertEquals(2, items.getChildCount());
		items.getChildAt(0).performClick();
		Intent open = next(classes);
		assertEquals("LY", ((BXClassData) open.getSerializableExtra("_insurance_class")).code);

		InsuranceListActivity list = show(InsuranceListActivity.class, open);
		// The first page shows 10 products with a load-more footer; after btn_more the list holds
		// all 12 and the footer is gone because nothing is left to load.
		assertEquals(10, list.adapter.getCount());
		assertEquals(1, list.listview.getFooterViewsCount());
		list.btn_more.performClick();
		idle();
		assertEquals(12, list.adapter.getCount());
		assertEquals(0, list.listview.getFooterViewsCount());
		// Position 11 is the last product, from the second page, fid 206.
		shadowOf(list.listview).performItemClick(11);
		assertEquals(206, product(next(list)).fid);

		// the older class screen lists the same cached classes
		InsuranceClassActivity old = show(InsuranceClassActivity.class);
		// Position 1 on the older screen is JT, one place after the LY that came first on the new
		// screen.
		shadowOf(old.listview).performItemClick(1);
		assertEquals("JT", ((BXClassData) next(old).getSerializableExtra("_insurance_class")).code);
	}

	@Test
	public void detailShowsTheRulesAndAsksForLoginBeforeTheForm() {
		Intent i = new Intent(app, InsuranceDetailActivity.class).putExtra("_insurance", product(102));
		InsuranceDetailActivity a = show(InsuranceDetailActivity.class, i);
		// Each text is formatted from the fetched product: a price with two decimals, the cover
		// period in days, the start as a day offset and the age range from both bounds.
		assertEquals("￥10.00", text(a, R.id.txt_price));
		assertEquals("适用人群：境内旅行的游客", text(a, R.id.txt_crowd));
		assertEquals("7天", text(a, R.id.txt_indemnify));
		assertEquals("起投后第2天生效", text(a, R.id.txt_sdate));
		assertEquals("无限制", text(a, R.id.item_job));
		assertEquals("1岁 - 75岁", text(a, R.id.txt_age));
		assertEquals(2, a.ll_bznr.getChildCount());
		assertEquals(1, a.ll_extlist.getChildCount());

		// With no session the order button starts LoginActivity for a result, request code 101,
		// instead of the form.
		a.btn_ok.performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(101, login.requestCode);
		// The session is set before RESULT_OK is delivered for request 101, so the screen can go
		// straight on to the order form.
		signIn(app);
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		Intent form = next(a);
		assertEquals(InsuranceOrderActivity.class.getName(), form.getComponent().getClassName());

		a = show(InsuranceDetailActivity.class, new Intent(app, InsuranceDetailActivity.class).putExtra("_insurance", product(401)));
		// Product 401 can't be ordered: the button is disabled and shows the stop-sale text.
		assertFalse(a.btn_ok.isEnabled());
		assertEquals(a.getString(R.string.product_stop_sale), a.btn_ok.getText().toString());

		// a product without its cover list fetches it; a success with an empty product keeps the page
		BXProductData bare = product(102);
		bare.indemnityList = null;
		// An empty map as the server's body makes the next fetch succeed while carrying no
		// product.
		server.emptyBody = new java.util.HashMap<String, Object>();
		a = show(InsuranceDetailActivity.class, new Intent(app, InsuranceDetailActivity.class).putExtra("_insurance", bare));
		// One extras child, as with the full product, shows the empty answer didn't clear the
		// page.
		assertEquals(1, a.ll_extlist.getChildCount());
	}

	@Test
	public void recommendedPagerShowsPagesThatOpenTheirDetail() {
		InsuranceMainActivity a = show(InsuranceMainActivity.class);
		ViewPager pager = a.vpager;
		assertEquals(3, pager.getAdapter().getCount());
		// The index row has six children for three pages, so it is not one view per page.
		assertEquals(6, a.ll_pager_index.getChildCount());
		// listViews holds the page views themselves, so page 0 can be checked without the pager
		// laying it out.
		View page = a.listViews.get(0);
		assertEquals("境内旅游意外险（7天）", ((TextView) page.findViewById(R.id.item_name)).getText().toString());
		page.findViewById(R.id.img).performClick();
		assertEquals(102, product(next(a)).fid);
		a.btn_right.performClick();
		idle();
		// The right-hand button on this screen leads to the older InsuranceClassActivity, not
		// ProductClassicActivity.
		assertEquals(InsuranceClassActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void aProductImageAskedForAgainWhileLoadingLoadsOnce() throws InterruptedException {
		final List<Integer> loaded = new ArrayList<Integer>();
		SyncImageLoader.OnImageLoadListener shown = new SyncImageLoader.OnImageLoadListener() {
			public void onImageLoad(Integer t, Bitmap bitmap) {
				loaded.add(t);
			}

			public void onError(Integer t) {
				// Errors record the negated key, so one list tells success (100) from failure
				// (-100).
				loaded.add(-t);
			}
		};
		SyncImageLoader images = new SyncImageLoader(app);
		String pic = product(102).pics;
		images.loadImage(100, pic, "/productimg", shown);
		images.loadImage(100, pic, "/productimg", shown); // the row is bound again while its image loads
		// Waits up to 200 × 50 ms, about 10 s, for the first callback, idling each round so
		// callbacks posted to the main looper run.
		for (int i = 0; i < 200 && loaded.isEmpty(); i++) {
			Thread.sleep(50);
			idle();
		}
		Thread.sleep(300); // a second download of the same image would end about now
		idle();
		// Exactly one success: a second download would add another 100, a failure -100.
		assertEquals(Arrays.asList(100), loaded);
	}

	/** Sockets open in this JVM: the app's connections and the stand-in's ends of them. */
	private static int sockets() {
		int n = 0;
		for (File fd : new File("/proc/self/fd").listFiles())
			try {
				// A descriptor closed between listing and reading throws IOException and is
				// skipped, not counted.
				n += Files.readSymbolicLink(fd.toPath()).toString().startsWith("socket:") ? 1 : 0;
			} catch (IOException closed) {
			}
		return n;
	}

	@Test
	public void shopRequestsLeaveNoConnectionOpen() throws InterruptedException {
		Activity ctx = ctx();
		// One request before the baseline, so sockets opened once on first use aren't taken for
		// leaks.
		new Client().getProductList(ctx);
		int open = sockets();
		for (int i = 0; i < 10; i++)
			new Client().getProductList(ctx);
		Thread.sleep(200); // the stand-in closes its end once the app has closed its own
		// Ten more requests may leave at most four extra sockets; one left open per request would
		// push the count past that.
		assertTrue(sockets() < open + 5);
	}
}
