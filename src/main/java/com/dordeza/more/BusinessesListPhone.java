/*
 * Second step of merchant registration: six image slots, each tied to a type key, let the user
 * pick a photo, preview it and upload it with the application id. initView wires each slot to open
 * SelectPicActivity with its key, then calls GetByPic and shows the already uploaded pictures by
 * type through ImageLoader. onActivityResult takes the chosen path and key from the result,
 * decodes a half-size preview into the matching slot and sends the file through post as a
 * multipart request. The add button moves on to BusStatus with status "1".
 */
package com.dordeza.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeza.R;
import com.dordeza.SimpleClient;
import com.dordeza.UserApplication;
import com.dordeza.tools.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessesListPhone extends Activity{
	private Button busaddbutton;
	private ImageView hj;
	private ImageView imageViewsfzfm;
	private ImageView imageViewsfzzm;
	private ImageView pb;
	private ImageView yhk;
	private ImageView yyzz;
	private static final String BLP = "BusinessesListPhone";
	private static final String TAG = "uploadImage";
	private static final String IMAGE_URL = "http://dl.merchant-app.example/public/Uploads/";       
	/**
	 * All six pickers share this request code. The slot is told apart by the type extra read back
	 * from the result, not by the code.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2; //  上传文件完成标志 ,
	/**
	 * Path and type key of the most recently picked photo, both set in onActivityResult.
	 */
	private String picPath = null;
	private String imgType = null;
	/**
	 * Application id taken from the starting intent and sent with GetByPic and with every upload.
	 */
	private String id = null;
 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businesses_list_phone);
		TextView mTextView = (TextView)findViewById(R.id.textview_title); 
		mTextView.setText("商户入驻第二步");
		
		this.initView();
	
	}
	
	private void initView(){
		// This must run before GetByPic further down, because GetByPic sends this field as its id
		// parameter.
		this.id =getIntent().getStringExtra("id");
		busaddbutton=(Button) this.findViewById(R.id.busaddbutton);
		busaddbutton.setOnClickListener(new View.OnClickListener(){
     		// This is a field of the listener, resolved once when initView creates the listener.
     		UserApplication application = (UserApplication) getApplication();		
			public void onClick(View arg0) {
				Intent intents = new Intent();
 			    // BusStatus receives the user id from the application object, not this.id.
 			    intents.putExtra("id", application.getUserid());
			    intents.putExtra("status", "1");
			    intents.putExtra("remark", "提交成等待审核");
				intents.setClass(BusinessesListPhone.this, BusStatus.class);
				startActivity(intents);					
			}
		});
		// Every slot repeats this pattern with its own key. The key must match the strings checked
		// in the JSON loop and in onActivityResult, or the picture reaches no slot.
		imageViewsfzzm = (ImageView) findViewById(R.id.imageViewsfzzm);
		imageViewsfzzm.setOnClickListener(new View.OnClickListener() { 			
			public void onClick(View v) {  //从相册选择照片上传
				Intent intent = new Intent(BusinessesListPhone.this,SelectPicActivity.class);
				intent.putExtra("type", "imageViewsfzzm");
				startActivityForResult(intent,TO_SELECT_PHOTO);
			}
		});
		imageViewsfzfm = (ImageView) findViewById(R.id.imageViewsfzfm);
		imageViewsfzfm.setOnClickListener(new View.OnClickListener() { 			
			public void onClick(View v) {  //从相册选择照片上传
				Intent intent = new Intent(BusinessesListPhone.this,SelectPicActivity.class);
				intent.putExtra("type", "imageViewsfzfm");
				startActivityForResult(intent,TO_SELECT_PHOTO);
			}
		});
		yhk = (ImageView) findViewById(R.id.yhk);
		yhk.setOnClickListener(new View.OnClickListener() { 			
			public void onClick(View v) {  //从相册选择照片上传
				Intent intent = new Intent(BusinessesListPhone.this,SelectPicActivity.class);
				intent.putExtra("type", "yhk");
				startActivityForResult(intent,TO_SELECT_PHOTO);
			}
		});
		yyzz = (ImageView) findViewById(R.id.yyzz);
		yyzz.setOnClickListener(new View.OnClickListener() { 			
			public void onClick(View v) {  //从相册选择照片上传
				Intent intent = new Intent(BusinessesListPhone.this,SelectPicActivity.class);
				intent.putExtra("type", "yyzz");
				startActivityForResult(intent,TO_SELECT_PHOTO);
			}
		});
		pb = (ImageView) findViewById(R.id.pb);
		pb.setOnClickListener(new View.OnClickListener() { 			
			public void onClick(View v) {  //从相册选择照片上传
				Intent intent = new Intent(BusinessesListPhone.this,SelectPicActivity.class);
				intent.putExtra("type", "pb");
				startActivityForResult(intent,TO_SELECT_PHOTO);
			}
		});
		hj = (ImageView) findViewById(R.id.hj);
		hj.setOnClickListener(new View.OnClickListener() { 			
			public void onClick(View v) {  //从相册选择照片上传
				Intent intent = new Intent(BusinessesListPhone.this,SelectPicActivity.class);
				intent.putExtra("type", "hj");
				startActivityForResult(intent,TO_SELECT_PHOTO);
			}
		});
		
		ImageLoader mImageLoader = new ImageLoader(BusinessesListPhone.this);
		try {
			// The reply must be a JSON array of objects with type and path. For example,
			// {"type":"yhk","path":"a.jpg"} loads IMAGE_URL+"a.jpg" into yhk. A reply that is not
			// an array, or an entry missing a field, throws JSONException. That ends the loop and
			// leaves the remaining slots as they are.
			JSONArray arr = new JSONArray(this.GetByPic());
			for (int i = 0; i < arr.length(); i++) {
				JSONObject temp = (JSONObject) arr.get(i);
				if(temp.getString("type").equals("imageViewsfzzm")){
					// The loading placeholder stays visible until ImageLoader delivers the
					// downloaded image.
					imageViewsfzzm.setImageResource(R.drawable.loading);
					mImageLoader.DisplayImage(IMAGE_URL+temp.getString("path"), imageViewsfzzm, false);
				}
				if(temp.getString("type").equals("imageViewsfzfm")){
					imageViewsfzfm.setImageResource(R.drawable.loading);
					mImageLoader.DisplayImage(IMAGE_URL+temp.getString("path"), imageViewsfzfm, false);
				}
				if(temp.getString("type").equals("yhk")){
					yhk.setImageResource(R.drawable.loading);
					mImageLoader.DisplayImage(IMAGE_URL+temp.getString("path"), yhk, false);
				}
				if(temp.getString("type").equals("yyzz")){
					yyzz.setImageResource(R.drawable.loading);
					mImageLoader.DisplayImage(IMAGE_URL+temp.getString("path"), yyzz, false);
				}
				if(temp.getString("type").equals("pb")){
					pb.setImageResource(R.drawable.loading);
					mImageLoader.DisplayImage(IMAGE_URL+temp.getString("path"), pb, false);
				}
				if(temp.getString("type").equals("hj")){
					hj.setImageResource(R.drawable.loading);
					mImageLoader.DisplayImage(IMAGE_URL+temp.getString("path"), hj, false);
				}
			}
		} catch (JSONException e) {
			System.out.println(" BLP  200"+e.getMessage());
			e.printStackTrace();
		}
	}
	
	//获取已上传的图片列表
	public String GetByPic(){
		// Posts this.id to the findPic endpoint through SimpleClient and returns the raw reply
		// body, which initView parses as a JSON array.
		SimpleClient https = new SimpleClient();
		String url = "http://dl.merchant-app.example/index.php/App/findPic";
		List<NameValuePair> params = new ArrayList<NameValuePair>();	
		System.out.println(" BLP  209"+this.id);
		params.add(new BasicNameValuePair("id", this.id));
		https.getHttpClient();
		String result = https.doPost(url, params);
		return result;
	}
	//下载图片
	public static Bitmap getHttpBitmap(String url) {      
	    // Downloads url and decodes the stream into a Bitmap. It returns null when decoding fails
	    // or when an IOException is caught.
	    URL myFileUrl = null;   
	    Bitmap bitmap = null;   
	    try {   
	        Log.d(TAG,url);   
	        myFileUrl = new URL(url);   
	    } catch (MalformedURLException e) {
	        e.printStackTrace();   
	    }   
	    try {   
	        HttpURLConnection conn = (HttpURLConnection) myFileUrl   
	                .openConnection();   
	        // A timeout of 0 makes the connect wait without limit.
	        conn.setConnectTimeout(0);   
	        conn.setDoInput(true);   
	        conn.connect();   
	        InputStream is = conn.getInputStream();   
	        bitmap = BitmapFactory.decodeStream(is);   
	        is.close();   
	    } catch (IOException e) {
	        e.printStackTrace();   
	    }   
	    return bitmap;   
	}            
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful picker results are handled. A cancelled pick goes straight to super and
		// leaves the slots untouched.
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO) {
			//获取图片路径
			picPath = data.getStringExtra("photo_path");
			imgType = data.getStringExtra("type");
			Log.i(TAG, "最终选择的图片=" + picPath);
			//加载并显示图片
			BitmapFactory.Options bmpFactoryOptions=new BitmapFactory.Options();
			// inSampleSize 2 halves each dimension, so a 2000x1500 photo decodes as 1000x750 and
			// uses a quarter of the memory. The upload still sends the full file.
			bmpFactoryOptions.inSampleSize=2;
			Bitmap bm=BitmapFactory.decodeFile(picPath,bmpFactoryOptions);
			// An unknown key shows no preview, but the file is still uploaded under that key.
			if(imgType.equals("imageViewsfzzm")){
				imageViewsfzzm.setImageBitmap(bm);
			}else if(imgType.equals("imageViewsfzfm")){
				imageViewsfzfm.setImageBitmap(bm);
			}else if(imgType.equals("yhk")){
				yhk.setImageBitmap(bm);
			}else if(imgType.equals("yyzz")){
				yyzz.setImageBitmap(bm);
			}else if(imgType.equals("pb")){
				pb.setImageBitmap(bm);
			}else if(imgType.equals("hj")){
				hj.setImageBitmap(bm);
			}
			try {
				// Uploads the picked file tagged with this.id and the slot key. The reply is only
				// printed, and any exception is printed without telling the user.
				String result = post(picPath,"http://dl.merchant-app.example/index.php/App/addpic", id, imgType); 
				System.out.println(result) ;
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
		// super runs for every result, whether or not it was handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    /**
     * Builds a multipart body with the file as userfile and id and pictype as text parts, executes
     * it on a new DefaultHttpClient, and returns the response body as a string.
     */
    public String post(String pathToOurFile,String urlServer,String id,String pictype) throws ClientProtocolException, IOException, JSONException {  
		HttpClient httpclient = new DefaultHttpClient();  
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);  

		HttpPost httppost = new HttpPost(urlServer);  

		File file = new File(pathToOurFile);  

		MultipartEntity mpEntity = new MultipartEntity(); //文件传输  
		ContentBody cbFile = new FileBody(file);  
		mpEntity.addPart("userfile",cbFile);
		mpEntity.addPart("id", new StringBody(id));
		mpEntity.addPart("pictype", new StringBody(pictype));

		httppost.setEntity(mpEntity);  
		System.out.println("executing request " + httppost.getRequestLine());  
		HttpResponse response = httpclient.execute(httppost);  
		HttpEntity resEntity = response.getEntity();  
		// The body is read once here, before the status check, and this string is what the method
		// returns.
		String strResult = EntityUtils.toString(response.getEntity());

		// The success toast appears only for status 200. Other codes still return the body without
		// any message.
		if (response.getStatusLine().getStatusCode() == 200){  
			Toast.makeText(this, "文件上传文成！", Toast.LENGTH_LONG).show(); 
		}  

		if (resEntity != null) {  
			resEntity.consumeContent();  
		}  
		// Shuts down the connection manager of the client created for this single request.
		httpclient.getConnectionManager().shutdown();  
		return strResult;
	} 
}
