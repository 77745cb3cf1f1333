/*
 * Shows one of two texts chosen by the "_service_type" extra. A value of 1 shows an HTML-formatted
 * service description with its own title and text style. Any other value, including a missing
 * extra, shows the service-terms string resource under the terms title.
 */
package com.pritalix.laosiji;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;

public class ServiceTermsActivity extends BaseActivity implements View.OnClickListener {
	TextView txt;
	int type = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_terms);
		// A missing extra gives 0, which selects the service-terms branch.
		type = getIntent().getIntExtra("_service_type", 0);
		initViews();
	}
	void initViews(){
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		txt = (TextView)findViewById(R.id.txt);
		if(type==1){
			String content = "■示例平台代驾安全保障服务是专门为代驾公司提供的综合性代驾安全保障服务，包括多项增值信息服务及代驾风险保障服务，可以保障车主及车辆事故损失赔偿，最低<font color='red' size='18'><b>15万起</b></font>！<br /><br />";
			content +="■<font color='red' size='18'><b>如果您是车主</b></font>，需要预约代驾，请优先选择使用示例平台代驾安全保障服务的代驾公司，以保障您的代驾过程安全。<br /><br />";
			content +="■<font color='red' size='18'><b>如果您是代驾公司</b></font>，本服务可以让您获得大量安全保障增值信息服务并保障您的司机因意外造成的赔偿损失。<br /><br />";
			content +="业务联系：<br />  赵先生：13000000001<br />  钱先生：13000000002<br />  示例平台服务电话：010-00000000";
			center_title.setText(R.string.daijia_service_title);
			// The text style is set only in this branch, so the terms text keeps the layout's
			// appearance.
			txt.setTextAppearance(this, R.style.font_16_black);
			// Html.fromHtml turns the font, bold and break tags into styled spans.
			txt.setText(Html.fromHtml(content));
		}
		else{
			txt.setText(R.string.service_terms_content);
			center_title.setText(R.string.service_terms);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		}
	}
	@Override
	protected boolean isRouteDisplayed() {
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
