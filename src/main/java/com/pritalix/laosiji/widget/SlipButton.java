/*
 * Draws a pill-shaped on/off switch and flips it on click. nowChoose is the only state. onDraw
 * reads it for the colour and the knob position, performClick flips it and tells the listener, and
 * setCheck sets it without telling anyone.
 */
package com.pritalix.laosiji.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：开为绿色，滑块在右；关为灰色，滑块在左。
 * 用户点击切换状态并通知OnChangedListener；setCheck只改状态，不通知。禁用时不响应点击。
 */
public class SlipButton extends View {
	private boolean nowChoose = false;// 当前状态
	private OnChangedListener ChgLsn;
	private Paint paint;
	private RectF rect = new RectF();

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 56 by 28 dp. resolveSize shrinks this to fit an AT_MOST limit, or replaces it
		// with an EXACTLY size.
		setMeasuredDimension(resolveSize((int) (56 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// Half the height is the radius of the rounded track ends; the knob's centre sits r in
		// from the chosen end.
		float r = h / 2;
		paint.setColor(nowChoose ? Color.rgb(0x3c, 0xb3, 0x71) : Color.rgb(0xb0, 0xb0, 0xb0));
		// 禁用时颜色变淡
		if (!isEnabled()) {
			paint.setAlpha(120);
		}
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);

		// setColor with an opaque colour also resets the alpha, so only the track fades when
		// disabled and the knob stays opaque.
		paint.setColor(Color.WHITE);
		float cx = nowChoose ? w - r : r;
		// The knob's radius is 3 px smaller than the track end, leaving a rim of track colour
		// around it.
		canvas.drawCircle(cx, r, r - 3, paint);
	}

	@Override
	public boolean performClick() {
		if (!isEnabled()) {
			return false;
		}
		nowChoose = !nowChoose;
		invalidate();
		if (ChgLsn != null) {
			ChgLsn.OnChanged(nowChoose);
		}
		// Calls through so that the click listener and the accessibility event still fire after
		// the toggle.
		return super.performClick();
	}

	public void setCheck(boolean isChecked) {
		nowChoose = isChecked;
		invalidate();
	}

	public void SetOnChangedListener(OnChangedListener l) {
		ChgLsn = l;
	}

	public interface OnChangedListener {
		void OnChanged(boolean checkState);
	}
}
