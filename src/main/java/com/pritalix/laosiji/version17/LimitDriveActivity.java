/*
 * Shows the driving-restriction value for today and the six following days for one city. onCreate
 * binds the views, takes the CityData from the "city" extra and starts getLimitInfoAsync. That
 * task calls client.getDriversall off the UI thread behind a cancelable progress dialog. On a
 * successful reply it stores the returned limit rows in DBLimits under the city id. For any
 * non-null reply it then calls bindData, which rebuilds the seven rows from the local database, so
 * rows already stored for the city are still shown when the server reports an error.
 */
package com.pritalix.laosiji.version17;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.BaseActivity;
import com.pritalix.laosiji.R;
import com.pritalix.laosiji.adapter.NewsListAdapter;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.data.CityData;
import com.pritalix.laosiji.data.LimitsData;
import com.pritalix.laosiji.data.NewsData;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.data.WeatherData;
import com.pritalix.laosiji.db.DBLimits;
import com.pritalix.laosiji.db.DBWeather;
import com.pritalix.laosiji.widget.LoadProgressDialog;

import java.util.List;

public class LimitDriveActivity extends BaseActivity {
	
	/**
	 * Owned by the activity but created, replaced and dismissed by getLimitInfoAsync.
	 */
	private LoadProgressDialog dialog;  
	/**
	 * Set from the intent in onCreate; doInBackground and bindData read its pid and id, so it must
	 * be set before sendNetReq runs.
	 */
	private CityData city;

	/**
	 * Loading view, hidden once the server answers with status code 0; it stays visible after an
	 * error status or a null reply.
	 */
	private LinearLayout ll_load;

	/**
	 * Date label views for the day columns; bindData writes a date label into txt_t_3 to txt_t_7,
	 * the columns for today plus two to today plus six days.
	 */
	private TextView txt_t_1;
	private TextView txt_t_2;
	private TextView txt_t_3;
	private TextView txt_t_4;
	private TextView txt_t_5;
	private TextView txt_t_6;
	private TextView txt_t_7;
	
	/**
	 * Restriction text views, one per day from today (txt_l_1) to today plus six days (txt_l_7).
	 */
	private TextView txt_l_1;
	private TextView txt_l_2;
	private TextView txt_l_3;
	private TextView txt_l_4;
	private TextView txt_l_5;
	private TextView txt_l_6;
	private TextView txt_l_7;
	
	private NewsListAdapter adpater;
	private ProgressBar loadingBar;
	
	/**
	 * Must run after setContentView, because every findViewById here looks in the limitdrive
	 * layout; initPublicControl sets up the shared title and back-button fields used on the next
	 * lines.
	 */
	private void initView(){
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		center_title.setText("限行");
		btn_left.setVisibility(View.VISIBLE);
		
		ll_load = (LinearLayout)this.findViewById(R.id.ll_load);
		
		txt_t_1 = (TextView)this.findViewById(R.id.txt_t_1);
		txt_t_2 = (TextView)this.findViewById(R.id.txt_t_2);
		txt_t_3 = (TextView)this.findViewById(R.id.txt_t_3);
		txt_t_4 = (TextView)this.findViewById(R.id.txt_t_4);
		txt_t_5 = (TextView)this.findViewById(R.id.txt_t_5);
		txt_t_6 = (TextView)this.findViewById(R.id.txt_t_6);
		txt_t_7 = (TextView)this.findViewById(R.id.txt_t_7);
		
		txt_l_1 = (TextView)this.findViewById(R.id.txt_l_1);
		txt_l_2 = (TextView)this.findViewById(R.id.txt_l_2);
		txt_l_3 = (TextView)this.findViewById(R.id.txt_l_3);
		txt_l_4 = (TextView)this.findViewById(R.id.txt_l_4);
		txt_l_5 = (TextView)this.findViewById(R.id.txt_l_5);
		txt_l_6 = (TextView)this.findViewById(R.id.txt_l_6);
		txt_l_7 = (TextView)this.findViewById(R.id.txt_l_7);
	}
	
	/**
	 * Reads only local data: the city's weather rows give the current date, and the limit rows
	 * stored by onPostExecute give each day's value. When no limit rows are stored for the city,
	 * no view is touched and the layout's own text stays.
	 */
	private void bindData(){
		//show date and limit list.
		DBWeather db = new DBWeather(this);
		List<WeatherData> datalist = db.getAllList(city.id);
		String today = db.getTodayDate(datalist);
		
		DBLimits dbl = new DBLimits(this);
		List<LimitsData> all_limits = dbl.getAllList(city.id);
		
		if(all_limits!=null&&all_limits.size()>0){
			// Each day's entry is picked from all_limits by date string, with the dates made by
			// Function.addDate(today, n) for n from 0 to 6.
			LimitsData today_lim = dbl.getLimit(all_limits, today);
			LimitsData tomorrow_lim = dbl.getLimit(all_limits, Function.addDate(today,1));
			
			String week = Function.getWeek(today,1);
			// A missing entry, an empty value, or the text "null" in any letter case counts as no
			// restriction and shows the fallback text; otherwise the row reads the weekday label,
			// a colon, two spaces and the value.
			if(today_lim!=null&&!TextUtils.isEmpty(today_lim.value)&&!today_lim.value.equalsIgnoreCase("null")){
				txt_l_1.setText(week+":  "+today_lim.value);
			}else{
				txt_l_1.setText(week+":  "+ "不限");
			}
			
			 week = Function.getWeek(Function.addDate(today,1),1);
			 LimitsData lm_1 = dbl.getLimit(all_limits, Function.addDate(today,1));
			 if(lm_1!=null&&!TextUtils.isEmpty(lm_1.value)&&!lm_1.value.equalsIgnoreCase("null")){
					txt_l_2.setText(week+":  "+lm_1.value);
			}else{
					txt_l_2.setText(week+":  "+"不限");
			}
			 
			week = Function.getWeek(Function.addDate(today,2),1);
			// substring(8) keeps the date text from index 8 onward as the column label; a date
			// string shorter than eight characters would throw here.
			txt_t_3.setText(Function.addDate(today,2).substring(8));
			LimitsData lm_2 = dbl.getLimit(all_limits, Function.addDate(today,2));
			if(lm_2!=null&&!TextUtils.isEmpty(lm_2.value)&&!lm_2.value.equalsIgnoreCase("null")){
				txt_l_3.setText(week+":  "+lm_2.value);
			}else{
	        	txt_l_3.setText(week+":  "+"不限");
			}
			
			week = Function.getWeek(Function.addDate(today,3),1);
			txt_t_4.setText(Function.addDate(today,3).substring(8));
			LimitsData lm_3 = dbl.getLimit(all_limits, Function.addDate(today,3));
			if(lm_3!=null&&!TextUtils.isEmpty(lm_3.value)&&!lm_3.value.equalsIgnoreCase("null")){
				txt_l_4.setText(week+":  "+lm_3.value);
			}else{
				txt_l_4.setText(week+":  "+"不限");
			}
			
			week = Function.getWeek(Function.addDate(today,4),1);
			txt_t_5.setText(Function.addDate(today,4).substring(8));
			LimitsData lm_4 = dbl.getLimit(all_limits, Function.addDate(today,4));
			if(lm_4!=null&&!TextUtils.isEmpty(lm_4.value)&&!lm_4.value.equalsIgnoreCase("null")){
				txt_l_5.setText(week+":  "+lm_4.value);
			}else{
	        	txt_l_5.setText(week+":  "+"不限");
			}
			
			week = Function.getWeek(Function.addDate(today,5),1);
			txt_t_6.setText(Function.addDate(today,5).substring(8));
			LimitsData lm_5 = dbl.getLimit(all_limits, Function.addDate(today,5));
			if(lm_5!=null&&!TextUtils.isEmpty(lm_5.value)&&!lm_5.value.equalsIgnoreCase("null")){
				txt_l_6.setText(week+":  "+lm_5.value);
			}else{
	        	txt_l_6.setText(week+":  "+"不限");
			}
			
			week = Function.getWeek(Function.addDate(today,6),1);
			txt_t_7.setText(Function.addDate(today,6).substring(8));
			LimitsData lm_6 = dbl.getLimit(all_limits, Function.addDate(today,6));
			if(lm_6!=null&&!TextUtils.isEmpty(lm_6.value)&&!lm_6.value.equalsIgnoreCase("null")){
				txt_l_7.setText(week+":  "+lm_6.value);
			}else{
	        	txt_l_7.setText(week+":  "+"不限");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.limitdrive);
		
		initView();
		
		// getExtras() returns null when the intent carries no extras, so this activity must be
		// started with a Serializable CityData under "city".
		Bundle extras = getIntent().getExtras();
		city = (CityData)extras.getSerializable("city");
		
		sendNetReq(false);
	}
	
	private void sendNetReq(boolean isMoreReq){
		// A new task is built on every call because an AsyncTask instance can run only once;
		// neither the boolean nor the string passed to execute is read by the task.
		getLimitInfoAsync task = new getLimitInfoAsync();  
        task.execute(String.valueOf(0));
	}
	
	private void updateListShow(final List<NewsData.NewsItem> datalist){
		if(adpater==null){
			adpater = new NewsListAdapter(this);
			adpater.setDatalist(datalist);
		}else{
			adpater.setDatalist(datalist);
			adpater.notifyDataSetChanged();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	@Override
	protected void onPause() {
		super.onPause();

		// Paired with the onResume call so the agent sees each pause and resume of this screen.
		AllyesAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		AllyesAgent.onResume(this);
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
	 * all working on the activity's fields.
	 */
	public class getLimitInfoAsync extends AsyncTask<String, Integer, ResultData> {
		
		@Override
        protected void onPreExecute() {  
            super.onPreExecute();  
            // A dialog still showing from an earlier run is dismissed before the field is
            // replaced, so no dialog is left on screen without a reference.
            if(dialog!=null&&dialog.isShowing()){
            	dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(LimitDriveActivity.this);
            dialog.show();
            // Cancelling the dialog cancels the task with interrupt; AsyncTask then calls
            // onCancelled instead of onPostExecute, so nothing is stored and bindData does not
            // run.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

				@Override
				public void onCancel(DialogInterface dialog) {
					getLimitInfoAsync.this.cancel(true);
				}
            });
        }  
          
        @Override  
        protected void onCancelled() {  
        	super.onCancelled();
        }  
        
		@Override
		protected ResultData doInBackground(String... params) {
			// Whatever the client returns, including null, goes straight to onPostExecute.
			return client.getDriversall(city.pid,city.id,LimitDriveActivity.this);
		}
		
		protected void onPostExecute(ResultData result) {  
			// Dismissed first, so the dialog goes away for success, error and null replies alike.
			if(dialog!=null&&dialog.isShowing()){
            	dialog.dismiss();
            }
			
            if(result!=null){
            	// Status code 0 is the only success case; any other code shows the server's status
            	// text as a toast.
            	if(result.status.code==0){
            		ll_load.setVisibility(View.GONE);
            		List<LimitsData> list = (List<LimitsData>)result.list;
            		if(list!=null&&list.size()>0){
            			DBLimits dbl = new DBLimits(LimitDriveActivity.this);
            			//update data to local.
            			dbl.insert((List)list.get(2),city.id);
            		}else{
                    	showToastInfo(getString(R.string.unknown_err));
                    }
            	}else{
            		showToastInfo(result.status.text);
            	}
            	// Runs after both success and error statuses and shows whatever limit rows the
            	// database holds; a null reply skips it and leaves the views unchanged.
            	bindData();
            }
        } 
	}
}
