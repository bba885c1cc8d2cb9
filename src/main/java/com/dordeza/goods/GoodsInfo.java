/*
 * Shows a goods detail screen with a fixed title, a fixed market price drawn struck through, and a
 * local HTML page in a WebView. One click handler serves four views: the phone icon opens the
 * dialer with a fixed number, buy and share show toasts, and back shows a toast and closes the
 * screen.
 */
package com.dordeza.goods;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.R;

/**商品详情界面
 */
public class GoodsInfo extends Activity implements View.OnClickListener {

	boolean mFlag = false; //标志商品的收藏标志，默认情况下没有被选中
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_info_wv);
		
		//标题
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("商品详情");
		
		ImageView iv_phone = (ImageView) findViewById(R.id.image_shop_phone);
		
		Button bt_buy_now = (Button) findViewById(R.id.bt_buy_now);
		Button bt_share = (Button) findViewById(R.id.bt_share);
		Button bt_back = (Button) findViewById(R.id.bt_back);
		
		//市场零售价
		String  market_price = "￥4350000.0"; 
		TextView marketPrice = (TextView) findViewById(R.id.market_price);
		SpannableString sp = new SpannableString(market_price);
        // The span covers the whole string, so the currency sign and all digits are struck
        // through.
        sp.setSpan(new StrikethroughSpan(), 0, market_price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        marketPrice.setText(sp);
		
		WebView wv = (WebView) findViewById(R.id.web);
		// The page is read from the app's assets folder, not from the network.
		wv.loadUrl("file:///android_asset/goodsinfo.html");
		iv_phone.setOnClickListener(this);
		
		bt_buy_now.setOnClickListener(this);
		bt_share.setOnClickListener(this);
		bt_back.setOnClickListener(this);
	}


	/**
	 * 处理按钮和电话图标的点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_shop_phone:
			// ACTION_DIAL only fills in the dialer; the user still has to start the call.
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:123456789"));
			startActivity(intent);
			
			break;

		case R.id.bt_buy_now:
			Toast.makeText(getApplicationContext(), "立即购买", Toast.LENGTH_LONG).show();
			break;
		case R.id.bt_share:
			Toast.makeText(getApplicationContext(), "分享", Toast.LENGTH_LONG).show();
			break;
		case R.id.bt_back:
			// The toast uses the application context, so it stays on screen after finish() closes
			// this activity.
			Toast.makeText(getApplicationContext(), "返回", Toast.LENGTH_LONG).show();
			finish();
			break;
		default:
			break;
		}
	}

	
}
