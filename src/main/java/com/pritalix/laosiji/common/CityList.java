/*
 * Builds a fixed, in-memory table of Chinese provinces, municipalities and autonomous regions,
 * each followed by its prefecture-level areas, as a list of CityData objects. Each entry is made
 * from ten positional constructor arguments, and the second argument links an entry to its group.
 * An entry whose second argument is 0 heads a group. Every entry after it, up to the next head,
 * carries that head's id as its second argument, for example 安庆市 (id 2) carrying 1, the id of 安徽省.
 * Nothing is cached: each call builds the whole table again.
 */
package com.pritalix.laosiji.common;

import com.pritalix.laosiji.data.CityData;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields and holds no state, so concurrent calls to the static method share nothing and
 * cannot interfere with one another.
 */
public class CityList {

	/**
	 * Returns the entries in insertion order: each group head comes first, then its members. The
	 * eighth argument does not decrease from one head to the next, nor within a group, so 安徽省 "A"
	 * comes before 北京市 "B", and within 安徽省 安庆市 "A" comes before 亳州市 "B". Ids rise with list order
	 * but are not dense, so list index plus one is not the id: 萍乡市 is 223 and the next entry, 上饶市,
	 * is 225. The ninth and tenth arguments are not unique: "suzhoushi" appears for both 15 and
	 * 209, and "shanxisheng" for both 318 and 330. A lookup by those strings can therefore match
	 * more than one entry. The name alone is not unique either. Each of 北京市, 重庆市, 上海市 and 天津市
	 * appears twice: once as a head with second argument 0, and once as its own single member, for
	 * example 19 and 20.
	 */
	public static List<CityData> getCityList() {
		// A new ArrayList is created on every call, so a caller that sorts, filters or removes
		// entries changes only its own copy and never the next caller's result. The list starts at
		// default capacity and grows as the add calls run, so each call pays the full construction
		// cost.
		List<CityData> citys = new ArrayList<CityData>();
		// 安徽省
		citys.add(new CityData(1, 0, "安徽省", "皖", 100, 0, 0, "A", "ahs", "anhuisheng"));
		// 安庆市
		citys.add(new CityData(2, 1, "安庆市", "皖", 100, 0, 0, "A", "aqs", "anqingshi"));
		// 亳州市
		citys.add(new CityData(3, 1, "亳州市", "皖", 100, 0, 0, "B", "bzs", "bozhoushi"));
		// 蚌埠市
		citys.add(new CityData(4, 1, "蚌埠市", "皖", 100, 0, 0, "B", "bbs", "bangbushi"));
		// 巢湖市
		citys.add(new CityData(5, 1, "巢湖市", "皖", 100, 0, 0, "C", "chs", "chaohushi"));
		// 池州市
		citys.add(new CityData(6, 1, "池州市", "皖", 100, 0, 0, "C", "czs", "chizhoushi"));
		// 滁州市
		citys.add(new CityData(7, 1, "滁州市", "皖", 100, 0, 0, "C", "czs", "chuzhoushi"));
		// 阜阳市
		citys.add(new CityData(8, 1, "阜阳市", "皖", 100, 0, 0, "F", "fys", "fuyangshi"));
		// 合肥市
		citys.add(new CityData(9, 1, "合肥市", "皖", 100, 0, 0, "H", "hfs", "hefeishi"));
		// 淮北市
		citys.add(new CityData(10, 1, "淮北市", "皖", 100, 0, 0, "H", "hbs", "huaibeishi"));
		// 淮南市
		citys.add(new CityData(11, 1, "淮南市", "皖", 100, 0, 0, "H", "hns", "huainanshi"));
		// 黄山市
		citys.add(new CityData(12, 1, "黄山市", "皖", 100, 0, 0, "H", "hss", "huangshanshi"));
		// 六安市
		citys.add(new CityData(13, 1, "六安市", "皖", 100, 0, 0, "L", "las", "liuanshi"));
		// 马鞍山市
		citys.add(new CityData(14, 1, "马鞍山市", "皖", 100, 0, 0, "M", "mass", "maanshanshi"));
		// 宿州市
		citys.add(new CityData(15, 1, "宿州市", "皖", 100, 0, 0, "S", "szs", "suzhoushi"));
		// 铜陵市
		citys.add(new CityData(16, 1, "铜陵市", "皖", 100, 0, 0, "T", "tls", "tonglingshi"));
		// 芜湖市
		citys.add(new CityData(17, 1, "芜湖市", "皖", 100, 0, 0, "W", "whs", "wuhushi"));
		//宣城市
		citys.add(new CityData(18, 1, "宣城市", "皖", 100, 0, 0, "X", "xcs", "xuanchengshi"));
		// 北京市
		citys.add(new CityData(19, 0, "北京市", "京", 100, 1, 1, "B", "bjs", "beijingshi"));
		//北京市
		citys.add(new CityData(20, 19, "北京市", "京", 100, 1, 1, "B", "bjs", "beijingshi"));
		// 重庆市
		citys.add(new CityData(21, 0, "重庆市", "渝", 100,1, 0, "C", "cqs", "chongqingshi"));
		//重庆市
		citys.add(new CityData(22, 21, "重庆市", "渝", 100, 1, 0, "C", "cqs", "chongqingshi"));
		// 福建省
		citys.add(new CityData(23, 0, "福建省", "闽", 100, 0, 0, "F", "fjs", "fujiansheng"));
		// 福州市
		citys.add(new CityData(24, 23, "福州市", "闽", 100, 0, 0, "F", "fzs", "fuzhoushi"));
		// 龙岩市
		citys.add(new CityData(25, 23, "龙岩市", "闽", 100, 0, 0, "L", "lys", "longyanshi"));
		// 南平市
		citys.add(new CityData(26, 23, "南平市", "闽", 100, 0, 0, "N", "nps", "nanpingshi"));
		// 宁德市
		citys.add(new CityData(27, 23, "宁德市", "闽", 100, 0, 0, "N", "nds", "ningdeshi"));
		// 莆田市
		citys.add(new CityData(28, 23, "莆田市", "闽", 100, 0, 0, "P", "pts", "putianshi"));
		// 泉州市
		citys.add(new CityData(29, 23, "泉州市", "闽", 100, 0, 0, "Q", "qzs", "quanzhoushi"));
		// 三明市
		citys.add(new CityData(30, 23, "三明市", "闽", 100, 0, 0, "S", "sms", "sanmingshi"));
		// 厦门市
		citys.add(new CityData(31, 23, "厦门市", "闽", 100, 0, 0, "X", "xms", "xiamenshi"));
		// 漳州市
		citys.add(new CityData(32, 23, "漳州市", "闽", 100, 0, 0, "Z", "zzs", "zhangzhoushi"));
		// 广东省
		citys.add(new CityData(33, 0, "广东省", "粤", 100, 0, 0, "G", "gds", "guangdongsheng"));
		// 潮州市
		citys.add(new CityData(34, 33, "潮州市", "粤", 100, 0, 0, "C", "czs", "chaozhoushi"));
		// 东莞市
		citys.add(new CityData(35, 33, "东莞市", "粤", 100, 0, 0, "D", "dgs", "dongguanshi"));
		// 佛山市
		citys.add(new CityData(36, 33, "佛山市", "粤", 100, 0, 0, "F", "fss", "foshanshi"));
		// 广州市
		citys.add(new CityData(37, 33, "广州市", "粤", 100,0, 1, "G", "gzs", "guangzhoushi"));
		// 惠州市
		citys.add(new CityData(38, 33, "惠州市", "粤", 100, 0, 0, "H", "hzs", "huizhoushi"));
		// 河源市
		citys.add(new CityData(39, 33, "河源市", "粤", 100, 0, 0, "H", "hys", "heyuanshi"));
		// 揭阳市
		citys.add(new CityData(40, 33, "揭阳市", "粤", 100, 0, 0, "J", "jys", "jieyangshi"));
		// 江门市
		citys.add(new CityData(41, 33, "江门市", "粤", 100, 0, 0, "J", "jms", "jiangmenshi"));
		// 梅州市
		citys.add(new CityData(42, 33, "梅州市", "粤", 100, 0, 0, "M", "mzs", "meizhoushi"));
		// 茂名市
		citys.add(new CityData(43, 33, "茂名市", "粤", 100, 0, 0, "M", "mms", "maomingshi"));
		// 清远市
		citys.add(new CityData(44, 33, "清远市", "粤", 100, 0, 0, "Q", "qys", "qingyuanshi"));
		// 汕头市
		citys.add(new CityData(45, 33, "汕头市", "粤", 100, 0, 0, "S", "sts", "shantoushi"));
		// 汕尾市
		citys.add(new CityData(46, 33, "汕尾市", "粤", 100, 0, 0, "S", "sws", "shanweishi"));
		// 深圳市
		citys.add(new CityData(47, 33, "深圳市", "粤", 100,0, 1, "S", "szs", "shenzhenshi"));
		// 韶关市
		citys.add(new CityData(48, 33, "韶关市", "粤", 100, 0, 0, "S", "sgs", "shaoguanshi"));
		// 云浮市
		citys.add(new CityData(49, 33, "云浮市", "粤", 100, 0, 0, "Y", "yfs", "yunfushi"));
		// 阳江市
		citys.add(new CityData(50, 33, "阳江市", "粤", 100, 0, 0, "Y", "yjs", "yangjiangshi"));
		// 中山市
		citys.add(new CityData(51, 33, "中山市", "粤", 100, 0, 0, "Z", "zss", "zhongshanshi"));
		// 湛江市
		citys.add(new CityData(52, 33, "湛江市", "粤", 100, 0, 0, "Z", "zjs", "zhanjiangshi"));
		// 珠海市
		citys.add(new CityData(53, 33, "珠海市", "粤", 100, 0, 0, "Z", "zhs", "zhuhaishi"));
		// 肇庆市
		citys.add(new CityData(54, 33, "肇庆市", "粤", 100, 0, 0, "Z", "zqs", "zhaoqingshi"));
		// 广西自治区
		citys.add(new CityData(55, 0, "广西自治区", "桂", 100, 0, 0, "G", "gxzzq", "guangxizizhiqu"));
		// 北海市
		citys.add(new CityData(56, 55, "北海市", "桂", 100, 0, 0, "B", "bhs", "beihaishi"));
		// 百色市
		citys.add(new CityData(57, 55, "百色市", "桂", 100, 0, 0, "B", "bss", "baiseshi"));
		// 崇左市
		citys.add(new CityData(58, 55, "崇左市", "桂", 100, 0, 0, "C", "czs", "chongzuoshi"));
		// 防城港市
		citys.add(new CityData(59, 55, "防城港市", "桂", 100, 0, 0, "F", "fcgs", "fangchenggangshi"));
		// 桂林市
		citys.add(new CityData(60, 55, "桂林市", "桂", 100,  0, 0, "G", "gls", "guilinshi"));
		// 贵港市
		citys.add(new CityData(61, 55, "贵港市", "桂", 100,  0, 0, "G", "ggs", "guigangshi"));
		// 河池市
		citys.add(new CityData(62, 55, "河池市", "桂", 100,  0, 0, "H", "hcs", "hechishi"));
		// 贺州市
		citys.add(new CityData(63, 55, "贺州市", "桂", 100,  0, 0, "H", "hzs", "hezhoushi"));
		// 来宾市
		citys.add(new CityData(64, 55, "来宾市", "桂", 100,  0, 0, "L", "lbs", "laibinshi"));
		// 柳州市
		citys.add(new CityData(65, 55, "柳州市", "桂", 100,  0, 0, "L", "lzs", "liuzhoushi"));
		// 南宁市
		citys.add(new CityData(66, 55, "南宁市", "桂", 100,  0, 0, "N", "nns", "nanningshi"));
		// 钦州市
		citys.add(new CityData(67, 55, "钦州市", "桂", 100,  0, 0, "Q", "qzs", "qinzhoushi"));
		// 梧州市
		citys.add(new CityData(68, 55, "梧州市", "桂", 100,  0, 0, "W", "wzs", "wuzhoushi"));
		// 玉林市
		citys.add(new CityData(69, 55, "玉林市", "桂", 100,  0, 0, "Y", "yls", "yulinshi"));
		// 甘肃省
		citys.add(new CityData(70, 0, "甘肃省", "甘", 100,  0, 0, "G", "gss", "gansusheng"));
		// 白银市
		citys.add(new CityData(71, 70, "白银市", "甘", 100,  0, 0, "B", "bys", "baiyinshi"));
		// 定西地区
		citys.add(new CityData(72, 70, "定西地区", "甘", 100,  0, 0, "D", "dxdq", "dingxidiqu"));
		// 甘南州
		citys.add(new CityData(73, 70, "甘南州", "甘", 100,  0, 0, "G", "gnz", "gannanzhou"));
		// 嘉峪关市
		citys.add(new CityData(74, 70, "嘉峪关市", "甘", 100,  0, 0, "J", "jygs", "jiayuguanshi"));
		// 酒泉市
		citys.add(new CityData(75, 70, "酒泉市", "甘", 100,  0, 0, "J", "jqs", "jiuquanshi"));
		// 金昌市
		citys.add(new CityData(76, 70, "金昌市", "甘", 100,  0, 0, "J", "jcs", "jinchangshi"));
		// 临夏州
		citys.add(new CityData(77, 70, "临夏州", "甘", 100, 0,  0, "L", "lxz", "linxiazhou"));
		// 兰州市
		citys.add(new CityData(78, 70, "兰州市", "甘", 100,  0, 0, "L", "lzs", "lanzhoushi"));
		// 陇南地区
		citys.add(new CityData(79, 70, "陇南地区", "甘", 100,  0, 0, "L", "lndq", "longnandiqu"));
		// 平凉市
		citys.add(new CityData(80, 70, "平凉市", "甘", 100,  0, 0, "P", "pls", "pingliangshi"));
		// 庆阳市
		citys.add(new CityData(81, 70, "庆阳市", "甘", 100,  0, 0, "Q", "qys", "qingyangshi"));
		// 天水市
		citys.add(new CityData(82, 70, "天水市", "甘", 100,  0, 0, "T", "tss", "tianshuishi"));
		// 武威市
		citys.add(new CityData(83, 70, "武威市", "甘", 100,  0, 0, "W", "wws", "wuweishi"));
		// 张掖市
		citys.add(new CityData(84, 70, "张掖市", "甘", 100,  0, 0, "Z", "zys", "zhangyeshi"));
		// 贵州省
		citys.add(new CityData(85, 0, "贵州省", "贵", 100, 0, 0, "G", "gzs", "guizhousheng"));
		// 安顺市
		citys.add(new CityData(86, 85, "安顺市", "贵", 100,  0, 0, "A", "ass", "anshunshi"));
		// 毕节地区
		citys.add(new CityData(87, 85, "毕节地区", "贵", 100,  0, 0, "B", "bjdq", "bijiediqu"));
		// 贵阳市
		citys.add(new CityData(88, 85, "贵阳市", "贵", 100, 0, 0, "G", "gys", "guiyangshi"));
		// 六盘水市
		citys.add(new CityData(89, 85, "六盘水市", "贵", 100,  0, 0, "L", "lpss", "liupanshuishi"));
		// 黔东南州
		citys.add(new CityData(90, 85, "黔东南州", "贵", 100,  0, 0, "Q", "qdnz", "qiandongnanzhou"));
		// 黔南州
		citys.add(new CityData(91, 85, "黔南州", "贵", 100, 0,  0, "Q", "qnz", "qiannanzhou"));
		// 黔西南州
		citys.add(new CityData(92, 85, "黔西南州", "贵", 100,  0, 0, "Q", "qxnz", "qianxinanzhou"));
		// 铜仁地区
		citys.add(new CityData(93, 85, "铜仁地区", "贵", 100,  0, 0, "T", "trdq", "tongrendiqu"));
		// 遵义市
		citys.add(new CityData(94, 85, "遵义市", "贵", 100, 0,  0, "Z", "zys", "zunyishi"));
		// 河北省
		citys.add(new CityData(95, 0, "河北省", "冀", 100,  0, 0, "H", "hbs", "hebeisheng"));
		// 保定市
		citys.add(new CityData(96, 95, "保定市", "冀", 100,  0, 0, "B", "bds", "baodingshi"));
		// 承德市
		citys.add(new CityData(97, 95, "承德市", "冀", 100,  0, 0, "C", "cds", "chengdeshi"));
		// 沧州市
		citys.add(new CityData(98, 95, "沧州市", "冀", 100, 0, 0, "C", "czs", "cangzhoushi"));
		// 衡水市
		citys.add(new CityData(99, 95, "衡水市", "冀", 100, 0, 0, "H", "hss", "hengshuishi"));
		// 邯郸市
		citys.add(new CityData(100, 95, "邯郸市", "冀", 100,  0, 0, "H", "hds", "handanshi"));
		// 廊坊市
		citys.add(new CityData(101, 95, "廊坊市", "冀", 100,  0, 0, "L", "lfs", "langfangshi"));
		// 秦皇岛市
		citys.add(new CityData(102, 95, "秦皇岛市", "冀", 100,  0, 0, "Q", "qhds", "qinhuangdaoshi"));
		// 石家庄市
		citys.add(new CityData(103, 95, "石家庄市", "冀", 100,  0, 0, "S", "sjzs", "shijiazhuangshi"));
		// 唐山市
		citys.add(new CityData(104, 95, "唐山市", "冀", 100,  0, 0, "T", "tss", "tangshanshi"));
		// 邢台市
		citys.add(new CityData(105, 95, "邢台市", "冀", 100,  0, 0, "X", "xts", "xingtaishi"));
		// 张家口市
		citys.add(new CityData(106, 95, "张家口市", "冀", 100,  0, 0, "Z", "zjks", "zhangjiakoushi"));
		// 河南省
		citys.add(new CityData(107, 0, "河南省", "豫", 100,  0, 0, "H", "hns", "henansheng"));
		// 安阳市
		citys.add(new CityData(108, 107, "安阳市", "豫", 100,  0, 0, "A", "ays", "anyangshi"));
		// 鹤壁市
		citys.add(new CityData(109, 107, "鹤壁市", "豫", 100,  0, 0, "H", "hbs", "hebishi"));
		// 济源市
		citys.add(new CityData(110, 107, "济源市", "豫", 100,  0, 0, "J", "jys", "jiyuanshi"));
		// 焦作市
		citys.add(new CityData(111, 107, "焦作市", "豫", 100,  0, 0, "J", "jzs", "jiaozuoshi"));
		// 开封市
		citys.add(new CityData(112, 107, "开封市", "豫", 100,  0, 0, "K", "kfs", "kaifengshi"));
		// 洛阳市
		citys.add(new CityData(113, 107, "洛阳市", "豫", 100,  0, 0, "L", "lys", "luoyangshi"));
		// 漯河市
		citys.add(new CityData(114, 107, "漯河市", "豫", 100,  0, 0, "L", "lhs", "luoheshi"));
		// 南阳市
		citys.add(new CityData(115, 107, "南阳市", "豫", 100, 0,  0, "N", "nys", "nanyangshi"));
		// 平顶山市
		citys.add(new CityData(116, 107, "平顶山市", "豫", 100,  0, 0, "P", "pdss", "pingdingshanshi"));
		// 濮阳市
		citys.add(new CityData(117, 107, "濮阳市", "豫", 100,  0, 0, "P", "pys", "puyangshi"));
		// 三门峡市
		citys.add(new CityData(118, 107, "三门峡市", "豫", 100,  0, 0, "S", "smxs", "sanmenxiashi"));
		// 商丘市
		citys.add(new CityData(119, 107, "商丘市", "豫", 100,  0, 0, "S", "sqs", "shangqiushi"));
		// 信阳市
		citys.add(new CityData(120, 107, "信阳市", "豫", 100, 0,  0, "X", "xys", "xinyangshi"));
		// 新乡市
		citys.add(new CityData(121, 107, "新乡市", "豫", 100,  0, 0, "X", "xxs", "xinxiangshi"));
		// 许昌市
		citys.add(new CityData(122, 107, "许昌市", "豫", 100,  0, 0, "X", "xcs", "xuchangshi"));
		// 周口市
		citys.add(new CityData(123, 107, "周口市", "豫", 100,  0, 0, "Z", "zks", "zhoukoushi"));
		// 郑州市
		citys.add(new CityData(124, 107, "郑州市", "豫", 100,  0, 0, "Z", "zzs", "zhengzhoushi"));
		// 驻马店市
		citys.add(new CityData(125, 107, "驻马店市", "豫", 100,  0, 0, "Z", "zmds", "zhumadianshi"));
		// 海南省
		citys.add(new CityData(126, 0, "海南省", "琼", 100,  0, 0, "H", "hns", "hainansheng"));
		// 保亭自治县
		citys.add(new CityData(127, 126, "保亭自治县", "琼", 100,  0, 0, "B", "btzzx", "baotingzizhixian"));
		// 白沙自治县
		citys.add(new CityData(128, 126, "白沙自治县", "琼", 100,  0, 0, "B", "bszzx", "baishazizhixian"));
		// 昌江自治县
		citys.add(new CityData(129, 126, "昌江自治县", "琼", 100,  0, 0, "C", "cjzzx", "changjiangzizhixian"));
		// 澄迈县
		citys.add(new CityData(130, 126, "澄迈县", "琼", 100, 0,  0, "C", "cmx", "chengmaixian"));
		// 东方市
		citys.add(new CityData(131, 126, "东方市", "琼", 100,  0, 0, "D", "dfs", "dongfangshi"));
		// 儋州市
		citys.add(new CityData(132, 126, "儋州市", "琼", 100,  0, 0, "D", "dzs", "danzhoushi"));
		// 定安县
		citys.add(new CityData(133, 126, "定安县", "琼", 100,  0, 0, "D", "dax", "dinganxian"));
		// 海口市
		citys.add(new CityData(134, 126, "海口市", "琼", 100, 0,  0, "H", "hks", "haikoushi"));
		// 临高县
		citys.add(new CityData(135, 126, "临高县", "琼", 100,  0, 0, "L", "lgx", "lingaoxian"));
		// 乐东自治县
		citys.add(new CityData(136, 126, "乐东自治县", "琼", 100,  0, 0, "L", "ldzzx", "ledongzizhixian"));
		// 陵水自治县
		citys.add(new CityData(137, 126, "陵水自治县", "琼", 100,  0, 0, "L", "lszzx", "lingshuizizhixian"));
		// 琼中自治县
		citys.add(new CityData(138, 126, "琼中自治县", "琼", 100,  0, 0, "Q", "qzzzx", "qiongzhongzizhixian"));
		// 琼海市
		citys.add(new CityData(139, 126, "琼海市", "琼", 100,  0, 0, "Q", "qhs", "qionghaishi"));
		// 三亚市
		citys.add(new CityData(140, 126, "三亚市", "琼", 100,  0, 0, "S", "sys", "sanyashi"));
		// 屯昌县
		citys.add(new CityData(141, 126, "屯昌县", "琼", 100,  0, 0, "T", "tcx", "tunchangxian"));
		// 万宁市
		citys.add(new CityData(142, 126, "万宁市", "琼", 100,  0, 0, "W", "wns", "wanningshi"));
		// 五指山市
		citys.add(new CityData(143, 126, "五指山市", "琼", 100,  0, 0, "W", "wzss", "wuzhishanshi"));
		// 文昌市
		citys.add(new CityData(144, 126, "文昌市", "琼", 100,  0, 0, "W", "wcs", "wenchangshi"));
		// 湖北省
		citys.add(new CityData(145, 0, "湖北省", "鄂", 100,  0, 0, "H", "hbs", "hubeisheng"));
		// 恩施州
		citys.add(new CityData(146, 145, "恩施州", "鄂", 100,  0, 0, "E", "esz", "enshizhou"));
		// 鄂州市
		citys.add(new CityData(147, 145, "鄂州市", "鄂", 100,  0, 0, "E", "ezs", "ezhoushi"));
		// 黄冈市
		citys.add(new CityData(148, 145, "黄冈市", "鄂", 100,  0, 0, "H", "hgs", "huanggangshi"));
		// 黄石市
		citys.add(new CityData(149, 145, "黄石市", "鄂", 100,  0, 0, "H", "hss", "huangshishi"));
		// 荆州市
		citys.add(new CityData(150, 145, "荆州市", "鄂", 100,  0, 0, "J", "jzs", "jingzhoushi"));
		// 荆门市
		citys.add(new CityData(151, 145, "荆门市", "鄂", 100,  0, 0, "J", "jms", "jingmenshi"));
		// 潜江市
		citys.add(new CityData(152, 145, "潜江市", "鄂", 100,  0, 0, "Q", "qjs", "qianjiangshi"));
		// 十堰市
		citys.add(new CityData(153, 145, "十堰市", "鄂", 100,  0, 0, "S", "sys", "shiyanshi"));
		// 神农架林区
		citys.add(new CityData(154, 145, "神农架林区", "鄂", 100,  0, 0, "S", "snjlq", "shennongjialinqu"));
		// 随州市
		citys.add(new CityData(155, 145, "随州市", "鄂", 100,  0, 0, "S", "szs", "suizhoushi"));
		// 天门市
		citys.add(new CityData(156, 145, "天门市", "鄂", 100,  0, 0, "T", "tms", "tianmenshi"));
		// 武汉市
		citys.add(new CityData(157, 145, "武汉市", "鄂", 100,  0, 0, "W", "whs", "wuhanshi"));
		// 仙桃市
		citys.add(new CityData(158, 145, "仙桃市", "鄂", 100,  0, 0, "X", "xts", "xiantaoshi"));
		// 咸宁市
		citys.add(new CityData(159, 145, "咸宁市", "鄂", 100,  0, 0, "X", "xns", "xianningshi"));
		// 孝感市
		citys.add(new CityData(160, 145, "孝感市", "鄂", 100,  0, 0, "X", "xgs", "xiaoganshi"));
		// 襄阳市
		citys.add(new CityData(161, 145, "襄阳市", "鄂", 100,  0, 0, "X", "xys", "xiangyangshi"));
		// 宜昌市
		citys.add(new CityData(162, 145, "宜昌市", "鄂", 100,  0, 0, "Y", "ycs", "yichangshi"));
		//湖南省
		citys.add(new CityData(163, 0, "湖南省", "湘", 100,  0, 0, "H", "hns", "hunansheng"));
		// 常德市
		citys.add(new CityData(164, 163, "常德市", "湘", 100,  0, 0, "C", "cds", "changdeshi"));
		// 郴州市
		citys.add(new CityData(165, 163, "郴州市", "湘", 100,  0, 0, "C", "czs", "chenzhoushi"));
		// 长沙市
		citys.add(new CityData(166, 163, "长沙市", "湘", 100,  0, 0, "C", "css", "changshashi"));
		// 怀化市
		citys.add(new CityData(167, 163, "怀化市", "湘", 100,  0, 0, "H", "hhs", "huaihuashi"));
		// 衡阳市
		citys.add(new CityData(168, 163, "衡阳市", "湘", 100,  0, 0, "H", "hys", "hengyangshi"));
		// 娄底市
		citys.add(new CityData(169, 163, "娄底市", "湘", 100,  0, 0, "L", "lds", "loudishi"));
		// 邵阳市
		citys.add(new CityData(170, 163, "邵阳市", "湘", 100,  0, 0, "S", "sys", "shaoyangshi"));
		// 湘潭市
		citys.add(new CityData(171, 163, "湘潭市", "湘", 100,  0, 0, "X", "xts", "xiangtanshi"));
		// 湘西州
		citys.add(new CityData(172, 163, "湘西州", "湘", 100,  0, 0, "X", "xxz", "xiangxizhou"));
		// 岳阳市
		citys.add(new CityData(173, 163, "岳阳市", "湘", 100,  0, 0, "Y", "yys", "yueyangshi"));
		// 永州市
		citys.add(new CityData(174, 163, "永州市", "湘", 100,  0, 0, "Y", "yzs", "yongzhoushi"));
		// 益阳市
		citys.add(new CityData(175, 163, "益阳市", "湘", 100,  0, 0, "Y", "yys", "yiyangshi"));
		// 张家界市
		citys.add(new CityData(176, 163, "张家界市", "湘", 100,  0, 0, "Z", "zjjs", "zhangjiajieshi"));
		// 株洲市
		citys.add(new CityData(177, 163, "株洲市", "湘", 100,  0, 0, "Z", "zzs", "zhuzhoushi"));
		// 黑龙江省
		citys.add(new CityData(178, 0, "黑龙江省", "黑", 100,  0, 0, "H", "hljs", "heilongjiangsheng"));
		// 大兴安岭地区
		citys.add(new CityData(179, 178, "大兴安岭地区", "黑", 100,  0, 0, "D", "dxaldq", "daxinganlingdiqu"));
		// 大庆市
		citys.add(new CityData(180, 178, "大庆市", "黑", 100,  0, 0, "D", "dqs", "daqingshi"));
		// 哈尔滨市
		citys.add(new CityData(181, 178, "哈尔滨市", "黑", 100,  0, 0, "H", "hebs", "haerbinshi"));
		// 鹤岗市
		citys.add(new CityData(182, 178, "鹤岗市", "黑", 100,  0, 0, "H", "hgs", "hegangshi"));
		// 黑河市
		citys.add(new CityData(183, 178, "黑河市", "黑", 100,  0, 0, "H", "hhs", "heiheshi"));
		// 佳木斯市
		citys.add(new CityData(184, 178, "佳木斯市", "黑", 100,  0, 0, "J", "jmss", "jiamusishi"));
		// 鸡西市
		citys.add(new CityData(185, 178, "鸡西市", "黑", 100,  0, 0, "J", "jxs", "jixishi"));
		// 牡丹江市
		citys.add(new CityData(186, 178, "牡丹江市", "黑", 100,  0, 0, "M", "mdjs", "mudanjiangshi"));
		// 七台河市
		citys.add(new CityData(187, 178, "七台河市", "黑", 100,  0, 0, "Q", "qths", "qitaiheshi"));
		// 齐齐哈尔市
		citys.add(new CityData(188, 178, "齐齐哈尔市", "黑", 100,  0, 0, "Q", "qqhes", "qiqihaershi"));
		// 双鸭山市
		citys.add(new CityData(189, 178, "双鸭山市", "黑", 100,  0, 0, "S", "syss", "shuangyashanshi"));
		// 绥化市
		citys.add(new CityData(190, 178, "绥化市", "黑", 100,  0, 0, "S", "shs", "suihuashi"));
		// 伊春市
		citys.add(new CityData(191, 178, "伊春市", "黑", 100,  0, 0, "Y", "ycs", "yichunshi"));
		// 吉林省
		citys.add(new CityData(192, 0, "吉林省", "吉", 100,  0, 0, "J", "jls", "jilinsheng"));
		// 白城市
		citys.add(new CityData(193, 192, "白城市", "吉", 100,  0, 0, "B", "bcs", "baichengshi"));
		// 白山市
		citys.add(new CityData(194, 192, "白山市", "吉", 100,  0, 0, "B", "bss", "baishanshi"));
		// 长春市
		citys.add(new CityData(195, 192, "长春市", "吉", 100,  0, 0, "C", "ccs", "changchunshi"));
		// 吉林市
		citys.add(new CityData(196, 192, "吉林市", "吉", 100,  0, 0, "J", "jls", "jilinshi"));
		// 辽源市
		citys.add(new CityData(197, 192, "辽源市", "吉", 100,  0, 0, "L", "lys", "liaoyuanshi"));
		// 四平市
		citys.add(new CityData(198, 192, "四平市", "吉", 100,  0, 0, "S", "sps", "sipingshi"));
		// 松原市
		citys.add(new CityData(199, 192, "松原市", "吉", 100,  0, 0, "S", "sys", "songyuanshi"));
		// 通化市
		citys.add(new CityData(200, 192, "通化市", "吉", 100,  0, 0, "T", "ths", "tonghuashi"));
		// 延边州
		citys.add(new CityData(201, 192, "延边州", "吉", 100,  0, 0, "Y", "ybz", "yanbianzhou"));
		//江苏省
		citys.add(new CityData(202, 0, "江苏省", "苏", 100,  0, 0, "J", "jss", "jiangsusheng"));
		// 常州市
		citys.add(new CityData(203, 202, "常州市", "苏", 100,  0, 0, "C", "czs", "changzhoushi"));
		// 淮安市
		citys.add(new CityData(204, 202, "淮安市", "苏", 100,  0, 0, "H", "has", "huaianshi"));
		// 连云港市
		citys.add(new CityData(205, 202, "连云港市", "苏", 100,  0, 0, "L", "lygs", "lianyungangshi"));
		// 南京市
		citys.add(new CityData(206, 202, "南京市", "苏", 100,  0, 0, "N", "njs", "nanjingshi"));
		// 南通市
		citys.add(new CityData(207, 202, "南通市", "苏", 100,  0, 0, "N", "nts", "nantongshi"));
		// 宿迁市
		citys.add(new CityData(208, 202, "宿迁市", "苏", 100,  0, 0, "S", "sqs", "suqianshi"));
		// 苏州市
		citys.add(new CityData(209, 202, "苏州市", "苏", 100,  0, 0, "S", "szs", "suzhoushi"));
		// 泰州市
		citys.add(new CityData(210, 202, "泰州市", "苏", 100,  0, 0, "T", "tzs", "taizhoushi"));
		// 无锡市
		citys.add(new CityData(211, 202, "无锡市", "苏", 100,  0, 0, "W", "wxs", "wuxishi"));
		// 徐州市
		citys.add(new CityData(212, 202, "徐州市", "苏", 100,  0, 0, "X", "xzs", "xuzhoushi"));
		// 扬州市
		citys.add(new CityData(213, 202, "扬州市", "苏", 100,  0, 0, "Y", "yzs", "yangzhoushi"));
		// 盐城市
		citys.add(new CityData(214, 202, "盐城市", "苏", 100,  0, 0, "Y", "ycs", "yanchengshi"));
		// 镇江市
		citys.add(new CityData(215, 202, "镇江市", "苏", 100,  0, 0, "Z", "zjs", "zhenjiangshi"));
		//江西省
		citys.add(new CityData(216, 0, "江西省", "赣", 100,  0, 0, "J", "jxs", "jiangxisheng"));
		// 抚州市
		citys.add(new CityData(217, 216, "抚州市", "赣", 100,  0, 0, "F", "fzs", "fuzhoushi"));
		// 赣州市
		citys.add(new CityData(218, 216, "赣州市", "赣", 100,  0, 0, "G", "gzs", "ganzhoushi"));
		// 九江市
		citys.add(new CityData(219, 216, "九江市", "赣", 100,  0, 0, "J", "jjs", "jiujiangshi"));
		// 吉安市
		citys.add(new CityData(220, 216, "吉安市", "赣", 100,  0, 0, "J", "jas", "jianshi"));
		// 景德镇市
		citys.add(new CityData(221, 216, "景德镇市", "赣", 100,  0, 0, "J", "jdzs", "jingdezhenshi"));
		// 南昌市
		citys.add(new CityData(222, 216, "南昌市", "赣", 100,  0, 0, "N", "ncs", "nanchangshi"));
		// 萍乡市
		citys.add(new CityData(223, 216, "萍乡市", "赣", 100,  0, 0, "P", "pxs", "pingxiangshi"));
		// 上饶市
		citys.add(new CityData(225, 216, "上饶市", "赣", 100,  0, 0, "S", "srs", "shangraoshi"));
		// 新余市
		citys.add(new CityData(228, 216, "新余市", "赣", 100,  0, 0, "X", "xys", "xinyushi"));
		// 宜春市
		citys.add(new CityData(229, 216, "宜春市", "赣", 100,  0, 0, "Y", "ycs", "yichunshi"));
		// 鹰潭市
		citys.add(new CityData(230, 216, "鹰潭市", "赣", 100,  0, 0, "Y", "yts", "yingtanshi"));
		// 辽宁省
		citys.add(new CityData(231, 0, "辽宁省", "辽", 100,  0, 0, "L", "lns", "liaoningsheng"));
		// 鞍山市
		citys.add(new CityData(232, 231, "鞍山市", "辽", 100,  0, 0, "A", "ass", "anshanshi"));
		// 本溪市
		citys.add(new CityData(233, 231, "本溪市", "辽", 100,  0, 0, "B", "bxs", "benxishi"));
		// 朝阳市
		citys.add(new CityData(234, 231, "朝阳市", "辽", 100,  0, 0, "C", "cys", "chaoyangshi"));
		// 丹东市
		citys.add(new CityData(235, 231, "丹东市", "辽", 100,  0, 0, "D", "dds", "dandongshi"));
		// 大连市
		citys.add(new CityData(236, 231, "大连市", "辽", 100,  0, 0, "D", "dls", "dalianshi"));
		// 抚顺市
		citys.add(new CityData(237, 231, "抚顺市", "辽", 100,  0, 0, "F", "fss", "fushunshi"));
		// 阜新市
		citys.add(new CityData(238, 231, "阜新市", "辽", 100,  0, 0, "F", "fxs", "fuxinshi"));
		// 葫芦岛市
		citys.add(new CityData(239, 231, "葫芦岛市", "辽", 100,  0, 0, "H", "hlds", "huludaoshi"));
		// 锦州市
		citys.add(new CityData(240, 231, "锦州市", "辽", 100,  0, 0, "J", "jzs", "jinzhoushi"));
		// 辽阳市
		citys.add(new CityData(241, 231, "辽阳市", "辽", 100,  0, 0, "L", "lys", "liaoyangshi"));
		// 盘锦市
		citys.add(new CityData(242, 231, "盘锦市", "辽", 100,  0, 0, "P", "pjs", "panjinshi"));
		// 沈阳市
		citys.add(new CityData(243, 231, "沈阳市", "辽", 100,  0, 0, "S", "sys", "shenyangshi"));
		// 铁岭市
		citys.add(new CityData(244, 231, "铁岭市", "辽", 100,  0, 0, "T", "tls", "tielingshi"));
		// 营口市
		citys.add(new CityData(245, 231, "营口市", "辽", 100, 0,  0, "Y", "yks", "yingkoushi"));
		// 内蒙古自治区
		citys.add(new CityData(246, 0, "内蒙古自治区", "蒙", 100,  0, 0, "N", "nmgzzq", "neimengguzizhiqu"));
		// 阿拉善盟
		citys.add(new CityData(247, 246, "阿拉善盟", "蒙", 100,  0, 0, "A", "alsm", "alashanmeng"));
		// 包头市
		citys.add(new CityData(248, 246, "包头市", "蒙", 100,  0, 0, "B", "bts", "baotoushi"));
		// 巴彦淖尔盟
		citys.add(new CityData(249, 246, "巴彦淖尔盟", "蒙", 100,  0, 0, "B", "bynem", "bayannaoermeng"));
		// 赤峰市
		citys.add(new CityData(250, 246, "赤峰市", "蒙", 100,  0, 0, "C", "cfs", "chifengshi"));
		// 二连浩特市
		citys.add(new CityData(251, 246, "二连浩特市", "蒙", 100,  0, 0, "E", "elhts", "erlianhaoteshi"));
		// 鄂尔多斯市
		citys.add(new CityData(252, 246, "鄂尔多斯市", "蒙", 100,  0, 0, "E", "eedss", "eerduosishi"));
		// 呼伦贝尔市
		citys.add(new CityData(253, 246, "呼伦贝尔市", "蒙", 100,  0, 0, "H", "hlbes", "hulunbeiershi"));
		// 呼和浩特市
		citys.add(new CityData(254, 246, "呼和浩特市", "蒙", 100,  0, 0, "H", "hhhts", "huhehaoteshi"));
		// 满洲里市
		citys.add(new CityData(255, 246, "满洲里市", "蒙", 100,  0, 0, "M", "mzls", "manzhoulishi"));
		// 通辽市
		citys.add(new CityData(256, 246, "通辽市", "蒙", 100,  0, 0, "T", "tls", "tongliaoshi"));
		// 乌兰察布盟
		citys.add(new CityData(257, 246, "乌兰察布盟", "蒙", 100,  0, 0, "W", "wlcbm", "wulanchabumeng"));
		// 乌兰浩特市
		citys.add(new CityData(258, 246, "乌兰浩特市", "蒙", 100,  0, 0, "W", "wlhts", "wulanhaoteshi"));
		// 乌海市
		citys.add(new CityData(259, 246, "乌海市", "蒙", 100,  0, 0, "W", "whs", "wuhaishi"));
		// 兴安盟
		citys.add(new CityData(260, 246, "兴安盟", "蒙", 100,  0, 0, "X", "xam", "xinganmeng"));
		// 锡林郭勒盟
		citys.add(new CityData(261, 246, "锡林郭勒盟", "蒙", 100,  0, 0, "X", "xlglm", "xilinguolemeng"));
		// 宁夏自治区
		citys.add(new CityData(262, 0, "宁夏自治区", "宁", 100,  0, 0, "N", "nxzzq", "ningxiazizhiqu"));
		// 固原市
		citys.add(new CityData(263, 262, "固原市", "宁", 100,  0, 0, "G", "gys", "guyuanshi"));
		// 石嘴山市
		citys.add(new CityData(264, 262, "石嘴山市", "宁", 100,  0, 0, "S", "szss", "shizuishanshi"));
		// 吴忠市
		citys.add(new CityData(265, 262, "吴忠市", "宁", 100,  0, 0, "W", "wzs", "wuzhongshi"));
		// 银川市
		citys.add(new CityData(266, 262, "银川市", "宁", 100,  0, 0, "Y", "ycs", "yinchuanshi"));
		// 青海省
		citys.add(new CityData(267, 0, "青海省", "青", 100,  0, 0, "Q", "qhs", "qinghaisheng"));
		// 果洛州
		citys.add(new CityData(268, 267, "果洛州", "青", 100,  0, 0, "G", "glz", "guoluozhou"));
		// 海东地区
		citys.add(new CityData(269, 267, "海东地区", "青", 100,  0, 0, "H", "hddq", "haidongdiqu"));
		// 海北州
		citys.add(new CityData(270, 267, "海北州", "青", 100,  0, 0, "H", "hbz", "haibeizhou"));
		// 海南州
		citys.add(new CityData(271, 267, "海南州", "青", 100,  0, 0, "H", "hnz", "hainanzhou"));
		// 海西州
		citys.add(new CityData(272, 267, "海西州", "青", 100,  0, 0, "H", "hxz", "haixizhou"));
		// 黄南州
		citys.add(new CityData(273, 267, "黄南州", "青", 100,  0, 0, "H", "hnz", "huangnanzhou"));
		// 西宁市
		citys.add(new CityData(274, 267, "西宁市", "青", 100,  0, 0, "X", "xns", "xiningshi"));
		// 玉树州
		citys.add(new CityData(275, 267, "玉树州", "青", 100,  0, 0, "Y", "ysz", "yushuzhou"));
		// 上海市
		citys.add(new CityData(276, 0, "上海市", "沪", 100, 1, 1, "S", "shs", "shanghaishi"));
		// 上海市
		citys.add(new CityData(277, 276, "上海市", "沪", 100, 1, 1, "S", "shs", "shanghaishi"));
		// 四川省
		citys.add(new CityData(278, 0, "四川省", "川", 100,  0, 0, "S", "scs", "sichuansheng"));
		// 阿坝州
		citys.add(new CityData(279, 278, "阿坝州", "川", 100,  0, 0, "A", "abz", "abazhou"));
		// 巴中市
		citys.add(new CityData(280, 278, "巴中市", "川", 100,  0, 0, "B", "bzs", "bazhongshi"));
		// 成都市
		citys.add(new CityData(281, 278, "成都市", "川", 100,  0, 0, "C", "cds", "chengdushi"));
		// 德阳市
		citys.add(new CityData(282, 278, "德阳市", "川", 100,  0, 0, "D", "dys", "deyangshi"));
		// 达州市
		citys.add(new CityData(283, 278, "达州市", "川", 100,  0, 0, "D", "dzs", "dazhoushi"));
		// 广元市
		citys.add(new CityData(284, 278, "广元市", "川", 100,  0, 0, "G", "gys", "guangyuanshi"));
		// 广安市
		citys.add(new CityData(285, 278, "广安市", "川", 100,  0, 0, "G", "gas", "guanganshi"));
		// 甘孜州
		citys.add(new CityData(286, 278, "甘孜州", "川", 100,  0, 0, "G", "gzz", "ganzizhou"));
		// 乐山市
		citys.add(new CityData(287, 278, "乐山市", "川", 100,  0, 0, "L", "lss", "leshanshi"));
		// 凉山州
		citys.add(new CityData(288, 278, "凉山州", "川", 100,  0, 0, "L", "lsz", "liangshanzhou"));
		// 泸州市
		citys.add(new CityData(289, 278, "泸州市", "川", 100,  0, 0, "L", "lzs", "luzhoushi"));
		// 眉山市
		citys.add(new CityData(290, 278, "眉山市", "川", 100,  0, 0, "M", "mss", "meishanshi"));
		// 绵阳市
		citys.add(new CityData(291, 278, "绵阳市", "川", 100,  0, 0, "M", "mys", "mianyangshi"));
		// 内江市
		citys.add(new CityData(292, 278, "内江市", "川", 100,  0, 0, "N", "njs", "neijiangshi"));
		// 南充市
		citys.add(new CityData(293, 278, "南充市", "川", 100,  0, 0, "N", "ncs", "nanchongshi"));
		// 攀枝花市
		citys.add(new CityData(294, 278, "攀枝花市", "川", 100,  0, 0, "P", "pzhs", "panzhihuashi"));
		// 遂宁市
		citys.add(new CityData(295, 278, "遂宁市", "川", 100,  0, 0, "S", "sns", "suiningshi"));
		// 宜宾市
		citys.add(new CityData(296, 278, "宜宾市", "川", 100,  0, 0, "Y", "ybs", "yibinshi"));
		// 雅安市
		citys.add(new CityData(297, 278, "雅安市", "川", 100,  0, 0, "Y", "yas", "yaanshi"));
		// 自贡市
		citys.add(new CityData(298, 278, "自贡市", "川", 100,  0, 0, "Z", "zgs", "zigongshi"));
		// 资阳市
		citys.add(new CityData(299, 278, "资阳市", "川", 100,  0, 0, "Z", "zys", "ziyangshi"));
		// 山东省
		citys.add(new CityData(300, 0, "山东省", "鲁", 100,  0, 0, "S", "sds", "shandongsheng"));
		// 滨州市
		citys.add(new CityData(301, 300, "滨州市", "鲁", 100,  0, 0, "B", "bzs", "binzhoushi"));
		// 东营市
		citys.add(new CityData(302, 300, "东营市", "鲁", 100,  0, 0, "D", "dys", "dongyingshi"));
		// 德州市
		citys.add(new CityData(303, 300, "德州市", "鲁", 100,  0, 0, "D", "dzs", "dezhoushi"));
		// 菏泽市
		citys.add(new CityData(304, 300, "菏泽市", "鲁", 100,  0, 0, "H", "hzs", "hezeshi"));
		// 济南市
		citys.add(new CityData(305, 300, "济南市", "鲁", 100,  0, 0, "J", "jns", "jinanshi"));
		// 济宁市
		citys.add(new CityData(306, 300, "济宁市", "鲁", 100,  0, 0, "J", "jns", "jiningshi"));
		// 临沂市
		citys.add(new CityData(307, 300, "临沂市", "鲁", 100,  0, 0, "L", "lys", "linyishi"));
		// 聊城市
		citys.add(new CityData(308, 300, "聊城市", "鲁", 100,  0, 0, "L", "lcs", "liaochengshi"));
		// 莱芜市
		citys.add(new CityData(309, 300, "莱芜市", "鲁", 100,  0, 0, "L", "lws", "laiwushi"));
		// 青岛市
		citys.add(new CityData(310, 300, "青岛市", "鲁", 100,  0, 0, "Q", "qds", "qingdaoshi"));
		// 日照市
		citys.add(new CityData(311, 300, "日照市", "鲁", 100, 0,  0, "R", "rzs", "rizhaoshi"));
		// 泰安市
		citys.add(new CityData(312, 300, "泰安市", "鲁", 100,  0, 0, "T", "tas", "taianshi"));
		// 威海市
		citys.add(new CityData(313, 300, "威海市", "鲁", 100,  0, 0, "W", "whs", "weihaishi"));
		// 潍坊市
		citys.add(new CityData(314, 300, "潍坊市", "鲁", 100,  0, 0, "W", "wfs", "weifangshi"));
		// 烟台市
		citys.add(new CityData(315, 300, "烟台市", "鲁", 100,  0, 0, "Y", "yts", "yantaishi"));
		// 枣庄市
		citys.add(new CityData(316, 300, "枣庄市", "鲁", 100,  0, 0, "Z", "zzs", "zaozhuangshi"));
		// 淄博市
		citys.add(new CityData(317, 300, "淄博市", "鲁", 100,  0, 0, "Z", "zbs", "ziboshi"));
		// 山西省
		citys.add(new CityData(318, 0, "山西省", "晋", 100,  0, 0, "S", "sxs", "shanxisheng"));
		// 长治市
		citys.add(new CityData(319, 318, "长治市", "晋", 100,  0, 0, "C", "czs", "changzhishi"));
		// 大同市
		citys.add(new CityData(320, 318, "大同市", "晋", 100,  0, 0, "D", "dts", "datongshi"));
		// 晋中市
		citys.add(new CityData(321, 318, "晋中市", "晋", 100,  0, 0, "J", "jzs", "jinzhongshi"));
		// 晋城市
		citys.add(new CityData(322, 318, "晋城市", "晋", 100,  0, 0, "J", "jcs", "jinchengshi"));
		// 临汾市
		citys.add(new CityData(323, 318, "临汾市", "晋", 100,  0, 0, "L", "lfs", "linfenshi"));
		// 吕梁地区
		citys.add(new CityData(324, 318, "吕梁地区", "晋", 100,  0, 0, "L", "lldq", "lvliangdiqu"));
		// 朔州市
		citys.add(new CityData(325, 318, "朔州市", "晋", 100,  0, 0, "S", "szs", "shuozhoushi"));
		// 太原市
		citys.add(new CityData(326, 318, "太原市", "晋", 100,  0, 0, "T", "tys", "taiyuanshi"));
		// 忻州市
		citys.add(new CityData(327, 318, "忻州市", "晋", 100,  0, 0, "X", "xzs", "xinzhoushi"));
		// 运城市
		citys.add(new CityData(328, 318, "运城市", "晋", 100,  0, 0, "Y", "ycs", "yunchengshi"));
		// 阳泉市
		citys.add(new CityData(329, 318, "阳泉市", "晋", 100,  0, 0, "Y", "yqs", "yangquanshi"));
		// 陕西省
		citys.add(new CityData(330, 0, "陕西省", "陕", 100,  0, 0, "S", "sxs", "shanxisheng"));
		// 安康市
		citys.add(new CityData(331, 330, "安康市", "陕", 100,  0, 0, "A", "aks", "ankangshi"));
		// 宝鸡市
		citys.add(new CityData(332, 330, "宝鸡市", "陕", 100,  0, 0, "B", "bjs", "baojishi"));
		// 汉中市
		citys.add(new CityData(333, 330, "汉中市", "陕", 100,  0, 0, "H", "hzs", "hanzhongshi"));
		// 商洛市
		citys.add(new CityData(334, 330, "商洛市", "陕", 100,  0, 0, "S", "sls", "shangluoshi"));
		// 铜川市
		citys.add(new CityData(335, 330, "铜川市", "陕", 100,  0, 0, "T", "tcs", "tongchuanshi"));
		// 渭南市
		citys.add(new CityData(336, 330, "渭南市", "陕", 100,  0, 0, "W", "wns", "weinanshi"));
		// 咸阳市
		citys.add(new CityData(337, 330, "咸阳市", "陕", 100,  0, 0, "X", "xys", "xianyangshi"));
		// 西安市
		citys.add(new CityData(338, 330, "西安市", "陕", 100,  0, 0, "X", "xas", "xianshi"));
		// 延安市
		citys.add(new CityData(339, 330, "延安市", "陕", 100,  0, 0, "Y", "yas", "yananshi"));
		// 榆林市
		citys.add(new CityData(340, 330, "榆林市", "陕", 100,  0, 0, "Y", "yls", "yulinshi"));
		// 天津市
		citys.add(new CityData(341, 0, "天津市", "津", 100, 1, 1, "T", "tjs", "tianjinshi"));
		// 天津市
		citys.add(new CityData(342, 341, "天津市", "津", 100, 1, 1, "T", "tjs", "tianjinshi"));
		// 新疆自治区
		citys.add(new CityData(343, 0, "新疆自治区", "新", 100,  0, 0, "X", "xjzzq", "xinjiangzizhiqu"));
		// 阿克苏地区
		citys.add(new CityData(344, 343, "阿克苏地区", "新", 100,  0, 0, "A", "aksdq", "akesudiqu"));
		// 阿勒泰地区
		citys.add(new CityData(345, 343, "阿勒泰地区", "新", 100,  0, 0, "A", "altdq", "aletaidiqu"));
		// 阿拉尔市
		citys.add(new CityData(346, 343, "阿拉尔市", "新", 100,  0, 0, "A", "ales", "alaershi"));
		// 博尔塔拉州
		citys.add(new CityData(347, 343, "博尔塔拉州", "新", 100,  0, 0, "B", "betlz", "boertalazhou"));
		// 巴音郭楞州
		citys.add(new CityData(348, 343, "巴音郭楞州", "新", 100,  0, 0, "B", "byglz", "bayinguolengzhou"));
		// 昌吉州
		citys.add(new CityData(349, 343, "昌吉州", "新", 100,  0, 0, "C", "cjz", "changjizhou"));
		// 和田地区
		citys.add(new CityData(350, 343, "和田地区", "新", 100,  0, 0, "H", "htdq", "hetiandiqu"));
		// 哈密地区
		citys.add(new CityData(351, 343, "哈密地区", "新", 100,  0, 0, "H", "hmdq", "hamidiqu"));
		// 克孜勒苏州
		citys.add(new CityData(352, 343, "克孜勒苏州", "新", 100,  0, 0, "K", "kzlsz", "kezilesuzhou"));
		// 克拉玛依市
		citys.add(new CityData(353, 343, "克拉玛依市", "新", 100,  0, 0, "K", "klmys", "kelamayishi"));
		// 喀什地区
		citys.add(new CityData(354, 343, "喀什地区", "新", 100,  0, 0, "K", "ksdq", "kashidiqu"));
		// 石河子市
		citys.add(new CityData(355, 343, "石河子市", "新", 100,  0, 0, "S", "shzs", "shihezishi"));
		// 吐鲁番地区
		citys.add(new CityData(356, 343, "吐鲁番地区", "新", 100,  0, 0, "T", "tlfdq", "tulufandiqu"));
		// 图木舒克市
		citys.add(new CityData(357, 343, "图木舒克市", "新", 100,  0, 0, "T", "tmsks", "tumushukeshi"));
		// 塔城地区
		citys.add(new CityData(358, 343, "塔城地区", "新", 100,  0, 0, "T", "tcdq", "tachengdiqu"));
		// 乌鲁木齐市
		citys.add(new CityData(359, 343, "乌鲁木齐市", "新", 100,  0, 0, "W", "wlmqs", "wulumuqishi"));
		// 五家渠市
		citys.add(new CityData(360, 343, "五家渠市", "新", 100,  0, 0, "W", "wjqs", "wujiaqushi"));
		// 伊犁州
		citys.add(new CityData(361, 343, "伊犁州", "新", 100,  0, 0, "Y", "ylz", "yilizhou"));
		// 西藏自治区
		citys.add(new CityData(362, 0, "西藏自治区", "藏", 100,  0, 0, "X", "xczzq", "xicangzizhiqu"));
		// 阿里地区
		citys.add(new CityData(363, 362, "阿里地区", "藏", 100,  0, 0, "A", "aldq", "alidiqu"));
		// 昌都地区
		citys.add(new CityData(364, 362, "昌都地区", "藏", 100,  0, 0, "C", "cddq", "changdudiqu"));
		// 拉萨市
		citys.add(new CityData(365, 362, "拉萨市", "藏", 100,  0, 0, "L", "lss", "lasashi"));
		// 林芝地区
		citys.add(new CityData(366, 362, "林芝地区", "藏", 100,  0, 0, "L", "lzdq", "linzhidiqu"));
		// 那曲地区
		citys.add(new CityData(367, 362, "那曲地区", "藏", 100,  0, 0, "N", "nqdq", "naqudiqu"));
		// 日喀则地区
		citys.add(new CityData(368, 362, "日喀则地区", "藏", 100,  0, 0, "R", "rkzdq", "rikazediqu"));
		// 山南地区
		citys.add(new CityData(369, 362, "山南地区", "藏", 100,  0, 0, "S", "sndq", "shannandiqu"));
		// 云南省
		citys.add(new CityData(370, 0, "云南省", "云", 100,  0, 0, "Y", "yns", "yunnansheng"));
		// 保山市
		citys.add(new CityData(371, 370, "保山市", "云", 100,  0, 0, "B", "bss", "baoshanshi"));
		// 楚雄州
		citys.add(new CityData(372, 370, "楚雄州", "云", 100,  0, 0, "C", "cxz", "chuxiongzhou"));
		// 大理州
		citys.add(new CityData(373, 370, "大理州", "云", 100,  0, 0, "D", "dlz", "dalizhou"));
		// 德宏州
		citys.add(new CityData(374, 370, "德宏州", "云", 100,  0, 0, "D", "dhz", "dehongzhou"));
		// 迪庆州
		citys.add(new CityData(375, 370, "迪庆州", "云", 100,  0, 0, "D", "dqz", "diqingzhou"));
		// 红河州
		citys.add(new CityData(376, 370, "红河州", "云", 100,  0, 0, "H", "hhz", "honghezhou"));
		// 昆明市
		citys.add(new CityData(377, 370, "昆明市", "云", 100,  0, 0, "K", "kms", "kunmingshi"));
		// 临沧地区
		citys.add(new CityData(378, 370, "临沧地区", "云", 100,  0, 0, "L", "lcdq", "lincangdiqu"));
		// 丽江市
		citys.add(new CityData(379, 370, "丽江市", "云", 100,  0, 0, "L", "ljs", "lijiangshi"));
		// 怒江州
		citys.add(new CityData(380, 370, "怒江州", "云", 100,  0, 0, "N", "njz", "nujiangzhou"));
		// 曲靖市
		citys.add(new CityData(381, 370, "曲靖市", "云", 100,  0, 0, "Q", "qjs", "qujingshi"));
		// 思茅地区
		citys.add(new CityData(382, 370, "思茅地区", "云", 100,  0, 0, "S", "smdq", "simaodiqu"));
		// 文山州
		citys.add(new CityData(383, 370, "文山州", "云", 100,  0, 0, "W", "wsz", "wenshanzhou"));
		// 西双版纳州
		citys.add(new CityData(384, 370, "西双版纳州", "云", 100,  0, 0, "X", "xsbnz", "xishuangbannazhou"));
		// 玉溪市
		citys.add(new CityData(385, 370, "玉溪市", "云", 100,  0, 0, "Y", "yxs", "yuxishi"));
		// 昭通市
		citys.add(new CityData(386, 370, "昭通市", "云", 100,  0, 0, "Z", "zts", "zhaotongshi"));
		// 浙江省
		citys.add(new CityData(387, 0, "浙江省", "浙", 100,  0, 0, "Z", "zjs", "zhejiangsheng"));
		// 杭州市
		citys.add(new CityData(388, 387, "杭州市", "浙", 100,  0, 1, "H", "hzs", "hangzhoushi"));
		// 湖州市
		citys.add(new CityData(389, 387, "湖州市", "浙", 100,  0, 0, "H", "hzs", "huzhoushi"));
		// 嘉兴市
		citys.add(new CityData(390, 387, "嘉兴市", "浙", 100,  0, 0, "J", "jxs", "jiaxingshi"));
		// 金华市
		citys.add(new CityData(391, 387, "金华市", "浙", 100,  0, 0, "J", "jhs", "jinhuashi"));
		// 丽水市
		citys.add(new CityData(392, 387, "丽水市", "浙", 100,  0, 0, "L", "lss", "lishuishi"));
		// 宁波市
		citys.add(new CityData(393, 387, "宁波市", "浙", 100,  0, 0, "N", "nbs", "ningboshi"));
		// 衢州市
		citys.add(new CityData(394, 387, "衢州市", "浙", 100,  0, 0, "Q", "qzs", "quzhoushi"));
		// 绍兴市
		citys.add(new CityData(395, 387, "绍兴市", "浙", 100,  0, 0, "S", "sxs", "shaoxingshi"));
		// 台州市
		citys.add(new CityData(396, 387, "台州市", "浙", 100,  0, 0, "T", "tzs", "taizhoushi"));
		// 温州市
		citys.add(new CityData(397, 387, "温州市", "浙", 100,  0, 0, "W", "wzs", "wenzhoushi"));
		// 义乌市
		citys.add(new CityData(398, 387, "义乌市", "浙", 100,  0, 0, "Y", "yws", "yiwushi"));
		// 舟山市
		citys.add(new CityData(399, 387, "舟山市", "浙", 100,  0, 0, "Z", "zss", "zhoushanshi"));
		// The sixth argument is 1 only for the four doubled municipalities, on both the head and
		// the member entry. The seventh argument is 1 for the pairs of 北京市, 上海市 and 天津市, and for
		// 广州市, 深圳市 and 杭州市. It is 0 for 重庆市, even though 重庆市's sixth argument is 1. Code that
		// filters on either flag should therefore expect both a head and its member to match in
		// the paired cases. The fifth argument is 100 on every entry, and the fourth is the same
		// single character on a head and all of its members.
		return citys;
	}
}
