/*
 * A broadcast receiver that, once startWatch registers it, reports home-key presses. A
 * system-dialog-close broadcast whose "reason" extra is "homekey" calls the listener. The listener
 * can be set before or after registration; events that arrive while none is set are dropped.
 */
package com.dordeza.Dao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听 Home 键：系统关闭对话框的广播中 reason 为 "homekey" 时通知监听者。
 */
public class HomeWatcher extends BroadcastReceiver {

	private Context mContext;
	private OnHomePressedListener mListener;

	public HomeWatcher(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	/** 开始监听 */
	public void startWatch() {
		mContext.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& "homekey".equals(intent.getStringExtra("reason")) && mListener != null) {
			mListener.onHomePressed();
		}
	}

	public interface OnHomePressedListener {
		void onHomePressed();
	}
}
