/*
 * Serializable pair of template and parse strings keyed by an integer cid.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class WZTemplateData implements Serializable {
    public int cid;
    public String template;
    public String parse;
}
