/*
 * Shows the signed-in user's betting records as a paged list, filtered by a status code picked
 * with radio buttons. onCreate sets up the views and the filter group, then calls show, which
 * fetches page 0 into the shared items list, binds a new adapter over it and calls load. The
 * footer button's click posts a delayed runnable that calls loadData; loadData requests the page
 * after the rows already shown and appends them to items. The button is hidden once a short or
 * empty page comes back. onScroll records the visible range so the list can be put back in place
 * after each load.
 */
package com.dordeza.cp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.R;
import com.dordeza.UserApplication;
import com.dordeza.tools.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BettingRecordActivity extends Activity implements OnScrollListener {

	private ListView listView;
	UserApplication application;
	private RadioButton btnAll, btnWeiCheng, btnDaiKai,btnYiZhong;
	private RadioGroup radioGroup;
	/**
	 * items is the list the adapter displays and grows page by page; data holds only the most
	 * recent page returned by the DAO.
	 */
	private List<Map<String, Object>> items, data;
	private int visibleLastIndex = 0;
	private View loadMoreView;
	/**
	 * Page size sent to the DAO, also used as the divisor that turns the shown row count into the
	 * next page index.
	 */
	private int itemCount = 10;
	private int visibleItemCount;
	private Button loadMoreButton;
	private Handler handler = new Handler();
	private SimpleDateFormat sf = null;
	private listViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_bettingrecord);
		listView=(ListView) findViewById(R.id.lv_myInfoid);
		application = (UserApplication)BettingRecordActivity.this.getApplication();
		items = new ArrayList<Map<String, Object>>();


		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		btnAll = (RadioButton) findViewById(R.id.btnAll);
		btnWeiCheng = (RadioButton) findViewById(R.id.btnWeiCheng);
		btnDaiKai = (RadioButton) findViewById(R.id.btnDaiKai);
		btnYiZhong = (RadioButton) findViewById(R.id.btnYiZhong);
		radioGroup = (RadioGroup) findViewById(R.id.cp_radioGroup);
		// The footer is added here, before show calls setAdapter, because older Android releases
		// reject addFooterView after an adapter is set.
		listView.addFooterView(loadMoreView);
		// Filter buttons map to status codes: all 0, btnWeiCheng 3, btnDaiKai 2, btnYiZhong 1.
		// Each branch clears items and re-shows the button so the new filter starts from page 0
		// instead of appending after the old rows.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkID) {
				if (checkID == btnAll.getId()) {
					loadMoreButton.setVisibility(View.VISIBLE);
					items.clear();
					show(0);

				} else if (checkID == btnWeiCheng.getId()) {
					loadMoreButton.setVisibility(View.VISIBLE);
					items.clear();
					show(3);
				} else if (checkID == btnDaiKai.getId()) {
					loadMoreButton.setVisibility(View.VISIBLE);
					items.clear();
					show(2);
				}else if (checkID == btnYiZhong.getId()) {
					loadMoreButton.setVisibility(View.VISIBLE);
					items.clear();
					show(1);
				}
			}
		});
		show(0);
	}


	/**
	 * A full page of itemCount rows keeps the load-more button; a shorter one means there is
	 * nothing further. For example, 7 rows adds all 7 and hides the button. Each call builds a new
	 * adapter over the same items list and registers the listeners again.
	 */
	public void show(final int type) {
		listView=(ListView) findViewById(R.id.lv_myInfoid);

		// Arguments go as strings: user id, page size, page index 0 and the status filter.
		data = PayLogDao.bettingRecord(application.getUserid(), itemCount+"", 0+"",type+"");
		if(data.size()==itemCount){
			for(int i=0;i<itemCount;i++){
				items.add(data.get(i));
			}
			System.out.println("111111111111");

		}else{
			for(int i=0;i<data.size();i++){
				items.add(data.get(i));
			}
			System.out.println("执行到这里");
			loadMoreButton.setVisibility(View.GONE);
		}

		adapter = new listViewAdapter(this,items);

		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		// Replaces the footer's click listener so later pages use this call's filter.
		load(type);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent();
				intent.putExtra("orderNo", items.get(position).get("orderno").toString());
				intent.setClass(
						BettingRecordActivity.this,CpInfo.class);
				startActivity(intent);

			}
		});
	}

	public void load(final int status) {
		loadMoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreButton.setText("正在加载...");

				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread after a one second delay, so the DAO call and
						// the adapter update happen on the UI thread. A second tap's load, queued
						// before the first reached the last page, finds the button hidden.
						if (loadMoreButton.getVisibility() == View.VISIBLE) {
							loadData(status);
						}
						adapter.notifyDataSetChanged();
						// visibleLastIndex - visibleItemCount + 1 is the first visible row from
						// the last onScroll, so the list stays put. For example, first 3 with 6
						// visible gives last 8, and 8 - 6 + 1 = 3.
						listView.setSelection(visibleLastIndex - visibleItemCount + 1);
						loadMoreButton.setText("加载更多");
					}
				};

				// The runnable runs on the main thread one second after the tap; the button text
				// shows loading until then.
				handler.postDelayed(runnable, 1000);

			}
		});
	}

	/**
	 * Fetches the next page for the given status and appends it through the adapter. The caller
	 * refreshes the list afterwards.
	 */
	private void loadData(int status) {
		int count = adapter.getCount();
		System.out.println("获取"+items.size());
		System.out.println("获取的"+count);

		// next page index is derived from the number of items already shown
		data = PayLogDao.bettingRecord(application.getUserid(), itemCount+"", (count / itemCount)+"",status+"");


		System.out.println("获取的数据长度是"+data.size());
		// Three cases. From 1 to itemCount - 1 rows, all are appended and the button is hidden.
		// With 0 rows, the button is only hidden. Otherwise exactly the first itemCount rows are
		// appended.
		if(data.size()<itemCount&&data.size()>0){
			System.out.println("没有更多了1");
			for (int i = 0; i < data.size(); i++) {
				// addItem appends to items, the same list the adapter reads, so the later
				// notifyDataSetChanged shows the new rows.
				adapter.addItem(data.get(i));
			}
			Toast.makeText(getApplicationContext(),"没有更多了！", Toast.LENGTH_SHORT).show();
			loadMoreButton.setVisibility(View.GONE);
			return;
		}else if(data.size()==0){
			Toast.makeText(getApplicationContext(),"没有更多了！", Toast.LENGTH_SHORT).show();
			loadMoreButton.setVisibility(View.GONE);
		}else{
			System.out.println("没有更多了2");
			for (int i = 0; i < itemCount; i++) {
				adapter.addItem(data.get(i));
			}
		}


	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastIndex equals the adapter count, which is the footer's position. Reaching it while
		// idle only logs, because loading happens through the button.
		int itemsLastIndex = adapter.getCount() - 1;
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			Log.i("LOADMORE", "loading...");
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Saved for the setSelection call that runs after a page loads.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * Renders each record map from its type, status, money, addtime and join values.
	 */
	private class listViewAdapter extends BaseAdapter {
		private List<Map<String, Object>> item;
		private LayoutInflater inflater;
		private ImageLoader mImageLoader;

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}
		private listViewAdapter(Context context,
								List<Map<String, Object>> it) {
			this.item = it;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}


		@Override
		public int getCount() {
			return item.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the record map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			final View view = LayoutInflater.from(BettingRecordActivity.this)
					.inflate(R.layout.cp_bettingrecord_lvitem, null);
			ImageView image = (ImageView) view
					.findViewById(R.id.imgType);
			TextView tvName = (TextView) view.findViewById(R.id.tvName);
			TextView tvNum = (TextView) view.findViewById(R.id.tvcpNum);
			TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
			TextView tvMoney = (TextView) view.findViewById(R.id.tvMoney);
			TextView tvNumC = (TextView) view.findViewById(R.id.tvNumC);
			// Type codes 2 to 8 select a lottery icon and name; any other code leaves the layout's
			// defaults.
			if (item.get(position).get("type").toString().equals("2")) {
				image.setImageResource(R.drawable.cp_ssq);
				tvName.setText("双色球");
			} else if (item.get(position).get("type").toString().equals("3")) {
				image.setImageResource(R.drawable.cp_3d);
				tvName.setText("3D");
			} else if (item.get(position).get("type").toString().equals("5")) {
				image.setImageResource(R.drawable.cp_dlt);
				tvName.setText("大乐透");
			} else if (item.get(position).get("type").toString().equals("4")) {
				image.setImageResource(R.drawable.cp_qlc);
				tvName.setText("七乐彩");
			} else if (item.get(position).get("type").toString().equals("6")) {
				image.setImageResource(R.drawable.cp_p3);
				tvName.setText("排列三");
			} else if (item.get(position).get("type").toString().equals("7")) {
				image.setImageResource(R.drawable.cp_p5);
				tvName.setText("排列五");
			} else if (item.get(position).get("type").toString().equals("8")) {
				image.setImageResource(R.drawable.cp_7x);
				tvName.setText("七星彩");
			}

			// Status codes 0 to 5 map to fixed labels, and any other value gets the unknown-status
			// label.
			if (item.get(position).get("status").toString().equals("0"))
				tvNum.setText("等待出票");
			else if (item.get(position).get("status").toString().equals("1"))
				tvNum.setText("已出票");
			else if (item.get(position).get("status").toString().equals("2"))
				tvNum.setText("已退单");
			else if (item.get(position).get("status").toString().equals("3"))
				tvNum.setText("未中奖");
			else if (item.get(position).get("status").toString().equals("4"))
				tvNum.setText("已中奖");
			else if (item.get(position).get("status").toString().equals("5"))
				tvNum.setText("出票中");
			else
				tvNum.setText("未知状态");

			tvMoney.setText("投注"+item.get(position).get("money").toString()+"元");
			// addtime is a count of seconds, converted by getStrTime.
			tvTime.setText(getStrTime(item.get(position).get("addtime").toString()));

			// join 0 and 1 get the solo-purchase and group-purchase labels; anything else is left
			// blank.
			if (item.get(position).get("join").toString().equals("0")) {
				tvNumC.setText("自购");
			} else if (item.get(position).get("join").toString().equals("1")) {
				tvNumC.setText("合买");
			}else{
				tvNumC.setText("");
			}

			return view;
		}


		/**
		 * Writes to the activity's items, not to the field item; show passes items in, so both
		 * name the same list.
		 */
		public void addItem(final Map<String, Object> map) {
			items.add(map);
		}
	}

	/**
	 * Parses seconds since the epoch and multiplies by 1000 for Date. For example, "60" becomes
	 * 60000 ms, which is 1970-01-01 00:01 in UTC, printed in the device's time zone. Long.valueOf
	 * throws NumberFormatException on non-numeric text.
	 */
	public String getStrTime(String cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long loc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(loc_time * 1000));
		return re_StrTime;
	}

}
