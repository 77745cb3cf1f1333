/*
 * Shows a list of CityData in which rows with id 0 are section headers and every other row is a
 * city. Each mutator changes the backing list and then notifies the view. setList adopts the
 * caller's list itself, so later addItem and delItem calls change that same list.
 */
package com.pritalix.laosiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritalix.laosiji.R;
import com.pritalix.laosiji.data.CityData;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter {
	private List<CityData> list;
	private Context m_context;

	public CityListAdapter(Context c) {
		m_context = c;
		list = new ArrayList<CityData>();
	}

	public List<CityData> getAllItem() {
		return list;
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public void reDataSetChanged() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public void setList(List<CityData> _list) {
		list = _list;
		notifyDataSetChanged();
	}

	public void addItem(CityData temp) {
		if (temp != null) {
			list.add(temp);
			notifyDataSetChanged();
		}
	}

	public void delItem(CityData temp) {
		if (temp != null) {
			list.remove(temp);
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		return position >= getCount() || position < 0 ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View v = LayoutInflater.from(m_context)
				.inflate(R.layout.item_city, null);
		
		LinearLayout ll_index = (LinearLayout) v.findViewById(R.id.ll_index);
		LinearLayout ll_city = (LinearLayout) v.findViewById(R.id.ll_city);
		
		CityData item = list.get(position);
		TextView item_index = (TextView) v.findViewById(R.id.item_index);
		TextView item_city = (TextView) v.findViewById(R.id.item_city);
		// An id of 0 marks a header row that shows only the name; the header at position 0 gets
		// title_blue_bg and any later header gets title_blue_square_bg. City rows show the name
		// and py, e.g. name "X" and py "y" give "X (y)". The section not chosen is left as the
		// layout inflates it.
		if(item.id == 0){
			ll_index.setVisibility(View.VISIBLE);
			item_index.setText(item.name);
			if(position == 0){
				ll_index.setBackgroundResource(R.drawable.title_blue_bg);
			}else{
				ll_index.setBackgroundResource(R.drawable.title_blue_square_bg);
			}
		}else{
			ll_city.setVisibility(View.VISIBLE);
			item_city.setText(item.name + " ("+item.py+")");
		}
		
		
		return v;
	}
}
