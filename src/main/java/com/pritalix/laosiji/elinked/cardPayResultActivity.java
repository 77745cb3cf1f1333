/*
 * Shows the voice-call payment prompt after a card payment starts and lets the user look up the
 * resulting order. onCreate reads the card type, order and product from the launching intent,
 * binds the views, then sets the title and red-highlighted prompt by card type. The result button
 * runs getBXDetailAsync, which fetches the order detail off the UI thread behind a cancelable
 * progress dialog and opens UserOrderInfoActivity with the fetched order and the original product.
 * The fail button opens WZHelpListActivity instead.
 */
package com.pritalix.laosiji.elinked;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.BaseActivity;
import com.pritalix.laosiji.R;
import com.pritalix.laosiji.UserOrderInfoActivity;
import com.pritalix.laosiji.WZHelpListActivity;
import com.pritalix.laosiji.data.BXOrderData;
import com.pritalix.laosiji.data.BXProductData;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.widget.LoadProgressDialog;

public class cardPayResultActivity extends BaseActivity
implements View.OnClickListener {
	/**
	 * Read from the "cardtype" extra; 0 selects the 储蓄卡 prompt and any other value the credit card
	 * prompt.
	 */
	private int cardType;
	 private Button leftBt,submitBt;
	 /**
	  * Order received as "_insurance_order"; its id is the key sent when the detail is fetched.
	  */
	 BXOrderData orderData;
	 /**
	  * Not read here, only forwarded unchanged to the order info screen.
	  */
	 BXProductData productData;
	private TextView centerTitleTv,prompInputInfoTv;
	private Button findResultBt,findFailBt;
	private RelativeLayout creditSeledRl;
	/**
	 * Must run after setContentView, since every lookup reads the cardpayresult layout.
	 */
	private void initView(){
		
		leftBt=(Button)this.findViewById(R.id.btn_left);
		leftBt.setOnClickListener(this);
		centerTitleTv=(TextView)this.findViewById(R.id.center_title);
		centerTitleTv.setVisibility(View.VISIBLE);
		findFailBt=(Button)this.findViewById(R.id.findFailBt);
		findFailBt.setOnClickListener(this);
		findResultBt=(Button)this.findViewById(R.id.findResultBt);
		findResultBt.setOnClickListener(this);
		creditSeledRl=(RelativeLayout)this.findViewById(R.id.creditSeledRl);
		prompInputInfoTv=(TextView)this.findViewById(R.id.prompInputInfoTv);
	}
	
	/**
	 * Only a nonzero type shows creditSeledRl; type 0 hides it.
	 */
	private void initShowByType(int cardtype){
		if(cardtype==0){//储蓄卡
			this.creditSeledRl.setVisibility(View.GONE);
			this.centerTitleTv.setText("储蓄卡支付");
			final String text="        您将收到中国银联02096585的来电，按语音电话提示输入该储蓄卡的取款密码进行支付！";
			SpannableStringBuilder style=new SpannableStringBuilder(text);      
			// Span bounds are character offsets into text with an exclusive end, so 42 to 46
			// colors four characters, and editing the sentence shifts which ones turn red.
			style.setSpan(new ForegroundColorSpan(Color.RED), 42, 46,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			this.prompInputInfoTv.setText(style);
					
		}else{
			this.creditSeledRl.setVisibility(View.VISIBLE);
			this.centerTitleTv.setText("信用卡支付");
			final String text="        您将收到中国银联02096585的来电，按语音电话提示输入信用卡有效日期及信用卡3位安全码完成支付！";
			SpannableStringBuilder style=new SpannableStringBuilder(text);      
			// Two separate red ranges: 48 to 53 covers five characters and 40 to 44 covers four.
			style.setSpan(new ForegroundColorSpan(Color.RED), 48, 53,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			style.setSpan(new ForegroundColorSpan(Color.RED), 40, 44,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			this.prompInputInfoTv.setText(style);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardpayresult);
		//getting order data
		cardType=this.getIntent().getIntExtra("cardtype", 0);
		orderData=(BXOrderData)this.getIntent().getSerializableExtra("_insurance_order");
		productData=(BXProductData)this.getIntent().getSerializableExtra("_insurance");
		initView();
		// Depends on initView having run first, because it writes to the views bound there.
		initShowByType(this.cardType);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// the left button does nothing on this screen
		if(v==findResultBt){
			// A new task is created per click, since an AsyncTask instance can execute only once.
			new getBXDetailAsync().execute();
		}else if(v==this.findFailBt){
			Intent intent=new Intent(this,WZHelpListActivity.class);
			intent.putExtra("_helptype", 1);
			this.startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the back key is swallowed
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {

		super.onPause();

		// 应用统计
		AllyesAgent.onPause(this);
	}

	@Override
	public void onResume() {

		super.onResume();

		// 应用统计
		AllyesAgent.onResume(this);
	}
	
	class getBXDetailAsync extends AsyncTask<BXOrderData, Integer, ResultData> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismisses a dialog still showing from an earlier run before the shared dialog field
			// is replaced.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(cardPayResultActivity.this);
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancels with interrupt; a cancelled task skips onPostExecute, so no screen
					// opens and no toast appears.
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
			// Ignores the execute arguments and reads orderData.id from the activity instead.
			ResultData data=client.getBXOrderDetail(globalData.uid, globalData.sessionid,
					 orderData.id,cardPayResultActivity.this);
			return data;
			
		}
		

		@Override
		protected void onPostExecute(ResultData data) {

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			// A null result only closes the dialog, with no message.
			if (data != null) {
				if (data.status.code == 0) {
					// Only the first list entry is taken as the order.
					BXOrderData item=(BXOrderData)data.list.get(0);
					if (item != null) {
						Intent intent=new Intent(cardPayResultActivity.this,UserOrderInfoActivity.class);
						intent.putExtra("_insurance",productData );
						intent.putExtra("_insurance_order",item );
						intent.putExtra("cardflag",1);
						cardPayResultActivity.this.startActivity(intent);
					}
					else {
						showToastInfo(getString(R.string.no_order));
					}
				}else {
					// Any nonzero status code shows the server's status text.
					showToastInfo(data.status.text);
				}
			}
		}

	}	

}
