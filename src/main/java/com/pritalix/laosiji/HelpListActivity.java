/*
 * Lists the help entries for one category received as the "_help_class" extra. Entries come from
 * the local DBHelp cache first, and the server is asked only when the cache is empty or the
 * refresh button is pressed. After a successful fetch, the entries are stored in the database and
 * then read back from it for display. Each entry's title toggles its detail panel, and the shared
 * openView/openText fields keep only one panel open at a time. Category 42 uses an alternate
 * detail layout with a description, a phone number and a call button.
 */
package com.pritalix.laosiji;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.data.HelpClassData;
import com.pritalix.laosiji.data.HelpData;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.db.DBHelp;
import com.pritalix.laosiji.widget.LoadProgressDialog;

import java.util.List;

public class HelpListActivity extends BaseActivity implements View.OnClickListener
{	
	private LinearLayout ll_list;
	private HelpClassData classinfo;
	/**
	 * The detail panel now expanded and its title view, shared by every titleClick listener so
	 * that opening one entry can close the previous one.
	 */
	View openView=null;
	TextView openText=null;

	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        classinfo = (HelpClassData)this.getIntent().getSerializableExtra("_help_class");
        // Without a category the screen cannot load anything, so it toasts, finishes and returns
        // before any layout is set.
        if(classinfo==null)
        {
        	showToastInfo(getString(R.string.unknown_err));
        	finish();
        	return;
        }
        setContentView(R.layout.help_list);
        initViews();
        
        DBHelp dbHelp = new DBHelp(HelpListActivity.this);
        List<HelpData> dbList = dbHelp.getHelpList(classinfo.cid);
        // A cache hit shows stored entries without any network request.
        if(dbList != null && dbList.size()>0)
        {
        	bindData(dbList);
        }
        else
        {
        	new getDataAsyn().execute();
        }
	}
	
	private void initViews()
	{
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.refersh_selector);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
		center_title.setText(classinfo.name);
		ll_list = (LinearLayout)findViewById(R.id.ll_list);
	}
	
	private void bindData(List<HelpData> list)
	{
		// Clearing first makes a rebind after refresh replace the entries instead of appending to
		// them; an empty or null list leaves the container empty.
		ll_list.removeAllViews();
		if(list==null || list.size()<=0)
			return;
		for(HelpData item : list)
		{
			LayoutInflater inflater = (LayoutInflater) HelpListActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View subview = inflater.inflate(R.layout.item_help, null, false);
			TextView item_name = (TextView)subview.findViewById(R.id.item_name);
			item_name.setText(item.name);
			Function.fixBackgroundRepeat(subview.findViewById(R.id.ll_repeat_d));
			Function.fixBackgroundRepeat(subview.findViewById(R.id.ll_repeat_s));
			
			LinearLayout detail;
			// 42 is the category id HelpMainActivity attaches to its btn_SOS button; those entries
			// show their phone-number panel instead of the plain description panel.
			if(classinfo.cid==42)
			{
				detail = (LinearLayout)subview.findViewById(R.id.ll_detail_sos);
				TextView txt_detail_sos_desc = (TextView)subview.findViewById(R.id.txt_detail_sos_desc);
				txt_detail_sos_desc.setText("说明："+item.content);
				TextView txt_detail_sos_tel = (TextView)subview.findViewById(R.id.txt_detail_sos_tel);
				txt_detail_sos_tel.setText("电话："+item.tel);
				Button btn_detail_sos_tel = (Button)subview.findViewById(R.id.btn_detail_sos_tel);
				btn_detail_sos_tel.setOnClickListener(new phoneClick(item.tel));
			}
			else
			{
				detail = (LinearLayout)subview.findViewById(R.id.ll_detail);
				TextView txt_detail_desc = (TextView)subview.findViewById(R.id.txt_detail_desc);
				txt_detail_desc.setText(item.content);
			}
			// The title toggles only the panel chosen above, so the unused panel in the item
			// layout is never shown.
			item_name.setOnClickListener(new titleClick(detail));
			ll_list.addView(subview);
		}
	}
	//sos电话
	class phoneClick implements View.OnClickListener
	{
		String phone;
		public phoneClick(String phone)
		{
			this.phone = phone;
		}
		@Override
		public void onClick(View v)
		{
			Function.Call(HelpListActivity.this, phone,0);
		}
	}
	//展开/收起条目详情，同时只展开一项
	class titleClick implements View.OnClickListener
	{
		View detail;
		TextView txtview;
		public titleClick(View detail)
		{
			this.detail=detail;
		}
		@Override
		public void onClick(View v)
		{
			txtview = (TextView)v;
			// Opening closes the previously open panel, resets its arrow to the up icon, and then
			// records this entry as the open one. Closing hides the panel without clearing
			// openView, and the visibility check on the next open skips a panel that is already
			// hidden.
			if(detail.getVisibility()==View.GONE)
			{
				if(openView!=null && openView.getVisibility()==View.VISIBLE)
				{
					openView.setVisibility(View.GONE);
					openText.setCompoundDrawablesWithIntrinsicBounds(0, 0
							, R.drawable.help_item_up_selector, 0);
				}
				detail.setVisibility(View.VISIBLE);
				txtview.setCompoundDrawablesWithIntrinsicBounds(0, 0
						, R.drawable.help_item_down_selector, 0);
				openView = detail;
				openText = txtview;
			}
			else
			{
				detail.setVisibility(View.GONE);
				txtview.setCompoundDrawablesWithIntrinsicBounds(0, 0
						, R.drawable.help_item_up_selector, 0);
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId()) 
		{
		case R.id.btn_right:
			// Each press starts a new fetch task.
			new getDataAsyn().execute();
			break;
		default:
			break;
		}
	}
	
	class getDataAsyn extends AsyncTask<String, Integer, ResultData> 
	{		
		@Override
		protected void onPreExecute() 
		{
			// The refresh button is hidden while loading so a second fetch cannot start; the
			// cancel listener and onPostExecute make it visible again.
			btn_right.setVisibility(View.INVISIBLE);
			progress_refresh.setVisibility(View.VISIBLE);
			progress_refresh.setVisibility(View.VISIBLE);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(HelpListActivity.this);
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// onPostExecute is not called after cancel, so the button and the spinner are
					// restored here.
					btn_right.setVisibility(View.VISIBLE);
					progress_refresh.setVisibility(View.INVISIBLE);
					cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected ResultData doInBackground(String... params) 
		{
			// The database write runs on the worker thread and only for status code 0; an
			// exception from the cast or the insert turns the result into null, which
			// onPostExecute reports as other_err.
			ResultData result = client.getHelpList(classinfo.cid,HelpListActivity.this);
			if(result!=null){
			try 
			{
				if(result.status.code==0)
				{
					List<HelpData> list = (List<HelpData>)result.list;
					DBHelp dbHelp =new DBHelp(HelpListActivity.this);
		        	dbHelp.insert(list,classinfo.cid);
				}
			}
			catch (Exception e) {
				result = null;
			}
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultData result) 
		{
			btn_right.setVisibility(View.VISIBLE);
			progress_refresh.setVisibility(View.INVISIBLE); 
			if (dialog != null && dialog.isShowing()) 
			{
				dialog.dismiss();
			}
			// On success the list is read back from the database rather than taken from
			// result.list, so the screen always matches what is cached.
			if (result != null && result.status!=null) {
				if (result.status != null && result.status.code == 0) {
					showToastInfo(getString(R.string.data_refresh_ok));
					DBHelp dbHelp =new DBHelp(HelpListActivity.this);
					List<HelpData> dbList = dbHelp.getHelpList(classinfo.cid);
		        	bindData(dbList); 
				} 
				else {
					showToastInfo(result.status.text);}
			} 
			else 
			{
				// A null result or a missing status falls back to the generic error toast.
				showToastInfo(getString(R.string.other_err));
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
