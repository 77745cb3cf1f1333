/*
 * Lays a menu child and a content child side by side and slides the content right to reveal the
 * menu. The actionsShown flag drives both the menu's visibility and the content offset in
 * onLayout, so showActions and showContent only flip it and request a layout. Touch is handled in
 * two steps. onInterceptTouchEvent decides on ACTION_DOWN whether a gesture may be tracked and
 * takes it over on a horizontal move. onTouchEvent then opens or closes the menu on ACTION_UP.
 */
package com.pritalix.laosiji.version20;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单容器：XML中恰好两个子控件，第一个是菜单(actions)，第二个是内容(content)。
 * showActions()把内容右移，露出左边的菜单，内容留一条在右边；showContent()移回。
 * 向右滑动打开菜单（swipingType 0：任意位置，1：只从左边缘）；菜单打开时点或左滑露出的内容关闭菜单。
 */
public class ActionsContentView extends ViewGroup {
	private boolean actionsShown = false;
	private int swipingType = 0;
	/** 菜单打开时内容露出的宽度 */
	private int spacing;
	/** 从边缘滑动时的边缘宽度 */
	private int edgeWidth;
	private int touchSlop;

	private float downX, downY;
	private boolean tracking = false;

	public ActionsContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// At density 2, spacing is 120 px and edgeWidth is 60 px.
		spacing = (int) (60 * density);
		edgeWidth = (int) (30 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipingType(int type) {
		swipingType = type;
	}

	public boolean isActionsShown() {
		return actionsShown;
	}

	public void showActions() {
		actionsShown = true;
		getChildAt(0).setVisibility(View.VISIBLE);
		requestLayout();
	}

	public void showContent() {
		actionsShown = false;
		getChildAt(0).setVisibility(View.INVISIBLE);
		requestLayout();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getChildAt(0).setVisibility(View.INVISIBLE);
	}

	private int actionsWidth() {
		// The menu is the view width less the visible strip, never below 0; a view 720 px wide at
		// density 2 gives a 600 px menu.
		return Math.max(getMeasuredWidth() - spacing, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Both children get the full height exactly. The content keeps the container's whole
		// width, so it slides past the right edge instead of shrinking.
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(actionsWidth(), MeasureSpec.EXACTLY), h);
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		getChildAt(0).layout(0, 0, actionsWidth(), height);
		// The menu always sits at x 0; only the content moves, by exactly the menu width while
		// open.
		int offset = actionsShown ? actionsWidth() : 0;
		getChildAt(1).layout(offset, 0, offset + width, height);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			if (actionsShown) {
				// 菜单打开时，露出的内容部分的触摸由这里处理
				tracking = downX >= getChildAt(1).getLeft();
				return tracking;
			}
			// With swipingType 1, a swipe counts only if it starts within edgeWidth of the left
			// edge.
			tracking = swipingType == 0 || downX <= edgeWidth;
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// Takes over the gesture only for a rightward move past the touch slop that is more
			// horizontal than vertical.
			return tracking && dx > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child consumed the down event; returning tracking keeps the rest of
			// the gesture coming here.
			return tracking;
		case MotionEvent.ACTION_UP:
			if (tracking) {
				float dx = ev.getX() - downX;
				if (actionsShown) {
					// A tap or a leftward swipe closes the menu, while a rightward drag past the
					// slop leaves it open.
					if (dx <= touchSlop) {
						showContent();
					}
				} else if (dx > touchSlop) {
					showActions();
				}
			}
			tracking = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			return true;
		}
		return tracking;
	}
}
