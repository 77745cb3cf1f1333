/*
 * Builds a small bold white label and wraps a target view so that the label floats over the
 * target's top-right corner. The constructor styles the label, hides it and calls applyTo. applyTo
 * swaps the target in its parent for a FrameLayout that holds the target and then the label. show
 * and hide only toggle visibility.
 */
package com.pritalix.laosiji.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：盖在目标控件上的小标签（输入框的清除按钮、违章数等）。
 * 目标控件在父布局中被一个FrameLayout替换，FrameLayout沿用目标原来的布局参数，里面放目标和角标。
 * 角标创建后是隐藏的，调用show()才显示。
 */
public class BadgeView extends TextView {
	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		int pad = dip2px(4);
		setPadding(pad, 0, pad, 0);
		setVisibility(View.GONE);

		applyTo(target);
	}

	private void applyTo(View target) {
		ViewParent parent = target.getParent();
		// 目标还没有父布局时无处可放，角标不显示
		if (!(parent instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) parent;
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// The layout params and index are read before removal, so the container takes the target's
		// exact slot and size in the parent.
		int index = group.indexOfChild(target);

		FrameLayout container = new FrameLayout(getContext());
		group.removeView(target);
		group.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the target, so the label is drawn on top of it.
		container.addView(this);
		// 默认右上角
		setBadgePosition(2);
		group.invalidate();
	}

	/**
	 * 角标位置：调用方只用2（右上角）
	 */
	public void setBadgePosition(int position) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
		// The label sits 5 dp from the top and the right; at density 1.5, dip2px turns this into 8
		// px.
		int margin = dip2px(5);
		lp.setMargins(0, margin, margin, 0);
		setLayoutParams(lp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private int dip2px(int dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel, so 7.5 becomes 8.
		return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
	}
}
