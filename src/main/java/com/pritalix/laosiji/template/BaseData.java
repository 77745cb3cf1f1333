/*
 * Describes the vehicle form as plain descriptor objects: string constants name each field, four
 * nested classes hold a field's title, Type and input data, and one static factory per field fills
 * a fresh descriptor. getBaseViews assembles the base form for a city. It fetches descriptors
 * through Tools.getBaseObjectByAlias, attaches the plate's two sub-fields to the combined plate
 * descriptor, and presets the province code from the city's short name. The Type stored in each
 * descriptor decides which kind of input is built for it.
 */
package com.pritalix.laosiji.template;

import com.pritalix.laosiji.data.CityData;
import com.pritalix.laosiji.data.ItemValue;
import com.pritalix.laosiji.data.Regular;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseData {
	/***********************字段常量*************************/
	public static final String CARNUM="carNum";//车牌号
	public static final String ECARBELONG="ecarBelong";  //车牌号
	public static final String ECARPART="ecarPart";
	public static final String ENGINENUM="engineNum"; //发动机号
	public static final String ECARTYPE="ecarType"; //车辆类型
	public static final String ECAROWNER="ecarOwner"; //车主姓名
	public static final String EUSERNAME="euserName"; //用户名
	public static final String EPASSWORD="epassword"; //密码
	public static final String EVIN="evin"; //车辆识别号
	/**
	 * 多数据录入
	 * 如：车牌号等
	 */
	public static class dUnitedData{
		public String name;
		public String title;
		public Type type;
		/**
		 * Sub-field names joined by '+', province first and plate text second; readers split it
		 * with the regex \\+ and fetch each part from list.
		 */
		public String getvalue;
		/**
		 * Sub-field descriptors keyed by the names in getvalue; getBaseViews fills it.
		 */
		public HashMap<String,Object> list;
		public int group; 
	}
	/**
	 * 列表数据录入
	 */
	public static class dRadioData{
		public String name;
		public String title;
		public Type type;
		public List<ItemValue> values;
		public String defaultvalue;
		public int group;
	}
	/**
	 * 列表数据录入
	 */
	public static class dDridRadioData implements Serializable{
		public String name;
		public String title;
		public Type type;
		public List<ItemValue> values;
		public String defaultvalue;
		public int group;
	}
	/**
	 * 文本框数据录入
	 */
	public static class dTextData{
		public String name;
		public String title;
		public String hint;
		public Type type;
		public int maxlen;
		/**
		 * Each Regular pairs a pattern with the message given for it, as the factories below build
		 * them.
		 */
		public List<Regular> regulars;
		public int group;
	}
	/*
	 *车牌号部分
	 * */
	public static dUnitedData getCarNum() {
		dUnitedData data=new dUnitedData();
		data.name=CARNUM;
		data.title="车牌号";
		data.type=Type.UNITED;
		// Gives "ecarBelong+ecarPart"; split at '+', this yields the province picker first and the
		// plate text second, the order createUnitedView relies on.
		data.getvalue=ECARBELONG+"+"+ECARPART;
		data.group=1;
		return data;
	}
	public static dDridRadioData getEcarBelong() {
		dDridRadioData data=new dDridRadioData();
		data.name=ECARBELONG;
		data.type=Type.GRIDRADIO;
		data.title="车牌号";
		// Each entry is text=code; splitting at ',' and then at '=' turns e.g. "京=11" into the two
		// ItemValue constructor arguments.
		String[] belongstring="京=11,津=12,冀=13,晋=14,蒙=15,辽=21,吉=22,黑=23,沪=31,苏=32,浙=33,皖=34,闽=35,赣=36,鲁=37,豫=41,鄂=42,湘=43,粤=44,桂=45,琼=46,渝=50,川=51,贵=52,云=53,藏=54,陕=61,甘=62,青=63,宁=64,新=65,台=71".split(",");
		List<ItemValue> _list=new ArrayList<ItemValue>();
		for (String s : belongstring) {
			String[] s1=s.split("=");
			_list.add(new ItemValue(s1[0],s1[1]));
		}
		data.values=_list;
		// Code of the first entry; getBaseViews may replace it with the city's code.
		data.defaultvalue="11";
		// createUnitedView makes the province box clickable only when group is above 0, so a
		// descriptor built here alone gives a fixed box.
		data.group=0;
		return data;
	}
	public static dTextData getEcarPart() {
		dTextData data=new dTextData();
		data.name=ECARPART;
		data.type=Type.TEXT;
		data.title="车牌号";
		data.hint="所有英文字母大写";
		List<Regular> _list=new ArrayList<Regular>();
		// Three checks: non-empty with no whitespace, starting with uppercase letters or digits,
		// and 4 to 7 non-space characters; "A1234" passes all three, while "a123" fails the
		// second.
		_list.add(new Regular("^[\\S]+$","车牌号不能为空并且不能包含空格"));
		_list.add(new Regular("^[A-Z0-9]+","车牌号必须为大写英文字母和数字"));
		_list.add(new Regular("^[\\S]{4,7}$","车牌号不能少于4位大于7位"));
		data.regulars=_list;
		data.group=1;
		return data;
	}
	/*发动机代号*/
	public static dTextData getEngineNum() {
		dTextData data=new dTextData();
		data.name=ENGINENUM;
		data.type=Type.TEXT;
		data.title="发动机号";
		data.hint="请输入发动机号";
		List<Regular> _list=new ArrayList<Regular>();
		_list.add(new Regular("^[\\S]+$","发动机号不能为空并且不能包含空格"));
		data.regulars=_list;
		data.group=1;
		return data;
	}
	/*车辆类型*/
	public static dRadioData getEcarType() {
		dRadioData data=new dRadioData();
		data.name=ECARTYPE;
		data.type=Type.RADIO;
		data.title="车辆类型";
		List<ItemValue> _list=new ArrayList<ItemValue>();
		String[] values="大型汽车=01,小型汽车=02,两三轮摩托车=07,轻便摩托车=08,其它=99".split(",");
		for (String s : values) {
			String[] s1=s.split("=");
			_list.add(new ItemValue(s1[0], s1[1]));
		}
		data.values=_list;
		// Code "02" is the 小型汽车 entry.
		data.defaultvalue="02";
		data.group=1;
		return data;
	}
	/*车辆识别代号 vin*/
	public static dTextData getEvin() {
		dTextData data=new dTextData();
		data.name=EVIN;
		data.type=Type.TEXT;
		data.title="车辆识别代号";
		data.hint="请输入车辆识别代号";
		List<Regular> _list=new ArrayList<Regular>();
		_list.add(new Regular("^[\\S]+$","车辆识别代号不能为空并且不能包含空格"));
		data.regulars=_list;
		data.group=1;
		return data;
	}
	public static dTextData getEcarOwner() {
		dTextData data=new dTextData();
		data.name=ECAROWNER;
		data.type=Type.TEXT;
		data.title="车主姓名";
		data.hint="请输入车主姓名";
		List<Regular> _list=new ArrayList<Regular>();
		_list.add(new Regular("^[\\S]+$","车主姓名不能为空并且不能包含空格"));
		data.regulars=_list;
		data.group=1;
		return data;
	}
	public static dTextData getEuserName() {
		dTextData data=new dTextData();
		data.name=EUSERNAME;
		data.type=Type.TEXT;
		data.title="用户名";
		data.hint="请输入用户名";
		List<Regular> _list=new ArrayList<Regular>();
		_list.add(new Regular("^[\\S]+$","用户名不能为空并且不能包含空格"));
		data.regulars=_list;
		data.group=2;
		return data;
	}
	public static dTextData getEpassword() {
		dTextData data=new dTextData();
		data.name=EPASSWORD;
		data.type=Type.TEXT;
		data.title="密码";
		data.hint="请输入密码";
		List<Regular> _list=new ArrayList<Regular>();
		_list.add(new Regular("^[\\S]+$","密码不能为空并且不能包含空格"));
		data.regulars=_list;
		data.group=2;
		return data;
	}
	/**
	 * Returns an untyped list in row order: plate descriptor, vehicle type, engine number, VIN.
	 * Every entry comes from Tools.getBaseObjectByAlias rather than from the factories directly.
	 */
	public static List getBaseViews(CityData city){
		dUnitedData unitedData=(dUnitedData)Tools.getBaseObjectByAlias(BaseData.CARNUM);
		// '+' is a regex quantifier, so it is escaped; an alias whose lookup gives null is left
		// out of the map.
		String[] unitedValues=unitedData.getvalue.split("\\+");
		HashMap<String, Object> _unlist=new HashMap<String, Object>();
		for (String _name : unitedValues) {
			Object subobj=Tools.getBaseObjectByAlias(_name);
			if(subobj!=null){
				if(subobj instanceof dDridRadioData){
					dDridRadioData _data=(dDridRadioData)subobj;
					// The first item whose text equals city.shortname, ignoring case, sets the
					// default; e.g. a short name of 沪 sets defaultvalue to "31". With no match the
					// existing default stays.
					for (ItemValue item : _data.values) {
						if(item.text.equalsIgnoreCase(city.shortname)){
							_data.defaultvalue=item.value;
							break;
						}
					}
					subobj=_data;
				}
				_unlist.put(_name, subobj);
			}
		}
		unitedData.list=_unlist;
		
		List _listview=new ArrayList();
		_listview.add(unitedData);
		_listview.add(Tools.getBaseObjectByAlias(BaseData.ECARTYPE));
		_listview.add(Tools.getBaseObjectByAlias(BaseData.ENGINENUM));
		_listview.add(Tools.getBaseObjectByAlias(BaseData.EVIN));
		return _listview;
	}
}
