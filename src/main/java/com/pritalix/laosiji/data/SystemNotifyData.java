package com.pritalix.laosiji.data;

/**
 * 系统通知
 */
public class SystemNotifyData {
    /**
     * Not Serializable, so unlike most siblings it cannot pass through Java serialization.
     */
    public int id;//	消息ID
    public String title;//	消息标题
    public String content;//	消息内容
}
