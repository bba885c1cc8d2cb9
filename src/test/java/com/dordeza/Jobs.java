package com.dordeza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.unionpay.uppay.PayActivity;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/** Steps the job tests share: a fresh backend replacement, and logging in through the login screen. */
public final class Jobs {

	private Jobs() {
	}

	/** Starts the backend replacement once per JVM and brings its state back to the seed data. */
	public static void freshBackend() throws Exception {
		Backend.ensureStarted();
		Backend.reset();
	}

	/** Logs in as a user does on MainActivity; returns the app's session. */
	public static UserApplication logIn(String phone, String password) {
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.pwd)).setText(password);
		login.findViewById(R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (UserApplication) login.getApplication();
	}

	/** Types text into the EditText id of a screen. */
	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The text of the EditText id of a screen. */
	public static String text(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	/** The scanner that from started for a result sees a QR code of text in a camera frame; its result goes back to from. */
	public static void scan(Activity from, String text) throws Exception {
		IntentForResult start = shadowOf(from).getNextStartedActivityForResult();
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, start.intent).setup().get();
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
		byte[] frame = new byte[size.width * size.height * 3 / 2];// NV21: luminance, then chroma
		Arrays.fill(frame, (byte) 0xff);
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				frame[y * size.width + x] = qr.get(x, y) ? 0 : (byte) 0xff;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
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
		shadowOf(more).clearNextStartedActivities();
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(more).getNextStartedActivity();
	}

	/** Builds the activity that intent names, from that intent, as Android would start it. */
	public static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The page at url as the backend replacement serves it, sent with the given Cookie header (or none). */
	public static String page(String url, String cookie) throws Exception {
		URLConnection c = new URL(url).openConnection();
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
