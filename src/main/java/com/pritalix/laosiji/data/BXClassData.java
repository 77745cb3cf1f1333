/*
 * Serializable record for one insurance category node, linked to its parent through parentid, with
 * display text, a logo URL, and seq and level integers.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class BXClassData implements Serializable {
    public int cid;			// 险种id
    public int parentid;	// 父级id
    public String cname;	// 险种名称
    public String url;		// 首页logo地址
    public String code;		// 险种code
    public String desc;		// 险种描述
    public int seq;
    public int level;
}
