/*
 * Serializable help entry carrying name, phone, content text, and source and category ids.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class HelpData implements Serializable {

    public int id;
    public String name;
    public int sourceid;
    public String tel;
    public int cid;
    public String content;
}
