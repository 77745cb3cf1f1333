/*
 * Plain, non-Serializable pair of an integer flag and error text for a payment result.
 */
package com.pritalix.laosiji.data;

public class FreeOderPayResult {
    public int flag;
    public String errtxt;
}
