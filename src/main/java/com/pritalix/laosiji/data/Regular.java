/*
 * Serializable pair of a matcher string and its description, with an empty constructor and a full
 * one.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class Regular implements Serializable {
    public String matcher;
    public String desc;

    public Regular() {
    }

    public Regular(String matcher, String desc) {
        this.matcher = matcher;
        this.desc = desc;
    }
}
