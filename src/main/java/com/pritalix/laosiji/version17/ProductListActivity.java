/*
 * Shows a list of insurance products and lets the user open a category screen. On creation it
 * shows the recommended-product list cached in the application's global data if that list is
 * non-empty. Otherwise it chains two background requests: recommended products first, then a
 * second product list. It merges the two and caches the result, so later visits hit the cache. The
 * right button opens the category screen, loading the category list first if it isn't cached. The
 * back button and the back key report RESULT_OK only after a list has been shown.
 */
package com.pritalix.laosiji.version17;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.BaseActivity;
import com.pritalix.laosiji.R;
import com.pritalix.laosiji.adapter.ProductListAdapter;
import com.pritalix.laosiji.common.GlobalData;
import com.pritalix.laosiji.data.BXClassData;
import com.pritalix.laosiji.data.BXProductData;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.widget.LoadProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	public ListView listView;

	private ProductListAdapter adpater;

	private LoadProgressDialog dialog;

	private LinearLayout ll_load;
	
	/**
	 * Set true when a product list is shown from the cache or after both chained requests succeed;
	 * onClick reads it to pick the result code for the caller.
	 */
	private boolean isRetSure= false;//返回时是否设置为RESULT_OK
	/**
	 * Must run before initData, because initData uses ll_load and listView, which are looked up
	 * here.
	 */
	private void initView() {

		super.initPublicControl();

		center_title.setVisibility(View.VISIBLE);

		center_title.setText("保险商城");

		btn_left.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.btn_class_selector);
		btn_right.setText("分类");

		btn_right.setVisibility(View.VISIBLE);

		btn_left.setOnClickListener(this);

		btn_right.setOnClickListener(this);

		ll_load = (LinearLayout) findViewById(R.id.ll_load);

		listView = (ListView) findViewById(R.id.productList);

		listView.setOnItemClickListener(this);
	}

	/**
	 * Carries the first request's product list from getBXRecommendProductAsync.onPostExecute to
	 * getFreeBXRecommendProductAsync, which appends it to the merged list.
	 */
	List<BXProductData> tempProlist;

	/**
	 * A cache hit shows the list at once and hides the loading panel; an empty or null cache
	 * starts the network chain instead.
	 */
	void initData() {
		List<BXProductData> list = globalData.getBXRecommendProductList() ;
		if(list!=null && list.size()>0){
			isRetSure= true;
			updateListShow(list);
			ll_load.setVisibility(View.GONE);
		}
		else{
			sendProductNetReq(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.productlist);
		
		// When the activity is recreated from saved state, the cached list is dropped, so initData
		// reloads from the network rather than showing the cache.
		if(savedInstanceState!=null){
			globalData.setBXRecommendProductList(null);
		}

		initView();
		
		initData();
	}

	/*
	 * 浏览商品列表请求
	 */
	private void sendProductNetReq(boolean isMoreReq) {
		
		// Checks the cache again; only an empty or null list starts the first request of the
		// chain.
		List<BXProductData> datalist = ((GlobalData) getApplication()).getBXRecommendProductList();
		
		if(datalist==null || datalist.size()==0){
			new getBXRecommendProductAsync().execute();
		}
		else{
				updateListShow(datalist);				
		}
	}
	
	/*
	 * 浏览分类列表请求
	 */
	private void sendClassNetReq() {

		// With categories already cached, the category screen opens at once; otherwise
		// getBXClassAsync loads them and opens it on success.
		List<BXClassData> _bxlist = ((GlobalData) getApplication()).getBXClassList();
		
		if(_bxlist!=null && _bxlist.size()>0){
			Intent intent = new Intent();

			intent.setClass(ProductListActivity.this,ProductClassicActivity.class);						
			startActivity(intent);
		}
		else{
			new getBXClassAsync().execute();
		}
	}

	/**
	 * 绑定数据
	 */
	private void updateListShow(List<BXProductData> datalist) {
		// A new adapter is built on every call, replacing whatever the ListView showed before.
		adpater = new ProductListAdapter(this);
		adpater.setDatalist(datalist);
		listView.setAdapter(adpater);
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	// 点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		int count = adpater.getCount();
	}

	@Override
	public void onClick(View v) {
		if (btn_right == v) {
			sendClassNetReq();
		} else if (v == btn_left) {
			// Without a shown list, finish() leaves the default result code.
			if(isRetSure){
				setResult(RESULT_OK);
			}
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving any value makes savedInstanceState non-null on recreation, which triggers the
		// cache reset in onCreate.
		outState.putBoolean("isreload", true);// 更新标记
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;

		// The back key goes through the left-button path, so both exits set the same result code;
		// returning true consumes the key.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			onClick(btn_left);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
		AllyesAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		AllyesAgent.onResume(this);
	}

	class getBXRecommendProductAsync extends
			AsyncTask<String, Integer, ResultData> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			ResultData result = client.getRecommendProduct(ProductListActivity.this);
			return result;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			if (result != null) {

				// Status code 0 means success and starts the second request. On a non-zero code
				// the loading panel is hidden and the server text is shown. A null result changes
				// nothing.
				if (result.status.code == 0) {
					tempProlist = (List<BXProductData>) result.list;
					
					new getFreeBXRecommendProductAsync().execute();
				} 
				else{
					ll_load.setVisibility(View.GONE);
					showToastInfo(result.status.text);
				}			
			}
		}
	}
	
	class getFreeBXRecommendProductAsync extends
	AsyncTask<String, Integer, ResultData> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			ResultData result = client.getProductList(ProductListActivity.this);
			return result;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			// Hidden first, so the loading panel disappears whatever the outcome.
			ll_load.setVisibility(View.GONE);
			if (result != null) {

				if (result.status.code == 0) {
					List<BXProductData> list = (List<BXProductData>) result.list;
					// 现在将包含新记录的更新了的数据保存起来
					 
					List<BXProductData> pList= new ArrayList<BXProductData>();
					if(list!=null){
						pList.addAll(list);
					}
					
					globalData.setFreeBxProList(list);
					
					pList.addAll(tempProlist);
					
					globalData.setBXRecommendProductList(pList);
					
					isRetSure= true;
					updateListShow(pList);
				} 
				else{
					showToastInfo(result.status.text);
				}			
			}
		}
	}


	class getBXClassAsync extends AsyncTask<String, Integer, ResultData> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Any dialog still showing is dismissed before a new one is created, so only one is on
			// screen.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			dialog = LoadProgressDialog.createDialog(ProductListActivity.this);
			dialog.show();

			// Cancelling the dialog cancels the task with interruption; AsyncTask then calls
			// onCancelled instead of onPostExecute, so no screen opens.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			ResultData result = client.getBXClassList(ProductListActivity.this);
			return result;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result != null) {

				if (result.status.code == 0) {
					List<BXClassData> list = (List<BXClassData>) result.list;
					globalData.setBXClassList(list);
					
					 // The list is read back from global data after storing it, so the check
					 // matches what sendClassNetReq will later see; an empty or null list shows
					 // the unknown-error text.
					 List<BXClassData> clist= globalData.getBXClassList();
					 if(clist!=null && clist.size()>0){
							Intent intent = new Intent();

							intent.setClass(ProductListActivity.this,ProductClassicActivity.class);						
							startActivity(intent);
					}
					else{
						showToastInfo(getString(R.string.unknown_err));
					}
				} 
				else {
					showToastInfo(result.status.text);
				}
			}

		}
	}
}
