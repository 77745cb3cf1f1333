/*
 * Feeds a list or grid of city names, with each cell built in code as a TextView. mList starts
 * null and is created on the first addItem or insertArr; getCount reports 0 while it is null.
 * addItem and setList do not notify, so callers follow them with reDataSetChanged, while clear and
 * insertArr notify on their own.
 */
package com.pritalix.laosiji.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritalix.laosiji.R;
import com.pritalix.laosiji.data.CityData;

import java.util.ArrayList;
import java.util.List;

public class HotCityAdapter extends BaseAdapter {
	private List<CityData> mList;
	private Context m_context;

	public HotCityAdapter(Context c) {
		m_context = c;
	}

	public List<CityData> getAllItem() {
		return mList;
	}

	/**
	 * Drops only the reference, so a list the caller passed in is left untouched.
	 */
	public void clear() {
		mList = null;
		notifyDataSetChanged();
	}

	public void reDataSetChanged() {
		notifyDataSetChanged();
	}

	public void addItem(CityData temp) {
		if (mList == null) {
			mList = new ArrayList<CityData>();
		}
		mList.add(temp);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public void setList(List<CityData> _list) {
		mList = _list;
	}

	public void insertArr(List<CityData> ilist) {
		// A null or empty batch changes nothing. If the current list has items, the batch is
		// appended; otherwise the adapter adopts ilist itself.
		if (ilist != null && ilist.size() > 0) {
			if (mList != null && mList.size() > 0) {
				for (CityData cd : ilist) {
					mList.add(cd);
				}
			} else {
				mList = ilist;
			}
			notifyDataSetChanged();
		}

	}

	@Override
	public Object getItem(int position) {
		return position >= getCount() || position < 0 ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		

		CityData item = mList.get(position);
		
		// Each cell is a fresh TextView that fills its slot, centred, with 5px side padding and
		// 10px vertical padding.
		TextView result = new TextView(m_context);
		result.setText(item.name);
		result.setTextAppearance(m_context, R.style.font_16_black);
		AbsListView.LayoutParams lp = new  AbsListView.LayoutParams( 
				LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		result.setLayoutParams(lp);
		result.setPadding(5,10,5,10);
		result.setGravity(Gravity.CENTER);
		result.setBackgroundResource(R.drawable.hotcity_list_item_selector);
		return result;
	}
}
