/*
 * Serializable category entry with id, name and an int img. The only constructor takes all three
 * values, so the class has no no-argument constructor.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class HelpClassData implements Serializable {

    public int cid;
    public String name;
    public int img;

    public HelpClassData(int cid, String name, int img) {
        super();
        this.cid = cid;
        this.name = name;
        this.img = img;
    }
}
