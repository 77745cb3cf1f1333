/*
 * Shows an order summary for paying a product by bank card and runs the payment in two background
 * steps. onCreate reads the product, order, card type and card info from the starting Intent, and
 * initShowByType fills the views for a saving card (type 0) or for any other type. Submit runs
 * submitOrderAsync, which sends the order; on success it builds a BXOrderDataForELink from the
 * returned order, the card and the product, then starts PayOrderAsync, whose non-null reply opens
 * cardPayResultActivity. Both tasks share the inherited dialog, each dismissing the previous one
 * before showing its own.
 */
package com.pritalix.laosiji.elinked;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.BaseActivity;
import com.pritalix.laosiji.R;
import com.pritalix.laosiji.data.BXOrderData;
import com.pritalix.laosiji.data.BXOrderDataForELink;
import com.pritalix.laosiji.data.BXProductData;
import com.pritalix.laosiji.data.ELCardInfo;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.widget.LoadProgressDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class CardPaySubmitActivity extends BaseActivity implements View.OnClickListener{
    
	private  Button leftBt;
	private TextView centerTitleTv;
	
	private TextView productNameTv;
	private TextView productCountTv;
	private TextView productMoneyTv;
	private TextView cardNameTv;
	private TextView mobileNumTv;
	private TextView personNumTv;
	private TextView creditCardNumTv;
	private TextView cardNumTv;
	private TextView cardAreaTv;
	
	private LinearLayout creditLl;
	private LinearLayout savingLl;
	private LinearLayout cardAreaLl;
	private Button submitBt;
	
	BXProductData productData;
	BXOrderData orderData;
	
	private ELCardInfo cardInfo;
	private int cardType;//0：储蓄卡，1：信用卡
	/**
	 * Order returned by the server on submit; set in submitOrderAsync.onPostExecute and read when
	 * building elinkData and in payResultDeal.
	 */
	BXOrderData _orderData;
	/**
	 * Built on the UI thread before PayOrderAsync starts and read in its background step.
	 */
	private BXOrderDataForELink elinkData;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.cardpaysubmit);
		
		// initShowByType dereferences productData, orderData and cardInfo without checks, so these
		// extras must be present; a missing cardtype defaults to 0, the saving layout.
		productData = (BXProductData)this.getIntent()
				.getSerializableExtra("_insurance");
		orderData = (BXOrderData) this.getIntent()
				.getSerializableExtra("_insurance_order");
		cardType = this.getIntent()
				.getIntExtra("cardtype", 0);
		cardInfo = (ELCardInfo)this.getIntent()
				.getSerializableExtra("cardinfo");
		
		initView();
		
		// Must follow initView, which looks up the views this fills.
		initShowByType(cardType);
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	private void initView()
	{
		leftBt = (Button)findViewById(R.id.btn_left);
        leftBt.setOnClickListener(this);
        leftBt.setVisibility(View.VISIBLE);
        centerTitleTv = (TextView)findViewById(R.id.center_title);
        centerTitleTv.setText("选择支付方式");
        centerTitleTv.setVisibility(View.VISIBLE);
        
        productNameTv = (TextView)findViewById(R.id.productNameTv);
        productCountTv = (TextView)findViewById(R.id.productCountTv);
        productMoneyTv = (TextView)findViewById(R.id.productMoneyTv);
        cardNameTv = (TextView)findViewById(R.id.cardNameTv);
        mobileNumTv = (TextView)findViewById(R.id.mobileNumTv);
        personNumTv = (TextView)findViewById(R.id.personNumTv);
        creditCardNumTv = (TextView)findViewById(R.id.creditCardNumTv);
        cardNumTv = (TextView)findViewById(R.id.cardNumTv);
        cardAreaTv = (TextView)findViewById(R.id.cardAreaTv);
        submitBt = (Button)findViewById(R.id.submitBt);
        submitBt.setOnClickListener(this);
        creditLl = (LinearLayout)findViewById(R.id.creditLL);
        savingLl = (LinearLayout)findViewById(R.id.savingLL);
        cardAreaLl = (LinearLayout)findViewById(R.id.cardAreaLL);
	}
	
	private void initShowByType(int cardtype)
	{
		// Any value other than 0 takes the credit layout.
		if(cardtype==0)
		{
			savingLl.setVisibility(View.VISIBLE);
			cardAreaLl.setVisibility(View.VISIBLE);
			creditLl.setVisibility(View.GONE);
			centerTitleTv.setText("储蓄卡支付");
			
			cardNumTv.setText(cardInfo.cardNum);
			cardAreaTv.setText(cardInfo.cardArea);
		}else {
			savingLl.setVisibility(View.GONE);
			cardAreaLl.setVisibility(View.GONE);
			creditLl.setVisibility(View.VISIBLE);
			centerTitleTv.setText("信用卡支付");
			
			creditCardNumTv.setText(cardInfo.cardNum);
		}
		
		productNameTv.setText(productData.proname);
		productCountTv.setText(String.valueOf(orderData.num));
		// Total is count times unit price, e.g. 3 and 12.5 give 37.5, shown as 37.50元 through
		// %.2f.
		double money = orderData.num * productData.fix_money;
		productMoneyTv.setText(String.format("%.2f元", money));
		cardNameTv.setText(cardInfo.name);
		personNumTv.setText(cardInfo.card);
		mobileNumTv.setText(cardInfo.mobile);
	}
	
	
	@Override
	public void onClick(View v) {
		if(leftBt==v)
		{
			this.finish();
		}else if(submitBt==v)
		{
			submitAction();
		}
	}
	
	private void submitAction()
	{
		// A new task per click, since an AsyncTask instance can only be executed once.
		submitOrderAsync submitAsync = new submitOrderAsync();
		submitAsync.execute();
	}
	
	class submitOrderAsync extends AsyncTask<String, Integer, ResultData> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			dialog = LoadProgressDialog.createDialog(CardPaySubmitActivity.this);
			dialog.setMessage("提交订单...");
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dlg) {
					// Cancelling the dialog cancels the task, so onCancelled runs instead of
					// onPostExecute and the payment step never starts.
					submitOrderAsync.this.cancel(true);
				}
			});
		}

		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(String... arg0) {
			return client.submitBXOrder(orderData,
					globalData.uid, globalData.sessionid, CardPaySubmitActivity.this);
		}

		@Override
		protected void onPostExecute(ResultData result) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();

			// Code 0 means the order was accepted; the order's personal fields are then copied
			// into globalData.userInfo so the cached profile matches what was submitted.
			if (result.status.code == 0) {
				// 修改用户资料
				globalData.userInfo.name = orderData.name;
				globalData.userInfo.card = orderData.card;
				globalData.userInfo.mail1 = orderData.mail;
				globalData.userInfo.mobile1 = orderData.mobile;
				globalData.userInfo.sex = orderData.sex;
				globalData.userInfo.birthday = orderData.birthday;

				List<BXOrderData> list = (List<BXOrderData>) result.list;
				// The first entry of the returned list is taken as the created order and must have
				// an id above 0 to go on to payment.
				BXOrderData item = list.get(0);
				if (item != null && item.id > 0) {
					Intent i = new Intent("laosiji.broadcast_command_order_pay_success");
					sendBroadcast(i);
					_orderData = item;
					
					elinkData = new BXOrderDataForELink();
					if(cardType==0)
					{
						// t is 14 with the card area for a saving card and 21 otherwise; both go
						// to payBXOrderForELink.
						elinkData.t = 14;
						elinkData.area = cardInfo.cardArea;
					}else {
						elinkData.t = 21;
					}
					elinkData.bank = cardInfo.cardNum;
					elinkData.card = cardInfo.card;
					elinkData.id = _orderData.id;
					elinkData.mobile = cardInfo.mobile;
					// Recomputed the same way as the total shown on screen, using the returned
					// order's count.
					elinkData.money = _orderData.num * productData.fix_money;
					elinkData.name = cardInfo.name;
					elinkData.proname = productData.proname;
					// t is an int, so + turns it into decimal text: t 21 with mobile M hashes
					// "21M" followed by the fixed suffix "wy".
					elinkData.k = toMd5(elinkData.t+elinkData.mobile+"wy");
					
					PayOrderAsync payOrderAsync = new PayOrderAsync();
					payOrderAsync.execute();
				} else {
					showToastInfo(getString(R.string.other_err));
				}
			} else {
				showToastInfo(result.status.text);
			}
		}
	}
	
	class PayOrderAsync extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			dialog = LoadProgressDialog.createDialog(CardPaySubmitActivity.this);
			dialog.setMessage("正在支付...");
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dlg) {
					PayOrderAsync.this.cancel(true);
				}
			});
		}

		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(String... arg0) {
			return client.payBXOrderForELink(elinkData);
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();

			// Any non-null reply, whatever its text, counts as done and leads to the result
			// screen; only null shows the unknown-error toast.
			if (result == null)
			{
				result = getString(R.string.unknown_err);
				showToastInfo(result);
			}
			else
				payResultDeal(_orderData);
		}
	}
	
	/**
	 * Passes the card type, the server's order and the product on to the result screen.
	 */
	private void payResultDeal(BXOrderData item){
		Intent i = new Intent(this, cardPayResultActivity.class);
		i.putExtra("cardtype", cardType);
		i.putExtra("_insurance_order", item);
		i.putExtra("_insurance", productData);
		startActivity(i);
	}
	
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
	        '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
	        'f'};
	
	/**
	 * Each byte becomes two lowercase hex digits, high nibble first; masking before the unsigned
	 * shift avoids sign extension, so byte -1 (0xff) gives "ff".
	 */
	public static String toHexString(byte[] b) {
	    StringBuilder sb = new StringBuilder(b.length * 2);
	    for (int i = 0; i < b.length; i++) {
	        sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
	        sb.append(HEX_DIGITS[b[i] & 0x0f]);
	    }
	    return sb.toString();
	}
	
	/**
	 * Hashes account's bytes in the platform default charset and returns 32 hex characters, or an
	 * empty string if MD5 is not available.
	 */
	public static String toMd5(String account) {
		String rel = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(account.getBytes());
			byte[] str = md5.digest();

			rel = toHexString(str);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return rel;
	}
	
	/**
	 * Reports resume and pause to AllyesAgent in step with the activity lifecycle.
	 */
	@Override
	public void onResume() {
	    super.onResume();
	    AllyesAgent.onResume(this);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    AllyesAgent.onPause(this);
	}
	
}
