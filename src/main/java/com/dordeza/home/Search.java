/*
 * Lists the goods that PayLogDao.getGoods returns for the name in the launching Intent, showing
 * one search_item row per returned map.
 */
package com.dordeza.home;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.R;

public class Search extends ListActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		((TextView)findViewById(R.id.textview_title)).setText("搜索");
		PayLogDao payLog = new PayLogDao();
		// The Intent must carry extras, because getExtras returns null otherwise and this line
		// throws.
		String name = this.getIntent().getExtras().getString("name");
		// Keys and view ids pair by position: goodName fills textViewName, goodsPrice fills the
		// price view and goodsNumber fills the number view.
		SimpleAdapter adapter =new SimpleAdapter(this,payLog.getGoods(name), R.layout.search_item, 
				
				new String[]{"goodName","goodsPrice","goodsNumber"}, 
				
				new int[]{R.id.textViewName,R.id.textViewGoodsPrice,R.id.textViewGoodsNumber});
		setListAdapter(adapter);
	}

}
