/*
 * Shows the details of one order, using the product and order passed as intent extras, and lets
 * the user refresh it, delete it or open the product screen. onCreate reads the extras, then
 * initViews finds the views and bindData copies orderinfo and proinfo into them. The refresh task
 * swaps in a fresh orderinfo from the server and calls bindData again, with toasts only when
 * started from the refresh button. When the order is deleted, the delete task sends the
 * pay-success broadcast. This screen's receiver and UserOrderListActivity's receiver both react to
 * that action by reloading. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.pritalix.laosiji;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.common.BXUnit;
import com.pritalix.laosiji.data.BXOrderData;
import com.pritalix.laosiji.data.BXProductData;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.widget.LoadProgressDialog;

import java.text.DecimalFormat;
import java.util.List;

public class UserOrderInfoActivity extends BaseActivity implements
		View.OnClickListener {

	LinearLayout ll_sdate, ll_insu_number, ll_err;
	TextView txt_proname, txt_status, txt_err, txt_num, txt_sdate,
			txt_company, txt_company_tel, txt_money, txt_addtime, txt_name,
			txt_card, txt_birthday, txt_sex, txt_mobile, txt_mail,
			txt_insu_number;
	BXOrderData orderinfo;
	BXProductData proinfo;
	LinearLayout ll_del;
	Button btn_buy, btn_del;
	/**
	 * Read from "_insurance_pay". When the order status is 0 and this is set, the delete row is
	 * hidden and a fixed status text replaces the BXUnit lookup.
	 */
	boolean ispay = false;
	/**
	 * When this is 1, leaving by the left button or by the back key first opens the product detail
	 * screen and then finishes.
	 */
	int cardFlag = 0;
	/**
	 * When set, the refresh button stays hidden, both here and after a refresh ends, and tapping
	 * the product name does nothing.
	 */
	boolean isFree = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		proinfo = (BXProductData) getIntent().getSerializableExtra(
				"_insurance");
		orderinfo = (BXOrderData) getIntent().getSerializableExtra(
				"_insurance_order");
		ispay = getIntent().getBooleanExtra("_insurance_pay", false);
		cardFlag = getIntent().getIntExtra("cardflag", 0);
		isFree = getIntent().getBooleanExtra("_isfree", false);
		// The layout must be set before initViews, because findViewById needs it. initViews must
		// run before bindData, which writes into the views it assigns.
		setContentView(R.layout.user_order_info);
		initViews();
		bindData();
		registerBoradcastReceiver();
	}

	void initViews() {
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		btn_right.setBackgroundResource(R.drawable.refersh_selector);
		if (!isFree)
			btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
		center_title.setText("订单详情");

		ll_err = (LinearLayout) findViewById(R.id.ll_err);
		ll_sdate = (LinearLayout) findViewById(R.id.ll_sdate);
		ll_insu_number = (LinearLayout) findViewById(R.id.ll_insu_number);
		txt_insu_number = (TextView) findViewById(R.id.txt_insu_number);
		txt_err = (TextView) findViewById(R.id.txt_err);
		txt_proname = (TextView) findViewById(R.id.txt_proname);
		txt_status = (TextView) findViewById(R.id.txt_status);
		txt_num = (TextView) findViewById(R.id.txt_num);
		txt_sdate = (TextView) findViewById(R.id.txt_sdate);
		txt_company = (TextView) findViewById(R.id.txt_company);
		txt_company_tel = (TextView) findViewById(R.id.txt_company_tel);
		txt_money = (TextView) findViewById(R.id.txt_money);
		txt_addtime = (TextView) findViewById(R.id.txt_addtime);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_card = (TextView) findViewById(R.id.txt_card);
		txt_birthday = (TextView) findViewById(R.id.txt_birthday);
		txt_sex = (TextView) findViewById(R.id.txt_sex);
		txt_mail = (TextView) findViewById(R.id.txt_mail);
		txt_mobile = (TextView) findViewById(R.id.txt_mobile);
		ll_del = (LinearLayout) findViewById(R.id.ll_del);
		txt_proname.setOnClickListener(this);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(this);
		btn_del = (Button) findViewById(R.id.btn_del);
		btn_del.setOnClickListener(this);
	}

	/**
	 * Expects orderinfo and proinfo to be non-null. Runs again after each refresh, so every row's
	 * visibility is set in both branches and never left over from the last binding. The delete row
	 * shows only for status 0 and not paid: status 0 with ispay false shows it, and status 0 with
	 * ispay true, or any other status, hides it.
	 */
	void bindData() {
		if (orderinfo.status == 0) {
			// 判断是否已经支付
			if (ispay) {
				ll_del.setVisibility(View.GONE);
			} else {
				ll_del.setVisibility(View.VISIBLE);
			}
		} else {
			ll_del.setVisibility(View.GONE);
		}
		txt_proname.setText(proinfo.proname);
		// 判断是否支付成功
		if (orderinfo.status == 0 && ispay) {
			txt_status.setText("正在出单");
		} else {
			txt_status.setText(BXUnit.getOrderStatus(orderinfo.status));
		}
		txt_num.setText(orderinfo.num + "份");
		txt_sdate.setText(orderinfo.start_date + "零时至" + orderinfo.end_date
				+ "零时");
		txt_company.setText(proinfo.company_name);
		txt_company_tel.setText(proinfo.company_tel);
		// The pattern turns the unquoted "元" into a suffix after two fixed decimals. For example,
		// money 12.5 gives "12.50元", shown as "￥12.50元", and 0.5 gives "0.50元".
		txt_money.setText("￥"
				+ new DecimalFormat("0.00元").format(orderinfo.money));
		txt_addtime.setText(orderinfo.addtime);
		txt_insu_number.setText(orderinfo.insu_number);
		txt_err.setText(orderinfo.errmsg);
		// The ll_sdate and ll_insu_number rows show only for status 3.
		if (orderinfo.status == 3) {
			ll_sdate.setVisibility(View.VISIBLE);
			ll_insu_number.setVisibility(View.VISIBLE);
		} else {
			ll_sdate.setVisibility(View.GONE);
			ll_insu_number.setVisibility(View.GONE);
		}
		// The error row shows only for status 2 or 100. txt_err is filled above either way.
		if (orderinfo.status == 2 || orderinfo.status == 100) {
			ll_err.setVisibility(View.VISIBLE);
		} else {
			ll_err.setVisibility(View.GONE);
		}

		txt_name.setText(orderinfo.name);
		txt_card.setText(orderinfo.card);
		txt_birthday.setText(orderinfo.birthday);
		// A sex value of 0 maps to "女", and any other value maps to "男".
		txt_sex.setText(orderinfo.sex == 0 ? "女" : "男");
		txt_mobile.setText(orderinfo.mobile);
		txt_mail.setText(orderinfo.mail);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// With cardFlag 1, the product screen is started before finish, so it replaces this
			// one. Otherwise the screen just closes.
			if (cardFlag == 1) {
				Intent intent = new Intent(this, InsuranceDetailActivity.class);
				intent.putExtra("_insurance", proinfo);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.btn_right:
			// true marks a user refresh, so its result is toasted. The broadcast path passes false
			// and updates silently.
			new getBXOrderDetailAsync().execute(true);
			break;
		case R.id.txt_proname:
			if (!isFree) {
				Intent intent = new Intent(this, InsuranceDetailActivity.class);
				intent.putExtra("_insurance", proinfo);
				startActivity(intent);
			}
			break;
		case R.id.btn_del:
			delOrder();
			break;
		// Passes the order as well as the product, so the detail screen gets this order.
		case R.id.btn_buy:
			Intent intent = new Intent(this, InsuranceDetailActivity.class);
			intent.putExtra("_insurance", proinfo);
			intent.putExtra("_insurance_order", orderinfo);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with cardFlag 1 goes through the btn_left branch and is consumed by returning true.
		// Every other key gets the default handling.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && cardFlag == 1) {
			onClick(btn_left);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * The delete task starts only from the positive button. The null negative listener just closes
	 * the dialog.
	 */
	public void delOrder() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt).setMessage("您确定要删除该订单？")
				.setPositiveButton(R.string.btn_ok_txt,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								new getBXDelOrderAsync().execute();
							}
						}).setNegativeButton(R.string.btn_cancel_txt, null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	private BroadcastReceiver _BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"laosiji.broadcast_command_order_pay_success")) {
				new getBXOrderDetailAsync().execute(false);
			}
		}
	};

	/**
	 * Listens for the same action this screen sends after a delete.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("laosiji.broadcast_command_order_pay_success");
		registerReceiver(_BroadcastReceiver, intentFilter);
	}

	private void unregisterBoradcastReceiver() {
		if (_BroadcastReceiver != null) {
			unregisterReceiver(_BroadcastReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterBoradcastReceiver();
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	// 页面资源统计
	public void onResume() {
		super.onResume();
		// 页面资源统计
		AllyesAgent.onResume(this);
	}

	@Override
	// 页面资源统计
	public void onPause() {
		super.onPause();
		// 页面资源统计
		AllyesAgent.onPause(this);
	}

	/**
	 * Hides the refresh button and shows the spinner while the order is fetched by orderinfo.id
	 * with the stored uid and session id.
	 */
	class getBXOrderDetailAsync extends AsyncTask<Boolean, Integer, ResultData> {
		Boolean isShow = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btn_right.setVisibility(View.INVISIBLE);
			progress_refresh.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(Boolean... params) {
			// isShow is written on the worker thread and read in onPostExecute, which AsyncTask
			// runs after doInBackground returns.
			isShow = params[0];
			return client.getBXOrderDetail(globalData.uid,
					globalData.sessionid, orderinfo.id, UserOrderInfoActivity.this);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(ResultData result) {
			if (!isFree)
				btn_right.setVisibility(View.VISIBLE);
			progress_refresh.setVisibility(View.INVISIBLE);
			// A null result restores the button and spinner but shows nothing, even for a user
			// refresh.
			if (result != null) {
				if (result.status.code == 0) {
					List<BXOrderData> list = (List<BXOrderData>) result.list;
					// Only the first element of the returned list is used as the new order.
					BXOrderData item = list.get(0);
					if (item != null) {
						orderinfo = item;
						bindData();
						if (isShow)
							showToastInfo(getString(R.string.data_refresh_ok));
					} else {
						if (isShow)
							showToastInfo(getString(R.string.no_order));
					}
				} else {
					if (isShow)
						showToastInfo(result.status.text);
				}
			}
		}
	}

	class getBXDelOrderAsync extends AsyncTask<String, Integer, ResultData> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes any progress dialog still showing before the shared dialog field is replaced,
			// so the old one is not left on screen.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(UserOrderInfoActivity.this);
			dialog.setMessage("删除订单...");
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task. AsyncTask then calls onCancelled
					// instead of onPostExecute, so no toast or finish follows.
					getBXDelOrderAsync.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			return client.getBXDelOrder(globalData.uid, globalData.sessionid,
					orderinfo.id, UserOrderInfoActivity.this);
		}

		@Override
		protected void onPostExecute(ResultData result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if (result.status.code == 0) {
					// On success, the first list element is a Boolean that says whether the server
					// deleted the order.
					Boolean isok = (Boolean) result.list.get(0);
					if (isok) {
						showToastInfo("删除订单成功！");
						// Reuses the pay-success action, so listening screens such as
						// UserOrderListActivity reload their lists after the delete.
						Intent i = new Intent(
								"laosiji.broadcast_command_order_pay_success");
						sendBroadcast(i);
						finish();
					} else {
						showToastInfo("删除订单失败！");
					}
				} else {
					showToastInfo(result.status.text);
				}
			}
		}
	}
}
