/*
 * Serializable saved-vehicle record with an id, province and city ids, plate and engine number
 * strings, and two name strings.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class OldCarData implements Serializable {

    public int id;
    // 原省份
    public int pid;
    // 原城市;
    public int cid;
    // 车牌号码
    public String carno;
    // 发动机;
    public String fdjh;
    // 省份名称
    public String cityname;
    // 城市名称;
    public String cityshortname;
}
