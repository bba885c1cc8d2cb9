/*
 * A category browser. The top-level types from PayLogDao.getTypeName("1") become the groups, and
 * each group's subtypes are fetched by that type's id. Rows bind the "title" value. Tapping a
 * subtype stores its id and the group position on the application object, then opens
 * GoodsCategoryB.
 */
package com.dordeza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.goods.GoodsCategoryB;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 全部分类：大类（getTypeName）下展开子类（getTypeSubName），选中子类后打开该分类的商品
 */
public class MoreSelect extends Activity {

	private List<Map<String, Object>> typeData; // 大类 id、title
	private final List<List<Map<String, Object>>> subData = new ArrayList<List<Map<String, Object>>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_expandablelistview);
		((TextView) findViewById(R.id.textview_title)).setText("全部分类");

		// 与 GoodsCategoryB 的分类下拉相同的大类
		typeData = PayLogDao.getTypeName("1");
		// subData.get(i) holds the children of typeData.get(i); the two lists must keep the same
		// order for the adapter and the click handler.
		for (int i = 0; i < typeData.size(); i++) {
			// The concatenation turns an id of any type into a string, and a missing id into
			// "null".
			subData.add(PayLogDao.getTypeSubName("" + typeData.get(i).get("id")));
		}

		ExpandableListView listView = (ExpandableListView) findViewById(R.id.expandableListView);
		listView.setAdapter(new SimpleExpandableListAdapter(this,
				typeData, R.layout.channel_expandablelistview2,
				new String[] { "title" }, new int[] { R.id.channel_group_name },
				subData, R.layout.channel_expandablelistview_item,
				new String[] { "title" }, new int[] { R.id.channel_gridview_item }));
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				UserApplication application = (UserApplication) getApplication();
				// The choice travels through the shared application object rather than intent
				// extras: the subtype id goes into the url field, and the group index into the
				// spinner position.
				application.setUrl("" + subData.get(groupPosition).get(childPosition).get("id"));
				application.setSpinner_default_position(groupPosition);
				startActivity(new Intent(MoreSelect.this, GoodsCategoryB.class));
				return true;
			}
		});
	}
}
