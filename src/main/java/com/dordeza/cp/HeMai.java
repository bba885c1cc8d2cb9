/*
 * Shows joint-purchase (合买) order rows from PayLogDao.showHMList in a pull-to-load list, sorted by
 * orderBy. onCreate first asks for one row to see whether any order exists, and only then does
 * init load the opening rows and wire the list. Each load-more runs changeListView on an AsyncTask
 * background thread, which posts the fetched rows to handler. The handler appends them to dataAll,
 * the same list the adapter reads, and notifies the adapter. page, lastMark and refreshFinish
 * carry paging state from one load to the next, and tapping a row sends that row's fields, built
 * by toHMIN, to CpSchemeInfo.
 */
package com.dordeza.cp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.R;
import com.dordeza.UserApplication;
import com.dordeza.goods.OnRefreshListener;
import com.dordeza.goods.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的合买界面
 */

public class HeMai extends Activity {
	private final String TMG = "HeMai";
	
	private RefreshListView listView;
	private HeMaiAdapter hmAdapter;
	private List<Map<String, Object>> dataAll;
	/**
	 * Rows requested per load-more call; it is passed to showHMList as a string, like every other
	 * paging argument.
	 */
	private String NUM = "5";
	
	private int page = 2 ;   //当前的页数(NUM 行一页，从 0 数；前 10 行即第 0、1 页)
	
	private int orderBy = 2 ; //合买订单排序方式,0为默认,1为进度,2为份数
	
	private final int pageType = 1;//合买数据类型，0为全部，1为我的
	
	private UserApplication app;
	
	/**
	 * Set true by changeListView when a page comes back with the "-1" marker; while it is true,
	 * onPostExecute shows the "没有了" toast after each load.
	 */
	private boolean lastMark = false;
	
	private TextView tv_hemai;
	
	private boolean refreshFinish = true;    //刷新完毕标志
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_hemai_item);
		
		// Probe of one row from page 0: if row 0 has type "-1" there are no orders, so only the
		// toast is shown and init never runs.
		dataAll = PayLogDao.showHMList("", "1", "0", orderBy+"");
		
		if("-1".equals(dataAll.get(0).get("type").toString())){
			Toast.makeText(getApplicationContext(), "还没有合买！", Toast.LENGTH_SHORT).show();
			}else{
			// Drops the probe row; init assigns dataAll a fresh query.
			dataAll.clear();
			init();
			}
	}
	
	private void init() {
		listView = (RefreshListView) findViewById(R.id.listView1);
		// This loads the first page with 10 rows on page "0". Later pages use NUM (5 rows)
		// starting at page 2, the rows after those 10.
		dataAll = PayLogDao.showHMList("", "10", "0", orderBy+"");
			
		tv_hemai = (TextView) findViewById(R.id.tv_hemai);
		
		hmAdapter = new HeMaiAdapter(getApplicationContext(), dataAll);
		listView.setAdapter(hmAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(getApplicationContext(), CpSchemeInfo.class);
						// The click position is shifted down by one, so position 1 reads dataAll
						// entry 0.
						intent.putExtras(toHMIN(dataAll, position-1));
						startActivity(intent);
			}
		});
		
		listView.setOnRefreshListener(new OnRefreshListener() {		
			public void onLoadMore() {
				
				new AsyncTask<Void, Void, Void>() {
					protected Void doInBackground(Void... params) {
							// page++ runs before the refreshFinish check, so the page counter
							// moves on even when no refresh happens. Because && short-circuits,
							// rows are handed to the main thread before refreshFinish is looked at.
							if(changeListView(page++) && refreshFinish) {
								// This thread sends what 1 with no rows, so handleMessage only
								// calls notifyDataSetChanged; the rows were already queued by
								// changeListView.
								new Thread(new Runnable() {
									public void run() {
										Log.i(TMG, "得到数据--  ");
										Message mes = handler.obtainMessage(1);
										handler.sendMessage(mes);
										Log.i(TMG, "--setOnRefreshListener--sendMessage--    完毕");
										refreshFinish = false;
										
										Log.i(TMG, "  加载模拟数据  chageListView方法结束");
									}
								}).start();
								
							}
							return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						// Runs on the main thread after doInBackground; the list view's
						// onRefreshFinish result becomes refreshFinish, which decides whether the
						// next load starts a notify thread.
						refreshFinish = listView.onRefreshFinish();
						
						if(lastMark) {
							Toast.makeText(getApplicationContext(), "没有了！", Toast.LENGTH_SHORT).show();
						}
					}
				}.execute();
			}
		});
		
		tv_hemai.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ShowLotteryTab.class);
				startActivity(intent);
				finish();
			}
		});
		
	}
	
	//填充数据
		private boolean changeListView(int currentPage) {
			boolean loaded = false;
			List<Map<String, Object>> listData = PayLogDao.showHMList("", NUM, currentPage+"", orderBy+"");
			
			Log.i(TMG, "---HeMai---chageListView---|   " + listData.get(0).get("type").equals("-1"));
			
			// A type of "-1" in the first row means this page has no data, so lastMark is set to
			// true. Any other page is appended, a partial final page too.
			if(listData.get(0).get("type").equals("-1")) {
				loaded = false;
				lastMark = true;
			} else if(listData.size() > 0){
				// Appended on the main thread, in the message that notifies the adapter.
				handler.obtainMessage(1, new ArrayList<Map<String, Object>>(listData)).sendToTarget();
				loaded = true;
				lastMark = false;
			}
			// Clearing here leaves the queued rows intact because the message carries its own
			// ArrayList copy; without the copy, the handler would append an emptied list.
			listData.clear();
			return loaded;
		}
	
	
	/**
	 * Built while the activity is constructed, so it uses the main thread's looper and every
	 * handleMessage runs there; this is why background loads hand rows over instead of touching
	 * dataAll or the adapter directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					dataAll.addAll((List<Map<String, Object>>) msg.obj);
				}
				hmAdapter.notifyDataSetChanged();
				Log.i(TMG, "---Handler()--handleMessage--  通知适配器");
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	

	/**
	 * Puts the user id from UserApplication plus eight values of the chosen row into a Bundle as
	 * strings; a missing key makes toString throw. Also stores the application in app.
	 */
	public Bundle toHMIN(List<Map<String, Object>> list, final int position) {
		Bundle bundle = new Bundle();
		app = (UserApplication) this.getApplication();
		bundle.putString("uid", app.getUserid() + "");
		bundle.putString("orderno", list.get(position).get("orderno").toString());
		bundle.putString("surplus", list.get(position).get("surplus").toString());
		bundle.putString("each", list.get(position).get("each").toString());
		bundle.putString("type", list.get(position).get("type").toString());
		bundle.putString("bonus", list.get(position).get("bonus").toString());
		bundle.putString("baodi", list.get(position).get("baodi").toString());
		bundle.putString("amount", list.get(position).get("amount").toString());
		bundle.putString("progress", list.get(position).get("progress").toString());
		
		Log.i(TMG, list.get(position).get("orderno").toString() + "  "
				+ app.getUserid());
		
		return bundle;
	}
	
}
