/*
 * Shows the play-rules image and title for one lottery type, chosen by the "type" string extra of
 * the launching intent. init hides the more icon, wires the return icon to finish, and picks the
 * drawable and title in a switch; types 3 and 6 share the same image. Any key press also finishes
 * the screen.
 */
package com.dordeza.cp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeza.R;

/**
 * 
 * 更多中玩法具体说明界面
 *
 */
public class MoreInfo extends Activity implements View.OnClickListener{

	
	private ImageView img_showInfo;
	private ImageView img_return;
	private ImageView img_more;//不执行任何操作
	private TextView tv_title;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_moreinfo);
		
		init();
	}
	
	/**
	 * 初始化 
	 */
	public void init (){
		img_return = (ImageView) findViewById(R.id.img_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		img_showInfo = (ImageView) findViewById(R.id.img_showInfo);
		
		img_more = (ImageView) findViewById(R.id.img_more);
		img_more.setVisibility(View.GONE);

		img_return.setOnClickListener(this);
		
		Log.i("MoreInfo  ", getIntent().getStringExtra("type"));
		
		// A missing or non-numeric extra makes parseInt throw; a number outside 2 to 8 matches no
		// case, so the image and title stay as the layout defines them.
		switch (Integer.parseInt(getIntent().getStringExtra("type"))) {
		case 2:
			img_showInfo.setImageResource(R.drawable.cp_ssq_playinfo);
			tv_title.setText("双色球  玩法说明");
			break;
                  
		case 3:
			img_showInfo.setImageResource(R.drawable.cp_3d_playinfo);
			tv_title.setText("3D  玩法说明");
			break;
			
		case 4:
			img_showInfo.setImageResource(R.drawable.cp_7lc_playinfo);
			tv_title.setText("七乐彩  玩法说明");
			break;
			
		case 5:
			img_showInfo.setImageResource(R.drawable.cp_dlt_playinfo);
			tv_title.setText("大乐透  玩法说明");
			break;
			
		case 6:
			img_showInfo.setImageResource(R.drawable.cp_3d_playinfo);
			tv_title.setText("排列3  玩法说明");
			break;
			
		case 7:
			img_showInfo.setImageResource(R.drawable.cp_pl5_playinfo);
			tv_title.setText("排列5  玩法说明");
			break;

		case 8:
			img_showInfo.setImageResource(R.drawable.cp_7xc_playinfo);
			tv_title.setText("七星彩  玩法说明");
			break;
		
		}
		
	}
	
	
	
	/**
	 * Every key, not only back, finishes the activity before the event is passed on.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		finish();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * img_return is the only view registered with this listener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_return:
			 finish();
			break;

		default:
			break;
		}
		
	}
}
