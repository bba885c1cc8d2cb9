/*
 * Shows search results for the keyword passed in the extra "keyValue". show() asks
 * PayLogDao.SearchList for page 1 with pageSize rows, wraps the returned maps in listViewAdapter
 * and binds it to the ListView. Each row map supplies "title", "text", "distence", "visitor" and
 * "image", which fill a main_page_item view, and ImageLoader is handed the image URL. Tapping a
 * row stores a shop URL built from that row's "uid" in UserApplication and then opens
 * GoodsCategory.
 */
package com.dordeza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.tools.ImageLoader;

import java.util.List;
import java.util.Map;

public class SearchList extends Activity {
	private final int pageType = 1; // 页数类型
	private final int loading = 2; // 加载
	private LinearLayout loadProgressBar;
	private TextView moreTextView;
	/**
	 * Sent to the DAO as the page size, together with page number 1.
	 */
	private int pageSize = 10; // 每页显示10条记录
	private Dialog dialogLoading;
	private ListView listView;
	private List<Map<String, Object>> data;
	private listViewAdapter adapter;
	UserApplication application;
	String keyWord;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		// update title
		TextView textView = (TextView) findViewById(R.id.textview_title);
		textView.setText("搜索结果");
		
		
	    // Passed to the DAO unchanged; if the extra is absent, the value is null.
	    keyWord = getIntent().getStringExtra("keyValue");
		
		show();
	}
	
	public void show() {
		
		
		// Any exception while loading is only logged under the tag "adapter", and the screen then
		// stays without an adapter.
		try {
			application = (UserApplication) getApplication();
			listView = (ListView) findViewById(R.id.searchLv_id);
			Log.i("adapter", ""+adapter);
			
			// The data field must be set before the adapter is built, because the adapter reads
			// this field rather than its constructor argument.
			data = PayLogDao.SearchList(application, 1, pageSize,keyWord);
			Log.i("adapter", ""+data);
			
			adapter = new listViewAdapter(SearchList.this, data);
			
			listView.setAdapter(adapter);
		} catch (Exception e) {
			Log.i("adapter", ""+e.getMessage());
		}
		
		// Registered outside the try, so the listener is attached even when loading failed.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes the same data list the adapter shows, so the row's "uid"
				// ends the stored URL.
				application.setUrl("http://www.portal.example/app.php?s=/home/shop/shopshow/uid/"+ data.get(position).get("uid").toString());
				change();
			}
		});
	}
	
	private void change(){
		Intent intent = new Intent();
		intent.setClass(this, GoodsCategory.class);
		startActivity(intent);
	}
	
	private class listViewAdapter extends BaseAdapter {
		TextView tex;
		/**
		 * Captured once from the outer data field when the adapter is constructed; later changes
		 * to the list are not counted.
		 */
		int count = data.size();
		LinearLayout linearLayout = null;
		Context mContext;
		LayoutInflater inflater;
		// 预设下载需要的图片工具类
		private ImageLoader mImageLoader;

		private listViewAdapter(Context context, List<Map<String, Object>> data2) {
			mContext = context;
			inflater = LayoutInflater.from(mContext);
			mImageLoader = new ImageLoader(context);
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		public int getCount() {
			return count;
		}

		public Object getItem(int position) {
			// Returns the position itself rather than the row map; getView reads rows straight
			// from data.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			getItemViewType(position);
			// A fresh row view is inflated on every call, and convertView is not reused.
			View view = LayoutInflater.from(SearchList.this).inflate(
					R.layout.main_page_item, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView text = (TextView) view.findViewById(R.id.content);
			TextView distence = (TextView) view.findViewById(R.id.distence);
			TextView visitor = (TextView) view.findViewById(R.id.visitor);
			ImageView mImageView = (ImageView) view.findViewById(R.id.image_dianpu);
			title.setText(data.get(position).get("title").toString());
			text.setText(data.get(position).get("text").toString());
			distence.setText(data.get(position).get("distence").toString());
			visitor.setText(data.get(position).get("visitor").toString());
			// The loading drawable is set first, and then DisplayImage is handed the row's image
			// URL and this ImageView.
			mImageView.setImageResource(R.drawable.loading);
			mImageLoader.DisplayImage(data.get(position).get("image").toString(), mImageView,
					false);
			return view;
		}
	}
	
}
