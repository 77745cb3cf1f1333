package com.pritalix.laosiji.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WZTemplateParamsData implements Serializable {
    public String name; //参数名称
    public String type; // 类型 如：hidden
    /**
     * h and w hold the image's default size, and both read 0 when not set.
     */
    public int h; // 图片默认高度
    public int w; //图片默认宽度
    public String hint; //文本输入框提示
    public String alias; //见名知意
    public String defaultvalue; //数据
    public String getvalue;
    public String method;
    public String substring;
    public List<ItemValue> matchup; // 匹配组（匹配类型 other:匹配所有选项
    public Map<String, String> headers; //请求头
    /**
     * Each param can carry its own requests and headers, separate from
     * WZTemplateRequestData.urlList.
     */
    public List<WZUrlRequestData> urlList; //Url请求信息集合
    public List<ItemValue> values; //Value组
    public String imgurl;
}
