/*
 * Feeds insurance products to the product list screen, one row per BXProductData with a title, a
 * picture fitted to the screen width and a free badge. Pictures come from SyncImageLoader. A
 * cached bitmap is shown at once. Otherwise a placeholder is shown and a load is started, and its
 * callback finds the row's ImageView again through the tag baseTag + position. indexMap ties each
 * clickable view to the position it last showed, so one shared listener can open
 * InsuranceDetailActivity with the right product. setDatalist has to run before the list asks for
 * getCount, which reads dataList directly.
 */
package com.pritalix.laosiji.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritalix.laosiji.InsuranceDetailActivity;
import com.pritalix.laosiji.R;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.common.GlobalData;
import com.pritalix.laosiji.common.SyncImageLoader;
import com.pritalix.laosiji.data.BXProductData;
import com.pritalix.laosiji.version17.ProductListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListAdapter extends BaseAdapter
{

	private ProductListActivity cntx;

	private List<BXProductData> dataList;

	private LayoutInflater mInflater;
	GlobalData globalPara;
	private SyncImageLoader syncImageLoader;

	private Map<Integer, View> viewMap;
	/**
	 * Keyed by view, so when a row is recycled, getView just remaps its ImageView and title layout
	 * to the new position.
	 */
	private Map<View, Integer> indexMap;

	// 页面显示list对应的图片
	private Integer baseTag = 100;

	public ProductListAdapter(ProductListActivity c)
	{
		cntx = c;
		mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		globalPara = (GlobalData) c.getApplication();
		// An empty screen field means GlobalData's screen values are not set yet. They are set up
		// through ParamsInit here because screenWidth and screenHeight size every picture later.
		if (TextUtils.isEmpty(globalPara.screen))
		{
			globalPara.ParamsInit(c);
		}
		// 图片异步加载初始化
		syncImageLoader = new SyncImageLoader(cntx);

		viewMap = new HashMap<Integer, View>();
		indexMap = new HashMap<View, Integer>();
	}

	/**
	 * The first call keeps the given list object itself, and later calls append into that same
	 * object. Nothing is notified here, so the caller has to refresh the list view after adding.
	 */
	public void setDatalist(List<BXProductData> datalist)
	{
		if (dataList == null)
		{
			dataList = datalist;
		}
		else
		{
			dataList.addAll(datalist);
		}
	}

	@Override
	public int getCount()
	{
		return dataList.size();
	}

	@Override
	public BXProductData getItem(int position)
	{
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// 优化后的view代码
		SearchViewHolder holder = null;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.productlist_item, null);
			// 减少findViewById的使用次数，通过设置tag对象的方式来获得想要的控件
			holder = new SearchViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.titleTV);
			holder.imvProUrl = (ImageView) convertView.findViewById(R.id.img);
			holder.llClick = (LinearLayout) convertView.findViewById(R.id.ll_click);
			holder.imvFreePromp=(ImageView) convertView.findViewById(R.id.freePrompImg);
			holder.llTitle=(LinearLayout) convertView.findViewById(R.id.llTitle);
			convertView.setTag(holder);
		}
		else
		{
			holder = (SearchViewHolder) convertView.getTag();
		}
		BXProductData info = getItem(position);
		holder.tvTitle.setText(info.proname);

		ImageView img = holder.imvProUrl;
		// A recycled ImageView is retagged with its new position. A load that finishes for a row
		// that has scrolled away then finds no view with its tag and is dropped.
		img.setTag(baseTag + position);
		img.setAdjustViewBounds(true);
		img.setMaxHeight(globalPara.screenHeight);
		img.setMaxWidth(globalPara.screenWidth);
		
		Bitmap bmp = syncImageLoader.getImage(info.pics, "/productimg");
		// On a cache miss the placeholder is scaled the same way as real pictures, and the loader
		// is given the same tag so the callback can find this view.
		if (bmp == null)
		{
			Drawable drawable = cntx.getResources().getDrawable(
					R.drawable.proimg_loding);
			img.setImageBitmap(setBitmapAttr(Function.drawableToBitmap(drawable)));
			syncImageLoader.loadImage(baseTag + position, info.pics,
					"/productimg", imageLoadListener);
		}
		else
			img.setImageBitmap(setBitmapAttr(bmp));
		
		// Both branches are needed because a recycled row may still show the badge from an earlier
		// product.
		if(info.isFree==1)//免费取联系方式的险种标示
			holder.imvFreePromp.setVisibility(View.VISIBLE);
		
		else
			holder.imvFreePromp.setVisibility(View.GONE);

		indexMap.put(img, position);
		indexMap.put(holder.llTitle, position);

		
		img.setOnClickListener(llClick);
		holder.llTitle.setOnClickListener(llClick);

		return convertView;
	}

	View.OnClickListener llClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// The stored position is the one this view displayed most recently, so a recycled row
			// opens the product it shows now.
			int index = indexMap.get(v);
			BXProductData info = getItem(index);
			Intent intent = new Intent(cntx,
					InsuranceDetailActivity.class);
			intent.putExtra("_insurance", info);
			cntx.startActivity(intent);
		}
	};

	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener()
	{

		@Override
		public void onImageLoad(Integer t, Bitmap bitmap)
		{
			// The lookup goes through the activity's listView by tag, so only a row still showing
			// this position gets the bitmap. A null bitmap falls back to the placeholder.
			ImageView iv = (ImageView) cntx.listView.findViewWithTag(t);
			if (iv != null)
			{
				if (bitmap != null)
				{
					iv.setImageBitmap(setBitmapAttr(bitmap));
				}
				else
				{
					Drawable drawable = cntx.getResources().getDrawable(
							R.drawable.proimg_loding);
					iv.setImageBitmap(setBitmapAttr(Function.drawableToBitmap(drawable)));
				}
			}
		}

		@Override
		public void onError(Integer t)
		{
			ImageView iv = (ImageView) cntx.listView.findViewWithTag(t);
			if (iv != null)
			{
				Drawable drawable = cntx.getResources().getDrawable(
						R.drawable.proimg_loding);
				iv.setImageBitmap(setBitmapAttr(Function.drawableToBitmap(drawable)));
			}
		}

	};

	/**
	 * Scales a bitmap so its width equals the screen width and its height keeps the aspect ratio.
	 * For example, a 360x200 source on a 720-wide screen gives a target of 720x400: it is scaled
	 * to 720x400 and cropped from the top-left corner to that size.
	 */
	public Bitmap setBitmapAttr(Bitmap bitmap)
	{

		Bitmap scaleBmp = null;// 压缩后的图片
		Bitmap tarBmp = null;
		// 屏幕的dpi是160的话,直接使用像素值作为尺寸
		bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		// 获取原始大小
		int bmpW = bitmap.getWidth();
		int bmpH = bitmap.getHeight();
		// 目标大小
		int tarHeigth = globalPara.screenWidth * bmpH / bmpW;
		// bmpW cancels out, so tarWidth is always screenWidth, and tarHeigth is bmpH times
		// screenWidth / bmpW in integer arithmetic.
		int tarWidth = globalPara.screenWidth * bmpW / bmpW;
		// 特殊情况：压缩的图片尺寸和原始图片尺寸一样时，高度减一
		if (tarHeigth == bmpH && tarWidth == bmpW)
			tarHeigth--;
		// 1.计算缩放比例（可能会有精度丢失）
		float scaleH = (float) tarHeigth / bmpH;
		// When the target exactly matched the source, tarHeigth has already been cut by one, so
		// 720x400 on a 720-wide screen becomes 720x399. Bitmap.createScaledBitmap can return the
		// source itself when the size is unchanged, and the finally block recycles scaleBmp.
		float scaleW = (float) tarWidth / bmpW;
		int destW = (int) (bmpW * scaleW);
		// 2.设置想要的大小
		try
		{
			scaleBmp = Bitmap.createScaledBitmap(bitmap, destW, tarHeigth, true);
			// 3.从压缩图（scaleBmp）中获取图片（tarBmp）
			// 1). 当压缩后的宽度>=显示的宽度（tarWidth），则从图片的宽度方向截取，显示的图片反而变小了
			tarBmp = Bitmap.createBitmap(scaleBmp, 0, 0, tarWidth, tarHeigth);
			int destH = (int) (bmpH * scaleH);
			// The second pass scales to the full target width, with a height from scaleH, and
			// crops again. The returned bitmap comes from this pass, not the first.
			scaleBmp = Bitmap.createScaledBitmap(bitmap, tarWidth, destH, true);
			// 2) 当压缩后的高度>=显示的高度（tarHeigth）,则从图片的高度方向截取。显示的图片仍然正常。
			tarBmp = Bitmap.createBitmap(scaleBmp, 0, 0, tarWidth, tarHeigth);

		}
		catch (Exception e)
		{
			// If scaling throws, the stack trace is printed and the method returns whatever tarBmp
			// holds, which may be null.
			e.printStackTrace();
		}
		finally
		{
			// 2) 当压缩后的高度>=设置的高度,则从图片的高度方向截取,所以压缩图也需要回收
			if (scaleBmp != null && !scaleBmp.isRecycled())
			{
				// Only the cropped tarBmp leaves the method, so the intermediate scaled bitmap is
				// freed here.
				scaleBmp.recycle();
				scaleBmp = null;
			}
		}
		return tarBmp;
	}

	static class SearchViewHolder
	{
		private TextView tvTitle = null;
		private ImageView imvProUrl = null;
		private LinearLayout llClick = null;
		private ImageView imvFreePromp = null;
		private LinearLayout llTitle = null;
	}

}
