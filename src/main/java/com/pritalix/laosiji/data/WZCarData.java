package com.pritalix.laosiji.data;

import java.io.Serializable;

/**
 * Car record for violation lookups; every field, including the account entries, is serialized with
 * the object.
 */
public class WZCarData implements Serializable {

    public int id;
    public int sourceid;
    // 车主;
    public int uid;
    // 原省份
    public int pid;
    // 原城市;
    public int cid;
    // 处理后的新省份;
    public int dcid;
    // 车牌号码
    public String carnum;
    // 发动机;
    public String enginenum;
    // 记录编号;
    public String recordnumber;
    // 品牌型号;
    public String ecartype;
    // 所属部门;
    public String ecarpart;
    // 车辆所有人;
    public String ecarowner;
    // 归属地;
    public String ecarbelong;
    // 车架号后6位
    public String evin;
    // 台账用户名;
    public String eusername;
    // 台账密码;
    public String epassword;
    // 省份名称
    public String cityname;
    /**
     * fraction, num and money are ints with no unit given here; WZDmbData and WZInfoData mark
     * money as yuan.
     */
    public int fraction;
    public int num;
    public int money;
}
