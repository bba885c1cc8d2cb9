package com.dordeza.cp;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeza.R;

import java.util.List;

/**
 * 选号球的适配器：球号为 01..endNum，被选中的(slectedNums 含 position+1)显示 slectedBgColor。
 */
public class PoolAdapter extends BaseAdapter {

	private int endNum;
	private List<Integer> slectedNums;
	private int slectedBgColor;
	private Context context;

	/**
	 * @param context	上下文参数
	 * @param endNum	球的个数
	 * @param slectedNums	被选择的号码(从1开始)
	 * @param slectedBgColor	选择后的背景资源
	 */
	public PoolAdapter(Context context, int endNum, List<Integer> slectedNums, int slectedBgColor) {
		this.context = context;
		this.endNum = endNum;
		this.slectedNums = slectedNums;
		this.slectedBgColor = slectedBgColor;
	}

	@Override
	public int getCount() {
		return endNum;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = new TextView(context);
		tv.setText(String.format("%02d", position + 1));
		if (slectedNums.contains(position + 1)) {
			tv.setBackgroundResource(slectedBgColor);
		} else {
			tv.setBackgroundResource(R.drawable.default_ball2);
		}
		tv.setTextColor(Color.parseColor("#979797"));
		tv.setTextSize(16.0f);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

}
