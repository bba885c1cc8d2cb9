/*
 * Shows the user's balance and a paged list of their pay log entries, ten rows per page, fetched
 * from PayLogDao.detailList with the page size and page index passed as strings. onCreate loads
 * page 0 and hides the footer button when that page comes back short. Each tap on the footer waits
 * a second, fetches the next page on the UI thread, appends it to the shared items list through
 * the adapter, refreshes and scrolls. onScroll keeps the visible range that this scroll step uses.
 */
package com.dordeza.cp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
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

public class DetailActivity extends Activity implements AbsListView.OnScrollListener {

	ListView listView;
	UserApplication application;
	private TextView tvSurplusNum;
	private listViewAdapter adapter;
	/**
	 * Rows on screen; the adapter holds this same list and also reads and appends to it through
	 * the outer field.
	 */
	private List<Map<String, Object>> items;
	/**
	 * Holds only the most recently fetched page, not the whole history.
	 */
	private List<Map<String, Object>> data;
	// 当前可见的最后一项的索引
	private int visibleLastIndex = 0;
	// 每次加载的条目数
	private int itemCount = 10;
	// 当前屏幕可见的item总数
	private int visibleItemCount;

	/**
	 * Added as a list footer, so the ListView counts one more position than the adapter does.
	 */
	private View loadMoreView;
	// 声明一个Handle对象，用来动态更新UI
	private Handler handler = new Handler();

	private Button loadMoreButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_detail);
	
		application = (UserApplication) getApplication();

		tvSurplusNum = (TextView) findViewById(R.id.tvSurplusNum);
		tvSurplusNum.setText(application.getBalance() + "元");

		// 初始数据集
		items = new ArrayList<Map<String, Object>>();

		// 绑定底部加载更多控件及其点击事件
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		loadMoreButton = (Button) loadMoreView
				.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 提示正在加载
				loadMoreButton.setText("正在加载...");
				// 延迟执行真正的加载动作
				Runnable runnable = new Runnable() {
					public void run() {
						// A second tap's load, queued before the first reached the last page, finds
						// the button hidden and asks for no page again.
						if (loadMoreButton.getVisibility() == View.VISIBLE) {
							loadData();
						}
						// 更新
						adapter.notifyDataSetChanged();

						// Restores the earlier view after rows are appended, e.g. visibleLastIndex
						// 9 with 8 visible rows selects position 2.
						listView.setSelection(visibleLastIndex
								- visibleItemCount + 1);
						// 恢复按钮
						loadMoreButton.setText("加载更多");

					}
				};
				// The Handler was created on the UI thread, so the runnable, including the DAO
				// call in loadData, runs there after 1000 ms.
				handler.postDelayed(runnable, 1000);
			}
		});

		listView = (ListView) findViewById(R.id.livDetail);
		listView.addFooterView(loadMoreView);

		data = PayLogDao.detailList(application.getUserid(), itemCount + "", 0 + "");// 调用业务根据当前用户ID查询用户的日志
		System.out.println("获取" + data.size());
		// Only an exactly full page keeps the button; if the total is a multiple of ten, a later
		// empty fetch is what hides it.
		if (data.size() == itemCount) {
			for (int i = 0; i < itemCount; i++) {
				items.add(data.get(i));
				System.out.println("*************" + i);
			}
		} else {
			System.out.println("******1");
			for (int i = 0; i < data.size(); i++) {
				items.add(data.get(i));
			}
			loadMoreButton.setVisibility(View.GONE);
		}
		adapter = new listViewAdapter(this, items);
		listView.setAdapter(adapter);

		// 为ListView绑定滚动事件监听
		listView.setOnScrollListener(this);
	}

	private void loadData() {
		// 当前已加载的条目数，用于计算页码
		int count = adapter.getCount();
		System.out.println("获取" + items.size());
		System.out.println("获取的" + count);
		data = PayLogDao.detailList(application.getUserid(), itemCount + "", count
				/ itemCount + "");
		System.out.println("获取的数据长度是" + data.size());
		// A short or empty page marks the end: its rows are appended, a toast is shown and the
		// footer button is hidden.
		if (data.size() < itemCount) {
			System.out.println("没有更多了1");
			for (int i = 0; i < data.size(); i++) {
				adapter.addItem(data.get(i));
			}
			Toast.makeText(getApplicationContext(), "没有更多了！",
					Toast.LENGTH_SHORT).show();
			loadMoreButton.setVisibility(View.GONE);
		} else {
			System.out.println("没有更多了2");
			for (int i = 0; i < itemCount; i++) {
				adapter.addItem(data.get(i));
			}
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastIndex is the footer's position; reaching it while idle only logs and loads nothing.
		int itemsLastIndex = adapter.getCount() - 1;// 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1;// 加上底部的loadMoreView项
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			Log.i("LOADMORE", "loading...");

		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// E.g. first visible 3 with 8 rows visible gives visibleLastIndex 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * 功能描述：时间戳转标准时间
	 * 
	 * @param time 以秒为单位的时间戳
	 * @return 格式为 yyyy-MM-dd HH:mm 的时间
	 */
	public String getStrTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Long.valueOf throws NumberFormatException for non-numeric text; seconds are multiplied
		// by 1000 because Date takes milliseconds, formatted in the device time zone.
		long loc_time = Long.valueOf(time);

		return sdf.format(new Date(loc_time * 1000));
	}

	/**
	 * Binds each pay log map to a cp_detail_item row.
	 */
	private class listViewAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<Map<String, Object>> item;
		private ImageLoader mImageLoader;

		private listViewAdapter(Context context, List<Map<String, Object>> data) {
			this.item = data;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		public int getCount() {
			return item.size();
		}

		/**
		 * Returns the position itself, not the row's map.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(DetailActivity.this);

			// A new row view is inflated on every call.
			View view = inflater.inflate(R.layout.cp_detail_item, null);

			TextView tvType = (TextView) view.findViewById(R.id.tvType);
			TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
			TextView tvNum = (TextView) view.findViewById(R.id.tvNum);

			// Each map needs non-null remark, addtime and amount values, or toString throws.
			tvType.setText(items.get(position).get("remark").toString());
			tvTime.setText(getStrTime(items.get(position).get("addtime")
					.toString()));
			tvNum.setText(items.get(position).get("amount").toString() + "元");
			return view;
		}

		/**
		 * Appends to the outer items list, the same list item refers to, so getCount grows with
		 * it.
		 */
		public void addItem(Map<String, Object> item2) {
			items.add(item2);
		}

	}

}
