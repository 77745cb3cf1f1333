/*
 * Exercises the insurance purchase path. The policy form prices shares, validates the holder and
 * start date, and hands a BXOrderData to the confirm screen, which leads on to the pay-way choice
 * and the bank-card screens. Each screen is opened with an intent from with(), carrying the
 * product under "_insurance" and the order under "_insurance_order", the same way each step passes
 * them to the next. The test server's Shop records orders and card payments, and the tests read
 * them back to check what was stored.
 */
package com.pritalix.laosiji;

import static com.pritalix.laosiji.ShopTest.product;
import static com.pritalix.laosiji.ShopTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pritalix.laosiji.data.BXOrderData;
import com.pritalix.laosiji.data.BXProductData;
import com.pritalix.laosiji.data.UserInfo;
import com.pritalix.laosiji.elinked.CardPaySubmitActivity;
import com.pritalix.laosiji.elinked.PayWayActivity;
import com.pritalix.laosiji.elinked.SavingCardPayActivity;
import com.pritalix.laosiji.elinked.cardPayResultActivity;
import com.pritalix.laosiji.net.Client;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Shop;

/** The policy form, its confirmation and the three ways to pay. */
public class OrderTest extends AppTest {
	/**
	 * Holder card number for orders built here; the bank-card form copies it into its ID field.
	 */
	static final String ID = "110105194912310011";

	/** The order the policy form hands on: start tomorrow, one period, num shares. */
	static BXOrderData order(BXProductData p, int num) {
		// Fills in the holder fields so later screens can be opened directly, without going
		// through the form; mail stays empty.
		BXOrderData o = new BXOrderData();
		o.pid = p.id;
		o.fid = p.fid;
		o.num = num;
		// Dates are ISO strings from LocalDate.toString; the end is one month after tomorrow's
		// start.
		o.start_date = LocalDate.now().plusDays(1).toString();
		o.end_date = LocalDate.now().plusDays(1).plusMonths(1).toString();
		o.name = "张三";
		o.card = ID;
		o.sex = 1;
		o.birthday = "1949-12-31";
		o.mobile = "13800138000";
		o.mail = "";
		return o;
	}

	static Intent with(Class<?> screen, BXProductData p, BXOrderData o) {
		// The order extra may be null, which the form treats as a new order.
		return new Intent().setClassName("com.pritalix.laosiji", screen.getName()).putExtra("_insurance", p).putExtra("_insurance_order", o);
	}

	@Test
	public void formPricesSharesChecksHolderAndOpensConfirm() {
		signIn(app);
		// Product 102 shows 10.00 for the default count, and its default end is seven days after
		// tomorrow's start: today + 1 + 7 = today + 8.
		InsuranceOrderActivity a = show(InsuranceOrderActivity.class, with(InsuranceOrderActivity.class, product(102), null));
		String start = LocalDate.now().plusDays(1).toString();
		assertEquals(start, a.sdate.getText().toString());
		assertEquals(LocalDate.now().plusDays(8).toString(), a.edate.getText().toString());
		assertEquals("13800138000", a.mobile.getText().toString());
		assertEquals("10.00元", a.money.getText().toString());
		// Spinner index 1 means two shares: 2 × 10.00 = 20.00.
		a.num.setSelection(1);
		idle();
		assertEquals("20.00元", a.money.getText().toString());

		a.name.setText("张三");
		// This card number gets a field error; the next one passes, so the mobile check is
		// reached.
		a.card.setText("110105194912310012");
		a.btn_next.performClick();
		assertNotNull(a.card.getError());
		a.card.setText("440106198507153121");
		// A five-digit mobile fails, and no screen is started while any field is in error.
		a.mobile.setText("12345");
		a.btn_next.performClick();
		assertNotNull(a.mobile.getError());
		assertNull(next(a));

		a.mobile.setText("13800138000");
		a.btn_next.performClick();
		// The confirm screen is started for a result with request code 104.
		IntentForResult confirm = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(104, confirm.requestCode);
		BXOrderData o = (BXOrderData) confirm.intent.getSerializableExtra("_insurance_order");
		assertEquals(2, o.num);
		assertEquals(start, o.start_date);
		// Birthday and sex come from the card number: 440106198507153121 gives 1985-07-15 and sex
		// 0.
		assertEquals("1985-07-15", o.birthday);
		assertEquals(0, o.sex);
	}

	@Test
	public void alipayAnswersUnpaidAndTheOrderStaysUnpaid() {
		int uid = signIn(app).uid;
		BXProductData p = product(102);
		InsuranceOrderConfirmActivity a = show(InsuranceOrderConfirmActivity.class, with(InsuranceOrderConfirmActivity.class, p, order(p, 2)));
		assertEquals("20.00元", text(a, R.id.txt_money));
		// Without the agreement box ticked, pressing OK only shows the agree_error toast.
		a.btn_ok.performClick();
		assertEquals(a.getString(R.string.agree_error), toast());
		a.agree.setChecked(true);
		a.btn_ok.performClick();
		IntentForResult payWay = shadowOf(a).getNextStartedActivityForResult();
		PayWayActivity way = show(PayWayActivity.class, payWay.intent);
		// The gift option is hidden on the pay-way screen for this order.
		assertEquals(View.GONE, way.findViewById(R.id.giftRl).getVisibility());
		way.findViewById(R.id.zhifbRl).performClick();
		// Choosing Alipay closes the pay-way screen with result code 100, which is passed back to
		// the confirm screen below.
		assertEquals(100, shadowOf(way).getResultCode());

		shadowOf(a).receiveResult(payWay.intent, 100, null);
		idle();
		// The payment is reported as failed, yet the order was still stored: unpaid (status 0) at
		// 2 × 10.00 = 20.0.
		assertEquals("订单支付失败！", toast());
		Map<String, Object> o = Shop.orders.get(1);
		assertEquals(0, ((Number) o.get("status")).intValue());
		assertEquals(20.0, ((Number) o.get("money")).doubleValue(), 0.001);
		assertEquals(1, Shop.list(uid, 0).size());
	}

	@Test
	public void bankCardFormChecksSubmitsAndFindsTheUnpaidResult() {
		signIn(app);
		BXProductData p = product(102);
		PayWayActivity way = show(PayWayActivity.class, with(PayWayActivity.class, p, order(p, 1)));
		way.findViewById(R.id.savingRl).performClick();
		SavingCardPayActivity form = show(SavingCardPayActivity.class, next(way));
		// The ID field is filled in from the order's holder card.
		assertEquals(ID, ((EditText) form.findViewById(R.id.personNumEt)).getText().toString());
		EditText cardNo = (EditText) form.findViewById(R.id.cardNumEt), area = (EditText) form.findViewById(R.id.cardAreaEt);
		// Eight digits fail the length check; the 19-digit number passes, which leaves the empty
		// area field as the next error.
		cardNo.setText("62220202");
		form.findViewById(R.id.submitBt).performClick();
		assertEquals("卡号位数不正确！", cardNo.getError().toString());
		cardNo.setText("6222020200112233445");
		form.findViewById(R.id.submitBt).performClick();
		assertEquals("请填写开户地区！", area.getError().toString());
		assertNull(next(form));
		area.setText("广州");
		form.findViewById(R.id.submitBt).performClick();

		CardPaySubmitActivity submit = show(CardPaySubmitActivity.class, next(form));
		submit.findViewById(R.id.submitBt).performClick();
		server.httpError = 500; // the order is saved, then the payment service fails
		idle();
		// The failure shows as the generic unknown_err toast, and the result screen is not opened.
		assertEquals(app.getString(R.string.unknown_err), toast());
		assertNull(next(submit));
		server.httpError = 0;
		submit.findViewById(R.id.submitBt).performClick();
		idle();
		// With the server healthy again, a second submit records the card payment reply.
		assertEquals("OK:等待银联来电确认", Shop.cardPays.get(0).get("reply"));
		cardPayResultActivity result = show(cardPayResultActivity.class, next(submit));
		result.findViewById(R.id.findResultBt).performClick();
		idle();
		UserOrderInfoActivity info = show(UserOrderInfoActivity.class, next(result));
		// The result lookup finds the order still unpaid, so the order page offers deletion.
		assertEquals("未支付", text(info, R.id.txt_status));
		assertEquals(View.VISIBLE, info.ll_del.getVisibility());
	}

	@Test
	public void freePolicyIsRefusedByTheFormAfterItsPromotion() {
		signIn(app);
		// For product 501 the form refuses the start date in an alert naming the latest allowed
		// start, and nothing is started.
		InsuranceOrderActivity form = show(InsuranceOrderActivity.class, with(InsuranceOrderActivity.class, product(501), null));
		form.name.setText("张三");
		form.card.setText(ID);
		form.btn_next.performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("生效日期不能大于2013-05-01"));
		assertNull(next(form));
	}

	@Test
	public void reorderingAnUnpaidOrderKeepsItsHolderAndId() {
		UserInfo u = signIn(app);
		BXProductData p = product(102);
		// Submits an order directly through Client to get a stored order with an id, without going
		// through the screens.
		BXOrderData old = (BXOrderData) new Client().submitBXOrder(order(p, 1), u.uid, u.sessionid, ShopTest.ctx()).list.get(0);
		// Passing that order in fills the form with its holder.
		InsuranceOrderActivity a = show(InsuranceOrderActivity.class, with(InsuranceOrderActivity.class, p, old));
		assertEquals("张三", a.name.getText().toString());
		// Today is refused, and the alert names tomorrow as the earliest start.
		a.sdate.setText(LocalDate.now().toString());
		a.btn_next.performClick();
		assertEquals("生效日期不能小于" + LocalDate.now().plusDays(1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		a.sdate.setText(LocalDate.now().plusDays(1).toString());
		// Index 2 changes the share count, yet the old order's id must still carry through.
		a.num.setSelection(2);
		a.btn_next.performClick();
		BXOrderData o = (BXOrderData) next(a).getSerializableExtra("_insurance_order");
		assertEquals(old.id, o.id);
	}
}
