/*
 * Shows one news item's title and content, taken from the Serializable NewsData.NewsItem in the
 * "newsdata" extra. The "cid" extra, which defaults to 60, picks the screen title: 60 and 62 each
 * get a fixed title, and any other value leaves it unset.
 */
package com.pritalix.laosiji.version17;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.BaseActivity;
import com.pritalix.laosiji.R;
import com.pritalix.laosiji.data.NewsData;

public class NewsDetailActivity extends BaseActivity {
	
	private TextView titleTv;
	private TextView contentTv;
	/**
	 * The initial 48 is replaced in onCreate before initView reads it.
	 */
	private int cid = 48;

	private void initView(){
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		if(cid==60){
			center_title.setText("交通新闻");
		}else if(cid==62){
			center_title.setText("通知");
		}
		btn_left.setVisibility(View.VISIBLE);
		
		titleTv = (TextView)this.findViewById(R.id.titleTV);
		contentTv = (TextView)this.findViewById(R.id.contentTV);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsdetail);
		
		// Read before initView, which chooses the title from cid.
		cid = getIntent().getIntExtra("cid", 60);
		
		initView();
		
		Bundle extras = getIntent().getExtras();
		// A missing "newsdata" extra leaves newdata null, and updatePage then throws.
		NewsData.NewsItem newdata = (NewsData.NewsItem)extras.getSerializable("newsdata");
		updatePage(newdata);
	}
	
	private void updatePage(NewsData.NewsItem newdata){
		titleTv.setText(newdata.title);
		contentTv.setText(newdata.content);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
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
}
