/*
 * Serializable record of a date string and four string values named o0, o90, o93 and o97.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class ToilData implements Serializable {

    /**
     * 时间
     */
    public String date;
    public String o0;
    public String o90;
    public String o93;
    public String o97;

}
