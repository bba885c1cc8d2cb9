/*
 * Holds process-wide session state (login, merchant limits, location, push ids and navigation
 * hand-offs) as plain fields with getters and setters. Screens reach it through getApplication().
 * It has no synchronization and no persistence, so values live only as long as the process.
 * Numeric fields start at 0 and object fields at null until a screen sets them.
 */
package com.dordeza;

import android.app.Application;

/**
 * 应用全局对象：保存登录用户、推送、定位和页面跳转的会话状态，各界面通过 getApplication() 读写。
 */
public class UserApplication extends Application {

	/**
	 * Stays 0 until a login sets it.
	 */
	private int userid;// 用户id
	private String phone;// 手机号
	private String name;// 用户名称
	/**
	 * 0 before a login, which matches none of the three listed values.
	 */
	private int type;// 登入方式 1普通用户 2乐付商户 3乐购商户
	/**
	 * Defaults to false until set by a login.
	 */
	private boolean dl;// 是否已登录
	private String businessId;// 商家Id号
	private String balance;// 用户账户余额
	private String eachlimit;// 每笔限额
	private String dailylimit;// 每日消费限制
	private String billingcycle;// 用户使用周期(day)
	private String fee;// 交易费率
	private String account;// 提现

	/**
	 * 0.0 until a location is stored; the same holds for longitude.
	 */
	private double latitude;// 纬度
	private double longitude;// 经度
	private String province;
	/**
	 * CitySelect writes the name of the tapped city here.
	 */
	private String city;
	private String district;
	private String street;
	private String number;

	/**
	 * The three push fields are stored as plain strings for later registration use.
	 */
	private String appId;// 推送appId
	private String channelId;// 推送channelId
	private String pushUserId;// 推送userId

	/**
	 * MoreSelect stores the tapped subcategory id here as a string.
	 */
	private String url;// 网页地址或商品分类id
	private String weburlString;
	/**
	 * A screen class kept for opening after login; it may be null.
	 */
	private Class<?> cla;// 登录后要打开的界面
	/**
	 * MoreSelect stores the group index of the chosen category here.
	 */
	private int spinner_default_position;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isDl() {
		return dl;
	}

	public void setDl(boolean dl) {
		this.dl = dl;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setEachlimit(String eachlimit) {
		this.eachlimit = eachlimit;
	}

	public void setDailylimit(String dailylimit) {
		this.dailylimit = dailylimit;
	}

	public void setBillingcycle(String billingcycle) {
		this.billingcycle = billingcycle;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getPushUserId() {
		return pushUserId;
	}

	public void setPushUserId(String pushUserId) {
		this.pushUserId = pushUserId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWeburlString(String weburlString) {
		this.weburlString = weburlString;
	}

	public Class<?> getCla() {
		return cla;
	}

	public void setCla(Class<?> cla) {
		this.cla = cla;
	}

	public int getSpinner_default_position() {
		return spinner_default_position;
	}

	public void setSpinner_default_position(int spinner_default_position) {
		this.spinner_default_position = spinner_default_position;
	}
}
