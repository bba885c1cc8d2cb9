/*
 * Tests the city picker, the category picker and the shop list with each shop's goods, against a
 * fresh backend and a fixed device position. Picks in CitySelect and MoreSelect go through their
 * ExpandableListView with clickChild. The intent MoreSelect starts is then used to build
 * GoodsCategoryB. The load-more tests first add shops to the backend's shop table to get a second
 * page. They wait either on a data set observer or, in the race test, on PayLogDao.page and the
 * other threads' stacks, so that a category can be picked between the fetch and the display.
 */
package com.dordeza.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.dordeza.AppTestRunner;
import com.dordeza.CitySelect;
import com.dordeza.Dao.PayLogDao;
import com.dordeza.MoreSelect;
import com.dordeza.R;
import com.dordeza.ShopInfo;
import com.dordeza.UserApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.dordeza.Jobs;

/** The city (CitySelect), all categories (MoreSelect) and the shops of a category with their goods (GoodsCategoryB). */
@RunWith(AppTestRunner.class)
public class CategoryShopsTest {

	/**
	 * The application object whose city, category code and position the screens read and write.
	 */
	UserApplication app;

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
		app = (UserApplication) RuntimeEnvironment.getApplication();
		// A fixed position gives a predictable distance text for the listed shops.
		app.setLatitude(40.8190);
		app.setLongitude(111.6720);
	}

	@Test
	public void cityAndCategoryListShopsWithGoods() {
		Jobs.rows("goods").get(1).put("cover_id", "");// 蒙牛酸奶 has no picture
		CitySelect cities = Robolectric.buildActivity(CitySelect.class).setup().get();
		// Child 0 of group 0 stores 呼和浩特 as the city, and the picker finishes itself.
		clickChild(cities, 0, 0);
		assertEquals("呼和浩特", app.getCity());
		assertTrue(cities.isFinishing());

		MoreSelect categories = Robolectric.buildActivity(MoreSelect.class).setup().get();
		clickChild(categories, 0, 0);
		// The picked category's code lands in the application's url field. The shop screen is
		// built from the intent the picker starts.
		assertEquals("3361", app.getUrl());
		Intent next = shadowOf(categories).getNextStartedActivity();
		GoodsCategoryB shops = Robolectric.buildActivity(GoodsCategoryB.class, next).setup().get();
		Spinner category = (Spinner) shops.findViewById(R.id.spin_province);
		// The category spinner holds 6 entries and preselects the group the picked child belongs
		// to.
		assertEquals(6, category.getCount());
		assertEquals("购物", category.getSelectedItem());
		assertEquals("新城区", ((Spinner) shops.findViewById(R.id.spin_city)).getItemAtPosition(0));
		ListView list = (ListView) shops.findViewById(R.id.lv_id_b);
		assertEquals(1, rows(list));
		// Position 0 of the list is its header, so the first shop is at row 1, while rows()
		// excludes that header.
		View row = Jobs.row(list, 1);
		assertEquals("乐购超市", Jobs.text(row, R.id.StoreName));
		assertEquals("新城区", Jobs.text(row, R.id.Area));
		assertEquals("距您<500米", Jobs.text(row, R.id.Distence));
		ListView goods = (ListView) row.findViewById(R.id.list3);
		View item = Jobs.row(goods, 0);
		assertEquals("伊利纯牛奶250ml*16盒", Jobs.text(item, R.id.title));
		assertEquals("39.9", Jobs.text(item, R.id.sell_price));
		assertEquals("49.9元", Jobs.text(item, R.id.market_price));
		View second = Jobs.row(goods, 1);
		// Asking the adapter for position 0 with the second row as convertView must rebind the
		// recycled view to the first item's title.
		assertEquals("伊利纯牛奶250ml*16盒", Jobs.text(goods.getAdapter().getView(0, second, goods), R.id.title));// the second row's view recycled
		goods.performItemClick(item, 0, 0);
		next = shadowOf(shops).getNextStartedActivity();
		assertEquals(ShopInfo.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("uid"));

		// The spinner's selection listener runs only after the main looper idles. The list is
		// fetched again before it is read.
		category.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		list = (ListView) shops.findViewById(R.id.lv_id_b);
		assertEquals("小肥羊火锅", Jobs.text(Jobs.row(list, 1), R.id.StoreName));

		// Picking 美食's first child preselects 美食 in a newly built shop screen.
		clickChild(categories, 1, 0);// 美食/火锅: the dropdown shows its group
		shops = Robolectric.buildActivity(GoodsCategoryB.class, shadowOf(categories).getNextStartedActivity()).setup().get();
		assertEquals("美食", ((Spinner) shops.findViewById(R.id.spin_province)).getSelectedItem());
		assertEquals("小肥羊火锅", Jobs.text(Jobs.row((ListView) shops.findViewById(R.id.lv_id_b), 1), R.id.StoreName));
	}

	@Test
	public void loadMoreAsksEachPageOnce() throws Exception {
		GoodsCategoryB shops = shopping();
		RefreshListView list = (RefreshListView) shops.findViewById(R.id.lv_id_b);
		// Six shops at five per page: the first page shows 5, and load-more adds 分店13 as the
		// sixth, which sits at row 6 after the header.
		assertEquals(5, rows(list));
		loadMore(list);
		assertEquals(6, rows(list));
		assertEquals("分店13", Jobs.text(Jobs.row(list, 6), R.id.StoreName));
		// With no third page, a second load-more leaves the count at 6.
		loadMore(list);
		assertEquals(6, rows(list));

		// With code 137 the list opens with one shop, and load-more must not add it a second time.
		app.setUrl("137");
		shops = Robolectric.buildActivity(GoodsCategoryB.class).setup().get();
		list = (RefreshListView) shops.findViewById(R.id.lv_id_b);
		loadMore(list);
		assertEquals(1, rows(list));
	}

	/** Another category picked after load-more's fetch, before its rows are shown: the list shows that category's shops only. */
	@Test
	public void otherCategoryWhileLoadingMore() throws Exception {
		GoodsCategoryB shops = shopping();
		RefreshListView list = (RefreshListView) shops.findViewById(R.id.lv_id_b);
		Jobs.startLoadMore(list);
		// The loop polls every 5 ms, for at most 30 s, until PayLogDao.page reaches 2 and no other
		// thread is inside GoodsCategoryB code. At that point the fetch is done, but its rows wait
		// on the main looper.
		for (long stop = System.currentTimeMillis() + 30000; PayLogDao.page != 2 || fetching(); Thread.sleep(5)) {// 购物's page 2
			assertTrue("waited 30 s for the fetch", System.currentTimeMillis() < stop);
		}
		Spinner category = (Spinner) shops.findViewById(R.id.spin_province);
		// The listener is called directly with position 1 (美食). Idling the looper then runs both
		// the pending page of 购物 and the load for 美食, and only 美食's one shop may remain.
		category.getOnItemSelectedListener().onItemSelected(category, null, 1, 1);// 美食
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rows(list));
		assertEquals("小肥羊火锅", Jobs.text(Jobs.row(list, 1), R.id.StoreName));
	}

	/** Opens 购物 with four more shops (分店10 to 分店13): six in all, two pages. */
	GoodsCategoryB shopping() {
		List<Map<String, Object>> table = Jobs.rows("shops");
		for (int i = 10; i < 14; i++) {
			// Each new shop copies row 1 into a new map, so the template row itself is not
			// changed. Only uid and name differ between the copies.
			Map<String, Object> shop = new LinkedHashMap<String, Object>(table.get(1));
			shop.put("uid", i);
			shop.put("name", "分店" + i);
			table.add(shop);
		}
		// Setting the city and the code directly opens 购物 without going through the pickers.
		app.setCity("呼和浩特");
		app.setUrl("336");
		return Robolectric.buildActivity(GoodsCategoryB.class).setup().get();
	}

	/** Whether another thread runs GoodsCategoryB's code (load-more's fetch). */
	static boolean fetching() {
		// All threads' stacks are scanned. A frame of any other thread whose class name starts
		// with GoodsCategoryB's name also matches its nested and anonymous classes.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement f : t.getValue()) {
				if (t.getKey() != Thread.currentThread() && f.getClassName().startsWith(GoodsCategoryB.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** The user scrolls to the end of the list; waits until the rows that load-more fetched are shown. */
	static void loadMore(RefreshListView list) throws InterruptedException {
		// A one-element array lets the anonymous observer set the flag. It is registered before
		// the scroll, so the change made by the loaded rows sets it.
		final boolean[] shown = new boolean[1];
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				shown[0] = true;
			}
		});
		Jobs.loadMore(list, () -> shown[0], "the next page of shops");
	}

	static int rows(ListView list) {
		// Header and footer views are both subtracted, leaving shop rows only.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void clickChild(Activity activity, int group, int child) {
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView);
		// The group is expanded first so that the child has a flat position. The packed child
		// position is turned into that flat index for the click.
		list.expandGroup(group);
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, position, 0);
	}

}
