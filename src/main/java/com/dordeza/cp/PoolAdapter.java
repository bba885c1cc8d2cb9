package com.dordeza.cp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 选号球的适配器：ThreeDAdapter 从1开始编号的一种，球号显示为两位 01..endNum，
 * 被选中的(slectedNums 含 position+1)显示 slectedBgColor。
 */
public class PoolAdapter extends ThreeDAdapter {

	/**
	 * @param context	上下文参数
	 * @param endNum	球的个数
	 * @param slectedNums	被选择的号码(从1开始)
	 * @param slectedBgColor	选择后的背景资源
	 */
	public PoolAdapter(Context context, int endNum, List<Integer> slectedNums, int slectedBgColor) {
		super(context, endNum, slectedNums, slectedBgColor, 3);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) super.getView(position, convertView, parent);
		// Only the text is replaced, so the view and its background stay as ThreeDAdapter made
		// them. Position 0 shows "01", position 8 shows "09", and 100 shows "100".
		tv.setText(String.format("%02d", position + 1));
		return tv;
	}
}
