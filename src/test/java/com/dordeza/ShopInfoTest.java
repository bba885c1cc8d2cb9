/*
 * Checks the shop detail screen (ShopInfo), built for a shop uid against a fresh backend, together
 * with the route screen it starts. The first test sets the user's position on the application
 * object before building the screen, then follows the goods grid into a goods page and the route
 * button into the route map. The second test deletes one shop's goods rows first, to show how the
 * screen, its grid and its route button behave with none.
 */
package com.dordeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.dordeza.map.RoutePlanDemo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A shop's page (banner, goods grid and count; a goods item opens its web page) and the route to the shop. */
@RunWith(AppTestRunner.class)
public class ShopInfoTest {

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
	}

	@Test
	public void showsGoodsOpensGoodsPageAndRoute() {
		UserApplication app = (UserApplication) RuntimeEnvironment.getApplication();
		// This position becomes the second route marker; the first marker is the shop.
		app.setLatitude(40.8190);
		app.setLongitude(111.6720);
		ShopInfo shop = Robolectric.buildActivity(ShopInfo.class, new Intent().putExtra("uid", "3")).setup().get();

		assertNotNull(((BitmapDrawable) ((ImageView) shop.findViewById(R.id.imgShop)).getDrawable()).getBitmap());
		assertEquals("2", Jobs.text(shop, R.id.allnum));
		assertEquals("1000000002", Jobs.text(shop, R.id.shopidnum));
		GridView grid = (GridView) shop.findViewById(R.id.shop_gridview);
		View item = Jobs.row(grid, 1);
		assertEquals("蒙牛酸奶100g*8杯", Jobs.text(item, R.id.goodTitle));
		assertEquals("¥12.5", Jobs.text(item, R.id.goodSell));
		assertEquals("原价 ¥15", Jobs.text(item, R.id.goodMarke));

		// Clicking a goods item stores that item's page URL on the application and starts
		// GoodsCategory, which loads the URL stored there.
		grid.performItemClick(item, 1, 1);
		assertEquals(GoodsCategory.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		assertEquals("http://www.shop.example/app.php?s=/home/goods/show/id/2", app.getUrl());

		shop.findViewById(R.id.btnLuxian).performClick();
		Intent route = shadowOf(shop).getNextStartedActivity();
		// The route Intent is built into RoutePlanDemo so that its map markers and distance text
		// can be read.
		RoutePlanDemo plan = Robolectric.buildActivity(RoutePlanDemo.class, route).setup().get();
		assertEquals(2, plan.mBaiduMap.getMarkers().size());
		assertEquals(40.8183, plan.mBaiduMap.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(40.8190, plan.mBaiduMap.getMarkers().get(1).getPosition().latitude, 1e-9);
		assertEquals("距离：127米", Jobs.text(plan, R.id.distence));
	}

	/** A shop with no goods at the moment: count 0, an empty grid, and no route (its place comes with the goods rows). */
	@Test
	public void shopWithoutGoods() {
		// The goods rows are edited in place in the backend's table before the screen is built, so
		// the screen's load finds none for uid 2.
		Jobs.rows("goods").removeIf(g -> g.get("uid").equals(2));
		ShopInfo shop = Robolectric.buildActivity(ShopInfo.class, new Intent().putExtra("uid", "2")).setup().get();
		assertEquals("0", Jobs.text(shop, R.id.allnum));
		assertEquals(0, ((GridView) shop.findViewById(R.id.shop_gridview)).getCount());
		shop.findViewById(R.id.btnLuxian).performClick();
		assertNull(shadowOf(shop).getNextStartedActivity());
	}
}
