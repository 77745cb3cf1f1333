/*
 * Adapts NavigationData routes to list rows with a title, a from line, a to line and a collected
 * marker. The adapter starts with its own ArrayList, which setList may replace. The add, delete
 * and clear methods change the list in place, and each calls notifyDataSetChanged.
 */
package com.pritalix.laosiji.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritalix.laosiji.R;
import com.pritalix.laosiji.data.NavigationData;

import java.util.ArrayList;
import java.util.List;

public class NavListAdapter extends BaseAdapter {
	private Context m_context;
	private List<NavigationData> list;

	public NavListAdapter(Context context) {
		m_context = context;
		list = new ArrayList<NavigationData>();
	}

	public List<NavigationData> getAllItem() {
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

	/**
	 * 替换数据
	 * 
	 */
	public void setList(List<NavigationData> list) {
		// The caller's list is kept by reference, not copied.
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 添加单个
	 * 
	 * @param item
	 */
	public void addItem(NavigationData item) {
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
	public void delItem(NavigationData item) {
		if (item != null) {
			list.remove(item);
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		// Positions outside 0..getCount()-1 return null.
		return position < getCount() && position >= 0 ? list.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavigationData item = list.get(position);
		// A new row is inflated on each call; convertView is not reused.
		View view = LayoutInflater.from(m_context).inflate(
				R.layout.item_nav_list, null);

		TextView item_name = (TextView) view.findViewById(R.id.item_name);
		TextView item_from = (TextView) view.findViewById(R.id.item_from);
		TextView item_to = (TextView) view.findViewById(R.id.item_to);
		ImageView img_collect = (ImageView) view.findViewById(R.id.img_collect);

		// Title rules: collect 0 hides the marker and shows the alias, or 临时路线： without one. Any
		// other value shows the marker and the alias, or 常用路线： without one. A null or empty alias
		// counts as missing.
		String str_name = "常用路线：";
		if (item.collect == 0) {// 未收藏,判断是否添有有自定义的别名
			img_collect.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(item.alias)) {
				str_name = item.alias;
			} else {
				str_name = "临时路线：";
			}
		} else {
			img_collect.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(item.alias)) {
				str_name = item.alias;
			}
		}
		item_name.setText(str_name);
		// Shows the start address but the destination's name, each with its own prefix.
		item_from.setText("从：" + item.f_address);
		item_to.setText("到：" + item.t_name);
		return view;
	}
}
