/*
 * Image view that cycles through a list of bitmaps on the main thread. setBitmapList shows the
 * first bitmap and resets the index. start then posts a repeating step that advances the index
 * modulo the list size and reposts itself after the same delay. The loop stops when the view is
 * detached, and a new start replaces any pending step.
 */
package com.dordeza.cp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 轮播广告图：依次显示 setBitmapList 给出的图片，每 start(ms) 毫秒换一张。
 */
public class ScrollImage extends ImageView {

	private List<Bitmap> bitmapList;
	private int current = 0;
	private int delay;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable next = new Runnable() {
		public void run() {
			// With 3 bitmaps the index goes 0, 1, 2, 0. The list must be set before start, because
			// this step reads its size.
			current = (current + 1) % bitmapList.size();
			setImageBitmap(bitmapList.get(current));
			handler.postDelayed(this, delay);
		}
	};

	public ScrollImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
	}

	public void setHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// This needs existing layout params, so call it after the view has been inflated or added
		// to a parent.
		lp.height = height;
		setLayoutParams(lp);
	}

	public void setBitmapList(List<Bitmap> list) {
		bitmapList = list;
		current = 0;
		setImageBitmap(list.get(0));
	}

	/** 开始轮播，delay 为每张图显示的毫秒数 */
	public void start(int delay) {
		this.delay = delay;
		// Removing the pending step first keeps a second start call from running two loops at
		// once.
		handler.removeCallbacks(next);
		handler.postDelayed(next, delay);
	}

	public void setClickListener(OnClickListener listener) {
		setOnClickListener(listener);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
