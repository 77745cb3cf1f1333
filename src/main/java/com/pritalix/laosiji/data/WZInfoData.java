/*
 * Serializable entry tied to a car through carid, with string details (time, add, violate, code,
 * status) and integer fraction and money.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class WZInfoData implements Serializable {
    public int id;
    public int carid;
    public String time;
    public String add;
    public String violate;
    public String code;
    public String status;
    public int fraction;
    // 单位：元
    public int money;
}
