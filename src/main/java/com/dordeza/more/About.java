/*
 * Shows the about screen: sets the title, lets a button ask the server whether a newer version
 * exists, and lets a tap on the version image show the installed versionCode in a toast. The
 * update button reads the installed version code through UpdateManager.getVersionCode and passes
 * it to getServerVer, then branches on the boolean it returns.
 */
package com.dordeza.more;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.R;
import com.dordeza.UpdateManager;

public class About extends Activity {
	
	private Button upDateButton;
	private ImageView versionCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_about);
		TextView mTextView = (TextView)findViewById(R.id.textview_title); 
		versionCode = (ImageView)findViewById(R.id.versionCode); 
		mTextView.setText("关于软件");
		upDateButton=(Button)findViewById(R.id.upDateButton);
		upDateButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				 UpdateManager mUpdateManager=new UpdateManager(About.this);
				 Context context = About.this.getApplicationContext();
				 //查询当前的软件的版本号
				 int  currentVersion=UpdateManager.getVersionCode(context);
				 // A true result starts the update flow through checkUpdateInfo; false only shows
				 // the up-to-date toast.
				 boolean needUpdate = mUpdateManager.getServerVer(currentVersion);
				 System.out.println(needUpdate);
				 //是否需要更新当前版本
					if(needUpdate){
						//手动升级
				      	mUpdateManager.checkUpdateInfo();
					}else{
						Toast.makeText(About.this, "当前版本是最新版本，无需更新！", Toast.LENGTH_SHORT).show();
					}
			}
		});
		versionCode.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				try {
					// Looks up this application's own package with flags 0. A lookup failure is
					// only printed, so no toast appears.
					PackageInfo pi=About.this.getApplication().getPackageManager().getPackageInfo(About.this.getApplication().getPackageName(), 0);
				
					Toast.makeText(About.this.getApplicationContext(),"versionCode："+pi.versionCode, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			}
		});
	}
}
