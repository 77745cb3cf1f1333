/*
 * Shows the logged-in user's profile read-only. The account mobile and mail rows are hidden when
 * the value is empty, and the detail fields come from globalData.userInfo. The secondary mobile
 * and mail fields fall back to the account values when their own are empty. Nothing on the screen
 * is editable.
 */
package com.pritalix.laosiji;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.data.UserInfo;

/**
 * 用户基本信息Activity
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener
{
	LinearLayout ll_mobile;
	LinearLayout ll_mail;
	TextView txt_mobile;
	TextView txt_mail;

	TextView txt_card;
	TextView txt_name;
	TextView txt_birthday;
	TextView txt_sex;
	TextView txt_mobile1;
	TextView txt_mail1;
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);

		initViews();
	}

	void initViews()
	{
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		center_title.setText("个人资料");
		
		Function.fixBackgroundRepeat(findViewById(R.id.ll_repeat));

		ll_mobile = (LinearLayout) findViewById(R.id.ll_mobile);
		ll_mail = (LinearLayout) findViewById(R.id.ll_mail);
		txt_mobile = (TextView) findViewById(R.id.txt_mobile);
		txt_mail = (TextView) findViewById(R.id.txt_mail);
		// Each contact row is visible only when its value is non-empty, so an account with only a
		// mobile number shows just the mobile row.
		if (!TextUtils.isEmpty(globalData.mail))
		{
			ll_mail.setVisibility(View.VISIBLE);
			txt_mail.setText(globalData.mail);
		}
		else
		{
			ll_mail.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(globalData.mobile))
		{
			ll_mobile.setVisibility(View.VISIBLE);
			txt_mobile.setText(globalData.mobile);
		}
		else
		{
			ll_mobile.setVisibility(View.GONE);
		}

		txt_card = (TextView) findViewById(R.id.txt_card);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_birthday = (TextView) findViewById(R.id.txt_birthday);
		txt_sex = (TextView) findViewById(R.id.txt_sex);
		txt_mobile1 = (TextView) findViewById(R.id.txt_mobile1);
		txt_mail1 = (TextView) findViewById(R.id.txt_mail1);

		// The code expects userInfo to be present once the user is logged in; it is read without a
		// null check.
		UserInfo info = globalData.userInfo;
		// Empty fields are left unset, so those views keep the text from the layout.
		if (!TextUtils.isEmpty(info.card))
			txt_card.setText(info.card);
		if (!TextUtils.isEmpty(info.name))
			txt_name.setText(info.name);
		if (!TextUtils.isEmpty(info.birthday))
			txt_birthday.setText(info.birthday);
		// A sex of 0 shows "女"; every other value shows "男".
		txt_sex.setText(info.sex == 0 ? "女" : "男");
		// The secondary number falls back to the account number. For example, an empty mobile1
		// with a non-empty account mobile shows the account mobile; if both are empty, the layout
		// text stays.
		if (!TextUtils.isEmpty(info.mobile1))
			txt_mobile1.setText(info.mobile1);
		else if (!TextUtils.isEmpty(globalData.mobile))
			txt_mobile1.setText(globalData.mobile);

		if (!TextUtils.isEmpty(info.mail1))
			txt_mail1.setText(info.mail1);
		else if (!TextUtils.isEmpty(globalData.mail))
			txt_mail1.setText(globalData.mail);
	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	protected boolean isRouteDisplayed()
	{
		return false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		AllyesAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		AllyesAgent.onPause(this);
	}
}
