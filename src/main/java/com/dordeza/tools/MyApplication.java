/*
 * Lazily created, process-wide holder for the activities registered through addActivity and for a
 * login flag. exit finishes every registered activity and empties the list.
 */
package com.dordeza.tools;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;

/**
 * 记录打开的界面以便一次退出，并保存登录状态。
 */
public class MyApplication {

	private static MyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();
	private boolean login;

	/**
	 * synchronized, so two threads calling at the same time cannot create two instances.
	 */
	public static synchronized MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 关闭所有记录的界面 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public boolean isLogin() {
		return login;
	}
}
