/*
 * Serializable name, value and description strings for one claim-condition entry.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class BXIndemnityData implements Serializable {
    public String name;
    public String value;
    public String desc;
}
