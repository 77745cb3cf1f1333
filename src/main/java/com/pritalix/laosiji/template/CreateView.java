/*
 * Turns BaseData descriptor objects into Android views for the car editing form. createRow asks
 * Tools.getObjectType for the descriptor's Type and builds a horizontal row of a label plus an
 * input: a province box joined with a plate text field, a spinner, or an edit text. Each input
 * view carries its descriptor as its tag, so the field it edits can be recovered from the view;
 * the province box's click listener reads it back that way. Tapping a clickable province box
 * starts ProvinceListActivity for a result, so the Context must then be a WZEditCarActivity.
 */
package com.pritalix.laosiji.template;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritalix.laosiji.BaseActivity;
import com.pritalix.laosiji.ProvinceListActivity;
import com.pritalix.laosiji.R;
import com.pritalix.laosiji.WZEditCarActivity;
import com.pritalix.laosiji.data.CityData;
import com.pritalix.laosiji.data.ItemValue;
import com.pritalix.laosiji.data.WZCarData;
import com.pritalix.laosiji.template.BaseData.dDridRadioData;
import com.pritalix.laosiji.template.BaseData.dRadioData;
import com.pritalix.laosiji.template.BaseData.dTextData;
import com.pritalix.laosiji.template.BaseData.dUnitedData;

import java.util.List;

public class CreateView {
	private static final String LOG_TAG = "CreateView";

	/**
	 * Returns null for any Type other than UNITED, RADIO or TEXT, GRIDRADIO included, so callers
	 * must check before adding the row; city and car are used only by the UNITED branch.
	 */
	public static LinearLayout createRow(Object obj,CityData city,WZCarData car,Context ctx) {
		LinearLayout row=new LinearLayout(ctx);
		LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		row.setLayoutParams(lp);
		row.setPadding(5, 8, 5, 8);
		row.setGravity(Gravity.CENTER);
		Type t=Tools.getObjectType(obj);
		switch (t) {
		case UNITED:
			dUnitedData _unite=(dUnitedData)obj;
			row.addView(createTextView(_unite.title,ctx));
			row.addView(createUnitedView(_unite,city,car, ctx));
			break;			
		case RADIO:
			dRadioData _radio=(dRadioData)obj;
			row.addView(createTextView(_radio.title,ctx));
			row.addView(createSpinnerView(_radio,ctx));
			break;
		case TEXT:
			dTextData _text=(dTextData)obj;
			row.addView(createTextView(_text.title,ctx));
			row.addView(createEditTextView(_text,ctx));
			break;
		default:
			row=null;
			break;
		}
		return row;
	}
	public static TextView createTextView(String text,Context ctx){
		TextView view=new TextView(ctx);
		LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		// Weight 2 on the label against weight 1 on the input views built below sets how each
		// row's width is shared.
		lp.weight=2;
		view.setLayoutParams(lp);
		view.setTextAppearance(ctx,R.style.font_14_black);
		view.setText(text);
		return view;
	}
	
	public static View createUnitedView(dUnitedData data,CityData city,WZCarData car,Context ctx){
		LinearLayout ll=new LinearLayout(ctx);
		LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 0, 0, 0);
		lp.weight=1;
		ll.setLayoutParams(lp);		
		ll.setGravity(Gravity.CENTER);
		// Index 0 is the province alias and index 1 the plate text alias, as getCarNum builds
		// them; list must hold a descriptor under each, since both are read right away.
		String[] s=data.getvalue.split("\\+");
		dDridRadioData _dridradio=(dDridRadioData)data.list.get(s[0]);
		dTextData _text=(dTextData)data.list.get(s[1]);
		
		LinearLayout ll_province=new LinearLayout(ctx);
		LayoutParams lp_province=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp_province.setMargins(0, 0, 2, 0);
		ll_province.setLayoutParams(lp_province);
		ll_province.setPadding(8, 2, 8, 2);
		// The click listener reads this tag back to send the descriptor to the picker.
		ll_province.setTag(_dridradio);
		ll_province.setGravity(Gravity.CENTER);
		// Clickable only with more than one province to choose from and a group above 0; otherwise
		// the box just shows the value on limits_bg.
		if(_dridradio.values.size()>1&&_dridradio.group>0){
			ll_province.setBackgroundResource(R.drawable.btn_province);
			ll_province.setClickable(true);
			ll_province.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dDridRadioData data=(dDridRadioData)v.getTag();
					// ctx must be a WZEditCarActivity. The chosen province comes back through
					// onActivityResult with REQUEST_CODE_PROVINCE. dDridRadioData is Serializable so it
					// can travel as the "TAG" extra.
					Intent intent=new Intent(ctx,ProvinceListActivity.class);
					intent.putExtra("TAG", data);
					intent.putExtra("CITY", city);
					((WZEditCarActivity)ctx).startActivityForResult(intent, BaseActivity.REQUEST_CODE_PROVINCE);
				}
			});
		}else{
			ll_province.setBackgroundResource(R.drawable.limits_bg);
		}
		String str_province="";
		// A saved car's own province text wins; without one, defaultvalue is passed to
		// Tools.getTextByItemValue to get the text shown.
		if(car!=null && !TextUtils.isEmpty(car.ecarbelong)){
			str_province=car.ecarbelong;
		}else{
			str_province=Tools.getTextByItemValue(_dridradio.values,_dridradio.defaultvalue);
		}
		TextView txt_province=createTextView(str_province, ctx);
		// Replaces the font_14_black appearance that createTextView applied.
		txt_province.setTextAppearance(ctx,R.style.city_short_font_ed);
		ll_province.addView(txt_province);
		
		ll.addView(ll_province);		
		
		LayoutInflater inflater=(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout params in the XML are not applied and lp1 is set
		// by hand.
		EditText view=(EditText)inflater.inflate(R.layout.editcar_edittext,null,false);
		LayoutParams lp1=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lp1.weight=1;
		view.setLayoutParams(lp1);	
		// The hint here is the descriptor's title, not its hint text, unlike createEditTextView.
		view.setHint(_text.title);
		view.setMaxEms(_text.maxlen);
		// Lets the plate descriptor and its regulars be recovered from the edit text.
		view.setTag(_text);
		ll.addView(view);		
		return ll;
	}
	public static View createEditTextView(dTextData data,Context ctx){
		LinearLayout ll=new LinearLayout(ctx);
		LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 0, 0, 0);
		lp.weight=1;
		ll.setLayoutParams(lp);		
		ll.setGravity(Gravity.CENTER);	

		LayoutInflater inflater=(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		EditText view=(EditText)inflater.inflate(R.layout.editcar_edittext,null,false);
		LayoutParams lp1=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lp1.weight=1;
		view.setLayoutParams(lp1);		
		// Uses the hint when present; a null or empty hint falls back to the title.
		if(!TextUtils.isEmpty(data.hint)){
			view.setHint(data.hint);
		}else{
			view.setHint(data.title);
		}
		view.setMaxEms(data.maxlen);	
		view.setTag(data);
		ll.addView(view);		
		return ll;
	}
	public static Spinner createSpinnerView(dRadioData data,Context ctx){
		Spinner view=new Spinner(ctx);
		LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 0, 0, 0);
		lp.weight=1;
		view.setLayoutParams(lp);
		view.setBackgroundResource(R.drawable.spinner_selector);
		List<ItemValue> values=data.values;
		// The tag is set before the empty check, so even a spinner without choices carries its
		// descriptor.
		view.setTag(data);
		// With null or empty values no adapter is set and nothing is selected.
		if(values!=null&&values.size()>0){
			ArrayAdapter<ItemValue> adapter=new ArrayAdapter<ItemValue>(ctx,R.layout.my_simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for (ItemValue value : values) {
				adapter.add(value);
			}
			view.setPrompt(data.title);
			view.setAdapter(adapter);
			// Preselects through Tools.setSpinnerSelected using the code; getEcarType's "02"
			// targets the 小型汽车 item.
			if(!TextUtils.isEmpty(data.defaultvalue)){
				Tools.setSpinnerSelected(view, data.defaultvalue);
			}
		}
		return view;
	}
	
	/**
	 * Adds nothing over Spinner beyond the one-argument constructor.
	 */
	private  static class MySpinner extends Spinner{
		 
		public MySpinner(Context context) {
			super(context);			
		}
	}
	/**
	 * Spinner 的适配器
	 */
	private static class SpinnerAdapter extends ArrayAdapter<ItemValue> {
		Context context;
		/**
		 * The same list handed to the ArrayAdapter constructor, also kept here.
		 */
		List<ItemValue> items = null;
 
		public SpinnerAdapter(Context context, int textViewResourceId, List<ItemValue> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
			this.context = context;
		}
 
		// 含义：重写此方法，是修改 Spinner 下拉列表中各项的样式
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled view when given one and inflates the platform spinner item only
			// otherwise; each drop-down row is centered, white and size 18.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
			}
 
			TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(18);
 
			return convertView;
		}
 
		// 含义：重写此方法，是在 Spinner 选中后，修改显示的内容。
		// 此方法，显示在 Spinner 内部
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Same reuse pattern for the view shown inside the closed spinner, styled blue at size
			// 30.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
			}
 
			TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.BLUE);
			tv.setTextSize(30);
 
			return convertView;
		}
	}
}
