/*
 * Serializable parse setting: a parse class name, a regular string with a group index, a query
 * count, start and end range strings, a special-conduct string, a content type flag and the
 * content itself.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class WZParseData implements Serializable {
    public int position;
    public String parseClass;
    public int regulargroup;
    public String regular;
    public int querycount;
    public String startrange;
    public String endrange;
    public String specialConduct;
    // type 类型(0：html；1：xml 2:json)
    public int type;
    // 内容
    public String content;
}
