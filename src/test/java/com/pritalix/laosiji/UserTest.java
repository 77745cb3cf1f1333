/*
 * Drives the login, registration, password and user-centre screens under Robolectric through the
 * AppTest helpers, with backend.Users and backend.Shop as the server's state. Accounts come from
 * Users.add or ShopTest.signIn and orders from Client.submitBXOrder with OrderTest's order helper;
 * the tests then check toasts, result codes, the app's session fields and the saved auto-login
 * values. The last test signs the same user in again on the server to show an old session being
 * refused.
 */
package com.pritalix.laosiji;

import static com.pritalix.laosiji.OrderTest.ID;
import static com.pritalix.laosiji.OrderTest.order;
import static com.pritalix.laosiji.ShopTest.ctx;
import static com.pritalix.laosiji.ShopTest.product;
import static com.pritalix.laosiji.ShopTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.pritalix.laosiji.data.UserInfo;
import com.pritalix.laosiji.net.Client;

import org.junit.Test;

import backend.Backend;
import backend.Shop;
import backend.Users;

/** Login, registration and the user centre. */
public class UserTest extends AppTest {

	@Test
	public void loginKeepsTheCredentialsForAutoLogin() {
		Users.add("", "13800138000", Backend.md5("123456"));
		LoginActivity a = show(LoginActivity.class);
		a.username.setText("13800138000");
		a.pwd.setText("654321");
		a.btn_login.performClick();
		idle();
		// A wrong password only toasts and leaves the app logged out.
		assertEquals("用户名或密码错误", toast());
		assertFalse(app.isLogin());
		a.pwd.setText("123456");
		a.btn_login.performClick();
		idle();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The app keeps the session the server issued for the first user in Users.users.
		assertEquals(Users.users.get(0).get("sessionid"), app.sessionid);
		assertEquals("13800138000", share.getAutologinUser());

		app.logout();
		a = show(LoginActivity.class);
		// After logout a new login screen finishes at once and the app is logged in again, using
		// the credentials the successful login saved.
		assertTrue(a.isFinishing());
		assertTrue(app.isLogin());
	}

	@Test
	public void enterOnTheLoginFormClosesTheKeyboard() throws InterruptedException {
		LoginActivity a = show(LoginActivity.class);
		InputMethodManager keyboard = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(a.pwd, 0);
		// Both down and up are sent, as from a real key press.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Thread.sleep(500); // the keyboard is toggled 100 ms later on a timer
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
	}

	@Test
	public void registerChecksTheConfirmationAndTakenAccounts() {
		Users.add("", "13800138000", Backend.md5("123456"));
		RegisterActivity a = show(RegisterActivity.class);
		a.username.setText("13800138000");
		a.pwd.setText("lsj8899");
		a.pwd_confirm.setText("LSJ8899");
		a.btn_reg.performClick();
		// A confirmation that differs only in case is refused, shown as an error on the
		// confirmation field.
		assertEquals(a.getString(R.string.pwd_confirm_err), a.pwd_confirm.getError().toString());
		a.pwd_confirm.setText("lsj8899");
		a.btn_reg.performClick();
		idle();
		assertEquals("该账号已注册", toast());
		// The same form with an unused username registers; the new account is uid 2 after the one
		// added above, and the username becomes the app's mail.
		a.username.setText("driver@example.com");
		a.btn_reg.performClick();
		idle();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(2, app.uid);
		assertEquals("driver@example.com", app.mail);
	}

	@Test
	public void userCentreCountsListsShowsAndDeletesOrders() {
		UserInfo u = signIn(app);
		Client client = new Client();
		client.submitBXOrder(order(product(102), 1), u.uid, u.sessionid, ctx());
		client.submitBXOrder(order(product(203), 1), u.uid, u.sessionid, ctx());
		// Order entry 2 is set to status 3, which the centre counts as paid: one unpaid order, one
		// paid.
		Shop.orders.get(2).put("status", 3);
		UserMainActivity main = show(UserMainActivity.class);
		assertEquals("1份", main.txt_unpaidtotal.getText().toString());
		assertEquals("1份", main.txt_paidtotal.getText().toString());
		main.ll_user_insurance_unpaidtotal.performClick();
		idle();
		UserOrderListActivity list = show(UserOrderListActivity.class, next(main));
		assertEquals(1, list.adapter.getCount());
		shadowOf(list.listview).performItemClick(0);
		idle();
		UserOrderInfoActivity info = show(UserOrderInfoActivity.class, next(list));
		assertEquals("境内旅游意外险（7天）", text(info, R.id.txt_proname));
		info.btn_right.performClick();
		idle();
		assertEquals(info.getString(R.string.data_refresh_ok), toast());
		// Deleting asks for confirmation, removes the order on the server and closes the info
		// screen, leaving one order.
		info.btn_del.performClick();
		confirm();
		assertEquals("删除订单成功！", toast());
		assertTrue(info.isFinishing());
		assertEquals(1, Shop.orders.size());

		main.ll_user_insurance_paidtotal.performClick();
		idle();
		list = show(UserOrderListActivity.class, next(main));
		shadowOf(list.listview).populateItems();
		// The paid order's row shows the status text for status 3.
		assertEquals("已出单", ((android.widget.TextView) list.listview.getChildAt(0).findViewById(R.id.item_status)).getText().toString());
	}

	@Test
	public void logoutForgetsSessionAndSavedCredentials() {
		signIn(app);
		// Credentials are saved first so logout can be seen to clear them: the saved user reads
		// back as an empty string.
		share.saveAutologinUserAndPwd("13800138000", "123456");
		UserMainActivity main = show(UserMainActivity.class);
		main.btn_logout.performClick();
		confirm();
		assertFalse(app.isLogin());
		assertEquals("", share.getAutologinUser());
		assertTrue(main.isFinishing());
	}

	@Test
	public void profileShowsTheHolderDetailsKeptByTheServer() {
		UserInfo u = signIn(app);
		new Client().submitBXOrder(order(product(102), 1), u.uid, u.sessionid, ctx());
		// A fresh login returns the user with the holder details the order just stored, and the
		// profile reads them from the app.
		app.setUserInfo((UserInfo) new Client().Login("13800138000", "123456", ctx()).list.get(0));
		UserInfoActivity a = show(UserInfoActivity.class);
		assertEquals("13800138000", text(a, R.id.txt_mobile));
		assertEquals("张三", text(a, R.id.txt_name));
		assertEquals(ID, text(a, R.id.txt_card));
		assertEquals("1949-12-31", text(a, R.id.txt_birthday));
	}

	@Test
	public void changePasswordNeedsTheOldOne() {
		signIn(app);
		UserChangePwdActivity a = show(UserChangePwdActivity.class);
		a.old_pwd.setText("000000");
		a.new_pwd.setText("abcdef");
		a.new_pwd_confirm.setText("abcdef");
		a.btn_ok.performClick();
		idle();
		assertEquals(a.getString(R.string.user_change_pwd_err), toast());
		a.old_pwd.setText("123456");
		// The old password is right now, but a confirmation that differs in case is caught before
		// any request, which is why its toast is read without idling.
		a.new_pwd_confirm.setText("ABCDEF");
		a.btn_ok.performClick();
		assertEquals("新密码确认不相符！", toast());
		a.new_pwd_confirm.setText("abcdef");
		a.btn_ok.performClick();
		idle();
		assertEquals(a.getString(R.string.user_change_pwd_ok), toast());
		assertTrue(a.isFinishing());
		// The server now takes the new password (status code 0) and refuses the old one.
		assertEquals(0, new Client().Login("13800138000", "abcdef", ctx()).status.code);
		assertEquals("用户名或密码错误", new Client().Login("13800138000", "123456", ctx()).status.text);
	}

	@Test
	public void aLoginElsewhereEndsThisSession() {
		signIn(app);
		// A second sign-in on the server issues a new session, so the one the app holds is out of
		// date.
		Users.signIn(Users.users.get(0));
		UserMainActivity main = show(UserMainActivity.class);
		main.ll_user_insurance_unpaidtotal.performClick();
		idle();
		assertEquals("登录已过期，请重新登录", toast());
		// The expired session opens no order list.
		assertEquals(null, next(main));
	}
}
