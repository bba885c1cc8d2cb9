/*
 * Feeds a grid of numbered balls: getCount gives endNum cells, and getView builds each cell as a
 * centered TextView whose label and background come from its position and the caller's
 * selected-number list. Type 2 labels cells from 0, type 3 from 1.
 */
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

public class ThreeDAdapter extends BaseAdapter{
	
	private int xz_type,endNum;
	/**
	 * Held by reference and read on every getView, so changes the caller makes to this list show
	 * on the next redraw.
	 */
	private List<Integer> slectedNums;
	private int slectedBgColor;
	private Context context;
	
	
	/**
	 * ThreeDAdapter 构造函数 
	 * @param context	上下文参数
	 * @param endNum	总数字个数
	 * @param slectedNums	被选择的数字
	 * @param slectedBgColor	选择后的数字背景资源
	 * @param type = 2时 从0开始编号，type=3时从1开始编号
	 * */
	public  ThreeDAdapter(Context context,int endNum, List<Integer> slectedNums,int slectedBgColor,int type){
		this.context = context;
		this.endNum = endNum;
		this.slectedNums = slectedNums;
		this.slectedBgColor = slectedBgColor;
		this.xz_type = type;
		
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
		// A new view is built on every call and convertView is ignored.
		TextView tv = new TextView(context);
		// Any other type leaves the cell without text or background.
		if(xz_type==2){
			tv.setText(position + "");
			if(slectedNums.contains(position)){
				tv.setBackgroundResource(slectedBgColor);
			}else{
				tv.setBackgroundResource(R.drawable.default_ball2);
				
			}
		}else if(xz_type==3){
			tv.setText((position+1) + "");
			// Matches the label, not the position: position 4 shows 5 and is highlighted when 5 is
			// in the list.
			if(slectedNums.contains((position+1))){
				tv.setBackgroundResource(slectedBgColor);
			}else{
				tv.setBackgroundResource(R.drawable.default_ball2);
				
			}
		}
		
		tv.setTextColor(Color.parseColor("#979797"));
		tv.setTextSize(16.0f);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

}
