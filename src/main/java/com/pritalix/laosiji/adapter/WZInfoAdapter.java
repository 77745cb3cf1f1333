/*
 * Lists WZInfoData records with time and weekday, place, description, money, fraction and an
 * optional status. Each row has a delete button. The button only reports carid and id to the
 * hosting Context through DeleteListener, and the adapter does not drop the row itself. The list
 * starts empty, and clear, setList, addItem and delItem keep it in step with the view.
 */
package com.pritalix.laosiji.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritalix.laosiji.R;
import com.pritalix.laosiji.data.WZInfoData;
import com.pritalix.laosiji.template.Tools;

import java.util.ArrayList;
import java.util.List;

public class WZInfoAdapter extends BaseAdapter {
	private Context m_context;
	private List<WZInfoData> list;

	DeleteListener deleteListener;
	
	public WZInfoAdapter(Context c) {
		m_context=c;
		list=new ArrayList<WZInfoData>();
		// The Context passed in must implement DeleteListener, or this cast throws
		// ClassCastException when the adapter is built.
		deleteListener=(DeleteListener)c;
	}
	public List<WZInfoData> getAllItem() {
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
	
	public void setList(List<WZInfoData> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	public void addItem(WZInfoData item) {
		if(item!=null){
			list.add(item);   
			notifyDataSetChanged();
		}
	}
	
	public void delItem(WZInfoData item) {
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
		// Each call inflates a new row, ignoring convertView.
		View view = LayoutInflater.from(m_context).inflate(R.layout.item_wzinfo, null);
		TextView item_time = (TextView) view.findViewById(R.id.item_time);
		TextView item_add = (TextView) view.findViewById(R.id.item_add);
		TextView item_violate = (TextView) view.findViewById(R.id.item_violate);
		TextView item_money = (TextView) view.findViewById(R.id.item_money);
		TextView item_fraction = (TextView) view.findViewById(R.id.item_fraction);
		TextView item_status = (TextView) view.findViewById(R.id.item_status);
		Button del=(Button)view.findViewById(R.id.del);
		
		
		final WZInfoData item=  list.get(position);
		// The weekday comes from Tools.getWeek on the raw time string and follows 星期 after two
		// spaces.
		item_time.setText(Html.fromHtml(item.time)+"  星期"+Tools.getWeek(item.time));
		item_add.setText(Html.fromHtml(item.add));
		item_violate.setText(Html.fromHtml(item.violate));
		// A negative money or fraction value shows the isnull string instead of a number.
		if(item.money<0)
			item_money.setText(R.string.isnull);
		else
			item_money.setText(String.valueOf(item.money)+m_context.getString(R.string.wz_money_unit));
		if(item.fraction<0)
			item_fraction.setText(R.string.isnull);
		else
			item_fraction.setText(String.valueOf(item.fraction)+m_context.getString(R.string.wz_fraction_unit));
		
		
		LinearLayout ll_status=(LinearLayout)view.findViewById(R.id.ll_status);
		// The status row is hidden when status is empty or is the literal text null in any letter
		// case.
		if(TextUtils.isEmpty(item.status)||item.status.equalsIgnoreCase("null")){
			ll_status.setVisibility(View.GONE);
		}else{
			ll_status.setVisibility(View.VISIBLE);
			item_status.setText(Html.fromHtml(item.status));
		}
		
		
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is captured as final, so each button reports its own record even though
				// the listener is shared.
				deleteListener.del(item.carid,item.id);
			}
		});
		
		return view;
	}
	
	/**
	 * Implemented by the hosting Context, which gets the car id and the record id and decides how
	 * to delete.
	 */
	public interface DeleteListener{
		public  void del(int carId,int wzId);
	}

}
