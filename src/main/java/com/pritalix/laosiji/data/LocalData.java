/*
 * Serializable place record with name, address, city, phone, an integer distance and two
 * latitude/longitude pairs.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class LocalData implements Serializable{
    public String name;
    public String address;
    public String city;
    public double lat1;
    public double lon1;
    public double lat2;
    public double lon2; //终点坐标
    public String tel;
    public int distance;
}
