/*
 * Serializable availability flag and description text for one cid.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class WZCityData implements Serializable {
    // flag 状态（0：不可用；1：可以使用）
    public int flag;
    // 省份
    public int cid;
    // 描述
    public String txt;
}
