/*
 * Feedback form: the user picks a category, writes a message and gives an email or mobile number
 * as contact. The form is checked on the UI thread, then sent through client.submitFeedback in a
 * background task behind a cancellable loading dialog. The result is shown as a toast, and the
 * screen closes only on a confirmed success. For a logged-in user, the contact field is prefilled.
 */
package com.pritalix.laosiji;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.widget.LoadProgressDialog;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener
{
	Button btn_submit;
	EditText feedback_content;
	EditText feedback_contact;
	Spinner feedback_code;

	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        initViews();
	}
	
	void initViews()
	{
		// initPublicControl must run first, because it sets up the inherited center_title,
		// btn_left and progress views used here and by the task.
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		center_title.setText(R.string.feedback);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		feedback_code = (Spinner)findViewById(R.id.feedback_code);
		feedback_content = (EditText)findViewById(R.id.feedback_content);
		feedback_contact = (EditText)findViewById(R.id.feedback_contact);
		feedback_contact.addTextChangedListener(new EdittextChangeWatcher(feedback_contact,getEditTextBadgeView(feedback_contact)));
		if(globalData.isLogin())
		{
			// The account email is used as the contact when it is set; otherwise the mobile number
			// is used.
			String s = !TextUtils.isEmpty(globalData.mail)? globalData.mail : globalData.mobile;
			feedback_contact.setText(s);
		}
	}
	
	/**
	 * Checks the contact before the content and moves focus to the first field that fails; returns
	 * true only when the contact is a valid email or mobile number and the trimmed content is not
	 * empty.
	 */
	boolean checkSubmit()
	{
		boolean res = false;
		String val = feedback_contact.getText().toString().trim();
		if(!Function.isEmail(val) && !Function.isMobile(val))
		{
			feedback_contact.requestFocus();
			showToastInfo(getString(R.string.feedback_contact_isnull));
		}
		else
		{
			val = feedback_content.getText().toString().trim();
			if(TextUtils.isEmpty(val))
			{
				feedback_content.requestFocus();
				showToastInfo(getString(R.string.feedback_content_isnull));
			}
			else 
			{
				res = true;
			}
		}
		return res;
	}

	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) 
		{
		case R.id.btn_submit:
			if(checkSubmit())
			{
				// A new task is created for every submit, because an AsyncTask instance can be
				// executed only once.
				new feedbackAsync().execute();
			}
			break;
		default:
			break;
		}
	}
	
	class feedbackAsync extends AsyncTask<String, Integer, ResultData> 
	{		
		@Override
		protected void onPreExecute() 
		{
			progress_refresh.setVisibility(View.VISIBLE);
			progress_refresh.setVisibility(View.VISIBLE);
			// Closes any loading dialog still showing before the shared dialog field is replaced.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(FeedbackActivity.this);
			dialog.setMessage(getString(R.string.submitting));
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Backing out of the loading dialog cancels the task, so onPostExecute is not
					// called for it.
					cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(String... params) 
		{
			// The spinner position is zero-based but the category code sent is one-based: the
			// first entry is sent as 1.
			return client.submitFeedback(feedback_code.getSelectedItemPosition()+1
					, feedback_content.getText().toString().trim(), feedback_contact.getText().toString().trim()
					, FeedbackActivity.this);
		}

		@Override
		protected void onPostExecute(ResultData result) 
		{
			progress_refresh.setVisibility(View.INVISIBLE);
			if (dialog != null && dialog.isShowing()) 
			{
				dialog.dismiss();
			}
			if (result != null) {
				// A status code of 0 means the request was handled; the first list element then
				// carries the outcome, where 0 means accepted and closes the screen, and any other
				// value keeps the form open with a failure toast.
				if (result.status.code == 0) 
				{
					int tag = (Integer)result.list.get(0);
					if(tag==0)
					{
						showToastInfo(getString(R.string.feedback_submit_success));
						FeedbackActivity.this.finish();
					}
					else
					{
						showToastInfo(getString(R.string.feedback_submit_failure));
					}
				} 
				else 
				{
					// For a non-zero status the server's own message is shown; a null result shows
					// nothing beyond hiding the dialog.
					showToastInfo(result.status.text);
				}
			}
		}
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
