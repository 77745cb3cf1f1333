/*
 * Shows the cars saved in the local DBCar store and routes the user to add, edit, view or delete
 * them. Add and edit always need globalData.WZCityList, and the context-menu detail action also
 * fetches it when missing. When that list is empty, getWZCityListAsync fetches it and then opens
 * the screen the user asked for, chosen by the type and value of the argument it was started with.
 * Deleting removes the row locally, starts a server delete in the background and broadcasts
 * "laosiji.broadcast_command_car". This activity's own receiver, registered in onCreate and
 * unregistered in onDestroy, turns that broadcast into a reload through bindData.
 */
package com.pritalix.laosiji;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.adapter.WZCarListAdapter;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.data.WZCarData;
import com.pritalix.laosiji.data.WZCityData;
import com.pritalix.laosiji.db.DBCar;
import com.pritalix.laosiji.widget.LoadProgressDialog;

import java.util.List;

/**
 * 车辆列表
 */
public class WZCarListActivity extends BaseActivity implements
		View.OnClickListener {
	
	private WZCarListAdapter adapter;
	private ImageView img_addcar;
	private LinearLayout footerview,longclick_prompt,ll_isnull;
	private Button f_btn_addcar;
	private ListView listview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// The adapter must exist before initViews, because initViews hands it to the ListView.
		adapter = new WZCarListAdapter(this);
		setContentView(R.layout.carlist);
		initViews();
		bindData();
		registerBoradcastReceiver();
	}
	
	/**
	 * 初始化视图控件
	 */
	private void initViews(){
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.btn_add_car_selector);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);		
		center_title.setText("车辆列表");
		
		img_addcar = (ImageView) this.findViewById(R.id.img_addcar);
		img_addcar.setOnClickListener(this);
		longclick_prompt = (LinearLayout) findViewById(R.id.longclick_prompt);
		longclick_prompt.setVisibility(View.GONE);
		
		footerview  = (LinearLayout) ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_carlist_footer, null, true);
		f_btn_addcar = (Button) footerview.findViewById(R.id.f_btn_addcar);
		f_btn_addcar.setOnClickListener(this);
		
		listview = (ListView) this.findViewById(R.id.listview);
		// The footer is added before setAdapter, since older Android versions refuse addFooterView
		// once an adapter is set. It stays below the car rows, so row positions match adapter
		// positions; it is not selectable, so no row click or long-press menu reaches it.
		listview.addFooterView(footerview, null, false);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer is not selectable, so only car rows reach this listener and the cast
				// always gets a WZCarData.
				WZCarData _item = (WZCarData) parent
						.getItemAtPosition(position);
				// 城市列表未加载且有网络时先加载城市列表
				if (globalData.WZCityList != null
						&& globalData.WZCityList.size() > 0) {
					// The car's num is passed as the record count; _detail uses a count of 0 to
					// ask the next screen to show its query option.
					_detail(_item.id,_item.num);
				} else {
					// Without a network the detail screen is opened anyway with no city list,
					// since fetching would only fail.
					if (Function.isNetAvailable(WZCarListActivity.this)) {
						// An Integer argument makes the task open the detail screen afterwards,
						// but an id of 0 is read there as the add-car case.
						new getWZCityListAsync().execute(_item.id);
					} else {
						_detail(_item.id,_item.num);
					}
				}
			}
		});
		listview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
					menu.setHeaderTitle(R.string.memu_title);
					getMenuInflater().inflate(R.menu.carlist_onlongclick_menu, menu);
			}			
		});
		ll_isnull = (LinearLayout) this.findViewById(R.id.ll_isnull);
		Function.fixBackgroundRepeat(findViewById(R.id.ll_repeat));
	}
	
	/**
	 * 绑定数据
	 */
	private void bindData(){
		// Clearing first means an empty or null result from the database leaves no stale rows
		// behind.
		adapter.clear();
		DBCar dbcar = new DBCar(this);
		List<WZCarData> list = dbcar.getAllList();
		// A null or empty list hides the list and the long-press hint and shows the empty-state
		// layout instead.
		if(list != null && list.size() > 0){ 
			longclick_prompt.setVisibility(View.VISIBLE);
			listview.setVisibility(View.VISIBLE);
			ll_isnull.setVisibility(View.GONE);
			adapter.setList(list);
		}else{ 
			longclick_prompt.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			ll_isnull.setVisibility(View.VISIBLE);
		} 
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		WZCarData _item = (WZCarData) adapter.getItem(info.position);
		switch (item.getItemId()) {
    		case R.id.menu_carlist_long_detail:
    			// Unlike a plain row click, this path fetches the city list whenever it is missing
    			// and does not check the network first.
    			if (globalData.WZCityList != null
						&& globalData.WZCityList.size() > 0) {
    				_detail(_item.id,_item.num);
				} else {
					new getWZCityListAsync().execute(_item.id);
				}
    			break; 
    		case R.id.menu_carlist_long_edit:
    			if (globalData.WZCityList != null
						&& globalData.WZCityList.size() > 0) {
    				_edit(_item);
				} else {
					// Passing the whole WZCarData, not its id, makes the task route to the edit
					// screen when it finishes.
					new getWZCityListAsync().execute(_item);
				}    	
    			break; 
    		case R.id.menu_carlist_long_del:
    			deleteDialog(_item);
    			break; 
		}
		// The superclass result is returned rather than true, even for the three handled items.
		return super.onContextItemSelected(item);
	}
	
	/**
	 * 显示删除提示 
	 */
	private void deleteDialog(final WZCarData  item){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt)
		.setMessage(R.string.confirm_delete_msg)
			.setPositiveButton(R.string.btn_ok_txt,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// The local row goes first so the refresh triggered by the broadcast
							// below already sees it gone; the server delete runs afterwards and
							// its outcome is not reported.
							DBCar dbcar = new DBCar(WZCarListActivity.this);
				    		dbcar.delete(item.id);
				    		
				    		new deleteAsync().execute(item);
				    		
				    		Intent i = new Intent(
									"laosiji.broadcast_command_car");
							i.putExtra("status", true);
    						sendBroadcast(i);
						}
			}).setNegativeButton(R.string.btn_cancel_txt,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							/* User clicked Cancel */
						}
			});
		AlertDialog alert = builder.create();
		alert.show();		
	}
	
	/**
	 * 车辆详细
	 */
	private void _detail(int id,int records){  
		Intent intent = new Intent(this, WZInfoListActivity.class);
		intent.putExtra("_car_id", id);
		// For example num 0 sends _wz_query_isshow=true, while num 3 sends false.
		if(records == 0 ){
			intent.putExtra("_wz_query_isshow",true);
		}else{
			intent.putExtra("_wz_query_isshow",false);
		}
		startActivity(intent);
	}
	
	/**
	 * 车辆添加修改
	 */
	private void _edit(WZCarData item){ 
		Intent intent =new Intent(this,WZEditCarActivity.class);  
		// A null item means adding a new car, so no "_car" extra is sent.
		if(item!=null){
			intent.putExtra("_car", item); 
		} 
		startActivity(intent); 
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		case R.id.img_addcar: 
		case R.id.btn_right: 
		case R.id.f_btn_addcar: 
			if (globalData.WZCityList != null
			&& globalData.WZCityList.size() > 0) {
				_edit(null);
			} else {
				// Starting the task with 0 makes it open the add-car screen once the city list
				// arrives.
				new getWZCityListAsync().execute(0);
			}
			break; 
		}
	}
	
	/**
	 * 内部类
	 *  获取城市列表
	 */
	private class getWZCityListAsync extends AsyncTask<Object, Integer, ResultData> {
		
		/**
		 * doInBackground sets one of these from the argument type, and onPostExecute reads them to
		 * pick the next screen.
		 */
		WZCarData _item = null;
		int id = 0;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is a shared field, so a dialog left by an earlier task is
			// dismissed before a new one replaces it.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(WZCarListActivity.this);
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the task keeps onPostExecute from running, so a cancelled fetch
					// opens no screen.
					getWZCityListAsync.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected ResultData doInBackground(Object... params) { 
			// The argument type selects the route: a WZCarData means edit, and any other value is
			// cast to an Integer id.
			if(params[0] instanceof WZCarData){
				_item = (WZCarData) params[0];
			}else{ 
				id = (Integer)params[0];
			} 
			return client.getWZCityList(WZCarListActivity.this);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(ResultData result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result only dismisses the dialog, with no message and no navigation.
			if (result != null) {
				if (result.status.code == 0) {
					List<WZCityData> list = (List<WZCityData>) result.list;
					// An empty list is treated as an error and globalData is left unchanged, so
					// the next tap fetches again.
					if (list != null && list.size() > 0) {
						globalData.WZCityList = list;
						// Routing order: a car item opens edit, id 0 opens add, and any other id
						// opens detail with a record count of 0.
						if(_item!=null){
							_edit(_item);
						}else{
							if(id == 0){
								_edit(null);
							}else{
								_detail(id,0);
							} 
						}
					} else { 
						showToastInfo(getString(R.string.unknown_err));
					}
				} else { 
					showToastInfo(result.status.text);
				}
			}
		}
	}
	
	/**
	 * Only the server copy is deleted here; the task returns nothing and failures are not shown.
	 */
	private class deleteAsync extends AsyncTask<WZCarData, Integer, Void> {
		@Override
		protected Void doInBackground(WZCarData... params) {
			WZCarData data = params[0];
			client.deleteWZCar(data.sourceid,data.uid,WZCarListActivity.this);
			return null;
		}
	}
	
	/**
	 * 广播接收器
	 */
	private BroadcastReceiver _broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the car-change action triggers a reload, so any other action reaching the
			// receiver is ignored.
			if (action.equals("laosiji.broadcast_command_car")) {
				bindData();
			}
		}
	};
	
	/**
	 * 注册广播服务
	 */
	private void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("laosiji.broadcast_command_car");
		registerReceiver(_broadcastReceiver, intentFilter);
	}

	/**
	 * 注销广播服务
	 */
	private void unregisterBoradcastReceiver() {
		if (_broadcastReceiver != null) {
			unregisterReceiver(_broadcastReceiver);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy() balances the registration made in onCreate.
		unregisterBoradcastReceiver();
		super.onDestroy();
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
