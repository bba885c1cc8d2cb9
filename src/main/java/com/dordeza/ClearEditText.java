/*
 * An EditText that shows a clear icon in the right compound-drawable slot only while it holds
 * text, and empties itself when a touch is released over that icon. The icon comes from the right
 * drawable set in the layout, or from a fallback resource when the layout sets none. Both the
 * constructor and onTextChanged then call setClearIconVisible, which keeps the icon in step with
 * the text length.
 */
package com.dordeza;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除图标的输入框：有内容时右侧显示清除图标，点击图标清空内容。
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right slot; compound drawables come in left, top, right, bottom order.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.search_clear_normal);
		}
		// Bounds must be set here, because setCompoundDrawables draws with the drawable's own
		// bounds and, unlike the WithIntrinsicBounds variant, does not size it.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 父类构造时也会调用，那时图标还未取得
		if (mClearDrawable != null) {
			setClearIconVisible(text.length() > 0);
		}
	}

	/**
	 * Keeps the other three drawables as they are and swaps only the right one.
	 */
	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}
}
