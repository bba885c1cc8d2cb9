package com.dordeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.cp.Cathectic;
import com.dordeza.cp.MyLotteryInfo;
import com.dordeza.cp.Order;
import com.dordeza.cp.Ticket;
import com.dordeza.goods.RefreshListView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.unionpay.uppay.PayActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/** Steps the job tests share: a fresh backend replacement, logging in through the login screen, opening and reading screens. */
public final class Jobs {

	/** One 双色球 note as Ticket.arrayToJSON writes it. */
	public static final String TICKET = "[{\"num\":\"01,02,03,04,05,06|07\",\"amount\":2.0,\"multiple\":1,\"lotterysaleid\":1}]";

	/**
	 * Only static helpers; never instantiated.
	 */
	private Jobs() {
	}

	/** Starts the backend replacement once per JVM and brings its state back to the seed data. */
	public static void freshBackend() throws Exception {
		// the games close at 19:45: a test that reads the issue on sale just before then would order a closed one
		LocalTime now = LocalTime.now(), open = LocalTime.of(19, 45, 1);
		// Only the minute before closing is waited out. At 19:44:30 this sleeps 31 s. Before 19:44
		// or from 19:45:01 on, it never sleeps.
		if (!now.isBefore(LocalTime.of(19, 44)) && now.isBefore(open)) {
			Thread.sleep(Duration.between(now, open).toMillis());
		}
		// Starting happens once per JVM, but reset runs for every test, so each one sees the seed
		// data.
		Backend.ensureStarted();
		Backend.reset();
		// the host as the platform has it since Android 4.0 (Robolectric's default is false)
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setBackgroundDataSetting(true);
	}

	/** Logs in as a user does on MainActivity; returns the app's session. */
	public static UserApplication logIn(String phone, String password) {
		// A new login screen for every call; any remembered credentials it fills in are
		// overwritten below.
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.pwd)).setText(password);
		login.findViewById(R.id.button1).performClick();
		// Runs whatever the click queued on the main looper, so the session is set before it is
		// returned.
		shadowOf(Looper.getMainLooper()).idle();
		return (UserApplication) login.getApplication();
	}

	/** The scanner that from started for a result sees a QR code of text in a camera frame; its result goes back to from. */
	public static void scan(Activity from, String text) throws Exception {
		// If from started nothing for a result, start is null and the next line throws.
		IntentForResult start = shadowOf(from).getNextStartedActivityForResult();
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, start.intent).setup().get();
		// The scanner's own camera, read by field name, so the preview callback below reaches the
		// scanner.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is size.height on each side. It fits inside a width-by-height frame only when
		// width is at least height.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
		// For a 640x480 preview: 307200 luminance bytes plus 153600 chroma bytes, 460800 in all.
		byte[] frame = new byte[size.width * size.height * 3 / 2];// NV21: luminance, then chroma
		// Luminance 0xff is white, so everything outside the code reads as blank paper.
		Arrays.fill(frame, (byte) 0xff);
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				// Luminance row y starts at y * size.width. Dark modules become 0, and the code
				// sits in the top-left corner.
				frame[y * size.width + x] = qr.get(x, y) ? 0 : (byte) 0xff;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// Hands the scanner's result code and intent to from, as Android would on finish.
		shadowOf(from).receiveResult(start.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}

	/** UnionPay's pay activity, started by act for a result, answers; the answer goes back to act. */
	public static void unionPay(Activity act) {
		IntentForResult start = shadowOf(act).getNextStartedActivityForResult();
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, start.intent).setup().get();
		shadowOf(act).receiveResult(start.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
	}

	/** Taps the More tab's item at position as a user does; returns the Intent it starts, or null. */
	public static Intent moreItem(int position) {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ListView list = (ListView) more.findViewById(R.id.lv_more);
		// Cleared so a start made while the screen was built is not taken for the item's.
		shadowOf(more).clearNextStartedActivities();
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(more).getNextStartedActivity();
	}

	/** Builds the activity that intent names, from that intent, as Android would start it. */
	public static Activity open(Intent intent) throws ClassNotFoundException {
		// Throws ClassCastException when the named class is not an Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The page at url as the backend replacement serves it, sent with the given Cookie header (or none). */
	public static String page(String url, String cookie) throws Exception {
		URLConnection c = new URL(url).openConnection();
		// With null, no Cookie header is sent.
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		try (InputStream in = c.getInputStream()) {
			// Always decoded as UTF-8, whatever charset the response declares.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Builds the screen an Intent that the app started opens, after checking that it opens cls. */
	public static <T extends Activity> T open(Class<T> cls, Intent in) {
		// Fails on a wrong screen before building it, naming both classes.
		assertEquals(cls.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(cls, in).setup().get();
	}

	/** Opens 我的彩票 and taps a row of its menu; returns the screen that opened, or null. */
	public static Intent myLotteryMenu(int row) {
		MyLotteryInfo info = Robolectric.buildActivity(MyLotteryInfo.class).setup().get();
		// Drains every start made while the screen was built, so only the row's start is returned.
		while (shadowOf(info).getNextStartedActivity() != null) {
		}
		tapRow((ListView) info.findViewById(R.id.livMyInfo), row);
		return shadowOf(info).getNextStartedActivity();
	}

	/** The view of row pos of a list or grid. */
	public static View row(AdapterView<?> list, int pos) {
		// A fresh view with no convertView, built from the adapter's data as it is now, not the
		// one on screen.
		return list.getAdapter().getView(pos, null, list);
	}

	/** Taps row pos of a list or grid, as a user does. */
	public static void tapRow(AdapterView<?> list, int pos) {
		// Passes the adapter's own item id, because click listeners may read it.
		list.performItemClick(row(list, pos), pos, list.getItemIdAtPosition(pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Places a one-note 双色球 order over the given periods as Cathectic does; returns its number. */
	public static String placeOrder(UserApplication app, int periods) {
		// The amount is 2 per period as text, e.g. "6.0" for 3 periods.
		String no = new Cathectic().returnOrderNum(), amount = 2.0 * periods + "";
		// The issue is the part after the first '|'. The index fails if the text has no '|'.
		String issue = Ticket.getInstance().getIssueIdTime("2").split("\\|")[1];
		// The first argument is the order number with the amount appended, e.g. no + "6.0". Only
		// the answer "2" counts as placed.
		assertEquals("2", PayLogDao.cpSubmit(new Order(no + amount, TICKET, no, 2, periods + "", issue, amount, "1", app.getUserid())));
		return no;
	}

	/** Types text into an EditText of the activity. */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The text a TextView of the activity shows. */
	public static String text(Activity a, int id) {
		// Searches the whole window, so views outside the content area are found too.
		return text(a.getWindow().getDecorView(), id);
	}

	/** The texts of the line (the layout) that holds view id, read left to right. */
	public static String line(Activity a, int id) {
		// Every child of the parent must be a TextView, or the cast fails. An empty parent gives
		// "".
		ViewGroup line = (ViewGroup) a.findViewById(id).getParent();
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < line.getChildCount(); i++) {
			texts.append(((TextView) line.getChildAt(i)).getText());
		}
		return texts.toString();
	}

	/** The text a TextView under root shows. */
	public static String text(View root, int id) {
		// Throws when id is not under root.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The rows of one of the backend replacement's tables. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> rows(String table) {
		// The cast is unchecked, so a table held in another shape fails only where its rows are
		// read.
		return (List<Map<String, Object>>) Backend.state().get(table);
	}

	/** The newest row of one of the backend replacement's tables. */
	public static Map<String, Object> newest(String table) {
		List<Map<String, Object>> rows = rows(table);
		// The last row counts as the newest, so rows must be kept in insertion order. An empty
		// table throws.
		return rows.get(rows.size() - 1);
	}

	/** Runs the main looper until done holds, while the app's threads work; fails after 30 s. */
	public static void await(BooleanSupplier done, String what) throws InterruptedException {
		// done is checked first, so a condition that already holds returns without idling.
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); ) {
			assertTrue("waited 30 s for " + what, System.currentTimeMillis() < end);
			// The sleep lets the app's background threads work; idling then runs what they posted
			// to the main thread.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lays the list out with its end in view and ends a scroll there as a fling does: load-more starts. */
	public static void startLoadMore(RefreshListView list) {
		// 20000 px tall so every row is laid out and the end of the list is in view.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 20000);
		// Calls the listener directly. No real scroll takes place.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Starts load-more and awaits what it shows. */
	public static void loadMore(RefreshListView list, BooleanSupplier shown, String what) throws InterruptedException {
		startLoadMore(list);
		await(shown, what);
	}

	/** Types an amount on a payment screen (拍码支付, 云POS) and submits it. */
	public static void charge(Activity pay, String amount) {
		shadowOf(pay.getApplication()).clearNextStartedActivities();
		type(pay, R.id.money, amount);
		pay.findViewById(R.id.codeSubmit).performClick();
	}

	/** The message of the 支付结果通知 that MainTabActivity shows when the payment screen pay starts it. */
	public static String notice(Activity pay) {
		// MainTabActivity is built from the intent the payment screen started, and shows the
		// dialog during setup.
		Robolectric.buildActivity(MainTabActivity.class, shadowOf(pay).getNextStartedActivity()).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails if the latest dialog is some other one.
		assertEquals("支付结果通知", shadowOf(dialog).getTitle().toString());
		return shadowOf(dialog).getMessage().toString();
	}
}
