/*
 * Serializable order summary with an account type flag, order id, product name, area, contact,
 * card, bank and balance.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class BXOrderDataForELink implements Serializable {
    public int t;//是0，企业账户，1 个人账户
    public int id;// 订单id
    public String proname;// 产品名
    /**
     * Starts as an empty string instead of null, so reading area before it is assigned gives "".
     */
    public String area = "";// 地区
    public String mobile;
    public String name;
    public String k;
    public String card;
    public String bank;
    public double money;//账户余额
}
