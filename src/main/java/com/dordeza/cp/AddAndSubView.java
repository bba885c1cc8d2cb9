/*
 * Builds a horizontal counter row: a minus button, a centered number and a plus button. The view
 * is the click listener for both buttons, so each click changes the one shared count, redraws the
 * number text and then reports the new count to the registered listener, if there is one.
 */
package com.dordeza.cp;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量加减控件："-"、数量、"+"，数量不小于 0，从 1 开始；每次改变通知监听者。
 */
public class AddAndSubView extends LinearLayout implements View.OnClickListener {

	private int num = 1;
	private Button subButton;
	private Button addButton;
	private TextView numText;
	private OnNumChangeListener onNumChangeListener;

	public AddAndSubView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		subButton = new Button(context);
		subButton.setText("-");
		numText = new TextView(context);
		numText.setGravity(Gravity.CENTER);
		numText.setMinEms(3);
		numText.setText(String.valueOf(num));
		addButton = new Button(context);
		addButton.setText("+");
		addView(subButton);
		addView(numText);
		addView(addButton);
		subButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
	}

	public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
		this.onNumChangeListener = onNumChangeListener;
	}

	@Override
	public void onClick(View v) {
		// Any click source other than the plus button counts as minus. At zero, minus leaves the
		// count at 0 but still refreshes the text and notifies the listener with 0.
		if (v == addButton) {
			num++;
		} else if (num > 0) {
			num--;
		}
		numText.setText(String.valueOf(num));
		if (onNumChangeListener != null) {
			onNumChangeListener.onNumChange(this, num);
		}
	}

	public interface OnNumChangeListener {
		void onNumChange(View view, int num);
	}
}
