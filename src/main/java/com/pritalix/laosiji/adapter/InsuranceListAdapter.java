/*
 * Shows insurance product rows whose company logos load asynchronously. getView shows a cached
 * logo, or a placeholder while it asks SyncImageLoader to load the logo. Each row is tagged with
 * its position, so the load listener can find a row still on screen through the ListView given to
 * the constructor. onScrollListener locks the loader while the list scrolls. When scrolling stops,
 * loadImage limits loading to the visible positions and unlocks the loader.
 */
package com.pritalix.laosiji.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritalix.laosiji.R;
import com.pritalix.laosiji.common.BXUnit;
import com.pritalix.laosiji.common.SyncImageLoader;
import com.pritalix.laosiji.data.BXProductData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class InsuranceListAdapter extends BaseAdapter {
	private List<BXProductData> list;
	private Context m_context;
	SyncImageLoader syncImageLoader;
	/**
	 * Used to find rows by tag when a load finishes and to read the visible positions.
	 */
	ListView mlistView;


	public InsuranceListAdapter(Context c, ListView listView) {
		m_context = c;
		syncImageLoader = new SyncImageLoader(c);
		mlistView = listView; 
		list = new ArrayList<BXProductData>();
	}

	public List<BXProductData> getAllItem() {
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

	public void setList(List<BXProductData> _list) {
		list = _list;
		notifyDataSetChanged();
	}
	
	public void addList(List<BXProductData> _list) {
		// Appends the whole batch and refreshes the view once.
		list.addAll(_list);
		notifyDataSetChanged();
	}

	public void addItem(BXProductData temp) {
		if (temp != null) {
			list.add(temp);
			notifyDataSetChanged();
		}
	}

	public void delItem(BXProductData temp) {
		if (temp != null) {
			list.remove(temp);
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		return position >= getCount() || position < 0 ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(m_context)
				.inflate(R.layout.item_insurance, null);
		// The tag is the Integer position, the same value the loader passes back, which lets
		// findViewWithTag locate this row later.
		v.setTag(position);
		BXProductData item = list.get(position);
		ImageView item_logo = (ImageView) v.findViewById(R.id.item_logo);
		TextView item_name = (TextView) v.findViewById(R.id.item_name);
		TextView item_crowd = (TextView) v.findViewById(R.id.item_crowd);
		TextView item_qx = (TextView) v.findViewById(R.id.item_qx);
		TextView item_money = (TextView) v.findViewById(R.id.item_money);

		item_name.setText(item.proname);
		item_crowd.setText(m_context.getString(R.string.crowd) + item.crowd);
		// The coverage period is the value followed by the unit text from BXUnit; the price always
		// has two decimals, e.g. 12.5 shows as "12.50".
		item_qx.setText(item.fix_indemnify_value
				+ BXUnit.getTimeUnit(item.fix_indemnify_unit));
		item_money.setText(new DecimalFormat("0.00").format(item.fix_money));

		// getImage with the "/companylogo" folder returns a cached bitmap or null; on null the
		// placeholder is shown and a load is queued under this position.
		Bitmap bmp = syncImageLoader.getImage(item.company_logo, "/companylogo");
		if (bmp == null) {
			item_logo.setImageResource(R.drawable.def_company_log);
			syncImageLoader.loadImage(position, item.company_logo, "/companylogo",
					imageLoadListener);
		} else {
			item_logo.setImageBitmap(bmp);
		}
		return v;
	}
	
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer position, Bitmap bitmap) {

			// If the row has scrolled away, no view carries this tag and the result is not shown;
			// a null bitmap falls back to the placeholder.
			View view = mlistView.findViewWithTag(position);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.item_logo);
				if(bitmap != null){
					iv.setImageBitmap(bitmap);
				}else{
					iv.setImageResource(R.drawable.def_company_log);
				}
			}
		}

		@Override
		public void onError(Integer position) {
			View view = mlistView.findViewWithTag(position);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.item_logo);
				iv.setImageResource(R.drawable.def_company_log);
			}
		}

	};
	
	/**
	 * Takes effect only once it is registered as the list's scroll listener.
	 */
	OnScrollListener onScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当不滚动时
			case OnScrollListener.SCROLL_STATE_IDLE:
				// 加载可见项
				loadImage();
				break;
			// 当滚动时
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// Both touch scrolling and flinging lock the loader, so queued logos wait until
				// the list settles.
				syncImageLoader.lock();
				break;
			// 其他情况
			case OnScrollListener.SCROLL_STATE_FLING:
				syncImageLoader.lock();
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {

		}
	};

	public void loadImage() {
		int start = mlistView.getFirstVisiblePosition();
		int end = mlistView.getLastVisiblePosition();
		// The last visible position is clamped to the last item, e.g. with 8 items and a last
		// visible position of 9, the limit becomes start to 7.
		if (end >= getCount()) {
			end = getCount() - 1;
		}
		syncImageLoader.setLoadLimit(start, end);
		syncImageLoader.unlock();
	}

}
