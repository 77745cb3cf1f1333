/*
 * Serializable code entry with a description, an integer fraction and an integer money amount. It
 * offers an empty constructor and a full one.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class WZDmbData implements Serializable {
    public int id;
    public int code;
    // 描述
    public String desc;
    public int fraction;
    // 单位：元
    public int money;

    public WZDmbData() {
    }

    /**
     * Arguments follow field order: id, code, desc, fraction, money.
     */
    public WZDmbData(int id, int code, String desc, int fraction, int money) {
        super();
        this.id = id;
        this.code = code;
        this.desc = desc;
        this.fraction = fraction;
        this.money = money;
    }
}
