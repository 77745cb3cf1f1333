/*
 * Serializable per-cid display record with a city name, a description, a website and a custom
 * parameter string.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class WZUIData implements Serializable {
    public int cid;
    // 省份名称
    public String cityname;
    // 违章描述
    public String desc;
    // 网址
    public String website;
    // 自定义参数
    public String params;
}
