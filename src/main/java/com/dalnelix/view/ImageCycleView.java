/*
 * An ImageView that posts itself as a Runnable on its own queue. Each run moves to the next
 * address, loads it with Picasso and reposts after CYCLE_DELAY. setImageResources restarts from
 * the first image and removes any pending run first, so repeated calls keep a single timer.
 * Detaching removes the pending run, and a click reports the current position to the listener.
 */
package com.dalnelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：依次显示各地址的图片并自动循环，点击时回调当前位置
 */
public class ImageCycleView extends ImageView implements Runnable,
		View.OnClickListener {

	/** 每张图片停留的时间 */
	private static final long CYCLE_DELAY = 3000;

	private List<String> mImageUrl = new ArrayList<String>();
	private ImageCycleViewListener mListener;
	private int position = 0;// 当前显示第几张

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setImageResources(ArrayList<String> imageUrlList,
			ImageCycleViewListener imageCycleViewListener) {
		mImageUrl = imageUrlList;
		mListener = imageCycleViewListener;
		position = 0;
		removeCallbacks(this);
		showImage();
		postDelayed(this, CYCLE_DELAY);
	}

	private void showImage() {
		if (mImageUrl.size() > 0) {
			Picasso.with(getContext()).load(mImageUrl.get(position)).into(this);
		}
	}

	// 切换到下一张
	@Override
	public void run() {
		if (mImageUrl.size() > 0) {
			// The position wraps to the start: with 3 addresses it goes 0, 1, 2, 0.
			position = (position + 1) % mImageUrl.size();
			showImage();
		}
		postDelayed(this, CYCLE_DELAY);
	}

	@Override
	public void onClick(View v) {
		if (mListener != null && position < mImageUrl.size()) {
			mListener.onImageClick(position, this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(this);
	}

	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);
	}
}
