/*
 * Holds one payment log entry and turns raw values into display text inside its setters. A payment
 * type code becomes a label, a status code becomes success or failure text, and Unix-second
 * timestamps become "yyyy-MM-dd HH:mm:ss" strings. The getters return these converted strings.
 */
package com.dordeza.bll;

import java.text.SimpleDateFormat;

//流水消费
public class PayLogBll {

	
	private String ordersid;//订单号
	private String userid;//用户id
	private  String businessid;//商户id
	private boolean pay;
	private String paytype;//支付类型
	private String money;
	private String addtime;
	private String paytime;
	private String status;
    SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public boolean isPay() {
		return pay;
	}

	public void setPay(boolean pay) {
		this.pay = pay;
	}

	public String getOrdersid() {
		return ordersid;
	}
	public String getPaytype() {
		return paytype;
	}

	/**
	 * Only codes 0 to 3 are mapped; any other code leaves paytype as it was, which is null if it
	 * was never set.
	 */
	public void setPaytype(int type) {
		if(type==0)
		    paytype="未知";
		else if(type==1)
			paytype="定向付款";
		else if(type==2)
			paytype="拍码支付";
		else if(type==3)
			paytype="购物支付";
	}

	public void setOrdersid(String ordersid) {
		this.ordersid = ordersid;
	}

	public String getBusinessid() {
		return businessid;
	}

	public void setBusinessid(String businessid) {
		this.businessid = businessid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Only 200 counts as 成功; every other code, including 0, gives 失败.
	 */
	public void setStatus(int code) {
		
		if(code==200)
		status="成功";
		else
			status="失败";
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		// Appending "000" turns seconds into milliseconds, e.g. "1500000000" becomes
		// 1500000000000. The result is formatted in the device's default time zone, and text that
		// is not a number throws NumberFormatException.
		long t=Long.parseLong(addtime+"000");
		this.addtime = df.format(t);
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		long t=Long.parseLong(paytime+"000");
		this.paytime = df.format(t);
	}
	
	
	
}
