/*
 * Shows a shop web page, whose address comes from UserApplication, in a WebView and lets page
 * scripts call native code. For a user with a nonzero id, it first posts the id and location to a
 * session endpoint, copies the session cookie into the WebView through synCookies, and then loads
 * the page. When offline it loads a bundled error page instead. Links to hosts outside SHOP_HOSTS
 * open in the system, and other links reload in place under a progress dialog fed by page
 * progress. The script object named Android can start a UnionPay payment, open the main tabs,
 * close this screen or offer a WeChat share.
 */
package com.dordeza;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dordeza.tools.MyApplication;
import com.dordeza.tools.MyHttpClient;
import com.dordeza.wxapi.Util;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Log;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicNameValuePair;

/**
 * 商品分类
 */
public class GoodsCategory extends Activity{
	private WebView WebGoodsCategory;
	/**
	 * Created only in the online branch of onCreate, and the WebViewClient and WebChromeClient
	 * that use it are installed only in that branch, so it is non-null whenever those callbacks
	 * run.
	 */
	ProgressDialog dialog = null;
	UserApplication application;
	/**
	 * Starts as the application's URL and may be rewritten with the user id; the url parameter of
	 * shouldOverrideUrlLoading shadows this field.
	 */
	private String url;
	/**
	 * Appended to the app's files directory in initWebView and used as both the database path and
	 * the app cache path.
	 */
	private static final String APP_CACHE_DIRNAME = "/webcache";
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	// 商城页面所在的主机，其他网址交给系统打开
	private static final List<String> SHOP_HOSTS = Arrays.asList("www.shop.example", "www.portal.example", "shop-portal.example");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_shop_details);
		application = (UserApplication) this.getApplication();

		// The sync runs only for a logged-in user (nonzero id) whose push channel id is non-null
		// and non-empty.
		if (application.getUserid() != 0 && application.getChannelId() != null
				&& !application.getChannelId().equals("")) {
			System.out.println("Num页面获取的的id分别是：user_id:"
					+ application.getPushUserId() + "\nchannel_id:"
					+ application.getChannelId() + "\nappid:"
					+ application.getAppId());
			HomeActivity homeActivity = new HomeActivity();
			homeActivity.Tongbu(application);
		}
		MyApplication.getInstance().addActivity(GoodsCategory.this);
		WebGoodsCategory = (WebView) this.findViewById(R.id.webViewShopDetails);
		 // Must run after findViewById has assigned WebGoodsCategory, because initWebView
		 // dereferences that field.
		 initWebView();
		WebGoodsCategory.getSettings().setJavaScriptEnabled(true);
		WebGoodsCategory.setHorizontalScrollBarEnabled(false);
		WebGoodsCategory.getSettings().setBuiltInZoomControls(false);
		WebGoodsCategory.getSettings().setSupportZoom(true);
		// Page scripts see this object as window.Android; on API 17 and later, only methods
		// annotated @JavascriptInterface can be called from the page.
		WebGoodsCategory.addJavascriptInterface(new DemoJavaScriptInterface(),"Android");
		url = application.getUrl();
		Log.i("GoodsCategory", url+"  "+application.getUserid());
		// session登录
		if (application.getUserid() != 0) {
			// Only this exact page gets the user id inserted; replaceAll takes ".html" as a regex,
			// which here matches only the extension, so with id 42 ".../myinfo.html" becomes
			// ".../myinfo/userId/42.html".
			if(url.equals("http://www.shop.example/app.php?s=/home/my/myinfo.html")){
				url = url.replaceAll(".html", "/userId/"+application.getUserid()+".html");
			}
			Log.i("GoodsCategory", url);
			// synCookies runs after this request and copies whatever MyHttpClient.cookie holds at
			// that point, so the session request has to come first.
			MyHttpClient myHttp = new MyHttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("uid", String
					.valueOf(application.getUserid())));
			// The parameter x carries the latitude and y carries the longitude.
			params.add(new BasicNameValuePair("x", String
					.valueOf(application.getLatitude())));
			params.add(new BasicNameValuePair("y", String
					.valueOf(application.getLongitude())));
			params.add(new BasicNameValuePair("city", "呼和浩特"));

			myHttp
					.executeRequest(
							"http://www.shop.example/Home/Index/getSession",
							params);
			// The cookie is stored for this url before loadUrl so that the first page request
			// already carries it.
			synCookies(this, url);
			WebGoodsCategory.loadUrl(url);
		} else {
			// Without a login nothing is loaded here; when the network is up the page is still
			// loaded below, without a session cookie.
			Log.w("session", "用户为：" + application.getUserid());
		}

		Log.i("GoodsCategory", url+"  "+application.getUserid());
		
		// When offline only the bundled error page is shown, and neither web client nor the
		// progress dialog is installed.
		if (!Utils.isNetConnected(this)) {
			WebGoodsCategory.loadUrl("file:///android_asset/error.html");
		} else {
			Log.i("GoodsCategory", "   91------   "+url);
			WebGoodsCategory.loadUrl(url);

			// The 0–100 range matches the progress values that onProgressChanged reports.
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMax(100);
			dialog.setMessage("页面加载中，请稍后..");
			dialog.show();

			WebGoodsCategory.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// Uri.getHost returns null for URLs without a host, such as "tel:" links; null
					// is never in the list, so such links also go to the system through
					// ACTION_VIEW.
					if (!SHOP_HOSTS.contains(Uri.parse(url).getHost())) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						return true;
					}
					// Shop links are loaded manually in this WebView with the dialog shown again;
					// returning true keeps the WebView from loading them a second time.
					dialog.show();
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					// The dialog is dismissed before the error page replaces the failed one.
					dialog.dismiss();
					WebGoodsCategory
							.loadUrl("file:///android_asset/error.html");
				}

			});

			WebGoodsCategory.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int newProgress) {
					dialog.setProgress(newProgress);
					// The dialog closes only when progress reaches 100, whichever page is loading.
					if (newProgress == 100) {
						dialog.dismiss();
					}
					super.onProgressChanged(view, newProgress);
				}

			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; only when there is nothing to go back to does the
		// key reach the activity's default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& WebGoodsCategory.canGoBack()) {
			WebGoodsCategory.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 检测网络
	public void NetStatus(Intent intent) {
		// The intent starts only while Utils.isNetConnected reports a connection; otherwise a
		// toast is shown.
		if (!Utils.isNetConnected(this)) {
			Toast toast = Toast.makeText(getApplicationContext(), "网络状态异常",
					Toast.LENGTH_SHORT);
			toast.show();
		} else {
			startActivity(intent);
		}
	}

	// 判断跳转页面
	public void Rest(Context packageContext, int position, Boolean isGoods,
			Intent data) {
		// position, isGoods and data are ignored; when MyApplication reports a login this does
		// nothing, and otherwise it opens the login screen through NetStatus.
		Intent intent = new Intent();

		if (MyApplication.getInstance().isLogin() == false) {// 登录
			intent.setClass(packageContext, MainActivity.class);
			NetStatus(intent);
		}
	}
	
	private String mMode = "00";//00为银联正式环境， 01为银联测试环境
	/**
	 * Passes the string from the page's pay call unchanged to the UnionPay plugin, together with
	 * mMode.
	 */
	public void payMent(Activity activity,String tn){
		//立即支付
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mMode);
	}

	// 创建微信api
	private IWXAPI wxApi;

	/**
	 * WebView calls these methods on its own background thread rather than the UI thread, which is
	 * why Share posts its dialog through runOnUiThread.
	 */
	final class DemoJavaScriptInterface {
		
		@JavascriptInterface
		public void pay(String rst){
			payMent(GoodsCategory.this, rst);
		}
		
		@JavascriptInterface
		public void refresh() {// 打开主界面
			Intent intent = new Intent();
			intent.setClass(GoodsCategory.this, MainTabActivity.class);
			GoodsCategory.this.startActivity(intent);
		}

		@JavascriptInterface
		public void goHome() {// 关闭当前页面
			// Closes only this activity; other activities on the stack stay.
			finish();
		}
		
		@JavascriptInterface
		public void Share(final String description,final String url, final String title, final String img) {
			runOnUiThread(new Runnable() {// 对话框须在主线程创建
			public void run() {
			AlertDialog.Builder builder=new AlertDialog.Builder(GoodsCategory.this);
			builder.setTitle("微信分享");
			builder.setPositiveButton("分享到朋友圈", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					// Flag 1 selects the timeline in wechatShare, and flag 0 selects a chat
					// session.
					wechatShare(1,description,url,title,img);
				}
			});
			builder.setNegativeButton("分享到好友", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					wechatShare(0,description,url,title,img);
				}
			});
			builder.show();
			}
			});
		}
        
		/**
		 * Scales to exactly 99×99 whatever the aspect ratio; for example, 200×100 gives factors
		 * 0.495 and 0.99, so wide images are squashed.
		 */
		public Bitmap createBitmapThumbnail(Bitmap bitMap) {  
            int width = bitMap.getWidth();  
            int height = bitMap.getHeight();  
            // 设置想要的大小  
            int newWidth = 99;  
            int newHeight = 99;  
            // 计算缩放比例  
            float scaleWidth = ((float) newWidth) / width;  
            float scaleHeight = ((float) newHeight) / height;  
            // 取得想要缩放的matrix参数  
            Matrix matrix = new Matrix();  
            matrix.postScale(scaleWidth, scaleHeight);  
            // 得到新的图片  
            Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height,  

            matrix, true);  
            return newBitMap;  
        }
		public void wechatShare(int flag,String description,String url,String title,String img){
	    	// A new API object is created and registered with APP_ID on every share.
	    	wxApi = WXAPIFactory.createWXAPI(GoodsCategory.this, APP_ID,true);
	    	wxApi.registerApp(APP_ID);
	    		 // 初始化一个WXWebpageObject对象
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl=url;

                // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = description;
                //从网络获取图片
                Bitmap thumb = getHttpBitmap(img);
                if (thumb != null) {// 取图失败时不带缩略图
                Bitmap  thumbnail=createBitmapThumbnail(thumb);
                msg.thumbData = Util.bmpToByteArray(thumbnail, true);
                }

                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
                req.message = msg;
                // Flag 0 sends to a chat session; any other value sends to the timeline.
                req.scene = flag==0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                // 调用api接口发送数据到微信
                wxApi.sendReq(req);
	    	}
	    private String buildTransaction(final String type) {
	    	 // Gives the type followed by the current milliseconds, or only the milliseconds when
	    	 // type is null.
	    	 return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		}
	    // 获取网络图片
	    public Bitmap getHttpBitmap(String url){
	        // Returns null for a malformed URL, on an IOException, or when BitmapFactory cannot
	        // decode the stream; a connect timeout of 0 means wait without limit.
	        URL myFileUrl = null;
	        Bitmap bitmap = null;
	        try {
	            myFileUrl = new URL(url);
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	            return bitmap;
	        }
	        try {
	            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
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
	       
		
		public void Dial(String phone) {// 电话拨打

			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phone));
			startActivity(intent);
			// 可以打开系统的拨号界面，选好号码后，手动拨号
		}

		public void login() {
			// Uses fixed arguments that Rest ignores, so this opens the login screen only while
			// logged out.
			Rest(GoodsCategory.this, 4, false, null);
		}
	}

	public static void synCookies(Context context, String url) {
		// Copies only the name=value pair of the single session cookie onto url, so its domain,
		// path and expiry are not carried over; it does nothing when no cookie is held, and
		// createInstance must precede CookieSyncManager.getInstance.
		Log.i("GoodsCategory", " synCookies --->>start ");
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		Cookie sessionCookie = MyHttpClient.cookie;
		if (sessionCookie == null) {// 尚未取得会话（如离线）
			return;
		}
		String cookieString = sessionCookie.getName() + "="
				+ sessionCookie.getValue();
		cookieManager.setCookie(url, cookieString);
		CookieSyncManager.getInstance().sync();
		Log.i("GoodsCategory", " synCookies --->>end ");
	}
	
	private void initWebView() {
		// Enables JavaScript, DOM storage, the web database and the app cache, and stores the last
		// two under files/webcache.
		WebGoodsCategory.getSettings().setJavaScriptEnabled(true);
		WebGoodsCategory.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		WebGoodsCategory.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		WebGoodsCategory.getSettings().setDomStorageEnabled(true);
		WebGoodsCategory.getSettings().setDatabaseEnabled(true);
		String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
		Log.i("tag", "cacheDirPath=" + cacheDirPath);
		WebGoodsCategory.getSettings().setDatabasePath(cacheDirPath);
		WebGoodsCategory.getSettings().setAppCachePath(cacheDirPath);
		WebGoodsCategory.getSettings().setAppCacheEnabled(true);
	}

}
