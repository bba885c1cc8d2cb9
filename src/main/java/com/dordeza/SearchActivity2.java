/*
 * Search screen with a text field, a search button and a spinner that offers two entries. An empty
 * query shakes the top bar with two short translate animations. A non-empty query opens Shopping
 * with the text under the extra "key". The activity registers itself with MyApplication's activity
 * list, and any key press launches the home screen.
 */
package com.dordeza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordeza.home.Shopping;
import com.dordeza.tools.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchActivity2 extends Activity  {
	private Button bt;
	private Button btLeft;
	private Button btRight;
	private EditText et;
	private LinearLayout ll;
	private Spinner mySpinner;
	private TranslateAnimation animation;
	/**
	 * Starts at 0. Each empty-query click decrements it and then increments it, so it is back at
	 * its starting value when the click ends.
	 */
	private int count;
	private List<String> list = new ArrayList<String>(); // 数据源
	private TextView myTextView; // 要设置选择
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search2);
		MyApplication.getInstance().addActivity(this);
		bt = (Button)findViewById(R.id.bt);
		et = (EditText)findViewById(R.id.et_ss);
		ll = (LinearLayout)findViewById(R.id.top_ll);
		mySpinner = (Spinner) findViewById(R.id.spinner);
		btLeft = (Button) findViewById(R.id.tv_left);
		btRight = (Button) findViewById(R.id.tv_right);
		
		list.add("宝贝");
		list.add("店铺");
		
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(et.getText().toString().equals("")){
					// With count at 0, this animation moves the bar from x=0 to -20. After count--
					// gives -1, the second one moves it from -20 back to 0. Each runs for 100 ms
					// and repeats 6 times.
					animation = new TranslateAnimation(count*20,count*20-20,0,0);
					animation.setDuration(100);//设置动画持续时间
					// Keeps the bar at the animation's final offset after it ends, instead of
					// snapping back.
					animation.setFillAfter(true);
					animation.setRepeatCount(6);
					ll.startAnimation(animation);
					count--;
					animation = new TranslateAnimation(count*20,count*20+20,0,0);
					animation.setDuration(100);//设置动画持续时间
					animation.setFillAfter(true);
					animation.setRepeatCount(6);
					ll.startAnimation(animation);
					count++;
				}else{
					Intent intent = new Intent();
					intent.putExtra("key", et.getText().toString());
					intent.setClass(SearchActivity2.this,Shopping.class);
					startActivity(intent);
				}
			}
		});

		// The closed spinner uses R.layout.spinner, and open rows are inflated from spinner_item;
		// a non-null convertView is reused rather than inflated again.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner, list) {
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.spinner_item, parent, false);
				}
				TextView label = (TextView) convertView.findViewById(R.id.label);
				// Fills the row's label with the list entry at this position, either "宝贝" or "店铺".
				label.setText(this.getItem(position));
				return convertView;
			}
		};
		mySpinner.setAdapter(adapter); // 设置数据适配器
	}

	/**
	 * On finger lift, resets the background of either side button to top_bg. Returning false
	 * leaves the event unconsumed.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		if (v.getId() == R.id.tv_left) {
			if (event.getAction() == MotionEvent.ACTION_UP) { // 手指抬起
				v.setBackgroundResource(R.drawable.top_bg);
			}
		} else if (v.getId() == R.id.tv_right) {
			if (event.getAction() == MotionEvent.ACTION_UP) { // 手指抬起
				v.setBackgroundResource(R.drawable.top_bg);
			}
		}

		return false;
	}
	
	/** 任意按键按下时回到桌面 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // An ACTION_MAIN intent with CATEGORY_HOME brings up the launcher, and NEW_TASK is
	    // required to start it in its own task.
	    Intent home = new Intent(Intent.ACTION_MAIN);
	    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    home.addCategory(Intent.CATEGORY_HOME);
	    this.startActivity(home);
	 
	    // The key still goes through the default handling after the home screen is started.
	    return super.onKeyDown(keyCode, event);
	}
}
