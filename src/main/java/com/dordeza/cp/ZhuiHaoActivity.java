/*
 * Shows the logged-in user's 追号 orders as a list and opens a detail screen for the tapped row.
 * onCreate loads the list once from PayLogDao and stores it in the `data` field. Both the inner
 * adapter and the click listener read that field. Each row takes its lottery name and icon from
 * the "type" code and its progress from "base" and "total". It also shows "amount" and "addtime",
 * which getStrTime formats. A tap sends that row's "orderno" to ZhuiHaoItem.
 */
package com.dordeza.cp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.R;
import com.dordeza.UserApplication;
import com.dordeza.tools.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ZhuiHaoActivity extends Activity {

	private List<Map<String, Object>> data;
	private listViewAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_zhuihao);
		TextView textview_title = (TextView) findViewById(R.id.textview_title);
		textview_title.setText("追号管理");

		UserApplication application = (UserApplication) this.getApplication();

		// The numeric user id is turned into a string by concatenating it with an empty string.
		// The list is loaded synchronously while the activity is being created.
		data = PayLogDao.ZhuiHao(application.getUserid() + "");

		adapter = new listViewAdapter(this, data);

		listView = (ListView) findViewById(R.id.liv_cp_zh);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent i = new Intent();

				// List positions index `data` directly because the adapter builds one row per list
				// entry. The "orderno" key must match the extra name that ZhuiHaoItem reads.
				i.putExtra("orderno", data.get(position).get("orderno")
						.toString());

				i.setClass(ZhuiHaoActivity.this, ZhuiHaoItem.class);

				startActivity(i);

			}
		});

	}

	/**
	 * The adapter reads the outer activity's `data` field. The list passed to the constructor is
	 * not stored, so rows always reflect whatever `data` currently holds.
	 */
	public class listViewAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater inflater;
		private ImageLoader mImageLoader;
		private Activity activity;
		private int Width;
		private int Height;

		private listViewAdapter(Context context,
				List<Map<String, Object>> data2) {
			mContext = context;
			inflater = LayoutInflater.from(mContext);
			mImageLoader = new ImageLoader(context);
		}

		/**
		 * The count comes from the outer list, so `data` must be assigned before setAdapter is
		 * called.
		 */
		public int getCount() {
			return data.size();

		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public int getItemViewType(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row view is inflated on every call and convertView is ignored. As a result, no
			// recycled row can carry over an icon or text from another position.
			View view = LayoutInflater.from(ZhuiHaoActivity.this).inflate(
					R.layout.cp_zhuihao_item, null);
			ImageView typeImg = (ImageView) view
					.findViewById(R.id.txt_zhuihao_item_img);// 追号状态图标
			TextView tvStatus = (TextView) view
					.findViewById(R.id.txt_zhuihao_item_status);// 追号状态说明
			TextView tvMoney = (TextView) view
					.findViewById(R.id.txt_zhuihao_item_money);// 追号金额说明
			TextView tvTime = (TextView) view
					.findViewById(R.id.txt_zhuihao_item_time);// 追号时间
			TextView tvName = (TextView) view
					.findViewById(R.id.txt_zhuihao_item_name);// 彩种名称
			TextView tvType = (TextView) view
					.findViewById(R.id.txt_zhuihao_item_type);// 追号类型

			// Only type codes 2 to 8 set an icon and name. Any other code leaves the layout's
			// default icon and text in place.
			if (data.get(position).get("type").toString().equals("2")) {
				typeImg.setImageResource(R.drawable.cp_ssq);
				tvName.setText("双色球");
			} else if (data.get(position).get("type").toString().equals("3")) {
				typeImg.setImageResource(R.drawable.cp_3d);
				tvName.setText("3D");
			} else if (data.get(position).get("type").toString().equals("5")) {
				typeImg.setImageResource(R.drawable.cp_dlt);
				tvName.setText("大乐透");
			} else if (data.get(position).get("type").toString().equals("4")) {
				typeImg.setImageResource(R.drawable.cp_qlc);
				tvName.setText("七乐彩");
			} else if (data.get(position).get("type").toString().equals("6")) {
				typeImg.setImageResource(R.drawable.cp_p3);
				tvName.setText("排列三");
			} else if (data.get(position).get("type").toString().equals("7")) {
				typeImg.setImageResource(R.drawable.cp_p5);
				tvName.setText("排列五");
			} else if (data.get(position).get("type").toString().equals("8")) {
				typeImg.setImageResource(R.drawable.cp_7x);
				tvName.setText("七星彩");
			}
			// 已追期数等于总期数即全部追完
			if (data.get(position).get("base").toString().equals(
					data.get(position).get("total").toString())) {
				tvStatus.setText("已完成");
			} else {
				// For example, base "3" and total "10" give "已售3期/总10期". The completion check
				// above compares strings, so "3" and "03" count as different.
				tvStatus.setText("已售" + data.get(position).get("base").toString() + "期/总"
						+ data.get(position).get("total").toString() + "期");
			}
			tvMoney.setText(data.get(position).get("amount").toString() + "元");
			tvTime.setText(getStrTime(data.get(position).get("addtime")
					.toString()));
			// Every row gets this same fixed type label, whatever its data holds.
			tvType.setText("固定号码追号");
			return view;
		}
	}

	/**
	 * The input is whole seconds since the epoch, and multiplying by 1000 gives the milliseconds
	 * that Date expects. For example, "60" becomes 60000 ms, which is 00:01 on 1970-01-01 in UTC,
	 * shown in the device's default time zone. Seconds are dropped by the pattern. Non-numeric
	 * text makes Long.valueOf throw NumberFormatException.
	 */
	public String getStrTime(String cc_time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		long loc_time=Long.valueOf(cc_time).longValue()*1000;
		
		String re_StrTime = sdf.format(new Date(loc_time));
		
		return re_StrTime;
	}
	
}
