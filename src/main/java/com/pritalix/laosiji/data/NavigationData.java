/*
 * Serializable route record that pairs two places: the f_ fields describe one end and the t_
 * fields the other, each with coordinates, name, address, province and city. The record also
 * carries an id, an alias and a collect flag.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class NavigationData implements Serializable {
    public int id;
    public double f_lat;
    public double f_lon;
    public String f_name;//起始地
    public String f_address;
    public String f_province;
    public String f_city;
    public double t_lat;
    public double t_lon;
    public String t_name;//目的地
    public String t_address;
    public String t_province;
    public String t_city;
    public String alias;//别名
    public int collect;//是否收藏

}
