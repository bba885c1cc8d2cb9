/*
 * Exercises GoodsCategory, the WebView screen behind the shop tab, in Robolectric against a fresh
 * backend. shopTab logs in, switches tabs and builds the screen from the tab's content Intent.
 * web() exposes the WebView's shadow, so tests can read the loaded URLs, the WebViewClient and the
 * "Android" JavaScript interface. Tests drive that interface, the client's URL override and error
 * callbacks, the Back key and the offline check. Some tests take the backend or the network down
 * and restore the backend in a finally block.
 */
package com.dordeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.dordeza.tools.MyHttpClient;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import backend.Backend;

/** The shop tab (GoodsCategory): the logged-in page with its session, the error page, Back, and the page's bridge. */
@RunWith(AppTestRunner.class)
public class ShopTabTest {

	/**
	 * Base page of the tab. Once a user is logged in it is loaded with /userId/<id> added, as the
	 * first test checks for user 1.
	 */
	static final String MY_INFO = "http://www.shop.example/app.php?s=/home/my/myinfo.html";

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
	}

	/** Logs in as the first user and opens the shop tab from the tab bar. */
	static GoodsCategory shopTab() {
		Jobs.logIn("13800000001", "123456");
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((RadioButton) tabs.findViewById(R.id.radio_button3)).setChecked(true);
		// Checking the radio button selects the tab, and the tab spec's content Intent is then
		// built into a real activity so its WebView can be inspected.
		Intent tab = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("tab_tag_search")).getContentAsIntent();
		return Robolectric.buildActivity(GoodsCategory.class, tab).setup().get();
	}

	static ShadowWebView web(GoodsCategory shop) {
		return shadowOf((WebView) shop.findViewById(R.id.webViewShopDetails));
	}

	@Test
	public void myInfoPageOpensWithTheUsersSession() throws Exception {
		String url = web(shopTab()).getLastLoadedUrl();
		assertEquals("http://www.shop.example/app.php?s=/home/my/myinfo/userId/1.html", url);
		// Fetches the page with whatever cookie the WebView's CookieManager holds for that URL.
		// The page only contains the user's phone number if the app copied its HTTP session cookie
		// there.
		String page = Jobs.page(MY_INFO, CookieManager.getInstance().getCookie(url));
		assertTrue(page, page.contains("13800000001"));
	}

	@Test
	public void pageBridge() {
		GoodsCategory shop = shopTab();
		// This is the object the page reaches as window.Android, and calling its methods directly
		// does what the page's script would.
		GoodsCategory.DemoJavaScriptInterface android = (GoodsCategory.DemoJavaScriptInterface) web(shop).getJavascriptInterface("Android");
		// pay starts the payment screen for a result, carrying the given tn.
		android.pay("201212121212000000001");
		Intent pay = shadowOf(shop).getNextStartedActivityForResult().intent;
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("201212121212000000001", pay.getStringExtra("tn"));
		android.refresh();
		assertEquals(MainTabActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

		// SENT records every share request sent, and clearing it makes the count below start from
		// zero.
		WXAPIFactory.SENT.clear();
		String img = "http://www.goods-shop.example/Uploads/goods/1.png";
		android.Share("39.9元", "http://www.shop.example/app.php?s=/home/goods/show/id/1", "伊利纯牛奶", img);
		// The positive button shares to the timeline and the negative one to a chat session, as
		// the scene checks show. Idling the main looper lets queued work finish before the next
		// Share.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.Share("39.9元", "http://www.shop.example/app.php?s=/home/goods/show/id/1", "伊利纯牛奶", img);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, WXAPIFactory.SENT.size());
		SendMessageToWX.Req moments = WXAPIFactory.SENT.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertEquals(SendMessageToWX.Req.WXSceneSession, WXAPIFactory.SENT.get(1).scene);
		assertEquals("http://www.shop.example/app.php?s=/home/goods/show/id/1", moments.message.mediaObject.webpageUrl);
		assertEquals("伊利纯牛奶", moments.message.title);
		// The image URL could be fetched, so a thumbnail was attached.
		assertTrue(moments.message.thumbData.length > 0);

		android.goHome();
		assertTrue(shop.isFinishing());
	}

	/** Offline before any session was had (the app just started): the error page, no session to copy. */
	@Test
	public void offlineWithoutSession() throws Exception {
		Jobs.logIn("13800000001", "123456");
		// Dropping the cached HTTP cookie, the network and the backend together leaves the screen
		// with no session and no connection.
		MyHttpClient.cookie = null;
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Backend.down();
		try {
			((UserApplication) RuntimeEnvironment.getApplication()).setUrl(MY_INFO);
			// Built with no Intent, the screen loads the URL stored on the application.
			GoodsCategory shop = Robolectric.buildActivity(GoodsCategory.class).setup().get();
			assertEquals("file:///android_asset/error.html", web(shop).getLastLoadedUrl());
		} finally {
			Backend.reset();
		}
	}

	/** The page calls Share on the WebView's own thread; a picture that can't be had (not on the server, or no URL) shares without a thumbnail. */
	@Test
	public void shareFromThePageThreadWithoutPicture() throws Exception {
		GoodsCategory shop = shopTab();
		GoodsCategory.DemoJavaScriptInterface android = (GoodsCategory.DemoJavaScriptInterface) web(shop).getJavascriptInterface("Android");
		WXAPIFactory.SENT.clear();
		for (String img : new String[] { "http://www.goods-shop.example/Uploads/goods/1.webp", "" }) {
			// A one-slot array carries any throwable out of the lambda, because an exception on
			// another thread would not fail the test otherwise.
			Throwable[] thrown = new Throwable[1];
			Thread bridge = new Thread(() -> {
				try {
					android.Share("39.9元", "http://www.shop.example/app.php?s=/home/goods/show/id/1", "伊利纯牛奶", img);
				} catch (Throwable e) {
					thrown[0] = e;
				}
			});
			bridge.start();
			// join waits for Share to return before the test checks for an exception.
			bridge.join();
			assertNull(thrown[0]);
			// Idling the main looper before and after the click lets any work queued there run, so
			// the dialog and the send it triggers both happen within this loop turn.
			shadowOf(Looper.getMainLooper()).idle();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, WXAPIFactory.SENT.size());
		// Neither the .webp URL nor the empty one yields a picture, yet both requests are still
		// sent.
		assertNull(WXAPIFactory.SENT.get(0).message.thumbData);
		assertNull(WXAPIFactory.SENT.get(1).message.thumbData);
	}

	/** A link to an outside site goes to the system, away from the page bridge; a shop link loads here. */
	@Test
	public void outsideLinkLeavesTheShop() {
		GoodsCategory shop = shopTab();
		WebView view = (WebView) shop.findViewById(R.id.webViewShopDetails);
		String outside = "http://www.outside.example/", shopPage = "http://www.portal.example/app.php?s=/home/shop/shopshow/uid/3";
		// true means the WebView does not load the URL itself: the last loaded URL stays the
		// my-info page, and a VIEW Intent hands the link to the system.
		assertTrue(web(shop).getWebViewClient().shouldOverrideUrlLoading(view, outside));
		assertEquals("http://www.shop.example/app.php?s=/home/my/myinfo/userId/1.html", web(shop).getLastLoadedUrl());
		Intent out = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals(outside, out.getDataString());
		// A shop path on a different host is not treated as outside, so the client loads it in the
		// WebView.
		web(shop).getWebViewClient().shouldOverrideUrlLoading(view, shopPage);
		assertEquals(shopPage, web(shop).getLastLoadedUrl());
	}

	/** Other pages load as they are; offline or on a load error the error page shows; Back walks the page history first. */
	@Test
	public void otherPagesErrorPageAndBack() throws Exception {
		String error = "file:///android_asset/error.html";
		GoodsCategory shop = shopTab();
		WebView view = (WebView) shop.findViewById(R.id.webViewShopDetails);
		// Error code -2 with a name-resolution failure makes the client load the bundled error
		// page, and that page must exist among the assets.
		web(shop).getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", MY_INFO);
		assertEquals(error, web(shop).getLastLoadedUrl());
		assertNotNull(shop.getAssets().open("error.html"));

		String goods = "http://www.shop.example/app.php?s=/home/goods/show/id/1";
		// Two history entries let Back step to the previous page; onKeyDown returns true and the
		// activity stays open.
		web(shop).pushEntryToHistory(MY_INFO);
		web(shop).pushEntryToHistory(goods);
		assertTrue(shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(MY_INFO, view.getUrl());
		assertFalse(shop.isFinishing());

		((UserApplication) shop.getApplication()).setUrl(goods);
		assertEquals(goods, web(Robolectric.buildActivity(GoodsCategory.class).setup().get()).getLastLoadedUrl());
		ConnectivityManager cm = (ConnectivityManager) shop.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(error, web(Robolectric.buildActivity(GoodsCategory.class).setup().get()).getLastLoadedUrl());
	}
}
