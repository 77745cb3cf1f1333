/*
 * One page of results: an untyped list, a Status, and row and page counters.
 */
package com.pritalix.laosiji.data;

import java.util.List;

public class ListData {
    public List<?> list;
    public Status status;
    public int total_row;
    public int page_size;
    public int total_page;
    public int curr_page;
}
