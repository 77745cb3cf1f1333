/*
 * Serializable outcome with an integer code, a text message and a separate httpCode.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class Status implements Serializable {
    public int code;
    public String text;
    public int httpCode;
}
