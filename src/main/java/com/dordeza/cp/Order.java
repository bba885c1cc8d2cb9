/*
 * Value holder for one lottery order, with every field kept as a string. The two full constructors
 * fill it for either a normal bet or a joint-purchase bet, converting the int type and id with
 * +"", so type 2 is stored as "2". The normal-bet constructor sets trackNum and multiple but
 * leaves the royalty, subscription, guarantee and password fields null, while the joint-purchase
 * constructor does the reverse. Neither one sets dateid. Getters and setters expose the fields.
 */
package com.dordeza.cp;

import java.util.List;
import java.util.Map;

public class Order {
	private String key;
	private String nums;                 //投注号码
	private String orderNo;               //订单号
	private String type;               //彩种
	private String trackNum;               //追号期数
	private String dateid;               //订单日期
	private String amount;               //订单金额
	private String multiple;             //投注倍数
	private String id;                   //订单id
	private String royalties;            //提成比例
	private String subscription;         //认购比例
	private String guarantee;            //保底比例
	private String pwProtect;            //密码保护
	private String issue;               //期号
	
	private List<Map<String, Object>> list;
	
	/**
	 * Leaves every field null, so values must come through the setters.
	 */
	public Order(){
		
	}

	//普通投注
	public Order(String key, String nums, String orderNo, int type,
			String trackNum, String issue,
			String amount, String multiple, int id) {
		// Normal bet: royalties, subscription, guarantee, pwProtect and dateid stay null.
		this.key=key;
		this.nums = nums;
		this.orderNo = orderNo;
		this.type = type+"";
		this.trackNum = trackNum;
		this.issue = issue;
		this.amount = amount;
		this.multiple = multiple;
		this.id = id+"";
	}
	
	//合买投注
	public Order(String key, String nums, String orderNo, int type,String issue,
			String amount, int id,
			String royalties, String subscription, String guarantee,
			String pwProtect) {
		super();
		// Joint purchase: trackNum, multiple and dateid stay null.
		this.key=key;
		this.nums = nums;
		this.orderNo = orderNo;
		this.type = type+"";
		this.issue = issue;
		this.amount = amount;
		this.id = id +"";
		this.royalties = royalties;
		this.subscription = subscription;
		this.guarantee = guarantee;
		this.pwProtect = pwProtect;
	}
	
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTrackNum() {
		return trackNum;
	}
	public void setTrackNum(String trackNum) {
		this.trackNum = trackNum;
	}
	public String getDateid() {
		return dateid;
	}
	public void setDateid(String dateid) {
		this.dateid = dateid;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	/**
	 * nums has no setter, so only the constructors fill it, and after the no-arg constructor it
	 * stays null.
	 */
	public String getNums() {
		return nums;
	}
	public String getMultiple() {
		return multiple;
	}
	public void setMultiple(String multiple) {
		this.multiple = multiple;
	}
	public String getRoyalties() {
		return royalties;
	}
	public void setRoyalties(String royalties) {
		this.royalties = royalties;
	}
	public String getSubscription() {
		return subscription;
	}
	public void setSubscription(String subscription) {
		this.subscription = subscription;
	}
	public String getGuarantee() {
		return guarantee;
	}
	public void setGuarantee(String guarantee) {
		this.guarantee = guarantee;
	}
	public String getPwProtect() {
		return pwProtect;
	}
	public void setPwProtect(String pwProtect) {
		this.pwProtect = pwProtect;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}
}
