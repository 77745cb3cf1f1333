package com.pritalix.laosiji.data;

import java.io.Serializable;

public class BXOrderData implements Serializable {
    public int id;
    public int pid;
    public int fid;
    /**
     * num has no bound here; BXProductData.fix_maxnum carries the purchase limit.
     */
    public int num;// 投保份数
    public String name; //投保人姓名
    public String card; //投保人身份证
    public String birthday;// 投保人生日
    public String mobile; //投保人手机
    public String mail;	//投保人邮箱
    public int sex; //投保人性别
    public String insu_number;//被保险人手机号
    public String proname;//产品名称
    public int status;
    public double money; // 投保金额
    /**
     * paymoney is kept apart from money, so the amount charged can differ from the insured amount.
     */
    public double paymoney; // 支付金额
    public String errmsg;
    public String start_date; //保险生效日期
    public String end_date; //保险失效日期
    public String addtime;
}
