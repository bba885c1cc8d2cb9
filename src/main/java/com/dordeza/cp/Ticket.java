/*
 * Keeps one shared basket of chosen bets for eight games keyed by type codes 2 to 9, each with its
 * own list of entry maps, running bet count and derived arrays. distinguishType turns a Bundle
 * into an entry map, and it adds the Bundle's nums to that type's count only when addList finds no
 * equal entry already stored. listToArray then flattens a type's list into parallel arrays of
 * number strings, sale ids and prices, and arrayToJSON reads those arrays to build a JSON string.
 * Call listToArray after each change; otherwise arrayToJSON sees stale arrays, or null ones that
 * make it throw. clearList and clearAll empty lists and reset counts but leave the derived arrays
 * as they were.
 */
package com.dordeza.cp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.dordeza.Dao.PayLogDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ticket {
	private final String TMG = "DoubleBall";
	/**
	 * Created on the first getInstance call; every caller then shares the same lists and counts.
	 */
	private static Ticket ticket ;


	/**
	 * Each list holds HashMap entries for one type code, in insertion order; addList compares
	 * whole maps, so two picks with identical keys and values count as one.
	 */
	private List<Map<String, Object>> listssq = new ArrayList<Map<String, Object>>(); //  建立一个列表存放 选择的红蓝球信息
	private List<Map<String, Object>> list3d = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> list7l = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> listbl = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> listp3 = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> listp5 = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> list7x = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> list11x5 = new ArrayList<Map<String, Object>>();
	
	/**
	 * Null until listToArray runs for that type; index i always matches entry i of the list at
	 * that moment.
	 */
	private String[] ssqPrice = null; // 选择的红蓝球价格
	private String[] Pricebl = null;
	private String[] Price7l = null;
	private String[] Price3d = null;
	private String[] Pricep3 = null;
	private String[] Pricep5 = null;
	private String[] Price7x = null;
	private String[] Price11x5 = null;
	
	/**
	 * Names ending in S hold sale ids and the others hold joined number strings; listToArray
	 * rebuilds all of them.
	 */
	private String[] strArr11x5S,strArr7xS,strArr11x5,strArr7x,strArrp5,strArrp5S,strArrp3,strArrp3S;
	private String[] strArrssq = null;  // 把选择的红蓝球信息 转化为数组
	private String[] strArrbl = null;		// 篮球
	private String[] strArr7l = null;		//七乐彩
	private String[] strArr3d = null;		//福彩3D
		
	private String[] strArrssqS = null;  // 各注的销售代码
	private String[] strArrblS = null;		// 篮球
	private String[] strArr7lS = null;		//七乐彩
	private String[] strArr3dS = null;		//福彩3D
	
	

	/**
	 * Bet counts per type, only grown by setAllNums and only zeroed by clearList or clearAll.
	 */
	private double allNumssq = 0;
	private double allNum3d = 0;
	private double allNum7l = 0;
	private double allNumbl = 0;
	private double allNump3 = 0;
	private double allNump5 = 0;
	private double allNum7x = 0;
	private double allNum11x5 = 0;
	
	private Ticket(){
		
	}

	/**
	 * Looks up the running count for codes 2 to 9; any other code returns 0.
	 */
	public double getAllNums(int type){
		double nums = 0;
		switch (type) {
		case 2:
			nums = allNumssq;
			break;
		case 3:
			nums = allNum3d;
			break;
		case 4:
			nums = allNum7l;
			break;
		case 5:
			nums = allNumbl;
			break;	
		case 6:
			nums = allNump3;
			break;	
		case 7:
			nums = allNump5;
			break;	
		case 8:
			nums = allNum7x;
			break;
		case 9:
			nums = allNum11x5;
			break;	
		default:
			break;
		}
		return nums;
	}
	
	/**
	 * Adds to the type's count rather than replacing it: calls with 3 and then 2 leave 5. Unknown
	 * codes change nothing.
	 */
	public void setAllNums(double nums,int type){
		
		switch (type) {
		case 2:
			allNumssq += nums;
			break;
		case 3:
			allNum3d += nums;
			break;
		case 4:
			allNum7l += nums;
			break;
		case 5:
			allNumbl += nums;
			break;	
		case 6:
			allNump3 += nums;
			break;	
		case 7:
			allNump5 += nums;
			break;
		case 8:
			allNum7x += nums;
			break;	
		case 9:
			allNum11x5 += nums;
			break;	
		default:
			break;
		}
	}
	
	/**
	 * Parses type once for newType and again for the switch, so a non-numeric string throws
	 * NumberFormatException. Each case copies the keys its game needs from the Bundle into a new
	 * map tagged with the type string; a repeated identical pick adds neither an entry nor bets.
	 * Codes outside 2 to 9 do nothing.
	 */
	public void distinguishType(String type,Bundle bundle)
	{
		int newType = Integer.parseInt(type);
		switch(Integer.parseInt(type)){
		case 2:
			
			String redball = bundle.getString("red");
			String blueball = bundle.getString("blue");
			String price = bundle.getString("price");
			String saleid = bundle.getString("Lotterysaleid");
			Map<String,Object> ma = new HashMap<String,Object>();
			ma.put("type", "2");  // 双色球 
			ma.put("tv_red", redball);
			ma.put("tv_blue", blueball);
			ma.put("price", price);
			ma.put("Lotterysaleid", saleid); // 销售代码
			// nums must be present and numeric, or parseDouble throws after the entry has already
			// been added to the list.
			if(addList(ma,newType))
				setAllNums(Double.parseDouble(bundle.getString("nums")),newType);   //总注数
			
		
			break;
		case 3:
			Map<String,Object> ma3 = new HashMap<String,Object>();
			ma3.put("type", "3");
			ma3.put("hundredNums", bundle.getString("hundredNums"));
			ma3.put("decadeNums", bundle.getString("decadeNums"));
			ma3.put("unitNums", bundle.getString("unitNums"));
			ma3.put("price", bundle.getString("price"));
			ma3.put("Lotterysaleid", bundle.getString("Lotterysaleid")); // 销售代码
			Log.i(TMG, " --Ticket---3d-销售代码- " + bundle.getString("Lotterysaleid"));
			if(addList(ma3,newType))
				setAllNums(Double.parseDouble(bundle.getString("nums")),newType);
			
					
			break;
		case 4:
			// Only hundredNums is copied for this type, and listToArray reads just that key for
			// it.
			Map<String,Object> ma4 = new HashMap<String,Object>();
			ma4.put("type", "4");  
			ma4.put("hundredNums", bundle.getString("hundredNums"));

			ma4.put("price", bundle.getString("price"));
			ma4.put("Lotterysaleid", bundle.getString("Lotterysaleid")); // 销售代码
			if(addList(ma4,newType))
				setAllNums(Double.parseDouble(bundle.getString("nums")),newType);
			Log.i(TMG, " 多少注？--》 " + allNum7l);
			break;
		case 5:
			Order order = new Order();
			order.setType(newType+"");
			String ballred = bundle.getString("red");
			String ballblue = bundle.getString("blue");
			String prices = bundle.getString("price");;
			Map<String,Object> mab = new HashMap<String,Object>();
			mab.put("type", "5");
			mab.put("tv_red", ballred);
			mab.put("tv_blue", ballblue);
			mab.put("price", prices);
			mab.put("Lotterysaleid", bundle.getString("Lotterysaleid")); // 销售代码
			if(addList(mab,newType))
				setAllNums(Double.parseDouble(bundle.getString("nums")),newType);
			break;
			
		case 6:
			// Three position keys, later joined with commas by listToArray.
			Map<String,Object> map6 = new HashMap<String,Object>();
			map6.put("type", "6");
			map6.put("hundredNums", bundle.getString("hundredNums"));
			map6.put("decadeNums", bundle.getString("decadeNums"));
			map6.put("unitNums", bundle.getString("unitNums"));
			
			map6.put("price", bundle.getString("price"));
			map6.put("Lotterysaleid", bundle.getString("Lotterysaleid")); // 销售代码
			if(addList(map6,newType))
				setAllNums(Double.parseDouble(bundle.getString("nums")),newType);	
			
			
			break;
		case 7:
		// Five position keys, from myriabitNums down to unitNums, in the order listToArray joins
		// them.
		Map<String,Object> map7 = new HashMap<String,Object>();
			
			map7.put("type", "7");
			map7.put("myriabitNums", bundle.getString("myriabitNums"));
			map7.put("kilobitNums", bundle.getString("kilobitNums"));
			map7.put("hundredNums", bundle.getString("hundredNums"));
			
			map7.put("decadeNums", bundle.getString("decadeNums"));
			map7.put("unitNums", bundle.getString("unitNums"));
			
			map7.put("price", bundle.getString("price"));
			map7.put("Lotterysaleid", bundle.getString("Lotterysaleid")); // 销售代码
			if(addList(map7,newType))
				setAllNums(Double.parseDouble(bundle.getString("nums")),newType);	
			
			
			break;
			
		case 8:
			// Seven position keys, from millionNums down to unitNums.
			Map<String,Object> map8 = new HashMap<String,Object>();
			map8.put("type", "8");
			map8.put("millionNums", bundle.getString("millionNums"));
			map8.put("tmyriabitNums", bundle.getString("tmyriabitNums"));
			map8.put("myriabitNums", bundle.getString("myriabitNums"));
			map8.put("kilobitNums", bundle.getString("kilobitNums"));
			map8.put("hundredNums", bundle.getString("hundredNums"));
			
			map8.put("decadeNums", bundle.getString("decadeNums"));
			map8.put("unitNums", bundle.getString("unitNums"));
			
			map8.put("price", bundle.getString("price"));
			map8.put("Lotterysaleid", bundle.getString("Lotterysaleid")); // 销售代码
			if(addList(map8,newType))
				setAllNums(Double.parseDouble(bundle.getString("nums")),newType);	
			
			
			break;
			
		case 9:
			// Only unitNums is stored as the number string for this type.
			Map<String,Object> map9 = new HashMap<String,Object>();
				
			map9.put("type", "9");
			map9.put("unitNums", bundle.getString("unitNums"));
			
			map9.put("price", bundle.getString("price"));
			map9.put("Lotterysaleid", bundle.getString("Lotterysaleid")); // 销售代码
			if(addList(map9,newType))
				setAllNums(Double.parseDouble(bundle.getString("nums")),newType);	
			
			
			break;
			
		}
		
 	}
	

	
	
	/**
	 * Returns the string stored under key tv whole, since substring(0, length) keeps every
	 * character. A missing key leaves st null and the substring call throws NullPointerException;
	 * a non-String value fails the cast.
	 */
	public String splitStr(Map<String,Object> ma,String tv,int t)
	{
		
		String st = (String) ma.get(tv); // 取出对应键的字符串
		st = st.substring(0, st.length());
		
		 Log.i(TMG," ---Ticket----splitStr--- "+st);
		    
	
		return st;
	}
	
	/**
	 * A null or non-numeric value makes Integer.parseInt throw NumberFormatException.
	 */
	public int getLotteryNums(Map<String,Object> ma,String tv){   // 将选择的注数转为整数型
		int i = Integer.parseInt((String)ma.get(tv));
		return i;
	}
	
	public void show(int type){
		int a = 0;
		switch (type) {
		case 2:
			a = listssq.size();
			break;
		case 3:
			a = list3d.size();
			break;
		case 5:
			a = listbl.size();
			break;

		default:
			break;
		}
		for(int i=0;i<a;i++){
			
		}
	}
	
	/**
	 * Rebuilds the three arrays for one type, each sized to its list so index i describes the i-th
	 * entry. An empty list gives empty arrays; an unknown code leaves every array unchanged.
	 */
	public void listToArray(int type){ 
		//listssq 转 strArr
		int count = 0;
		switch (type) {
		case 2:
			strArrssq = new String[listssq.size()];
			strArrssqS = new String[listssq.size()];
			ssqPrice = new String[listssq.size()]; 
			for (Map<String,Object> ma : listssq) 
				 {
				 // Red and blue parts are joined with a bar: red R and blue B become "R|B".
				 strArrssq[count] = "" + splitStr(ma,"tv_red",2)+"|"+splitStr(ma,"tv_blue",2);
				 strArrssqS[count] = ""+splitStr(ma,"Lotterysaleid",2);
				 ssqPrice[count] =  ""+splitStr(ma,"price",2);
				Log.i(TMG, " str[count]--> " + strArrssq[count]);
				 	count++;
				}	
			break;
		case 3:
			strArr3d = new String[list3d.size()];
			strArr3dS= new String[list3d.size()];
			Price3d = new String[list3d.size()];
			for (Map<String,Object> ma : list3d) {
				// Positions are joined with commas in order: hundredNums "1", decadeNums "2" and
				// unitNums "3" become "1,2,3".
				strArr3d[count] = ""+splitStr(ma,"hundredNums",3)+","+splitStr(ma,"decadeNums",3)+","+splitStr(ma,"unitNums",3);
				strArr3dS[count] = ""+splitStr(ma,"Lotterysaleid",2);
				Price3d[count] =  ""+splitStr(ma,"price",2);
				Log.i(TMG,	" str[count]--> "+strArr3d[count]);
				count++;
			}
			break;
		case 4:
			strArr7l = new String[list7l.size()];
			strArr7lS = new String[list7l.size()];
			Price7l = new String[list7l.size()];
			for (Map<String,Object> ma : list7l) {
				strArr7l[count] = ""+splitStr(ma,"hundredNums",3);
				strArr7lS[count] = ""+splitStr(ma,"Lotterysaleid",2);
				Price7l[count] = ""+splitStr(ma,"price",2);
				Log.i(TMG,	" str[count]--> "+strArr7l[count]);
				count++;
			}
			break;
		case 5:
			strArrbl = new String[listbl.size()];
			strArrblS = new String[listbl.size()];
			Pricebl = new String[listbl.size()];
			for (Map<String,Object> ma : listbl) {
				strArrbl[count] = ""+splitStr(ma,"tv_red",3)+"|"+splitStr(ma,"tv_blue",3);
				strArrblS[count] = ""+splitStr(ma,"Lotterysaleid",2);
				Pricebl[count] = ""+splitStr(ma,"price",2);
				Log.i(TMG,	" str[count]--> "+strArrbl[count]);
				count++;
			}
			break;
		case 6:
			strArrp3 = new String[listp3.size()];
			strArrp3S = new String[listp3.size()];
			Pricep3 = new String[listp3.size()];
			for (Map<String,Object> ma : listp3) {
				strArrp3[count] = ""+splitStr(ma,"hundredNums",3)+","+splitStr(ma,"decadeNums",3)+","+splitStr(ma,"unitNums",3);
				strArrp3S[count] = ""+splitStr(ma,"Lotterysaleid",2);
				Pricep3[count] = ""+splitStr(ma,"price",2);
				Log.i(TMG,	" str[count]--> "+strArrp3[count]);
				count++;
			}
			break;
		case 7:
			strArrp5 = new String[listp5.size()];
			strArrp5S = new String[listp5.size()];
			Pricep5 = new String[listp5.size()];
			for (Map<String,Object> ma : listp5) {
				strArrp5[count] = ""+splitStr(ma,"myriabitNums",3)+","
							+splitStr(ma,"kilobitNums",3)+","
							+splitStr(ma,"hundredNums",3)+","
							+splitStr(ma,"decadeNums",3)+","
							+splitStr(ma,"unitNums",3);
				strArrp5S[count] = ""+splitStr(ma,"Lotterysaleid",2);
				Pricep5[count] = ""+splitStr(ma,"price",2);
				Log.i(TMG,	" str[count]--> "+strArrp5[count]);
				count++;
			}
			break;
		case 8:
			strArr7x = new String[list7x.size()];
			strArr7xS = new String[list7x.size()];
			Price7x = new String[list7x.size()];
			for (Map<String,Object> ma : list7x) {
				strArr7x[count] = ""+splitStr(ma,"millionNums",3)+","
							+splitStr(ma,"tmyriabitNums",3)+","
							+splitStr(ma,"myriabitNums",3)+","
							+splitStr(ma,"kilobitNums",3)+","
							+splitStr(ma,"hundredNums",3)+","
							+splitStr(ma,"decadeNums",3)+","
							+splitStr(ma,"unitNums",3);
				strArr7xS[count] = ""+splitStr(ma,"Lotterysaleid",2);
				Price7x[count] = ""+splitStr(ma,"price",2);
				Log.i(TMG,	" str[count]--> "+strArr7x[count]);
				count++;
			}
			break;
		case 9:
			strArr11x5 = new String[list11x5.size()];
			strArr11x5S = new String[list11x5.size()];
			Price11x5 = new String[list11x5.size()];
			for (Map<String,Object> ma : list11x5) {
				strArr11x5[count] = ""+splitStr(ma,"unitNums",3);
				strArr11x5S[count] = ""+splitStr(ma,"Lotterysaleid",2);
				Price11x5[count] = ""+splitStr(ma,"price",3);
				Log.i(TMG,	" str[count]--> "+strArr11x5[count]);
				count++;
			}
			break;
		}
	}
	
	/**
	 * Returns the array built by the last listToArray for this type, or null if that never ran or
	 * the code is unknown.
	 */
	public String[] getArrayInPrice(int type){ //获得选择的价格
		String[] s = null;
		switch (type) {
		case 2:
			s = ssqPrice;
			break;
		case 3:
			s = Price3d;
			break;
		case 4:
			s = Price7l;
			break;
		case 5:
			s = Pricebl;
			break;
		case 6:
			s = Pricep3;
			break;
		case 7:
			s = Pricep5;
			break;
		case 8:
			s = Price7x;
			break;
		case 9:
			s = Price11x5;
			break;
		default:
			break;
		}
		return s;
	}
	
	/**
	 * Returns the stored list itself, not a copy, so changes by the caller alter the basket;
	 * unknown codes give null.
	 */
	public List<Map<String, Object>> getListInType(int type){ //按彩种获取选项集合
		List<Map<String,Object>> lm = null;
		switch (type) {
		case 2:
			lm = listssq;
			break;
		case 3:
			lm = list3d;
			break;
		case 4:
			lm = list7l;
			break;
		case 5:
			lm = listbl;
			break;
		case 6:
			lm = listp3;
			break;
		case 7:
			lm = listp5;
			break;
		case 8:
			lm = list7x;
			break;
		case 9:
			lm = list11x5;
			break;
		}
		return lm;
	}
	
	/**
	 * Same lookup as getArrayInPrice, for sale ids.
	 */
	public String[] getArrayInTypeSC(int type){  //获得销售码
		String[] s = null;
		switch (type) {
		case 2:
			s = strArrssqS;
			break;
		case 3:
			s = strArr3dS;
			break;
		case 4:
			s = strArr7lS;
			break;
		case 5:
			s = strArrblS;
			break;
		case 6:
			s = strArrp3S;
			break;
		case 7:
			s = strArrp5S;
			break;
		case 8:
			s = strArr7xS;
			break;
		case 9:
			s = strArr11x5S;
			break;
		default:
			break;
		}
		return s;
	}
		
	/**
	 * Same lookup again, for the joined number strings.
	 */
	public String[] getArrayInType(int type){ // 按彩种获取号码数组
		String[] s = null;
		switch (type) {
		case 2:
			s = strArrssq;
			break;
		case 3:
			s = strArr3d;
			break;
		case 4:
			s = strArr7l;
			break;
		case 5:
			s = strArrbl;
			break;
		case 6:
			s = strArrp3;
			break;
		case 7:
			s = strArrp5;
			break;
		case 8:
			s = strArr7x;
			break;
		case 9:
			s = strArr11x5;
			break;
		default:
			break;
		}
		return s;
	}
	
	/**
	 * Builds the JSON array by hand, one object per entry, from the three arrays of the last
	 * listToArray call. amount is the entry's price times multiple: price "4" with multiple 3
	 * gives 12.0, printed as a double. num is quoted, but lotterysaleid is written without quotes,
	 * so it must be numeric text for the result to be valid JSON.
	 */
	public String arrayToJSON(int type,int multiple,String amount){
		String[] ss = getArrayInType(type); // 选择的号码组合
		String[] sc = getArrayInTypeSC(type);  // 销售代码
		String[] sp = getArrayInPrice(type);	// 选择的价格
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		// Relies on the three arrays having equal length, which holds when one listToArray call
		// built them.
		for (int x = 0; x < ss.length; x++) {
			sb.append("{\"num\":\"" + ss[x]+"\"" );
			sb.append(",\"amount\":" + Double.parseDouble(sp[x])*multiple);
			sb.append(",\"multiple\":" + multiple);  // 投注份数
			sb.append(",\"lotterysaleid\":" + sc[x]+"}");  // 销售代码
			// Puts commas only between objects, none after the last.
			if(x < ss.length -1){
				sb.append(",");
			}
			Log.i(TMG,"Ticket--arrayToJSON---Lotterysaleid-->>" + getListInType(type).get(x).get("lotterysaleid"));
		}
		sb.append("]");
		Log.i(TMG,"555----->>"+sb.toString());
		return sb.toString();
	}
	
	/**
	 * contains compares maps with equals, so an entry equal to a stored one is rejected and false
	 * is returned. Unknown type codes also return false. Each check scans the whole list.
	 */
	public boolean addList(Map<String,Object> map,int type){
		boolean b = false;
		switch (type) {
		case 2:
			if(!listssq.contains(map)){
				listssq.add(map);
				b = true;
			}
			break;
		case 3:
			if(!list3d.contains(map)){
				list3d.add(map);
				b = true;
			}
			break;
		case 4:
			if(!list7l.contains(map)){
				list7l.add(map);
				b = true;
			}
			break;
		case 5:
			if(!listbl.contains(map)){
				listbl.add(map);
				b = true;
			}
			break;
		case 6:
			if(!listp3.contains(map)){
				listp3.add(map);
				b = true;
			}
			break;
		case 7:
			if(!listp5.contains(map)){
				listp5.add(map);
				b = true;
			}
			break;
		case 8:
			if(!list7x.contains(map)){
				list7x.add(map);
				b = true;
			}
			break;
		case 9:
			if(!list11x5.contains(map)){
				list11x5.add(map);
				b = true;
			}
			break;			
		}
		return b;
	}
	
	/**
	 * Empties one type's list and zeros its count; its derived arrays stay until the next
	 * listToArray.
	 */
	public void clearList(int type){
		switch (type) {
		case 2:
			listssq.clear();
			allNumssq = 0;
			break;
		case 3:
			list3d.clear();
			allNum3d = 0;
			break;
		case 4:
			list7l.clear();
			allNum7l = 0;
			break;
		case 5:
			listbl.clear();
			allNumbl = 0;
			break;
		case 6:
			listp3.clear();
			allNump3 = 0;
			break;	
		case 7:
			listp5.clear();
			allNump5 = 0;
			break;	
		case 8:
			list7x.clear();
			allNum7x = 0;
			break;	
		case 9:
			list11x5.clear();
			allNum11x5 = 0;
			break;		
			
		}
	}
		
	/**
	 * Resets all eight types at once, just as calling clearList for codes 2 to 9 would.
	 */
	public void clearAll(){
		listssq.clear();
		allNumssq = 0;
		list3d.clear();
		allNum3d = 0;
		
	
		list7l.clear();
		allNum7l = 0;
	

		listbl.clear();
		allNumbl = 0;
		
	
		listp3.clear();
		allNump3 = 0;
	
		listp5.clear();
		allNump5 = 0;
	

		list7x.clear();
		allNum7x = 0;
	
		
		list11x5.clear();
		allNum11x5 = 0;
			
	}

	/**
	 * Passes the current time, formatted as yyyy-MM-dd HH:mm:ss, with lotId to PayLogDao.getIssue.
	 * Any Exception is printed and any other Throwable is caught silently, so the result stays
	 * null on failure.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getIssueIdTime(final String lotId)
	{
		String time = null;
		try {
			try {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
				Date date =new Date();
				time = PayLogDao.getIssue(lotId+"", df.format(date));
				Log.i(TMG," 期号--> "+time);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
		return time;
	}


	/**
	 * Creates the single instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static Ticket getInstance() {
		if(ticket == null){
			ticket = new Ticket();
		}
		return ticket;
	}
}
