/*
 * Watches touches on their way to its first child without consuming them, and judges the vertical
 * distance from finger down to finger up. A pull down of more than PULL_DISTANCE while the child
 * cannot scroll further up calls onRefresh. A pull up of more than that while the child cannot
 * scroll further down calls onLoadMore. isLoading blocks new calls until refreshFinish or
 * loadmoreFinish clears it.
 */
package com.dalnelix.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 下拉刷新、上拉加载：包住一个可滚动的内容，在顶部下拉时刷新，在底部上拉时加载
 */
public class PullToRefreshLayout extends FrameLayout {

	/** 拉动超过这个距离才算数 */
	private static final float PULL_DISTANCE = 100;

	private OnRefreshListener mListener;
	private boolean isLoading = false;// 正在刷新或加载
	private float downY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float distance = ev.getY() - downY;
			View content = getChildAt(0);
			if (isLoading || mListener == null) {
				break;
			}
			if (distance > PULL_DISTANCE && !content.canScrollVertically(-1)) {
				isLoading = true;
				mListener.onRefresh(this);
			} else if (distance < -PULL_DISTANCE
					&& !content.canScrollVertically(1)) {
				isLoading = true;
				mListener.onLoadMore(this);
			}
			break;
		}
		// Every event still goes through normal dispatch, so the child scrolls and takes taps as
		// usual.
		return super.dispatchTouchEvent(ev);
	}

	/** 刷新结束 */
	public void refreshFinish(int refreshResult) {
		isLoading = false;
	}

	/** 加载结束 */
	public void loadmoreFinish(int refreshResult) {
		isLoading = false;
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
