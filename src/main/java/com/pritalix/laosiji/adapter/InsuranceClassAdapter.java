/*
 * Lists BXClassData entries, with each row showing cname as the title and desc beneath it. The
 * list starts empty; add, delete and clear notify the view, and setList replaces the backing list
 * with the caller's own list.
 */
package com.pritalix.laosiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritalix.laosiji.R;
import com.pritalix.laosiji.data.BXClassData;

import java.util.ArrayList;
import java.util.List;

public class InsuranceClassAdapter extends BaseAdapter{
	
	private List<BXClassData> list;
	private Context m_context;
	
	public InsuranceClassAdapter(Context c){
		m_context = c;
		list = new ArrayList<BXClassData>();
	}
	
	public List<BXClassData> getAllItem(){
		return list;
	}
	
	public void clear(){
		list.clear();
		notifyDataSetChanged();
	}
	
	public void reDataSetChanged(){
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
	
	public void setList(List<BXClassData> _list){
		list = _list;
		notifyDataSetChanged();
	}
	
	public void addItem(BXClassData temp){
		if(temp != null){
			list.add(temp);
			notifyDataSetChanged();
		}
	}
	
	public void delItem(BXClassData temp){
		if(temp != null){
			// remove matches by equals, so only the first equal entry is removed.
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
		BXClassData item = list.get(position);
		// A new row is inflated on each call; convertView is not reused.
		View v = LayoutInflater.from(m_context).inflate(R.layout.item_insurance_class, null);
		TextView item_title = (TextView) v.findViewById(R.id.item_title);
		TextView item_desc = (TextView) v.findViewById(R.id.item_desc);
		item_title.setText(item.cname);
		item_desc.setText(item.desc);
		return v;
	}

}
