/*
 * Menu screen that opens one destination per button. Six help-category buttons carry a
 * HelpClassData tag holding an id, a title and a drawable, and all of them open HelpListActivity
 * with that tag as the "_help_class" extra. The news button opens NewsListActivity with cid 60,
 * and the oil-price button passes on the city this screen received.
 */
package com.pritalix.laosiji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.data.CityData;
import com.pritalix.laosiji.data.HelpClassData;
import com.pritalix.laosiji.version17.JingpRecmdActivity;
import com.pritalix.laosiji.version17.NewsListActivity;
import com.pritalix.laosiji.version17.OilPriceActivity;

public class HelpMainActivity extends BaseActivity implements android.view.View.OnClickListener
{

	private Button btn_JP;
	private Button btn_News;
	private Button btn_oil;
	private Button btn_SOS;
	private Button btn_ZJ;
	private Button btn_rules;
	private Button btn_maintain;
	private Button btn_BX;
	private Button btn_LP;
	
	private CityData city;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras; the "city" value is stored only to be forwarded
		// to OilPriceActivity.
		this.city = (CityData)this.getIntent().getExtras().getSerializable("city");
		setContentView(R.layout.help_main);
		initViews();
	}

	private void initViews()
	{
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		center_title.setText("司机宝典");
		btn_JP = (Button)findViewById(R.id.btn_JP);
		btn_JP.setOnClickListener(this);
		btn_News = (Button)findViewById(R.id.btn_News);
		btn_News.setOnClickListener(this);
		btn_oil = (Button)findViewById(R.id.btn_oil);
		btn_oil.setOnClickListener(this);
		btn_SOS = (Button)findViewById(R.id.btn_SOS);
		btn_SOS.setOnClickListener(this);
		// The tag is read back in onClick; id 42 is the value HelpListActivity checks to choose
		// its phone-number layout.
		btn_SOS.setTag(new HelpClassData(42,"道路救援",R.drawable.help_dljy_selector));
		btn_ZJ = (Button)findViewById(R.id.btn_ZJ);
		btn_ZJ.setOnClickListener(this);
		btn_ZJ.setTag(new HelpClassData(43,"应急自救",R.drawable.help_yjzj_selector));
		
		btn_rules = (Button)findViewById(R.id.btn_rules);
		btn_rules.setOnClickListener(this);
		btn_rules.setTag(new HelpClassData(47,"新交规",R.drawable.help_jtfg_selector));

		btn_maintain = (Button)findViewById(R.id.btn_maintain);
		btn_maintain.setOnClickListener(this);
		btn_maintain.setTag(new HelpClassData(48,"汽车维修",R.drawable.help_jbwx_selector));

		btn_BX = (Button)findViewById(R.id.btn_BX);
		btn_BX.setOnClickListener(this);
		btn_BX.setTag(new HelpClassData(44,"保险知识",R.drawable.help_bxzs_selector));

		btn_LP = (Button)findViewById(R.id.btn_LP);
		btn_LP.setOnClickListener(this);
		btn_LP.setTag(new HelpClassData(49,"理赔流程",R.drawable.help_lplc_selector));
	}

	@Override
	public void onClick(View v)
	{
		// A fresh intent is built for every click, and each case fills in its target class and
		// extras.
		Intent intent = new Intent();
		switch (v.getId())
		{
		case R.id.btn_JP:
			intent.setClass(HelpMainActivity.this, JingpRecmdActivity.class);
			break;
		case R.id.btn_News:
			intent.setClass(HelpMainActivity.this, NewsListActivity.class);
			intent.putExtra("cid", 60);
			break;
		case R.id.btn_oil:
			intent.setClass(HelpMainActivity.this, OilPriceActivity.class);
			intent.putExtra("city", city);
			break;
		case R.id.btn_SOS:
		case R.id.btn_ZJ:
		case R.id.btn_rules:
		case R.id.btn_maintain:
		case R.id.btn_BX:
		case R.id.btn_LP:
			 // The six category buttons share one branch, because the category comes from the
			 // clicked button's tag instead of the button id.
			 HelpClassData classinfo =(HelpClassData)v.getTag();
			intent.setClass(HelpMainActivity.this,HelpListActivity.class);
			intent.putExtra("_help_class", classinfo);
			break;
		default:
			break;
		}
		// One startActivity call serves every branch of the switch.
		this.startActivity(intent);
	}

	@Override
	protected boolean isRouteDisplayed()
	{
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
}
