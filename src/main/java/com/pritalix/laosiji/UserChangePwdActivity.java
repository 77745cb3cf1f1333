/*
 * Changes the logged-in user's password. The OK button first runs checkSubmit's local checks; only
 * if they pass does it start changePwdAsync. That task shows a progress dialog, sends
 * globalData.uid with the trimmed old and new passwords through client.ChangePwd off the main
 * thread, and then shows the server's answer. On success the screen closes. Cancelling the dialog
 * cancels the task.
 */
package com.pritalix.laosiji;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.widget.LoadProgressDialog;

public class UserChangePwdActivity extends BaseActivity implements
		View.OnClickListener
{
	EditText old_pwd;
	EditText new_pwd;
	EditText new_pwd_confirm;
	Button btn_ok;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_change_pwd);

		initViews();
	}

	void initViews()
	{
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		center_title.setText(R.string.user_change_pwd);

		old_pwd = (EditText) findViewById(R.id.old_pwd);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		new_pwd_confirm = (EditText) findViewById(R.id.new_pwd_confirm);
		old_pwd.addTextChangedListener(new EdittextChangeWatcher(old_pwd,
				getEditTextBadgeView(old_pwd)));
		new_pwd.addTextChangedListener(new EdittextChangeWatcher(new_pwd,
				getEditTextBadgeView(new_pwd)));
		new_pwd_confirm.addTextChangedListener(new EdittextChangeWatcher(
				new_pwd_confirm, getEditTextBadgeView(new_pwd_confirm)));

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
	}

	/**
	 * Checks run in order and stop at the first failure, which focuses the failing field and shows
	 * a toast. For example, if both passwords pass Function.checkPwd but the new one is "abc123"
	 * and the confirmation is "abc124", only the third check fails.
	 */
	Boolean checkSubmit()
	{
		String oldpwd = old_pwd.getText().toString().trim();
		if (!Function.checkPwd(oldpwd))
		{
			old_pwd.requestFocus();
			showToastInfo("旧密码格式不正确！");
			return false;
		}

		String newpwd = new_pwd.getText().toString().trim();
		if (!Function.checkPwd(newpwd))
		{
			new_pwd.requestFocus();
			showToastInfo("新密码格式不正确！");
			return false;
		}

		String newpwdconfirm = new_pwd_confirm.getText().toString().trim();
		// Both sides are trimmed, so a confirmation that differs only by leading or trailing
		// spaces still matches.
		if (!newpwdconfirm.equals(newpwd))
		{
			new_pwd_confirm.requestFocus();
			showToastInfo("新密码确认不相符！");
			return false;
		}

		return true;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_ok:
				if(checkSubmit())
					new changePwdAsync().execute();
				break;

			default:
				break;
		}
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

	class changePwdAsync extends AsyncTask<String, Integer, ResultData>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progress_refresh.setVisibility(View.VISIBLE);
			// The shared dialog field may still hold an earlier dialog; it is dismissed before
			// being replaced so that it is not left on screen.
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(UserChangePwdActivity.this);
			dialog.setMessage("修改密码...");
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					// cancel(true) may interrupt the background call, and AsyncTask then runs
					// onCancelled instead of onPostExecute.
					changePwdAsync.this.cancel(true);
				}
			});
		}
		
		@Override
		protected void onCancelled() 
		{ 	
			super.onCancelled(); 
		}
		
		@Override
		protected ResultData doInBackground(String... params)
		{
			// execute() passes no params, so the passwords are read again from the fields, with
			// the same trimming that checkSubmit used.
			String _oldpwd = old_pwd.getText().toString().trim();
			String _newpwd = new_pwd.getText().toString().trim();		
			ResultData result = client.ChangePwd(globalData.uid, _oldpwd,
					_newpwd, UserChangePwdActivity.this);
			return result;
		}

		@Override
		protected void onPostExecute(ResultData result)
		{
			progress_refresh.setVisibility(View.INVISIBLE);
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}

			// A null result only closes the dialog and shows nothing.
			if (result != null)
			{
				// Code 0 means the server answered normally, and the first list element is a
				// Boolean telling whether the password was changed. Any other code shows the
				// server's status text.
				if (result.status.code == 0)
				{
					Boolean isok=(Boolean)result.list.get(0);
					
					if(isok)
					{
						showToastInfo(getString(R.string.user_change_pwd_ok));
						finish();
					}
					else
					{
						showToastInfo(getString(R.string.user_change_pwd_err));
					}
				}
				else
					showToastInfo(result.status.text);
			}
		}
	}
}
