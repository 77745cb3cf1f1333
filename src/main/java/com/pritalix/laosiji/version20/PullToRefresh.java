/*
 * Turns a downward drag on the content, begun while it is scrolled to the top, into a refresh
 * request. The constructor inserts a header TextView as child 0, so the content declared in XML
 * becomes child 1. While dragging, state moves between PULL and RELEASE. Releasing past the
 * threshold sets REFRESHING, and endUpdate or a short pull returns it to IDLE. showState draws
 * whatever state is current. Taps are left to the content, and the armed flag set on ACTION_DOWN
 * gates everything after it.
 */
package com.pritalix.laosiji.version20;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritalix.laosiji.R;

/**
 * 下拉刷新容器（竖直LinearLayout）。顶部自带一条提示栏（vw_update_bar），平时隐藏；
 * 内容在顶部时向下拉，提示栏显示拉动状态，拉过阈值后松手即进入刷新状态并调用UpdateHandle.onUpdate()，
 * 刷新完成由endUpdate(String)结束，传入的文字作为上次更新时间显示在提示栏里。
 */
public class PullToRefresh extends LinearLayout {
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private TextView header;
	private UpdateHandle updateHandle;
	private int state = STATE_IDLE;
	private String updateTime = "";
	/** 拉过这个距离松手才刷新 */
	private int threshold;
	private int touchSlop;
	private float downX, downY;
	private boolean armed = false;

	public PullToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// The header is inflated without attaching and added at index 0, so it stays above the
		// children from XML, which are added after the constructor runs.
		header = (TextView) LayoutInflater.from(context).inflate(R.layout.vw_update_bar, this, false);
		header.setVisibility(View.GONE);
		addView(header, 0);
	}

	public void setUpdateHandle(UpdateHandle handle) {
		updateHandle = handle;
	}

	/**
	 * 结束刷新，text为更新时间
	 */
	public void endUpdate(String text) {
		// The text is stored before showState, so the hidden header already shows it when the next
		// pull reveals it.
		updateTime = text;
		state = STATE_IDLE;
		showState(0);
	}

	private View getContent() {
		// Child 1 is the first view after the header; with no such child nothing can be pulled.
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	/**
	 * pull is the header height in pixels for the two drag states. It is ignored for REFRESHING,
	 * which wraps its text, and for IDLE, which hides the header.
	 */
	private void showState(int pull) {
		switch (state) {
		case STATE_PULL:
			header.setText("下拉刷新\n上次更新：" + updateTime);
			break;
		case STATE_RELEASE:
			header.setText("松开刷新\n上次更新：" + updateTime);
			break;
		case STATE_REFRESHING:
			header.setText("正在刷新…");
			break;
		default:
			header.setText("上次更新：" + updateTime);
			header.setVisibility(View.GONE);
			return;
		}
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		// The height is kept at least 1 px, so dragging back above the start point never gives a
		// zero or negative height.
		lp.height = state == STATE_REFRESHING ? ViewGroup.LayoutParams.WRAP_CONTENT : Math.max(pull, 1);
		header.setLayoutParams(lp);
		header.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			View content = getContent();
			// 只有内容已在顶部（不能再向上滚）时才可下拉
			armed = state != STATE_REFRESHING && content != null && !content.canScrollVertically(-1);
			return false;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// Takes over only a downward move past the touch slop that is more vertical than
			// horizontal.
			return armed && dy > touchSlop && dy > Math.abs(ev.getX() - downX);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!armed) {
			return false;
		}
		// Uses half the finger distance, so the header grows at half speed. A 200 px drag gives
		// pull 100, which is past a 60 px threshold at density 1 and so shows RELEASE.
		int pull = (int) ((ev.getY() - downY) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			state = pull > threshold ? STATE_RELEASE : STATE_PULL;
			showState(pull);
			return true;
		case MotionEvent.ACTION_UP:
			armed = false;
			// Release is judged from the final position, so dragging back under the threshold
			// before lifting cancels the refresh.
			if (pull > threshold) {
				state = STATE_REFRESHING;
				showState(0);
				if (updateHandle != null) {
					// State stays REFRESHING until endUpdate is called, and until then new pulls
					// are refused.
					updateHandle.onUpdate();
				}
			} else {
				state = STATE_IDLE;
				showState(0);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			armed = false;
			state = STATE_IDLE;
			showState(0);
			return true;
		}
		return true;
	}

	public interface UpdateHandle {
		void onUpdate();
	}
}
