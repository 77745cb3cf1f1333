/*
 * Shows a logged-in user's account page: contact details from the shared login state, counts of
 * unpaid and paid insurance orders, and entries to profile, password change, a free order and the
 * order lists. Each server request runs in an AsyncTask whose doInBackground calls the shared
 * client with the global uid (plus the session id for order calls), and whose onPostExecute
 * updates views, starts another activity, or shows the server's status text as a toast when the
 * status code is nonzero. The order counts load in onCreate, on the refresh button and on every
 * pay-success broadcast. The receiver registered in onCreate is removed in onDestroy. Logging out,
 * or arriving without a login, ends the activity with RESULT_OK.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.data.BXOrderData;
import com.pritalix.laosiji.data.BXProductData;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.widget.LoadProgressDialog;

import java.io.Serializable;
import java.util.List;

public class UserMainActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout ll_mobile,ll_mail;
	TextView txt_mobile,txt_mail;
	LinearLayout ll_user_change_pwd,ll_free_order;
	LinearLayout ll_user_info;
	Button btn_logout;
	LinearLayout ll_user_insurance_paidtotal,ll_user_insurance_unpaidtotal;
	TextView txt_unpaidtotal,txt_paidtotal;
	
	List<BXProductData> tempProlist;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login the activity sets RESULT_OK and calls finish, but finish does not return
		// early, so the rest of onCreate still runs for this call.
		if(!globalData.isLogin())callback();
		
		setContentView(R.layout.user_main);
		
		initViews();
		new getOrderTotalAsync().execute();
		registerBoradcastReceiver();
	}
	
	void initViews(){
		// This runs before any of the shared header controls are touched here or by
		// getOrderTotalAsync.
		super.initPublicControl();
		
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		
		// The right header button becomes the refresh button, and its click reloads the counts in
		// onClick.
		btn_right.setBackgroundResource(R.drawable.refersh_selector);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);

		center_title.setText("个人中心");
		
		Function.fixBackgroundRepeat(findViewById(R.id.ll_repeat));
		
		btn_logout=(Button)findViewById(R.id.btn_logout);
		btn_logout.setOnClickListener(this);
		
		ll_mobile=(LinearLayout)findViewById(R.id.ll_mobile);
		ll_mail=(LinearLayout)findViewById(R.id.ll_mail);
		txt_mobile=(TextView)findViewById(R.id.txt_mobile);
		txt_mail=(TextView)findViewById(R.id.txt_mail);
		// TextUtils.isEmpty treats null and "" alike, so each contact row is hidden unless it has
		// a value; a user with only a mobile number sees one row.
		if(!TextUtils.isEmpty(globalData.mail)){
			ll_mail.setVisibility(View.VISIBLE);
			txt_mail.setText(globalData.mail);
		}else{
			ll_mail.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(globalData.mobile)){
			ll_mobile.setVisibility(View.VISIBLE);
			txt_mobile.setText(globalData.mobile);
		}else{
			ll_mobile.setVisibility(View.GONE);
		}
		
		ll_user_change_pwd=(LinearLayout)findViewById(R.id.ll_user_change_pwd);
		ll_user_change_pwd.setOnClickListener(this);
		
		ll_user_info=(LinearLayout)findViewById(R.id.ll_user_info);
		ll_user_info.setOnClickListener(this);
		
		ll_free_order=(LinearLayout)findViewById(R.id.ll_free_order);
		ll_free_order.setOnClickListener(this);
		
		
		txt_unpaidtotal=(TextView)findViewById(R.id.txt_unpaidtotal);
		txt_paidtotal=(TextView)findViewById(R.id.txt_paidtotal);
		ll_user_insurance_paidtotal=(LinearLayout)findViewById(R.id.ll_user_insurance_paidtotal);
		ll_user_insurance_paidtotal.setOnClickListener(this);
		ll_user_insurance_unpaidtotal=(LinearLayout)findViewById(R.id.ll_user_insurance_unpaidtotal);
		ll_user_insurance_unpaidtotal.setOnClickListener(this);
		
	}
	
	/**
	 * Returns RESULT_OK with an empty intent and closes; both the no-login path and a confirmed
	 * logout end here.
	 */
	void callback(){
		Intent intent=new Intent();
		setResult(RESULT_OK,intent);
		finish();
	}
	
	
	/**
	 * Only the positive button clears the saved auto-login credentials and the global login state
	 * before closing; the negative button just lets the dialog dismiss.
	 */
	public void logout(){
		AlertDialog alertDialog= new AlertDialog.Builder(this)
		.setTitle(R.string.prompt)
		.setMessage(R.string.dialog_logout)
		.setPositiveButton(R.string.btn_ok_txt,
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int whichButton){
						share.clearAutologinUserAndPwd();
						globalData.logout();
						callback();
					}
				})
		.setNegativeButton(R.string.btn_cancel_txt,
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton){
			
					}
				})
				.create();
		 alertDialog.show();
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent;
		// The Integer passed to getOrderListAsync is the order status sent to the server: 1 for
		// paid, 0 for unpaid, matching the empty-list toasts.
		switch(v.getId()){
		case R.id.btn_right:
			new getOrderTotalAsync().execute();
			break;
		case R.id.ll_free_order:
			new getFreeBXDetailAsync().execute();
			break;
		case R.id.ll_user_insurance_paidtotal:
			new getOrderListAsync().execute(1);
			break;
		case R.id.ll_user_insurance_unpaidtotal:
			new getOrderListAsync().execute(0);
			break;
		case R.id.ll_user_info:
			intent=new Intent(this,UserInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_user_change_pwd:
			intent=new Intent(this,UserChangePwdActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_logout:
			this.logout();
			break;
		}
	}

	/**
	 * Fetches the user's free order with status 0 and opens its detail screen with the free and
	 * pay flags set.
	 */
	class getFreeBXDetailAsync extends AsyncTask<BXOrderData, Integer, ResultData>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A spinner still showing from an earlier task is dismissed before the shared dialog
			// field is replaced, so only one is visible; cancelling the new one cancels this task
			// with interruption.
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			dialog=LoadProgressDialog.createDialog(UserMainActivity.this);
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
		protected ResultData doInBackground(BXOrderData... arg0) {
			return client.getFreeBXOrderDetail(globalData.uid,globalData.sessionid,0, UserMainActivity.this);
		}

		@Override
		protected void onPostExecute(ResultData result) {
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			
			if(result!=null){
				if(result.status.code==0){
					// result list holds the order first, then its product
					@SuppressWarnings("unchecked")
					List<Object> list=(List<Object>) result.list;
					
					BXOrderData orderData=(BXOrderData)list.get(0);
					BXProductData productData=(BXProductData)list.get(1);
					
					// The detail screen opens only when an order came back; otherwise a no-order
					// toast is shown.
					if(orderData!=null){
						
						Intent intent=new Intent(UserMainActivity.this,UserOrderInfoActivity.class);
						
						intent.putExtra("_insurance", productData);
						intent.putExtra("_insurance_order", orderData);
						intent.putExtra("cardflag",0);
						intent.putExtra("_isfree",true);
						intent.putExtra("_insurance_pay", true);
						
						startActivity(intent);
						
					}else{
						showToastInfo(getString(R.string.no_order));
					}
				}else{
					showToastInfo(result.status.text);
				}
			}
		} 
	}
	
	
	
	
	
	class getOrderListAsync extends AsyncTask<Integer, Integer, ResultData>{
		/**
		 * Starts at 1 but is overwritten in doInBackground; AsyncTask makes that write visible to
		 * onPostExecute, which reads it for the extra and the toast.
		 */
		int status=1;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			dialog=LoadProgressDialog.createDialog(UserMainActivity.this);
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {  
		        @Override
				public void onCancel(DialogInterface dialog) {
		        	getOrderListAsync.this.cancel(true);
		        }  
			}); 
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(Integer... arg0) {
			// For example, execute(0) sets status to 0 and asks for unpaid orders; an empty reply
			// then shows the unpaid toast.
			status=arg0[0];
			return client.getBXOrderList(globalData.uid,globalData.sessionid,status, UserMainActivity.this);
		}

		@Override 
		protected void onPostExecute(ResultData result) {
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			
			if(result!=null){
				if(result.status.code==0){
					@SuppressWarnings("unchecked")
					List<BXOrderData> orderList=(List<BXOrderData>) result.list;
					// A null or empty list shows a toast instead of opening an empty list screen.
					// The cast to Serializable for the extra needs the returned List to actually
					// be serializable.
					if(orderList!=null&&orderList.size()>0){
						Intent intent=new Intent(UserMainActivity.this,UserOrderListActivity.class);
						intent.putExtra("_user_order_list",(Serializable)orderList);
						intent.putExtra("_user_order_status",status);
						startActivity(intent); 
						
					}else{
						if(status==1){
							showToastInfo("没有已支付保单！");
						}else{
							showToastInfo("没有未支付保单！");
						}
					}
				}else{
					showToastInfo(result.status.text);
				}
			}
		}
	}
	
	class getOrderTotalAsync extends AsyncTask<String, Integer, ResultData>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The button and the spinner swap while the request runs and swap back in
			// onPostExecute, whatever the result.
			btn_right.setVisibility(View.INVISIBLE);
			progress_refresh.setVisibility(View.VISIBLE);
		}

		@Override
		protected ResultData doInBackground(String... arg0) {
			
			return client.getUserOrderTotal(globalData.uid, UserMainActivity.this);
		}

		@Override
		protected void onPostExecute(ResultData result) {
			progress_refresh.setVisibility(View.INVISIBLE);
			btn_right.setVisibility(View.VISIBLE);
			if(result!=null){
				if(result.status.code==0){
					// result list holds the unpaid count, then the paid count
					@SuppressWarnings("unchecked")
					List<Integer> list=(List<Integer>) result.list;
					// Only a two-element list updates the text; for example [3, 5] shows "3份"
					// unpaid and "5份" paid, and any other size keeps the previous text.
					if(list!=null&&list.size()==2){
						int unpaidtotal=list.get(0);
						int paidtotal=list.get(1);
						
						
						txt_unpaidtotal.setText(unpaidtotal+"份");
						txt_paidtotal.setText(paidtotal+"份");
					}
				}else{
					showToastInfo(result.status.text);
				}
			}
		}
	}
	
	
	
	private BroadcastReceiver _BroadcastReceiver = new BroadcastReceiver(){
		 @Override
		 public void onReceive(Context context, Intent intent) {
				String action=intent.getAction();
			  
				// Each pay-success broadcast reloads the counts, so a payment finished on another
				// screen shows here without pressing refresh.
				if(action.equals("laosiji.broadcast_command_order_pay_success")){
					 new getOrderTotalAsync().execute();
				}
			}
	};
	
	private void registerBoradcastReceiver()
 	  {
		  IntentFilter intentFilter = new IntentFilter();
		  intentFilter.addAction("laosiji.broadcast_command_order_pay_success"); 
		  // Registered once per onCreate and paired with the unregister in onDestroy, so the
		  // receiver does not outlive this activity.
		  registerReceiver(_BroadcastReceiver, intentFilter);	
 	  }
 	   

 	   private void unregisterBoradcastReceiver()
 	   {
 		  if (_BroadcastReceiver!=null){
 			  unregisterReceiver(_BroadcastReceiver);
 		  }
 	   }
 	   
 	  @Override
	 protected void onDestroy() {
 		   // The receiver is removed before super.onDestroy, so no broadcast can start a count
 		   // task while teardown runs.
 		   unregisterBoradcastReceiver();
 	       super.onDestroy();
 	   }



	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}



	@Override
	public void onResume()  
    {
		super.onResume();
		// Each resume is reported to the agent with this activity and is matched by the pause
		// report below.
		AllyesAgent.onResume(this);
    }

	@Override
	public void onPause()  
    {
		super.onPause();
		AllyesAgent.onPause(this);
    }
	
}
