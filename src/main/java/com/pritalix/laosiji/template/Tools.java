/*
 * Static helpers that tie template field descriptors (the BaseData inner types) to Android form
 * views and to stored car records. getObjectType classifies a descriptor, and getFieldValueByViews
 * walks a descriptor list to find the one named by an alias, then reads its current value through
 * getViewValue from the view tagged with that descriptor. Strings in the form
 * "text=value,text=value" are parsed into ItemValue lists, which bindSpinner loads into spinners
 * and setSpinnerSelected selects from. SpecialConduct applies a "##"-separated chain of text
 * transforms to fetched content.
 */
package com.pritalix.laosiji.template;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.pritalix.laosiji.R;
import com.pritalix.laosiji.common.HTMLDecoder;
import com.pritalix.laosiji.common.NCRUtils;
import com.pritalix.laosiji.data.ItemValue;
import com.pritalix.laosiji.data.WZCarData;
import com.pritalix.laosiji.template.BaseData.dDridRadioData;
import com.pritalix.laosiji.template.BaseData.dRadioData;
import com.pritalix.laosiji.template.BaseData.dTextData;
import com.pritalix.laosiji.template.BaseData.dUnitedData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class Tools {

	// 根据别名获取baseData中的对应项
	public static Object getBaseObjectByAlias(String alias) {
		// Stays null when alias matches none of the nine known names, compared case-insensitively;
		// alias must be non-null.
		Object obj = null;
		if (alias.equalsIgnoreCase("carNum"))
			obj = BaseData.getCarNum();
		else if (alias.equalsIgnoreCase("ecarBelong"))
			obj = BaseData.getEcarBelong();
		else if (alias.equalsIgnoreCase("ecarPart"))
			obj = BaseData.getEcarPart();
		else if (alias.equalsIgnoreCase("engineNum"))
			obj = BaseData.getEngineNum();
		else if (alias.equalsIgnoreCase("ecarType"))
			obj = BaseData.getEcarType();
		else if (alias.equalsIgnoreCase("evin"))
			obj = BaseData.getEvin();
		else if (alias.equalsIgnoreCase("ecarOwner"))
			obj = BaseData.getEcarOwner();
		else if (alias.equalsIgnoreCase("euserName"))
			obj = BaseData.getEuserName();
		else if (alias.equalsIgnoreCase("epassword"))
			obj = BaseData.getEpassword();
		return obj;
	}

	// 根据传入对象返回对象类型
	public static Type getObjectType(Object obj) {
		// Checks run in this order and the first match wins; null or any other class gives
		// UNKNOWN.
		Type t = Type.UNKNOWN;
		if (obj != null) {
			if (obj instanceof dUnitedData)
				t = Type.UNITED;
			else if (obj instanceof dDridRadioData)
				t = Type.GRIDRADIO;
			else if (obj instanceof dTextData)
				t = Type.TEXT;
			else if (obj instanceof dRadioData)
				t = Type.RADIO;
		}
		return t;
	}

	// 设置spinner的选中项
	public static void setSpinnerSelected(Spinner view, String value) {
		// The adapter must hold ItemValue items, or the cast fails. The first item whose value
		// equals the argument is selected, and if none matches the current selection is left as it
		// is.
		SpinnerAdapter list = view.getAdapter();
		for (int i = 0; i < list.getCount(); i++) {
			ItemValue item = (ItemValue) list.getItem(i);
			if (item.value.equals(value)) {
				view.setSelection(i);
				break;
			}
		}
	}

	// 根据指定的itemvalue集合和值返回对应项
	public static String getTextByItemValue(List<ItemValue> list, String value) {
		// Matches on value but returns text; gives "" for a null or empty list or when nothing
		// matches.
		String str = "";
		if (list != null && list.size() > 0) {
			Iterator<ItemValue> iterator = list.iterator();
			while (iterator.hasNext()) {
				ItemValue item = iterator.next();
				if (item.value.equals(value)) {
					str = item.text;
					break;
				}
			}
		}
		return str;
	}

	// 根据输入的集合绑定的视图控件获取指定ALIAS的值
	public static String getFieldValueByViews(LinearLayout ll,
			List list, String alias) {
		// A UNITED descriptor holds sub-descriptors keyed "ecarBelong" and "ecarPart". If its own
		// name matches, the two view values are concatenated: for example "A" and "12345" give
		// "A12345". Otherwise each sub-field's name is tried. Top-level GRIDRADIO and UNKNOWN
		// entries add nothing.
		String val = "";
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Object obj = list.get(i);
				Type t = Tools.getObjectType(obj);
				if (t.equals(Type.UNITED)) {
					dUnitedData data = (dUnitedData) obj;
					if (data.name.equalsIgnoreCase(alias)) {
						String ecarBelong = Tools.getViewValue(ll,
								data.list.get("ecarBelong"));
						String ecarPart = Tools.getViewValue(ll,
								data.list.get("ecarPart"));
						val = ecarBelong + ecarPart;
					} else {
						// These casts assume the map holds a dDridRadioData under "ecarBelong" and
						// a dTextData under "ecarPart".
						dDridRadioData data1 = (dDridRadioData) data.list
								.get("ecarBelong");
						dTextData data2 = (dTextData) data.list.get("ecarPart");
						if (data1.name.equalsIgnoreCase(alias))
							val = Tools.getViewValue(ll, data1);
						else if (data2.name.equalsIgnoreCase(alias))
							val = Tools.getViewValue(ll, data2);
					}
				} else if (t.equals(Type.TEXT)) {
					dTextData data = (dTextData) obj;
					if (data.name.equalsIgnoreCase(alias)) {
						val = Tools.getViewValue(ll, data);
					}
				} else if (t.equals(Type.RADIO)) {
					dRadioData data = (dRadioData) obj;
					if (data.name.equalsIgnoreCase(alias)) {
						val = Tools.getViewValue(ll, data);
					}
				}
				// The loop stops only on a non-empty value, so a matching field left blank lets
				// the search go on to later entries.
				if (val.length() > 0)
					break;
			}
		}
		return val;
	}

	/**
	 * Views are found with findViewWithTag using the descriptor object itself as the tag, so the
	 * binding code must have tagged each view with that same instance.
	 */
	private static String getViewValue(LinearLayout ll, Object tagObj) {
		String val = "";
		Type t = Tools.getObjectType(tagObj);
		switch (t) {
		case TEXT:
			EditText txt = (EditText) ll.findViewWithTag(tagObj);
			val = txt.getText().toString().trim();
			break;
		case RADIO:
			Spinner spinner = (Spinner) ll.findViewWithTag(tagObj);
			ItemValue item = (ItemValue) spinner.getSelectedItem();
			val = item.value;
			break;
		case GRIDRADIO:
			dDridRadioData data = (dDridRadioData) tagObj;
			// GRIDRADIO reads no view. It returns the text of the item whose value equals the
			// descriptor's defaultvalue.
			val = getTextByItemValue(data.values, data.defaultvalue);
			break;
		default:
			break;
		}
		return val;
	}

	// 更新value中对应的值
	public static List<ItemValue> updateValues(List<ItemValue> list,
			String matchup) {
		// Returns null unless both the list and matchup are non-empty. For matchup "01=A,02=B", an
		// item whose value is "01" (any case) gets value "A". Because obj is the same instance as
		// item, the caller's items are changed in place, and the result holds those same objects.
		List<ItemValue> _list = null;
		if (list != null && list.size() > 0 && !TextUtils.isEmpty(matchup)) {
			_list = new ArrayList<ItemValue>();
			for (ItemValue item : list) {
				ItemValue obj = item;
				String[] s = matchup.split("\\,");
				for (String s1 : s) {
					String[] d = s1.split("\\=");
					if (item.value.equalsIgnoreCase(d[0])) {
						// A matching pair with no "=" has no d[1], so this access throws.
						obj.value = d[1];
						break;
					}
				}
				_list.add(obj);
			}
		}
		return _list;
	}

	// 根据传入的字符串来获取对应的value对象集合
	public static List<ItemValue> updateValues(String values) {
		// "A=1,B=2" yields two items built from ("A","1") and ("B","2"). Pieces without "=" are
		// dropped, and empty input returns null.
		List<ItemValue> _list = null;
		if (!TextUtils.isEmpty(values)) {
			_list = new ArrayList<ItemValue>();
			String[] s = values.split("\\,");
			for (String s1 : s) {
				String[] d = s1.split("\\=");
				if (d.length > 1) {
					_list.add(new ItemValue(d[0], d[1]));
				}
			}
		}
		return _list;
	}

	// 根据别名获取WZCarData对象中对应项的值
	public static String getItemValueByAlias(WZCarData car, String alias) {
		// Returns "" for a null car or an unknown alias; alias must be non-null.
		String val = "";
		if (car != null) {
			if (alias.equalsIgnoreCase("carNum"))
				val = car.carnum;
			else if (alias.equalsIgnoreCase("ecarBelong"))
				val = car.ecarbelong;
			else if (alias.equalsIgnoreCase("ecarPart"))
				val = car.ecarpart;
			else if (alias.equalsIgnoreCase("engineNum"))
				val = car.enginenum;
			else if (alias.equalsIgnoreCase("ecarType"))
				val = car.ecartype;
			else if (alias.equalsIgnoreCase("evin"))
				val = car.evin;
			else if (alias.equalsIgnoreCase("ecarOwner"))
				val = car.ecarowner;
			else if (alias.equalsIgnoreCase("euserName"))
				val = car.eusername;
			else if (alias.equalsIgnoreCase("epassword"))
				val = car.epassword;
		}
		return val;
	}

	// 特殊处理
	/***
	 * 特殊操作，用##分隔，如mumChangeNCR2GB()##replace(content,参数1,参数2)等，请注意语法
	 * 目前所支持的特殊操作有：mumChangeNCR2GB,HTMLDecoder.decode,replace,substring,captureUniqueValue.具体语法如下： 1)替换字符串:
	 * replace(content,参数1,参数2)##mumChangeNCR2GB()
	 * 其中content表示字符串，参数1需要替换掉的字符串,参数2需要替换成的字符串 2)截取字符串:
	 * substring(content,参数1,参数2) 其中content表示字符串，参数1需要截取的起始字符串, 参数2需要截取的结束字符串
	 * 3)保留唯一字符：captureUniqueValue(content,参数1,参数2) 其中content表示字符串，参数1，保留的字符，参数2，保留的字符个数
	 */
	public static String SpecialConduct(String content, String regular) {
		// Each step works on the result of the step before it.
		String stt = content;
		try {
			if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(regular)) {
				String[] s = regular.split("##");
				if (s != null && s.length > 0) {
					for (String st : s) {
						// These two steps match on the name alone; anything inside the parentheses
						// is ignored.
						if (st.indexOf("mumChangeNCR2GB(") >= 0) {
							stt = NCRUtils.mumChangeNCR2GB(stt);
						} else if (st.indexOf("HTMLDecoder.decode(") >= 0) {
							stt = HTMLDecoder.decode(stt);
						} else {
							String flagstr = "";
							if (st.indexOf("replace(") >= 0) {
								flagstr = "replace(";
							} else if (st.indexOf("substring(") >= 0) {
								flagstr = "substring(";
							} else if (st.indexOf("captureUniqueValue(") >= 0) {
								flagstr = "captureUniqueValue(";
							}
							// If no known name matched, flagstr is "" and the whole step is parsed
							// as arguments.
							int startindex = st.indexOf(flagstr)
									+ flagstr.length();
							int endindex = st.length() - 1;
							// The last character is assumed to be ")". "replace(content,&nbsp;, )"
							// gives "content,&nbsp;, ", which splits to ["content","&nbsp;"," "].
							// _p[0] is only a placeholder, and an argument cannot itself contain a
							// comma.
							String _s = st.substring(startindex, endindex);
							String[] _p = _s.split("\\,");
							String p1 = _p[1];
							String p2 = _p[2];
							if (st.indexOf("replace(") >= 0) {
								stt = StringUtils.getStringReplace(stt, p1, p2);
							} else if (st.indexOf("substring(") >= 0) {
								stt = StringUtils.substring(stt, p1, p2);
							} else if (st.indexOf("captureUniqueValue(") >= 0) {
								stt = StringUtils.captureUniqueValue(stt, p1,
										Integer.parseInt(p2));
							}
						}
					}
				}
			}
		} catch (Exception err) {
			// An exception abandons the remaining steps but keeps stt as the last successful step
			// left it.
			err.printStackTrace();
		}
		if (!TextUtils.isEmpty(stt)) {
			// Tags and single quotes are stripped after every step has run, so "<b>O'K</b>"
			// becomes "OK".
			stt = stt.replaceAll("<[^>]*>", "").replace("'", "");
		}
		// content must be non-null, since trim is called on the result here.
		return stt.trim();
	}

	// 获取字符串中的数字
	public static int getIntegerByString(String str) {
		String c;
		int i = -1;
		try {
			// Keeps digits only, so "abc-5x7" gives "57" and then 57. No digits, or a number too
			// large for an int, leaves -1.
			c = str.replaceAll("[^0-9]", "");
			i = Integer.parseInt(c);
		} catch (Exception err) {

		}
		return i;
	}

	// 根据指定的字符串获取itemvalue对象，如：渝=01,京=02,闽=03
	public static List<ItemValue> parseItemValueByString(String str) {
		// Builds one item per comma-separated piece. "渝=01" gives text "渝" and value "01", while a
		// piece without "=", such as "X", gets "X" as both text and value. Empty input returns
		// null.
		List<ItemValue> list = null;
		if (!TextUtils.isEmpty(str)) {
			String[] s = str.split("\\,");
			if (s != null && s.length > 0) {
				for (String s1 : s) {
					String[] _valueItem = s1.split("\\=");
					ItemValue itemvalue = new ItemValue();
					itemvalue.text = _valueItem[0];
					if (_valueItem.length > 1)
						itemvalue.value = _valueItem[1];
					else
						itemvalue.value = itemvalue.text;
					if (list == null)
						list = new ArrayList<ItemValue>();
					list.add(itemvalue);
				}
			}
		}
		return list;
	}

	// 绑定spinner值
	public static void bindSpinner(Spinner spinner, List<ItemValue> list,
			String title, Context ctx) {
		// A null or empty list leaves the spinner untouched.
		if (list != null && list.size() > 0) {
			ArrayAdapter<ItemValue> adapter = new ArrayAdapter<ItemValue>(ctx,
					R.layout.my_simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for (ItemValue value : list) {
				adapter.add(value);
			}
			spinner.setPrompt(title);
			spinner.setAdapter(adapter);
		}
	}

	/**
	 * Returns one Chinese day character, 日 for Sunday through 六 for Saturday. If pTime does not
	 * parse as yyyy-MM-dd, the Calendar keeps the current time, so today's weekday is returned.
	 */
	public static String getWeek(String pTime) {
		String Week = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			Week += "日";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			Week += "六";
		}
		return Week;
	}

}
