/*
 * Builds the home screen. It picks either the full layout or a retry layout for when there is no
 * network, wires the feature tiles and the banner, and sends QR scan results to server endpoints
 * that register an agent or redeem a lottery code. Location fixes update the shared
 * UserApplication state, and once a city is known, show() builds the paged shop list with a header
 * of category icons and ads. The list rows come from the activity's data list: worker threads
 * extend it page by page, and the main-thread Handler copies the new size into the adapter and
 * refreshes it. Category and ad taps store a code or URL in UserApplication before opening the
 * goods screens, so those screens read the choice from there.
 */
package com.dordeza;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dordeza.Dao.HomeWatcher;
import com.dordeza.Dao.HomeWatcher.OnHomePressedListener;
import com.dordeza.Dao.PayLogDao;
import com.dordeza.cp.BettingRecordActivity;
import com.dordeza.cp.DetailActivity;
import com.dordeza.cp.PopularizeActivity;
import com.dordeza.cp.ScrollImage;
import com.dordeza.cp.ShowLotteryTab;
import com.dordeza.goods.GoodsCategoryB;
import com.dordeza.goods.OnRefreshListener;
import com.dordeza.goods.RefreshListView;
import com.dordeza.map.MapActivity;
import com.dordeza.tools.ImageLoader;
import com.dordeza.tools.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity {

	/**
	 * Buttons of the city-switch dialog; they are looked up again each time that dialog is built
	 * in onReceiveLocation.
	 */
	private Button wanchengButton;
	private Button quxiaoButton;
	private TextView qiehuanTextView;

	private static final String TAG = "MainActivity";

	public static final String PACKAGE_NAME = "com.dordeza";

	public static final String JSON_PARAMETER = "Parameter";

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private HomeWatcher mHomeWatcher;
	UserApplication application;
	ProgressDialog dialog = null;
	public LocationClient mLocationClient = null;
	/**
	 * One listener instance is registered with every LocationClient that start() creates; its
	 * callbacks update UserApplication and trigger show().
	 */
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Request code passed by the scan button and matched in onActivityResult; other request codes,
	 * such as the 0 used for follow-up screens, fall through the switch.
	 */
	private static final int SCANNING_REQUEST_CODE = 1;
	private ImageView caipiao;
	ScrollImage scrollImage;

	private int CITYCHANGE = 0;

	private TextView tv_city;

	boolean dl;
	String id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		UpdateManager mUpdateManager = new UpdateManager(this);
		Context context = this.getApplicationContext();
		int versionCode = UpdateManager.getVersionCode(context);

		// When getServerVer returns true for the installed version code, checkUpdateInfo runs
		// before any layout is set.
		boolean needUpdate = mUpdateManager.getServerVer(versionCode);
		if (needUpdate) {
			mUpdateManager.checkUpdateInfo();
		}
		// Without a connection the retry layout is shown instead; its button later builds the home
		// layout, but wires only the lottery tile and the banner.
		if (Utils.isNetConnected(this)) {
			setContentView(R.layout.home3);

			initScroll();

			LinearLayout caipiao = (LinearLayout) findViewById(R.id.ll_caipiao);

			LinearLayout gouwu = (LinearLayout) findViewById(R.id.ll_gouwu);
			LinearLayout touzi = (LinearLayout) findViewById(R.id.ll_touzi);
			LinearLayout zixun = (LinearLayout) findViewById(R.id.ll_zixun);
			LinearLayout yiyuangou = (LinearLayout) findViewById(R.id.ll_yiyuangou);
			LinearLayout lvyou = (LinearLayout) findViewById(R.id.ll_lvyou);
			LinearLayout yule = (LinearLayout) findViewById(R.id.ll_yule);
			Button meishi = (Button) findViewById(R.id.btn_meishi);
			Button jiudian = (Button) findViewById(R.id.btn_jiudian);
			LinearLayout shihua = (LinearLayout) findViewById(R.id.ll_shihua);
			LinearLayout shenghuo = (LinearLayout) findViewById(R.id.ll_shenghuo);
			Button erweima = (Button) findViewById(R.id.guangGao);
			// Every tile except the lottery one gets a btnListener, which only shows a
			// not-yet-available toast.
			gouwu.setOnClickListener(new btnListener());
			touzi.setOnClickListener(new btnListener());
			zixun.setOnClickListener(new btnListener());
			yiyuangou.setOnClickListener(new btnListener());
			lvyou.setOnClickListener(new btnListener());
			yule.setOnClickListener(new btnListener());
			meishi.setOnClickListener(new btnListener());
			jiudian.setOnClickListener(new btnListener());
			gouwu.setOnClickListener(new btnListener());
			shihua.setOnClickListener(new btnListener());
			shenghuo.setOnClickListener(new btnListener());

			// The scan button requires a logged-in user; erWeiMa checks the user id first.
			erweima.setOnClickListener(new erWeiMa());

			application = (UserApplication) getApplication();
			// One Intent is reused across clicks; setClass retargets it on each click.
			final Intent intent = new Intent();
			caipiao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Connectivity is checked again at click time because it can change after
					// onCreate.
					if (!Utils.isNetConnected(HomeActivity.this)) {
						Toast toast = Toast.makeText(getApplicationContext(),
								"网络状态异常", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
					System.out.println(" 彩票 ");
					intent.setClass(HomeActivity.this, ShowLotteryTab.class);
					startActivity(intent);
				}
			});




		}
		else {
			setContentView(R.layout.main_page_net);
			Button bt_net = (Button) findViewById(R.id.bt_net);
			bt_net.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The retry keeps the offline layout until a connection exists, then sets
					// isNet so that onResume skips its check.
					if (!Utils.isNetConnected(HomeActivity.this)) {
						Toast toast = Toast.makeText(getApplicationContext(),
								"网络状态异常", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					} else {
						isNet = true;
					}
					setContentView(R.layout.home3);

					initScroll();
					LinearLayout caipiao = (LinearLayout) findViewById(R.id.ll_caipiao);

					application = (UserApplication) getApplication();
					final Intent intent = new Intent();
					caipiao.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							System.out.println(" 彩票 ");
							intent.setClass(HomeActivity.this,
									ShowLotteryTab.class);
							startActivity(intent);
						}
					});

				}
			});
		}

		// Registers this activity with MyApplication, the same object whose exit() the double-back
		// handler in onKeyDown calls.
		MyApplication.getInstance().addActivity(this);

		// HomeWatcher is started with an empty home-press callback, so a home press is observed
		// but triggers nothing here.
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
			@Override
			public void onHomePressed() {
			}
		});
		mHomeWatcher.startWatch();
		application = (UserApplication) getApplication();
		// Push identifiers are synced only for a logged-in user (non-zero id) with a non-empty
		// channel id; Tongbu posts them on this thread during onCreate.
		if (application.getUserid() != 0
				&& application.getChannelId() != null
				&& !"".equals(application.getChannelId())
		) {
			System.out.println("Num页面获取的的id分别是：" + "user_id:"
					+ application.getPushUserId() + "\nchannel_id:"
					+ application.getChannelId() + "\nappid:"
					+ application.getAppId());
			Tongbu(application);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Result of the QR code scanner: agent link or lottery ticket code
		case SCANNING_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				String agentId = "";
				String name = "";
				int status = 0;
				// indexOf must be greater than 0, so a result that begins with uid= is not treated
				// as an agent link; everything after the marker becomes the agent id, e.g.
				// 'a?uid=57' gives '57'.
				if (result.indexOf("uid=") > 0) {
					int num = result.indexOf("uid=");
					agentId = result.substring(num + 4);
					SimpleClient httpClient = new SimpleClient();
					final String urlPost = "http://lottery.shop-portal.example/Home/App/setAgent";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("uid", application
							.getUserid() + ""));
					params.add(new BasicNameValuePair("agentId", agentId));
					httpClient.getHttpClient();
					// doPost runs synchronously here, and its reply decides which screen opens
					// next.
					String json = httpClient.doPost(urlPost, params);
					try {
						JSONObject jsonObj = new JSONObject(json);
						status = jsonObj.getInt("status");
						// Statuses 1 and 3 both carry a data object with the agent name and both
						// open PopularizeActivity; status 2 only shows a toast; a parse failure
						// leaves status at 0 and nothing happens.
						if (status == 1 || status == 3) {
							JSONObject jsonObject = jsonObj
									.getJSONObject("data");
							name = jsonObject.getString("name");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (status == 1) {
						Intent intent2 = new Intent();
						intent2.putExtra("type", "1");
						intent2.putExtra("name", name);
						intent2.putExtra("agentId", agentId);
						intent2.setClass(HomeActivity.this,
								PopularizeActivity.class);
						startActivityForResult(intent2, 0);
					} else if (status == 2) {
						Toast.makeText(getApplicationContext(), "推广账户不存在！",
								Toast.LENGTH_SHORT).show();
					} else if (status == 3) {
						Intent intent2 = new Intent();
						intent2.putExtra("type", "1");
						intent2.putExtra("name", name);
						intent2.putExtra("agentId", agentId);
						intent2.setClass(HomeActivity.this,
								PopularizeActivity.class);
						startActivityForResult(intent2, 0);
					}
				}
				// The num= check only logs. These branches are independent ifs, so a single result
				// can match more than one of them.
				if (result.indexOf("num=") > 0) {
					System.out.println(result.indexOf("uid="));
				}
				// A lottery code is either the text after epd= or a 20-character result used
				// whole; e.g. 'q?epd=AB12' sends 'AB12'.
				if (result.indexOf("epd=") > 0 || result.length() == 20 ) {
					String lottery = result;
					if(result.length() == 20){
						lottery = result;
					}else{
						lottery = result.substring(result.indexOf("epd=") + 4);
					}
					SimpleClient httpClient = new SimpleClient();
					final String urlPost = "http://lottery.shop-portal.example/Home/App/rqcodeLottery";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("uid", application
							.getUserid() + ""));

					params.add(new BasicNameValuePair("lottery", lottery));
					httpClient.getHttpClient();
					String json = httpClient.doPost(urlPost, params);
					System.out.println(json);
					// status is reset so that the agent request's status cannot carry into this
					// one; if the reply cannot be parsed it stays 0 and the not-found toast
					// appears.
					status = 0;
					try {
						JSONObject jsonObj = new JSONObject(json);
						status = jsonObj.getInt("status");
						if (status == 1) {
							JSONObject jsonObject = jsonObj
									.getJSONObject("data");
							String type = jsonObject.getString("type");
							// type '0' opens DetailActivity; any other value opens
							// BettingRecordActivity.
							if (type.equals("0")) {
								Intent intent2 = new Intent();
								intent2.setClass(HomeActivity.this,
										DetailActivity.class);
								startActivityForResult(intent2, 0);
							} else {
								Intent intent2 = new Intent();
								intent2.setClass(HomeActivity.this,
										BettingRecordActivity.class);
								startActivityForResult(intent2, 0);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (status == 0) {
						Toast.makeText(getApplicationContext(), "奖券不存在！",
								Toast.LENGTH_SHORT).show();
					} else if (status == 2) {
						Toast.makeText(getApplicationContext(), "奖券已过期！",
								Toast.LENGTH_SHORT).show();
					} else if (status == 3) {
						Toast.makeText(getApplicationContext(), "兑奖失败！",
								Toast.LENGTH_SHORT).show();
					} else if (status == 4) {
						Toast.makeText(getApplicationContext(), "次奖券已被使用！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		}

	}


	/**
	 * Shared by the home tiles whose features are not available; it only shows a toast.
	 */
	public class btnListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Toast.makeText(getApplicationContext(), "此功能暂未开放！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the user to MainActivity and finishes this screen, so back does not return here;
	 * erWeiMa calls it when no user id is set.
	 */
	public void Rest(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		startActivity(intent);
		finish();
	}

	public class erWeiMa implements OnClickListener {
		@Override
		public void onClick(View v) {
			// A user id of 0 means no login, so the scanner is not opened.
			if (application.getUserid() == 0) {
				Rest(HomeActivity.this);
			} else {
				Intent intent = new Intent();
				intent.setClass(HomeActivity.this, MipcaActivityCapture.class);
				// CLEAR_TOP closes any activities above an existing scanner instance in the task
				// instead of stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivityForResult(intent, SCANNING_REQUEST_CODE);
			}

		}
	}

	public void initScroll() {
		scrollImage = (ScrollImage) findViewById(R.id.simage);

		final List<Bitmap> list = new ArrayList<Bitmap>();
		list.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.benner3));
		list.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.benner1));
		list.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.benner2));

		// The height keeps the first banner's aspect ratio at full screen width, and 1.0 makes the
		// arithmetic floating point so the ratio is not truncated; e.g. width 1080 with a 640x240
		// banner gives 1080*240/640 = 405.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		scrollImage
				.setHeight((int) (1.0 * width * list.get(0).getHeight() / list
						.get(0).getWidth()));
		scrollImage.setBitmapList(list);
		// Starts the rotation with 5000 as its interval argument; the click listener set after it
		// does nothing.
		scrollImage.start(5000);
		scrollImage.setClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isNet is set only by the offline retry button; while it is false, each resume repeats
		// the connectivity check.
		if (!isNet) {
			Utils.isNetConnected(HomeActivity.this);
		}
	}

	private ListView listView;
	private View headView;
	private TextView moreTextView;
	private LinearLayout loadProgressBar;
	private ImageLoader mImageLoader;

	private Dialog dialogLoading;
	/**
	 * Rows of the shop list, one map per shop with keys such as title, text, distence, visitor,
	 * image and uid; show() replaces it and changeListView appends to it from worker threads.
	 */
	private List<Map<String, Object>> data;

	private ImageButton ibtMyInfo;
	private ImageButton ibtSearch;

	private RefreshListView mRefreshListView;

	/**
	 * Page size passed to PayLogDao, and also the row count below which addPageMore reports that
	 * there is nothing more.
	 */
	private int pageSize = 10;
	/**
	 * First argument for the initial page load in show(), in the position where changeListView
	 * passes pageStart.
	 */
	private final int pageType = 1;
	/**
	 * Message code that dismisses dialogLoading; show() sends it after the adapter is set.
	 */
	private final int loading = 2;
	/**
	 * Time of the last back press that showed the exit toast, compared in onKeyDown.
	 */
	private long exitTime;
	
	boolean isNet = false;

	public void start() {
		// Each call builds a new client and registers the same listener with it.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// High accuracy mode, bd09ll coordinates, a 5000 scan span and address lookup, so fixes
		// carry city, district and street.
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		// With no cached city the client is started before the requests; with a cached city the
		// requests go out only if the client is already running, and start comes after them.
		if (application.getCity() == null) {
			System.out.println("------------开始定位" + application.getCity());
			mLocationClient.start();
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mLocationClient.requestLocation();
				mLocationClient.requestPoi();
				mLocationClient.requestOfflineLocation();
			}
		} else {
			System.out.println("-------------------------使用缓存定位");
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mLocationClient.requestLocation();
				mLocationClient.requestPoi();
				mLocationClient.requestOfflineLocation();
			}
			mLocationClient.start();
		}

	}

	/**
	 * Decides from each fix whether the place cached in UserApplication is still current, and when
	 * to build the list.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(final BDLocation location) {
			// Fixes without a city are ignored, so the list is only built once a city is known.
			if (location.getCity() != null) {
				// A positive cached latitude marks an earlier fix, and the new fix is measured
				// against it.
				if (application.getLatitude() > 0.0 && application != null) {
					double dis = getDis(application.getLatitude(),
							application.getLongitude(), location.getLatitude(),
							location.getLongitude());
					System.out.println("距离是：" + dis + " 米");
					// Moves over 200 m count as a relocation: e.g. 350 m updates the cache and may
					// ask to switch city, while 120 m only stops the client.
					if (dis > 200) {
						System.out.println("重新定位距离上次定位：" + dis + " 米");
						try {
							System.out.println("  缓存城市和定位城市：   "
									+ location.getCity() + "  "
									+ application.getCity() + "   ");
						} catch (Exception e) {
							System.out.println("  异常信息  " + e.getMessage());
						}
						// While a city is cached, a different city is not applied directly; the
						// dialog asks first.
						if (!location.getCity().equals(application.getCity()) && application.getCity() != null) {
							final Dialog dialog = new Dialog(HomeActivity.this,
									R.style.MyDialog);
							final String locationCity = location.getCity();
							dialog.setContentView(R.layout.dialog);
							qiehuanTextView = (TextView) dialog.getWindow()
									.findViewById(R.id.qiehuan);
							qiehuanTextView.setText("定位到当前城市是："+location.getCity()+"\n是否切换城市");

							wanchengButton = (Button) dialog.getWindow()
									.findViewById(R.id.dialog_button_cancel);
							quxiaoButton = (Button) dialog.getWindow()
									.findViewById(R.id.dialog_button_ok);
							dialog.show();
							// The button with the cancel id applies the new city, and the one with
							// the ok id only closes the dialog.
							wanchengButton.setOnClickListener(new View.OnClickListener() {
										public void onClick(View arg0) {
											application.setCity(locationCity);
											dialog.dismiss();
										}
									});
							quxiaoButton.setOnClickListener(new View.OnClickListener() {
										public void onClick(View arg0) {
											dialog.dismiss();
										}
									});
							// show() runs while the dialog is still open, so the list is built
							// with the city cached before the user answers.
							show();
							mLocationClient.stop();
						}
						application = (UserApplication) getApplication();
						application.setLatitude(location.getLatitude());
						application.setLongitude(location.getLongitude());
						application.setProvince(location.getProvince());
						if (application.getCity() == null) {// 城市不同时由对话框决定是否切换
							application.setCity(location.getCity());
						}
						application.setDistrict(location.getDistrict());
						application.setStreet(location.getStreet());
						application.setNumber(location.getStreetNumber());
					} else {
						// Within 200 m the list is built only if show() has not run yet.
						if (mRefreshListView == null) {
							show();
						}
						System.out.println("未重新定位距离上次定位：" + dis + " 米");
						mLocationClient.stop();
					}
				} else {
					// First fix: everything is cached, including the city; then updates stop and
					// the list is built.
					application = (UserApplication) getApplication();
					application.setLatitude(location.getLatitude());
					application.setLongitude(location.getLongitude());
					application.setProvince(location.getProvince());
					application.setCity(location.getCity());
					application.setDistrict(location.getDistrict());
					application.setStreet(location.getStreet());
					application.setNumber(location.getStreetNumber());
					System.out.println("所获取的纬度是" + application.getLatitude()
							+ "\n所获取的经度是" + application.getLongitude()
							+ "\n所获取的省份是" + application.getProvince()
							+ "\n所获取的城市是" + application.getCity()
							+ "\n所获取的区域是" + application.getDistrict()
							+ "\n所获取的街道是" + application.getStreet()
							+ "\n所获取的街道号码是" + application.getNumber());
					if (application.getCity() != null) {
						mLocationClient.stop();
						show();
					}
				}
			}
		}

		/**
		 * Distance in meters between the two points, from the map SDK's DistanceUtil; if building
		 * the points or measuring throws, 0.0 is returned, which the caller treats as no move.
		 */
		public double getDis(double lat1, double lng1, double lat2, double lng2) {
			System.out.println("lat1:" + lat1 + "lng1" + lng1 + "lat2:" + lat2
					+ "lng2" + lng2);
			LatLng p1;
			LatLng p2;
			double dis = 0.0;
			try {
				p1 = new LatLng(lat1, lng1);
				p2 = new LatLng(lat2, lng2);
				System.out.println(p1);
				System.out.println(p2);
				dis = DistanceUtil.getDistance(p1, p2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("dis:" + dis);
			return dis;
		}

		/**
		 * Only logs a summary of a POI fix: the address is appended just for network fixes, and
		 * the list is not touched.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				return;
			}
			StringBuffer sb = new StringBuffer(256);
			sb.append("Poi time : ");
			sb.append(poiLocation.getTime());
			sb.append("\nerror code : ");
			sb.append(poiLocation.getLocType());
			sb.append("\nlatitude : ");
			sb.append(poiLocation.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(poiLocation.getLongitude());
			sb.append("\nradius : ");
			sb.append(poiLocation.getRadius());
			if (poiLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(poiLocation.getAddrStr());
			}
			if (poiLocation.hasPoi()) {
				sb.append("\nPoi:");
				sb.append(poiLocation.getPoi());
			} else {
				sb.append("noPoi information");
			}
			System.out.println(sb.toString());
		}
	}


	/**
	 * Builds the list screen from the cached city: title, first page of shops, header, adapter and
	 * listeners. The adapter must be built before initHeadView because its constructor creates
	 * mImageLoader, which the header uses for the ad images.
	 */
	public void show() {
		application = (UserApplication) getApplication();
		tv_city = (TextView) findViewById(R.id.textview_title);
		ibtMyInfo = (ImageButton) findViewById(R.id.image_my);
		ibtSearch = (ImageButton) findViewById(R.id.image_search);
		tv_city.setText(application.getCity());
		tv_city.setOnClickListener(new CitySelectListener());
		mRefreshListView = (RefreshListView) findViewById(R.id.lv_id_b);
		// data is replaced as a whole, so each call to show() starts the list again from the first
		// page.
		data = PayLogDao.initValueStore(application, pageType, pageSize);
		Log.i("HomeActivity", "     253--------- ");
		adapter = new listViewAdapter(HomeActivity.this);
		initHeadView();
		Log.i("HomeActivity", "   268****头视图数量   "
				+ mRefreshListView.getHeaderViewsCount());
		// The header is added only when the list reports exactly one header, so a second call to
		// show() does not add another copy.
		if (mRefreshListView.getHeaderViewsCount() == 1) {
			mRefreshListView.addHeaderView(headView, null, false);
		}
		mRefreshListView.setAdapter(adapter);
		Message mes = handler.obtainMessage(loading);
		handler.sendMessage(mes);
		mRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HomeActivity.this, ShopInfo.class);
				// position counts the two header rows, so position 2 maps to data index 0.
				intent.putExtra("uid", data.get(position - 2).get("uid")
						.toString());
				startActivity(intent);
			}
		});
		mRefreshListView.setOnRefreshListener(new OnRefreshListener() {
			public void onLoadMore() {
				// The page load runs on its own thread, appending rows after the current size and
				// then posting message 1 so the main thread updates the adapter count.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						new Thread(new Runnable() {
							public void run() {
								changeListView(data.size(), pageSize);
								Message mes = handler.obtainMessage(1);
								handler.sendMessage(mes);
							}
						}).start();
						return null;
					}

					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						// onRefreshFinish runs in onPostExecute, once doInBackground has returned
						// after starting the loader thread.
						mRefreshListView.onRefreshFinish();
					}

				}.execute();
			}
		});
		ibtMyInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, MapActivity.class);
				startActivity(intent);
			}
		});
		ibtSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						SearchActivity.class);
				startActivity(intent);
			}
		});

	}

	class CitySelectListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, CitySelect.class);
			startActivity(intent);
		}

	}

	/**
	 * Runs on the main thread: message 1 copies data's size into adapter.count and refreshes the
	 * rows, and message 2 dismisses the loading dialog if one exists. The adapter shows only
	 * adapter.count rows, so rows a loader appends stay hidden until message 1 arrives.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.count = data.size();
				adapter.notifyDataSetChanged();
				break;
			case 2:
				if (dialogLoading != null) {
					dialogLoading.dismiss();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Footer with a load-more text. Fewer than 10 rows means there is nothing more, e.g. 7 rows
	 * shows the end text; otherwise the progress view replaces the text and the next page loads
	 * starting at data.size().
	 */
	private void addPageMore() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.main_page_load, null);
		moreTextView = (TextView) view.findViewById(R.id.more_id);
		loadProgressBar = (LinearLayout) view.findViewById(R.id.load_id);
		moreTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (data.size() < 10 && data.size() >= 0) {
					moreTextView.setText("没有了");
				} else {
					moreTextView.setVisibility(View.GONE);
					loadProgressBar.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						public void run() {
							changeListView(data.size(), pageSize);
							Message mes = handler.obtainMessage(1);
							handler.sendMessage(mes);
						}
					}).start();
				}
			}
		});
		// The footer is removed again if the list already had one, so only one footer remains.
		listView.addFooterView(view);
		if (listView.getFooterViewsCount() > 1) {
			listView.removeFooterView(view);
		}
	}

	/**
	 * Fetches pageSize rows starting at pageStart and appends them to the activity's data; the
	 * local list shadows the field, hence HomeActivity.this.data. It is called from worker threads
	 * and leaves adapter.count to the Handler.
	 */
	private void changeListView(int pageStart, int pageSize) {
		application = (UserApplication) getApplication();
		List<Map<String, Object>> data = PayLogDao.initValueStore(application,
				pageStart, pageSize);
		System.out.println("   **********     " + data.size());
		Log.e("数据长度", String.valueOf(data.size()));
		for (Map map : data) {
			HomeActivity.this.data.add(map);
		}
		System.out.println("   MAN    106      " + pageStart);
	}

	class ItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Expects rows that are HashMaps with an ItemText entry; only the Shopping label opens
			// a view intent.
			HashMap<String, Object> item = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			if (item.get("ItemText").equals(
					getResources().getString(R.string.Shopping))) {
				Intent intent = new Intent();
				intent.setData(Uri.parse("www.shop-portal.example"));
				intent.setAction("android.intent.action.VIEW");
				startActivity(intent);
			}
		}
	}

	class CpListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Toast.makeText(HomeActivity.this, "此功能暂未开启，敬请期待", Toast.LENGTH_SHORT)
					.show();
		}
	}

	class XdListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HomeActivity.this, ShowLotteryTab.class);
			startActivity(intent);
		}
	}

	/**
	 * Each category tile stores its category code in UserApplication through setUrl before opening
	 * GoodsCategoryB, so the choice travels through UserApplication.
	 */
	class GwListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			application.setUrl("336");
			Intent intent = new Intent(HomeActivity.this, GoodsCategoryB.class);
			startActivity(intent);
		}
	}

	class MsListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			application.setUrl("137");
			Intent intent = new Intent(HomeActivity.this, GoodsCategoryB.class);
			startActivity(intent);
		}
	}

	class LyListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			application.setUrl("238");
			Intent intent = new Intent(HomeActivity.this, GoodsCategoryB.class);
			startActivity(intent);
		}
	}

	class ShfwListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			application.setUrl("136");
			Intent intent = new Intent(HomeActivity.this, GoodsCategoryB.class);
			startActivity(intent);
		}
	}

	class JiudianListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			application.setUrl("138");
			Intent intent = new Intent(HomeActivity.this, GoodsCategoryB.class);
			startActivity(intent);
		}
	}

	class XxListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			application.setUrl("242");
			Intent intent = new Intent(HomeActivity.this, GoodsCategoryB.class);
			startActivity(intent);
		}
	}

	/**
	 * These tiles store a full URL built from the current location by urlReturn, and open
	 * GoodsCategory through change().
	 */
	class ZgbqListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			application.setUrl(urlReturn("308"));
			change();
		}
	}

	class SjListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			application
					.setUrl("http://shop-portal.example/app.php?s=/home/type/goods/id/332.htmll");
			change();
		}
	}

	class FjcListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			application.setUrl(urlReturn("314"));
			change();
		}
	}

	class GdListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HomeActivity.this, MoreSelect.class);
			startActivity(intent);
		}
	}



	/**
	 * Rows come from the activity's data list; count is a snapshot of its size that only the
	 * Handler raises, so rows appended later stay hidden until message 1 updates it.
	 */
	private class listViewAdapter extends BaseAdapter {
		int count = data.size();
		LinearLayout linearLayout = null;
		LayoutInflater inflater;
		Context mContext;

		TextView tex;

		private listViewAdapter(Context context) {
			this.mContext = context;
			inflater = LayoutInflater.from(mContext);
			// Creates the activity-wide image loader that getView and initHeadView use.
			mImageLoader = new ImageLoader(context);
		}

		public com.dordeza.tools.ImageLoader getImageLoader() {
			return mImageLoader;
		}

		final int TYPE_1 = 0;
		final int TYPE_2 = 1;

		@Override
		public int getItemViewType(int position) {
			// Row 0 reports a different view type from the other rows; getView builds the same row
			// layout for both.
			return position == 0 ? TYPE_1 : TYPE_2;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			getItemViewType(position);
			// Each call inflates a new row without using convertView; the loading image shows
			// until DisplayImage fills in the shop picture.
			View view = LayoutInflater.from(HomeActivity.this).inflate(
					R.layout.main_page_item, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView text = (TextView) view.findViewById(R.id.content);
			TextView distance = (TextView) view.findViewById(R.id.distence);
			TextView visitor = (TextView) view.findViewById(R.id.visitor);
			ImageView mImageView = (ImageView) view
					.findViewById(R.id.image_dianpu);
			title.setText(data.get(position).get("title").toString());
			text.setText(data.get(position).get("text").toString());
			distance.setText(data.get(position).get("distence").toString());
			visitor.setText(data.get(position).get("visitor").toString());

			mImageView.setImageResource(R.drawable.loading);
			mImageLoader.DisplayImage(data.get(position).get("image")
					.toString(), mImageView, false);
			return view;
		}
	}

	private listViewAdapter adapter;

	/**
	 * Inflates a fresh header with the category icons and two ad slots; img3 and img4 are set by
	 * getByAd, and the loading image shows until the loader replaces it.
	 */
	public void initHeadView() {
		headView = LayoutInflater.from(this).inflate(R.layout.main_page_table2,
				null);
		application = (UserApplication) getApplication();
		ImageView xd = (ImageView) headView.findViewById(R.id.cp);
		ImageView gw = (ImageView) headView.findViewById(R.id.gw);
		ImageView ms = (ImageView) headView.findViewById(R.id.ms);
		ImageView ly = (ImageView) headView.findViewById(R.id.ly);
		ImageView shfw = (ImageView) headView.findViewById(R.id.shfw);
		ImageView jiudian = (ImageView) headView.findViewById(R.id.jiudian);
		ImageView xx = (ImageView) headView.findViewById(R.id.xxyl);
		ImageView gd = (ImageView) headView.findViewById(R.id.gd);
		ImageView guanggao3 = (ImageView) headView.findViewById(R.id.guanggao3);
		ImageView guanggao4 = (ImageView) headView.findViewById(R.id.guanggao4);

		gw.setOnClickListener(new GwListener());
		xd.setOnClickListener(new XdListener());
		ms.setOnClickListener(new MsListener());
		ly.setOnClickListener(new LyListener());
		shfw.setOnClickListener(new ShfwListener());
		jiudian.setOnClickListener(new JiudianListener());
		xx.setOnClickListener(new XxListener());
		gd.setOnClickListener(new GdListener());
		
		guanggao3.setOnClickListener(new Gg3Listener());
		guanggao4.setOnClickListener(new Gg4Listener());

		guanggao3.setImageResource(R.drawable.loading);
		
		guanggao4.setImageResource(R.drawable.loading);

		mImageLoader.DisplayImage(this.img3, guanggao3, false);
		mImageLoader.DisplayImage(this.img4, guanggao4, false);
	}

	/**
	 * Ad image and target URLs filled in by getByAd; the Gg listeners pass the url fields on, and
	 * initHeadView shows img3 and img4.
	 */
	private String img1, url1, img2, url2, img3, url3, img4, url4;

	class Gg1Listener implements OnClickListener {
		@Override
		public void onClick(View v) {
			application.setUrl(url1);
			change();
		}
	}

	class Gg2Listener implements OnClickListener {
		@Override
		public void onClick(View v) {
			application.setUrl(url2);
			change();
		}
	}

	class Gg3Listener implements OnClickListener {
		@Override
		public void onClick(View v) {
			application.setUrl(url3);
			change();
		}
	}

	class Gg4Listener implements OnClickListener {
		@Override
		public void onClick(View v) {
			application.setUrl(url4);
			change();
		}
	}

	/**
	 * Opens GoodsCategory, which runs after a caller has stored a URL in UserApplication.
	 */
	private void change() {
		Intent intent = new Intent(this, GoodsCategory.class);
		startActivity(intent);
	}

	/**
	 * Builds a goods URL from the category number, with longitude as x, latitude as y and the
	 * cached city; e.g. num 308 with longitude 116.4 and latitude 39.9 ends in
	 * /id/308/x/116.4/y/39.9/city/ followed by the city.
	 */
	private String urlReturn(String num) {
		String url = "http://shop-portal.example/app.php?s=/home/type/goods/id/" + num
				+ "/x/" + application.getLongitude() + "/y/"
				+ application.getLatitude() + "/city/" + application.getCity();
		return url;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back needs two presses within 2000 ms to exit: a press at 10000 ms shows the toast, one
		// at 11500 ms exits, and one at 13000 ms would only show the toast again. Returning true
		// stops the default back handling from finishing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {

				Toast toast = Toast.makeText(getApplicationContext(),
						this.getResources()
								.getString(R.string.press_again_exit),
						Toast.LENGTH_SHORT);
				toast.show();
				exitTime = System.currentTimeMillis();
			} else {
				MyApplication.getInstance().exit();
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Posts t=a to the ad endpoint and reads four url/img pairs, prefixing each image name with
	 * the server's image directory. The fields are set in order, so a missing key throws
	 * JSONException and leaves the later pairs at their earlier values.
	 */
	public void getByAd() {
		SimpleClient httpClient = new SimpleClient();
		final String urlPost = "http://api.portal-service.example/Index/ad";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("t", "a"));
		httpClient.getHttpClient();
		String json = httpClient.doPost(urlPost, params);
		try {
			JSONObject jsonObj = new JSONObject(json);
			url1 = jsonObj.get("url1").toString();
			img1 = "http://api.portal-service.example/public/images/"
					+ jsonObj.get("img1").toString();
			Log.i("HomeActivity", "  1016" + img1);
			url2 = jsonObj.get("url2").toString();
			img2 = "http://api.portal-service.example/public/images/"
					+ jsonObj.get("img2").toString();
			url3 = jsonObj.get("url3").toString();
			img3 = "http://api.portal-service.example/public/images/"
					+ jsonObj.get("img3").toString();
			url4 = jsonObj.get("url4").toString();
			img4 = "http://api.portal-service.example/public/images/"
					+ jsonObj.get("img4").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the user id together with the push app id, channel id and push user id; the reply is
	 * not read.
	 */
	public void Tongbu(UserApplication application) {
		SimpleClient httpClient = new SimpleClient();
		final String urlt = "http://api.portal-service.example/Index/appid";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("uid", application.getUserid()
				+ ""));

		param.add(new BasicNameValuePair("appid", application
				.getAppId()));
		param.add(new BasicNameValuePair("channel_id", application
				.getChannelId()));
		param.add(new BasicNameValuePair("pushuserId", application
				.getPushUserId()));

		httpClient.getHttpClient();

		httpClient.doPost(urlt, param);

	}
}
