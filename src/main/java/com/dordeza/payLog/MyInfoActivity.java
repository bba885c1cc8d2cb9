/*
 * Shows the user's payment records in a DragListView and switches between two PayLogDao lists with
 * two buttons. Each switch builds a new adapter. Pull-to-refresh and load-more start MyAsyncTask,
 * which waits two seconds and then ends the list's refresh or load-more state without fetching
 * data. MyAdapter binds PayLogBll rows to recycled row views through ViewHolder, choosing an icon
 * from isPay().
 */
package com.dordeza.payLog;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeza.Dao.DragListView;
import com.dordeza.Dao.PayLogDao;
import com.dordeza.R;
import com.dordeza.UserApplication;
import com.dordeza.bll.PayLogBll;
import com.dordeza.tools.MyApplication;

import java.util.List;

public class MyInfoActivity extends Activity implements
		DragListView.OnRefreshLoadingMoreListener {
	/**
	 * Tells MyAsyncTask which completion call to make on the list; LOADMORE_INDEX is the other
	 * case.
	 */
	private static final int DRAG_INDEX = 1;
	private static final int LOADMORE_INDEX = 2;
	private DragListView dlv_main;
	private MyAdapter adapter;
	private Button buttonFkjl;
	private Button buttonSkjl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		MyApplication.getInstance().addActivity(this);
		TextView tv_title=(TextView) findViewById(R.id.textview_title);
		tv_title.setText("收付记录");
		// The GetPayLogByUserid list is shown first; buttonFkjl reloads the same list.
		loadPayLog();
		buttonFkjl = (Button) findViewById(R.id.buttonFkjl);
		buttonFkjl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadPayLog();

			}
		});
		
		buttonSkjl = (Button) findViewById(R.id.buttonSkjl);
		buttonSkjl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches the list to GetPayByUserid records for the same user.
				loadPayments();
			}
		});

	}

	public void loadPayLog() {
		// Looks the list view up again on each call, replaces the adapter and re-registers this
		// activity as the refresh listener.
		dlv_main = (DragListView) findViewById(R.id.dlv_main);
		PayLogDao payLog = new PayLogDao();
		UserApplication application = ((UserApplication) getApplication());
		// Appending "" turns the user ID into the string the DAO expects.
		String userid = application.getUserid() + "";
		adapter = new MyAdapter(payLog.GetPayLogByUserid(userid), this);
		dlv_main.setAdapter(adapter);
		dlv_main.setOnRefreshListener(this);

	}
	
	public void loadPayments() {
		dlv_main = (DragListView) findViewById(R.id.dlv_main);
		PayLogDao payLog = new PayLogDao();
		UserApplication application = ((UserApplication) getApplication());
		String userid = application.getUserid() + "";
		adapter = new MyAdapter(payLog.GetPayByUserid(userid), this);
		dlv_main.setAdapter(adapter);
		dlv_main.setOnRefreshListener(this);

	}

	@Override
	public void onRefresh() {
		new MyAsyncTask(MyInfoActivity.this, DRAG_INDEX).execute();
	}

	@Override
	public void onLoadMore() {
		new MyAsyncTask(MyInfoActivity.this, LOADMORE_INDEX).execute();
	}

	class MyAsyncTask extends AsyncTask<Void, Void, Void> {
		private Context context;
		private int index;

		public MyAsyncTask(Context context, int index) {
			this.context = context;
			this.index = index;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Only waits here in the background thread; the list contents are not reloaded by
				// either refresh path.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the wait, so it can reset the list's header or footer
			// state.
			if (index == DRAG_INDEX) {
				dlv_main.onRefreshComplete();
			} else if (index == LOADMORE_INDEX) {
				dlv_main.onLoadMoreComplete(true);
			}
		}
	}

	/**
	 * Caches the five child views of one row so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView paytype;
		public TextView money;
		public TextView addtime;
		public TextView status;
		public ImageView payTypeImageView;
	}

	class MyAdapter extends BaseAdapter {
		List<PayLogBll> list;
		private Context context;
		private LayoutInflater inflater;

		public MyAdapter(List<PayLogBll> list, Context context) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The list from the DAO must be non-null, because its size is the row count.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for every position; getItemId uses the position itself as the ID.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when the list offers no recycled view; otherwise the
			// holder is read back from the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with a null parent, so the root layout params in paylog_item are not
				// applied.
				convertView = inflater.inflate(R.layout.paylog_item, null);
				holder.paytype = (TextView) convertView
						.findViewById(R.id.textViewPayType);
				holder.money = (TextView) convertView
						.findViewById(R.id.textViewmoney);
				holder.addtime = (TextView) convertView
						.findViewById(R.id.textViewaddtime);
				holder.status = (TextView) convertView
						.findViewById(R.id.textViewstatus);
				holder.payTypeImageView = (ImageView) convertView
						.findViewById(R.id.payTypeImageView);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the row data for both new and recycled views
			holder.paytype.setText(list.get(position).getPaytype());
			holder.money.setText(list.get(position).getMoney());
			holder.addtime.setText(list.get(position).getAddtime());
			holder.status.setText(list.get(position).getStatus());
			// isPay() true shows the zc drawable, and false shows sk.
			if (list.get(position).isPay()) {
				holder.payTypeImageView.setImageResource(R.drawable.zc);
			} else {
				holder.payTypeImageView.setImageResource(R.drawable.sk);
			}

			return convertView;
		}
	}

}
