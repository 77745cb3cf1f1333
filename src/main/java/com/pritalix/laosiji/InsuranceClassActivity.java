/*
 * Shows the insurance categories held in globalData as a list. Tapping one opens the product list
 * for that category, passing the chosen BXClassData under "_insurance_class", but only when the
 * network is reachable. onCreate creates the adapter before initViews so the list view can be
 * given it, and bindData then fills it. Resume and pause events are forwarded to AllyesAgent.
 */
package com.pritalix.laosiji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.adapter.InsuranceClassAdapter;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.data.BXClassData;

import java.util.List;

public class InsuranceClassActivity extends BaseActivity implements View.OnClickListener
{
	InsuranceClassAdapter adapter;
	ListView listview;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		adapter = new InsuranceClassAdapter (this);
		setContentView(R.layout.insurance_class_list);
		initViews();
		bindData();
	}
	
	@Override
	protected boolean isRouteDisplayed()
    {
        return false;
    }
	
	void bindData()
	{
		// The adapter is cleared first, so a null or empty category list leaves the screen with no
		// rows rather than stale ones.
		List<BXClassData> list = globalData.getBXClassList();
		adapter.clear();
		if (list != null && list.size() > 0)
			adapter.setList(list);
	}

	void initViews()
	{
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		center_title.setText("保险分类");
		
		listview = (ListView)findViewById(R.id.listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Without a network the item is not opened and a toast explains why, since the
				// next screen loads its products over the network.
				if (Function.isNetAvailable(InsuranceClassActivity.this))
				{
					BXClassData item = (BXClassData)parent.getItemAtPosition(position);
					Intent intent = new Intent(InsuranceClassActivity.this, InsuranceListActivity.class);
					intent.putExtra("_insurance_class", item);
					startActivity(intent);
				}
				else
					showToastInfo(getString(R.string.dialog_net_error));
			}
		});
	}
	
	@Override
	public void onClick(View v)
	{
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
