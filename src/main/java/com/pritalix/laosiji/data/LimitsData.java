/*
 * Serializable pair of a date string and a value string.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class LimitsData implements Serializable {
    public String date;
    public String value;
}
