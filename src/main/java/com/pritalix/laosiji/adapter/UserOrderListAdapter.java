/*
 * Lists a user's insurance orders, one row per BXOrderData. Each row shows the product name, the
 * status text from BXUnit, the amount and the name. Orders with status 3 also show their coverage
 * period. The list starts empty. clear and setList always notify the view, while addItem and
 * delItem ignore null and otherwise notify.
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
import com.pritalix.laosiji.common.BXUnit;
import com.pritalix.laosiji.data.BXOrderData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class UserOrderListAdapter extends BaseAdapter {
	private Context m_context;
	private List<BXOrderData> list;

	public UserOrderListAdapter(Context c) {
		m_context=c;
		list=new ArrayList<BXOrderData>();
	}
	public List<BXOrderData> getAllItem() {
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
	 * Keeps the caller's list object, so later addItem or delItem calls change that same list.
	 */
	public void setList(List<BXOrderData> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	public void addItem(BXOrderData item) {
		if(item!=null){
			list.add(item);   
			notifyDataSetChanged();
		}
	}
	
	/**
	 * List.remove(Object) uses equals and removes only the first matching order.
	 */
	public void delItem(BXOrderData item) {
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
		final BXOrderData item=  list.get(position);
		// convertView is not reused, so every call inflates a fresh row.
		View view = LayoutInflater.from(m_context).inflate(R.layout.item_user_order, null);
		TextView item_proname = (TextView) view.findViewById(R.id.item_proname);
		TextView item_status = (TextView) view.findViewById(R.id.item_status);
		TextView item_money = (TextView) view.findViewById(R.id.item_money);
		TextView item_name= (TextView) view.findViewById(R.id.item_name);
		TextView item_qx = (TextView) view.findViewById(R.id.item_qx);
		LinearLayout ll_qx = (LinearLayout) view.findViewById(R.id.ll_qx);
		
		item_proname.setText(item.proname);
		item_status.setText(BXUnit.getOrderStatus(item.status));
		// The amount always has two decimals, so 1234.5 shows as ￥1234.50 and 0 as ￥0.00.
		DecimalFormat df=new DecimalFormat("0.00");
		item_money.setText("￥"+df.format(item.money));
		item_name.setText(item.name);
		
		// Only status 3 shows the period row, formatted as 从 start_date 零时至 end_date 零时. Every
		// other status hides it.
		if(item.status==3)
		{
			ll_qx.setVisibility(View.VISIBLE);
			item_qx.setText("从"+item.start_date+"零时至"+item.end_date+"零时");
		}
		else
		{
			ll_qx.setVisibility(View.GONE);
		}
		
		return view;
	}

}
