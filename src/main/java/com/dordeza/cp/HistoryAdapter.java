/*
 * Shows a map of key to text as a list, one row per key, in ascending string order. The
 * constructor copies the key set once and sorts it. Rows then go from position to key through keys
 * and from key to text through data, so the row count is fixed when the adapter is constructed.
 */
package com.dordeza.cp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeza.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 历史记录列表：每行为一个键(期号)和它的内容，按键排序。
 */
public class HistoryAdapter extends BaseAdapter {

	private Context context;
	private Map<String, String> data;
	private List<String> keys;

	public HistoryAdapter(Context context, Map<String, String> data) {
		this.context = context;
		this.data = data;
		keys = new ArrayList<String>(data.keySet());
		// Keys sort as strings, not numbers: "10" comes before "9".
		Collections.sort(keys);
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(keys.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout is inflated only when no recycled row is offered. A recycled row keeps
			// its views and only has its two texts overwritten.
			convertView = LayoutInflater.from(context).inflate(R.layout.cp_history_item, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(keys.get(position));
		((TextView) convertView.findViewById(R.id.tv_age)).setText(getItem(position).toString());
		return convertView;
	}

}
