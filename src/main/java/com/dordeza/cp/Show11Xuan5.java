/*
 * Shows a scrolling history of draw results under the title 十一运夺金. onCreate loads a list of record
 * maps from PayLogDao with the key "11" and hands it to an expandable list. Each group row reads a
 * record's "lotterynum" through getNum, its "lotterytime" through getStrTime, and its "issue"
 * number. A child layout and an inner prize-table adapter built from main_tab1_list_titles are
 * defined, but getChildrenCount reports zero, so groups never open into them. data must be loaded
 * in onCreate before the adapter reads it.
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

public class Show11Xuan5 extends Activity {
	private ExpandableListView expandableListView;
	/**
	 * Draw records shared by both adapters. Each map is read for the keys "lotterynum", "issue"
	 * and "lotterytime"; the field is set once in onCreate.
	 */
	private List<Map<String, Object>> data;
	Map<String, String> map;
	/**
	 * Prize category names for the inner table. Row i (counting from 1) shows entry i-1, so these
	 * twelve names plus the header give a thirteen-row table.
	 */
	public static String[] main_tab1_list_titles ={"前一","前二直选","前二组选","前三直选","前三组选","任选二","任选三","任选四","任选五","任选六","任选七","任选八",};

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.cp_show_dlt1);	
	TextView title = (TextView) findViewById(R.id.textview_title);
	title.setText("十一运夺金");
	// Must run before the adapter is attached, because getGroupCount and getGroupView read data
	// directly.
	data = PayLogDao.kaiJianglList("11");
	expandableListView = (ExpandableListView) findViewById(R.id.livDltItem);
	expandableListView.setAdapter(new MyExpandableListViewAdapter(this));
}

/**
 * Splits a record's number string on commas or pipes, so "01,02,03,04,05" yields five entries. A
 * record with fewer than five parts makes getGroupView throw when it reads tiles[4].
 */
public String[] getNum(int position){
	String tiles =data.get(position).get("lotterynum").toString();
    	String[] spStr = tiles.split("\\,|\\|");
    	return spStr;
	}
public String getStrTime(String time){
			String date = "";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");			
			// The stored time is parsed as whole seconds, and Long.valueOf throws
			// NumberFormatException on a non-numeric string. For example "90" becomes 90000 ms
			// past the epoch and is formatted in the device's default time zone.
			long loc_time = Long.valueOf(time);
			//一定要乘以1000
			Date drawDate = new Date(loc_time * 1000);
			date = sdf.format(drawDate);
			return date;
	}


/**
 * Caches one group row's views in the row's tag, so a recycled row skips the findViewById lookups.
 */
class GroupHolder {
		
		public TextView tvitemTimeP5;//开奖时间
		public TextView txtRed1P5;//号码
		public TextView txtRed2P5;//号码
		public TextView txtRed3P5;//号码
		public TextView txtRed4P5; //号码
		public TextView txtRed5P5;//号码
		public TextView tvitemNumP5;//期号
		public ImageView show_item_img;//展开图标
		
		
	}

class ItemHolder{
		public TextView txt_11xuan5_num;
		public TextView txt_11xuan5_money;
		public ListView txt_11xuan5_item;
	}
//组
	class MyExpandableListViewAdapter extends BaseExpandableListAdapter{

		private Context context;
		public MyExpandableListViewAdapter(Context context){
			this.context = context;
		}

		@Override
		public int getGroupCount() {
			// One group per draw record, in the order the list holds them.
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
			// Ids are plain positions, which stay stable only while data is not replaced after the
			// adapter is attached.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
			
			GroupHolder groupHolder = null;
			String[] tiles = getNum(groupPosition);  
			// A null view means no row is available for reuse, so the layout is inflated and a
			// holder is built. Otherwise the holder stored in the tag is reused.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.cp_show_pl5_item, null);
				groupHolder = new GroupHolder();
				groupHolder.tvitemNumP5 = (TextView) view.findViewById(R.id.tvitemNumP5);
				groupHolder.tvitemTimeP5 = (TextView) view.findViewById(R.id.tvitemTimeP5);
				groupHolder.txtRed1P5 = (TextView) view.findViewById(R.id.tvRed1P5);
				groupHolder.txtRed2P5 = (TextView) view.findViewById(R.id.tvRed2P5);
				groupHolder.txtRed3P5 = (TextView) view.findViewById(R.id.tvRed3P5);
				groupHolder.txtRed4P5 = (TextView) view.findViewById(R.id.tvRed4P5);
				groupHolder.txtRed5P5 = (TextView) view.findViewById(R.id.tvRed5P5);
				groupHolder.show_item_img = (ImageView) view.findViewById(R.id.show_item_imgP5);
				
				view.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) view.getTag();
			}
			// The icon is set on every call because a recycled row may still show the other
			// state's icon.
			if (isExpanded) {
				groupHolder.show_item_img.setImageResource(R.drawable.channel_expandablelistview_bottom_icon);
			} else {
				groupHolder.show_item_img.setImageResource(R.drawable.channel_expandablelistview_top_icon);	
			}
			//号码
			groupHolder.txtRed1P5.setText(tiles[0]);
			groupHolder.txtRed2P5.setText(tiles[1]);
			groupHolder.txtRed3P5.setText(tiles[2]);
			groupHolder.txtRed4P5.setText(tiles[3]);
			groupHolder.txtRed5P5.setText(tiles[4]);
			
			//期号
			groupHolder.tvitemNumP5.setText("第"+data.get(groupPosition).get("issue")+"期");
			//时间
			groupHolder.tvitemTimeP5.setText(getStrTime(data.get(groupPosition).get("lotterytime").toString()));	
		
			return view;
		}
		
		@Override	
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
			
			ItemHolder itemHolder = null;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.cp_show_11xuan5_item1, null);
				itemHolder = new ItemHolder();

				itemHolder.txt_11xuan5_num = (TextView) view.findViewById(R.id.txt_11xuan5_num);
				itemHolder.txt_11xuan5_money = (TextView) view.findViewById(R.id.txt_11xuan5_money);
				itemHolder.txt_11xuan5_item = (ListView) view.findViewById(R.id.txt_11xuan5_item);
				itemHolder.txt_11xuan5_item.setDividerHeight(0);		
				view.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) view.getTag();
			}
			// A new inner adapter is attached on every bind, so a recycled child row always
			// rebuilds the full prize table.
			itemHolder.txt_11xuan5_item.setAdapter(new listViewAdapter(context,main_tab1_list_titles));
			itemHolder.txt_11xuan5_num.setText("2014587415");
			itemHolder.txt_11xuan5_money.setText("11254");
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
		// One extra row for the header. With twelve titles the table has 13 rows: position 0 is
		// the header, and positions 1 to 12 map to titles 0 to 11.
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
		// Each call inflates a fresh row and ignores convertView, so no text or colour carries
		// over between rows.
		View view = LayoutInflater.from(Show11Xuan5.this)
				.inflate(R.layout.cp_show_11xuan5_item1_lv, null);

		// Alternating stripes: even positions are nearly opaque white (alpha 250), and odd
		// positions are opaque light grey F1F1F1.
		if (position % 2 == 0) {
			view.setBackgroundColor(Color.argb(250, 255, 255, 255));
		} else {
			view.setBackgroundColor(Color.argb(0xFF, 0xF1, 0xF1, 0xF1));
		}
		TextView tv_show_item1 = (TextView) view
				.findViewById(R.id.tv_show11xuan5_item1);
		TextView tv_show_item2 = (TextView) view
				.findViewById(R.id.tv_show11xuan5_item2);
		ImageView view1 = (ImageView) view.findViewById(R.id.show_item_img);

		// Position 0 holds the column headings, and every later row shows one prize title with a
		// count.
		if (position == 0) {
			tv_show_item1.setText("奖项");
			tv_show_item2.setText("中奖注数");
		} else {
			tv_show_item1.setText(main_tab1_list_titles[position - 1]);
			tv_show_item2.setText("1");
		}
		return view;
	}

	
}
}
