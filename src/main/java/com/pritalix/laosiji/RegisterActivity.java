/*
 * A registration form whose account name must be an e-mail address or a mobile number. checkReg
 * validates the fields in order before regAsync sends them with client.Reg on a background thread
 * while a cancellable progress dialog is shown. A status code of 0 stores the returned user in
 * globalData and finishes with RESULT_OK; any other code shows the server's text as a toast. The
 * underlined terms line opens ServiceTermsActivity.
 */
package com.pritalix.laosiji;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.data.UserInfo;
import com.pritalix.laosiji.widget.LoadProgressDialog;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	EditText username;
	EditText pwd;
	EditText pwd_confirm;
	Button btn_reg;
	TextView txt_service;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initViews();
	}
	void initViews(){
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		center_title.setText("快速注册");
		username = (EditText)findViewById(R.id.username);
		username.addTextChangedListener(new EdittextChangeWatcher(username,getEditTextBadgeView(username)));
		pwd = (EditText)findViewById(R.id.pwd);
		pwd.addTextChangedListener(new EdittextChangeWatcher(pwd,getEditTextBadgeView(pwd)));
		pwd_confirm = (EditText)findViewById(R.id.pwd_confirm);
		pwd_confirm.addTextChangedListener(new EdittextChangeWatcher(pwd_confirm,getEditTextBadgeView(pwd_confirm)));
		btn_reg = (Button)findViewById(R.id.btn_reg);
		btn_reg.setOnClickListener(this);
		txt_service = (TextView)findViewById(R.id.txt_service);
		// The HTML <u> tag underlines the text so it reads as a link; its click is handled in
		// onClick.
		txt_service.setText(Html.fromHtml("<u>《老司机服务条款》</u>"));
		txt_service.setOnClickListener(this);
	}
	/**
	 * The result intent is empty, so the caller only learns that registration succeeded.
	 */
	void callback(){
		Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);    
		finish(); 
	}
	boolean checkReg(){
		String u = username.getText().toString().trim();
		if (!Function.isEmail(u) && !Function.isMobile(u)) {
			username.requestFocus();
			username.setError(getString(R.string.username_err));
			return false;
		}
		String p = pwd.getText().toString().trim();
		if (!Function.checkPwd(p)) {
			pwd.requestFocus();
			pwd.setError(getString(R.string.pwd_err));
			return false;
		}
		String p_confirm = pwd_confirm.getText().toString().trim();
		// Both passwords are compared after trimming, so "abc123 " confirms "abc123".
		if (!p_confirm.equals(p)) {
			pwd_confirm.requestFocus();
			pwd_confirm.setError(getString(R.string.pwd_confirm_err));
			return false;
		}
		// Network is checked last, so field errors appear even when offline.
		if (!Function.isNetAvailable(this)) {
			super.showToastInfo(getString(R.string.dialog_net_error));
			return false;
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_reg:
			if(checkReg()){
				regAsync async = new regAsync();
				async.execute();
			}
			break;
		case R.id.txt_service:
			Intent intent = new Intent(this,ServiceTermsActivity.class);
			this.startActivity(intent);
			break;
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
	class regAsync extends AsyncTask<String, Integer, ResultData> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog still showing from an earlier run is dismissed first so two never stack.
			if(dialog!=null && dialog.isShowing()){
		    	dialog.dismiss();
		    }
		    dialog = LoadProgressDialog.createDialog(RegisterActivity.this);
		    dialog.setMessage("注册...");
		    dialog.show();
			// Cancelling the dialog cancels the task; AsyncTask then calls onCancelled instead of
			// onPostExecute.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					regAsync.this.cancel(true);
				}
			});
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected ResultData doInBackground(String... arg0) {
			String _username = username.getText().toString().trim();
			String _pwd = pwd.getText().toString().trim();
			String _mobile = "", _mail = "";
			// The account name is either a mobile number or an e-mail address
			if(Function.isMobile(_username))
				_mobile = _username;
			else
				_mail = _username;
			return client.Reg(_mail,_mobile, _pwd, RegisterActivity.this);
		}
		@Override
		protected void onPostExecute(ResultData result) {
			if(dialog!=null && dialog.isShowing()){
		    	dialog.dismiss();
		    }
			// Code 0 means success, and the first list element is then taken to be the new user's
			// UserInfo.
			if(result.status.code == 0){
				callback();				
				UserInfo userInfo = (UserInfo)result.list.get(0);
				globalData.setUserInfo(userInfo);
				callback();
			}
			else
				showToastInfo(result.status.text);
		}
	}
}
