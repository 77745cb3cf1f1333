/*
 * Backs a forecast list. setList() stores the day list and today's date, and loads the city's
 * limit records once from DBLimits. getView() fills each recycled row from a WeatherData item,
 * adding a lunar date, a weather icon from assets and, when the city has any limit records, that
 * day's limit. clear() drops both lists so the list shows nothing.
 */
package com.pritalix.laosiji.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritalix.laosiji.R;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.common.Lunar;
import com.pritalix.laosiji.data.CityData;
import com.pritalix.laosiji.data.LimitsData;
import com.pritalix.laosiji.data.WeatherData;
import com.pritalix.laosiji.db.DBLimits;

import java.util.Calendar;
import java.util.List;

/**
 * 天气预报列表（今天以后的几天）。每行显示日期、星期、农历、天气、温度、风力、图标，
 * 以及城市当天的限行（城市没有限行数据时不显示）。
 */
public class WeatherAdapter extends BaseAdapter {
	private Context m_context;
	private List<WeatherData> mList;
	private List<LimitsData> limits;
	private DBLimits dblimits;
	private String today;

	public WeatherAdapter(Context c) {
		m_context = c;
		dblimits = new DBLimits(c);
	}

	public void clear() {
		mList = null;
		limits = null;
		notifyDataSetChanged();
	}

	public void setList(List<WeatherData> list, CityData city, String today) {
		mList = list;
		this.today = today;
		// city must be non-null. Limit records are loaded once here, and getView only searches
		// this list.
		limits = dblimits.getAllList(city.id);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		return position >= getCount() || position < 0 ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Assumes mList is set; the list calls this only while getCount() is above 0.
		WeatherData item = mList.get(position);
		View view = convertView;
		// Rows are recycled, so every field below is set on each call, including clearing the
		// image and hiding the limit text. Otherwise a previous row's values would show.
		if (view == null) {
			view = LayoutInflater.from(m_context).inflate(R.layout.item_weather, parent, false);
		}

		TextView item_date = (TextView) view.findViewById(R.id.item_date);
		TextView item_week = (TextView) view.findViewById(R.id.item_week);
		TextView item_l_date = (TextView) view.findViewById(R.id.item_l_date);
		TextView item_weather = (TextView) view.findViewById(R.id.item_weather);
		TextView item_temp = (TextView) view.findViewById(R.id.item_temp);
		TextView item_wind = (TextView) view.findViewById(R.id.item_wind);
		ImageView img_weather = (ImageView) view.findViewById(R.id.img_weather);
		TextView item_limits = (TextView) view.findViewById(R.id.item_limits);

		item_date.setText(item.date);
		// 今天的下一天显示“明天”
		String week = Function.getWeek(item.date, 1);
		// Dates are compared as yyyy-MM-dd strings. If today cannot be parsed, addDate returns it
		// unchanged and no row is marked as tomorrow.
		if (item.date != null && item.date.equals(Function.addDate(today, 1))) {
			week = "明天 " + week;
		}
		item_week.setText(week);

		try {
			Calendar day = Calendar.getInstance();
			// A null or unparseable date throws here, and the lunar text is left empty.
			day.setTime(Function.stringToDate(item.date, "yyyy-MM-dd"));
			item_l_date.setText("农历" + new Lunar(day).toString());
		} catch (Exception e) {
			e.printStackTrace();
			item_l_date.setText("");
		}

		item_weather.setText(item.weather);
		item_temp.setText(item.temp);
		// 风力不含数字时补上风级
		if (!TextUtils.isEmpty(item.wind) && !Function.hasDigit(item.wind)) {
			item_wind.setText(item.wind + item.fl);
		} else {
			item_wind.setText(item.wind);
		}

		// Always asks for the daytime icon. An unknown code gives a null path and then a null
		// bitmap, which clears the image.
		Bitmap bitmap = Function.getImageFromAssetsFile(
				Function.getWeatherImg(item.img1, false, false), m_context);
		if (bitmap != null) {
			img_weather.setImageBitmap(bitmap);
		} else {
			img_weather.setImageDrawable(null);
		}

		// 与限行页一样：空值或"null"为不限
		if (limits != null && limits.size() > 0) {
			LimitsData lim = dblimits.getLimit(limits, item.date);
			if (lim != null && !TextUtils.isEmpty(lim.value) && !lim.value.equalsIgnoreCase("null")) {
				item_limits.setText("限行 " + lim.value);
			} else {
				item_limits.setText("不限");
			}
			item_limits.setVisibility(View.VISIBLE);
		} else {
			item_limits.setVisibility(View.GONE);
		}
		return view;
	}
}
