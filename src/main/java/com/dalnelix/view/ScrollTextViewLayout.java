/*
 * A TextView that shows the strings of an array one at a time. It posts itself as a Runnable every
 * SCROLL_DELAY and wraps back to the first string after the last. setTextArray restarts at the
 * first entry and clears any pending step, and detaching from the window stops the cycle.
 */
package com.dalnelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 滚动提示：一条接一条地显示
 */
public class ScrollTextViewLayout extends TextView implements Runnable {

	/** 每条停留的时间 */
	private static final long SCROLL_DELAY = 3000;

	private String[] textArray;
	private int index = 0;

	public ScrollTextViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextArray(String[] textArray) {
		this.textArray = textArray;
		index = 0;
		setText(textArray[0]);
		removeCallbacks(this);
		postDelayed(this, SCROLL_DELAY);
	}

	// 显示下一条
	@Override
	public void run() {
		index = (index + 1) % textArray.length;
		setText(textArray[index]);
		postDelayed(this, SCROLL_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(this);
	}
}
