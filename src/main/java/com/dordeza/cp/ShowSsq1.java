/*
 * Shows a list of past draw results for one lottery, loaded with the code "2" through
 * PayLogDao.kaiJianglList. onCreate fills the shared data list before it attaches
 * MyExpandableListViewAdapter. Each group view reads issue, lotterytime and lotterynum from its
 * row map, and getNum splits the number string into six red numbers and one blue. Draw times
 * arrive as timestamps in seconds and are formatted by getStrTime. The nested listViewAdapter
 * builds a prize table with a header row followed by one row per entry of main_tab1_list_titles.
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

public class ShowSsq1 extends Activity {

	private ExpandableListView expandableListView;
	private List<Map<String, Object>> data;
	/**
	 * Six prize tier names; listViewAdapter shows one row per entry after its header row, so its
	 * row count follows this array's length.
	 */
	public static String[] main_tab1_list_titles = new String[] {
			"一等奖", "二等奖", "三等奖", "四等奖","五等奖", "六等奖" };
	Map<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_show_dlt1);
		// Must run before the adapter is set, because getGroupCount and getGroupView read data
		// directly; each map is expected to carry issue, lotterytime and lotterynum.
		data =PayLogDao.kaiJianglList("2");
		TextView title=(TextView)this.findViewById(R.id.textview_title);
		title.setText("双色球");
		expandableListView = (ExpandableListView) findViewById(R.id.livDltItem);
		expandableListView.setAdapter(new MyExpandableListViewAdapter(this));

	}
	/**
	 * Adapts the data list as one group per draw row, each rendered by getGroupView.
	 */
	class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
		private Context con;

		public MyExpandableListViewAdapter(Context context) {
			con = context;
		}

		@Override
		public int getGroupCount() {
			// One group per loaded draw; data must already be non-null when the list first asks.
			return data.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 0;
		}

		// 获取当前父item的数据
		@Override
		public Object getGroup(int groupPosition) {
			return data.get(groupPosition);
		}

		// 获取子item的数据
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return data.get(groupPosition).get(childPosition);
		}

		// 得到父item的ID
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		// 得到子item的ID
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		// 子节点是否可选中
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Splits the draw numbers up front; the seven TextViews below read num[0] to num[6],
			// so lotterynum must split into at least seven parts.
			GroupHolder groupHolder = null;
			String[] num = getNum(groupPosition);
			// Inflates the row and caches its views in a GroupHolder only on first use; recycled
			// rows reuse the holder stored in the view tag.
			if (convertView == null) {
				LayoutInflater factory = LayoutInflater.from(con);
				convertView = factory.inflate(R.layout.cp_show_ssh1_item,
						null);

				groupHolder = new GroupHolder();
				groupHolder.tvitemNum = (TextView) convertView.findViewById(R.id.tvitemNum);
				groupHolder.tvitemTime = (TextView) convertView.findViewById(R.id.tvitemTime);
				groupHolder.tvRed1= (TextView) convertView.findViewById(R.id.tvRed1);
				groupHolder.tvRed2= (TextView) convertView.findViewById(R.id.tvRed2);
				groupHolder.tvRed3= (TextView) convertView.findViewById(R.id.tvRed3);
				groupHolder.tvRed4= (TextView) convertView.findViewById(R.id.tvRed4);
				groupHolder.tvRed5= (TextView) convertView.findViewById(R.id.tvRed5);
				groupHolder.tvRed6= (TextView) convertView.findViewById(R.id.tvRed6);
				groupHolder.tvBlue = (TextView) convertView.findViewById(R.id.tvBlue);
				groupHolder.show_item_imgs = (ImageView) convertView
						.findViewById(R.id.show_item_imgs);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			// The arrow icon is set on every bind from the expanded state, since a recycled row
			// may still show the other icon.
			if (isExpanded) {
				groupHolder.show_item_imgs
						.setImageResource(R.drawable.channel_expandablelistview_bottom_icon);
			} else {
				groupHolder.show_item_imgs
						.setImageResource(R.drawable.channel_expandablelistview_top_icon);
			}
			
			groupHolder.tvitemNum.setText("第"+data.get(groupPosition).get("issue")+"期");
			// lotterytime is read as a string of seconds and rendered by getStrTime as yyyy-MM-dd
			// HH:mm.
			groupHolder.tvitemTime.setText(getStrTime(data.get(groupPosition).get("lotterytime").toString()));
			groupHolder.tvRed1.setText(num[0]);
			groupHolder.tvRed2.setText(num[1]);
			groupHolder.tvRed3.setText(num[2]);
			groupHolder.tvRed4.setText(num[3]);
			groupHolder.tvRed5.setText(num[4]);
			groupHolder.tvRed6.setText(num[5]);
			groupHolder.tvBlue.setText(num[6]);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ItemHolder itemHolder = null;
			if (convertView == null) {
				LayoutInflater factory = LayoutInflater.from(con);
				convertView = factory.inflate(R.layout.cp_show_dlt1_item1, null);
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
			itemHolder.lv_show_item.setAdapter(new listViewAdapter(con,
					main_tab1_list_titles));
			itemHolder.tx_show_num.setText("2014587415");
			itemHolder.tx_show_money.setText("54975866427");
			return convertView;
		}
	}

	/**
	 * Splits on either a comma or a pipe, so "01,02,03,04,05,06|07" yields seven parts: six red
	 * numbers then the blue one. Empty input gives a one-element array.
	 */
	public String[] getNum(int groupPosition){
		String num = data.get(groupPosition).get("lotterynum").toString();
		String spStr[] =num.split("\\,|\\|"); 			
		return spStr;
	}
	// cc_time为秒数时间戳
	public String getStrTime(String cc_time){    
		String re_StrTime = null;     
		// Formats in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");     
     // Long.valueOf throws NumberFormatException for non-numeric text; the value is in seconds, so
     // 1400000000 becomes 1400000000000 ms for Date.
     long loc_time=Long.valueOf(cc_time);  
    return re_StrTime=sdf.format(new Date(loc_time*1000));         }
	
	/**
	 * Caches one group row's views so getGroupView skips findViewById on recycled rows.
	 */
	class GroupHolder {
		public TextView tvitemNum;
		public TextView tvitemTime;
		public TextView tvRed1;
		public TextView tvRed2;
		public TextView tvRed3;
		public TextView tvRed4;
		public TextView tvRed5;
		public TextView tvRed6;
		public TextView tvBlue;
		public ImageView show_item_imgs;
	}

	class ItemHolder {
		public TextView tx_show_num;
		public TextView tx_show_money;
		public ListView lv_show_item;
	}

	/**
	 * Fills the prize table: row 0 is the column header, and each later row takes a tier name from
	 * main_tab1_list_titles.
	 */
	private class listViewAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater inflater;
		private ImageLoader mImageLoader;

		private listViewAdapter(Context context,
				String[] main_tab1_list_titles2) {
			super();
			mContext = context;
			this.inflater = LayoutInflater.from(mContext);
			mImageLoader = new ImageLoader(context);

		}

		public ImageLoader getImageLoader() {
			return this.mImageLoader;
		}

		@Override
		public int getCount() {

			// One extra row for the header: with six titles the list has seven rows, positions 0
			// to 6.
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

			// Inflates a fresh row on every call, so each row's background and texts are set from
			// scratch.
			convertView = LayoutInflater.from(ShowSsq1.this).inflate(
					R.layout.cp_show_dlt_item1_lv, null);
			if (position % 2 == 0) {// 设置隔行显示不同背景色，更方便查看
				convertView
						.setBackgroundColor(Color.argb(250, 255, 255, 255));
			} else {
				convertView
						.setBackgroundColor(Color.argb(255, 241, 241, 241));
			}
			TextView tv_show_item1 = (TextView) convertView
					.findViewById(R.id.tv_show_item1);
			TextView tv_show_item2 = (TextView) convertView
					.findViewById(R.id.tv_show_item2);
			TextView tv_show_item3 = (TextView) convertView
					.findViewById(R.id.tv_show_item3);
			ImageView convertView1 = (ImageView) convertView
					.findViewById(R.id.show_item_img);
			if (position == 0) {
				tv_show_item1.setText("奖项");
				tv_show_item2.setText("中奖注数");
				tv_show_item3.setText("每注奖金");
			} else {
				// Position 1 maps to titles[0] and position 6 to titles[5].
				tv_show_item1.setText(main_tab1_list_titles[position - 1]);
				tv_show_item2.setText("1");
				tv_show_item3.setText("100000000");
			}
			
			return convertView;
		}
	}
}
