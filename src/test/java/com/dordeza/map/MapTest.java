/*
 * Tests the map screen for the chosen city. It checks where the camera is centred, the shop
 * markers, a marker's dialog with its shop and route buttons, and the address search with both a
 * hit and a miss. The main looper is idled after building the map and after each search, so that
 * posted results are applied before they are checked.
 */
package com.dordeza.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.dordeza.AppTestRunner;
import com.dordeza.R;
import com.dordeza.ShopInfo;
import com.dordeza.UserApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dordeza.Jobs;

/** The map: the device's place and the city's shops as markers, a marker's dialog, the address search. */
@RunWith(AppTestRunner.class)
public class MapTest {

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
	}

	@Test
	public void showsShopsOpensShopAndRouteAndFindsAddress() {
		UserApplication app = (UserApplication) RuntimeEnvironment.getApplication();
		app.setCity("呼和浩特");
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		// Idling runs the work the map posts: locating the device, centring the camera and placing
		// the markers.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(40.8190, app.getLatitude(), 1e-9);
		assertEquals(40.8190, map.mBaiduMap.getMapStatus().target.latitude, 1e-9);
		Marker shop = null;
		int shops = 0;
		// Only shop markers carry a title, so the untitled marker of the device's place is not
		// counted. Three shops are expected.
		for (Marker m : map.mBaiduMap.getMarkers()) {
			if (m.getTitle() != null) {
				shops++;
			}
			if ("乐购超市(新华店)".equals(m.getTitle())) {
				shop = m;
			}
		}
		assertEquals(3, shops);
		assertEquals(40.8183, shop.getPosition().latitude, 1e-9);

		// Clicking the marker opens a dialog with that shop's description and two buttons.
		map.mBaiduMap.clickMarker(shop);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("日用百货、生鲜水果", ((TextView) dialog.findViewById(R.id.mapShopDescribe)).getText().toString());
		dialog.findViewById(R.id.shopInfo).performClick();
		Intent intent = shadowOf(map).getNextStartedActivity();
		assertEquals(ShopInfo.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("uid"));
		dialog.findViewById(R.id.luxian).performClick();
		intent = shadowOf(map).getNextStartedActivity();
		assertEquals(RoutePlanDemo.class.getName(), intent.getComponent().getClassName());
		// The route intent carries x0 and y0 as the shop's longitude and latitude, then x1 and y1
		// as the device's latitude and longitude, in that order.
		assertEquals(111.6708, intent.getDoubleExtra("x0", 0), 1e-9);
		assertEquals(40.8183, intent.getDoubleExtra("y0", 0), 1e-9);
		assertEquals(40.8190, intent.getDoubleExtra("x1", 0), 1e-9);
		assertEquals(111.6720, intent.getDoubleExtra("y1", 0), 1e-9);

		((EditText) map.findViewById(R.id.geocodekey)).setText("新华广场");
		map.findViewById(R.id.geocode).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A found address is shown as a toast with six decimals for latitude and longitude, and
		// the camera moves to it.
		assertEquals("纬度：40.843000 经度：111.670800", ShadowToast.getTextOfLatestToast());
		assertEquals(40.8430, map.mBaiduMap.getMapStatus().target.latitude, 1e-9);

		((EditText) map.findViewById(R.id.geocodekey)).setText("没有这个地方");
		map.findViewById(R.id.geocode).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// An unknown address gives the sorry toast.
		assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());
	}
}
