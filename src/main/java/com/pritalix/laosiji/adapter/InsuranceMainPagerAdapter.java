/*
 * Builds the pages of a ViewPager from caller-supplied views, each of which must carry its
 * BXProductData as its tag. instantiateItem adds the page, fills its text fields from that data
 * and shows the product picture. The picture comes from SyncImageLoader's cache when it is there;
 * otherwise a default drawable is shown and an asynchronous load starts, and its listener later
 * finds the ImageView in the ViewPager by the tag baseTag + position. Every bitmap shown passes
 * through setBitmapAttr, which scales it to the screen width taken from GlobalData. Tapping the
 * image or the name opens InsuranceDetailActivity with the product.
 */
package com.pritalix.laosiji.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritalix.laosiji.InsuranceDetailActivity;
import com.pritalix.laosiji.R;
import com.pritalix.laosiji.common.BXUnit;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.common.GlobalData;
import com.pritalix.laosiji.common.SyncImageLoader;
import com.pritalix.laosiji.data.BXProductData;

import java.text.DecimalFormat;
import java.util.List;

public class InsuranceMainPagerAdapter  extends PagerAdapter{ 
	public List<View> mListViews;

	private Context ctx;
	/**
	 * Offset added to the page position to tag each page's ImageView, e.g. page 2 gets 102. The
	 * same number is handed to the loader and comes back to imageLoadListener.
	 */
	private Integer baseTag = 100;
    private SyncImageLoader syncImageLoader;
    private ViewPager viewpager;
    GlobalData globalPara;
    
	public  InsuranceMainPagerAdapter(Context c, List<View> mListViews,ViewPager vp) { 
		this.mListViews = mListViews; 
		ctx = c;
		syncImageLoader = new SyncImageLoader(c);
		viewpager=vp;
		
		//初始化配置参数
		globalPara = (GlobalData) ((Activity) ctx).getApplication();
		if (TextUtils.isEmpty(globalPara.screen)){
			globalPara.ParamsInit(ctx);
		}
	}
 
	@Override 
	public void destroyItem(View arg0, int arg1, Object arg2) { 
		((ViewPager) arg0).removeView(mListViews.get(arg1)); 
	}

	@Override 
	public void finishUpdate(View arg0) { } 

	@Override 
	public int getCount() { 
		return mListViews.size(); 
	} 

	@Override 
	public Object instantiateItem(View arg0, int arg1) { 
		((ViewPager) arg0).addView(mListViews.get(arg1), 0); 
		arg0.setTag(arg1);
		View view=mListViews.get(arg1);
		
		ImageView img=(ImageView) view.findViewById(R.id.img);
		img.setTag((baseTag + arg1));
		
		TextView item_name=(TextView) view.findViewById(R.id.item_name);
		TextView item_crowd=(TextView) view.findViewById(R.id.item_crowd);
		TextView item_desc=(TextView) view.findViewById(R.id.item_desc);
		
		TextView txt_indemnify=(TextView) view.findViewById(R.id.txt_indemnify);
		TextView txt_sdate=(TextView) view.findViewById(R.id.txt_sdate);
		TextView item_job=(TextView) view.findViewById(R.id.item_job);
		TextView txt_age=(TextView) view.findViewById(R.id.txt_age);
		TextView txt_maxnum=(TextView) view.findViewById(R.id.txt_maxnum);
		TextView txt_price=(TextView) view.findViewById(R.id.txt_price);
		
		// The caller must have set a BXProductData as each page view's tag; a view without one
		// fails the cast or the field reads below.
		BXProductData info=(BXProductData)view.getTag();
		item_name.setText(info.proname);

		txt_indemnify.setText(info.fix_indemnify_value + BXUnit.getTimeUnit(info.fix_indemnify_unit));
		txt_sdate.setText(BXUnit.getStrDay(info.sdate));
		item_job.setText(BXUnit.getJob(info.fix_job));
		
		// A fix_no_age of 0 means a bounded range, shown as the start and end ages with their
		// units; any other value shows 不限.
		if (info.fix_no_age == 0){
			txt_age.setText(info.fix_age_start + BXUnit.getAgeUnit(info.fix_age_start_unit) + " - " + 
					info.fix_age_end + BXUnit.getAgeUnit(info.fix_age_end_unit));
		}else{
			txt_age.setText("不限");
		}
		 
		txt_maxnum.setText(String.valueOf(info.fix_maxnum) + "份" );
		
		// Always two decimals, e.g. 12.5 becomes ￥12.50.
		txt_price.setText( "￥" + new  DecimalFormat("0.00").format(info.fix_money));
		
		item_crowd.setText(ctx.getString(R.string.crowd) +info.crowd);
		
		item_desc.setText(info.desc);
		
		img.setAdjustViewBounds(true);
		img.setMaxHeight(globalPara.screenHeight);
		img.setMaxWidth(globalPara.screenWidth);
		Bitmap bmp =syncImageLoader.getImage(info.pics, "/productimg");
		// On a cache miss the default picture is shown at once and the real one is requested;
		// imageLoadListener replaces it when the load ends.
		if (bmp == null){ 
			Drawable drawable = ctx.getResources().getDrawable(R.drawable.insurance_main);
			img.setImageBitmap(setBitmapAttr(Function.drawableToBitmap(drawable)));
			
			syncImageLoader.loadImage((baseTag + arg1), info.pics, "/productimg",
					imageLoadListener);
		}else{
			img.setImageBitmap(setBitmapAttr(bmp));
		}
		img.setOnClickListener(new itemClick(info));
		item_name.setOnClickListener(new itemClick(info));
		// Returning the page view itself is what lets isViewFromObject compare by identity.
		return view; 
	} 
	
	class itemClick implements OnClickListener {
		BXProductData  info ;
		public itemClick(BXProductData info){
			this.info=info;
		}
		
		@Override
		public void onClick(View arg0) { 
			Intent intent = new Intent(ctx,InsuranceDetailActivity.class);
			// putExtra accepts this only because BXProductData is Serializable or Parcelable; the
			// detail screen reads it back under the key _insurance.
			intent.putExtra("_insurance", info);
			ctx.startActivity(intent);
		}
	}
	
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			// Looks up the ImageView by the tag given in instantiateItem. If that page has been
			// destroyed, nothing is found and the result is dropped. A null bitmap falls back to
			// the default picture.
			View view = viewpager.findViewWithTag(t);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.img);
				if(bitmap != null){
					iv.setImageBitmap(setBitmapAttr(bitmap));
				}else{
					Drawable drawable = ctx.getResources().getDrawable(R.drawable.insurance_main);
					iv.setImageBitmap(setBitmapAttr(Function.drawableToBitmap(drawable)));
				}
			}
		}

		@Override
		public void onError(Integer t) {
			View view = viewpager.findViewWithTag(t);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.img);
				Drawable drawable = ctx.getResources().getDrawable(R.drawable.insurance_main);
				iv.setImageBitmap(setBitmapAttr(Function.drawableToBitmap(drawable)));
			}
		}
		
	};

	
    /**
     * 设置图片属性
     */
    public Bitmap setBitmapAttr(Bitmap  bitmap){
    	// Scales a bitmap to the screen width, keeping its aspect ratio. Example: a 400x300 bitmap
    	// with screenWidth 800 gives tarWidth 800 and tarHeigth 300*800/400 = 600, both scale
    	// factors 2.0, and a final 800x600 bitmap.
    	Bitmap bmp=null;
    	Bitmap tarBmp=null;
    	bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
    	int bmpW=bitmap.getWidth();
    	int bmpH=bitmap.getHeight();
        
    	//目标大小
    	int tarHeigth=bmpH*globalPara.screenWidth/bmpW;
    	int tarWidth=bmpW * globalPara.screenWidth / bmpW;
    	
    	// If the bitmap already has the target size (e.g. 800 wide on an 800-wide screen), the
    	// height is cut by one, so the scaling steps below always ask for a size different from
    	// the source.
    	if(tarHeigth==bmpH&&tarWidth==bmpW)
    	{
    		tarHeigth--;
    	}
    	
    	
    	float sHeigth=(float)tarHeigth/bmpH;
    	float sWidth=(float)tarWidth/bmpW;
    	try{
    		  int wdt=(int)(bmpW*sWidth);
    	      bmp = Bitmap.createScaledBitmap(bitmap, wdt, tarHeigth, true);
    	      tarBmp = Bitmap.createBitmap(bmp, 0, 0,tarWidth , tarHeigth);
    	      
    	      
    	      // The second pass scales to tarWidth by bmpH*sHeigth rows and replaces tarBmp from
    	      // the first pass, so this is the result returned; in the example it is again
    	      // 800x600.
    	      wdt=(int)(bmpH*sHeigth);
    	      bmp = Bitmap.createScaledBitmap(bitmap, tarWidth, wdt, true);
    	      tarBmp = Bitmap.createBitmap(bmp, 0, 0,tarWidth , tarHeigth);
              
        } catch(Exception e) {      
            // On any exception the stack trace is printed and tarBmp is returned as it stands,
            // possibly null.
            e.printStackTrace();
        } finally {
        	// The intermediate scaled bitmap held in bmp is recycled here whether or not scaling
        	// succeeded.
        	if (bmp != null && !bmp.isRecycled()) {
        		bmp.recycle();
        		bmp = null;
            }
        }
    	
		return tarBmp;
    	
    }

	@Override 
	public boolean isViewFromObject(View arg0, Object arg1) { 
		return arg0 == arg1; 
	} 

	@Override 
	public void restoreState(Parcelable arg0, ClassLoader arg1) { 

	} 

	@Override 
	public Parcelable saveState() { 
		// No state is saved, so restoreState has nothing to read.
		return null; 
	} 

	@Override 
	public void startUpdate(View arg0) { 
		 
	} 
}
