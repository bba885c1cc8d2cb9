/*
 * Tests searching: a shop keyword search into SearchList and on to a shop page, paging in
 * PayLogDao.SearchList, the web shop's search URL, goods search, and the distance text on shop
 * rows and the route screen. setUp fixes the app's city and position, so the matches and distances
 * come out the same on each run.
 */
package com.dordeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.home.Search;
import com.dordeza.home.Shopping;
import com.dordeza.map.RoutePlanDemo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Searching shops (SearchActivity, SearchList), the web shop (SearchActivity2, Shopping) and goods (home.Search). */
@RunWith(AppTestRunner.class)
public class SearchTest {

	/**
	 * Set in setUp to the running application, whose city and coordinates the searches use.
	 */
	UserApplication app;

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
		app = (UserApplication) RuntimeEnvironment.getApplication();
		app.setCity("呼和浩特");
		app.setLatitude(40.8190);
		app.setLongitude(111.6720);
	}

	@Test
	public void findsShopsAndOpensShopPage() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.SearcheditText)).setText("超市");
		// The button starts SearchList with the keyword; the list is built from that intent.
		search.findViewById(R.id.Searchbutton1).performClick();
		SearchList found = Robolectric.buildActivity(SearchList.class, shadowOf(search).getNextStartedActivity()).setup().get();
		ListView list = (ListView) found.findViewById(R.id.searchLv_id);
		// Exactly one seed shop matches 超市.
		assertEquals(1, list.getAdapter().getCount());
		View row = Jobs.row(list, 0);
		assertEquals("乐购超市(新华店)", Jobs.text(row, R.id.title));
		assertEquals("日用百货、生鲜水果", Jobs.text(row, R.id.content));
		assertEquals("访问量:120", Jobs.text(row, R.id.visitor));
		// The tap opens GoodsCategory and stores that shop's page, keyed by its uid, as the app's
		// url.
		list.performItemClick(row, 0, 0);
		assertEquals(GoodsCategory.class.getName(), shadowOf(found).getNextStartedActivity().getComponent().getClassName());
		assertEquals("http://www.portal.example/app.php?s=/home/shop/shopshow/uid/3", app.getUrl());
	}

	/** Results come ten shops a page: the second page holds those after the first ten. */
	@Test
	public void secondPage() {
		// This is the backend's live table, so added rows are served to the next query; the reset
		// in setUp drops them again.
		List<Map<String, Object>> table = Jobs.rows("shops");
		// Eleven copies of the first shop with uids 10 to 20, plus the seed match, make 12
		// matches: a full page of 10, then 2 after them.
		for (int i = 10; i < 21; i++) {
			Map<String, Object> shop = new LinkedHashMap<String, Object>(table.get(0));
			shop.put("uid", i);
			table.add(shop);
		}
		assertEquals(10, PayLogDao.SearchList(app, 1, 10, "超市").size());
		assertEquals(2, PayLogDao.SearchList(app, 10, 10, "超市").size());
	}

	@Test
	public void searchesWebShopAndGoods() {
		SearchActivity2 search = Robolectric.buildActivity(SearchActivity2.class).setup().get();
		// With the box empty, the button starts nothing.
		search.findViewById(R.id.bt).performClick();
		assertNull(shadowOf(search).getNextStartedActivity());
		((EditText) search.findViewById(R.id.et_ss)).setText("牛奶");
		search.findViewById(R.id.bt).performClick();
		Shopping shop = Robolectric.buildActivity(Shopping.class, shadowOf(search).getNextStartedActivity()).setup().get();
		// The keyword goes into the URL path as typed, without encoding.
		assertEquals("http://www.shop.example/app.php?s=/Home/Search/key/牛奶",
				shadowOf((WebView) shop.findViewById(R.id.shopWebView)).getLastLoadedUrl());

		// Search takes its keyword from the name extra; 奶 matches two goods.
		Search goods = Robolectric.buildActivity(Search.class, new Intent().putExtra("name", "奶")).setup().get();
		ListAdapter rows = goods.getListAdapter();
		assertEquals(2, rows.getCount());
		// Row 1 is the second match.
		View row = rows.getView(1, null, goods.getListView());
		assertEquals("蒙牛酸奶100g*8杯", Jobs.text(row, R.id.textViewName));
		assertEquals("价格:12.5", Jobs.text(row, R.id.textViewGoodsPrice));
		assertEquals("库存:80", Jobs.text(row, R.id.textViewGoodsNumber));
	}

	/** Distances under 500 m, in whole metres up to 1 km, then in kilometres with one decimal (1183 m: cut, not rounded). */
	@Test
	public void distanceText() {
		// From setUp's position the nearest shop is under 500 m.
		assertEquals("距您<500米", distances().get(0));
		// Moving the user puts the nearest shop at 630 m and the next beyond 1 km, so both number
		// formats appear.
		app.setLatitude(40.8100);
		app.setLongitude(111.6620);
		assertEquals("[距您630米, 距您1.1公里]", distances().subList(0, 2).toString());

		Intent route = new Intent().putExtra("x0", 111.7012).putExtra("y0", 40.8004).putExtra("x1", 40.8190).putExtra("y1", 111.6720);
		assertEquals("距离：3.2公里", Jobs.text(Robolectric.buildActivity(RoutePlanDemo.class, route).setup().get(), R.id.distence));
	}

	/** The distances that the shops found for "店" show, nearest first. */
	List<String> distances() {
		// SearchList is built directly with the keyword under keyValue, without going through
		// SearchActivity.
		SearchList found = Robolectric.buildActivity(SearchList.class, new Intent().putExtra("keyValue", "店")).setup().get();
		ListView list = (ListView) found.findViewById(R.id.searchLv_id);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown.add(Jobs.text(Jobs.row(list, i), R.id.distence));
		}
		return shown;
	}
}
