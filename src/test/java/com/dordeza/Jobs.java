package com.dordeza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;

import backend.Backend;

/** Steps the job tests share: a fresh backend replacement, and logging in through the login screen. */
final class Jobs {

	private Jobs() {
	}

	/** Starts the backend replacement once per JVM and brings its state back to the seed data. */
	static void freshBackend() throws Exception {
		Backend.ensureStarted();
		Backend.reset();
	}

	/** Logs in as a user does on MainActivity; returns the app's session. */
	static UserApplication logIn(String phone, String password) {
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.pwd)).setText(password);
		login.findViewById(R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (UserApplication) login.getApplication();
	}

	/** Types text into the EditText id of a screen. */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The text of the EditText id of a screen. */
	static String text(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}
}
