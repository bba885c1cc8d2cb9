/*
 * Builds a grid of five entries from three parallel arrays, and a tap opens the screen at the same
 * index. Entry 0 opens the QR scanner for a result. The scanned text is then passed to ShootCode
 * as businessId, with payType "2".
 */
package com.dordeza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dordeza.home.ApplyCard;
import com.dordeza.home.ApplyCredit;
import com.dordeza.pay.CloudPOS;
import com.dordeza.payLog.MyInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的：支付功能（MainTabActivity 的 tab_tag_info）
 */
public class Pay extends Activity {

	/**
	 * Matches the scanner's result in onActivityResult to the request that started it.
	 */
	private static final int SCANNING_REQUEST_CODE = 1;
	// 拍码支付、云POS、交易记录、信用卡、贷款
	private final int[] texts = { R.string.pay_pm, R.string.pay_cloudpos,
			R.string.pay_jy, R.string.pay_xyk, R.string.pay_dk };
	private final int[] images = { R.drawable.main_icon_gv_scan,
			R.drawable.main_icon_cloudpos, R.drawable.main_icon_jy,
			R.drawable.main_icon_xyk, R.drawable.main_icon_dk3 };
	/**
	 * The texts, images and screens arrays must keep the same length and order, because one grid
	 * position indexes all three.
	 */
	private final Class<?>[] screens = { MipcaActivityCapture.class,
			CloudPOS.class, MyInfoActivity.class, ApplyCard.class,
			ApplyCredit.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		((TextView) findViewById(R.id.textview_title)).setText("我的");

		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// Rows use the keys ItemImage and ItemText, which the adapter's from-array binds to the
		// two item views.
		for (int i = 0; i < texts.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", images[i]);
			map.put("ItemText", getString(texts[i]));
			items.add(map);
		}
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new SimpleAdapter(this, items,
				R.layout.activity_pay_item, new String[] { "ItemImage",
						"ItemText" }, new int[] { R.id.ItemImage, R.id.ItemText }));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(Pay.this, screens[position]);
				// Only the scanner is started for a result; the other entries are plain launches.
				if (position == 0) {
					// 扫描商户二维码
					startActivityForResult(intent, SCANNING_REQUEST_CODE);
				} else {
					startActivity(intent);
				}
			}
		});
	}

	// 扫到的商户号交给确认付款
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan returns something other than RESULT_OK, so nothing opens; the capture
		// screen always attaches an intent with RESULT_OK.
		if (requestCode == SCANNING_REQUEST_CODE && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, ShootCode.class);
			intent.putExtra("businessId", data.getStringExtra("result"));
			intent.putExtra("payType", "2");
			startActivity(intent);
		}
	}
}
