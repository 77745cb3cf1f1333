/*
 * Screen that loads a list of recommended apps in the background and lets the user download or
 * install each one. When the request returns, every item gets a state that the adapter's
 * appStateMap keeps under its list position. An item is installed when its package is on the
 * device, downloaded but not installed when its APK sits in the app's download folder on external
 * storage, and not downloaded otherwise. Tapping a row opens a confirm dialog that starts
 * DownFileActivity or the system installer. isFresh and curPositon then make onResume recompute
 * that one row's state when the user comes back.
 */
package com.pritalix.laosiji.version17;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.BaseActivity;
import com.pritalix.laosiji.DownFileActivity;
import com.pritalix.laosiji.R;
import com.pritalix.laosiji.adapter.JingpinRecmdAdapter;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.data.JingpinData;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.widget.LoadProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 *  类说明：精品推荐
 */
public class JingpRecmdActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	public ListView listView;
	/**
	 * Rebuilt for every loaded list; its appStateMap keys must line up with its data positions.
	 */
	private JingpinRecmdAdapter adpater;
	private LoadProgressDialog dialog;
	/**
	 * Set when the user confirms an action, so that onResume refreshes that row's state.
	 */
	private boolean isFresh = false;
	private LinearLayout ll_load;
	/**
	 * Row last tapped, and the row whose state onResume recomputes.
	 */
	private int curPositon;
	
	//标记软件安装情况
	public static final int STATE_UNDOWN = 1;
	/**
	 * Values stored in appStateMap. getAppState yields STATE_UNDOWN, STATE_UNINSTALL or
	 * STATE_INSTALLED.
	 */
	public static final int STATE_DOWNING = 2;
	public static final int STATE_UNINSTALL = 3;
	public static final int STATE_INSTALLED = 4;

	private void initView() {
		// Called before center_title and btn_left are touched.
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		center_title.setText("精品推荐");
		btn_left.setVisibility(View.VISIBLE);

		ll_load = (LinearLayout) findViewById(R.id.ll_load);
		// 列表数据
		listView = (ListView) findViewById(R.id.newsList);
		listView.setOnItemClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newslist);
		initView();
		
		sendNetReq(false);
	}
	
	private void sendNetReq(boolean isMoreReq)
	{
        // Creates a new task on each call, since an AsyncTask instance can run only once.
        new getJingpinRecmdAsync().execute();
	}
	
	private boolean isAppInstalled(String packname) {
		List<PackageInfo> pakageinfos = null;
		boolean installed = false;
		PackageManager manager = getPackageManager();
		pakageinfos = manager.getInstalledPackages(0);
		// Scans every installed package in turn, matching names without regard to case.
		for (int i = 0; i < pakageinfos.size(); i++) {
			PackageInfo pI = pakageinfos.get(i);
			if (pI.packageName.equalsIgnoreCase(packname))
			{
				installed = true;
				break;
			}


		}
		return installed;
	}
	
	private String versionInfo(String apkPath) {
		String archiveFilePath = apkPath;
		PackageManager pm = this.getPackageManager();
		// Reads the package name from the archive. A missing or unreadable file gives an empty
		// string.
		PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,
				PackageManager.GET_ACTIVITIES);
		String packageName = "";
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			packageName = appInfo.packageName;
		}
		return packageName;
	}
	
	private int getAppState(JingpinData data)
	{
		int state = STATE_UNDOWN;
		// Installed takes precedence over a downloaded file, so an app whose APK is still on disk
		// shows as installed.
		if(isAppInstalled(data.packageName))
		{
			state = STATE_INSTALLED;
		}
		else
		{
			String rootpath = Environment.getExternalStorageDirectory().getPath();
			// This is the same path that showStateDlg hands to the installer, so a file found here
			// is the one that gets installed.
			String str_path = rootpath + "/laosiji" + "/download"; // 下载文件保存的路径
			String filename = str_path + "/" + Function.getFileName(data.apkUrl);
			versionInfo(filename);// 获得要安装的app包名
			if (FileDeal.FileIsAcess(filename))
			{
				state = STATE_UNINSTALL;
			}
			else
			{
				state = STATE_UNDOWN;
			}					
		}
		
		return state;		
	}
	
	private Map<Integer, Integer> initAppStateMap(List<JingpinData> datalist)
	{
		Map<Integer, Integer> appStateMap = new HashMap<Integer, Integer>();
		// Keys are list indexes from 0 to n-1, matching adapter positions; for example, the third
		// item is stored under 2.
		int index = 0;
		for(JingpinData data : datalist)
		{
			int state = getAppState(data);
			appStateMap.put(index, state);
			index++;
		}
		
		return appStateMap;
	}
	
	private void updateListShow(List<JingpinData> datalist) {
		adpater = new JingpinRecmdAdapter(this);
		adpater.setDatalist(datalist);
		// States are computed on the UI thread, with one installed-package query per item.
		adpater.appStateMap = initAppStateMap(datalist);
		listView.setAdapter(adpater);
	}
	
	class getJingpinRecmdAsync extends AsyncTask<String, Integer, ResultData>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A dialog left over from an earlier request is closed before a new one is made.
			if (dialog != null)
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			dialog = LoadProgressDialog.createDialog(JingpRecmdActivity.this);
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					// Backing out of the dialog cancels the task with interruption, so
					// onPostExecute is skipped and onCancelled runs instead.
					getJingpinRecmdAsync.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected ResultData doInBackground(String... arg0) {
			// Runs off the UI thread; client comes from BaseActivity.
			return client.getJingpinInfo(JingpRecmdActivity.this);
		}
		
	   private List<JingpinData> makeTestData()
	   {
		   List<JingpinData> datalist = new ArrayList<JingpinData>();
		   for(int i = 0; i< 10; i++)
		   {
			   JingpinData data = new JingpinData();
			   data.title = "58同城";
			   data.content = "58同城是您最贴心的生活助手";
			   data.apkUrl = "http://www.sample-shop.example//download/myapk_sampleshop_1.2.0_signed.apk";		   
			   data.packageName = "com.rdno.JiKeBuy";
			   datalist.add(data);
		   }
		   
		   return datalist;
	   }

		@Override
		protected void onPostExecute(ResultData result) {
			if (dialog != null)
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
            
			// A null result only closes the dialog and shows no message.
			if(result != null) {
				// Status code 0 means success; any other code shows result.status.text.
				if(result.status.code == 0){
					// The loading view is hidden only on success.
					ll_load.setVisibility(View.GONE);
					
					List<JingpinData> list = (List<JingpinData>)result.list;
                       
					// A missing or empty list shows the generic unknown-error text and leaves any
					// earlier list in place.
					if (list != null && list.size() > 0) {
						updateListShow(list);

					}else{
						showToastInfo(getString(R.string.unknown_err));
					}
				}else{
					showToastInfo(result.status.text);
				}
			}
			
		}
		
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past the adapter's count are ignored.
		if(position < adpater.getCount()){
			// Remembered so that onResume can refresh this row later.
			curPositon = position;
			showStateDlg(position);
		
		}
	}
	
	private void showStateDlg(final int positon)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String msg;
		// The state was stored under this same position by initAppStateMap or onResume.
		final int state = adpater.appStateMap.get(positon);
		if(state == STATE_UNDOWN)
		{
			msg = "是否下载?";
		}
		else if(state == STATE_UNINSTALL)
		{
			msg = "是否安装?";
		}
		else
		{
			// An installed app, or any other state, opens no dialog.
			return;
		}

		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						JingpinData data = adpater.getItem(positon);
						// Set before leaving, so the row is rechecked on return whether or not the
						// download or install finished.
						isFresh = true;
						
						if(state == STATE_UNDOWN)
						{
				            Intent intent = new Intent(JingpRecmdActivity.this,
									DownFileActivity.class); 
							// DownFileActivity receives the APK URL under the _down_url extra.
							intent.putExtra("_down_url", data.apkUrl);
							startActivity(intent); 							
						}
						else if(state == STATE_UNINSTALL)
						{
							String rootpath = Environment.getExternalStorageDirectory().getPath();
							String str_path = rootpath + "/laosiji" + "/download"; // 下载文件保存的路径
							String filename = str_path + "/" + Function.getFileName(data.apkUrl);
							Intent get_apk = new Intent(Intent.ACTION_VIEW);
							// The installer runs in its own task, and the APK MIME type routes the
							// view intent to the package installer.
							get_apk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							get_apk.setDataAndType(Uri.fromFile(new File(filename)),"application/vnd.android.package-archive");
							startActivity(get_apk);
 											
						}
					}
				});

		// Cancel only closes the dialog, so isFresh stays unchanged.
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder.create().show();
	}
	
    @Override
	protected void onResume() {
		// Only the remembered row is recomputed. adpater is set by then, because isFresh is only
		// set from a dialog over a loaded list.
		if(isFresh)
		{
			JingpinData data = adpater.getItem(curPositon);
			int state = getAppState(data);
			adpater.appStateMap.put(curPositon, state);
			adpater.notifyDataSetChanged();
			isFresh = false;
		}
		
		super.onResume();
		AllyesAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passes the pause to AllyesAgent after the superclass call, mirroring onResume.
		AllyesAgent.onPause(this);

	}

}
