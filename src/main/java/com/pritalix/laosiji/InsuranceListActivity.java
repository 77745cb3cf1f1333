/*
 * Lists the insurance products of the category passed as "_insurance_class", loading them from the
 * server one page at a time. onCreate starts the first getBXListAsync with the progress dialog
 * shown, and each later page is requested by the "more" button in a footer row. The task asks for
 * page currpage+1 and stores the server's current and total page counts. bindData then either
 * creates the adapter on the first page or appends to it. Tapping a product opens its detail
 * screen with the product passed under "_insurance".
 */
package com.pritalix.laosiji;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.adapter.InsuranceListAdapter;
import com.pritalix.laosiji.data.BXClassData;
import com.pritalix.laosiji.data.BXProductData;
import com.pritalix.laosiji.data.ListData;
import com.pritalix.laosiji.widget.LoadProgressDialog;

import java.util.List;

public class InsuranceListActivity extends BaseActivity implements View.OnClickListener
{
	ListView listview;
	InsuranceListAdapter adapter;
	BXClassData bxclass;
	LinearLayout footerview;
	Button btn_more;
	
	boolean isShowProgress = false;
	
	/**
	 * currpage starts at 0, so the first request asks for page 1. totalpage starts at 1 until the
	 * server reports the real count.
	 */
	int pagesize = 10;			//每页显示条数
	int currpage = 0;			//当前页
	int totalpage = 1;			//总页数
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		bxclass = (BXClassData)getIntent().getSerializableExtra("_insurance_class");
		setContentView(R.layout.insurance_list);
		isShowProgress = true;
		initViews();
		new getBXListAsync().execute();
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
		center_title.setText(bxclass.cname);
		
		listview = (ListView)findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				BXProductData item = (BXProductData)parent.getItemAtPosition(position);
				Intent intent = new Intent(InsuranceListActivity.this, InsuranceDetailActivity.class);
				intent.putExtra("_insurance", item);
				startActivity(intent);
			}
		});
		
		// The footer is inflated once and reused. It is added to the list only while more pages
		// remain.
		footerview = (LinearLayout)((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_insurance_footer, null, true);
		btn_more = (Button)footerview.findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);
	}
	
	/**
	 * 绑定数据
	 */
	void bindData(List<BXProductData> list)
	{
		// The footer is added before setAdapter runs, on the first page only, and only if more
		// pages follow. Later pages append to the existing adapter.
		if (adapter == null)
		{
			if (currpage < totalpage)
				listview.addFooterView(footerview);
			adapter = new InsuranceListAdapter(this,listview);
			listview.setAdapter(adapter);
			if (list != null && list.size() > 0)
				adapter.setList(list);
		}
		else
			adapter.addList(list);
		
		// The footer is removed once the last page is loaded, for example page 2 of 2. With a
		// single page, the first bind sees currpage 1 equal to totalpage 1, so the footer was
		// never added and is not removed.
		if (currpage > 1 && currpage == totalpage)
			listview.removeFooterView(footerview);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_more:
			// The button stays disabled until onPostExecute re-enables it, so repeated taps cannot
			// start overlapping page requests.
			btn_more.setText(R.string.btn_more_dead);
			btn_more.setEnabled(false);
			new getBXListAsync().execute();
			isShowProgress = false;
			break;
		}
	}
	
	class getBXListAsync extends AsyncTask<String, Integer, ListData>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progress_refresh.setVisibility(View.VISIBLE);
			// Any dialog still showing is dismissed first. Only a load with isShowProgress set
			// shows the dialog, and cancelling that dialog hides the refresh progress and cancels
			// this task.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (isShowProgress)
			{
				dialog = LoadProgressDialog.createDialog(InsuranceListActivity.this);
				dialog.setMessage("获取保险产品...");
				dialog.show();
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog)
					{
						progress_refresh.setVisibility(View.INVISIBLE);
						cancel(true);
					}
				});
			}
		}
		
		@Override
    	protected void onCancelled()
    	{
    		progress_refresh.setVisibility(View.INVISIBLE);
			super.onCancelled();
    	}

		@Override
		protected ListData doInBackground(String... params)
		{
			// Page numbers are one-based, so currpage+1 is the page after the last one loaded.
			return client.getBXList(pagesize,currpage+1,bxclass.code,InsuranceListActivity.this);
		}

		@Override
		protected void onPostExecute(ListData result)
		{
			// The button, dialog and progress views are reset before the result is checked, so
			// they recover even when the result is null or an error.
			btn_more.setText(R.string.btn_more);
			btn_more.setEnabled(true);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			progress_refresh.setVisibility(View.INVISIBLE);
			isShowProgress = false;
			if (result != null)
			{
				if (result.status.code == 0)
				{
					// The page counters are updated before binding, because bindData reads them to
					// decide whether to add or remove the footer.
					InsuranceListActivity.this.currpage = result.curr_page;
					InsuranceListActivity.this.totalpage = result.total_page;
					@SuppressWarnings("unchecked")
					List<BXProductData> list = (List<BXProductData>)result.list;
					if (list != null && list.size() > 0)
						bindData(list);
				}
				else
					showToastInfo(result.status.text);
			}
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
