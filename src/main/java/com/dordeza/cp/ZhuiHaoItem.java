/*
 * Shows the details of one 追号 order whose number arrives as the "orderno" extra.
 * PayLogDao.ZhuiHaoInfo returns a list of maps. The header (lottery icon and name, progress,
 * amount and winnings) is read only from its first row, while the whole list feeds the issue list
 * below. Because the header reads index 0 directly, an empty list throws
 * IndexOutOfBoundsException. Tapping an issue opens CpInfo, and the button shows or hides the
 * issue list.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.R;
import com.dordeza.tools.ImageLoader;

import java.util.List;
import java.util.Map;

public class ZhuiHaoItem extends Activity {

	private List<Map<String, Object>> data;
	private BaseAdapter adapter;
	private ListView listView;
	private Button btnChaKan;
	private ImageView img;
	private ImageView imgType;
	private TextView txtName;
	private TextView txtJinDu;
	private TextView txtTMoney;
	private TextView txtZMoney;
	private TextView txtYizhui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_zh_item_info);

		TextView textview_title = (TextView) findViewById(R.id.textview_title);
		textview_title.setText("追号管理");

		Intent intent = getIntent();

		// The key is lowercase "orderno", matching what ZhuiHaoActivity puts. If the extra is
		// absent, this is null and is passed straight to the DAO.
		String orderno = intent.getStringExtra("orderno");

		// One list serves two purposes: row 0 fills the header, and every row, including row 0,
		// becomes an entry in the issue list.
		data = PayLogDao.ZhuiHaoInfo(orderno);

		adapter = new listViewAdapter(this, data);

		listView = (ListView) findViewById(R.id.lv_zh_item_info_listview);

		img = (ImageView) findViewById(R.id.btn_zh_item_info_img);

		// All header fields come from data.get(0). The type mapping below sets an icon and name
		// only for codes 2 to 8 and leaves layout defaults for any other code.
		imgType = (ImageView) findViewById(R.id.img_zhuihao_item_imginfo);// 彩种图标显示

		txtName = (TextView) findViewById(R.id.img_zhuihao_item_name);// 彩种名称指定

		txtJinDu = (TextView) findViewById(R.id.txt_zhuihao_item_status);// 预追进度显示

		txtTMoney = (TextView) findViewById(R.id.txt_zhuihao_item_tmoney);// 投资金额显示

		txtZMoney = (TextView) findViewById(R.id.txt_zhuihao_item_zmoney);// 中奖后金额显示

		txtYizhui = (TextView) findViewById(R.id.btn_zh_item_info_yizhui);// 已追进度显示

		// 指定彩种对应的LOGO图
		if (data.get(0).get("type").toString().equals("2")) {
			imgType.setImageResource(R.drawable.cp_ssq);
			txtName.setText("双色球");
		} else if (data.get(0).get("type").toString().equals("3")) {
			imgType.setImageResource(R.drawable.cp_3d);
			txtName.setText("3D");
		} else if (data.get(0).get("type").toString().equals("5")) {
			imgType.setImageResource(R.drawable.cp_dlt);
			txtName.setText("大乐透");
		} else if (data.get(0).get("type").toString().equals("4")) {
			imgType.setImageResource(R.drawable.cp_qlc);
			txtName.setText("七乐彩");
		} else if (data.get(0).get("type").toString().equals("6")) {
			imgType.setImageResource(R.drawable.cp_p3);
			txtName.setText("排列三");
		} else if (data.get(0).get("type").toString().equals("7")) {
			imgType.setImageResource(R.drawable.cp_p5);
			txtName.setText("排列五");
		} else if (data.get(0).get("type").toString().equals("8")) {
			imgType.setImageResource(R.drawable.cp_7x);
			txtName.setText("七星彩");
		}

		// 预追进度显示
		if (data.get(0).get("base").toString().equals(
				data.get(0).get("total").toString())) {
			txtJinDu.setText("已完成");
			txtYizhui.setText("已完成");
		} else {
			// For example, base "2" and total "5" give "已售2期/总5期" here and "已追2期/共5期" below. When
			// base equals total as strings, both labels instead read "已完成".
			txtJinDu.setText("已售" + data.get(0).get("base").toString() + "期/总"
					+ data.get(0).get("total").toString() + "期");

			txtYizhui.setText("已追" + data.get(0).get("base").toString() + "期/共"
					+ data.get(0).get("total").toString() + "期");
		}

		txtTMoney.setText(data.get(0).get("amount").toString() + "元");
		// A row without a "sumBonus" key makes get return null, and calling toString on null
		// throws NullPointerException.
		txtZMoney.setText(data.get(0).get("sumBonus").toString() + "元");
		// The adapter is attached only after the header has been filled from the same `data` list.
		listView.setAdapter(adapter);

		btnChaKan = (Button) findViewById(R.id.btn_zh_item_info_chakan);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 调试输出
				System.out.println(data.get(position).get("orderno").toString()
						+ "他们1");

				Intent i = new Intent();

				System.out.println(data.get(position).get("orderno").toString()
						+ "他们2");

				// This extra is named "orderNo" with a capital N, unlike the "orderno" key this
				// screen receives, so CpInfo has to read it under that exact spelling.
				i.putExtra("orderNo", data.get(position).get("orderno")
						.toString());

				System.out.println(data.get(position).get("orderno").toString()
						+ "他们3");

				i.setClass(ZhuiHaoItem.this, CpInfo.class);

				System.out.println(data.get(position).get("orderno").toString()
						+ "他们4");

				startActivity(i);

			}
		});

		btnChaKan.setOnClickListener(new View.OnClickListener() {

			// Only GONE is treated as hidden. A list that is VISIBLE or INVISIBLE is set to GONE,
			// so the first press hides the list if the layout starts it visible.
			public void onClick(View v) {
				// 切换列表是否可见
				if (listView.getVisibility() == View.GONE) {
					listView.setVisibility(View.VISIBLE);
					System.out.println("改变成可见的");
				} else {
					listView.setVisibility(View.GONE);
					System.out.println("改变成不可见的");
				}

			}
		});
	}

	/**
	 * Like the screen's header, this adapter reads the outer `data` field and ignores the list
	 * given to its constructor. It produces one row per issue entry.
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
			// A new row is inflated on every call and convertView is not reused.
			View view = LayoutInflater.from(ZhuiHaoItem.this).inflate(
					R.layout.cp_zh_item_info_item, null);

			TextView tvNum = (TextView) view.findViewById(R.id.cp_zh_item_info_item_qihao);

			TextView tvMoney = (TextView) view.findViewById(R.id.cp_zh_item_info_item_money);

			TextView tvStatus = (TextView) view.findViewById(R.id.cp_zh_item_info_item_status);

			// For example, issue "123" is shown as "第123期".
			tvNum.setText("第" + data.get(position).get("issue").toString()
					+ "期");
			// Each row shows its own "damount" value, while the header shows the order-level
			// "amount" from row 0.
			tvMoney.setText(data.get(position).get("damount").toString() + "元");
			// Status codes 0 to 5 map to ticket states as in CpInfo. Any other code leaves the layout's
			// default text.
			if (data.get(position).get("status").toString().equals("0")) {
				tvStatus.setText("等待出票");
			} else if (data.get(position).get("status").toString().equals("5")) {
				tvStatus.setText("出票中");
			} else if (data.get(position).get("status").toString().equals("1")) {
				tvStatus.setText("已出票");
			} else if (data.get(position).get("status").toString().equals("2")) {
				tvStatus.setText("已退单");
			} else if (data.get(position).get("status").toString().equals("3")) {
				tvStatus.setText("未中奖");
			} else if (data.get(position).get("status").toString().equals("4")) {
				tvStatus.setText("已中奖");
			}
			return view;
		}
	}
}
