/*
 * Shows a scrolling history of draw results under the title 3D. onCreate loads records from
 * PayLogDao with the key "3" and binds them to an expandable list. Each group row shows three
 * drawn numbers split out by getNum, the issue number, and the draw time formatted by getStrTime.
 * A child row holding a three-column prize table is defined, but getChildrenCount returns zero, so
 * it is never built. data must be assigned before the adapter is attached.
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

public class Show3D1 extends Activity {
	private ExpandableListView expandableListView;
	/**
	 * Draw records read by both adapters through the keys "lotterynum", "issue" and "lotterytime";
	 * the list is assigned in onCreate.
	 */
	private List<Map<String, Object>> data;
	Map<String, String> map;
	/**
	 * Three prize categories. The inner table adds a header, so it has four rows.
	 */
	public static String[] main_tab1_list_titles ={"直选","组选三","组选六"};

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.cp_show_dlt1);	
	TextView title= (TextView) findViewById(R.id.textview_title);
	title.setText("3D");
	// Loaded before setAdapter, since the adapter's first calls to getGroupCount read this list.
	data = PayLogDao.kaiJianglList("3");
	expandableListView = (ExpandableListView) findViewById(R.id.livDltItem);
	expandableListView.setAdapter(new MyExpandableListViewAdapter(this));
}

/**
 * Splits on either a comma or a pipe, so "1|2,3" gives three entries. getGroupView reads indexes 0
 * to 2, so fewer than three parts throws.
 */
public String[] getNum(int position){
	String tiles =data.get(position).get("lotterynum").toString();
    	String[] spStr = tiles.split("\\,|\\|");
    	return spStr;
	}
public String getStrTime(String time){
			String date = "";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");			
			// The stored value counts seconds. For example "120" becomes 120000 ms after the epoch
			// and is shown in the default time zone as year-month-day hour:minute. Non-numeric
			// input throws NumberFormatException.
			long loc_time = Long.valueOf(time);
			//一定要乘以1000
			Date drawDate = new Date(loc_time * 1000);
			date = sdf.format(drawDate);
			return date;
	}


/**
 * Holds one group row's views in the row's tag so reuse avoids repeated lookups.
 */
class GroupHolder {
		
		public TextView tvitemTime3;//开奖时间
		public TextView txtRed13;//号码
		public TextView txtRed23;//号码
		public TextView txtRed33;//号码
		public TextView tvitemNum3;//期号
		public ImageView show_item_img3;//展开图标
		
	}

class ItemHolder{
		public TextView tx_show_num3;
		public ListView lv_show_item3;
	}
//组
	class MyExpandableListViewAdapter extends BaseExpandableListAdapter{

		private Context context;
		public MyExpandableListViewAdapter(Context context){
			this.context = context;
		}

		@Override
		public int getGroupCount() {
			// One group per record, so an empty list shows no rows.
			return data.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 0;//取消显示列表内容
		}

		@Override
		public Object getGroup(int groupPosition) {
			return data.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return data.get(groupPosition).get(childPosition);
		}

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
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
			
			GroupHolder groupHolder = null;
			// Parsed on every bind, whether the row is new or recycled.
			String[] tiles = getNum(groupPosition);
			
			// Inflates and caches the views only when no reusable row is passed in. Otherwise it
			// takes the holder from the tag.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.cp_show_3d_item, null);
				groupHolder = new GroupHolder();
				groupHolder.tvitemNum3 = (TextView) view.findViewById(R.id.tvitemNum3);
				groupHolder.tvitemTime3 = (TextView) view.findViewById(R.id.tvitemTime3);
				groupHolder.txtRed13 = (TextView) view.findViewById(R.id.tvRed13);
				groupHolder.txtRed23 = (TextView) view.findViewById(R.id.tvRed23);
				groupHolder.txtRed33 = (TextView) view.findViewById(R.id.tvRed33);
				
				groupHolder.show_item_img3 = (ImageView) view.findViewById(R.id.show_item_img3);
				
				view.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) view.getTag();
			}
			// Reset on each bind because the view may be reused from a group in the other state.
			if (isExpanded) {
				groupHolder.show_item_img3.setImageResource(R.drawable.channel_expandablelistview_bottom_icon);
			} else {
				groupHolder.show_item_img3.setImageResource(R.drawable.channel_expandablelistview_top_icon);	
			}
			//号码
			groupHolder.txtRed13.setText(tiles[0]);
			groupHolder.txtRed23.setText(tiles[1]);
			groupHolder.txtRed33.setText(tiles[2]);	
			
			//期号
			groupHolder.tvitemNum3.setText("第"+data.get(groupPosition).get("issue")+"期");
			//时间
			groupHolder.tvitemTime3.setText(getStrTime(data.get(groupPosition).get("lotterytime").toString()));
		
			return view;
		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
			
			ItemHolder itemHolder = null;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.cp_show_3d1_item1, null);
				itemHolder = new ItemHolder();
				itemHolder.tx_show_num3 = (TextView) view.findViewById(R.id.tx_show_num3);	
				itemHolder.lv_show_item3 = (ListView) view.findViewById(R.id.lv_show_item3);
				itemHolder.lv_show_item3.setDividerHeight(0);
				view.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) view.getTag();
			}
			// The inner table gets a new adapter each time the child row is bound.
			itemHolder.lv_show_item3.setAdapter(new listViewAdapter(context,main_tab1_list_titles));
			itemHolder.tx_show_num3.setText("2014587415");
			return view;
		}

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


	@Override
	public int getCount() {
		// Header plus one row per title: with three titles, positions 0 to 3.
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
		// convertView is not reused, so every row starts from a freshly inflated layout.
		View view = LayoutInflater.from(Show3D1.this)
				.inflate(R.layout.cp_show_dlt_item1_lv, null);

		// Even positions get near-opaque white and odd positions light grey, giving striped rows.
		if (position % 2 == 0) {
			view.setBackgroundColor(Color.argb(250, 255, 255, 255));
		} else {
			view.setBackgroundColor(Color.argb(0xFF, 0xF1, 0xF1, 0xF1));
		}
		TextView tv_show_item1 = (TextView) view
				.findViewById(R.id.tv_show_item1);
		TextView tv_show_item2 = (TextView) view
				.findViewById(R.id.tv_show_item2);
		TextView tv_show_item3 = (TextView) view
				.findViewById(R.id.tv_show_item3);
		ImageView view1 = (ImageView) view.findViewById(R.id.show_item_img);

		// Row 0 shows the three column headings. Rows from 1 on take titles[position - 1], so
		// position 3 shows 组选六.
		if (position == 0) {
			tv_show_item1.setText("奖项");
			tv_show_item2.setText("中奖注数");
			tv_show_item3.setText("每注奖金");
		} else {
			tv_show_item1.setText(main_tab1_list_titles[position - 1]);
			tv_show_item2.setText("1");
			tv_show_item3.setText("100000000");
		}
		return view;
	}

	
}}
