/*
 * Shows today's fuel prices for one city. onCreate reads the CityData from the launching intent
 * and starts a background request to the client. On a successful reply the prices are written to
 * the local DBToil store, and bindData then reads the stored rows back and fills the labels, so
 * the screen shows what is in the database rather than the raw reply. A request cancelled from the
 * progress dialog also falls back to bindData, which shows whatever was stored earlier.
 */
package com.pritalix.laosiji.version17;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.BaseActivity;
import com.pritalix.laosiji.R;
import com.pritalix.laosiji.adapter.NewsListAdapter;
import com.pritalix.laosiji.data.CityData;
import com.pritalix.laosiji.data.NewsData;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.data.ToilData;
import com.pritalix.laosiji.data.WeatherData;
import com.pritalix.laosiji.db.DBToil;
import com.pritalix.laosiji.db.DBWeather;
import com.pritalix.laosiji.widget.LoadProgressDialog;

import java.util.List;

public class OilPriceActivity extends BaseActivity{

	private LinearLayout ll_load;
	private ProgressBar loadingBar;
	private NewsListAdapter adpater;
	private LoadProgressDialog dialog;

	private CityData city;
	private TextView toil_name_93;//油品名称
	private TextView toil_name_97;
	private TextView toil_90;
	private TextView toil_93;
	private TextView toil_97;
	private TextView toil_0;


	private void initView() {
		super.initPublicControl();
		this.center_title.setVisibility(View.VISIBLE);
		this.center_title.setText("油价");
		
		this.btn_left.setVisibility(View.VISIBLE);

		ll_load = (LinearLayout) findViewById(R.id.ll_load);

		toil_name_93= (TextView) findViewById(R.id.toil_name_93);
		toil_name_97= (TextView) findViewById(R.id.toil_name_97);
		toil_90= (TextView) findViewById(R.id.toil_90);
		toil_93= (TextView) findViewById(R.id.toil_93);
		toil_97= (TextView) findViewById(R.id.toil_97);
		toil_0= (TextView) findViewById(R.id.toil_0);

	}

	/**
	 * Fills the labels from the local store, not from the network reply. The two grade labels
	 * switch to 92#/95# when the city id equals the Beijing id in globalData. Today's row is
	 * picked by passing getLimit the date taken from the city's stored weather records. Each price
	 * label is set only when a row was found and that grade is non-null, so a missing grade keeps
	 * its previous text.
	 */
	void bindData(){
		//快速绑定
		if(city.id == globalData.city_id_bj){//北京不一样
			//北京此处是92和95，不是93和97
			toil_name_93.setText("92#");
			toil_name_97.setText("95#");
		}else{
			toil_name_93.setText("93#");
			toil_name_97.setText("97#");
		}
		DBToil dbtoil = new DBToil(this);
		List<ToilData> toillist = dbtoil.getAllList(city.id);
		DBWeather dbweather = new DBWeather(this);
		List<WeatherData> list = dbweather.getAllList(city.id);
		String today = dbweather.getTodayDate(list);

		ToilData todayToil = dbtoil.getLimit(toillist, today);
		if(todayToil != null && todayToil.o90 != null)
			toil_90.setText("￥" + todayToil.o90);
		if(todayToil != null && todayToil.o93 != null)
			toil_93.setText("￥" + todayToil.o93);
		if(todayToil != null && todayToil.o97 != null)
			toil_97.setText("￥" + todayToil.o97);
		if(todayToil != null && todayToil.o0 != null)
			toil_0.setText("￥" + todayToil.o0);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oilprice);

		initView();
		// The city must be read before sendNetReq, because both the request and bindData use its
		// ids. The launching intent must carry extras holding a serializable "city" entry.
		city = (CityData) getIntent().getExtras().getSerializable("city");
		sendNetReq(false);
	}

	private void sendNetReq(boolean isMoreReq) {
	
		// A new task is created on each call, because an AsyncTask instance can be executed only
		// once.
		getOilPriceAsync ot=new getOilPriceAsync();
		ot.execute(new String[]{String.valueOf(0)});
	}

	/**
	 * The first call creates the adapter and only hands it the list. Later calls swap the list and
	 * call notifyDataSetChanged so that an attached view redraws.
	 */
	private void updateListShow(List<NewsData.NewsItem> datalist) {
		if (adpater == null) {
			adpater = new NewsListAdapter(this);
			adpater.setDatalist(datalist);
		} else {
			adpater.setDatalist(datalist);
			adpater.notifyDataSetChanged();
		}
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	public class getOilPriceAsync extends AsyncTask<String, Integer, ResultData> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			dialog = LoadProgressDialog.createDialog(OilPriceActivity.this);
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task, so onPostExecute does not run for it;
					// onCancelled shows the stored prices instead.
					getOilPriceAsync.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			bindData();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			// Runs on a worker thread. The reply is handled back on the main thread in
			// onPostExecute.
			ResultData resultData = client.getDriversall(city.pid, city.id,OilPriceActivity.this);
			return resultData;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// A null result skips everything, including bindData, so the labels stay as they were.
			if (result != null) {
				if (result.status.code == 0) {
					ll_load.setVisibility(View.GONE);
					List<ToilData> list =(List<ToilData>) result.list;
					if(list != null && list.size()>0){
						//添加油价信息到数据库中。
						DBToil dbtoil = new DBToil(OilPriceActivity.this);
						// Only element 1 of the reply list is stored, keyed by the city id.
						// bindData then reads it back from the store.
						dbtoil.insert((List) list.get(1), city.id);
					}else{
						showToastInfo(getString(R.string.unknown_err));
					}
				} else
					showToastInfo(result.status.text);

				bindData();
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to AllyesAgent, paired with the onResume call below.
		AllyesAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		AllyesAgent.onResume(this);
	}

}
