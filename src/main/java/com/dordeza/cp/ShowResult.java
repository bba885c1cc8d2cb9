/*
 * Shows the latest draw results for several lottery kinds as a list, one row per kind, and opens a
 * per-kind detail screen when a row is tapped. Rows come from PayLogDao.kaiJiangl() as maps read
 * through the keys "type", "num", "lotterytime", "issue" and "name". The inner adapter reads the
 * outer `data` field directly and chooses a row layout from "type", filling its number buttons
 * from getNum and its date from getStrTime. The adapter and the click listener both overwrite the
 * shared `num` and `lotteryType` fields, so those fields only hold the values of the last row
 * drawn or clicked.
 */
package com.dordeza.cp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.R;
import com.dordeza.tools.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ShowResult extends Activity{

	private listViewAdapter adapter;
	/**
	 * One map per list row; the adapter, the click listener and getNum all index this same list by
	 * row position.
	 */
	private List<Map<String, Object>> data;
	private LayoutInflater inflater; // 为一个视图动态创建内容的类
	private ListView listView;// 列表视图
	/**
	 * Overwritten by each getView call, so it holds the split numbers of the last row drawn and
	 * not of any particular row.
	 */
	private String[] num;// 存储zhu的数字串
	private int screenHeight;// 屏幕高度
	private int screenWidth;// 屏幕宽度
	/**
	 * Written by both getView and the click listener; after either runs it holds that row's parsed
	 * "type" value.
	 */
	private int lotteryType;//  彩种
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.show_result);
		TextView textview_title = (TextView) this.findViewById(R.id.textview_title);
		textview_title.setText("开奖号码");
		// The list is loaded before the adapter is built, because getCount reads `data` directly
		// and would fail on a null list.
		data=PayLogDao.kaiJiangl();
		adapter=new listViewAdapter(this, data);
		inflater = LayoutInflater.from(this);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		listView = (ListView) findViewById(R.id.livShow);
		// A zero divider height makes the rows sit flush against each other.
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The "type" value is turned into a string and parsed, so a non-numeric value
				// throws NumberFormatException and a missing key throws NullPointerException.
				lotteryType = Integer.valueOf(data.get(position).get("type").toString());
				// 获取彩种类型，2双色球；3福彩3D；4七乐彩；5大乐透；6排列3；7排列5
				if (lotteryType == 2) {
					Intent intent = new Intent();
					intent.setClass(ShowResult.this, ShowSsq1.class);
					ShowResult.this.startActivity(intent);
				} else if (lotteryType == 3) {
					Intent intent = new Intent();
					intent.setClass(ShowResult.this, Show3D1.class);
					ShowResult.this.startActivity(intent);
				} else if (lotteryType == 4) {
					Intent intent = new Intent();
					intent.setClass(ShowResult.this, ShowQlc1.class);
					ShowResult.this.startActivity(intent);
				} else if(lotteryType==5){
					Intent intent = new Intent();
					intent.setClass(ShowResult.this, ShowDlt1.class);
					ShowResult.this.startActivity(intent);
				} else if(lotteryType==6){
					Intent intent = new Intent();
					intent.setClass(ShowResult.this, ShowPl31.class);
					ShowResult.this.startActivity(intent);
				} else if (lotteryType == 7) {
					Intent intent = new Intent();
					intent.setClass(ShowResult.this, ShowPl51.class);
					ShowResult.this.startActivity(intent);
				}else if (lotteryType == 8) {
					Intent intent = new Intent();
					intent.setClass(ShowResult.this, ShowQxc1.class);
					ShowResult.this.startActivity(intent);
				}else if (lotteryType == 11) {
					Intent intent = new Intent();
					intent.setClass(ShowResult.this, Show11Xuan5.class);
					ShowResult.this.startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Builds each row from the outer `data` list, with one layout per lottery type and a fallback
	 * layout for unknown types.
	 */
	public class listViewAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater inflater;
		private ImageLoader mImageLoader;

		private listViewAdapter(Context context,
				List<Map<String, Object>> data) {
			mContext = context;
			inflater = LayoutInflater.from(mContext);
			mImageLoader = new ImageLoader(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself instead of the row map, so callers of getItem get an
			// Integer.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}

		/**
		 * convertView is never reused, so every call inflates a new row with a null parent. Each
		 * case indexes `num` by a fixed count, so a "num" string with fewer tokens than the layout
		 * has buttons throws ArrayIndexOutOfBoundsException.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			lotteryType = Integer.valueOf(data.get(position).get("type").toString());
			View view = null;
			switch (lotteryType) {
			// Needs at least seven tokens. For example, "01,05,12,19,23,30|07" splits into seven
			// tokens, and the token after the pipe goes to the seventh button.
			case 2:
				num = getNum(position);
				view = inflater.inflate(R.layout.cp_show_ssq, null);
				Button btn1 = (Button) view.findViewById(R.id.btn01);
				Button btn2 = (Button) view.findViewById(R.id.btn02);
				Button btn3 = (Button) view.findViewById(R.id.btn03);
				Button btn4 = (Button) view.findViewById(R.id.btn04);
				Button btn5 = (Button) view.findViewById(R.id.btn05);
				Button btn6 = (Button) view.findViewById(R.id.btn06);
				Button btn7 = (Button) view.findViewById(R.id.btn07);
				TextView riqi = (TextView) view.findViewById(R.id.riqis);
				TextView qishu = (TextView) view.findViewById(R.id.qishus);
				btn1.setText(num[0]);
				btn2.setText(num[1]);
				btn3.setText(num[2]);
				btn4.setText(num[3]);
				btn5.setText(num[4]);
				btn6.setText(num[5]);
				btn7.setText(num[6]);
				riqi.setText(getStrTime(data.get(position).get("lotterytime").toString()));
				qishu.setText(data.get(position).get("issue").toString()+"期");
				break;
			// Fills three buttons, so "num" must hold at least three tokens, for example "3,8,1".
			case 3:
				num = getNum(position);
				view = inflater.inflate(R.layout.cp_show_3d, null);
				Button btn31 = (Button) view.findViewById(R.id.btn301);
				Button btn32 = (Button) view.findViewById(R.id.btn302);
				Button btn33 = (Button) view.findViewById(R.id.btn303);
				TextView riqi3 = (TextView) view.findViewById(R.id.riqi3);
				TextView qishu3 = (TextView) view.findViewById(R.id.qishu3);
				btn31.setText(num[0]);
				btn32.setText(num[1]);
				btn33.setText(num[2]);
				riqi3.setText(getStrTime(data.get(position).get("lotterytime").toString()));
				qishu3.setText(data.get(position).get("issue").toString()+"期");
				break;
			// This layout has eight buttons, so the row needs at least eight tokens.
			case 4:
				num = getNum(position);
				view = inflater.inflate(R.layout.cp_show_qlc, null);
				Button btn17 = (Button) view.findViewById(R.id.btn17l);
				Button btn27 = (Button) view.findViewById(R.id.btn27l);
				Button btn37 = (Button) view.findViewById(R.id.btn37l);
				Button btn47 = (Button) view.findViewById(R.id.btn47l);
				Button btn57 = (Button) view.findViewById(R.id.btn57l);
				Button btn67 = (Button) view.findViewById(R.id.btn67l);
				Button btn77 = (Button) view.findViewById(R.id.btn77l);
				Button btn87 = (Button) view.findViewById(R.id.btn87l);
				TextView riqi7 = (TextView) view.findViewById(R.id.riqi7l);
				TextView qishu7 = (TextView) view.findViewById(R.id.qishu7l);
				btn17.setText(num[0]);
				btn27.setText(num[1]);
				btn37.setText(num[2]);
				btn47.setText(num[3]);
				btn57.setText(num[4]);
				btn67.setText(num[5]);
				btn77.setText(num[6]);
				btn87.setText(num[7]);
				riqi7.setText(getStrTime(data.get(position).get("lotterytime").toString()));
				qishu7.setText(data.get(position).get("issue").toString()+"期");
				break;
			// Fills seven buttons from however the stored string divides its numbers with commas
			// and pipes.
			case 5:
				num = getNum(position);
				view = inflater.inflate(R.layout.cp_show_dlt, null);
				Button btn1d = (Button) view.findViewById(R.id.btn1d);
				Button btn2d = (Button) view.findViewById(R.id.btn2d);
				Button btn3d = (Button) view.findViewById(R.id.btn3d);
				Button btn4d = (Button) view.findViewById(R.id.btn4d);
				Button btn5d = (Button) view.findViewById(R.id.btn5d);
				Button btn6d = (Button) view.findViewById(R.id.btn6d);
				Button btn7d = (Button) view.findViewById(R.id.btn7d);
				TextView riqid = (TextView) view.findViewById(R.id.riqid);
				TextView qishud = (TextView) view.findViewById(R.id.qishud);
				btn1d.setText(num[0]);
				btn2d.setText(num[1]);
				btn3d.setText(num[2]);
				btn4d.setText(num[3]);
				btn5d.setText(num[4]);
				btn6d.setText(num[5]);
				btn7d.setText(num[6]);
				riqid.setText(getStrTime(data.get(position).get("lotterytime").toString()));
				qishud.setText(data.get(position).get("issue").toString()+"期");
				break;
			// Reuses the three-button layout and view ids of case 3, so both types render the same
			// way apart from the title.
			case 6:
				num = getNum(position);
				view = inflater.inflate(R.layout.cp_show_3d, null);
				Button btn316 = (Button) view.findViewById(R.id.btn301);
				Button btn326 = (Button) view.findViewById(R.id.btn302);
				Button btn336 = (Button) view.findViewById(R.id.btn303);
				TextView riqi36 = (TextView) view.findViewById(R.id.riqi3);
				TextView qishu36 = (TextView) view.findViewById(R.id.qishu3);
				btn316.setText(num[0]);
				btn326.setText(num[1]);
				btn336.setText(num[2]);
				riqi36.setText(getStrTime(data.get(position).get("lotterytime").toString()));
				qishu36.setText(data.get(position).get("issue").toString()+"期");
				break;
			// Fills five buttons, so "num" needs at least five tokens.
			case 7:
				num=getNum(position);
				view = inflater.inflate(R.layout.cp_show_pl5, null);
				Button p5btn1 = (Button) view.findViewById(R.id.btn1p5);
				Button p5btn2 = (Button) view.findViewById(R.id.btn2p5);
				Button p5btn3 = (Button) view.findViewById(R.id.btn3p5);
				Button p5btn4 = (Button) view.findViewById(R.id.btn4p5);
				Button p5btn5 = (Button) view.findViewById(R.id.btn5p5);
				TextView p5riqi = (TextView) view.findViewById(R.id.riqip5);
				TextView p5qishu = (TextView) view.findViewById(R.id.qishup5);
				p5btn1.setText(num[0]);
				p5btn2.setText(num[1]);
				p5btn3.setText(num[2]);
				p5btn4.setText(num[3]);
				p5btn5.setText(num[4]);
				p5riqi.setText(getStrTime(data.get(position).get("lotterytime").toString()));
				p5qishu.setText(data.get(position).get("issue").toString()+"期");
				break;
			// Fills seven buttons, so "num" needs at least seven tokens.
			case 8:
				num = getNum(position);
				view = inflater.inflate(R.layout.cp_show_qxc, null);
				Button btn1x = (Button) view.findViewById(R.id.btn17x);
				Button btn2x = (Button) view.findViewById(R.id.btn27x);
				Button btn3x = (Button) view.findViewById(R.id.btn37x);
				Button btn4x = (Button) view.findViewById(R.id.btn47x);
				Button btn5x = (Button) view.findViewById(R.id.btn57x);
				Button btn6x = (Button) view.findViewById(R.id.btn67x);
				Button btn7x = (Button) view.findViewById(R.id.btn77x);
				TextView riqi7x = (TextView) view.findViewById(R.id.riqi7x);
				TextView qishu7x = (TextView) view.findViewById(R.id.qishu7x);
				btn1x.setText(num[0]);
				btn2x.setText(num[1]);
				btn3x.setText(num[2]);
				btn4x.setText(num[3]);
				btn5x.setText(num[4]);
				btn6x.setText(num[5]);
				btn7x.setText(num[6]);
				riqi7x.setText(getStrTime(data.get(position).get("lotterytime").toString()));
				qishu7x.setText(data.get(position).get("issue").toString()+"期");
				break;
			// Reuses the five-button layout of case 7 and shows only the first five tokens. Any
			// tokens after the fifth are dropped.
			case 11:
				num=getNum(position);
				view = inflater.inflate(R.layout.cp_show_pl5, null);
				Button xbtn1 = (Button) view.findViewById(R.id.btn1p5);
				Button xbtn2 = (Button) view.findViewById(R.id.btn2p5);
				Button xbtn3 = (Button) view.findViewById(R.id.btn3p5);
				Button xbtn4 = (Button) view.findViewById(R.id.btn4p5);
				Button xbtn5 = (Button) view.findViewById(R.id.btn5p5);
				TextView xriqi = (TextView) view.findViewById(R.id.riqip5);
				TextView xqishu = (TextView) view.findViewById(R.id.qishup5);
				xbtn1.setText(num[0]);
				xbtn2.setText(num[1]);
				xbtn3.setText(num[2]);
				xbtn4.setText(num[3]);
				xbtn5.setText(num[4]);
				xriqi.setText(getStrTime(data.get(position).get("lotterytime").toString()));
				xqishu.setText(data.get(position).get("issue").toString()+"期");
				break;
			// Unknown types get a layout with no numbers and skip getNum, so `num` keeps the
			// previous row's value.
			default:
				view = inflater.inflate(R.layout.cp_show_default, null);
				break;
			}
			// Runs for every branch, so each layout chosen above must contain tab3_list_title.
			// Otherwise findViewById returns null and setText throws.
			TextView title3 = (TextView) view.findViewById(R.id.tab3_list_title);
			title3.setText(data.get(position).get("name").toString());
			return view;
		}
	}
	
	/**
	 * 获取待显示zhu的字符串
	 * @param pos
	 * @return
	 */
	public String[] getNum(int pos) {
		String numss = data.get(pos).get("num").toString();
		String[] spStr = numss.split("\\,|\\|");
		return spStr;
	}
	/**
	 * 获取时间的字符串
	 * @param time
	 * @return
	 */
	public String getStrTime(String time) {
		// A new formatter is built on each call, and the result uses the device's default time
		// zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The stored time is in seconds, so it is multiplied by 1000 to get the milliseconds Date
		// expects. For example, "1700000000" becomes 1700000000000 milliseconds. A non-numeric
		// string throws NumberFormatException.
		long loc_time = Long.valueOf(time);
		String retStrFormatNowDate = sdf.format(new Date(loc_time * 1000));
		return retStrFormatNowDate;
	}

}
