/*
 * Shows one shop's goods as a grid and links to a route planner. onCreate reads the merchant id
 * from the intent and loads rows for it through PayLogDao.shopInfo. It downloads the banner and
 * every goods image with getHttpBitmap, then binds each row's picture, title and prices into the
 * GridView through a SimpleAdapter. The data list is filled once in onCreate and then read by both
 * listeners. Tapping a cell puts a goods URL on the shared UserApplication and opens
 * GoodsCategory; the route button sends the shop's x/y and the device's latitude/longitude to
 * RoutePlanDemo.
 */
package com.dordeza;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.map.RoutePlanDemo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopInfo extends Activity {

	/**
	 * Rows returned for this merchant, one per goods item; row 0 also carries the shop-level
	 * fields.
	 */
	private List<Map<String, Object>> data;
	private Button button;
    UserApplication application;
	String uid;// 商户id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_details);
		TextView textView=(TextView) findViewById(R.id.textview_title);
		textView.setText("店铺详情");
		GridView view = (GridView) findViewById(R.id.shop_gridview);
		view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		uid = getIntent().getStringExtra("uid");
	
		this.application=(UserApplication) this.getApplication(); 
		
		// All header fields (banner, businessid, x, y) are read from row 0; a shop without goods
		// returns no rows, so it shows no banner, no shop number and no route.
		data = PayLogDao.shopInfo(uid);
		System.out.println(data);
		// The goods count is the number of rows, shown as text in the allnum view.
		String size=String.valueOf(data.size());
		ImageView imgShop = (ImageView) findViewById(R.id.imgShop);
		imgShop.setImageResource(R.drawable.loading);
		// The loading placeholder set just above is replaced here; a null bitmap, from an empty
		// list or a failed download, clears the image.
		Bitmap bannerimg=data.isEmpty() ? null : getHttpBitmap(data.get(0).get("banner").toString());
		imgShop.setImageBitmap(bannerimg);
		TextView tv = (TextView) findViewById(R.id.allnum);
		tv.setText(size);
		TextView tvshopid = (TextView) findViewById(R.id.shopidnum);
		tvshopid.setText(data.isEmpty() ? "" : data.get(0).get("businessid").toString());
		ArrayList<HashMap<String, Object>> imageItem = new ArrayList<HashMap<String, Object>>();
		for (int imlength = 0; imlength < data.size(); imlength++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Images are fetched one after another before the adapter exists, so the grid appears
			// only after every download has finished or failed.
			Bitmap img = getHttpBitmap(data.get(imlength).get("image")
					.toString());
			map.put("image", img);
			// The id is not bound to any view; ItemClickListener reads it back from this map to
			// build the goods page URL.
			map.put("id", data.get(imlength).get("id").toString());
			map.put("title", data.get(imlength).get("title").toString());
			map.put("sell_price", "¥"
					+ data.get(imlength).get("sell_price").toString());
			map.put("market_price", "原价 ¥"
					+ data.get(imlength).get("market_price").toString());
			imageItem.add(map);
		}
		SimpleAdapter saImageItems = new SimpleAdapter(this, imageItem,
				R.layout.activity_shopinfo_item, new String[] { "image",
						"title", "sell_price", "market_price" }, new int[] {
						R.id.goodImg, R.id.goodTitle, R.id.goodSell,
						R.id.goodMarke });

		// SimpleAdapter has no default way to show a Bitmap value, so this binder sets Bitmaps on
		// ImageViews itself and returns false for any other value to leave it to the default
		// binding.
		saImageItems.setViewBinder(new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object value,
					String textRepresentation) {
				if ((view instanceof ImageView) & (value instanceof Bitmap)) {
					ImageView iv = (ImageView) view;
					iv.setImageBitmap((Bitmap) value);
					return true;
				} else
					return false;

			}
		});

		view.setAdapter(saImageItems);
		view.setOnItemClickListener(new ItemClickListener());

		button = (Button) findViewById(R.id.btnLuxian);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The route needs the shop coordinates from row 0, so the click does nothing when
				// the shop has no rows.
				if (data.isEmpty()) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("x0",Double.valueOf(data.get(0).get("x").toString()));
				intent.putExtra("y0",Double.valueOf(data.get(0).get("y").toString()));
				// The shop's x/y go in as x0/y0, and the device's latitude and longitude go in as
				// x1/y1.
				intent.putExtra("x1",application.getLatitude());
				intent.putExtra("y1",application.getLongitude());
				intent.setClass(ShopInfo.this, RoutePlanDemo.class);
			
				startActivity(intent);

			}
		});

	}

	/**
	 * Fetches and decodes an image synchronously on the calling thread. It returns null when the
	 * URL is malformed, the connection or read throws IOException, or BitmapFactory cannot decode
	 * the stream.
	 */
	public Bitmap getHttpBitmap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;

		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (myFileUrl == null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			// A connect timeout of 0 means the connect call waits with no time limit.
			conn.setConnectTimeout(0);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * getItemAtPosition returns the HashMap built in onCreate, so the "id" key is present for
	 * every cell. The page URL reaches GoodsCategory through UserApplication, not through the
	 * intent.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HashMap<String, Object> item = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			application.setUrl("http://www.shop.example/app.php?s=/home/goods/show/id/"+item.get("id").toString());
			System.out.println(application.getUrl());
		
			Intent intent = new Intent();
			intent.setClass(ShopInfo.this, GoodsCategory.class);
			startActivity(intent);
		}
	}
}
