/*
 * Shows a Baidu map of the device's position and marks each shop that PayLogDao loads for the
 * user's city. onCreate sets up the map, a geocoder and a location client, then loads the shop
 * rows. The first location fix, handled in MyLocationListener, marks the user, stores the
 * coordinates in UserApplication, stops the client and calls showShop to add the shop markers.
 * Tapping a shop marker opens a bottom dialog that leads to ShopInfo or RoutePlanDemo.
 * SearchButtonProcess geocodes a typed address, and the result comes back through
 * onGetGeoCodeResult.
 */
package com.dordeza.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dordeza.Dao.PayLogDao;
import com.dordeza.R;
import com.dordeza.ShopInfo;
import com.dordeza.UserApplication;

import java.util.List;
import java.util.Map;

public class MapActivity extends Activity implements
		OnGetGeoCoderResultListener {

	public static final String LTAG = MapActivity.class.getSimpleName();
	public MapView mMapView;
	public BaiduMap mBaiduMap;
	GeoCoder mSearch = null;
	public LocationClient mLocationClient = null;
	/**
	 * Registered in onCreate; when a fix arrives it reads mMapView, mBaiduMap, application and
	 * mLocationClient.
	 */
	public BDLocationListener myListener = new MyLocationListener();

	private ImageButton locationButton;
	/**
	 * Cleared on the first fix, so the camera pans to the user only once.
	 */
	public boolean isFirstLoc = true;
	/**
	 * Replaced by getApplication() at the end of onCreate. The listeners read this field when they
	 * run, not when they are created, so they see the replacement.
	 */
	UserApplication application = new UserApplication();

	/**
	 * One shared shop icon for every marker that initOverlay adds; it is recycled in onDestroy.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.sj);

	/**
	 * Rows from PayLogDao.initValue; showShop reads the keys text, id, x, y and title from each
	 * row.
	 */
	List<Map<String,Object>> data;
	/**
	 * Holds only the most recently added shop marker.
	 */
	private Marker mMarkerA;

	private TextView titleTextView;
	private TextView describeTextView;
	private Button luxianButton;
	private Button shopbButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overlay);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		mBaiduMap.setMyLocationEnabled(true);
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		// 设置定位参数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回百度经纬度坐标系
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间，来调用BDLocationListener.onReceiveLocation()
		option.setIsNeedAddress(true); // 获取地址信息。
		option.setNeedDeviceDirect(true); // 获取手机的方位信息。
		mLocationClient.setLocOption(option);
		mLocationClient.start(); // 开启定位

		// The location layer is switched off again here, so the user's position appears only
		// through the marker that MyLocationListener adds.
		mBaiduMap.setMyLocationEnabled(false);

		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
		mBaiduMap.setMapStatus(msu);

		// 商店点击事件监听器
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			public boolean onMarkerClick(final Marker marker) {
				// Only shop markers from initOverlay get a title. The user's marker and geocode
				// markers have none, so tapping them opens nothing.
				if (marker.getTitle() != null){

					Dialog dialog = new Dialog(MapActivity.this, R.style.mapDialog);
					dialog.setContentView(R.layout.activity_map_dialog);

					Window mWindow = dialog.getWindow();
					// A dim amount of 0 leaves the map behind the dialog undimmed.
					mWindow.getAttributes().dimAmount = 0f;
					dialog.show();
					mWindow.setGravity(Gravity.BOTTOM);

					titleTextView = (TextView) dialog.getWindow().findViewById(
							R.id.mapShopTitle);
					describeTextView = (TextView) dialog.getWindow().findViewById(
							R.id.mapShopDescribe);
					luxianButton = (Button) dialog.getWindow().findViewById(R.id.luxian);
					shopbButton = (Button) dialog.getWindow().findViewById(R.id.shopInfo);

					shopbButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							Intent intent = new Intent();
							// The shop id reaches ShopInfo as text under uid, so an id of 42 is
							// sent as "42".
							intent.putExtra("uid",marker.getExtraInfo().getInt("id")+"");
							intent.setClass(MapActivity.this, ShopInfo.class);
							startActivity(intent);
						}
					});
					luxianButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							Intent intent =new Intent();
							// x0 and y0 take the shop's x and y from the marker bundle, while x1
							// and y1 take the user's latitude and longitude stored by the location
							// callback.
							intent.putExtra("x0",marker.getExtraInfo().getDouble("x1"));
							intent.putExtra("y0",marker.getExtraInfo().getDouble("y1"));
							intent.putExtra("x1",application.getLatitude());
							intent.putExtra("y1",application.getLongitude());
							intent.setClass(MapActivity.this, RoutePlanDemo.class);
							startActivity(intent);
							System.out.println(marker.getExtraInfo().getDouble("x1")+""+marker.getExtraInfo().getDouble("y1"));
						}
					});
					titleTextView.setText(marker.getTitle());
					describeTextView.setText(marker.getExtraInfo().getString("key"));
				}
				// Returns false whether or not a dialog was opened.
				return false;
			}
		});

		locationButton = (ImageButton) findViewById(R.id.imgButton);
		locationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Recentres at zoom 18 on the coordinates most recently stored in UserApplication.
				LatLng cenpt = new LatLng(application.getLatitude(),
						application.getLongitude());
				// 定义地图状态
				MapStatus mMapStatus = new MapStatus.Builder().target(cenpt)
						.zoom(18).build();
				// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				// 改变地图状态
				mBaiduMap.setMapStatus(mMapStatusUpdate);
			}
		});
		
		application = (UserApplication) getApplication(); 
		// Loaded after the listeners are set; showShop reads it only once a location fix arrives.
		data=PayLogDao.initValue(application,application.getCity());
	}
	
	/**
	 * Adds one marker per data row and converts each value with toString, so a missing key or a
	 * non-numeric id, x or y throws. y is passed as latitude and x as longitude, so a row with x
	 * 116.4 and y 39.9 lands at LatLng(39.9, 116.4).
	 */
	public void showShop(){
		for(int i=0;i<data.size();i++)
		{
			Bundle bundle = new Bundle();
			bundle.putString("key",data.get(i).get("text").toString());
			bundle.putInt("id",Integer.valueOf(data.get(i).get("id").toString()));
			bundle.putDouble("x1",Double.valueOf(data.get(i).get("x").toString()));
			bundle.putDouble("y1",Double.valueOf(data.get(i).get("y").toString()));
			initOverlay(
					Double.valueOf(data.get(i).get("y").toString()),
					Double.valueOf(data.get(i).get("x").toString()),
					data.get(i).get("title").toString(),bundle);
		}
	}

	public void SearchButtonProcess(View v) {
		// Only the view with id geocode starts a search, and the search is limited to the user's
		// city. The answer arrives asynchronously in onGetGeoCodeResult.
		if (v.getId() == R.id.geocode) {
			EditText editGeoCodeKey = (EditText) findViewById(R.id.geocodekey);
			mSearch.geocode(new GeoCodeOption().city(application.getCity())
					.address(editGeoCodeKey.getText().toString()));
		}

	}

	// 添加商店
	public void initOverlay(Double y,Double x,String title,Bundle bundle) {
		// The title and bundle set below are what the marker click listener reads to fill in the
		// dialog and wire its buttons.
		LatLng llA = new LatLng(y, x);
		// 构建MarkerOption，用于在地图上添加Marker

		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
				.zIndex(3);
		mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
		mMarkerA.setTitle(title);
		mMarkerA.setExtraInfo(bundle);
	}

	// 清除所有Overlay
	public void clearOverlay(View view) {
		// Removes every overlay, including the user marker and all shop markers.
		mBaiduMap.clear();
	}

	// 重新添加Overlay
	public void resetOverlay(View view) {
		// Passes null because clearOverlay does not use its view argument.
		clearOverlay(null);
	}

	@Override
	protected void onPause() {
		// MapView has to follow the activity lifecycle, so pause and resume are forwarded to it.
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
		// 退出时销毁定位
		mLocationClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mBaiduMap.clear();
		mMapView.onDestroy();
		super.onDestroy();
		// Nulled after destruction, so a late location callback hits the null check in
		// onReceiveLocation and returns.
		mMapView = null;
		// Recycled last, after the markers that used this icon have been cleared.
		bdA.recycle();
	}

	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null result or any error code shows a not-found toast and adds nothing to the map.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		// Each successful search adds another marker, and earlier ones stay until the map is
		// cleared.
		mBaiduMap
				.addOverlay(new MarkerOptions()
						.position(result.getLocation())
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.search)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		// %f prints six decimals, so a latitude of 39.915 appears as 39.915000.
		String strInfo = String.format("纬度：%f 经度：%f",
				result.getLocation().latitude, result.getLocation().longitude);
		Toast.makeText(MapActivity.this, strInfo, Toast.LENGTH_LONG).show();
	}

	/**
	 * Required by OnGetGeoCoderResultListener; this class makes no reverse geocode request, so the
	 * method stays empty.
	 */
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {

	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is null after onDestroy, so fixes that arrive then are ignored.
			if (location == null || mMapView == null)
				return;

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 方向信息固定为100，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			// 构建Marker图标
			LatLng point = new LatLng(location.getLatitude(),
					location.getLongitude());
			// A new descriptor is built on every fix, and each fix adds another user marker.
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.wode);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions().position(point).icon(
					bitmap);
			// 在地图上添加Marker，并显示
			mBaiduMap.addOverlay(option);

			// The recentre button and the route request both use these stored coordinates.
			application.setLatitude(location.getLatitude());
			application.setLongitude(location.getLongitude());
			// Stopping after this fix ends the 5000 ms periodic requests, and nothing in this
			// class restarts the client.
			mLocationClient.stop();

			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}

			// showShop is called only from here, so no shop markers appear until a location fix
			// arrives.
			showShop();

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
