/*
 * Serializable air-quality record for one city id and date, holding integer index values and text
 * labels.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class Pm25Data implements Serializable {
    public int cid;
    public String date;
    public int aqi;
    public String air;
    public int apm25;
    public int aaqi;
    public String aair;
    public int pm25;
}
