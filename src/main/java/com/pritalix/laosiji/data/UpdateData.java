/*
 * Serializable holder of a flag, a version string, a URL and a text message.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class UpdateData implements Serializable {

    public int flag;
    public String version;
    public String url;
    public String text;
}
