/*
 * Builds a two-level province and city picker from two parallel resource arrays, then stores the
 * tapped city's name on the application object and closes the screen. The provinces string array
 * supplies the group rows. The province_cities typed array, at the same index, holds the resource
 * id of that province's city string array. Both levels are wrapped in single-key maps, so one
 * SimpleExpandableListAdapter can bind the NAME value to text1 for groups and children alike. A
 * child tap reads the city back from the same nested list the adapter was given, so list positions
 * map straight to data.
 */
package com.dordeza;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市选择：省份及其城市来自 arrays.xml，选中的城市存入 UserApplication
 */
public class CitySelect extends Activity {

	/**
	 * The one map key used both when rows are built and when the chosen city is read back; the
	 * adapter's from-arrays and the click handler must agree on it.
	 */
	private static final String NAME = "name";
	private final List<Map<String, String>> provinces = new ArrayList<Map<String, String>>();
	private final List<List<Map<String, String>>> cities = new ArrayList<List<Map<String, String>>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page_city_select);
		((TextView) findViewById(R.id.more_title)).setText("选择城市");

		String[] provinceNames = getResources().getStringArray(R.array.provinces);
		TypedArray cityArrays = getResources().obtainTypedArray(R.array.province_cities);
		// Index i pairs provinceNames[i] with entry i of province_cities, so the two arrays must
		// share order, and the typed array needs at least as many entries. An entry that is not a
		// resource gives id 0, which getStringArray cannot resolve.
		for (int i = 0; i < provinceNames.length; i++) {
			provinces.add(item(provinceNames[i]));
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (String city : getResources().getStringArray(cityArrays.getResourceId(i, 0))) {
				list.add(item(city));
			}
			cities.add(list);
		}
		// The TypedArray is recycled only after the loop, because every city-array id is read
		// inside it.
		cityArrays.recycle();

		ExpandableListView listView = (ExpandableListView) findViewById(R.id.expandableListView);
		listView.setAdapter(new SimpleExpandableListAdapter(this,
				provinces, android.R.layout.simple_expandable_list_item_1,
				new String[] { NAME }, new int[] { android.R.id.text1 },
				cities, android.R.layout.simple_list_item_1,
				new String[] { NAME }, new int[] { android.R.id.text1 }));
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				UserApplication application = (UserApplication) getApplication();
				// The positions index cities directly because the adapter was built on this same
				// list; group 1, child 0 gives the first city of the second province.
				application.setCity(cities.get(groupPosition).get(childPosition).get(NAME));
				finish();
				return true;
			}
		});
	}

	/**
	 * Wraps one name as a single-entry map under NAME, which is the row shape the adapter binds.
	 */
	private Map<String, String> item(String name) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(NAME, name);
		return map;
	}
}
