/*
 * Login screen that checks an email-or-mobile username and a password, sends them in a background
 * task, and on success stores the returned user in the application data, saves or clears the
 * auto-login credentials and finishes with RESULT_OK. When auto-login was saved, the fields are
 * refilled and login starts at once. A completed registration also finishes this screen with
 * success.
 */
package com.pritalix.laosiji;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.data.UserInfo;
import com.pritalix.laosiji.widget.LoadProgressDialog;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	Button btn_reg;
	Button btn_login;
	EditText username, pwd;
	CheckBox autologin;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initViews();
	}

	void initViews() {
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		center_title.setText(R.string.login);

		username = (EditText) findViewById(R.id.username);
		username.addTextChangedListener(new EdittextChangeWatcher(username, getEditTextBadgeView(username)));

		pwd = (EditText) findViewById(R.id.pwd);
		pwd.addTextChangedListener(new EdittextChangeWatcher(pwd, getEditTextBadgeView(pwd)));

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		btn_reg = (Button) findViewById(R.id.btn_reg);
		btn_reg.setOnClickListener(this);

		autologin = (CheckBox) findViewById(R.id.autologin);
		// The stored credentials are restored. If they pass the same format checks as checkLogin,
		// login starts at once, but unlike checkLogin this path does not check the network first.
		if (share.isAutologin()) {
			autologin.setChecked(true);
			
			pwd.setText(share.getAutologinPwd());
			username.setText(share.getAutologinUser());

			String _username = username.getText().toString().trim();
			String _pwd = pwd.getText().toString().trim();
			if ((Function.isEmail(_username) || Function.isMobile(_username)) && Function.checkPwd(_pwd)) {
				new LoginAsync().execute();
			}

		} else {
			autologin.setChecked(false);
		}
	}

	void callback() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Checks the username format, then the password, then the network, stopping at the first
	 * failure. A field failure focuses that field and sets its error, and a network failure shows
	 * a toast. Returns true only when all three checks pass.
	 */
	boolean checkLogin() {
		boolean isok = false;
		String _username = username.getText().toString().trim();
		if (!Function.isEmail(_username) && !Function.isMobile(_username)) {
			username.requestFocus();
			username.setError(getString(R.string.username_err));
		} else {
			String _pwd = pwd.getText().toString().trim();
			if (!Function.checkPwd(_pwd)) {
				pwd.requestFocus();
				pwd.setError(getString(R.string.pwd_err));
			} else {
				if (!Function.isNetAvailable(LoginActivity.this)) {
					showToastInfo(getString(R.string.dialog_net_error));
				} else {
					isok = true;
				}
			}
		}
		return isok;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_reg:
				Intent intent = new Intent(this, RegisterActivity.class);
				// A registration that ends with RESULT_OK also ends this screen; see
				// onActivityResult.
				startActivityForResult(intent, REQUEST_CODE_REGISTER);
				break;
			case R.id.btn_login:
				if (checkLogin()) {
					new LoginAsync().execute();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_REGISTER) {
				callback();
			}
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

	// 登录接口
	class LoginAsync extends AsyncTask<String, Integer, ResultData> {

		/**
		 * These hold the credentials as they were actually sent, so onPostExecute saves the same
		 * values for auto-login.
		 */
		String _username;
		String _pwd;

		/**
		 * Replaces any dialog that is showing. Cancelling the dialog cancels the task with
		 * interruption, and onPostExecute is then not called, so the result is dropped.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(LoginActivity.this);
			dialog.setMessage("正在登录...");
			dialog.show();

			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Reads the trimmed fields and passes them to client.Login; the returned ResultData
		 * carries a status code, its text and a list.
		 */
		protected ResultData doInBackground(String... params) {
			_username = username.getText().toString().trim();
			_pwd = pwd.getText().toString().trim();
			return client.Login(_username, _pwd, LoginActivity.this);
		}

		@Override
		protected void onPostExecute(ResultData result) {
			// A null result only closes the dialog and shows no message.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Status code 0 means success. The first list entry is the user stored in the
				// application data, the auto-login choice is saved, and the credentials are saved
				// when it is ticked or cleared otherwise. Any other code shows the returned status
				// text.
				if (result.status.code == 0) {

					// 登录成功后的回调方法
					callback();

					UserInfo info = (UserInfo) result.list.get(0);
					globalData.setUserInfo(info);
					
					boolean _isAutologin = autologin.isChecked();
					share.saveAutologin(_isAutologin);
					
					if (_isAutologin) {
						share.saveAutologinUserAndPwd(_username, _pwd);
					} else {
						share.clearAutologinUserAndPwd();
					}
					
					callback();

				} else {
					showToastInfo(result.status.text);
				}
			}
		}
	}
}
