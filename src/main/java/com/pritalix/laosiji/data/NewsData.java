/*
 * Serializable page of news items with paging counters. datalist starts as an empty ArrayList, so
 * it is never null unless it is reassigned.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsData implements Serializable {
    public List<NewsItem> datalist = new ArrayList<NewsData.NewsItem>();
    public int curr_page;
    public int page_size;
    public int total_row;
    public int total_page;

    /**
     * Static nested class, so items hold no reference to an enclosing NewsData and can be created
     * on their own.
     */
    public static class NewsItem implements Serializable {
        public String content;
        public String title;
    }
}
