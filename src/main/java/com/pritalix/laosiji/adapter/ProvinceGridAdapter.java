/*
 * Fills a province grid from a list of CityData. Each cell shows the short name and, in brackets,
 * the full name with a trailing 省, 市 or 自治区 removed. The list starts as null and is filled by
 * setList or insertArr. getCount and getItem treat null as empty, while addItem and getView need a
 * list to be present.
 */
package com.pritalix.laosiji.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritalix.laosiji.R;
import com.pritalix.laosiji.data.CityData;

import java.util.List;

public class ProvinceGridAdapter extends BaseAdapter
{
	private Context m_context;
	private List<CityData> mList;
	
	public ProvinceGridAdapter(Context c)
	{
		this.m_context = c;
	}
	public List<CityData> getAllItem()
	{
		return mList;
	}

	public void clear()
	{
		mList = null;
		notifyDataSetChanged();
	}

	public void reDataSetChanged()
	{
		notifyDataSetChanged();
	}
	/**
	 * mList must already be set through setList or insertArr, and the view is not notified.
	 */
	public void addItem(CityData item)
	{
		mList.add(item);
	}

	@Override
	public int getCount()
	{

		return mList == null ? 0 : mList.size();
	}

	@Override
	/**
	 * Get the data item associated with the specified position in the data set.
	 * @param arg0 Position of the item whose data we want within the adapter's data set.
	 */
	public Object getItem(int arg0)
	{
		if (arg0 >= getCount()||arg0<0)
			return null;
		else
			return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}

	/**
	 * Replaces the list without notifying, so callers follow it with reDataSetChanged.
	 */
	public void setList(List<CityData> list)
	{
		mList = list;
	}
	
	/**
	 * Items go into the current list when it has entries. Otherwise the given list object is
	 * adopted as is. An empty or null argument changes nothing and sends no notification.
	 */
	public void insertArr(List<CityData> list)
	{
		if(list!=null&&list.size()>0)
		{
			if(mList!=null&&mList.size()>0)
			{
				for(CityData item:list)
				{
					mList.add(item);
				}
			}
			else
			{
				mList=list;
			}
			notifyDataSetChanged();
		}
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{		
		View view = LayoutInflater.from(m_context).inflate(R.layout.item_province, null);
		
		CityData item=mList.get(position);
		
		TextView item_province_j = (TextView) view.findViewById(R.id.item_province_j);
		TextView item_province = (TextView) view.findViewById(R.id.item_province);
		
		item_province_j.setText(item.shortname);
		item_province_j.setGravity(Gravity.CENTER);
		String s=null;
		// The name is cut at its first occurrence of the matched suffix, so 广东省 shows as (广东). A
		// name ending in none of the three suffixes leaves s null and shows (null).
		if(item.name.endsWith("省"))
			s=item.name.substring(0,item.name.indexOf("省"));
		else if(item.name.endsWith("市"))
			s=item.name.substring(0,item.name.indexOf("市"));
		else if(item.name.endsWith("自治区"))
			s=item.name.substring(0,item.name.indexOf("自治区"));

		item_province.setText("("+s+")");
		item_province.setGravity(Gravity.CENTER);
		return view;
	}
	

}
