/*
 * Binds a list of JingpinData to rows in JingpRecmdActivity, showing a title, content, an
 * install-state text and a logo. The context must be that activity, because imageLoadListener
 * looks up rows in its listView once their logos finish loading asynchronously. Data arrives
 * through setDatalist and each row's state through the public appStateMap, keyed by position. Both
 * must be filled before the list asks for rows.
 */
package com.pritalix.laosiji.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritalix.laosiji.R;
import com.pritalix.laosiji.common.SyncImageLoader;
import com.pritalix.laosiji.data.JingpinData;
import com.pritalix.laosiji.version17.JingpRecmdActivity;

import java.util.List;
import java.util.Map;

public class JingpinRecmdAdapter extends BaseAdapter { 
	private List<JingpinData> dataList; 
    
    private  JingpRecmdActivity cntx ; 
    private LayoutInflater mInflater; 
    private Integer baseTag = 100;
    private SyncImageLoader syncImageLoader;
    /**
     * Position-to-state map filled by the owner. getView needs an entry for every position, since
     * a missing key cannot unbox to int.
     */
    public Map<Integer,Integer> appStateMap;
    
    public JingpinRecmdAdapter(Context context) { 
         this.cntx=(JingpRecmdActivity)context;
         mInflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         syncImageLoader = new SyncImageLoader(context);
    }   
    
    /**
     * The first call keeps the passed list itself; later calls append to that same list, so it
     * grows page by page. No change notification is sent here, so the caller must notify.
     */
    public void setDatalist(List<JingpinData> datalist){
    	if(this.dataList==null)
    	{
    		this.dataList=datalist;
    	}
    	else{
    	   this.dataList.addAll(datalist);	
    	 }
    }
    
    public int getCount() { 
        return dataList.size(); 
    } 

    public JingpinData getItem(int position) { 
        return dataList.get(position); 
    } 

    public long getItemId(int position) { 
        return position; 
    } 

    public View getView(final int position, View convertView, ViewGroup parent) { 
        final SearchViewHolder holder; 
        // Holder pattern: the child views are looked up once per inflated row and reused when the
        // list recycles convertView.
        if (convertView == null) { 
            convertView = mInflater.inflate( R.layout.jingpinrecmd_item, null); 
            holder = new SearchViewHolder(); 
            holder.tvTitle = (TextView) convertView.findViewById(R.id.titleTV); 
            holder.tvContent=(TextView) convertView.findViewById(R.id.contentTV);
            holder.tvState=(TextView) convertView.findViewById(R.id.stateTV);
            holder.imvProUrl = (ImageView) convertView.findViewById(R.id.proUrlImv); 
            convertView.setTag(holder); 
        } else { 
            holder = (SearchViewHolder) convertView.getTag(); 
        } 
        convertView.setBackgroundResource(R.drawable.list_item_selector);
        final JingpinData data = getItem(position); 
        holder.tvTitle.setText(data.title); 
        holder.tvContent.setText(data.content);
        int state=appStateMap.get(position);
        // Any state other than STATE_INSTALLED or STATE_UNDOWN shows 未安装.
        String strState ="未安装";
        if(state==JingpRecmdActivity.STATE_INSTALLED)
        {
         strState="已安装";	
        }
        else if(state==JingpRecmdActivity.STATE_UNDOWN)
        {
         strState="下载";	
        }
        
        holder.tvState.setText(strState);
        // Each bind retags the image, so a recycled row carries only its current tag, e.g. 105 for
        // position 5. A late load for the row's former position then finds no view and is ignored.
        holder.imvProUrl.setTag((baseTag + position));
        if (data.logoUrl != null) {
		  Bitmap bmp = syncImageLoader.getImage(data.logoUrl,"/productimg");
		  // On a cache miss a placeholder is shown now, and the real logo arrives through
		  // imageLoadListener once downloaded.
		  if (bmp == null) {
			holder.imvProUrl.setImageResource(R.drawable.jingpin_recmd);
			syncImageLoader.loadImage((baseTag + position),data.logoUrl,"/productimg", imageLoadListener);
		  } else {
			holder.imvProUrl.setImageBitmap(bmp);
		  }
        } else {
		  holder.imvProUrl.setImageResource(R.drawable.jingpin_recmd);
        }
        
        return convertView; 
    } 
    
    SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			// Found by the tag set in getView; a null bitmap falls back to the default logo.
			ImageView iv = (ImageView) cntx.listView.findViewWithTag(t);
			if (iv != null) {
				if(bitmap != null){
					iv.setImageBitmap(bitmap);
				}else{
				    iv.setImageResource(R.drawable.jingpin_recmd);
				}
			}
		}

		@Override
		public void onError(Integer t) {
			// On failure the row shows the proimg_loding image instead of the default logo.
			ImageView iv = (ImageView) cntx.listView.findViewWithTag(t);
			if (iv != null) {
				cntx.getResources().getDrawable(R.drawable.proimg_loding);
				iv.setImageResource(R.drawable.proimg_loding);
			}
		}
		
	};

    static class SearchViewHolder { 
        private TextView tvTitle = null; 
        private TextView tvContent = null; 
        private ImageView imvProUrl = null;
        private TextView tvState = null; 
    } 
}
