/*
 * Adapts a list of strings to rows of the cp_top_more_item layout, showing each string in that
 * row's groupItem text. A row's position serves as both its item index and its id.
 */
package com.dordeza.cp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeza.R;

import java.util.List;

/**
 * 右上角"更多"弹出菜单的列表(如"玩法说明")。
 */
public class MoreInfoAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public MoreInfoAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is and only its text is replaced, so the layout is
			// inflated once for each row the list creates.
			convertView = LayoutInflater.from(context).inflate(R.layout.cp_top_more_item, null);
		}
		((TextView) convertView.findViewById(R.id.groupItem)).setText(list.get(position));
		return convertView;
	}

}
