/*
 * Shows the titles of NewsData.NewsItem entries as list rows, reusing row views through a holder.
 * setDatalist must be called before the list asks for a count, since dataList starts null.
 */
package com.pritalix.laosiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritalix.laosiji.R;
import com.pritalix.laosiji.data.NewsData;

import java.util.List;

public class NewsListAdapter extends BaseAdapter { 
	private List<NewsData.NewsItem> dataList; 
    private LayoutInflater mInflater; 
    public NewsListAdapter(Context cntx) { 
         mInflater = (LayoutInflater) cntx .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }   
    
    /**
     * The first call keeps the given list; later calls append to it, so pages of news accumulate.
     * The caller is responsible for calling notifyDataSetChanged.
     */
    public void setDatalist(List<NewsData.NewsItem> datalist){
    	if(this.dataList==null)
    	{
    		this.dataList=datalist;
    	}
    	else{
    	   this.dataList.addAll(datalist);	
    	 }
    }
    
    public int getCount() { 
        return dataList.size(); 
    } 

    public NewsData.NewsItem getItem(int position) { 
        return dataList.get(position); 
    } 

    public long getItemId(int position) { 
        return position; 
    } 

    public View getView(final int position, View convertView, ViewGroup parent) { 
        final SearchViewHolder holder; 
        // Only a fresh row is inflated and has its title view looked up; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) { 
            convertView = mInflater.inflate( R.layout.newslist_item, null); 
            holder = new SearchViewHolder(); 
            holder.tvTitle = (TextView) convertView.findViewById(R.id.titleTV); 
            convertView.setTag(holder); 
        } else { 
            holder = (SearchViewHolder) convertView.getTag(); 
        } 
        // The background is reset on every bind, for new and recycled rows alike.
        convertView.setBackgroundResource(R.drawable.list_item_selector);
        final NewsData.NewsItem data = getItem(position); 
        holder.tvTitle.setText(data.title); 
        return convertView; 
    } 
    
    static class SearchViewHolder { 
        private TextView tvTitle = null; 
    } 
}
