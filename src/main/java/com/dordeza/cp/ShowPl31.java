/*
 * Displays the 排列三 draw results. onCreate loads the records for type "6" from PayLogDao into the
 * shared data list, and the expandable-list adapter reads that list to draw one group row per
 * record. Each group row splits the record's "lotterynum" with getNum into three number cells and
 * formats its "lotterytime" with getStrTime. The child layout nests a ListView fed by
 * listViewAdapter, which draws a header row followed by one row per entry of
 * main_tab1_list_titles. data must be set before the adapter is attached, since every adapter
 * count and lookup reads it.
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

/**
 * 开奖结果详情
 */
public class ShowPl31 extends Activity {

    /**
     * Draw records, one map per issue, read by the keys "issue", "lotterynum" and "lotterytime";
     * the adapter indexes this list directly by group position.
     */
    private List<Map<String, Object>> data;

    private ExpandableListView expandableListView;

    /**
     * Prize tier names; listViewAdapter adds one header row before them, so its nested list here
     * has four rows.
     */
    public static String[] main_tab1_list_titles = {"直选", "组选三", "组选六"};

    Map<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_show_dlt1);
        TextView textview_title = (TextView) findViewById(R.id.textview_title);
        textview_title.setText("排列三");
        // Loaded before setAdapter below, because getGroupCount reads data.size() as soon as the
        // list asks for its groups.
        data = PayLogDao.kaiJianglList("6");

        expandableListView = (ExpandableListView) findViewById(R.id.livDltItem);
        expandableListView.setAdapter(new MyExpandableListViewAdapter(this));

    }

    /**
     * 截取开奖号码
     */
    public String[] getNum(int position){
        // Splits on either a comma or a vertical bar, so "1,2|3" and "1|2|3" both give
        // ["1","2","3"]; getGroupView reads indexes 0 to 2, so a value with fewer than three parts
        // throws there.
        String[]spStr = data.get(position).get("lotterynum").toString().split("\\,|\\|");
        return spStr;
    }

    /**
     * 转换时间
     */
    public String getStrTime(String time) {
        // A new formatter is built on each call and uses the device's default locale and time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The stored value is seconds since the epoch and is scaled to milliseconds for Date, so
        // "90" becomes 90000 ms. A non-numeric string makes Long.valueOf throw
        // NumberFormatException.
        long loc_time = Long.valueOf(time);
        return sdf.format(new Date(loc_time * 1000));
    }

    //    组界面
    class GroupHolder {
        public TextView tvitemNum3, tvitemTime3;

        public TextView txtRed13, txtRed23, txtRed33;

        public ImageView show_item_img3;
    }

    //    孩子界面
    class ItemHolder {
        public TextView tx_show_num3;

        public ListView lv_show_item3;
    }

    //    展开者两级链表
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        private Context context;

        public MyExpandableListViewAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getGroupCount() {  // 组个数（类似section）

            // One group per draw record, in the order the DAO returned them.
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) { // 子项个数（类似item）

            // Every group reports zero children, so the list draws group rows only.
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
            // Ids are the positions themselves, which stay valid only while data is neither
            // reordered nor changed under the list.
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            String[] num = getNum(groupPosition);
            GroupHolder groupHolder;
            // First use inflates the row and stores the holder as its tag; a recycled row gets its
            // holder back from the tag, so both branches must rely on the same layout.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.cp_show_3d_item, null);
                groupHolder = new GroupHolder();
                groupHolder.tvitemNum3 = (TextView) convertView.findViewById(R.id.tvitemNum3);
                groupHolder.tvitemTime3 = (TextView) convertView.findViewById(R.id.tvitemTime3);
                groupHolder.txtRed13 = (TextView) convertView.findViewById(R.id.tvRed13);
                groupHolder.txtRed23 = (TextView) convertView.findViewById(R.id.tvRed23);
                groupHolder.txtRed33 = (TextView) convertView.findViewById(R.id.tvRed33);
                groupHolder.show_item_img3 = (ImageView) convertView.findViewById(R.id.show_item_img3);
                convertView.setTag(groupHolder);

            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }

            // The icon is set on every bind, because a recycled row may still carry the icon of a
            // different group.
            if(isExpanded)
            {
                groupHolder.show_item_img3.setImageResource(R.drawable.channel_expandablelistview_bottom_icon);
            }
            else
            {
                groupHolder.show_item_img3.setImageResource(R.drawable.channel_expandablelistview_top_icon);
            }
            // Wraps the issue value as 第…期, so issue 101 shows 第101期.
            groupHolder.tvitemNum3.setText("第"+data.get(groupPosition).get("issue")+"期");
            groupHolder.tvitemTime3.setText(getStrTime(data.get(groupPosition).get("lotterytime").toString()));
            groupHolder.txtRed13.setText(num[0]);
            groupHolder.txtRed23.setText(num[1]);
            groupHolder.txtRed33.setText(num[2]);

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ItemHolder itemHolder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.cp_show_3d1_item1, null);
                itemHolder = new ItemHolder();

                itemHolder.tx_show_num3 = (TextView) convertView.findViewById(R.id.tx_show_num3);
                itemHolder.lv_show_item3 = (ListView) convertView.findViewById(R.id.lv_show_item3);
                itemHolder.lv_show_item3.setDividerHeight(0);

                convertView.setTag(itemHolder);

            }
            else
            {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            // A new listViewAdapter is set on every bind, so the nested list is rebuilt each time
            // this row is shown.
            itemHolder.lv_show_item3.setAdapter(new listViewAdapter(context, main_tab1_list_titles));
            itemHolder.tx_show_num3.setText("2014587415");


            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition){

            return true;
        }


    }
    //适配器
    private class listViewAdapter extends BaseAdapter
    {

        Context mContext;

        LayoutInflater inflater;

        private ImageLoader mImageLoader;

        private listViewAdapter(Context context, String[] main_tab1_list_titles)
        {
            mContext = context;

            inflater = LayoutInflater.from(mContext);

            mImageLoader = new ImageLoader(context);
        }

        public ImageLoader getImageLoader()
        {
            return mImageLoader;
        }

        @Override
        public int getCount()
        {
            // One extra row for the header: with three titles getCount is 4, position 0 is the
            // header and positions 1 to 3 show titles[0] to titles[2].
            return main_tab1_list_titles.length+1;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {



            // Inflates a fresh row on every call rather than reusing convertView, so each row
            // starts from the layout defaults.
            View view = LayoutInflater.from(ShowPl31.this).inflate(R.layout.cp_show_dlt_item1_lv,null);
            // Alternating backgrounds: even positions, the header included, get nearly opaque
            // white (alpha 250), and odd positions get opaque light grey 241,241,241.
            if(position % 2 == 0)
            {
                view.setBackgroundColor(Color.argb(250,255,255,255));
            }
            else
            {
                view.setBackgroundColor(Color.argb(255,241,241,241));
            }

            TextView tv_show_item1 = (TextView) view.findViewById(R.id.tv_show_item1);
            TextView tv_show_item2 = (TextView) view.findViewById(R.id.tv_show_item2);
            TextView tv_show_item3 = (TextView) view.findViewById(R.id.tv_show_item3);

            ImageView view1 = (ImageView) view.findViewById(R.id.show_item_img);

            if(position == 0)
            {
                tv_show_item1.setText("奖项");
                tv_show_item2.setText("中奖注数");
                tv_show_item3.setText("每注奖金");
            }
            else
            {
                // Offset by one because position 0 is taken by the header row.
                tv_show_item1.setText(main_tab1_list_titles[position-1]);
                tv_show_item2.setText("1");
                tv_show_item3.setText("100000000");
            }


            return view;
        }
    }
}
