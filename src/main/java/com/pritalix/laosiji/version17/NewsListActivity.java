/*
 * Shows a paged list of news items for the category in the "cid" extra and opens a tapped item in
 * NewsDetailActivity. onCreate starts the first getNewsInfoAsync behind a cancelable progress
 * dialog. Each successful reply advances curPageNum, takes totalPageNum from the reply and hands
 * its items to updateListShow. Tapping the footer row calls MoreContentOp, which fetches the next
 * page with a spinner in the footer instead of the dialog. The page counters, loadingMore and the
 * adapter are shared between the activity and the task.
 */
package com.pritalix.laosiji.version17;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.BaseActivity;
import com.pritalix.laosiji.R;
import com.pritalix.laosiji.adapter.NewsListAdapter;
import com.pritalix.laosiji.data.NewsData;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.widget.LoadProgressDialog;

import java.util.List;

public class NewsListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private LoadProgressDialog dialog;  
	/**
	 * Page size: the number of items asked for per request, also used to compute the offset of
	 * later pages.
	 */
	private int ReqCount = 4;
	/**
	 * Pages loaded so far; raised only in onPostExecute after a reply that carries data.
	 */
	private int curPageNum = 0;
	/**
	 * Starts at 1 so that the 0 != 1 check in MoreContentOp allows paging before the first reply;
	 * each reply replaces it with its total_page.
	 */
	private int totalPageNum = 1;
	private int cid = 48;
	// Set while a further page is being fetched, so another tap does not ask for it again.
	private boolean loadingMore = false;

	private LinearLayout ll_load;
	private ListView listView;
	private NewsListAdapter adpater;
	private RelativeLayout listFooter;
	private TextView moreTv;
	private ProgressBar loadingBar;
	
	private void initView(){
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		if(cid==60){
			center_title.setText("交通新闻");
		}else if(cid==62){
			center_title.setText("通知");
		}
		btn_left.setVisibility(View.VISIBLE);
		
		ll_load = (LinearLayout)this.findViewById(R.id.ll_load);
		listView = (ListView)this.findViewById(R.id.newsList);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newslist);
		
		// Read before initView so the title matches; 60 when the extra is absent.
		cid = getIntent().getIntExtra("cid", 60);
		
		initView();
		
		sendNetReq(false);
	}
	
	private void sendNetReq(boolean isMoreReq){
		NewsListActivity.getNewsInfoAsync task = new getNewsInfoAsync(isMoreReq);  
        task.execute(String.valueOf(0));
	}
	
	private void MoreContentOp(boolean isonScroll) {  
		// adpater is set only after the first successful reply; onItemClick, the caller here, can
		// fire only once rows exist.
		int shownum = adpater.getCount();
		// Clicks fetch the next page while pages remain and none is being fetched. Scroll-triggered
		// calls only fetch while fewer than ReqCount*3 = 12 items are shown.
		if (!loadingMore&&curPageNum!=totalPageNum&&(!isonScroll||shownum<ReqCount*3)) {  
				 // Set before the request starts and cleared in onPostExecute whatever the reply,
				 // so a second tap meanwhile does nothing.
				 loadingMore = true;
				 sendNetReq(true);
				 showFootView(true);
		}  
    }

	private void showFootView(boolean ismore){
		// The footer is inflated and added once; the first call comes from updateListShow before
		// setAdapter, which keeps addFooterView ahead of setAdapter as older ListView versions
		// require.
		if(listFooter==null){
			listFooter = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.frame_footer_line, null);
			listFooter.setBackgroundResource(R.drawable.list_item_selector);
			moreTv = (TextView)listFooter.findViewById(R.id.more);
			listView.addFooterView(listFooter);
			loadingBar = (ProgressBar)listFooter.findViewById(R.id.loading);
		}
		
		if(ismore){
			moreTv.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
		}else{
			moreTv.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			// Example: with total_page 3, the footer shows the click-for-more prompt after pages 1
			// and 2 and the no-more prompt after page 3.
			if(curPageNum==totalPageNum){
				moreTv.setText(getResources().getString(R.string.promt_nomore));
			}else {
				moreTv.setText(getResources().getString(R.string.promt_clickgetmore));
			}
		}
	}
	
	private void updateListShow(final List<NewsData.NewsItem> datalist){
		// The first reply creates the adapter and attaches it; later replies pass their items to
		// setDatalist and refresh the rows.
		if(adpater==null){
			adpater = new NewsListAdapter(this);
			adpater.setDatalist(datalist);
			showFootView(false);
			listView.setAdapter(adpater);
		}else{
			adpater.setDatalist(datalist);
			showFootView(false);
			adpater.notifyDataSetChanged();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// Positions below the adapter count are news rows; the footer sits at the position equal
		// to the count, so tapping it asks for more.
		if(pos<adpater.getCount()){
			NewsData.NewsItem newdata = adpater.getItem(pos);
			Intent intent = new Intent(this, NewsDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("newsdata", newdata);
			intent.putExtras(bundle);
			intent.putExtra("cid", cid);
			this.startActivity(intent);
		}else {
			MoreContentOp(false);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();

		AllyesAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		AllyesAgent.onResume(this);
	}
	
	
	public class getNewsInfoAsync extends AsyncTask<String, Integer, ResultData> {
		private boolean isMoreOp;
		
		public getNewsInfoAsync(boolean ismoreop){
			isMoreOp = ismoreop;
		}
		
		@Override
        protected void onPreExecute() {  
            super.onPreExecute();  
            // Only the first load shows the blocking dialog; page fetches rely on the footer
            // spinner.
            if(!isMoreOp){
	            if(dialog!=null&&dialog.isShowing()){
	            	dialog.dismiss();
	            }
	            dialog = LoadProgressDialog.createDialog(NewsListActivity.this);
	            dialog.show();
	            dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
	
					@Override
					public void onCancel(DialogInterface dialog) {
						getNewsInfoAsync.this.cancel(true);
					}
	            });
            }
        }  
          
        @Override  
        protected void onCancelled() {  
        	super.onCancelled();
        }  
        
		@Override
		protected ResultData doInBackground(String... params) {
			// The first load asks from offset 0 for page 1; a later fetch asks from
			// curPageNum*ReqCount, so after two pages it asks from offset 8 for page 3. curPageNum
			// is read here off the UI thread but changes only in onPostExecute, and loadingMore
			// keeps page fetches from overlapping.
			int offnum = 0;
			if(isMoreOp){
				offnum=curPageNum*ReqCount;
			}
			return client.getNewsInfo(offnum,cid,ReqCount,curPageNum+1,NewsListActivity.this);
		}
		
		protected void onPostExecute(ResultData result) {  
			// Cleared first, so a failed or null reply still lets the user tap the footer again.
			loadingMore = false;
			if(dialog!=null&&dialog.isShowing()){
            	dialog.dismiss();
            }
			
            if(result!=null){
            	if(result.status.code==0){
            		// ll_load is hidden only after the first load.
            		if(!isMoreOp)
            		ll_load.setVisibility(View.GONE);
            		List<NewsData> list = (List<NewsData>)result.list;
            		if(list!=null&&list.size()>0){
            			// Only the first element is used: it supplies the total page count and the
            			// items for the list.
            			curPageNum++;
            			totalPageNum = list.get(0).total_page;
            			updateListShow(list.get(0).datalist);
            		}else{
                    	showToastInfo(getString(R.string.unknown_err));
                    }
            	}else{
            		showToastInfo(result.status.text);
            	}
            }
        } 
	}
}
