/*
 * Shows a read-only summary of an insurance product and its applicant, passed in by intent, and
 * drives payment once the user ticks the agreement box. Confirming opens PayWayActivity for a
 * result, and the result code picks either the paid route or the zero-cost route. On the paid
 * route, submitOrderAsync creates the order on the server. payAsync then fetches a signature for
 * the order string and hands the signed string to MobileSecurePayer, and mHandler parses the
 * reply, broadcasting and returning the created order on success. On the free route,
 * submitFreeOrderAsync creates the order and getFreeBXDetailAsync opens its detail screen. Every
 * task reuses the inherited dialog field, and _order carries the server-created order between
 * steps.
 */
package com.pritalix.laosiji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.alipay.BaseHelper;
import com.pritalix.laosiji.alipay.MobileSecurePayHelper;
import com.pritalix.laosiji.alipay.MobileSecurePayer;
import com.pritalix.laosiji.alipay.ResultChecker;
import com.pritalix.laosiji.common.Http;
import com.pritalix.laosiji.data.BXOrderData;
import com.pritalix.laosiji.data.BXProductData;
import com.pritalix.laosiji.data.FreeOderPayResult;
import com.pritalix.laosiji.data.HttpStatus;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.elinked.PayWayActivity;
import com.pritalix.laosiji.widget.LoadProgressDialog;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Expects both the "_insurance" and "_insurance_order" extras; initViews dereferences them at
 * once, so a missing extra fails on create.
 */
public class InsuranceOrderConfirmActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Used twice: as the request code for PayWayActivity and as the result code that selects the
	 * paid route, while TYPE_FREE as a result code selects the zero-cost route.
	 */
	public static final int TYPE_ZHIFUBAO = 100;
	public static final int TYPE_FREE = 200;

	/**
	 * Set from the PayWayActivity result code in onActivityResult.
	 */
	private int curPayType;

	BXProductData product;
	/**
	 * The order as filled in before submission, read from the intent and sent to the server by the
	 * submit tasks.
	 */
	BXOrderData order;
	/**
	 * The order the server returns after submission. Its id and money feed the payment string, and
	 * callback hands it back to the caller.
	 */
	BXOrderData _order;

	TextView txt_proname;
	TextView txt_num;
	TextView txt_money;
	TextView txt_sdate;
	TextView txt_company;
	TextView txt_name;
	TextView txt_card;
	TextView txt_birthday;
	TextView txt_sex;
	TextView txt_mail;
	TextView txt_mobile;

	Button btn_ok;
	CheckBox agree;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		product = (BXProductData) getIntent()
				.getSerializableExtra("_insurance");

		order = (BXOrderData) getIntent().getSerializableExtra(
				"_insurance_order");
		setContentView(R.layout.insurance_order_confirm);
		initViews();
	}

	void initViews() {

		super.initPublicControl();

		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);

		center_title.setText("确认保单");

		txt_proname = (TextView) findViewById(R.id.txt_proname);
		txt_num = (TextView) findViewById(R.id.txt_num);
		txt_money = (TextView) findViewById(R.id.txt_money);
		txt_sdate = (TextView) findViewById(R.id.txt_sdate);
		txt_company = (TextView) findViewById(R.id.txt_company);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_card = (TextView) findViewById(R.id.txt_card);
		txt_birthday = (TextView) findViewById(R.id.txt_birthday);
		txt_sex = (TextView) findViewById(R.id.txt_sex);
		txt_mail = (TextView) findViewById(R.id.txt_mail);
		txt_mobile = (TextView) findViewById(R.id.txt_mobile);

		txt_proname.setText(product.proname);
		txt_num.setText(order.num + "份");
		// The total is count times unit price with two decimals, e.g. 3 × 12.5 gives "37.50元"; it
		// is display only, and the payment string uses the server order's money instead.
		txt_money.setText(new DecimalFormat("0.00").format(order.num
				* product.fix_money)
				+ "元");
		txt_sdate.setText(order.start_date + "零时至" + order.end_date + "零时");
		txt_company.setText(product.company_name);

		txt_name.setText(order.name);
		txt_card.setText(order.card);
		txt_birthday.setText(order.birthday);
		// Any sex value other than 0 is shown as male.
		txt_sex.setText(order.sex == 0 ? "女" : "男");
		txt_mail.setText(order.mail);
		txt_mobile.setText(order.mobile);

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		agree = (CheckBox) findViewById(R.id.agree);

		ImageView giftImg = (ImageView) findViewById(R.id.giftImg);
		// Only isFree == 1 shows the gift image; every other value hides it.
		if (product.isFree == 1) {
			giftImg.setVisibility(View.VISIBLE);
		} else {
			giftImg.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns the product and the server-created order with success=true to the activity that
	 * started this one, then closes this screen. It is reached only after a verified 9000 status
	 * in mHandler.
	 */
	void callback() {
		Intent intent = new Intent();
		intent.putExtra("_insurance", product);
		intent.putExtra("_insurance_order", _order);
		intent.putExtra("success", true);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:// 确定支付
			// Without the agreement ticked, nothing is submitted and only a toast is shown.
			if (agree.isChecked()) {

				Intent i = new Intent(InsuranceOrderConfirmActivity.this,
						PayWayActivity.class);
				i.putExtra("_insurance", product);
				i.putExtra("_insurance_order", order);
				// The order is not submitted here; submission waits for onActivityResult to see
				// which payment way PayWayActivity returned.
				startActivityForResult(i, TYPE_ZHIFUBAO);
			} else {
				showToastInfo(getString(R.string.agree_error));
			}
			break;
		}
	}

	/**
	 * Posts the unsigned order string to the pay server to get its signature, then launches the
	 * secure-pay client with the signed string. orderInfo is kept on the task so onPostExecute can
	 * join it with the returned signature.
	 */
	class payAsync extends AsyncTask<String, Integer, String> {
		String orderInfo = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			dialog = LoadProgressDialog.createDialog(InsuranceOrderConfirmActivity.this);
			dialog.setMessage("正在校验...");
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task, so onPostExecute does not run and no
					// payment is launched.
					payAsync.this.cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(String... args) {

			orderInfo = args[0];

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The order string contains quotes and ampersands, so it is URL-encoded to survive as
			// a single form value.
			params.add(new BasicNameValuePair("orderinfo", URLEncoder
					.encode(orderInfo)));

			HttpStatus httpStatus = Http
					.doPost(
							"http://pay.example/pay/alipay/client/trade.php",
							params, null, "UTF-8", false);

			// The whole response body is taken as the signature text, decoded with the platform
			// default charset.
			String text = new String(httpStatus.result);

			return text;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			try {
				// check for the Mobile_sp
				MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(
						InsuranceOrderConfirmActivity.this);
				// If the secure-pay client is not detected, the signature is dropped and nothing
				// further happens on this route.
				boolean isMobile_spExist = mspHelper.detectMobile_sp();
				if (isMobile_spExist) {
					// The signed string is the original pairs plus sign="<server reply>" and
					// sign_type="RSA", all joined with "&", e.g.
					// ...&notify_url="..."&sign="abc"&sign_type="RSA".
					String info = orderInfo + "&sign=" + "\"" + result + "\""
							+ "&" + getSignType();

					// 开始安全支付
					MobileSecurePayer msp = new MobileSecurePayer();
					// The 1 passed here comes back as msg.what in mHandler, which only handles
					// that value.
					boolean bRet = msp.pay(info, mHandler, 1,
							InsuranceOrderConfirmActivity.this);
					// The "paying" progress stays up until mHandler calls closeProgress on the
					// result message.
					if (bRet) {
						closeProgress();
						mProgress = BaseHelper.showProgress(
								InsuranceOrderConfirmActivity.this, null, "正在支付",
								false, true);
					}
				}
			} catch (Exception e) {
				Toast.makeText(
						InsuranceOrderConfirmActivity.this,
						"Failure calling remote service",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Turns a dialog cancel into a Back key press on the given activity, passing a null KeyEvent,
	 * so that activity's onKeyDown must accept null.
	 */
	static public class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	/**
	 * Builds the payment request as key="value" pairs joined by "&" in a fixed order: partner,
	 * seller, out_trade_no (order id), subject and body (both the product name), total_fee (order
	 * money) and notify_url. Values are not escaped, so a quote in the product name would end up
	 * inside the string.
	 */
	String getOrderInfo(BXOrderData _item) {
		String strOrderInfo = "";
		// 合作者身份ID
		strOrderInfo = "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "seller=" + "\"" + "pay@merchant.example" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=" + "\"" + _item.id + "\"";
		strOrderInfo += "&";
		strOrderInfo += "subject=" + "\"" + _item.proname + "\"";
		strOrderInfo += "&";
		strOrderInfo += "body=" + "\"" + _item.proname + "\"";
		strOrderInfo += "&";
		strOrderInfo += "total_fee=" + "\"" + _item.money + "\"";
		strOrderInfo += "&";
		strOrderInfo += "notify_url=" + "\""
				+ "http://pay.example/pay/alipay/client/notify_url.php"
				+ "\"";

		return strOrderInfo;
	}

	/**
	 * Appended after the signature; it names RSA as the signing scheme.
	 */
	String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * the handler use to receive the pay result. 这里接收支付结果，支付宝手机端同步通知
	 */
	private ProgressDialog mProgress = null;
	/**
	 * Receives the payment client's result on the main thread. It pulls the trade status out of
	 * the result text, checks the signature with ResultChecker, and treats only status "9000" with
	 * a non-1 check result as paid.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 1: {
					closeProgress();
					try {
						// 获取交易状态码
						String tradeStatus = "resultStatus={";
						// Worked case: for "resultStatus={9000};memo=...", the start is 0 + 14
						// (the length of "resultStatus={", brace included) = 14 and the end is the
						// index of "};memo=" = 18, so substring(14, 18) gives "9000".
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);

						ResultChecker resultChecker = new ResultChecker(strRet);
						// A return value of 1 means the signature check failed; any other value
						// falls through to the status test.
						int retVal = resultChecker.checkSign();
						// 验签失败
						if (retVal == 1) {
							BaseHelper
									.showDialog(
											InsuranceOrderConfirmActivity.this,
											"提示",
											"您的订单信息已被非法篡改。",
											android.R.drawable.ic_dialog_alert);
						} else {// 验签成功。验签成功后再判断交易状态码
							// Success broadcasts the pay-success action, shows a toast and returns
							// to the caller; any other status only shows a failure toast and stays
							// on this screen.
							if (tradeStatus.equals("9000")) {

								// 发送订单支付成功广播通知
								final Intent _intent = new Intent(
										"laosiji.broadcast_command_order_pay_success");
								sendBroadcast(_intent);

								showToastInfo("订单支付成功！");

								callback();

							} else {
								showToastInfo("订单支付失败！");
							}
						}
					} catch (Exception e) {
						// Parsing failures, such as markers missing from the reply, show the raw
						// result text in a dialog instead.
						e.printStackTrace();
						BaseHelper.showDialog(InsuranceOrderConfirmActivity.this,
								"提示", strRet, R.drawable.ali_infoicon);
					}
				}
					break;
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Dismisses and clears the payment progress dialog, so repeat calls are harmless and a later
	 * payment can create a fresh one.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the paid order on the server from order. On success it stores the applicant details
	 * in the global user info and starts payAsync with the payment string built from the returned
	 * order.
	 */
	class submitOrderAsync extends AsyncTask<String, Integer, ResultData> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			dialog = LoadProgressDialog.createDialog(InsuranceOrderConfirmActivity.this);
			dialog.setMessage("提交订单...");
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					submitOrderAsync.this.cancel(true);
				}
			});

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(String... params) {

			return client.submitBXOrder(order, globalData.uid,
					globalData.sessionid, InsuranceOrderConfirmActivity.this);
		}

		@Override
		protected void onPostExecute(ResultData result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Code 0 is success; any other code shows the server's status text.
			if (result.status.code == 0) {

				// The applicant fields just submitted are copied into the global user info.
				globalData.userInfo.name = order.name;
				globalData.userInfo.card = order.card;
				globalData.userInfo.mail1 = order.mail;
				globalData.userInfo.mobile1 = order.mobile;
				globalData.userInfo.sex = order.sex;
				globalData.userInfo.birthday = order.birthday;

				@SuppressWarnings("unchecked")
				List<BXOrderData> list = (List<BXOrderData>) result.list;
				// Only the first returned order is used. It must have a positive id, because that
				// id becomes out_trade_no in the payment string.
				BXOrderData item = list.get(0);
				if (item != null && item.id > 0) {

					final Intent _intent = new Intent(
							"laosiji.broadcast_command_order_pay_success");
					// The pay-success broadcast is sent here, once the order exists and before any
					// payment has run, and it is sent again in mHandler on a 9000 result.
					sendBroadcast(_intent);

					_order = item;

					// 获取订单信息
					String orderInfo = getOrderInfo(_order);
					// _order must be set before this line, since getOrderInfo and later callback
					// both read it.
					new payAsync().execute(orderInfo);

				} else {
					showToastInfo(getString(R.string.other_err));
				}
			} else {
				showToastInfo(result.status.text);
			}
		}

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		AllyesAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		AllyesAgent.onPause(this);
	}

	/**
	 * Acts only on the PayWayActivity request code. The result code is compared with the payment
	 * type constants rather than with RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TYPE_ZHIFUBAO) {
			curPayType = resultCode;

			// The paid route is taken only when the secure-pay client is detected; otherwise the
			// result is ignored without a message.
			if (resultCode == TYPE_ZHIFUBAO) {
				MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
				boolean isMobile_spExist = mspHelper.detectMobile_sp();
				if (isMobile_spExist) {
					new submitOrderAsync().execute("");
				}
			} else if (resultCode == TYPE_FREE) {
				// The zero-cost route does not check for the payment client.
				new submitFreeOrderAsync().execute("");
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// === 0元支付
	class submitFreeOrderAsync extends AsyncTask<String, Integer, ResultData> {

		/**
		 * Creates the order through the free-order call and, on success, keeps the returned order
		 * in _order and goes straight to the detail lookup with no payment step.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			dialog = LoadProgressDialog.createDialog(InsuranceOrderConfirmActivity.this);
			dialog.setMessage("提交订单...");
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					submitFreeOrderAsync.this.cancel(true);
				}
			});

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(String... params) {

			return client.submitFreeBXOrder(order, globalData.uid,
					globalData.sessionid, InsuranceOrderConfirmActivity.this);
		}

		@Override
		protected void onPostExecute(ResultData result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result.status.code == 0) {
				@SuppressWarnings("unchecked")
				List<BXOrderData> list = (List<BXOrderData>) result.list;
				// Only the first returned order is checked, and it must have a positive id before
				// _order is replaced.
				BXOrderData item = list.get(0);
				if (item != null && item.id > 0) {

					_order = item;

					new getFreeBXDetailAsync().execute();

				} else {
					showToastInfo(getString(R.string.other_err));
				}
			} else {
				showToastInfo(result.status.text);
			}
		}

	}

	/**
	 * Pays an already created order through the free-pay call and, when the returned flag is 0,
	 * loads the free order detail. Any other flag shows the returned errtxt.
	 */
	class payFreeAsync extends AsyncTask<String, Integer, ResultData> {
		String orderInfo = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			dialog = LoadProgressDialog.createDialog(InsuranceOrderConfirmActivity.this);
			dialog.setMessage("正在支付...");
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					payFreeAsync.this.cancel(true);
				}
			});
		}

		@Override
		protected ResultData doInBackground(String... args) {

			// Sends _order, so it must already hold a server-created order.
			return client.freeOderPay(_order, globalData.uid,
					globalData.sessionid, InsuranceOrderConfirmActivity.this);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(ResultData result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result.status.code == 0) {
				@SuppressWarnings("unchecked")
				List<FreeOderPayResult> list = (List<FreeOderPayResult>) result.list;
				FreeOderPayResult item = list.get(0);
				if (item != null && item.flag == 0) {

					new getFreeBXDetailAsync().execute();

				} else {
					showToastInfo(item.errtxt);
				}
			} else {
				showToastInfo(result.status.text);
			}
		}

	}

	/**
	 * Loads order detail through the free-order call and opens UserOrderInfoActivity with the
	 * product, the order and flags marking it as free and paid. This screen stays open underneath.
	 */
	class getFreeBXDetailAsync extends
			AsyncTask<BXOrderData, Integer, ResultData> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			dialog = LoadProgressDialog.createDialog(InsuranceOrderConfirmActivity.this);
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					getFreeBXDetailAsync.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(BXOrderData... params) {
			// The id argument is passed as the literal 0 rather than _order.id.
			return client.getFreeBXOrderDetail(globalData.uid,
					globalData.sessionid, 0, InsuranceOrderConfirmActivity.this);
		}

		@Override
		protected void onPostExecute(ResultData result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result closes the dialog and shows nothing.
			if (result != null) {
				if (result.status.code == 0) {
					BXOrderData item = (BXOrderData) result.list.get(0);
					if (item != null) {
						final Intent intent = new Intent(
								InsuranceOrderConfirmActivity.this,
								UserOrderInfoActivity.class);
						intent.putExtra("_insurance", product);
						intent.putExtra("_insurance_order", item);
						intent.putExtra("cardflag", 1);
						intent.putExtra("_isfree", true);
						intent.putExtra("_insurance_pay", true);
						startActivity(intent);
					} else {
						showToastInfo(getString(R.string.no_order));
					}

				} else {
					showToastInfo(result.status.text);
				}
			}
		}
	}

	/**
	 * Loads the detail of _order by its id and opens UserOrderInfoActivity with cardflag 1,
	 * without the free or paid flags that getFreeBXDetailAsync adds.
	 */
	class getBXDetailAsync extends
			AsyncTask<BXOrderData, Integer, ResultData> {
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
	
			dialog = LoadProgressDialog.createDialog(InsuranceOrderConfirmActivity.this);
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
				@Override
				public void onCancel(DialogInterface dialog) {
					getBXDetailAsync.this.cancel(true);
				}
			});
		}
	
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	
		@Override
		protected ResultData doInBackground(BXOrderData... params) {
			// _order must be set before this task runs, or this line throws.
			return client.getBXOrderDetail(globalData.uid,
					globalData.sessionid, _order.id,
					InsuranceOrderConfirmActivity.this);
		}
	
		@Override
		protected void onPostExecute(ResultData result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if (result.status.code == 0) {
					BXOrderData item = (BXOrderData) result.list.get(0);
					if (item != null) {
						final Intent intent = new Intent(
								InsuranceOrderConfirmActivity.this,
								UserOrderInfoActivity.class);
						intent.putExtra("_insurance", product);
						intent.putExtra("_insurance_order", item);
						intent.putExtra("cardflag", 1);
						// This screen is left open under the detail screen; it is neither finished
						// nor given a result here.
						startActivity(intent);
					} else {
						showToastInfo(getString(R.string.no_order));
					}
	
				} else {
					showToastInfo(result.status.text);
				}
			}
		}
	}

}
