/*
 * Serializable listing with phone, title, source and category ids, a recommendation flag, and
 * start price stored as text.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class DaijiaData implements Serializable {

    public int id;
    public String tel;
    public String title;
    public int sourceid;
    public int cid;
    public String startprice;
    public String servciearea;
    public int isrecommend;
}
