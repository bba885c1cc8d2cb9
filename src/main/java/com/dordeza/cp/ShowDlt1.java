/*
 * Shows a list of past draws, one row per record. The records come from
 * PayLogDao.kaiJianglList("5") and are kept in the shared data field. Each group row shows the
 * issue number, the draw time converted from epoch seconds, and seven numbers split out of the
 * "lotterynum" string. Each number is written to its own TextView. getChildrenCount returns 0, so
 * expanding a group only swaps the arrow icon. The child layout is never shown: a prize-tier table
 * built by listViewAdapter from main_tab1_list_titles.
 */
package com.dordeza.cp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.R;
import com.dordeza.tools.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ShowDlt1 extends Activity {
	private ExpandableListView expandableListView;
	Map<String, String> map;
	private List<Map<String, Object>> data;
	/**
	 * Eleven prize-tier labels. listViewAdapter shows label i in row i+1, because row 0 is the
	 * column header.
	 */
	public static String[] main_tab1_list_titles={"一等奖_基本","一等奖_追加","二等奖_基本","二等奖_追加","三等奖_基本","三等奖_追加","四等奖_基本","四等奖_追加","五等奖_基本","五等奖_追加","六等奖_基本"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_show_dlt1);
		TextView tv_title=(TextView) findViewById(R.id.textview_title);
		tv_title.setText("大乐透");
		// Load the records before setAdapter, because the adapter reads the data field directly.
		// Each map must hold "issue", "lotterytime" and "lotterynum", or getGroupView fails on
		// that row.
		data = PayLogDao.kaiJianglList("5");
		expandableListView = (ExpandableListView) findViewById(R.id.livDltItem);
		expandableListView.setAdapter(new MyExpandableListViewAdapter(this));
	}
	/**
	 * Each group is one element of data, addressed by its position. The adapter keeps no copy of
	 * the list.
	 */
	class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
		private Context context;

		public MyExpandableListViewAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getGroupCount() {

			return data.size();
		}

		/**
		 * With no children, the list never asks for child views, so getChildView is not reached
		 * from here.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {

			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {

			return data.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return data.get(groupPosition).get(childPosition);
		}

		/**
		 * Ids are just positions. hasStableIds below reports true on that basis.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {

			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			GroupHolder groupHolder = null;
			// The numbers are split before the view is bound. A "lotterynum" that yields fewer
			// than seven parts makes num[6] throw ArrayIndexOutOfBoundsException.
			String[] num = getNum(groupPosition);
			// View-holder reuse: a freshly inflated row stores its looked-up children in its tag,
			// and a recycled row reads them back instead of calling findViewById again.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.cp_show_dlt1_item, null);
				groupHolder = new GroupHolder();

				groupHolder.txtNum = (TextView) convertView
						.findViewById(R.id.tvitemNumD);

				groupHolder.txtTime = (TextView) convertView
						.findViewById(R.id.tvitemTimeD);
				groupHolder.txtRed1 = (TextView) convertView
						.findViewById(R.id.tvRed1D);
				groupHolder.txtRed2 = (TextView) convertView
						.findViewById(R.id.tvRed2D);
				groupHolder.txtRed3 = (TextView) convertView
						.findViewById(R.id.tvRed3D);
				groupHolder.txtRed4 = (TextView) convertView
						.findViewById(R.id.tvRed4D);
				groupHolder.txtRed5 = (TextView) convertView
						.findViewById(R.id.tvRed5D);
				groupHolder.txtBlue1 = (TextView) convertView
						.findViewById(R.id.tvBlue1D);
				groupHolder.txtBlue2 = (TextView) convertView
						.findViewById(R.id.tvBlue2D);
				groupHolder.show_item_img = (ImageView) convertView
						.findViewById(R.id.show_item_img);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			// Set the icon on every bind, because a recycled row may still show the arrow left
			// from another group's state.
			if (isExpanded) {
				groupHolder.show_item_img
						.setImageResource(R.drawable.channel_expandablelistview_bottom_icon);
			} else {
				groupHolder.show_item_img
						.setImageResource(R.drawable.channel_expandablelistview_top_icon);
			}
			// For example, an "issue" of 14001 renders as "第14001期". A missing key prints "null"
			// in place of the number.
			groupHolder.txtNum.setText("第" + data.get(groupPosition).get("issue")
					+ "期");
			groupHolder.txtTime.setText(getStrTime(data.get(groupPosition).get(
					"lotterytime").toString()));
			// Parts 0–4 fill the five red slots and parts 5–6 fill the two blue slots. This
			// follows the order produced by getNum's split.
			groupHolder.txtRed1.setText(num[0]);
			groupHolder.txtRed2.setText(num[1]);
			groupHolder.txtRed3.setText(num[2]);
			groupHolder.txtRed4.setText(num[3]);
			groupHolder.txtRed5.setText(num[4]);
			groupHolder.txtBlue1.setText(num[5]);
			groupHolder.txtBlue2.setText(num[6]);

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			ItemHolder itemHolder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.cp_show_dlt1_item1, null);
				itemHolder = new ItemHolder();
				itemHolder.tx_show_num = (TextView) convertView.findViewById(R.id.tx_show_num);
				itemHolder.tx_show_money = (TextView) convertView.findViewById(R.id.tx_show_money);
				itemHolder.lv_show_item = (ListView) convertView.findViewById(R.id.lv_show_item);
				itemHolder.lv_show_item.setDividerHeight(0);
				convertView.setTag(itemHolder);

			} else {
				itemHolder  = (ItemHolder) convertView.getTag();
			}
			
			// The nested list gets a new adapter on every bind. The count and amount texts are
			// fixed strings, not taken from data.
			itemHolder.lv_show_item.setAdapter(new listViewAdapter(context,ShowDlt1.main_tab1_list_titles));
			itemHolder.tx_show_num.setText("2014587415");
			itemHolder.tx_show_money.setText("54975866427");
			
			return convertView;

		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

	}

	class GroupHolder {

		public TextView txtNum;

		public TextView txtTime;
		public TextView txtRed1;
		public TextView txtRed2;
		public TextView txtRed3;
		public TextView txtRed4;
		public TextView txtRed5;
		public TextView txtBlue1;
		public TextView txtBlue2;
		public ImageView show_item_img;
	}

	class ItemHolder {
		public TextView tx_show_num;
		public TextView tx_show_money;
		public ListView lv_show_item;
	}

	/**
	 * Splits on either a comma or a pipe. For example, "01,02,03,04,05|06,07" becomes seven
	 * strings, "01" through "07".
	 */
	public String[] getNum(int position) {
		String[] spStr = data.get(position).get("lotterynum").toString()
				.split("\\,|\\|");
		return spStr;
	}

	/**
	 * The stored value is in seconds and Date expects milliseconds: "1400000000" becomes
	 * 1400000000000. Long.valueOf throws NumberFormatException on non-numeric text. The format
	 * uses the device's default time zone.
	 */
	public String getStrTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long loc_time = Long.valueOf(time);

		return sdf.format(new Date(loc_time * 1000));

	}
	
	/**
	 * Builds the prize table. The constructor's array parameter is not stored, so rows read the
	 * outer class's static main_tab1_list_titles.
	 */
	private class listViewAdapter extends BaseAdapter {
		
		Context mContext;
		LayoutInflater inflater;
		private ImageLoader mImageLoader;
		
		private listViewAdapter(Context context,String []main_tab1_list_titles){
			mContext=context;
			inflater=LayoutInflater.from(mContext);
			mImageLoader=new ImageLoader(context);
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			
			// One header row plus 11 tiers gives 12 rows.
			return main_tab1_list_titles.length+1;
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
			
			// Every row is inflated anew. convertView is not reused here, so each call also looks
			// up its children again.
			View view=LayoutInflater.from(ShowDlt1.this).inflate(R.layout.cp_show_dlt_item1_lv, null);
			
			// Rows alternate in colour. Even positions, including the header, get near-opaque
			// white (alpha 250). Odd positions get opaque light grey 0xf1f1f1.
			if( position%2 == 0 ) view.setBackgroundColor(Color.argb(250, 255, 255, 255));
			else view.setBackgroundColor(Color.argb(0xff, 0xf1, 0xf1, 0xf1));
			
			TextView tv_show_item1=(TextView) view.findViewById(R.id.tv_show_item1);
			TextView tv_show_item2=(TextView) view.findViewById(R.id.tv_show_item2);
			TextView tv_show_item3=(TextView) view.findViewById(R.id.tv_show_item3);
			ImageView itemImage=(ImageView) view.findViewById(R.id.show_item_img);
			// Row 0 holds the column captions. Row n shows title n-1 with placeholder count and
			// prize values.
			if(position==0){
				tv_show_item1.setText("奖项");
				tv_show_item2.setText("中奖注数");
				tv_show_item3.setText("每注奖金");
			}else{
				tv_show_item1.setText(main_tab1_list_titles[position-1]);
				tv_show_item2.setText("1");
				tv_show_item3.setText("100000000");
			}
			
			return view;
		}
		
	}


}
