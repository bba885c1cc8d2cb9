/*
 * Hosts four tabs in a TabActivity: buying, group buying, results and the user's own records. Each
 * tab is backed by an Intent built in prepareIntent and registered under a string tag in
 * setupIntent. A RadioGroup at the bottom switches tabs by tag. On creation, the login flag in
 * UserApplication decides the path. A logged-in user triggers PayLogDao.updateUserid. Otherwise
 * the app records this class through setCla and opens MainActivity. Each radio change re-reads the
 * flag, and while logged out the "my info" button redirects to MainActivity instead of switching
 * tabs.
 */
package com.dordeza.cp;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.MainActivity;
import com.dordeza.R;
import com.dordeza.UserApplication;

public class ShowLotteryTab extends TabActivity implements RadioGroup.OnCheckedChangeListener{
	/** 菜单项 */
	private RadioGroup tab;
	
    /** 选项卡切换器 */
	private TabHost mTabHost;

	private static final String TAB_TAG_HOME = "buy";

	private static final String TAB_TAG_NEWS = "num";
	private static final String TAB_TAG_HEMAI = "hemai";
	private static final String TAB_TAG_INFO = "info";

	private Intent buylotteryhall;
	private Intent number;
	private Intent mylotteryinfo;
	private Intent hemai;
	UserApplication application;
	/**
	 * Refreshed from the application on every radio change. It is not set in onCreate.
	 */
	boolean dl=false;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.cp_tabshow);
		init();
	
		// This local variable hides the application field, so the field stays unset until
		// onCheckedChanged runs.
		UserApplication application = (UserApplication) getApplication();
		// Only a non-null message from updateUserid is toasted.
		if(application.isDl()){
			String s = PayLogDao.updateUserid(application.getUserid() + "");
			if(s!=null)Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
		}
		else{
			
			// MyLotteryInfo is recorded through setCla in the same way when the "my info" tab is
			// chosen while logged out.
			application.setCla(ShowLotteryTab.class);
			Toast.makeText(getApplicationContext(), "您未登录", Toast.LENGTH_SHORT).show();
			Intent intent=new Intent(this,MainActivity.class);
			startActivity(intent);
			finish();
		}
		// Tab setup continues even after finish() on the logged-out path. prepareIntent must run
		// first because setupIntent passes its Intent fields to buildTabSpec.
		prepareIntent();
		setupIntent();
	
	}

	private void init() {
		tab = (RadioGroup) findViewById(R.id.main_tab);
		tab.setOnCheckedChangeListener(this);
		// 获取屏幕的宽和高
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowMgr = (WindowManager) this.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		windowMgr.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Login state is read again on each tap, so logging in elsewhere changes how later taps
		// behave.
		application = (UserApplication) getApplication();
		dl = application.isDl();
		if (dl){
			switch (checkedId) {
			case R.id.radio_button0:
				mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
				break;
			case R.id.r_hemai:
				mTabHost.setCurrentTabByTag(TAB_TAG_HEMAI);
				break;
			case R.id.radio_button1:
				mTabHost.setCurrentTabByTag(TAB_TAG_NEWS);
				break;
			case R.id.radio_button2:
				mTabHost.setCurrentTabByTag(TAB_TAG_INFO);
				break;
			default:
				break;
			}
		}else{
			// While logged out there is no case for r_hemai, so that button falls to default and
			// the current tab stays.
			switch (checkedId) {
			case R.id.radio_button0:
				mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
				break;
			case R.id.radio_button1:
				mTabHost.setCurrentTabByTag(TAB_TAG_NEWS);
				break;
			case R.id.radio_button2:
				application.setCla(MyLotteryInfo.class);
				Toast.makeText(getApplicationContext(), "您未登录", Toast.LENGTH_SHORT).show();
				
				// This activity is not finished here, unlike the logged-out path in onCreate.
				Intent intent=new Intent();
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
				break;
				
			default:
				break;
			}
		}
	}

	/**
	 * 准备要用的Intent
	 */
	private void prepareIntent() {
		buylotteryhall = new Intent(this, ShowLotteryType.class);
		number = new Intent(this, ShowResult.class);
		mylotteryinfo = new Intent(this, MyLotteryInfo.class);
		hemai=new Intent(this, HeMai.class);
	}

	/**
	 * 准备Tab所需的Intent对象，将其加入到TabSpec中
	 */
	private void setupIntent() {
		// mTabHost is assigned only here, so onCheckedChanged depends on onCreate having reached
		// setupIntent.
		this.mTabHost = getTabHost();
		final TabHost localTabHost = this.mTabHost;
		localTabHost.addTab(buildTabSpec(TAB_TAG_HOME, R.string.main_home,
				R.drawable.icon_1_n, buylotteryhall));
		// The group-buying tab reuses the home label and icon. Tab order is home, hemai, num,
		// info, and the first tab added becomes the initial current tab.
		localTabHost.addTab(buildTabSpec(TAB_TAG_HEMAI, R.string.main_home,
				R.drawable.icon_1_n, hemai));
		localTabHost.addTab(buildTabSpec(TAB_TAG_NEWS, R.string.main_news,
				R.drawable.icon_2_n, number));
	
		localTabHost.addTab(buildTabSpec(TAB_TAG_INFO, R.string.main_my_info,
				R.drawable.icon_3_n, mylotteryinfo));
		
	}

	/**
	 * 创建TabHost时，加入新的页面
	 * 
	 * @param tag
	 *            字符标签号
	 * @param resLabel
	 *            字符串值
	 * @param resIcon
	 *            图片
	 * @param content
	 *            弹出的页面
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel,
			int resIcon, final Intent content) {
		// The tag given here is the key that setCurrentTabByTag uses in onCheckedChanged.
		return this.mTabHost.newTabSpec(tag).setIndicator(getString(resLabel),getResources().getDrawable(resIcon))
				.setContent(content);
	}

}
