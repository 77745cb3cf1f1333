package com.pritalix.laosiji.data;

public class JingpinData {
    public String id;
    public String title;	// 标题
    public String content;
    public String logoUrl;	// 图标地址
    /**
     * This may be either a download link or a details page, so readers must tell the two apart.
     */
    public String apkUrl; // apk下载地址 或 app详情地址
    public String packageName;	// 包名
}
