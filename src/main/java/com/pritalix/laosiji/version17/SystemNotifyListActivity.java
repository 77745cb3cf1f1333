/*
 * Shows system notifications stored through DBSytemNotify as an accordion of titles, each
 * expanding to its content. Only one item is open at a time; the open detail view and its title
 * are tracked in openView and openText, and the first item starts expanded. A long press opens a
 * dialog that deletes either the pressed entry or all entries, from the database and from the
 * screen. Back goes to MainActivity or SplashActivity, depending on
 * PushSharePreference.isInitCity, and then finishes. isFromNotify comes from the launching intent,
 * or from saved state on recreation.
 */
package com.pritalix.laosiji.version17;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.BaseActivity;
import com.pritalix.laosiji.MainActivity;
import com.pritalix.laosiji.R;
import com.pritalix.laosiji.SplashActivity;
import com.pritalix.laosiji.common.PushSharePreference;
import com.pritalix.laosiji.data.ItemValue;
import com.pritalix.laosiji.data.SystemNotifyData;
import com.pritalix.laosiji.db.DBSytemNotify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/* 
 * 该类是系统通知列表管理
 */
public class SystemNotifyListActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout ll_list;
	
	
	/**
	 * curDataList and notifyDatalist are built in the same order, so position i in one matches
	 * position i in the other; ShowDelDlg relies on this to find the database id.
	 */
	List<ItemValue> curDataList;
	List<SystemNotifyData> notifyDatalist;
	

	
	/**
	 * Holds the dialog choice: 0 deletes the pressed entry and 1 deletes all. It is reset to 0
	 * each time the dialog opens, to match the preselected item.
	 */
	int Deltag;
	
	/**
	 * Maps each row's position to its inflated view, so a single delete can remove the matching
	 * row.
	 */
	HashMap<Integer, View> viewMap;
	
	private boolean isFromNotify= false;
	

	
	/**
	 * Inserts two sample entries, reusing one SystemNotifyData object whose title and content are
	 * overwritten between the two inserts.
	 */
	private void makeTestData() {
		DBSytemNotify db= new DBSytemNotify(this);	 
			

			SystemNotifyData detail= new SystemNotifyData();
			detail.title= "1、使用违章查询功能付费吗？";
			detail.content="老司机违章查询功能完全免费，应用在查询过程中会产生数据流量，数据流量费用会由网络服务提供商（例如中国移动）收取，收费标准请咨询当地网络服务提供商，建议您使用免费的Wifi网络或定制网络服务商的流量包月服务。";
			
			db.insert(detail);
			
			detail.title= "2、为什么还要输入车牌号码之外的其它信息？";
			detail.content="为了保护车主的隐私和信息安全，各城市交管局对车辆违章查询除了需要输入车牌号码之外，还需要输入发动机号、车辆识别号等信息。我们将对您提交的信息做严格的加密处理，做到无任何隐私泄露。";
			
			db.insert(detail);

		return;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help_list);

		initViews();

		// 是否由提醒进入
		if(savedInstanceState==null){
			// A first launch reads the extra from the intent; recreation reads the value written
			// by onSaveInstanceState.
			isFromNotify = getIntent().getBooleanExtra("isfromnotify", false);
		}
		else{
			isFromNotify= savedInstanceState.getBoolean("isfromnotify");
		}
		
		// Must exist before bindData, which fills it as rows are inflated.
		viewMap = new HashMap<Integer, View>();
		
		curDataList= getData();

		bindData(curDataList);
	}
	
	/**
	 * Turns each database row into an ItemValue of title and content, in database order; a null
	 * list from the database gives an empty list, never null.
	 */
	List<ItemValue> getData(){
		
		DBSytemNotify db= new DBSytemNotify(this);
		notifyDatalist = db.getAllList();		
		
		List<ItemValue> list= new ArrayList<ItemValue>();
		if(notifyDatalist!=null){
			for(SystemNotifyData sdata: notifyDatalist){
				list.add(new ItemValue(sdata.title,sdata.content));
			}
			return list;
		}
		else{
			return list;
		}	
	}

	void initViews() {

		super.initPublicControl();

		center_title.setVisibility(View.VISIBLE);

		btn_left.setVisibility(View.VISIBLE);

		btn_left.setOnClickListener(this);

		center_title.setText(getString(R.string.sytem_notify));

		ll_list = (LinearLayout) findViewById(R.id.ll_list);
	}


	/**
	 * 绑定数据
	 */
	void bindData(List<ItemValue> list) {
		// The container is cleared before rebuilding; an empty or null list leaves it empty.
		ll_list.removeAllViews();

		if (list == null || list.size() <= 0) {
			
		} else {

			int index = 0;
			for (ItemValue item : list) {
				View subview = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.item_help, null, false);

				TextView item_name = (TextView) subview.findViewById(R.id.item_name);
				item_name.setText(item.text);
				item_name.setTextAppearance(this, R.style.font_14);

				View detail = (LinearLayout) subview.findViewById(R.id.ll_detail);
				TextView txt_detail_desc = (TextView) subview.findViewById(R.id.txt_detail_desc);
				txt_detail_desc.setText(item.value);			

				// Each row gets its own titleClick bound to its detail view, and a titleLongClick
				// that captures the row's position for ShowDelDlg.
				titleClick click = new titleClick(detail);
				item_name.setOnClickListener(click);
				item_name.setOnLongClickListener(new titleLongClick(index));

				// Calling the listener directly expands the first row and records it as openView
				// and openText.
				if (index == 0) {// 显示第一项内容
					click.onClick(item_name);
				}

				viewMap.put(index, subview);

				ll_list.addView(subview);// 将view加入到父类中
				
				index++;	
			}

		}
	}
	
	private void ShowDelDlg(final int index) {		

		Deltag = 0;

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		final String[] temps = new String[] { "删除当前", "删除全部" };

		dialog.setTitle("提示");

		dialog.setSingleChoiceItems(temps, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Deltag = which;// 「0表示删除当前 1表示删除所有」
					}
				});

		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				DBSytemNotify db= new DBSytemNotify(SystemNotifyListActivity.this);				
				
				if (Deltag == 0) {// 删除当前
					
					// Deletes by the database id found at that position, then removes the matching
					// row view. notifyDatalist and viewMap keep their entries, so positions still
					// refer to the original rows.
					SystemNotifyData data= notifyDatalist.get(index);
					db.delete(data.id);					
					
					ll_list.removeView(viewMap.get(index));
					
				}
				else{// 全部删除
					// -1 is the value this code passes to delete every entry.
					db.delete(-1);
					ll_list.removeAllViews();// 删除所有数据
				}
				
				
				// Cleared so the next titleClick does not try to collapse a row that may have been
				// removed.
				openView = null;
				openText = null;

			}
		});

		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		dialog.create().show();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_left) {
			PushSharePreference share = new PushSharePreference(this);
			if (share.isInitCity()) {
				// Both targets use CLEAR_TOP with NEW_TASK, so activities above an existing
				// instance in the task are cleared.
				Intent i = new Intent(this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				this.startActivity(i);
			} else {
				Intent i = new Intent(this, SplashActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				this.startActivity(i);
			}
			finish();
		} 
	}

	/**
	 * Toggles a row's detail view and swaps the title's arrow drawable between the down and up
	 * selectors. Expanding one row first collapses the open row. For example, with row 0 open,
	 * tapping row 2 collapses row 0 and expands row 2, and openView becomes row 2's detail.
	 * Collapsing a row leaves openView pointing at it; the VISIBLE check then skips it on the next
	 * expand.
	 */
	class titleClick implements android.view.View.OnClickListener {
		View detail;
		TextView txtview;

		public titleClick(View detail) {
			this.detail = detail;
		}

		@Override
		public void onClick(View v) {
			this.txtview = (TextView) v;
			if (detail.getVisibility() == View.GONE) {
				if (openView != null && openView.getVisibility() == View.VISIBLE) {
					openView.setVisibility(View.GONE);
					openText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.help_item_up_selector, 0);
				}
				detail.setVisibility(View.VISIBLE);
				txtview.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.help_item_down_selector, 0);

				openView = detail;
				openText = txtview;
			} else {
				detail.setVisibility(View.GONE);
				txtview.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.help_item_up_selector, 0);
			}
		}
	}
	
	/**
	 * Shared by every titleClick instance, so only one detail is expanded at a time.
	 */
	View openView = null;
	TextView openText = null;
	
	/*
	 * 全部删除/删除当前
	 */
	class titleLongClick implements View.OnLongClickListener{
		
		Integer index;
		
		public titleLongClick(int index){
			this.index= index;
		}

		@Override
		public boolean onLongClick(View v) {
			
			ShowDelDlg(index);
			return false;
		}
		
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

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Restored in onCreate when the activity is recreated.
		outState.putBoolean("isfromnotify", isFromNotify);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;

		if (KeyEvent.KEYCODE_BACK == keyCode) {
			onClick(btn_left);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
}
