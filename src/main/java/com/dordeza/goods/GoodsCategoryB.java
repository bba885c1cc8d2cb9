/*
 * Shows the shops of the category picked in a spinner and lets the list grow page by page.
 * setSpinner fills parallel title and id arrays from PayLogDao and preselects the category that
 * matches application.getUrl(). Picking a category sets type and calls show(), and so does
 * onResume. show() replaces data and installs a new MListAdapterB, whose count stays behind data
 * until a load-more finishes. A load-more fetches on a worker thread through changeListView, which
 * posts the append to handler; message 1 on the same handler then raises count. Each shop row
 * holds a goods ListView stretched to full height, and tapping a good opens ShopInfo with the
 * shop's uid.
 */
package com.dordeza.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.R;
import com.dordeza.ShopInfo;
import com.dordeza.UserApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists shops of one goods category, filtered by three spinners. The first page loads in show();
 * each load-more appends to data on the UI thread and sets the adapter's count to data's size.
 */
public class GoodsCategoryB extends Activity {
    
    
    private RefreshListView mRefreshListView;
    public static int position = 0;
    static int provincePosition = 3;
    private List<Map<String, Object>> data;
    /**
     * 数据类型的集合
     */
    private List<Map<String, Object>> typedata;
    /**
     * 数据的分类
     */
    private List<Map<String, Object>> typeSubData;
    /**
     * 区域的数据
     */
    private List<Map<String, Object>> cityAreaData;
    private String[] province;
    private String[] city;
    private int[] cityId;
    private int[] provinceId;
    UserApplication application;
    /**
     * Category id passed to every PayLogDao.initValueStore page query. It is set from
     * application.getUrl() in initView and from the category spinner.
     */
    private int type = 332;
    private boolean newView = false;
    /**
     * Rows asked for per request. It is also the unit that load-more rounds its start up to.
     */
    private int pageSize = 5;
    /**
     * Start argument for the first page; load-more passes data.size() rounded up to whole pages,
     * so the page after the last one loaded is asked for and a short last page is not asked again.
     */
    private final int pageType = 1;
    private int counter = 5;
    private MListAdapterB mlAdapterB;

    // 下拉菜单，一共有三个
    private Spinner allSpinner = null;
    private Spinner citySpinner = null;
    private Spinner countySpinner = null;
    private Button bt_back;
    private Button bt_share;
    // 下拉菜单的适配器
    ArrayAdapter<String> allAdapter = null;
    ArrayAdapter<String> cityAdapter = null;
    ArrayAdapter<String> countyAdapter = null;

    /**
     * 自定义等待等待界面
     */
    private Dialog dialogLoading;

    private String area = "";
    private String[] county = { "默认排序" };

    private int spinner_default_location = -1;

    /**
     * Computed once in setSpinner from the screen width and applied to all three spinners.
     */
    private int spinner_width = 0;
    private int spinner_padding = 0;
    private final int loading = 2;

   

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_page_b);

        setSpinner();
        // initView must run before the back listener below is set, because it assigns bt_back.
        // data and mRefreshListView also come from it, and show() first runs from onResume, which
        // follows onCreate.
        initView();

        // 返回按钮
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsCategoryB.this.finish();
            }
        });

    }

    ListView listview;

    public void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.getPaint().setFakeBoldText(true);

        mRefreshListView = (RefreshListView) findViewById(R.id.lv_id_b);
        data = new ArrayList<Map<String, Object>>();
        application = (UserApplication) getApplication();
        // A category id from the application that is not numeric makes parseInt throw
        // NumberFormatException here.
        type = Integer.parseInt(application.getUrl());
        bt_back = (Button) findViewById(R.id.bt_back);
        bt_share = (Button) findViewById(R.id.bt_share);
        
        
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// Runs each time the activity comes to the front, so the list goes back to its first page
    	// and drops any pages added by load-more.
    	show();
    }

    /**
     * 设置下拉菜单
     */
    @SuppressLint("NewApi")
    private void setSpinner() {
        application = (UserApplication) getApplication();
        // 获取全部分类的名称和id
        typedata = PayLogDao.getTypeName("1");
        // province and provinceId are parallel: index i holds the title and the id of typedata row
        // i, so a spinner position maps straight to a category id.
        province = new String[typedata.size()];// 动态创建
        provinceId = new int[typedata.size()];
        for (int i = 0; i < typedata.size(); i++) {
            province[i] = "" + typedata.get(i).get("title");
            provinceId[i] = Integer.parseInt(""
                    + typedata.get(i).get("id"));
            // The id is compared with the current category each time round the loop. If several
            // rows match, the last index is stored; if none match, the stored default stays as it
            // was.
            if (provinceId[i] == Integer.parseInt(application.getUrl())) {
                application.setSpinner_default_position(i);
            }
        }

        // 获取当前分类下的子分类
        typeSubData = PayLogDao.getTypeSubName(application.getUrl());

        // 获取----参数是从主页中获取到的城市id
        cityAreaData = PayLogDao.getCityArea(application.getCity());
        // city holds the area labels shown in the second spinner, in the same order as
        // cityAreaData.
        city = new String[cityAreaData.size()];
        cityId = new int[cityAreaData.size()];
        for (int i = 0; i < cityAreaData.size(); i++) {
            city[i] = "" + cityAreaData.get(i).get("cityarea");
            cityId[i] = Integer.parseInt(""
                    + cityAreaData.get(i).get("id"));
        }

        allSpinner = (Spinner) findViewById(R.id.spin_province);
        citySpinner = (Spinner) findViewById(R.id.spin_city);
        countySpinner = (Spinner) findViewById(R.id.spin_county);
        // 获得手机的像素信息
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowMgr = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        windowMgr.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // 设置Spinner的padding和长度是屏幕宽度的三分之一
        spinner_width = width / 3;
        spinner_padding = spinner_width / 5;
        // A single params object is shared by all three spinners, so changing it changes all of
        // them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(spinner_width,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        allSpinner.setPadding(spinner_padding, 0,spinner_padding, 0);
        allSpinner.setLayoutParams(params);
        citySpinner.setPadding(spinner_padding, 0,spinner_padding, 0);
        citySpinner.setLayoutParams(params);
        countySpinner.setPadding(spinner_padding, 0,
                spinner_padding, 0);
        countySpinner.setLayoutParams(params);

        // 设置adapter和监听事件
        allAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, province);
        allAdapter.setDropDownViewResource(R.layout.drop_down_item);
        allSpinner.setAdapter(allAdapter);
        Log.i("GoodsCategoryB", "  194----"+spinner_default_location + "       " +position) ;
        // The category from the application is preselected here, before the selection listener
        // below is attached.
        allSpinner.setSelection(application.getSpinner_default_position(), true);

        cityAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, city);
        cityAdapter.setDropDownViewResource(R.layout.drop_down_item);
        citySpinner.setAdapter(cityAdapter);
        citySpinner.setSelection(0, true);

        countyAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, county);
        countyAdapter.setDropDownViewResource(R.layout.drop_down_item);
        countySpinner.setAdapter(countyAdapter);
        countySpinner.setSelection(0, true);

        // The selected position indexes provinceId. Id 314 is loaded as 315, and show() then
        // reloads page one for the new type.
        allSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {

                // 将滚轴上的action的id传入到initValue...中
                type = provinceId[position];
                if (type == 314){
                    type = 315;
                }
                show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Choosing an area does nothing, so the area spinner has no effect on the query.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * 展示第一页的数据
     */
    public void show() {

      	// data becomes a new list. A load-more still running keeps the old reference, and
      	// changeListView's identity check then drops its rows.
      	data = PayLogDao.initValueStore(application, pageType, pageSize, type);
        System.out.println("获取到的id是"  + type);
        // The new adapter copies data.size() into count when it is built, so it shows exactly the
        // first page.
        mlAdapterB = new MListAdapterB(this);
        mRefreshListView.setAdapter(mlAdapterB);
        
        // The listener is installed again on every show(), and it reads the data field when it
        // fires, not when it is created.
        mRefreshListView.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onLoadMore() {
				//执行异步操作
				new AsyncTask<Void, Void, Void>(){
					//该方法本身执行在一个线程中，在做具体的耗时操作的时候，需要开启一个子线程，并在子线程中进行相应的耗时操作
					@Override
					protected Void doInBackground(Void... params) {
						// The fetch runs on a separate thread. doInBackground returns at once; the
						// rows are shown and the loading ends only when message 1 is handled.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								newView = true;
								//在子线程中进行数据的加载
								changeListView((data.size() + pageSize - 1) / pageSize * pageSize,pageSize);
								// changeListView has already posted its append to this same
								// handler, so that Runnable is queued ahead of message 1 and runs
								// first. Handling message 1 therefore sees the new rows.
								Message mes = handler.obtainMessage(1);
								handler.sendMessage(mes);
							}
						}).start();
						return null;
					}
					
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
					};
				}.execute();
				
			}
		});
    }
    
    /**
     * 处理加载更多后刷新列表和关闭等待界面的消息
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	// Sets count to the rows of the current list. The adapter only exposes data up to
            	// count, so without this step new rows stay hidden.
            	mlAdapterB.count = data.size();
            	mlAdapterB.notifyDataSetChanged();
            	mRefreshListView.onRefreshFinish();
                break;
             // Message 2 closes the loading dialog and falls through to default, which only
             // breaks.
             case loading:
          	     dialogLoading.dismiss();
            default:
                break;
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Fetches pageSize rows starting at pageStart off the UI thread, and appends them on the UI
     * thread to the list they were asked for, unless show() has replaced it meanwhile.
     */
    private void changeListView(int pageStart, int pageSize) {
        application = (UserApplication) getApplication();
        // The list that was current when the fetch started is captured, so the append can tell
        // later whether show() has replaced it.
        final List<Map<String, Object>> list = this.data;
        // This local data hides the field. The query runs on whatever thread calls this method,
        // which is the load-more worker thread.
        final List<Map<String, Object>> data = PayLogDao.initValueStore(
                application, pageStart, pageSize, type);
        // The append runs on the UI thread, so the list the adapter reads is changed only there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A reference comparison. After show() the field points to a new list, and these
                // rows are discarded.
                if (list == GoodsCategoryB.this.data) {
                    for (Map<String, Object> map : data) {
                        list.add(map);
                    }
                }
            }
        });
    }

    /**
     * 第二级的布局
     */
    class Holder {
        /**
         * Views of one shop row. getView fills it but never reads it back from the tag.
         */
        TextView ShopName;
        TextView Area;
        TextView Distence;
        ListView list;
    }

    private class MListAdapterB extends BaseAdapter {
        Context context;
        /**
         * Read from the outer data when the adapter is built. After that it changes only in
         * handler case 1.
         */
        int count = data.size();// 第一级条目的个数
        LayoutInflater mInflater;

        public MListAdapterB(Context c) {
            context = c;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private int itemHeight;

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is ignored, so each call also
            // builds a new goods adapter.
            Holder holder = new Holder();
             convertView = LayoutInflater.from(GoodsCategoryB.this).inflate(R.layout.goods_list_relative,
                    null);
            holder.ShopName = (TextView) convertView
                    .findViewById(R.id.StoreName);
            holder.Area = (TextView) convertView
                    .findViewById(R.id.Area);
            holder.Distence = (TextView)convertView
            		.findViewById(R.id.Distence);
            // The fields are converted with toString(), so a row without city_area, distence, name
            // or uid throws NullPointerException.
            holder.Area.setText(data.get(position).get("city_area").toString());
            holder.Distence.setText(data.get(position).get("distence").toString());
            itemHeight = holder.ShopName.getHeight();
            // 条目中的ListView
            holder.list = (ListView) convertView.findViewById(R.id.list3);
            String name = data.get(position).get("name").toString();
            /*
             * 商家名称的左括号中的时候去掉括号中的内容
             */
            if(name.indexOf("(" ) != -1){
            	holder.ShopName.setText(name.split("\\(")[0]);
            }
            else if (name.indexOf("（") != -1){
            	holder.ShopName.setText(name.split("\\（")[0]);
            } else{
            	holder.ShopName.setText((name));
            }
             // Captured as final so the inner click listener opens the shop of this row.
             final String uid = data.get(position).get("uid").toString();
            // The goods list for this shop is built by PayLogDao from the row's "good" value.
            holder.list.setAdapter(new MListItemAdapterB(context, PayLogDao
                    .initValueStore(data.get(position).get("good"))));
            // This 5 px divider is added once per item by the height calculation.
            holder.list.setDividerHeight(5);
            /*设置ListView 的高度*/
            setListViewHeightBasedOnChildren(holder.list);
           

           
            // A click on any good opens ShopInfo for the shop that contains it. The clicked
            // position is not used.
            holder.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(GoodsCategoryB.this ,ShopInfo.class);
		    		intent.putExtra("uid", uid);
		    		startActivity(intent);
				}
			});
            convertView.setTag(holder);
            return convertView;
        }

        public View showView(int position, View convertView) {

            View view = LayoutInflater.from(GoodsCategoryB.this).inflate(R.layout.goods_list_relative,
                    null);
            TextView ShopName = (TextView) view
                    .findViewById(R.id.StoreName);
            TextView Area = (TextView) view
                    .findViewById(R.id.Area);
            TextView Distence = (TextView)view
            		.findViewById(R.id.Distence);
            Area.setText(data.get(position).get("city_area").toString());
            Distence.setText(data.get(position).get("distence").toString());
            itemHeight = ShopName.getHeight();
            // 条目中的ListView
            ListView list = (ListView) view.findViewById(R.id.list3);
            
            ShopName.setText(data.get(position).get("name").toString());
            final String uid = data.get(position).get("uid").toString();
            list.setAdapter(new MListItemAdapterB(context, PayLogDao
                    .initValueStore(data.get(position).get("good"))));
            list.setDividerHeight(5);
            /*设置ListView 的高度*/
            setListViewHeightBasedOnChildren(list);
           

           
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(GoodsCategoryB.this ,ShopInfo.class);
		    		intent.putExtra("uid", uid);
		    		startActivity(intent);
				}
			});
            return view;
        }

        /**
         * 设置ListView 的高度
         * 
         * @param listView
         */
        private void setListViewHeightBasedOnChildren(ListView listView) {
            // 获取ListView对应的Adapter
            try {

               
            	  // Sizes the inner ListView so that all of its rows fit without scrolling inside
            	  // the shop row. Without a set adapter nothing changes.
            	  ListAdapter listAdapter = listView.getAdapter();
                  if (listAdapter != null) {
                      int totalHeight = 0;
                      int len = listAdapter.getCount();
                      for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
                          View listItem = listAdapter.getView(i, null, listView);
                          // Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so each item
                          // reports its natural height.
                          listItem.measure(0, 0); // 计算子项View 的宽高
                          totalHeight += (listItem.getMeasuredHeight() + 10); // 统计所有子项的总高度   
                      }

                      ViewGroup.LayoutParams
                      params = listView.getLayoutParams();
                      // Example: 3 items of 100 px with a 5 px divider give 3 × (100 + 10) + 5 × 3
                      // = 345 px.
                      params.height = totalHeight
                              + (listView.getDividerHeight() * (listAdapter
                                      .getCount()));
                      
                      listView.setLayoutParams(params);
                      
                     
                     
                  }

            } catch (Exception e) {
                // Any exception, including missing layout params, is only printed, and the
                // ListView keeps its earlier height.
                System.out.println("   MLAB       145*****" + e.getMessage());
            }

        }
    }

}
