/*
 * Lists the 排列五 draw results. onCreate fills data from PayLogDao for type "7" and gives the view
 * an expandable-list adapter, which draws one group row per record. getGroupView splits each
 * record's "lotterynum" through getNum into five cells and turns "lotterytime" into readable text
 * through getStrTime. The nested child layout holds a ListView driven by listViewAdapter, whose
 * rows are a header plus one row per prize tier title. Because the adapter reads data for every
 * count and lookup, data is assigned before setAdapter.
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
 * Shows the draw results for 排列五, one group row per record from PayLogDao.kaiJianglList("7"), laid
 * out as five number cells.
 */
public class ShowPl51 extends Activity {

    /**
     * Records for each issue, keyed by "issue", "lotterynum" and "lotterytime"; group position N
     * reads element N.
     */
    private List<Map<String, Object>> data;

    private ExpandableListView expandableListView;

    /**
     * Only one prize tier here, so listViewAdapter shows two rows: the header and 直选.
     */
    public static String[] main_tab1_list_titles = {"直选"};

    Map<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_show_dlt1);
        TextView textview_title = (TextView) findViewById(R.id.textview_title);
        textview_title.setText("排列五");
        // Must run before the adapter is attached below, since the first getGroupCount call
        // dereferences data.
        data = PayLogDao.kaiJianglList("7");

        expandableListView = (ExpandableListView) findViewById(R.id.livDltItem);
        expandableListView.setAdapter(new MyExpandableListViewAdapter(this));

    }

    /**
     * 截取开奖号码
     */
    public String[] getNum(int position){
        // A comma or a vertical bar both act as separators, so "1,2,3|4,5" gives five parts;
        // getGroupView reads num[0] to num[4], so a value with fewer than five parts throws an
        // ArrayIndexOutOfBoundsException there.
        String[]spStr = data.get(position).get("lotterynum").toString().split("\\,|\\|");
        return spStr;
    }

    /**
     * 转换时间
     */
    public String getStrTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Seconds are multiplied by 1000 because Date takes milliseconds, so "120" becomes 120000
        // ms; text that is not a number throws NumberFormatException.
        long loc_time = Long.valueOf(time);
        return sdf.format(new Date(loc_time * 1000));
    }

    //    组界面
    class GroupHolder {
        public TextView tvitemNumP5, tvitemTimeP5;

        public TextView txtRed1P5, txtRed2P5, txtRed3P5,txtRed4P5, txtRed5P5;

        public ImageView show_item_img;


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

            // Group count equals the number of draw records.
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) { // 子项个数（类似item）

            // No group has children, so expanding a row adds no child rows.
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
            // Position-based ids count as stable only while the record list keeps its order.
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            String[] num = getNum(groupPosition);
            GroupHolder groupHolder;
            // A new row is inflated and tagged with its holder; a recycled row returns its holder
            // from the tag, so the row layout must contain all of the ids looked up here.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.cp_show_pl5_item, null);
                groupHolder = new GroupHolder();
                groupHolder.tvitemNumP5 = (TextView) convertView.findViewById(R.id.tvitemNumP5);
                groupHolder.tvitemTimeP5 = (TextView) convertView.findViewById(R.id.tvitemTimeP5);
                groupHolder.txtRed1P5 = (TextView) convertView.findViewById(R.id.tvRed1P5);
                groupHolder.txtRed2P5 = (TextView) convertView.findViewById(R.id.tvRed2P5);
                groupHolder.txtRed3P5 = (TextView) convertView.findViewById(R.id.tvRed3P5);
                groupHolder.txtRed4P5 = (TextView) convertView.findViewById(R.id.tvRed4P5);
                groupHolder.txtRed5P5 = (TextView) convertView.findViewById(R.id.tvRed5P5);
                groupHolder.show_item_img = (ImageView) convertView.findViewById(R.id.show_item_imgP5);
                convertView.setTag(groupHolder);

            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }

            // Arrow icon reflects the current expansion state and is reset on each bind, since
            // rows are recycled.
            if(isExpanded)
            {
                groupHolder.show_item_img.setImageResource(R.drawable.channel_expandablelistview_bottom_icon);
            }
            else
            {
                groupHolder.show_item_img.setImageResource(R.drawable.channel_expandablelistview_top_icon);
            }
            // The issue label is built as 第 + issue + 期, so issue 88 shows 第88期.
            groupHolder.tvitemNumP5.setText("第"+data.get(groupPosition).get("issue")+"期");
            groupHolder.tvitemTimeP5.setText(getStrTime(data.get(groupPosition).get("lotterytime").toString()));
            // The five cells take the split parts in order, left to right.
            groupHolder.txtRed1P5.setText(num[0]);
            groupHolder.txtRed2P5.setText(num[1]);
            groupHolder.txtRed3P5.setText(num[2]);
            groupHolder.txtRed4P5.setText(num[3]);
            groupHolder.txtRed5P5.setText(num[4]);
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

            // Each bind creates and sets a new nested adapter.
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
            // Titles plus one header row: with one title getCount is 2.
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



            // Every call inflates a new row and does not reuse convertView.
            View view = LayoutInflater.from(ShowPl51.this).inflate(R.layout.cp_show_dlt_item1_lv,null);
            // Row shading alternates: even positions get white at alpha 250, and odd ones get
            // solid grey 241,241,241.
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

            // Position 0 is the column header: prize tier, number of winning tickets and prize per
            // ticket.
            if(position == 0)
            {
                tv_show_item1.setText("奖项");
                tv_show_item2.setText("中奖注数");
                tv_show_item3.setText("每注奖金");
            }
            else
            {
                // Shifted by one to skip the header, so position 1 shows 直选.
                tv_show_item1.setText(main_tab1_list_titles[position-1]);
                tv_show_item2.setText("1");
                tv_show_item3.setText("100000000");
            }


            return view;
        }
    }
}
