/*
 * Shows the lottery menu: a scrolling banner above a grid of game types, each captioned with a
 * short description. During init, cpDesc posts to a remote endpoint and stores one description per
 * game in fields. The grid then copies those fields into its item maps, so descriptions are
 * fetched before the grid is built. Tapping a cell opens that game's activity with a "type" extra
 * and then finishes this one. When a user id and a non-empty channel id are both present, onCreate
 * also calls Tongbu on a new HomeActivity with the application.
 */
package com.dordeza.cp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dordeza.HomeActivity;
import com.dordeza.R;
import com.dordeza.SimpleClient;
import com.dordeza.UserApplication;
import com.dordeza.tools.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 彩票
 */
public class ShowLotteryType extends Activity {

	private TextView tv_title;
	/**
	 * The grid loop starts at 1 and stops below this value. A value of 8 therefore builds seven
	 * cells.
	 */
	private final int GRID = 8;
	ScrollImage scrollImage;
	private UserApplication application;
	/**
	 * Filled by cpDesc. Any value not reached before a JSONException stays null.
	 */
	private String ssq;
	private String fc3d;
	private String dlt;
	private String qxc;
	private String p3;
	private String p5;
	private String qlc;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application=(UserApplication)this.getApplication();
		init();
		initScroll();
		// The sync call needs a non-zero user id and a channel id that is neither null nor empty.
		// The println only logs the ids.
		if (application.getUserid()!=0&&application.getChannelId()!=null&&!"".equals(application.getChannelId())){
			System.out.println("Num页面获取的的id分别是：user_id:"+application.getPushUserId()+"\nchannel_id:"+application.getChannelId()+"\nappid:"+application.getAppId());
            final HomeActivity homeActivity=new HomeActivity();
            homeActivity.Tongbu(application);
        }
	}

	private void init() {
		// cpDesc must come first because the grid maps read these fields when built.
		// requestWindowFeature must also precede setContentView, or Android throws.
		cpDesc();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.cp_showtype);
		MyApplication.getInstance().addActivity(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("彩票");
		GridView gridview = (GridView) findViewById(R.id.gridviewcp);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// Cells are created in the order i = 1..7, giving grid positions 0..6. ItemClickListener
		// relies on this order.
		for (int i = 1; i < GRID; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (i == 1) {
				map.put("ItemImage", R.drawable.cp_ssq);
				map.put("ItemText", getResources().getString(R.string.cp_ssq));
				map.put("desjc", this.ssq);
			}
			if (i == 2) {
				map.put("ItemImage", R.drawable.cp_3d);
				map.put("ItemText", getResources().getString(R.string.cp_3d));
				map.put("desjc", this.fc3d);
			}
			if (i == 3) {
				map.put("ItemImage", R.drawable.cp_dlt);
				map.put("ItemText", getResources().getString(R.string.cp_dlt));
				map.put("desjc", this.dlt);
			}
			if (i == 4) {
				map.put("ItemImage", R.drawable.cp_qlc);
				map.put("ItemText", getResources().getString(R.string.cp_7l));
				map.put("desjc", this.qlc);
			}
			if (i == 5) {
				map.put("ItemImage", R.drawable.cp_p3);
				map.put("ItemText", getResources().getString(R.string.cp_pl3));
				map.put("desjc", this.p3);
			}
			if (i == 6) {
				map.put("ItemImage", R.drawable.cp_p5);
				map.put("ItemText", getResources().getString(R.string.cp_pl5));
				map.put("desjc", this.p5);
			}
			if (i == 7) {
				map.put("ItemImage", R.drawable.cp_7x);
				map.put("ItemText", getResources().getString(R.string.cp_7x));
				map.put("desjc", this.qxc);
			}
			if (i == 8) {
				map.put("ItemImage", R.drawable.cp_11xuan5);
				map.put("ItemText", getResources().getString(R.string.cp_11x5));
			}

			lstImageItem.add(map);
		}
		// Each key in the from-array binds, in order, to the view id at the same index: image,
		// name, description.
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
				R.layout.cp_type_select, new String[] { "ItemImage",
						"ItemText", "desjc", }, new int[] {
						R.id.ItemImage, R.id.ItemText, R.id.desjc });
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());
	}

	public void initScroll() {

		scrollImage = (ScrollImage) findViewById(R.id.simage);
		List<Bitmap> list = new ArrayList<Bitmap>();
		list.add(BitmapFactory.decodeResource(this.getResources(),
				R.drawable.benner6));
		list.add(BitmapFactory.decodeResource(this.getResources(),
				R.drawable.benner4));
		int screenWidth=this.getWindowManager().getDefaultDisplay().getWidth();
        // Scales the banner height to the screen width using the first bitmap's aspect ratio. For
        // example, a 1080 px screen and a 720×240 bitmap give 1080*240/720 = 360.
        double d=((double)screenWidth*(double)list.get(0).getHeight())/(double)list.get(0).getWidth();
        int height=(int) d;
		scrollImage.setHeight(height);
		scrollImage.setBitmapList(list);
		scrollImage.start(3000);
		scrollImage.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent,// The AdapterView where
													// the click happened
				View view,// The view within the AdapterView that was clicked
				int position,// The position of the view in the adapter
				long id// The row id of the item that was clicked
		) {
			Intent intent;
			// Position i maps to the game at grid cell i, and each case sends its own "type"
			// string. For example, position 2 opens BigLotto with "5".
			switch (position) {
			

			case 0:
				// 双色球
				intent = new Intent(ShowLotteryType.this, DoubleBall.class)
						.putExtra("type", "2");
				startActivity(intent);
				break;

			case 1:
				// 福彩3D
				intent = new Intent(ShowLotteryType.this, ThreeD.class)
						.putExtra("type", "3");
				startActivity(intent);
				break;

			case 2:
				// 大乐透
				intent = new Intent(ShowLotteryType.this, BigLotto.class)
						.putExtra("type", "5");
				startActivity(intent);
				break;

			case 3:
				// 七乐彩
				intent = new Intent(ShowLotteryType.this, SevenLaugh.class)
						.putExtra("type", "4");
				startActivity(intent);
				break;

			case 4:
				// 排列3
				intent = new Intent(ShowLotteryType.this, Arrange3.class)
						.putExtra("type", "6");
				startActivity(intent);
				break;

			case 5:
				// 排列5
				intent = new Intent(ShowLotteryType.this, Arrange5.class)
						.putExtra("type", "7");
				startActivity(intent);
				break;

			case 6:
				// 7星彩
				intent = new Intent(ShowLotteryType.this, SevenStar.class)
						.putExtra("type", "8");
				startActivity(intent);
				break;

			case 7:
				// 11选5
				intent = new Intent(ShowLotteryType.this, ElevenSFive.class)
						.putExtra("type", "11");
				startActivity(intent);
				break;
			default:
				break;
			}
			// Runs for every click, including the default case, so this menu always closes after a
			// tap.
			finish();
		}
	}
	/**
	 * Posts the single parameter t=a and expects a JSON object with keys ssq, fc3d, dlt, qxc, p3,
	 * p5 and qlc.
	 */
	public void cpDesc(){
		SimpleClient https=new SimpleClient();
		String url="http://lottery.example/Index/cpDesc";
		List<NameValuePair> params=new ArrayList<NameValuePair>();
        
		params.add(new BasicNameValuePair("t", "a"));
		https.getHttpClient();
		String rst=https.doPost(url, params);
		 JSONObject object;
		try {
			// JSONObject.get throws JSONException on a missing key. Because fields are set in the
			// order below, a key missing partway through leaves it and every later field null.
			object = new JSONObject(rst);
			this.ssq=object.get("ssq").toString();
			this.fc3d=object.get("fc3d").toString();
			this.dlt=object.get("dlt").toString();
			this.qxc=object.get("qxc").toString();
			this.p3=object.get("p3").toString();
			this.p5=object.get("p5").toString();
			this.qlc=object.get("qlc").toString();
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}
}
