/*
 * Adapter that draws each order map of a list into a new cp_hemai_right1 view, adding share and
 * yuan suffixes and formatting two values as percentages. The list given to the two-argument
 * constructor is held by reference, so rows that HeMai appends to it show up after
 * notifyDataSetChanged.
 */
package com.dordeza.cp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeza.R;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

/**
 * 我的合买界面适配器
 *
 */
public class HeMaiAdapter extends BaseAdapter {

	Context mContext;
	private List<Map<String, Object>> list;

	public HeMaiAdapter(Context context) {
		mContext = context;
	}
	
	public HeMaiAdapter(Context context, List<Map<String , Object>> list) {
		mContext = context;
		this.list = list;
	}
	
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position itself, not the row map; row data is read from the list directly.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated on every call and convertView is ignored, so no state carries over
		// between rows.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.cp_hemai_right1, null);

		TextView type = (TextView) view.findViewById(R.id.type);
		TextView bonus = (TextView) view.findViewById(R.id.bonus);
		TextView progress = (TextView) view.findViewById(R.id.progress);
		TextView baodi = (TextView) view.findViewById(R.id.baodi);
		TextView amount = (TextView) view.findViewById(R.id.amount);
		TextView each = (TextView) view.findViewById(R.id.each);
		TextView surplus = (TextView) view.findViewById(R.id.surplus);
		

		// Percent format with no fraction digits: a stored value of "25" is divided by 100 to 0.25
		// and prints as 25%, while "12.6" prints as 13%.
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(0);

		surplus.setText(list.get(position).get("surplus").toString() + "份");
		each.setText(list.get(position).get("each").toString() + "元");
		type.setText(list.get(position).get("type").toString());
		bonus.setText("总中奖" + list.get(position).get("bonus").toString() + "元");
		// parseDouble throws NumberFormatException if baodi or progress is not numeric.
		baodi.setText("保" + nf.format(Double.parseDouble(list.get(position).get("baodi").toString()) / 100));
		amount.setText(list.get(position).get("amount").toString() + "元");
		progress.setText(nf.format(Double.parseDouble(list.get(position).get("progress").toString()) / 100));
		
		return view;
	}

}
