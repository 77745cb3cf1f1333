/*
 * Serializable city or region record whose pid points to a parent entry's id. The no-argument
 * constructor leaves ints at 0 and strings at null, and the full constructor assigns all ten
 * fields.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class CityData implements Serializable {
    public int id;
    public int seq;
    public String name;
    public String shortname;// 包含后缀（例："市","县","州"或"区"）
    public String py_index;//  py首字母
    public String index;
    public int pid;//  父级id
    public int zxs;//  是否直辖市（'0':不是,'1':是）
    public int hot;// 热门与否（'0':不是,'1':是）
    public String py;

    public CityData() {
    }

    /**
     * Parameter order (id, pid, name, shortname, seq, zxs, hot, index, py_index, py) differs from
     * field declaration order, so callers must follow this signature and not the field list.
     */
    public CityData(int id, int pid, String name, String shortname, int seq,
                    int zxs, int hot, String index, String py_index, String py) {
        super();
        this.id = id;
        this.pid = pid;
        this.name = name;
        this.shortname = shortname;
        this.seq = seq;
        this.zxs = zxs;
        this.hot = hot;
        this.index = index;
        this.py_index = py_index;
        this.py = py;
    }
}
