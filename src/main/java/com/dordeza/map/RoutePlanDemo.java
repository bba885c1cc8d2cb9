/*
 * Map screen that reads two positions from Intent extras and marks each with its own icon. It
 * centers the map on their midpoint and shows the straight-line distance between them. The MapView
 * lifecycle calls follow the activity's pause, resume and destroy. A missing extra reads as 0.
 */
package com.dordeza.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dordeza.R;

/**
 * 路线：商店和用户的位置，以及两者之间的距离。
 * Extras as MapActivity and ShopInfo send them: x0 shop longitude, y0 shop latitude, x1 user latitude,
 * y1 user longitude.
 */
public class RoutePlanDemo extends Activity {

	public MapView mMapView;
	public BaiduMap mBaiduMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routeplan);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		Intent intent = getIntent();
		// LatLng takes latitude first. So the shop uses y0 then x0, while the user uses x1 then
		// y1, matching the swapped meanings of the extras.
		LatLng shop = new LatLng(intent.getDoubleExtra("y0", 0), intent.getDoubleExtra("x0", 0));
		LatLng user = new LatLng(intent.getDoubleExtra("x1", 0), intent.getDoubleExtra("y1", 0));
		mBaiduMap.addOverlay(new MarkerOptions().position(shop)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.sj)));
		mBaiduMap.addOverlay(new MarkerOptions().position(user)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.wode)));
		// The center is the plain average of the two coordinates; for example, latitudes 30.0 and
		// 31.0 give 30.5.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
				(shop.latitude + user.latitude) / 2, (shop.longitude + user.longitude) / 2)));

		TextView distanceTextView = (TextView) findViewById(R.id.distence);
		distanceTextView.setText("距离：" + distance(DistanceUtil.getDistance(shop, user)));
	}

	// 不足1公里按米，否则按公里保留一位小数
	private static String distance(double m) {
		if (m < 1000) {
			return (int) m + "米";
		}
		// The value is truncated, not rounded: 1234 m gives (int) 12.34 = 12, then 12 / 10.0 = 1.2
		// km, and 999.9 m shows as 999 m.
		return (int) (m / 100) / 10.0 + "公里";
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
