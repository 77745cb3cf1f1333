package com.pritalix.laosiji.data;

import java.io.Serializable;
import java.util.List;

public class BXProductData implements Serializable {
    public int id;
    public int fid;// 险种id
    public int cateid;
    public String proname;	// 产品名
    public String company_name;	//公司全称
    public String company_bricfname;	// 公司简称
    public String catename;	// 险种名称
    public String company_logo;	// logo地址
    public String company_tel;	// 客服电话
    public String desc;	//描述
    public int isFree; // 0-空，1-免费（不需要走支付）
    public double fix_money; // 基本保费
    public String fix_name; // 保费名称
    public String pics; // 宣传大图
    public String crowd; // 保险人群台词
    public int count;	//   0-无条目，非零整数-个交易条目
    public int status;
    public int type;// 客户类型：0所有用户 1个人 2企业
    public int fix_no_age;// 投保年龄：0-无限制，1-有限制
    /**
     * The age range only applies when fix_no_age is 1. Each bound pairs with its own unit, so 6
     * with unit 1 means six months.
     */
    public int fix_age_start;// 投保起始年龄
    public int fix_age_start_unit;	// 起始年龄单位标记：0-日；1-月；2-年
    public int fix_age_end;// 投保截至年龄
    public int fix_age_end_unit;// 截至年龄单位标记：0-日；1-月；2-年
    public int fix_job;	//有无职业类型限制,0-无限制，1-有限制
    public int fix_maxnum; // 投保份数限制
    public int fix_indemnify_value; // 理赔条件
    /**
     * Read fix_indemnify_value with this unit: 0 is yuan, 1 is hundred-thousand yuan, 2 is
     * ten-thousand yuan. For example, value 5 with unit 2 means 50,000 yuan.
     */
    public int fix_indemnify_unit; // 理赔条件单位标记：0-元；1-十万元：2-万元
    public List<BXIndemnityData> indemnityList;//理赔条件0值 1范围 2数组
    public List<ItemValue> extlist;//扩展列表 （如人寿保险）
    public int sdate; // 保险周期：0-起投当天生效，1-起投后第2天生效
    public int flag;//1-购买预约产品；0-购买非预约产品
}
