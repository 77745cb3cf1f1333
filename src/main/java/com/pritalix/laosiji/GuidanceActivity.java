/*
 * Shows a swipeable introduction of three images. Its confirm button appears only on the last
 * page. Pressing it finishes the activity; on the first pass it also marks the guidance as used
 * and opens MainActivity. The page views are built once in onCreate and handed to the pager
 * adapter, which adds and removes those same instances.
 */
package com.pritalix.laosiji;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ralbenia.playdata.AllyesAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：三页图片，最后一页的按钮结束引导。
 * 首次使用引导（从启动页进入）时结束后进入首页，从设置页进入时直接返回。
 */
public class GuidanceActivity extends BaseActivity implements View.OnClickListener {
	private static final int[] PAGES = { R.drawable.guidance_1, R.drawable.guidance_2, R.drawable.guidance_3 };

	private ViewPager viewpager;
	private Button btn_ok;
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidance);

		for (int i = 0; i < PAGES.length; i++) {
			ImageView img = new ImageView(this);
			img.setImageResource(PAGES[i]);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			views.add(img);
		}

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		// Hidden at start because onPageSelected fires only when the page changes, not for the
		// initial page 0.
		btn_ok.setVisibility(View.GONE);

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new GuidancePagerAdapter());
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages only position 2 shows the button, and swiping back hides it
				// again.
				btn_ok.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// 还没用过引导页，说明是首次运行从启动页进来的，结束后进入首页
		if (!share.useGuidance()) {
			// The flag is saved before MainActivity starts, so a later visit from the settings
			// page just closes.
			share.setUsedGuidance();
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	class GuidancePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is the view itself, so an identity check is enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same ImageView instance is added again whenever the pager needs the page. This
			// works because destroyItem has removed it from the container first.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// AllyesAgent gets resume and pause calls in pairs; keep both if either one moves.
		AllyesAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		AllyesAgent.onPause(this);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
