/*
 * Builds a list of China's 31 provinces, municipalities and autonomous regions in a fixed order.
 * Each entry is a CityData made from numeric values, the Chinese name, a one-character short name,
 * an initial letter, a letter code and the pinyin spelling.
 */
package com.pritalix.laosiji.common;

import com.pritalix.laosiji.data.CityData;

import java.util.ArrayList;
import java.util.List;

public class ProvinceList {
	
	/**
	 * A new ArrayList is built on every call, so a caller may sort, filter or trim it without
	 * affecting other callers or later calls.
	 */
	public static List<CityData> getProvinceList(){
		List<CityData> mListCity = new ArrayList<CityData>();
		// The list keeps the order written here, in blank-line-separated groups, not alphabetical
		// order. Callers wanting A to Z must sort it, for example by the initial-letter argument.
		CityData city = new CityData(19, 0, "北京市", "京", 100, 1, 1, "B", "bjs", "beijingshi");
		mListCity.add(city);
		// Only 北京市, 天津市, 上海市 and 重庆市 pass 1 as the sixth argument. 重庆市 differs from the other
		// three by passing 0 as the seventh.
		city = new CityData(341, 0, "天津市", "津", 100, 1, 1, "T", "tjs", "tianjinshi");
		mListCity.add(city);		
		city = new CityData(95, 0, "河北省", "冀", 100, 0, 0, "H", "hbs", "hebeisheng");
		mListCity.add(city);
		city = new CityData(318, 0, "山西省", "晋", 100, 0, 0, "S", "sxs", "shanxisheng");
		mListCity.add(city);
		city = new CityData(246, 0, "内蒙古自治区", "蒙", 100, 0, 0, "N", "nmgzzq", "neimengguzizhiqu");
		mListCity.add(city);
		city = new CityData(231, 0, "辽宁省", "辽", 100, 0, 0, "L", "lns", "liaoningsheng");
		mListCity.add(city);
		city = new CityData(192, 0, "吉林省", "吉", 100, 0, 0, "J", "jls", "jilinsheng");
		mListCity.add(city);
		city = new CityData(178, 0, "黑龙江省", "黑", 100, 0, 0, "H", "hljs", "heilongjiangsheng");
		mListCity.add(city);
		
		city = new CityData(276, 0, "上海市", "沪", 100, 1, 1, "S", "shs", "shanghaishi");
		mListCity.add(city);
		city = new CityData(202, 0, "江苏省", "苏", 100, 0, 0, "J", "jss", "jiangsusheng");
		mListCity.add(city);
		city = new CityData(387, 0, "浙江省", "浙", 100, 0, 0, "Z", "zjs", "zhejiangsheng");
		mListCity.add(city);
		city = new CityData(1, 0, "安徽省", "皖", 100, 0, 0, "A", "ahs", "anhuisheng");
		mListCity.add(city);
		city = new CityData(23, 0, "福建省", "闽", 100, 0, 0, "F", "fjs", "fujiansheng");
		mListCity.add(city);
		city = new CityData(216, 0, "江西省", "赣", 100, 0, 0, "J", "jxs", "jiangxisheng");
		mListCity.add(city);
		city = new CityData(300, 0, "山东省", "鲁", 100, 0, 0, "S", "sds", "shandongsheng");
		mListCity.add(city);

		city = new CityData(107, 0, "河南省", "豫", 100, 0, 0, "H", "hns", "henansheng");
		mListCity.add(city);
		city = new CityData(145, 0, "湖北省", "鄂", 100, 0, 0, "H", "hbs", "hubeisheng");
		mListCity.add(city);
		city = new CityData(163, 0, "湖南省", "湘", 100, 0, 0, "H", "hns", "hunansheng");
		mListCity.add(city);

		city = new CityData(33, 0, "广东省", "粤", 100, 0, 0, "G", "gds", "guangdongsheng");
		mListCity.add(city);
		city = new CityData(55, 0, "广西自治区", "桂", 100, 0, 0, "G", "gxzzq", "guangxizizhiqu");
		mListCity.add(city);
		city = new CityData(126, 0, "海南省", "琼", 100, 0, 0, "H", "hns", "hainansheng");
		mListCity.add(city);

        city = new CityData(21, 0, "重庆市", "渝", 100, 1, 0, "C", "cqs", "chongqingshi");
		mListCity.add(city);
		city = new CityData(278, 0, "四川省", "川", 100, 0, 0, "S", "scs", "sichuansheng");
		mListCity.add(city);
		city = new CityData(85, 0, "贵州省", "贵", 100, 0, 0, "G", "gzs", "guizhousheng");
		mListCity.add(city);
		city = new CityData(370, 0, "云南省", "云", 100, 0, 0, "Y", "yns", "yunnansheng");
		mListCity.add(city);
		city = new CityData(362, 0, "西藏自治区", "藏", 100, 0, 0, "X", "xczzq", "xicangzizhiqu");
		mListCity.add(city);

		// The letter codes repeat. "hbs" is shared by 河北省 and 湖北省, and "hns" by 河南省, 湖南省 and 海南省.
		// 山西省 and 陕西省 share both "sxs" and "shanxisheng". Neither field picks out one entry, while
		// the first argument differs across all 31.
		city = new CityData(330, 0, "陕西省", "陕", 100, 0, 0, "S", "sxs", "shanxisheng");
		mListCity.add(city);
		city = new CityData(70, 0, "甘肃省", "甘", 100, 0, 0, "G", "gss", "gansusheng");
		mListCity.add(city);
		city = new CityData(267, 0, "青海省", "青", 100, 0, 0, "Q", "qhs", "qinghaisheng");
		mListCity.add(city);
		city = new CityData(262, 0, "宁夏自治区", "宁", 100, 0, 0, "N", "nxzzq", "ningxiazizhiqu");
		mListCity.add(city);
		city = new CityData(343, 0, "新疆自治区", "新", 100, 0, 0, "X", "xjzzq", "xinjiangzizhiqu");
		mListCity.add(city);
		
		// The returned list always holds 31 entries, and each one passes 0 as its second argument
		// and 100 as its fifth.
		return mListCity;
		
	}
	

}
