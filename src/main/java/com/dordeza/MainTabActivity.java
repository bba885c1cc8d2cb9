/*
 * Hosts four tabbed screens under a radio-button bar: home, payment, goods categories and the more
 * menu. Switching tabs depends on login state. onCreate reads the login flag and an optional "msg"
 * extra, builds one Intent per tab, registers the tabs, and shows the message in a payment-result
 * dialog when it is present. Each radio change rereads the login flag from UserApplication. The
 * home button always switches tabs, and buttons 2 to 4 switch only when logged in. Otherwise the
 * chosen screen class is stored on the application and the login screen is started. prepareIntent
 * must run before setupIntent, because the tab specs take those Intents.
 */
package com.dordeza;

import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.tencent.stat.StatService;

@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	private TabHost mTabHost;
	private RadioGroup mainTab;
	private static final String TAB_TAG_HOME="tab_tag_home";
	private static final String TAB_TAG_INFO="tab_tag_info";
	private static final String TAB_TAG_SEARCH="tab_tag_search";
	private static final String TAB_TAG_MORE="tab_tag_more";
	private Intent mHomeIntent;
	private Intent mInfoIntent;
	private Intent mSearchIntent;
	private Intent mMoreIntent;
	String msg;
	/**
	 * dl mirrors UserApplication.isDl() at the last read; it is refreshed on every tab click
	 * rather than trusted from onCreate.
	 */
	boolean dl=false;//判断是否登入
	UserApplication application ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 统计 onCreate 事件
		StatService.trackCustomEvent(this, "onCreate", "");
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main);
		//允许在主线程访问网络
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Without extras, getExtras returns null and getBoolean throws. The empty catch then
		// leaves dl false, application unassigned and msg null, so no dialog appears. When both
		// are read, the application flag rather than the extra decides dl.
		try{
			Bundle bundle=this.getIntent().getExtras();   
			dl=bundle.getBoolean("LoginState");
			application = (UserApplication) this.getApplication();
			dl = application.isDl();
			msg=bundle.getString("msg");
		} catch (Exception e) {//NullPointException
		} 
		// The radio group drives tab selection; this activity receives its changes in
		// onCheckedChanged.
		mainTab = (RadioGroup) this.findViewById(R.id.main_tab);

		mainTab.setOnCheckedChangeListener(this);
		/**
		 * 构造每个tab对应的Intent
		 */
		this.prepareIntent();

		/**
		 * 装载tab
		 */
		this.setupIntent();
		// msg is non-null only when the launching Intent carried a "msg" extra. The dialog's
		// single button just dismisses it.
		try {
			if(msg != null) {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(msg);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				android.app.AlertDialog ad=builder.create();
				ad.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	 
	}

	/**
	 * The info tag holds Pay and the search tag holds GoodsCategory, so the tag names do not
	 * describe their content.
	 */
	private void prepareIntent() {
		mHomeIntent = new Intent(this, HomeActivity.class);
		mInfoIntent = new Intent(this, Pay.class);
		mSearchIntent = new Intent(this, GoodsCategory.class);
		mMoreIntent = new Intent(this, MoreActivity.class);
	}

	private void setupIntent() {

		mTabHost = this.getTabHost();

		mTabHost.addTab(buildTabSpec(TAB_TAG_HOME,R.string.main_home,
				R.drawable.icon_1_n, mHomeIntent));
		mTabHost.addTab(buildTabSpec(TAB_TAG_INFO,R.string.main_my_info,
				R.drawable.icon_3_n, mInfoIntent));
		mTabHost.addTab(buildTabSpec(TAB_TAG_SEARCH,R.string.menu_search,
				R.drawable.icon_4_n, mSearchIntent));
		mTabHost.addTab(buildTabSpec(TAB_TAG_MORE,R.string.more,
				R.drawable.icon_5_n, mMoreIntent));
	}

	/**
	 * TabHost starts the given activity inside the tab, labelled with the string resource and icon
	 * drawable.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return this.mTabHost
		.newTabSpec(tag)
		.setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
		.setContent(content);
	}

	/**
	 * The flag is reread on each click, so a login or logout done in another screen takes effect
	 * without recreating this activity.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		//判断是否登入
		application = (UserApplication) this.getApplication();
		dl = application.isDl();
		if (checkedId == R.id.radio_button0) {
			this.mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
		} else if (dl){
			switch (checkedId) {
			case R.id.radio_button0:
				this.mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
				break;
			case R.id.radio_button2:
				this.mTabHost.setCurrentTabByTag(TAB_TAG_INFO);
				break;
			case R.id.radio_button3:
				// A fixed profile-page address is stored on the application before the search tab
				// is shown.
				application.setUrl("http://www.shop.example/app.php?s=/home/my/myinfo.html");
				this.mTabHost.setCurrentTabByTag(TAB_TAG_SEARCH);
				break;
			case R.id.radio_button4:
				this.mTabHost.setCurrentTabByTag(TAB_TAG_MORE);
				break;
			default:
				break;
			}
		} else//未登入的情况
		{
			// When not logged in, the requested screen class is remembered through setCla and
			// MainActivity is started with a short notice. The visible tab stays as it was.
			switch (checkedId) {
			case R.id.radio_button0:
				application.setCla(HomeActivity.class);
				break;
			case R.id.radio_button1:
				application.setCla(NewsActivity.class);
				break;
			case R.id.radio_button2:
				application.setCla(Pay.class);
				break;
			case R.id.radio_button3:
				application.setCla(GoodsCategory.class);
				break;
			case R.id.radio_button4:
				application.setCla(MoreActivity.class);
				break;
			default:
				break;
			}
			Toast.makeText(getApplicationContext(), "您未登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			this.startActivity(intent);
		}
	}

}
