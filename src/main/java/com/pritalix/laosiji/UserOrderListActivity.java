/*
 * Lists the user's orders for one status and opens an order's detail screen when a row is tapped.
 * The first list comes from an intent extra. The refresh button and the pay-success broadcast both
 * run getOrderListAsync, which replaces list and rebinds the adapter. A tap runs getBXDetailAsync,
 * which fetches the order's product by fid and starts UserOrderInfoActivity with both objects. The
 * activity-level showInfo flag, set before each refresh, decides whether a success toast appears.
 */
package com.pritalix.laosiji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.adapter.UserOrderListAdapter;
import com.pritalix.laosiji.data.BXOrderData;
import com.pritalix.laosiji.data.BXProductData;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.widget.LoadProgressDialog;

import java.util.List;

public class UserOrderListActivity extends BaseActivity implements
		View.OnClickListener {
	ListView listview;
	List<BXOrderData> list;
	UserOrderListAdapter adapter;
	/**
	 * Read from "_user_order_status". It is sent to the server on each refresh and picks the
	 * title: 1 gives one title, and any other value gives the other.
	 */
	int status = 1;
	/**
	 * The refresh button sets this true and the broadcast sets it false. It gates only the success
	 * toast, because server error messages are toasted either way.
	 */
	boolean showInfo = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// May be null. bindData then leaves the adapter empty.
		list = (List<BXOrderData>) getIntent().getSerializableExtra(
				"_user_order_list");
		status = getIntent().getIntExtra("_user_order_status", 1);
		adapter = new UserOrderListAdapter(this);
		showInfo = true;
		setContentView(R.layout.insurance_list);
		initViews();
		bindData();
		registerBoradcastReceiver();
	}

	void initViews() {
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.refersh_selector);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
		center_title.setText(status == 1 ? "已支付订单" : "未支付订单");
		listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BXOrderData item = (BXOrderData) parent
						.getItemAtPosition(position);
				// Each tap starts its own product fetch. That task's onPreExecute closes any
				// dialog still showing before it opens a new one.
				new getBXDetailAsync().execute(item);
			}
		});
	}

	/**
	 * Clears the adapter first, so a null or empty list leaves no rows instead of the rows from
	 * the last load.
	 */
	void bindData() {
		adapter.clear();
		if (list != null && list.size() > 0)
			adapter.setList(list);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			showInfo = true;
			new getOrderListAsync().execute(status);
			break;
		}
	}

	private BroadcastReceiver _BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"laosiji.broadcast_command_order_pay_success")) {
				showInfo = false;
				// Reloads with the current status after a payment or a delete elsewhere.
				new getOrderListAsync().execute(status);
			}
		}
	};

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

	class getBXDetailAsync extends AsyncTask<BXOrderData, Integer, ResultData> {
		/**
		 * Keeps the tapped order, so onPostExecute can pass it along with the fetched product.
		 */
		BXOrderData orderinfo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(UserOrderListActivity.this);
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task, so no detail screen is opened.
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
			orderinfo = params[0];
			return client
					.getBXDetail(orderinfo.fid, UserOrderListActivity.this);
		}

		@Override
		protected void onPostExecute(ResultData result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if (result.status.code == 0) {
					BXProductData item = (BXProductData) result.list.get(0);
					if (item != null) {
						// Sets only the product and order extras. UserOrderInfoActivity then uses
						// its defaults: not paid, cardflag 0 and not free.
						Intent intent = new Intent(UserOrderListActivity.this,
								UserOrderInfoActivity.class);
						intent.putExtra("_insurance", item);
						intent.putExtra("_insurance_order", orderinfo);
						startActivity(intent);
					} else {
						showToastInfo(getString(R.string.no_product));
					}
				} else {
					showToastInfo(result.status.text);
				}
			}
		}

	}

	class getOrderListAsync extends AsyncTask<Integer, Integer, ResultData> {
		/**
		 * Shadows the activity's status. It is set from the execute argument, which is always the
		 * activity's status.
		 */
		int status = 1;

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
		protected ResultData doInBackground(Integer... params) {
			status = params[0];
			return client.getBXOrderList(globalData.uid,
					globalData.sessionid, status, UserOrderListActivity.this);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(ResultData result) {
			btn_right.setVisibility(View.VISIBLE);
			progress_refresh.setVisibility(View.INVISIBLE);
			if (result != null) {
				if (result.status.code == 0) {
					// Replaces the activity's list with the server's list before rebinding. On an
					// error code the old list stays in place.
					list = (List<BXOrderData>) result.list;
					bindData();
					if (showInfo)
						showToastInfo(getString(R.string.data_refresh_ok));
				} else {
					showToastInfo(result.status.text);
				}
			}
		}
	}
}
