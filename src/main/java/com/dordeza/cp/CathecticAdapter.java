/*
 * Draws each bet-slip entry from a map whose "type" value decides how its numbers are shown. Types
 * 2 and 5 put red and blue number groups into two coloured views. The other listed types hide the
 * red view and show their digit fields, joined with commas, in the blue view. The list it reads is
 * the one Cathectic clears and refills, so the row count follows the slip.
 */
package com.dordeza.cp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeza.R;

import java.util.List;
import java.util.Map;

@SuppressLint("CutPasteId")
public class CathecticAdapter extends BaseAdapter{
		Context mContext=null;
		int size;
		/**
		 * Shared with the caller; the adapter does not make its own copy.
		 */
		List<Map<String, Object>> data;
		TextView textView;
		
		public CathecticAdapter(Context mContext,List<Map<String, Object>> data) {
			super();
			this.mContext = mContext;
			this.data=data;
		}
	
		@Override
		public int getCount() {
			return data.size();
		}
	
		@Override
		public Object getItem(int position) {
			// Returns the position rather than the map.
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Each map must hold a "type" whose string parses as an integer, otherwise this throws
			// NumberFormatException.
			int type=Integer.parseInt(data.get(position).get("type").toString());
			View view=null;
			// A fresh row is inflated on every call; convertView is not reused.
			view= LayoutInflater.from(mContext).inflate(R.layout.cp_cathectic, null);
			
			switch (type) {
			case 2:// 双色球
				TextView tv_red = (TextView) view.findViewById(R.id.tv_red);
				TextView tv_blue = (TextView) view.findViewById(R.id.tv_blue);
				tv_red.setTextColor(Color.RED);// 字体颜色红色
				tv_blue.setTextColor(Color.BLUE);// 字体颜色蓝色
				tv_red.setText("" + data.get(position).get("tv_red"));
				tv_blue.setText("" + data.get(position).get("tv_blue"));
				break;
			case 3:// 3D
				TextView tv_3d = (TextView) view.findViewById(R.id.tv_red);
				tv_3d.setVisibility(View.GONE);// 設置隱藏紅色號碼
				TextView num = (TextView) view.findViewById(R.id.tv_blue);
				// Three fields joined in order, so hundreds 1, tens 2 and units 3 become "1,2,3".
				num.setText(data.get(position).get("hundredNums")+ "," + data.get(position).get("decadeNums")+ ","+ data.get(position).get("unitNums"));
				break;
			case 4:// 七乐彩
				TextView tv_qlc = (TextView) view.findViewById(R.id.tv_red);
				tv_qlc.setVisibility(View.GONE);// 設置隱藏紅色號碼
				TextView qlc = (TextView) view.findViewById(R.id.tv_blue);
				// This type shows only the hundredNums entry.
				qlc.setText(data.get(position).get("hundredNums")+"");
				break;
			case 5:// 大乐透
				TextView tv_dlt_red = (TextView) view.findViewById(R.id.tv_red);
				TextView tv_dlt_blue = (TextView) view.findViewById(R.id.tv_blue);
				tv_dlt_red.setTextColor(Color.RED);// 字体颜色红色
				tv_dlt_blue.setTextColor(Color.BLUE);// 字体颜色蓝色
				tv_dlt_red.setText(data.get(position).get("tv_red") + "");
				tv_dlt_blue.setText(data.get(position).get("tv_blue") + "");
				
				break;
			case 6://排列三
				TextView pl3_red = (TextView) view.findViewById(R.id.tv_red);
				pl3_red.setVisibility(View.GONE);// 設置隱藏紅色號碼
				TextView blue = (TextView) view.findViewById(R.id.tv_blue);
				blue.setText(data.get(position).get("hundredNums")+ "," + data.get(position).get("decadeNums")+ ","+ data.get(position).get("unitNums"));
				break;
			case 7://排列五
				TextView p5_red = (TextView) view.findViewById(R.id.tv_red);
				p5_red.setVisibility(View.GONE);// 設置隱藏紅色號碼
				TextView p5 = (TextView) view.findViewById(R.id.tv_blue);
				// Five fields shown in order, from myriabitNums down to unitNums.
				p5.setText(data.get(position).get("myriabitNums")+ "," + data.get(position).get("kilobitNums")+ ","+ data.get(position).get("hundredNums")+ "," + data.get(position).get("decadeNums")+ ","+ data.get(position).get("unitNums"));
				break;
			case 8://七星彩
				TextView p7_red = (TextView) view.findViewById(R.id.tv_red);
				p7_red.setVisibility(View.GONE);// 設置隱藏紅色號碼
				TextView p7 = (TextView) view.findViewById(R.id.tv_blue);
				p7.setText(data.get(position).get("millionNums")+ "," + data.get(position).get("tmyriabitNums")+ ","+ data.get(position).get("myriabitNums")
						+ "," + data.get(position).get("kilobitNums")+ ","+ data.get(position).get("hundredNums")
						+ "," + data.get(position).get("decadeNums")+ ","+ data.get(position).get("unitNums"));
				break;
			// Any other type leaves the inflated row exactly as the layout defines it.
			default:
				break;
			}
			return view;
			
		}

}
