/*
 * Shows one car's stored records and totals, and runs a staged online query for new ones.
 * getStep1Data checks the network and a 30-minute gap since the last query, then needs the
 * supported-city list. getStep2Data loads the city's request template from the database or the
 * server, and getStep3Data makes sure parse rules exist. queryWZInfo then either queries at once
 * or first opens a captcha dialog. Each stage may hand off to an AsyncTask whose onPostExecute
 * calls the next stage, so car, city, temp and tempData must be set before later stages read them.
 * Successful results are stored, broadcast and rebound to the list through bindData.
 */
package com.pritalix.laosiji;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.adapter.WZInfoAdapter;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.common.Http;
import com.pritalix.laosiji.data.CityData;
import com.pritalix.laosiji.data.ItemValue;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.data.WZCarData;
import com.pritalix.laosiji.data.WZCityData;
import com.pritalix.laosiji.data.WZInfoData;
import com.pritalix.laosiji.data.WZRequestResultData;
import com.pritalix.laosiji.data.WZTemplateData;
import com.pritalix.laosiji.data.WZTemplateParamsData;
import com.pritalix.laosiji.data.WZTemplateRequestData;
import com.pritalix.laosiji.db.DBCar;
import com.pritalix.laosiji.db.DBCity;
import com.pritalix.laosiji.db.DBTemplate;
import com.pritalix.laosiji.db.DBWz;
import com.pritalix.laosiji.service.GetWZParseConfig;
import com.pritalix.laosiji.service.GetWZTemplate;
import com.pritalix.laosiji.template.GeneralParseQuery;
import com.pritalix.laosiji.template.Template;
import com.pritalix.laosiji.template.Tools;
import com.pritalix.laosiji.template.init;
import com.pritalix.laosiji.widget.LoadProgressDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the adapter's delete listener. temp, car, httpClient, vcodeDataList and
 * _requestResultList are package-visible because CaptchaTask reads and writes them.
 */
public class WZInfoListActivity extends BaseActivity implements OnClickListener,WZInfoAdapter.DeleteListener {
	private WZInfoAdapter adapter;
	private TextView money;
	private TextView fraction;
	private TextView num;
	private ListView listview;
	private TextView txt_null;
	private TextView update_time;
	WZTemplateRequestData temp;
	WZCarData car;
	private CityData city;
	private List<WZInfoData> _wzlist;
	private WZTemplateData tempData;
	private LinearLayout ll_query_msg;
	private TextView txt_msg;
	private ImageView btn_close_msg;
	private LinearLayout ll_null;
	private TextView txt_editcar;
	HttpClient httpClient;
	/**
	 * When true, each network stage shows a cancellable progress dialog and the outcome is
	 * announced. It is set from the launching intent or by pressing refresh.
	 */
	private boolean isShow = false;
	/**
	 * Values extracted by CaptchaTask's preliminary requests. Reset before each query and passed,
	 * with _requestResultList, to GeneralParseQuery.query.
	 */
	HashMap<String,String> vcodeDataList;
	List<WZRequestResultData> _requestResultList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShow = this.getIntent().getBooleanExtra("_wz_query_isshow",
				false);
		adapter = new WZInfoAdapter(this);
		// If no car has this id, bindCarData falls back to the newest car.
		int id = this.getIntent().getIntExtra("_car_id", 0);
		this.setContentView(R.layout.wzinfolist);
		// Views must exist before bindCarData, which fills the title, totals and list.
		this.initViews();
		this.bindCarData(id,false); // 获取当前车辆信息以及当前城市信息 设置相应数据
	}

	private void initViews() {
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.refersh_selector);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
		money = (TextView) this.findViewById(R.id.money);
		fraction = (TextView) this.findViewById(R.id.fraction);
		num = (TextView) this.findViewById(R.id.num);
		listview = (ListView) this.findViewById(R.id.listview);
		listview.setAdapter(adapter);
		txt_null = (TextView) this.findViewById(R.id.txt_null);
		update_time = (TextView) this.findViewById(R.id.update_time);
		// msg
		ll_query_msg = (LinearLayout) this.findViewById(R.id.ll_query_msg);
		txt_msg = (TextView) this.findViewById(R.id.txt_msg);
		btn_close_msg = (ImageView) this.findViewById(R.id.btn_close_msg);
		btn_close_msg.setOnClickListener(this);
		ll_null = (LinearLayout) this.findViewById(R.id.ll_null);
		txt_editcar = (TextView) this.findViewById(R.id.txt_editcar);
		txt_editcar.setOnClickListener(this);
		Function.fixBackgroundRepeat(this.findViewById(R.id.b_top_bg)); // 解决layout布局中背景重复问题
	}

	private void showMsg(String msg) {
		// msg must not be null, since it is trimmed; a blank message hides the banner instead.
		if (!TextUtils.isEmpty(msg.trim())) {
			txt_msg.setText(msg.trim());
			ll_query_msg.setVisibility(View.VISIBLE);
		} else {
			ll_query_msg.setVisibility(View.GONE);
		}
	}
	
	private void closeMsg(){
		ll_query_msg.setVisibility(View.GONE);
	}

	/**
	 * 验证时间间隔
	 * @param carid
	 * @return
	 */
	private boolean checkQueryTime(int carid){
		// Returns false only when a stored timestamp is under 30 minutes old. For example, one
		// stored 600000 ms ago gives 600000 < 1800000 and blocks the query. A missing time, or one
		// that fails to parse, allows it.
		boolean isok = true;
		String s = this.share.getCarLastQueryWZTimes(carid);
		if(!TextUtils.isEmpty(s)){
			try{
				Long intervaltime = Long.parseLong(String.valueOf(1800*1000));//i.e.: 30 minutes.
				Long querytime = new Long(s);
				Long currtime = System.currentTimeMillis();
				if(currtime-querytime<intervaltime){
					isok = false;
				}
			}catch(Exception ex){
				
			}
		}
		return isok;
	}
	
	/**
	 * 第一步
	 */
	private void getStep1Data(boolean reload) {
		this.closeMsg();
		if (Function.isNetAvailable(this)) {
			// When the last query is too recent, no request is made; handler message 100, sent one
			// second later, just rebinds stored data.
			if(this.checkQueryTime(this.car.id)){
				// The client stored here is used by CaptchaTask and by the query task, so all
				// requests of one run share it.
				httpClient = Http.getHttpClient();
				// The city list is needed to check support; when it is not loaded yet,
				// getWZCityListAsync fetches it and runs this step again.
				if (globalData.WZCityList != null && globalData.WZCityList.size() > 0) {
					// flag 1 marks a supported city. A null entry means the city is not listed,
					// and any other flag gets the upgrade notice.
					WZCityData wzcity = globalData.getWZCityData(this.car.cid);
					if(wzcity==null){
						this.showToastInfo("该城市暂不支持！");
					}else if(wzcity!=null && wzcity.flag==1){
						this.getStep2Data(reload);
					}else{
						this.showToastInfo("因交管局系统升级，该城市暂不支持！");
					}
				} else {
					new getWZCityListAsync().execute();
				}
			}else{
				// With isShow, a progress dialog stays up until message 100 dismisses it and
				// reports the stored list.
				if(isShow){
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					dialog = LoadProgressDialog.createDialog(WZInfoListActivity.this);
					dialog.setMessage("查询违章...");
					dialog.show();
					dialog.setOnCancelListener(new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							btn_right.setVisibility(View.VISIBLE);
							progress_refresh.setVisibility(View.INVISIBLE);
						}
					});
				}
				new handler().sendEmptyMessageDelayed(100, 1000);
			}
		} else {
			this.showToastInfo(this.getString(R.string.client_err_net));
		}
	}
	
	private void getStep2Data(boolean reload) {
		DBTemplate dbTemp = new DBTemplate(this);
		// The template is looked up by the car's city id and parsed with the UI config of the city
		// loaded in bindCarData. A JSON error leaves temp unchanged.
		tempData = dbTemp.getTemplateInfo(car.cid);
		if (tempData != null) {
			// 处理json字符串，获取Template
			JSONObject json;
			try {
				json = new JSONObject(tempData.template);
				temp = Template.parseRequestData(json,globalData.getWZUIByCity(city.id),city);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (temp != null) {// 如果数据库中存在模板数据
			this.getStep3Data(reload);
		} else {// 如果数据库中不存在模板数据
			new getTemplateAsync().execute();
		}
	}

	private void getStep3Data(boolean reload) {
		// A refresh always refetches the parse rules; otherwise they are fetched only when the
		// stored parse text is empty. When rules exist, the two service tasks start and the query
		// runs at once without waiting for them.
		if(reload){
			// 接口请求解析数据，保存起来，查询
			new getWZParseAsync().execute();
		}else{
			if (TextUtils.isEmpty(tempData.parse)) {// 未解析
				new getWZParseAsync().execute();
			} else {// 已解析
				new GetWZParseConfig(this).execute(car);
				new GetWZTemplate(this).execute(car);
				this.queryWZInfo();
			}
		}
	}
	
	private void bindCarData(int id,boolean isQuery) {
		DBCar dbCar = new DBCar(this);
		// Loads the car and its city before getStep1Data, which reads both. With no car at all,
		// the activity closes.
		car = dbCar.getCar(id);
		if (car == null) {
			car = dbCar.getNewCar(); // 如果当前车辆仍然为空，则获取最新的车辆数据
		}
		if (car == null) {
			this.showToastInfo(this.getString(R.string.unknown_err));
			this.finish();
		} else {
			this.center_title.setText(car.carnum);
			DBCity dbCity = new DBCity(this);
			city = dbCity.getCity(car.cid);
			this.bindData(isQuery,"");
			this.getStep1Data(false);
		}
	}

	private void queryWZInfo() {
		List<WZTemplateParamsData> plist = temp.paramsList;
		// The first parameter of type img,text or img,radio means a captcha is needed; without
		// one, the query runs with an empty code.
		WZTemplateParamsData captchaParam = null;
		if (plist != null && plist.size() > 0) {
			for (WZTemplateParamsData item : plist) {
				if (item.type.equalsIgnoreCase("img,text")||item.type.equalsIgnoreCase("img,radio")) {
					captchaParam = item;
					break;
				}
			}
		}
		// Clears values from an earlier captcha load; CaptchaTask fills them again for this query.
		vcodeDataList = null;
		_requestResultList = null;
		if (captchaParam == null) {
			new searchWZInfoAsync().execute("", "");
		} else {
			showCaptcha(captchaParam);
		}
	}

	private void showCaptcha(final WZTemplateParamsData data) {
		// Builds the captcha dialog: a spinner when the parameter lists choices, otherwise a text
		// field. w and h size the image only when both are positive.
		View captcha_view = LayoutInflater.from(this).inflate(R.layout.captcha,null);
		final ImageView captcha_img = (ImageView) captcha_view.findViewById(R.id.captcha_img);
		final EditText captcha_code = (EditText) captcha_view.findViewById(R.id.captcha_code);
		
		final Spinner spinner_captcha_code = (Spinner) captcha_view.findViewById(R.id.spinner_captcha_code);
		
		final ProgressBar captcha_progressBar = (ProgressBar) captcha_view.findViewById(R.id.captcha_progressBar);
		final Button captcha_reload = (Button) captcha_view.findViewById(R.id.captcha_reload);
		if(!TextUtils.isEmpty(data.hint)){
			captcha_code.setHint(data.hint);
		}
		captcha_img.setVisibility(View.GONE);
		if(data.w>0 && data.h>0){
			 LayoutParams lp = new LayoutParams(data.w,data.h);
			 captcha_img.setLayoutParams(lp);
		}
		if(data.values!=null && data.values.size()>0){
			Tools.bindSpinner(spinner_captcha_code, data.values,"请选择",WZInfoListActivity.this);
			spinner_captcha_code.setVisibility(View.VISIBLE);
			captcha_code.setVisibility(View.GONE);
		}else{
			spinner_captcha_code.setVisibility(View.GONE);
			captcha_code.setVisibility(View.VISIBLE);
		}
		
		
		captcha_reload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press gets a new task, since an AsyncTask instance runs only once.
				new CaptchaTask(WZInfoListActivity.this,captcha_progressBar,captcha_img,captcha_reload,data).execute();
			}
		});
		
		// The first load starts before the dialog is shown; the task toggles the image, progress
		// bar and reload button itself.
		new CaptchaTask(WZInfoListActivity.this,captcha_progressBar,captcha_img,captcha_reload,data).execute();
		
		// 通过反射修改对话框的mShowing字段，控制点击按钮后对话框是否关闭
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("验证码")
				.setView(captcha_view)
				.setOnKeyListener(new OnKeyListener(){
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (KeyEvent.KEYCODE_BACK == keyCode) {
							try {
								// Back sets mShowing to true, so the dialog can close even after
								// an OK press with an empty code left the field false.
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
			                    field.set(dialog, true);
								} catch (Exception e) {
			                    e.printStackTrace();
							}
						}
						return false;
					}
				})
				.setPositiveButton(R.string.btn_ok_txt,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int whichButton) {
						try {
							// With mShowing false, the dismiss that follows the button click does
							// nothing, so the dialog stays open unless a code is entered.
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
		                    field.set(dialog, false);
							} catch (Exception e) {
		                    e.printStackTrace();
						}
						String code = "";
						if(data.values!=null && data.values.size()>0){
							// Choice captchas submit the selected item's value rather than typed
							// text.
							final ItemValue _itemvalue = (ItemValue)spinner_captcha_code.getSelectedItem();
							code = _itemvalue.value;
						}else{
							code = captcha_code.getText().toString().trim();
						}
						// Only a non-empty code re-enables closing and starts the query; the code
						// arrives as arg0[0] in searchWZInfoAsync.
						if (code.length() > 0) {
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
			                    field.set(dialog, true);
								} catch (Exception e) {
			                    e.printStackTrace();
							}
							new searchWZInfoAsync().execute(code);
						} else {
							showToastInfo("请填写验证码！");
						}
					}
				})
				.setNegativeButton(R.string.btn_cancel_txt,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						try {
							// Cancel sets the field back to true so the dialog closes normally.
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
		                    field.set(dialog, true);
							} catch (Exception e) {
		                    e.printStackTrace();
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Reloads the car from the database so the totals reflect the latest stored query, then fills
	 * the list. querymsg is shown as a banner when records exist, or as the empty-state text when
	 * none do.
	 */
	private void bindData(boolean isQuery,String querymsg) {
		DBCar dbCar = new DBCar(this);
		car = dbCar.getCar(car.id);
		if (car == null) {
			car = dbCar.getNewCar(); // 如果当前车辆仍然为空，则获取最新的车辆数据
		}
		money.setText(car.money+"元");
		fraction.setText(car.fraction+"分");
		num.setText(car.num+"次");
		String updatetime = "";
		if (TextUtils.isEmpty(this.share.getCarWzQueryTime(car.id))) {
			updatetime = this.getString(R.string.isnull);
		} else {
			updatetime = this.share.getCarWzQueryTime(car.id);
		}
		update_time.setText(this.getString(R.string.update_time) + updatetime);
		adapter.clear();
		DBWz dbWz = new DBWz(this);
		_wzlist = dbWz.getAllList(car.id);
		if (_wzlist != null && _wzlist.size() > 0) {
			listview.setVisibility(View.VISIBLE);
			ll_null.setVisibility(View.GONE);
			adapter.setList(_wzlist);
			if(!TextUtils.isEmpty(querymsg)){
				this.showMsg(querymsg);
			}else{
				if(isQuery)
				{
					this.showToastInfo(this.getString(R.string.wz_query_ok));
				}
			}
		}else{
			this.closeMsg();
			txt_editcar.setVisibility(View.GONE);
			// Without isQuery, the empty text is cleared, as on first load.
			if(isQuery){
				if(TextUtils.isEmpty(querymsg)){
					querymsg = this.getString(R.string.wz_query_ok_isnull);
				}
				txt_null.setText(querymsg);
				// If the message contains any of these five semicolon-separated keywords, an
				// underlined link to edit the car is shown; it stays hidden otherwise.
				String[] carerrs = "发动机;车辆识别;车架;车牌;数据有误".split("\\;");
				for(String _val : carerrs){
					if(querymsg.indexOf(_val)>=0){
						txt_editcar.setVisibility(View.VISIBLE);
						txt_editcar.setTextColor(Color.BLACK);
						txt_editcar.setText(Html.fromHtml("<u>"+this.getString(R.string.wz_query_edit_car)+"</u>"));
						break;
					}
				}
			}else{
				txt_null.setText("");
			}
			listview.setVisibility(View.GONE);
			ll_null.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Refresh turns on the dialog and passes reload true, so step 3 fetches the parse rules
		// again.
		case R.id.btn_right:
			isShow = true;
			this.getStep1Data(true);
			break;
		case R.id.btn_close_msg:
			this.closeMsg();
			break;
		case R.id.txt_editcar:
			// The editor gets the current car, and this activity closes.
			Intent intent = new Intent(this, WZEditCarActivity.class);
			intent.putExtra("_car", car);
			startActivity(intent);
			this.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * OK opens the car editor just as the edit link does; cancel only closes the dialog.
	 */
	public void showCityTempErrDialog(String content){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt)
				.setMessage(content)
				.setPositiveButton(R.string.btn_ok_txt,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent(WZInfoListActivity.this, WZEditCarActivity.class);
								intent.putExtra("_car", car);
								startActivity(intent);
								WZInfoListActivity.this.finish();
							}
						}).setNegativeButton(R.string.btn_cancel_txt,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
		
							}
						});
		AlertDialog alert = builder.create();		
		alert.show();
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
	
	/**
	 * Message 100 ends a skipped query. It restores the refresh controls and, only with isShow,
	 * rebinds stored data and reports whether any records exist.
	 */
	private class handler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				progress_refresh.setVisibility(View.INVISIBLE);
				btn_right.setVisibility(View.VISIBLE);
				if (isShow) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					bindData(true,"");
					if (_wzlist != null && _wzlist.size() > 0) {
						showToastInfo(getString(R.string.wz_query_ok));
					} else {
						showToastInfo(getString(R.string.wz_query_ok_isnull));
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Fetches the city's template, stores it with an empty parse field, and continues with
	 * getStep3Data(false), which then fetches parse rules because parse is empty.
	 */
	private class getTemplateAsync extends AsyncTask<String, Integer, ResultData> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress_refresh.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.INVISIBLE);
			if (isShow) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = LoadProgressDialog
						.createDialog(WZInfoListActivity.this);
				dialog.show();
				dialog.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						btn_right.setVisibility(View.VISIBLE);
						progress_refresh.setVisibility(View.INVISIBLE);
						// Cancelling the dialog cancels the task, so onCancelled runs in place of
						// onPostExecute.
						getTemplateAsync.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(String... arg0) {
			return client.getWZTemplateRequest(city.id, WZInfoListActivity.this);
		}

		@Override
		protected void onPostExecute(ResultData result) {
			if (isShow && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			progress_refresh.setVisibility(View.INVISIBLE);
			btn_right.setVisibility(View.VISIBLE);
			if (result != null) {
				if (result.status.code == 0) {
					// Only the first JSON object in the list is used.
					List<JSONObject> list = (List<JSONObject>) result.list;
					if (list != null && list.size() > 0) {
						JSONObject json = list.get(0);
						WZTemplateData _tempdata = new WZTemplateData();
						DBTemplate dbTemp = new DBTemplate(WZInfoListActivity.this);
						_tempdata.cid = city.id;
						_tempdata.parse = "";
						_tempdata.template = json.toString();
						dbTemp.insert(_tempdata);
						temp = Template.parseRequestData(json,globalData.getWZUIByCity(city.id),city);
						// Rereads the stored row so tempData holds the parse field that later
						// stages read.
						tempData = dbTemp.getTemplateInfo(car.cid);
						if (tempData != null) {
							getStep3Data(false);
						} else {
							showToastInfo(getString(R.string.unknown_err));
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
	 * Fetches the supported-city list into globalData, then runs step 1 again with it.
	 */
	private class getWZCityListAsync extends AsyncTask<Object, Integer, ResultData>{
		WZCarData _item=null;
		int id=0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress_refresh.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.INVISIBLE);
			if(isShow){					
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = LoadProgressDialog.createDialog(WZInfoListActivity.this);				
				dialog.show();
				dialog.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						btn_right.setVisibility(View.VISIBLE);
						progress_refresh.setVisibility(View.INVISIBLE);
						getWZCityListAsync.this.cancel(true);
					}
				});
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected ResultData doInBackground(Object... arg0) {
			return client.getWZCityList(WZInfoListActivity.this);
		}
		@Override
		protected void onPostExecute(ResultData result) {
			btn_right.setVisibility(View.VISIBLE);
			progress_refresh.setVisibility(View.INVISIBLE);
			if(isShow && dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			if(result!=null){
				if(result.status.code==0){
					List<WZCityData> list = (List<WZCityData>)result.list;
					if(list!=null && list.size()>0){
						globalData.WZCityList = list;
						// The list is now non-empty, so step 1 goes on to the city check instead
						// of starting this task again.
						getStep1Data(false);
					}
					else{
						showToastInfo(getString(R.string.unknown_err));
					}
				}else{
					showToastInfo(result.status.text);
				}
			}
		}
	}
	
	/**
	 * Fetches parse rules for the car's city, stores them on the template row, and starts the
	 * query.
	 */
	private class getWZParseAsync extends AsyncTask<String, Integer, ResultData> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress_refresh.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.INVISIBLE);
			if (isShow) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = LoadProgressDialog.createDialog(WZInfoListActivity.this);
				dialog.show();
				dialog.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						btn_right.setVisibility(View.VISIBLE);
						progress_refresh.setVisibility(View.INVISIBLE);
						getWZParseAsync.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(String... arg0) {
			return client.getWZTemplateParse(car.cid, WZInfoListActivity.this);
		}

		@Override
		protected void onPostExecute(ResultData result) {
			if (isShow && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			progress_refresh.setVisibility(View.INVISIBLE);
			btn_right.setVisibility(View.VISIBLE);
			if (result != null) {
				if (result.status.code == 0) {
					DBTemplate dbTemp = new DBTemplate(WZInfoListActivity.this);
					// The first element of result.list is taken as the JSON array of rules.
					JSONArray json = (JSONArray) result.list.get(0);
					dbTemp.updateByParse(city.id, json.toString());
					tempData = dbTemp.getTemplateInfo(car.cid);
					queryWZInfo();
				} else {
					showToastInfo(result.status.text);
				}
			}
		}
	}

	private class searchWZInfoAsync extends AsyncTask<String, Integer, ResultData>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress_refresh.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.INVISIBLE);
			if(isShow){
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = LoadProgressDialog.createDialog(WZInfoListActivity.this);
				dialog.setMessage("查询违章...");
				dialog.show();
				dialog.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						btn_right.setVisibility(View.VISIBLE);
						progress_refresh.setVisibility(View.INVISIBLE);
						searchWZInfoAsync.this.cancel(true);
					}
				});
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected ResultData doInBackground(String... arg0) {
			GeneralParseQuery general = new GeneralParseQuery();
			// arg0[0] is the captcha code, empty when no captcha is needed. vcodeDataList and
			// _requestResultList carry what CaptchaTask collected.
			return general.query(httpClient, temp, tempData.parse, car, arg0[0],vcodeDataList,_requestResultList,WZInfoListActivity.this);
		}
		@Override
		protected void onPostExecute(ResultData result) {
			if(isShow && dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			progress_refresh.setVisibility(View.INVISIBLE);
			btn_right.setVisibility(View.VISIBLE);
			if (result != null && result.status!=null) {
				if (result.status.code == 0) {
					// On success, the display time, stored records, broadcast and last-query
					// timestamp are updated before rebinding; checkQueryTime reads that timestamp.
					share.setCarWzQueryTime(car.id, Function.getCurrDate("yyyy-MM-dd HH:mm"));
					@SuppressWarnings("unchecked")
					List<WZInfoData> list = (List<WZInfoData>) result.list;
					DBWz dbWz = new DBWz(WZInfoListActivity.this);
					dbWz.insert(list, car.id);
					Intent i = new Intent("laosiji.broadcast_command_car");
		            i.putExtra("status", true);
		            sendBroadcast(i);	
		            share.setCarLastQueryWZTimes(car.id);
					String querymsg = "";
					// With records, the message stays empty and bindData shows the success toast.
					// With none, the server text or a default empty-result message is shown.
					if (list != null && list.size() > 0) {
						querymsg = "";
					} else {
						if(!TextUtils.isEmpty(result.status.text)){
							querymsg = result.status.text;
						}else{
							querymsg = getString(R.string.wz_query_ok_isnull);
						}
					}
					bindData(true,querymsg);
				}else if(result.status.code == init.ERRCITYTEMP){
					showCityTempErrDialog(result.status.text);
					showMsg(result.status.text);
				}else{
					// Other codes rebind the stored data with the error text as the message.
					bindData(true,result.status.text);
				}
			} else {
				showToastInfo(getString(R.string.unknown_err));
			}
		}
	}

	@Override
	public void del(int carid,int id) {
		// Adapter callback; nothing is deleted until the user confirms.
		this.deleteDialog(carid,id);
	}
	
	/**
	 * 显示删除对话框
	 */
	private void deleteDialog(final int carid,final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt)
				.setMessage(R.string.confirm_delete_msg)
				.setPositiveButton(R.string.btn_ok_txt,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int whichButton) {
						// After deleting, the list is rebound without query messages, and the same
						// broadcast as after a query is sent.
						DBCar dbCar=new DBCar(WZInfoListActivity.this);
						dbCar.delete(carid,id);
						bindData(false,"");
						Intent i = new Intent("laosiji.broadcast_command_car");
						i.putExtra("status", true);
						sendBroadcast(i);
					}
				})
				.setNegativeButton(R.string.btn_cancel_txt,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
