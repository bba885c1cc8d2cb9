/*
 * Supplies an expandable list that is always empty. The group count is 0 and every group has 0
 * children, so the item getters return null and the view getters return blank TextViews. Ids are
 * just the positions, and because hasStableIds returns false the list does not rely on them
 * staying tied to items.
 */
package com.dordeza.cp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * 足球赛事列表的适配器。还没有赛事数据来源，所以没有分组。
 */
public class FootBallAdapter extends BaseExpandableListAdapter {

	private Context context;

	public FootBallAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		// Only a count above 0 makes the list ask getChildrenCount and getGroupView for each
		// group, and those give 0 children and a blank TextView here.
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	// 没有分组，列表不会取行视图
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return new TextView(context);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return new TextView(context);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
