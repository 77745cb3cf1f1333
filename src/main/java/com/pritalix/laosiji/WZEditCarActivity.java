/*
 * Builds and submits a form for adding or editing a car record, with fields chosen by the selected
 * city. onCreate takes the car from the "_car" extra (edit mode) or uses the local city (add
 * mode), then bindCityData renders the form. It first renders the default field list (basedata),
 * or a per-city template that is cached in DBTemplate or fetched through client. UI entries per
 * city come from globalData.UIList, which getUIAsync loads when absent. On submit, checkSubmit
 * uppercases and validates the rendered fields, then the car is saved locally or sent through
 * editCarAsync. The fields temp, basedata, ui and city are shared by rendering, validation,
 * submission and the province picker result, and those paths use temp.viewsObject in preference to
 * basedata.
 */
package com.pritalix.laosiji;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.data.CityData;
import com.pritalix.laosiji.data.Regular;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.data.WZCarData;
import com.pritalix.laosiji.data.WZCityData;
import com.pritalix.laosiji.data.WZTemplateData;
import com.pritalix.laosiji.data.WZTemplateRequestData;
import com.pritalix.laosiji.data.WZUIData;
import com.pritalix.laosiji.db.DBCar;
import com.pritalix.laosiji.db.DBCity;
import com.pritalix.laosiji.db.DBTemplate;
import com.pritalix.laosiji.template.BaseData;
import com.pritalix.laosiji.template.Template;
import com.pritalix.laosiji.template.Tools;
import com.pritalix.laosiji.template.Type;
import com.pritalix.laosiji.widget.LoadProgressDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the city label, the submit button, the help button and the
 * refresh button, all dispatched by view id in onClick.
 */
public class WZEditCarActivity extends BaseActivity implements View.OnClickListener {

	private TextView txt_city;
	private LinearLayout ll;
	private TextView txt_msg;
	private Button btn_ok;
	private Button wz_help;

	/**
	 * Parsed template currently rendered; null until bindData runs, and reset to null on every
	 * city change so a previous city's fields are never validated.
	 */
	private WZTemplateRequestData temp;
	/**
	 * UI entry for the current city; when null no template can be parsed, and refresh loads the UI
	 * list before fetching a template.
	 */
	private WZUIData ui;
	private boolean isAdd = true;
	private CityData city;
	private CityData province;
	private WZCarData car;
	/**
	 * Default field list for the current city; rebuilt whenever city changes and used whenever
	 * temp has no field list.
	 */
	private List basedata;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a WZCarData extra switches to edit mode; any other or missing extra leaves car null
		// and the screen in add mode.
		if (this.getIntent().getSerializableExtra("_car") != null && this.getIntent().getSerializableExtra("_car") instanceof WZCarData) {
			car = (WZCarData) this.getIntent().getSerializableExtra("_car");
		}
		if (car != null) {
			isAdd = false;
			DBCity dbCity = new DBCity(this);
			// In edit mode the form's city is the one stored on the car (its cid), looked up in
			// the local city table.
			city = dbCity.getCity(car.cid);
		} else {
			isAdd = true;
			city = globalData.getLocalCity();
		}
		// Built before bindCityData runs, since that method may render the default fields
		// immediately.
		basedata = BaseData.getBaseViews(city);
		setContentView(R.layout.editcar);
		initViews();
		bindCityData();
	}

	private void initViews() {
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.refersh_selector);
		btn_right.setOnClickListener(this);
		// Hidden at start; the async tasks show it again when they finish or are cancelled.
		btn_right.setVisibility(View.INVISIBLE);
		if (car == null) {
			center_title.setText(R.string.wz_add_car);
		} else {
			center_title.setText(R.string.wz_edit_car);
		}
		txt_city = (TextView) findViewById(R.id.txt_city);
		txt_city.setOnClickListener(this);
		ll = (LinearLayout) findViewById(R.id.ll);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		if (isAdd) {
			btn_ok.setText("添加");
		} else {
			btn_ok.setText("修改");
		}
		wz_help = (Button) findViewById(R.id.wz_help);
		wz_help.setOnClickListener(this);

		txt_msg = (TextView) findViewById(R.id.txt_msg);
	}

	/** ----------重新绑定数据------------ **/
	private void bindCityData() {
		ui = null;
		txt_city.setText(city.name);
		ll.removeAllViews();
		temp = null;
		ui = globalData.getWZUIByCity(city.id);
		// The UI list is fetched only when it has never been loaded; if it is loaded but lacks
		// this city, the default fields stay. Passing false makes the task try the cached template
		// after loading.
		if (ui == null) {
			initBindData(basedata, car);
			if (globalData.UIList == null) {
				new getUIAsync().execute(false);
			}
		} else {
			getTemplate();
		}
	}

	/** ----------首先从数据库取模板，有模板则解析，无模板才重新请求------------ **/
	private void getTemplate() {
		// Without a UI entry the form is left as it is and only an error toast appears.
		if (ui != null) {
			DBTemplate dbTemplate = new DBTemplate(this);
			WZTemplateData tempData = dbTemplate.getTemplateInfo(city.id);
			// A cached template is tried first. If parsing builds no fields, the base fields show while
			// the template is fetched again. A JSON error falls back to the base fields without fetching.
			if (tempData != null) {
				try {
					JSONObject json = new JSONObject(tempData.template);
					WZTemplateRequestData data = Template.parseRequestData(json, ui, city);
					if (data != null && data.viewsObject != null) {
						bindData(data, car);
					} else {
						initBindData(basedata, car);
						new getTemplateAsync().execute();
					}
				} catch (JSONException e) {
					initBindData(basedata, car);
					e.printStackTrace();
				}
			} else {
				initBindData(basedata, car);
				new getTemplateAsync().execute();
			}
		} else {
			showToastInfo(getString(R.string.unknown_err));
		}
	}

	/** ----------获取到模板后解析模板绑定数据------------ **/
	private void bindData(WZTemplateRequestData temp, WZCarData car) {
		// The city's own text wins when non-empty; otherwise flag 1 shows the supported message
		// and anything else the not-supported one.
		WZCityData _wzcity = globalData.getWZCityData(city.id);
		if (_wzcity != null && !TextUtils.isEmpty(_wzcity.txt)) {
			txt_msg.setText(_wzcity.txt);
		} else if (_wzcity != null && _wzcity.flag == 1) {
			txt_msg.setText(R.string.wz_supported);
		} else {
			txt_msg.setText(R.string.wz_not_supported);
		}
		// Old views are removed first so rebinding never duplicates fields; temp is set before
		// rendering so validation later walks the same list that was rendered.
		ll.removeAllViews();
		this.temp = temp;
		ll.addView(Template.parseTemplateToView(this.temp.viewsObject, city, car, this));

		// Fills the new views from car; in add mode car is null.
		Template.bindViewsData(ll, this.temp.viewsObject, car);
	}

	/**
	 * Renders a field list without touching temp and always shows the not-supported message.
	 */
	private void initBindData(List list, WZCarData car) {
		txt_msg.setText(R.string.wz_not_supported);
		ll.removeAllViews();
		ll.addView(Template.parseTemplateToView(list, city, car, this));
		Template.bindViewsData(ll, list, car);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wz_help:// 违章帮助
			Intent intent = new Intent(this, WZHelpListActivity.class);
			startActivity(intent);
			break;
		case R.id.txt_city:
			Intent i = new Intent(this, CityListActivity.class);
			// REQUEST_CODE_CITY is handled in onActivityResult, which replaces the city and
			// rebuilds the form.
			i.putExtra("_isaddcar", true);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(i, REQUEST_CODE_CITY);
			break;
		case R.id.btn_ok:// 添加或修改车辆
			try {
				// checkSubmit writes uppercased text back into the views, so the values read below
				// are the uppercased ones.
				if (checkSubmit()) {
					WZCarData _car = new WZCarData();
					// Editing reuses the existing car object and keeps its id, sourceid and uid; a
					// new car starts with sourceid 0, which routes it to the server.
					if (car != null) {
						_car = car;
					} else {
						_car.sourceid = 0;
						if (globalData.isLogin()) {
							_car.uid = globalData.uid;
						} else {
							_car.uid = 0;
						}
					}
					List vo = null;
					if (temp != null && temp.viewsObject != null) {
						vo = temp.viewsObject;
					} else {
						vo = basedata;
					}

					// Both cid and dcid take the selected city's id; pid takes the city's pid.
					_car.pid = city.pid;
					_car.cid = city.id;
					_car.dcid = city.id;
					_car.carnum = Tools.getFieldValueByViews(ll, vo, "carNum");
					_car.ecarbelong = Tools.getFieldValueByViews(ll, vo, "ecarBelong");
					_car.ecarpart = Tools.getFieldValueByViews(ll, vo, "ecarPart");
					_car.enginenum = Tools.getFieldValueByViews(ll, vo, "engineNum");
					_car.ecartype = Tools.getFieldValueByViews(ll, vo, "ecarType");
					_car.evin = Tools.getFieldValueByViews(ll, vo, "evin");
					_car.ecarowner = Tools.getFieldValueByViews(ll, vo, "ecarOwner");
					_car.eusername = Tools.getFieldValueByViews(ll, vo, "euserName");
					_car.epassword = Tools.getFieldValueByViews(ll, vo, "epassword");
					_car.recordnumber = "";
					// A car with a positive sourceid is only updated in the local database, with
					// its last query time cleared; anything else goes to the server through
					// editCarAsync.
					if (_car.sourceid > 0) {
						DBCar dbCar = new DBCar(this);
						dbCar.update(_car);
						editComplete(_car);
						share.clearCarLastQueryWZTimes(_car.id);
					} else {
						new editCarAsync().execute(_car);
					}
				}
			} catch (Exception e) {
				showToastInfo(getString(R.string.unknown_err));
			}
			break;
		case R.id.btn_right:// 刷新模板
			// Without a UI entry, true makes getUIAsync force a template fetch after loading;
			// otherwise the template is fetched directly, bypassing the cache.
			if (ui == null) {
				new getUIAsync().execute(true);
			} else {
				new getTemplateAsync().execute();
			}
			break;
		}
	}

	/** ----------完成添加或编辑------------ **/
	private void editComplete(WZCarData _car) {
		// Announces the change on this broadcast action before leaving the screen.
		Intent i = new Intent("laosiji.broadcast_command_car");
		i.putExtra("status", true);
		sendBroadcast(i);
		WZCityData _wzcity = globalData.getWZCityData(city.id);
		// Flag 1 opens the info list for the saved car id with the query shown; otherwise a toast
		// explains, and either way the activity finishes.
		if (_wzcity != null && _wzcity.flag == 1) {
			Intent intent = new Intent(this, WZInfoListActivity.class);
			intent.putExtra("_car_id", _car.id);
			intent.putExtra("_wz_query_isshow", true);
			startActivity(intent);
		} else {
			showToastInfo(getString(R.string.wz_not_supported_toast), true);
		}
		this.finish();
	}

	/**
	 * Walks the field list in order and stops at the first invalid field; an empty or null list
	 * passes.
	 */
	private boolean checkSubmit() {
		boolean isok = true;
		List vo = null;
		if (temp != null && temp.viewsObject != null) {
			vo = temp.viewsObject;
		} else {
			vo = basedata;
		}
		if (vo != null && vo.size() > 0) {
			for (int i = 0; i < vo.size(); i++) {
				Object obj = vo.get(i);
				Type t = Tools.getObjectType(obj);
				switch (t) {
				case TEXT:
					EditText d;
					d = (EditText) ll.findViewWithTag(obj);
					if (d != null) {
						String val = d.getText().toString();
						BaseData.dTextData dText = (BaseData.dTextData) obj;
						// Only euserName and epassword keep their case; every other text field is
						// uppercased and written back.
						if (!dText.name.equalsIgnoreCase("euserName") && !dText.name.equalsIgnoreCase("epassword")) {
							val = val.toUpperCase();// 设置为字母大写
							d.setText(val);
						}
						// Moves the cursor to the end after the text may have been replaced.
						d.setSelection(val.length());
						// Rules apply to text fields only when a template is in use; default text
						// fields are uppercased but not validated.
						if (temp != null && temp.viewsObject != null) {
							List<Regular> regulars = dText.regulars;
							if (regulars != null && regulars.size() > 0) {
								Iterator<Regular> iterator = regulars.iterator();
								// Each rule must match the whole value: a rule of [A-Z0-9]{6}
								// accepts "ab1234" because it was uppercased to "AB1234" above.
								// The first failing rule shows its desc and focuses the field.
								label: while (iterator.hasNext()) {
									Regular regular = iterator.next();
									Pattern pattern = Pattern.compile(regular.matcher);
									boolean matcher = pattern.matcher(val).matches();
									if (matcher) {
										continue;
									} else {
										showToastInfo(regular.desc);
										isok = false;
										d.requestFocus();
										break label;
									}
								}
							}
						}
					}
					break;
				// In a united field only the ecarPart child is checked, and its rules apply even
				// when the default fields are in use.
				case UNITED:
					BaseData.dUnitedData _unite = (BaseData.dUnitedData) obj;
					BaseData.dTextData ecarpart = (BaseData.dTextData) _unite.list.get("ecarPart");
					EditText carpart = (EditText) ll.findViewWithTag(ecarpart);
					if (carpart != null) {
						String val = carpart.getText().toString();
						val = val.toUpperCase();
						carpart.setText(val);
						carpart.setSelection(val.length());
						List<Regular> regulars = ecarpart.regulars;
						if (regulars != null && regulars.size() > 0) {
							Iterator<Regular> iterator = regulars.iterator();
							label: while (iterator.hasNext()) {
								Regular regular = iterator.next();
								Pattern pattern = Pattern.compile(regular.matcher);
								boolean matcher = pattern.matcher(val).matches();
								if (matcher) {
									continue;
								} else {
									showToastInfo(regular.desc);
									isok = false;
									carpart.requestFocus();
									break label;
								}
							}
						}
					}

					break;
				}
				// Stopping here keeps the user to one error toast per submit.
				if (!isok) {
					break;
				}
			}
		}
		return isok;
	}

	@SuppressWarnings("unused")
	private boolean checkView(String val, List<Regular> regulars) {
		boolean isok = true;
		if (regulars != null && regulars.size() > 0) {
			Iterator<Regular> iterator = regulars.iterator();
			while (iterator.hasNext()) {
				Regular regular = iterator.next();
				Pattern pattern = Pattern.compile(regular.matcher);
				boolean matcher = pattern.matcher(val).matches();
				if (matcher) {
					continue;
				} else {
					showToastInfo(regular.desc);
					isok = false;
					break;
				}
			}
		}
		return isok;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so data is only read when the picker returned
		// one.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_CITY) {
				// A new city replaces the default fields and rebuilds the form; car is kept so
				// edit mode still prefills values.
				city = (CityData) data.getSerializableExtra("city");
				basedata = BaseData.getBaseViews(city);
				bindCityData();
			} else if (requestCode == REQUEST_CODE_PROVINCE) {
				province = (CityData) data.getSerializableExtra("province");
				// The "TAG" extra holds the radio option chosen in the picker.
				BaseData.dDridRadioData d = (BaseData.dDridRadioData) data.getSerializableExtra("TAG");
				Log.e("devlog", "city = " + province.shortname);
				List vo = null;
				if (temp != null && temp.viewsObject != null) {
					vo = temp.viewsObject;
				} else {
					vo = basedata;
				}
				if (vo != null && vo.size() > 0) {
					for (int i = 0; i < vo.size(); i++) {
						Object obj = vo.get(i);
						Type t = Tools.getObjectType(obj);
						if (t.equals(Type.UNITED)) {
							BaseData.dUnitedData _unite = (BaseData.dUnitedData) obj;
							BaseData.dDridRadioData ecarbelong = (BaseData.dDridRadioData) _unite.list.get("ecarBelong");
							// The view is found by its old tag before the list entry is replaced
							// below; retagging it with d keeps later lookups by the new object
							// working.
							LinearLayout _view = (LinearLayout) ll.findViewWithTag(ecarbelong);
							_view.setTag(d);
							TextView txt_dridradio_ecarbelong = (TextView) _view.getChildAt(0);
							txt_dridradio_ecarbelong.setText(province.shortname);
							_unite.list.put("ecarBelong", d);
							// Only the first united field is updated.
							break;
						}
					}
				}
			}
		}
	}

	/** ----------获取ui------------ **/
	private class getUIAsync extends AsyncTask<Boolean, Integer, ResultData> {

		/**
		 * True when started from refresh (fetch the template again), false from bindCityData (try
		 * the cached template first).
		 */
		boolean reloadTemp = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btn_right.setVisibility(View.INVISIBLE);
			progress_refresh.setVisibility(View.VISIBLE);
			// The dialog field is shared by all tasks, so any dialog still showing is closed
			// before a new one opens.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(WZEditCarActivity.this);
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					btn_right.setVisibility(View.VISIBLE);
					progress_refresh.setVisibility(View.INVISIBLE);
					// Cancelling restores the refresh button and stops the task, so onPostExecute
					// does not run.
					cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(Boolean... params) {
			reloadTemp = params[0];
			return client.getWZUIList(WZEditCarActivity.this);
		}

		@Override
		protected void onPostExecute(ResultData result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			btn_right.setVisibility(View.VISIBLE);
			progress_refresh.setVisibility(View.INVISIBLE);
			// A null result only restores the controls, with no message.
			if (result != null) {
				if (result.status.code == 0) {
					@SuppressWarnings("unchecked")
					List<WZUIData> list = (List<WZUIData>) result.list;
					if (list != null && list.size() > 0) {
						// Entries are keyed by cid, so a later entry with the same cid replaces an
						// earlier one.
						HashMap<Integer, WZUIData> _list = new HashMap<Integer, WZUIData>();
						for (WZUIData item : list) {
							_list.put(item.cid, item);
						}
						globalData.UIList = _list;
						// The city may still have no entry; getTemplate then shows the error
						// toast.
						ui = globalData.getWZUIByCity(city.id);
						if (reloadTemp) {
							new getTemplateAsync().execute();
						} else {
							getTemplate();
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

	/** ----------获取模板------------ **/
	private class getTemplateAsync extends AsyncTask<String, Integer, ResultData> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress_refresh.setVisibility(View.VISIBLE);
			// The support message is hidden during the fetch and shown again on finish or cancel.
			txt_msg.setVisibility(View.GONE);
			btn_right.setVisibility(View.INVISIBLE);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(WZEditCarActivity.this);
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					btn_right.setVisibility(View.VISIBLE);
					progress_refresh.setVisibility(View.INVISIBLE);
					txt_msg.setVisibility(View.VISIBLE);
					cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			// Uses the city current when the task runs in the background.
			return client.getWZTemplateRequest(city.id, WZEditCarActivity.this);
		}

		@Override
		protected void onPostExecute(ResultData result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			progress_refresh.setVisibility(View.INVISIBLE);
			btn_right.setVisibility(View.VISIBLE);
			txt_msg.setVisibility(View.VISIBLE);
			if (result != null) {
				if (result.status.code == 0) {
					@SuppressWarnings("unchecked")
					List<JSONObject> list = (List<JSONObject>) result.list;
					if (list != null && list.size() > 0) {
						JSONObject json = list.get(0);
						// The received JSON is cached for the city with an empty parse field
						// before parsing, so the next getTemplate can read it even if it builds no
						// fields.
						WZTemplateData tempdata = new WZTemplateData();
						tempdata.cid = city.id;
						tempdata.parse = "";
						tempdata.template = json.toString();
						DBTemplate dbTemplate = new DBTemplate(WZEditCarActivity.this);
						dbTemplate.insert(tempdata);
						WZTemplateRequestData data = Template.parseRequestData(json, ui, city);
						// A template that builds no fields (no UI entry for the city) leaves the base fields.
						if (data != null && data.viewsObject != null) {
							bindData(data, car);
						} else {
							initBindData(basedata, car);
						}
					} else {
						// An empty template list falls back to the default fields and shows the
						// generic error.
						initBindData(basedata, car);
						showToastInfo(getString(R.string.unknown_err));
					}
				} else {
					showToastInfo(result.status.text);
				}
			}
		}
	}

	/** ----------车辆编辑------------ **/
	private class editCarAsync extends AsyncTask<WZCarData, Integer, ResultData> {

		/**
		 * Kept so onPostExecute saves the same object that was sent.
		 */
		WZCarData _car;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress_refresh.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.INVISIBLE);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(WZEditCarActivity.this);
			dialog.setMessage("提交数据...");
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					btn_right.setVisibility(View.VISIBLE);
					progress_refresh.setVisibility(View.INVISIBLE);
					cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ResultData doInBackground(WZCarData... cars) {
			_car = cars[0];
			return client.editWZCar(_car, WZEditCarActivity.this);
		}

		@Override
		protected void onPostExecute(ResultData result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			progress_refresh.setVisibility(View.INVISIBLE);
			btn_right.setVisibility(View.VISIBLE);
			if (result != null) {
				if (result.status.code == 0) {
					@SuppressWarnings("unchecked")
					List<Integer> list = (List<Integer>) result.list;
					if (list != null && list.size() > 0) {
						// The server's first list value is the car id; a positive id means
						// success, anything else shows the failure toast.
						int id = list.get(0);
						if (id > 0) {
							DBCar dbCar = new DBCar(WZEditCarActivity.this);
							// A new car takes the server id as sourceid and is inserted locally;
							// otherwise the local row is updated.
							if (_car.sourceid == 0) {
								_car.sourceid = id;
								dbCar.insert(_car);
							} else {
								dbCar.update(_car);
							}
							editComplete(_car);
						} else {
							showToastInfo("操作失败");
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

	@Override
	protected boolean isRouteDisplayed() {
		// Always reports that no route is displayed.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lifecycle events are forwarded to AllyesAgent in matching onResume and onPause pairs.
		AllyesAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		AllyesAgent.onPause(this);
	}
}
