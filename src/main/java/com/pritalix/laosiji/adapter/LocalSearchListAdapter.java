/*
 * Adapts a list of LocalData to list rows showing a name, an address, a distance in metres and an
 * optional phone number. The adapter starts with its own empty ArrayList, which setList can swap
 * for the caller's list. clear, addList, addItem and delItem change the list in place, and each
 * then calls notifyDataSetChanged so the list redraws.
 */
package com.pritalix.laosiji.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritalix.laosiji.R;
import com.pritalix.laosiji.data.LocalData;

import java.util.ArrayList;
import java.util.List;

public class LocalSearchListAdapter extends BaseAdapter {
	private Context m_context;
	private List<LocalData> list;

	public LocalSearchListAdapter(Context context) {
		m_context = context;
		list = new ArrayList<LocalData>();
	}

	public List<LocalData> getAllItem() {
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
		// A null list set through setList counts as empty here.
		return list == null ? 0 : list.size();
	}

	/**
	 * 替换数据
	 * 
	 */
	public void setList(List<LocalData> list) {
		// Keeps the caller's list by reference, so later addItem or clear calls change that same
		// list.
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 后面追加数据
	 * 
	 * @param list
	 */
	public void addList(List<LocalData> list) {

		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 添加单个
	 * 
	 * @param item
	 */
	public void addItem(LocalData item) {
		if (item != null) {
			list.add(item);
			notifyDataSetChanged();
		}
	}

	/**
	 * 删除单个
	 * 
	 * @param item
	 */
	public void delItem(LocalData item) {
		if (item != null) {
			list.remove(item);
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions, such as -1 or getCount(), give null rather than throwing.
		return position < getCount() && position >= 0 ? list.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocalData item = list.get(position);
		// A new row is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(m_context).inflate(
				R.layout.item_local, null);
		TextView item_title = (TextView) view.findViewById(R.id.item_title);
		TextView item_distance = (TextView) view
				.findViewById(R.id.item_distance);
		TextView item_address = (TextView) view.findViewById(R.id.item_address);
		TextView item_tel = (TextView) view.findViewById(R.id.item_tel);
		item_title.setText(item.name);
		item_address.setText(item.address);
		item_distance.setText(item.distance + "米");
		
		// The phone line is hidden when tel is null, empty or only whitespace, e.g. "  ".
		if(TextUtils.isEmpty(item.tel)||TextUtils.isEmpty(item.tel.trim())){
			item_tel.setVisibility(View.GONE);
		}else{
			item_tel.setVisibility(View.VISIBLE);
			item_tel.setText(item.tel);
		}

		return view;
	}
}
