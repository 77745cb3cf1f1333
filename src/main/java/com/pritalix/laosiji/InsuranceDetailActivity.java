/*
 * Shows one insurance product's details and leads on to ordering it. The product comes in as the
 * BXProductData extra "_insurance", with an optional BXOrderData under "_insurance_order".
 * onCreate reads both extras before initViews and bindData, which depend on info. bindData fills
 * the fields from info and, if the product has no coverage list, starts getBXDetailAsync to fetch
 * one; the refresh button starts the same task with a flag that redraws everything. The buy button
 * opens the order screen, sending the user through login first when needed, and onActivityResult
 * continues to the order after a successful login.
 */
package com.pritalix.laosiji;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.common.BXUnit;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.common.SyncImageLoader;
import com.pritalix.laosiji.data.BXIndemnityData;
import com.pritalix.laosiji.data.BXOrderData;
import com.pritalix.laosiji.data.BXProductData;
import com.pritalix.laosiji.data.ItemValue;
import com.pritalix.laosiji.data.ResultData;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

public class InsuranceDetailActivity extends BaseActivity implements View.OnClickListener
{
	ImageView img_logo;
	TextView txt_name,txt_crowd,txt_price,txt_desc,txt_indemnify,txt_sdate,item_job,txt_count,txt_maxnum,txt_age;
	BXProductData info;
	BXOrderData order;
	LinearLayout ll_bznr,ll_extlist;
	Button btn_ok;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		info = (BXProductData)getIntent().getSerializableExtra("_insurance");
		order = (BXOrderData)getIntent().getSerializableExtra("_insurance_order");
		setContentView(R.layout.insurance_detail);
		initViews();
		bindData();
	}
	
	@Override
	protected boolean isRouteDisplayed()
    {
        return false;
    }
	
	void initViews()
	{
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.refersh_selector);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
		center_title.setText("产品详情");
		
		Function.fixBackgroundRepeat(findViewById(R.id.ll_repeat));
		txt_name = (TextView)findViewById(R.id.txt_name);
		txt_price = (TextView)findViewById(R.id.txt_price);
		txt_crowd = (TextView)findViewById(R.id.txt_crowd);
		img_logo = (ImageView)findViewById(R.id.img_logo);
        txt_desc = (TextView)findViewById(R.id.txt_desc);
        txt_indemnify = (TextView)findViewById(R.id.txt_indemnify);
        txt_sdate = (TextView)findViewById(R.id.txt_sdate);
        item_job = (TextView)findViewById(R.id.item_job);
        txt_count = (TextView)findViewById(R.id.txt_count);
        txt_maxnum = (TextView)findViewById(R.id.txt_maxnum);
        txt_age = (TextView)findViewById(R.id.txt_age);
        ll_bznr = (LinearLayout)findViewById(R.id.ll_bznr);
        ll_extlist = (LinearLayout)findViewById(R.id.ll_extlist);
        
        btn_ok = (Button)findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        
        ImageView giftImg = (ImageView) findViewById(R.id.giftImg);
        // An isFree value of 1 marks a gift product and shows the gift image; any other value
        // hides it.
        if(info.isFree == 1){
        	giftImg.setVisibility(View.VISIBLE);
        }else{
        	giftImg.setVisibility(View.GONE);
        }
        
	}
	
	void bindData()
	{
		// A status of 0 means the product is off sale, so the buy button is disabled and shows the
		// stop-sale text; any other status allows ordering.
		if(info.status == 0){
			btn_ok.setEnabled(false);
			btn_ok.setText(R.string.product_stop_sale);
		}else{
			btn_ok.setEnabled(true);
			btn_ok.setText("立即投保");
		}
		
		txt_name.setText(info.proname);
		// The pattern "0.00" always gives two decimals, so a fix_money of 12.5 shows as ￥12.50.
		txt_price.setText("￥"+new DecimalFormat("0.00").format(info.fix_money));
		txt_crowd.setText(getString(R.string.crowd)+info.crowd);
		try 
		{
			// loadImageFromUrl returns the bitmap directly. A null result leaves the logo view
			// unchanged, and an IOException only prints its stack trace.
			Bitmap bm = SyncImageLoader.loadImageFromUrl(info.company_logo, "/companylogo");
			if (bm != null)
				img_logo.setImageBitmap(bm);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		txt_desc.setText(info.desc);
		txt_indemnify.setText(info.fix_indemnify_value+BXUnit.getTimeUnit(info.fix_indemnify_unit));
		txt_sdate.setText(BXUnit.getStrDay(info.sdate));
		item_job.setText(BXUnit.getJob(info.fix_job));
		txt_count.setText(String.valueOf(info.count)+"份");
		txt_maxnum.setText(String.valueOf(info.fix_maxnum)+"份");
		// A fix_no_age of 0 means an age range applies, shown as the start value and unit, a dash,
		// then the end value and unit; any other value shows "不限".
		if (info.fix_no_age == 0)
			txt_age.setText(info.fix_age_start+BXUnit.getAgeUnit(info.fix_age_start_unit)+" - "+info.fix_age_end+BXUnit.getAgeUnit(info.fix_age_end_unit));
		else
			txt_age.setText("不限");
		
		// Coverage already present in info is drawn at once. Otherwise the detail task fetches it
		// with isReload false, so only the coverage and extra lists are redrawn when the task
		// returns. The extra list is bound from the current info now and again after the fetch.
		if (info.indemnityList != null && info.indemnityList.size() > 0)
			bindIndemnity(info.indemnityList);
		else
			new getBXDetailAsync().execute(false);
		bindExtList(info.extlist);
	}
	
	/**
	 * 绑定保障内容
	 */
	void bindIndemnity(List<BXIndemnityData> _list)
	{
		// Clearing first keeps repeated binds, such as the first bind followed by a refresh, from
		// stacking duplicate rows.
		ll_bznr.removeAllViews();
		if (_list != null && _list.size() > 0)
		{
			for (BXIndemnityData _item : _list)
			{
				// Each coverage item becomes one text row holding its name, value and description,
				// separated by two spaces.
				TextView txt = (TextView)((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.text, null, true);
				txt.setText(_item.name+"  "+_item.value+"  "+_item.desc);
				txt.setTextAppearance(this, R.style.font_14_black);
				ll_bznr.addView(txt);
			}
		}
	}
	
	/**
	 * 绑定附加赔偿
	 */
	void bindExtList(List<ItemValue> _list)
	{
		// As in bindIndemnity, the container is cleared first. Each ItemValue inflates an
		// item_insurance_ext row that shows its text followed by a full-width colon, then its
		// value.
		ll_extlist.removeAllViews();
		if (_list != null && _list.size() > 0)
		{
			for (ItemValue _item : _list)
			{
				View _view = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_insurance_ext, null, true);
				TextView item_text = (TextView)_view.findViewById(R.id.item_text);
				TextView item_desc = (TextView)_view.findViewById(R.id.item_desc);
				item_text.setText(_item.text+"：");
				item_desc.setText(_item.value);
				ll_extlist.addView(_view);
			}
		}
	}
	
	void openOrder()
	{
		Intent intent = new Intent(InsuranceDetailActivity.this, InsuranceOrderActivity.class);
		intent.putExtra("_insurance", info);
		intent.putExtra("_insurance_order", order);
		// REQUEST_CODE_ORDER gets no handling in onActivityResult, so returning from the order
		// screen changes nothing here.
		startActivityForResult(intent, REQUEST_CODE_ORDER);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_ok:
		{
			if (globalData.isLogin())
				openOrder();
			else
			{
				Intent intent = new Intent(InsuranceDetailActivity.this, LoginActivity.class);
				// After a successful login, REQUEST_CODE_LOGIN makes onActivityResult open the order
				// screen.
				startActivityForResult(intent, REQUEST_CODE_LOGIN);
			}
		}
		break;
		case R.id.btn_right:
			// Passing true makes onPostExecute re-run bindData, so every field is refreshed and
			// not only the two lists.
			new getBXDetailAsync().execute(true);
			break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled login, leaves the user on this
        // screen without opening the order.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
            case REQUEST_CODE_LOGIN:
            {
            	openOrder();
            }
            break;
            }
        }
    }
	
	/**
	 * Fetches the product's full details by info.fid on a background thread. While it runs, the
	 * refresh button is hidden and the progress indicator is shown in its place.
	 */
	class getBXDetailAsync extends AsyncTask<Boolean, Integer, ResultData>
	{
		/**
		 * Set from the execute argument in doInBackground and read in onPostExecute, which runs
		 * after it.
		 */
		Boolean isReload=false;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			btn_right.setVisibility(View.INVISIBLE);
			progress_refresh.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(Boolean... params)
		{
			isReload = params[0];
			return client.getBXDetail(info.fid,InsuranceDetailActivity.this);
		}

		@Override
		protected void onPostExecute(ResultData result)
		{
			btn_right.setVisibility(View.VISIBLE);
			progress_refresh.setVisibility(View.INVISIBLE);
			// Coverage rows are cleared before the status is checked. On a nonzero code the
			// coverage area stays empty and the server's text is shown as a toast.
			ll_bznr.removeAllViews();
			if (result.status.code == 0)
			{
				@SuppressWarnings("unchecked")
				List<BXProductData> list = (List<BXProductData>)result.list;
				// Only the first product in the result list is used.
				BXProductData item = list.get(0);
				
				// isFree and status are saved before info is replaced by the fetched product.
				// isFree always carries over. For a gift product (isFree 1) the original status
				// carries over too, so the buy button keeps following the status the screen was
				// opened with.
				int isFree = info.isFree;
				int state = info.status;
				if(item!=null){
					info = item;
				}
				info.isFree = isFree;
				if(isFree == 1){
					info.status = state;
				}
				
				if (isReload)
				{
					bindData();
				}
				else
				{
					// Without a reload, coverage is drawn only when the fetched item has a list.
					// The extras come from info, which holds the fetched item whenever that item
					// is non-null.
					if (item != null && item.indemnityList != null)
						bindIndemnity(item.indemnityList);
					bindExtList(info.extlist);
				}
			}
			else
				showToastInfo(result.status.text);
		}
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
}
