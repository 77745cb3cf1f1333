/*
 * Shows recommended insurance products as swipeable pages with a row of dot indicators, and opens
 * the category screen from the right title button. Both the product list and the category list are
 * cached in globalData. When a cache is empty, an AsyncTask fetches the list through client,
 * stores it back into globalData and then continues. bindData re-reads globalData, so the product
 * fetch must store its list before calling it. currIndex is shared by bindPagerData, the page
 * listener and setPagerIndexImg, which redraws every dot after each page change.
 */
package com.pritalix.laosiji;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.adapter.InsuranceMainPagerAdapter;
import com.pritalix.laosiji.data.BXClassData;
import com.pritalix.laosiji.data.BXProductData;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.widget.LoadProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class InsuranceMainActivity extends BaseActivity implements View.OnClickListener{
	LinearLayout ll_load;
	LinearLayout ll_pager;
	LinearLayout ll_pager_index;
	ViewPager vpager;
	List<View> listViews;//viewpager 数据源
	/**
	 * Decides which dot gets the selected drawable, so it must be updated before setPagerIndexImg
	 * runs.
	 */
	int currIndex=0;//当前显示页索引
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insurance_main);
        initViews();
        // initViews must run first because initData and bindData change the visibility of ll_load
        // and ll_pager, which it looks up.
        initData();
	}
	
	void initViews(){
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		
		btn_right.setBackgroundResource(R.drawable.btn_class_selector);
		btn_right.setText("分类");
		btn_right.setVisibility(View.VISIBLE);
		// onClick switches on the view id and acts only for R.id.btn_right.
		btn_right.setOnClickListener(this);
		
		center_title.setText("安全保障");
		ll_load = (LinearLayout)findViewById(R.id.ll_load);
		ll_pager = (LinearLayout)findViewById(R.id.ll_pager);
		ll_pager_index = (LinearLayout)findViewById(R.id.ll_pager_index);
		vpager = (ViewPager)findViewById(R.id.vpager);
	}
	/**
	 * 绑定数据到viewpager
	 * @param list
	 */
	void bindPagerData(List<BXProductData> list){
		currIndex = 0;//重置显示页索引
		if(list != null && list.size()>0){
			listViews = new ArrayList<View>();
			for(BXProductData data : list){
				// Each product gets its own inflated page, with the product kept as the view's tag
				// so the data travels with its page into the adapter.
				View _view = this.getLayoutInflater().inflate(R.layout.insurance_main_pager, null);
				_view.setTag(data);
				listViews.add(_view);
			}
			
			InsuranceMainPagerAdapter pagerAdapter = new InsuranceMainPagerAdapter(this,listViews,vpager);
			vpager.setAdapter(pagerAdapter);
			vpager.setCurrentItem(0);//初始显示第一页
			// The listener keeps the same list, so each redraw produces one dot per page.
			vpager.setOnPageChangeListener(new PagerChangeListener(list));//设置响应事件
			
			//设置小分页控件显示
			setPagerIndexImg(list);
		}
	}
	public class PagerChangeListener implements ViewPager.OnPageChangeListener{
		List<BXProductData> list;
		public PagerChangeListener(List<BXProductData> list){
			this.list = list;
		}
		@Override
		public void onPageSelected(int arg0) {
			// Swiping to the third page gives arg0 = 2, so the redraw marks dot 2 as selected.
			currIndex=arg0;//设置当前选中页索引
			setPagerIndexImg(list);
		}	
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	}
	/**
	 * 根据数目设置小点分页控件显示，并设置当前选中页显示
	 * @param list 每项对应一个小点
	 */
	void setPagerIndexImg(List<BXProductData> list){
		// Clearing first matters because every page change rebuilds the whole row; without it the
		// dots would pile up.
		ll_pager_index.removeAllViews();
		if(list != null && list.size()>0){
			for(int i=0;i<list.size();i++){
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				if(i == currIndex){
					iv.setBackgroundResource(R.drawable.pager_index_img_sel);
				}else{
					iv.setBackgroundResource(R.drawable.pager_index_img);
				}
				ll_pager_index.addView(iv);
				View _space_view = new View(this);
				// A 10-pixel-wide spacer follows each dot, the last one included, so three
				// products give the container six children.
				_space_view.setLayoutParams(new ViewGroup.LayoutParams(10,0));
				ll_pager_index.addView(_space_view);
			}
		}
	}
	//初始化数据
	void initData(){
		List<BXProductData> list=globalData.getBXRecommendProductList();
		// With a cached list the network call is skipped entirely.
		if(list!=null && list.size()>0){
			bindData();
		}else{
			ll_load.setVisibility(View.VISIBLE);
			// The loading view stays visible until the fetch either binds the data or hides both
			// views on failure.
			ll_pager.setVisibility(View.GONE);
			//获取推荐保险产品
			new getBXRecommendProductAsync().execute();
		}
	}
	//绑定数据
	void bindData(){
		List<BXProductData> list=globalData.getBXRecommendProductList();
		if(list!=null && list.size()>0){
			ll_load.setVisibility(View.GONE);
			ll_pager.setVisibility(View.VISIBLE);
			bindPagerData(list);
		}else{
			ll_load.setVisibility(View.GONE);
			ll_pager.setVisibility(View.GONE);
			// Reached when the fetch succeeds but returns no products, so neither the loading view
			// nor the pager stays visible.
			showToastInfo("没有保险产品");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_right:
			List<BXClassData> _bxlist = globalData.getBXClassList();
			// With categories already cached the screen opens at once; otherwise getBXClassAsync
			// opens it after a successful fetch.
			if(_bxlist != null && _bxlist.size()>0){
				Intent intent = new Intent(this,InsuranceClassActivity.class);
				startActivity(intent);
			}else{
				new getBXClassAsync().execute();
			}
			break;
		}
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	/**
	 * 获取保险分类信息
	 *
	 */
	class getBXClassAsync extends AsyncTask<String, Integer, ResultData>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog still showing is closed first, so the shared dialog field only ever
			// refers to one visible dialog.
			if(dialog!=null && dialog.isShowing())
				dialog.dismiss();
			dialog = LoadProgressDialog.createDialog(InsuranceMainActivity.this);
			dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){        		
        		public void onCancel(DialogInterface dialog) {
        			// Cancelling the dialog cancels the task; AsyncTask then calls onCancelled
        			// instead of onPostExecute, so the category screen is not opened.
        			getBXClassAsync.this.cancel(true);
        		}
        	});
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected ResultData doInBackground(String... arg0) {
			ResultData result = client.getBXClassList(InsuranceMainActivity.this);
			return result;
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(ResultData result) {
			if(dialog!=null && dialog.isShowing())
				dialog.dismiss();
			// The dialog is already dismissed here, so a null result ends silently with no
			// message.
			if(result==null)
				return;
			if(result.status.code == 0){
				List<BXClassData> list =(List<BXClassData>)result.list;
				globalData.setBXClassList(list);
				// The list is read back from globalData after storing it. A successful response
				// with a null or empty list ends in the unknown-error toast.
				List<BXClassData> clist=globalData.getBXClassList();
				if(clist != null && clist.size()>0){
					Intent intent = new Intent(InsuranceMainActivity.this,InsuranceClassActivity.class);
					startActivity(intent);
				}else{
					showToastInfo(InsuranceMainActivity.this.getString(R.string.unknown_err));
				}
			}else{
				InsuranceMainActivity.this.showToastInfo(result.status.text);
			}
		}
		
	}
	/**
	 * 获取推荐保险产品列表
	 *
	 */
	class getBXRecommendProductAsync extends AsyncTask<String, Integer, ResultData>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected ResultData doInBackground(String... arg0) {
			ResultData result = client.getRecommendProduct(InsuranceMainActivity.this);
			return result;
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(ResultData result) {
			if(result==null)
				return;
			if(result.status.code == 0){
				List<BXProductData> list =(List<BXProductData>)result.list;
				globalData.setBXRecommendProductList(list);
				// The list is stored before bindData because bindData reads it from globalData,
				// not from this local variable.
				bindData();
			}else{
				ll_load.setVisibility(View.GONE);
				ll_pager.setVisibility(View.GONE);
				InsuranceMainActivity.this.showToastInfo(result.status.text);
			}
		}
		
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // AllyesAgent.onResume here is matched by AllyesAgent.onPause in onPause.
	    AllyesAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
	    AllyesAgent.onPause(this);
	}
}
