/*
 * A Status plus an untyped list, without the paging counters that ListData carries.
 */
package com.pritalix.laosiji.data;

import java.util.List;

public class ResultData {
    public Status status;
    public List<?> list;
}
