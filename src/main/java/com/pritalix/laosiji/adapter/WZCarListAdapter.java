/*
 * Shows one row per WZCarData: the car number, the city queried, money and fraction with units
 * taken from string resources, and num followed by 次. The list starts empty. clear and setList
 * always notify the view, while addItem and delItem skip null. getItem returns null for positions
 * out of range.
 */
package com.pritalix.laosiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritalix.laosiji.R;
import com.pritalix.laosiji.data.WZCarData;

import java.util.ArrayList;
import java.util.List;

public class WZCarListAdapter extends BaseAdapter {
	private Context m_context;
	private List<WZCarData> list;

	public WZCarListAdapter(Context c) {
		m_context=c;
		list=new ArrayList<WZCarData>();
	}
	public List<WZCarData> getAllItem() {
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
		return list==null?0:list.size();
	}
	
	/**
	 * Adopts the caller's list object, so later add and delete calls change that list directly.
	 */
	public void setList(List<WZCarData> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	public void addItem(WZCarData item) {
		if(item!=null){
			list.add(item);   
			notifyDataSetChanged();
		}
	}
	/**
	 * Removes the first element equal to item under equals.
	 */
	public void delItem(WZCarData item) {
		if(item!=null){
			list.remove(item);   
			notifyDataSetChanged();
		}
	}
	
	@Override
	public Object getItem(int position) {
		if (position >= getCount()||position<0)
			return null;
		else
			return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WZCarData item=  list.get(position);
		// A new row is inflated on every call because convertView is ignored.
		View view = LayoutInflater.from(m_context).inflate(R.layout.item_carlist, null);
		TextView item_carnum = (TextView) view.findViewById(R.id.item_carnum);
		TextView item_cityname = (TextView) view.findViewById(R.id.item_cityname);
		TextView item_money = (TextView) view.findViewById(R.id.item_money);
		TextView item_fraction = (TextView) view.findViewById(R.id.item_fraction);
		// The inline note marks num as the count of newly found records, shown with the suffix 次.
		TextView item_num= (TextView) view.findViewById(R.id.item_num);//发现新的违章信息条数
		item_carnum.setText(item.carnum);
		item_cityname.setText("查询交管局："+item.cityname);
		item_money.setText(String.valueOf(item.money)+m_context.getString(R.string.wz_money_unit));
		item_fraction.setText(String.valueOf(item.fraction)+m_context.getString(R.string.wz_fraction_unit));
	
		item_num.setText(String.valueOf(item.num)+"次");
		
		return view;
	}

}
