/*
 * Text view used as a two-state toggle. The initial state comes from the android checked
 * attribute. Each click flips status between 0 and 1, repaints the label and background, tells the
 * listener and then runs the normal click handling.
 */
package com.dordeza.cp;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 开关按钮：点击在开、关之间切换并通知监听者，status 0 为关、1 为开。
 * 初始状态取布局中的 android:checked（默认关），与它所控制面板的初始显示一致。
 */
public class SlideSwitch extends TextView {

	private int status;
	private OnSwitchChangedListener listener;

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without attributes, as when the view is built in code, the switch starts off.
		status = attrs != null && attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", false) ? 1 : 0;
		setClickable(true);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		showStatus();
	}

	public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// The status changes before the listener call, so the listener always receives the new
		// value.
		status = status == 0 ? 1 : 0;
		showStatus();
		if (listener != null) {
			listener.onSwitchChanged(this, status);
		}
		return super.performClick();
	}

	private void showStatus() {
		setText(status == 0 ? "关" : "开");
		setBackgroundColor(status == 0 ? Color.parseColor("#999999") : Color.parseColor("#2E9E4F"));
	}

	public interface OnSwitchChangedListener {
		void onSwitchChanged(SlideSwitch obj, int status);
	}
}
