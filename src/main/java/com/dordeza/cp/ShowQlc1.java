/*
 * Shows a list of past draws for the 七乐彩 lottery, one expandable row per draw. onCreate sets the
 * title, loads the rows into data through PayLogDao.kaiJianglList("4") and attaches
 * MyExpandableListViewAdapter. getGroupView builds each row from one map in data: getNum splits
 * its "lotterynum" value into the eight number slots and getStrTime formats its "lotterytime"
 * value. The holder classes cache view lookups on recycled rows. The child view pairs a prize
 * table from listViewAdapter with two text fields.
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

/*
 *七乐彩1开奖
 * */
public class ShowQlc1 extends Activity {
	private ExpandableListView expandableListView;
	private List<Map<String, Object>> data;
	/**
	 * Prize tier names shared by both adapters. listViewAdapter reads them as position - 1 after
	 * its header row, so the table has one more row than this array has entries.
	 */
	public static String[] main_tab1_list_titles = new String[] { "一等奖", "二等奖", "三等奖", "四等奖",
			"五等奖", "六等奖", };
	Map<String, String> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout supplies the title TextView and the ExpandableListView that are looked up
		// below.
		setContentView(R.layout.cp_show_dlt1);
		
		((TextView)findViewById(R.id.textview_title)).setText("七乐彩");
		// The draw rows must be loaded before the adapter is set, because every adapter method
		// reads data; a null list would fail on the first layout pass.
		data = PayLogDao.kaiJianglList("4");
		expandableListView = (ExpandableListView) findViewById(R.id.livDltItem);
		expandableListView.setAdapter(new MyExpandableListViewAdapter(this));
	}
	//分割开奖号码
		public String[] getNum(int position) {
			// Splits on either a comma or a pipe, so "01,05,12,18,22,25,30|08" yields eight parts
			// with the part after the pipe at index 7. toString() throws if the row lacks the
			// "lotterynum" key.
			String data_num = data.get(position).get("lotterynum").toString();
			String[] spStr = data_num.split(",|\\|");
			return spStr;
		}
		//显示时间
		public String getStrTime(String time) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// The stored time is in seconds: 1400000000 becomes 1400000000000 milliseconds for
			// Date. Long.valueOf throws NumberFormatException on text that is not a number, and
			// the formatted output follows the device's default time zone.
			long loc_time=Long.valueOf(time);
			return sdf.format(new Date(loc_time*1000));
		}
	/**
	 * ExpandableListView在哪儿使用的适配器
	 * 
	 */
	class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
		private Context context;

		public MyExpandableListViewAdapter(Context context) {
			this.context = context;
		}

		// 获取分组的个数
		public int getGroupCount() {
			// One group per draw row returned by the query; an empty list shows no rows.
			return data.size();
		}

		// 获取指定分组中的子选项的个数
		public int getChildrenCount(int groupPosition) {

			return 0;
		}

		// 获取指定的分组数据
		public Object getGroup(int groupPosition) {
			return data.get(groupPosition);
		}

		// 获取指定分组中的指定子选项数据
		public Object getChild(int groupPosition, int childPosition) {
			return data.get(groupPosition).get(childPosition);
		}

		// 获取分组ID
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		// 获取子选项的ID
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		// 分组和子选项是否持有稳定的ID, 就是说底层数据的改变会不会影响到它们。
		public boolean hasStableIds() {
			return true;
		}

		// 获取显示指定分组的视图
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder groupHolder;
			// Slots num[0] through num[7] are read below, so each "lotterynum" must split into at
			// least eight parts or the indexing throws ArrayIndexOutOfBoundsException.
			String[] num = getNum(groupPosition);
			// Holder pattern: a new row is inflated and its views found once, then the holder is
			// kept in the view's tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.cp_show_qlc1_item, null);
				groupHolder = new GroupHolder();
				groupHolder.txtNum7L = (TextView) convertView
						.findViewById(R.id.tvitemNum7l);
				groupHolder.txtTime7L = (TextView) convertView
						.findViewById(R.id.tvitemTime7l);
				groupHolder.txtRed17L = (TextView) convertView
				.findViewById(R.id.tvRed17l);
				groupHolder.txtRed27L = (TextView) convertView
				.findViewById(R.id.tvRed27l);
				groupHolder.txtRed37L = (TextView) convertView
				.findViewById(R.id.tvRed37l);
				groupHolder.txtRed47L = (TextView) convertView
				.findViewById(R.id.tvRed47l);
				groupHolder.txtRed57L = (TextView) convertView
				.findViewById(R.id.tvRed57l);
				groupHolder.txtRed67L = (TextView) convertView
				.findViewById(R.id.tvRed67l);
				groupHolder.txtRed77L = (TextView) convertView
				.findViewById(R.id.tvRed77l);
				groupHolder.txtBlue7L = (TextView) convertView
				.findViewById(R.id.tvBlue7l);
				groupHolder.show_item_img = (ImageView)convertView.findViewById(R.id.show_item_img);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			// The arrow icon is set on every call, because a recycled row may still show the icon
			// from another group's state.
			if(isExpanded){
				groupHolder.show_item_img.setImageResource(R.drawable.channel_expandablelistview_bottom_icon);
			}else{
				groupHolder.show_item_img.setImageResource(R.drawable.channel_expandablelistview_top_icon);
			}
			// The issue is shown as "第…期". The first seven parts go to the red slots and the part
			// after the pipe goes to the blue slot.
			groupHolder.txtNum7L.setText("第" + data.get(groupPosition).get("issue") + "期");
			groupHolder.txtTime7L.setText(getStrTime(data.get(groupPosition).get("lotterytime").toString()));
			groupHolder.txtRed17L.setText(num[0]);
			groupHolder.txtRed27L.setText(num[1]);
			groupHolder.txtRed37L.setText(num[2]);
			groupHolder.txtRed47L.setText(num[3]);
			groupHolder.txtRed57L.setText(num[4]);
			groupHolder.txtRed67L.setText(num[5]);
			groupHolder.txtRed77L.setText(num[6]);
			groupHolder.txtBlue7L.setText(num[7]);

			return convertView;
		}

		// 获取一个视图用来显示给定分组中的给定子视图
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ItemHolder itemHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.cp_show_dlt1_item1, null);
				itemHolder = new ItemHolder();
				itemHolder.tx_show_num = (TextView) convertView
						.findViewById(R.id.tx_show_num);
				itemHolder.tx_show_money = (TextView) convertView
						.findViewById(R.id.tx_show_money);
				itemHolder.lv_show_item = (ListView) convertView
						.findViewById(R.id.lv_show_item);
				itemHolder.lv_show_item.setDividerHeight(0);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			// A new prize-table adapter is attached on each call; its rows come from
			// main_tab1_list_titles, not from the draw data.
			itemHolder.lv_show_item.setAdapter(new listViewAdapter(context,
					ShowQlc1.main_tab1_list_titles));
			itemHolder.tx_show_num.setText("2014587415");
			itemHolder.tx_show_money.setText("54975866427");

			return convertView;
		}

		// 选中一个子选项时返回true
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	class GroupHolder {
		public TextView txtNum7L;
		public TextView txtTime7L;
		public TextView txtRed17L;
		public TextView txtRed27L;
		public TextView txtRed37L;
		public TextView txtRed47L;
		public TextView txtRed57L;
		public TextView txtRed67L;
		public TextView txtRed77L;
		public TextView txtBlue7L;
		public ImageView show_item_img;
	}

	class ItemHolder {
		public TextView tx_show_num;
		public TextView tx_show_money;
		public ListView lv_show_item;
	}

	private class listViewAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater inflater;
		private ImageLoader mImageLoader;

		private listViewAdapter(Context context, String[] main_tab1_list_titles) {
			mContext = context;
			inflater = LayoutInflater.from(mContext);
			mImageLoader = new ImageLoader(context);
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		public int getCount() {
			// One header row plus one row per prize tier, so six titles give seven rows.
			return ShowQlc1.main_tab1_list_titles.length + 1;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater factory = LayoutInflater.from(ShowQlc1.this);
			View view = factory.inflate(R.layout.cp_show_dlt_item1_lv, null);
			// Striped rows: even positions, including the header, get an almost opaque white
			// (alpha 250), and odd positions get a light grey.
			if (position % 2 == 0) {
				view.setBackgroundColor(Color.argb(250, 255, 255, 255));
			} else {
				view.setBackgroundColor(Color.argb(255, 241, 241, 241));
			}
			TextView item1 = (TextView) view
					.findViewById(R.id.tv_show_item1);
			TextView item2 = (TextView) view
					.findViewById(R.id.tv_show_item2);
			TextView item3 = (TextView) view
					.findViewById(R.id.tv_show_item3);
			ImageView iamge=(ImageView)view.findViewById(R.id.show_item_img);
			// Row 0 holds the column headings (prize, winning bets, prize per bet). Later rows
			// shift back by one to index the titles, so position 1 shows "一等奖".
			if (position == 0) {
				item1.setText("奖项");
				item2.setText("中奖注数");
				item3.setText("每注奖金");
			} else {
				item1.setText(ShowQlc1.main_tab1_list_titles[position - 1]);
				item2.setText("1");
				item3.setText("100000000");
			}
			return view;
		}
	}

}
