/*
 * Turns a JSON template into request and form-description data, builds an Android form from that
 * description, and fills the form from a saved car record. parseRequestData reads the top-level
 * "requests" into URL request descriptors through ParseUrlRequestData. It resolves each alias in
 * ui.params to a base object, which parseFiledJSONToViewObject completes from the matching
 * "params" entry, then reads every params entry into WZTemplateParamsData. parseTemplateToView
 * turns the resulting view-object list into table rows, and bindViewsData later looks each input
 * up by using the same object as its view tag.
 */
package com.pritalix.laosiji.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pritalix.laosiji.R;
import com.pritalix.laosiji.data.CityData;
import com.pritalix.laosiji.data.ItemValue;
import com.pritalix.laosiji.data.WZCarData;
import com.pritalix.laosiji.data.WZTemplateParamsData;
import com.pritalix.laosiji.data.WZTemplateRequestData;
import com.pritalix.laosiji.data.WZUIData;
import com.pritalix.laosiji.data.WZUrlRequestData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Template {
	/**
	 * 解析JSON
	 */
	public static WZTemplateRequestData parseRequestData(JSONObject json,
			WZUIData ui, CityData city) {
		// Stays null when json is null; on a JSONException the fields already assigned are kept
		// and the rest stay unset.
		WZTemplateRequestData reuqestData = null;

		if (json != null) {
			reuqestData = new WZTemplateRequestData();
			try {
				// 解析采集URL
				JSONArray requestlist = json.optJSONArray("requests");
				if (requestlist != null && requestlist.length() > 0) {
					List<WZUrlRequestData> urllist = new ArrayList<WZUrlRequestData>();
					for (int i = 0; i < requestlist.length(); i++) {
						JSONObject mainJson = requestlist.getJSONObject(i);
						WZUrlRequestData request = ParseUrlRequestData(mainJson);
						if (request != null) {
							urllist.add(request);
						}
					}
					reuqestData.urlList = urllist;
				}
				// getJSONArray throws when "params" is missing, so the view list and params list
				// are skipped while urlList, already set above, survives.
				JSONArray params = json.getJSONArray("params");
				if (ui != null) {
					List _listview = new ArrayList();
					// ui.params is a comma-separated alias list; aliases with no base object are
					// skipped, and resolved types other than UNITED, RADIO and TEXT are not added
					// to the list.
					String[] allviews = ui.params.split("\\,");
					for (String viewname : allviews) {
						Object obj = Tools.getBaseObjectByAlias(viewname);
						if (obj != null) {
							Type t = Tools.getObjectType(obj);
							switch (t) {
							case UNITED:
								BaseData.dUnitedData unitedData = (BaseData.dUnitedData) obj;
								// A united object's getvalue joins sub-aliases with '+', for
								// example "a+b" gives sub-items "a" and "b", stored in a map keyed
								// by sub-alias.
								String[] unitedValues = unitedData.getvalue
										.split("\\+");
								HashMap<String, Object> _unlist = new HashMap<String, Object>();
								for (String _name : unitedValues) {
									Object subobj = Tools
											.getBaseObjectByAlias(_name);
									if (subobj != null) {
										Object unitedObject = parseFiledJSONToViewObject(
												params, subobj, _name, city);
										if (unitedObject != null) {
											_unlist.put(_name, unitedObject);
										}
									}
								}
								unitedData.list = _unlist;
								_listview.add(unitedData);
								break;
							case RADIO:
								// When params is empty, parseFiledJSONToViewObject returns null
								// and that null is added to the list.
								_listview
										.add(parseFiledJSONToViewObject(params,
												obj, viewname, city));
								break;
							case TEXT:
								_listview
										.add(parseFiledJSONToViewObject(params,
												obj, viewname, city));
								break;
							}
						}
					}
					reuqestData.viewsObject = _listview;
				}

				// paramsList stays null when params is empty.
				if (params != null && params.length() > 0) {
					List<WZTemplateParamsData> paramsList = null;
					for (int i = 0; i < params.length(); i++) {
						JSONObject item = params.getJSONObject(i);
						WZTemplateParamsData info = new WZTemplateParamsData();
						// Absent or JSON-null keys become empty strings; w and h become 0.
						info.name = item.isNull("name") ? "" : item
								.getString("name");
						info.type = item.isNull("type") ? "" : item
								.getString("type");
						info.imgurl = item.isNull("imgurl") ? "" : item
								.getString("imgurl");
						if (!item.isNull("headers")) {
							JSONArray headerlist = item
									.getJSONArray("headers");
							info.headers = parseHeader(headerlist);
						} else {
							info.headers = null;
						}
						info.w = item.isNull("w") ? 0 : item.getInt("w");
						info.h = item.isNull("h") ? 0 : item.getInt("h");
						info.hint = item.isNull("hint") ? "" : item
								.getString("hint");

						// Nested request entries that ParseUrlRequestData rejects are dropped; an
						// empty array gives an empty list rather than null.
						if (!item.isNull("requests")) {
							List<WZUrlRequestData> _urllist = new ArrayList<WZUrlRequestData>();
							JSONArray _requestlist = item
									.getJSONArray("requests");
							if (_requestlist != null
									&& _requestlist.length() > 0) {
								for (int j = 0; j < _requestlist.length(); j++) {
									JSONObject _requestJson = _requestlist
											.getJSONObject(j);
									WZUrlRequestData _request = ParseUrlRequestData(_requestJson);
									if (_request != null) {
										_urllist.add(_request);
									}
								}
							}
							info.urlList = _urllist;
						} else {
							info.urlList = null;
						}

						// values and matchup are both strings parsed by
						// Tools.parseItemValueByString, with an empty string when absent.
						info.values = Tools.parseItemValueByString(item.isNull(
								"values") ? "" : item.getString("values"));

						info.alias = item.isNull("alias") ? "" : item
								.getString("alias");
						info.substring = item.isNull("substring") ? "" : item
								.getString("substring");
						// The JSON key is "default" but the field is defaultvalue.
						info.defaultvalue = item.isNull("default") ? "" : item
								.getString("default");
						info.getvalue = item.isNull("getvalue") ? "" : item
								.getString("getvalue");
						info.matchup = Tools.parseItemValueByString(item
								.isNull("matchup") ? "" : item
								.getString("matchup"));

						info.method = item.isNull("method") ? "" : item
								.getString("method");
						if (paramsList == null) {
							paramsList = new ArrayList<WZTemplateParamsData>();
						}
						paramsList.add(info);
					}
					reuqestData.paramsList = paramsList;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return reuqestData;
	}

	/**
	 * Each object gets a row from CreateView.createRow; null rows are skipped, and every kept row
	 * is preceded by a 2-pixel divider, so dividers and rows always alternate.
	 */
	public static View parseTemplateToView(List _list, CityData city,
			WZCarData car, Context ctx) {
		LayoutInflater _inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View _view = _inflater.inflate(R.layout.item_editcar, null, false);
		TextView _title = (TextView) _view.findViewById(R.id.item_title);
		_title.setText("车辆相关信息");
		TableLayout table = (TableLayout) _view.findViewById(R.id.item_table);
		if (_list != null && _list.size() > 0) {
			for (Object obj : _list) {
				LinearLayout row = CreateView.createRow(obj, city, car, ctx);
				if (row != null) {
					View line = new View(ctx);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 2);
					line.setLayoutParams(lp);
					line.setBackgroundResource(R.drawable.line_transverse);
					table.addView(line);
					table.addView(row);
				}
			}
		}
		return _view;
	}

	/**
	 * Scans params for the entry whose alias equals name, ignoring case, and writes its settings
	 * into obj in place. Returns null only when the list is null or empty, otherwise obj itself,
	 * filled or not; only GRIDRADIO, RADIO and TEXT objects are filled.
	 */
	private static Object parseFiledJSONToViewObject(JSONArray list,
			Object obj, String name, CityData city) {
		Object result = null;
		if (list != null && list.length() > 0) {
			Type t = Tools.getObjectType(obj);
			if (t.equals(Type.GRIDRADIO) || t.equals(Type.RADIO)
					|| t.equals(Type.TEXT)) {
				for (int i = 0; i < list.length(); i++) {
					try {
						JSONObject item = list.getJSONObject(i);
						String alias = item.isNull("alias") ? "" : item
								.getString("alias");
						String hint = item.isNull("hint") ? "" : item
								.getString("hint");
						String defaultvalue = item.isNull("default") ? "" : item
								.getString("default");
						String matchup = item.isNull("matchup") ? "" : item
								.getString("matchup");
						String values = item.isNull("values") ? "" : item
								.getString("values");
						// maxlen defaults to 50 when the entry has none.
						int maxlen = item.isNull("maxlen") ? 50 : item
								.getInt("maxlen");

						// A TEXT match also needs a non-empty hint; a matching alias without a
						// hint does not stop the scan.
						if (t.equals(Type.TEXT) && alias.equalsIgnoreCase(name)
								&& !TextUtils.isEmpty(hint)) {
							BaseData.dTextData data = (BaseData.dTextData) obj;
							data.hint = hint;
							data.maxlen = maxlen;
							result = data;
							break;
						}
						if (t.equals(Type.GRIDRADIO)
								&& alias.equalsIgnoreCase(name)) {
							BaseData.dDridRadioData data = (BaseData.dDridRadioData) obj;
							// Explicit values replace the list; otherwise the existing values are
							// adjusted by matchup.
							if (!TextUtils.isEmpty(values)) {
								data.values = Tools.updateValues(values);
							} else {
								data.values = Tools.updateValues(data.values,
										matchup);
							}

							// Without a default, the item whose text equals the city's short name
							// becomes the default.
							if (TextUtils.isEmpty(defaultvalue)) {
								// 默认选中当前城市
								for (ItemValue cityitem : data.values) {
									if (cityitem.text.equals(city.shortname)) {
										data.defaultvalue = cityitem.value;
										break;
									}
								}
							} else {
								data.defaultvalue = defaultvalue;
							}
							data.group = 1;
							result = data;
							break;
						}

						if (t.equals(Type.RADIO)
								&& alias.equalsIgnoreCase(name)) {
							BaseData.dRadioData data = (BaseData.dRadioData) obj;
							if (!TextUtils.isEmpty(defaultvalue))
								data.defaultvalue = defaultvalue;
							data.values = Tools.updateValues(data.values,
									matchup);
							result = data;
							break;
						}

						// For GRIDRADIO, the first non-matching entry already applies the city
						// default and sets result. The loop keeps going, so a later alias match
						// overwrites it: with entries [other, grid], i=0 sets the city default and
						// i=1 applies grid's settings. With no match, the city default stays.
						if (t.equals(Type.GRIDRADIO) && result == null) {
							BaseData.dDridRadioData data = (BaseData.dDridRadioData) obj;
							for (ItemValue cityitem : data.values) {
								if (cityitem.text.equals(city.shortname)) {
									data.defaultvalue = cityitem.value;
									break;
								}
							}
							result = data;
						}
					} catch (JSONException e) {
						// A malformed entry is skipped and the scan moves on.
						e.printStackTrace();
					}
				}
			}
			// Non-empty params with no usable match still return the unchanged object.
			if (result == null) {
				result = obj;
			}
		}
		return result;
	}

	/**
	 * Does nothing if any argument is null; fields whose name has no mapping below are left as
	 * they are.
	 */
	public static void bindViewsData(View view, List list, WZCarData car) {
		if (view == null || list == null || car == null) {
			return;
		}
		for (Object obj : list) {
			Type t = Tools.getObjectType(obj);
			switch (t) {
			case UNITED:
				BaseData.dUnitedData _united = (BaseData.dUnitedData) obj;
				// The map lookup is case-sensitive, unlike the case-insensitive name checks below;
				// only the "ecarPart" sub-item is filled.
				BaseData.dTextData ecarpart = (BaseData.dTextData) _united.list.get("ecarPart");
				EditText txt_ecarpart = (EditText) view.findViewWithTag(ecarpart);
				if (txt_ecarpart != null) {
					txt_ecarpart.setText(car.ecarpart);
					// Puts the cursor after the inserted text.
					txt_ecarpart.setSelection(car.ecarpart.length());
				}
				break;
			case RADIO:
				BaseData.dRadioData _radio = (BaseData.dRadioData) obj;
				// Only the radio named ecarType is bound, to car.ecartype.
				if (_radio.name.equalsIgnoreCase("ecarType")) {
					Spinner spinner = (Spinner) view.findViewWithTag(_radio);
					if (spinner != null) {
						Tools.setSpinnerSelected(spinner, car.ecartype);
					}
				}
				break;
			case TEXT:
				BaseData.dTextData _txt = (BaseData.dTextData) obj;
				EditText edittext = (EditText) view.findViewWithTag(_txt);
				if (edittext != null) {
					// Each text field is matched by name to one car field: engineNum, evin,
					// ecarOwner, euserName, epassword.
					if (_txt.name.equalsIgnoreCase("engineNum")) {
						edittext.setText(car.enginenum);
					} else if (_txt.name.equalsIgnoreCase("evin")) {
						edittext.setText(car.evin);
					} else if (_txt.name.equalsIgnoreCase("ecarOwner")) {
						edittext.setText(car.ecarowner);
					} else if (_txt.name.equalsIgnoreCase("euserName")) {
						edittext.setText(car.eusername);
					} else if (_txt.name.equalsIgnoreCase("epassword")) {
						edittext.setText(car.epassword);
					}
				}
				break;
			}
		}
	}

	/**
	 * Method defaults to POST and encoding to GBK, both upper-cased; the response encoding falls
	 * back to the request encoding. For {"url":"u","encoding":"utf-8"} this gives POST, UTF-8,
	 * UTF-8. Any exception makes it return null, so callers drop the entry.
	 */
	private static WZUrlRequestData ParseUrlRequestData(JSONObject mainJson) {
		WZUrlRequestData request = new WZUrlRequestData();
		try {
			request.url = mainJson.isNull("url") ? "" : mainJson
					.getString("url");
			request.method = mainJson.isNull("method") ? "POST" : mainJson
					.getString("method").toUpperCase();
			request.encoding = mainJson.isNull("encoding") ? "GBK" : mainJson
					.getString("encoding").toUpperCase();
			request.reponseEncoding = mainJson.isNull("responseEncoding") ? request.encoding
					: mainJson.getString("responseEncoding").toUpperCase();
			request.params = mainJson.isNull("params") ? "" : mainJson
					.getString("params");
			if (!mainJson.isNull("headers")) {
				JSONArray headerlist = mainJson.getJSONArray("headers");
				request.headers = parseHeader(headerlist);
			} else {
				request.headers = null;
			}
			request.yzmerror = mainJson.isNull("yzmerror") ? "" : mainJson
					.getString("yzmerror");
			request.yzmerrordesc = mainJson.isNull("yzmerrordesc") ? ""
					: mainJson.getString("yzmerrordesc");
			request.nullerror = mainJson.isNull("nullerror") ? "" : mainJson
					.getString("nullerror");
			request.othererror = mainJson.isNull("othererror") ? "" : mainJson
					.getString("othererror");

			// The JSON key is "otherdesc", not "othererrordesc".
			request.othererrordesc = mainJson.isNull("otherdesc") ? ""
					: mainJson.getString("otherdesc");

			// Builds a name-to-regex map; with duplicate names the last one wins, and an empty
			// array gives an empty map rather than null.
			if (!mainJson.isNull("getvalues")) {
				Map<String, String> getvalues = new HashMap<String, String>();
				JSONArray getvalueslist = mainJson.getJSONArray("getvalues");
				if (getvalueslist != null && getvalueslist.length() > 0) {
					for (int j = 0; j < getvalueslist.length(); j++) {
						JSONObject item = getvalueslist.getJSONObject(j);
						String key = item.isNull("name") ? "" : item
								.getString("name");
						String value = item.isNull("regex") ? "" : item
								.getString("regex");
						getvalues.put(key, value);
					}
				}
				request.getvalues = getvalues;
			} else {
				request.getvalues = null;
			}
		} catch (Exception e) {
			request = null;
		}
		return request;
	}

	/**
	 * Returns null when the list is empty or holds only Cookie headers. A JSONException ends the
	 * loop but keeps the headers gathered so far, and duplicate names keep the last value.
	 */
	private static Map<String, String> parseHeader(JSONArray headerlist) {
		Map<String, String> headers = null;
		if (headerlist != null && headerlist.length() > 0) {
			try {
				for (int i = 0; i < headerlist.length(); i++) {
					JSONObject item = headerlist.getJSONObject(i);
					String key = item.isNull("name") ? "" : item
							.getString("name");
					String value = item.isNull("value") ? "" : item
							.getString("value");

					// Cookie 头不保留
					if (!key.equalsIgnoreCase("Cookie")) {
						if (headers == null) {
							headers = new HashMap<String, String>();
						}
						headers.put(key, value);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return headers;
	}
}
