package com.dordeza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;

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
