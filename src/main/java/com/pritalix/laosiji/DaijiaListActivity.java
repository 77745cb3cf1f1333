/*
 * Shows the DaijiaData entries stored for the local city taken from globalData. A banner image,
 * scaled to the screen width, and a service button both open ServiceTermsActivity with
 * "_service_type" set to 1. bindData inflates one row per entry into ll_list. Tapping a row's
 * title toggles its detail panel and collapses any other open panel. The row's phone button
 * reports the tap in the background and then places the call.
 */
package com.pritalix.laosiji;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.data.CityData;
import com.pritalix.laosiji.data.DaijiaData;
import com.pritalix.laosiji.db.DBDaijia;

import java.util.List;

public class DaijiaListActivity extends BaseActivity implements View.OnClickListener {
	CityData _city;
	LinearLayout ll_list;
	/**
	 * The detail panel and title currently expanded, shared by every titleClick so that only one
	 * panel stays open.
	 */
	View openView = null;
	TextView openText = null;
	ImageView img;
	Button btn_daijia_service;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daijia_list);
		this._city = globalData.getLocalCity();
		this.initViews();
		this.bindData();
		
	}
	
	void initViews() {
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		center_title.setText(R.string.daijia_title);
		img = (ImageView)findViewById(R.id.img);
		img.setAdjustViewBounds(true);
		img.setMaxHeight(globalData.screenHeight);
		img.setMaxWidth(globalData.screenWidth);
		Drawable drawable = this.getResources().getDrawable(R.drawable.daijia_pic);
		img.setImageBitmap(setBitmapAttr(Function.drawableToBitmap(drawable)));
		img.setOnClickListener(this);
		
		btn_daijia_service = (Button)findViewById(R.id.btn_daijia_service);
		btn_daijia_service.setOnClickListener(this);
		
		ll_list = (LinearLayout)findViewById(R.id.ll_list);
	}
	
	/**
	 * Resizes the bitmap to screen width while keeping its aspect ratio: tarHeigth = screenWidth *
	 * h / w in integer maths, and tarWidth is screenWidth. A 480x240 bitmap on a 720-wide screen
	 * gives 720x360. The second scale and crop overwrite the first, so the returned bitmap is the
	 * tarWidth x tarHeigth top-left crop of the bitmap scaled to tarWidth x destH. On an
	 * exception, whatever tarBmp holds so far is returned.
	 */
	public Bitmap setBitmapAttr(Bitmap bitmap) {
	 	Bitmap scaleBmp = null;
		Bitmap tarBmp = null;
		bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);               
		int w = bitmap.getWidth();          
		int h = bitmap.getHeight();
	
		int tarHeigth = globalData.screenWidth * h/w;
		int tarWidth = globalData.screenWidth * w/w;
		
		// Android's createScaledBitmap and createBitmap can return their source when nothing
		// changes. Shrinking the height by one keeps tarBmp a separate bitmap from scaleBmp, which
		// finally recycles.
		if(tarHeigth ==h && tarWidth == w){
			tarHeigth--;
		}
		//设置缩放比例          
		float scaleH = (float)tarHeigth/h;
		float scaleW = (float)tarWidth/w;
		
		int destW = 0;
		int destH = 0;
		try{
			destW=(int) (w * scaleW);
			scaleBmp = Bitmap.createScaledBitmap(bitmap, destW,tarHeigth, true); //在这里缩放
			tarBmp = Bitmap.createBitmap(scaleBmp, 0, 0, tarWidth, tarHeigth);//截取一部分图片	
			destH=(int) (h * scaleH);
			scaleBmp = Bitmap.createScaledBitmap(bitmap, tarWidth,destH, true); //在这里缩放
			tarBmp = Bitmap.createBitmap(scaleBmp, 0, 0, tarWidth, tarHeigth);//截取一部分图片
			
		}catch(Exception e)
			{
			e.printStackTrace();
			}finally{
				if (scaleBmp != null && !scaleBmp.isRecycled()) { 
					scaleBmp.recycle(); 
					} 
				}
				return tarBmp; 
	}

	
	/**
	 * Clears ll_list first so that repeated calls do not stack rows.
	 */
	void bindData() {
		DBDaijia dbdaijia = new DBDaijia(this);
		List<DaijiaData> list = dbdaijia.getDaijiaList(this._city.id);
			
		ll_list.removeAllViews();
		
		if (list != null && list.size() > 0) {			
			for (DaijiaData item : list) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				View subview = inflater.inflate(R.layout.item_daijia, null, false);
				
				TextView item_name = (TextView)subview.findViewById(R.id.item_name);
				TextView txt_tel = (TextView)subview.findViewById(R.id.txt_tel);
				TextView txt_startprice = (TextView)subview.findViewById(R.id.txt_startprice);
				TextView txt_servicearea = (TextView)subview.findViewById(R.id.txt_servicearea);
				Button btn_tel = (Button)subview.findViewById(R.id.btn_tel);
				ImageView img_vip = (ImageView)subview.findViewById(R.id.img_vip);
				// Only isrecommend == 1 shows the VIP mark.
				if(item.isrecommend==1) {
					img_vip.setVisibility(View.VISIBLE);
				} else {
					img_vip.setVisibility(View.GONE);
				}
				btn_tel.setOnClickListener(new phoneClick(item));
				
				item_name.setText(item.title);
				txt_tel.setText("联系电话："+item.tel);
				txt_startprice.setText("起步价格："+item.startprice);			
				txt_servicearea.setText("服务区域："+item.servciearea);
				
				View detail = (LinearLayout)subview.findViewById(R.id.ll_detail);
                
				Function.fixBackgroundRepeat(subview.findViewById(R.id.ll_repeat));

				// Each title gets a listener bound to its own row's detail panel.
				item_name.setOnClickListener(new titleClick(detail));
				ll_list.addView(subview);
			
			}
		}			
	}
	
	/**
	 * The banner image and the service button share one case, so both open the same terms screen.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.img:
		case R.id.btn_daijia_service:
			Intent intent = new Intent(this, ServiceTermsActivity.class);
			intent.putExtra("_service_type", 1);
			startActivity(intent);
			break;
		}
	}
	
	 @Override
	 protected boolean isRouteDisplayed() {
	   return false;
	 }
	
	 @Override
	public void onResume() {
		super.onResume();
		AllyesAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		AllyesAgent.onPause(this);
	}
	
	class phoneClick implements View.OnClickListener {
		DaijiaData item;
		
		public phoneClick(DaijiaData item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// The count report runs on a background task, so placing the call is not held up by
			// the network.
			new daijiaCountAsync().execute(new DaijiaData[]{item});
			Function.Call(DaijiaListActivity.this, item.tel, 0);
		}
		
	}
	
	class daijiaCountAsync extends AsyncTask<DaijiaData, Integer, Void> {
		@Override
		protected Void doInBackground(DaijiaData... arg0) {
			// Only the first item passed in is reported, and a null item is skipped.
			DaijiaData item = arg0[0];
			if(item !=null) {
				client.sendDaijiaCount(item.sourceid, item.title, DaijiaListActivity.this);
			}
			return null;
		}		
	}	
	
	class titleClick implements View.OnClickListener {
		View detail;
		TextView txtview;
		public titleClick(View detail) {
			this.detail = detail;
		}
	
        @Override
		public void onClick(View v) {
			txtview = (TextView)v;
			// Opening a panel first collapses the recorded one and resets its arrow. Closing a
			// panel leaves it recorded, but because it is then GONE, a later open skips it.
			if(detail.getVisibility() == View.GONE) {
				if(openView != null && openView.getVisibility() == View.VISIBLE) {
					openView.setVisibility(View.GONE);
					openText.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.help_item_up_selector, 0);					
				}

				
				detail.setVisibility(View.VISIBLE);
				txtview.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.help_item_down_selector, 0);
				openView = detail;
				openText = txtview;
			} else {
				detail.setVisibility(View.GONE);
				txtview.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.help_item_up_selector, 0);
			}
		}
		
	}
}
