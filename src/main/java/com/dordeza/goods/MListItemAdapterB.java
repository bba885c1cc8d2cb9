/*
 * Adapter for the goods of one shop, shown as the nested list inside each shop row. getView reuses
 * a recycled row through its Holder tag, then binds title, sell price and a struck-through market
 * price with "元" appended. The row gets the loading drawable first, and then ImageLoader fetches
 * the picture. An image path starting with "h" is loaded as given; any other path has imageURL put
 * in front of it.
 */
package com.dordeza.goods;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeza.R;
import com.dordeza.UserApplication;
import com.dordeza.tools.ImageLoader;

import java.util.List;
import java.util.Map;

/*条目内部ListView的适配器*/
public class MListItemAdapterB extends BaseAdapter{
	
	List<Map<String, Object>> data;
	Context context;
	LayoutInflater mInflater;
	/**
	 * Site prefix joined directly to relative image paths. For example, a path "/a.jpg" is
	 * appended right after it with no separator added.
	 */
	private String imageURL = "http://www.goods-shop.example";
	private ImageLoader mImageLoader;
	UserApplication application;
	public MListItemAdapterB(Context c,List<Map<String, Object>> data)
	{
		context = c;
		this.data = data;
		mInflater = (LayoutInflater) c.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		// Each adapter owns its own ImageLoader, so GoodsCategoryB creates one for every shop row
		// it inflates.
		mImageLoader = new ImageLoader(context);
	}	
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder
	{
		ImageView image;
		TextView title;
		TextView sell_price;
		TextView market_price; 
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled convertView only gives its holder; text and image are bound for this position
		// below in both cases.
		if (convertView == null){
				convertView = mInflater.inflate(R.layout.goodslist_item, null);
				holder = new Holder();
				holder.image = (ImageView)convertView
						.findViewById(R.id.image_dianpu);
				holder.title = (TextView)convertView
						.findViewById(R.id.title);
				holder.sell_price = (TextView)convertView
						.findViewById(R.id.sell_price);
				holder.market_price = (TextView)convertView
						.findViewById(R.id.market_price);
				convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
		}
		holder.title.setText(data.get(position).get("title").toString());
		holder.sell_price.setText(data.get(position).get("sell_price").toString());
		// "元" is appended before the span is set, so the strikethrough covers the unit as well.
		// For example, "120" is shown as "120元", all of it struck.
		String  market_price = data.get(position).get("market_price").toString() + "元"; 
		SpannableString sp = new SpannableString(market_price);
		sp.setSpan(new StrikethroughSpan(), 0, market_price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.market_price.setText(sp);
		// The placeholder is set before loading, so a recycled row first shows the loading
		// drawable instead of the previous good's picture.
		holder.image.setImageResource(R.drawable.loading);
		/*
		 * 图片地址，不以h开头的是相对路径，需要拼接站点地址
		 */
		String url  = "" + data.get(position).get("image"); 
		// Any path starting with "h" is treated as absolute. An empty path and a missing
		// image value (the string "null") get the prefix.
		if (url.startsWith("h")){
			mImageLoader.DisplayImage(url, holder.image, false);	
		}else {
			mImageLoader.DisplayImage(imageURL + url, holder.image, false);	
		}
		return convertView;
	}

}
