package com.dordeza;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

/**
 * The start (README): not a test. Robolectric is the app's host here: this starts the backend replacement,
 * launches the manifest's launcher activity, lets the splash pass, follows the activity it starts, builds the
 * current tab's activity from its Intent (the host's part: Robolectric does not launch tab activities), prints
 * the visible texts of the screen and writes it to target/start.png. Run with
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Backend.ensureStarted();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Jobs.open(launch);
		// Advances main-looper time by two seconds so the splash's pending work runs and it starts
		// the next activity.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Activity tabs = Jobs.open(shadowOf(splash).getNextStartedActivity());
		TabHost host = ((android.app.TabActivity) tabs).getTabHost();
		// The current tab's spec holds its activity's Intent. Robolectric does not start tab
		// activities, so it is built here.
		Activity tab = Jobs.open(shadowOf(shadowOf(host).getSpecByTag(host.getCurrentTabTag())).getContentAsIntent());
		// shows the tab's screen inside the tab host, as the platform's LocalActivityManager would
		ViewGroup tabContent = (ViewGroup) tab.findViewById(android.R.id.content);
		View screen = tabContent.getChildAt(0);
		// Removed first, because a view that still has a parent cannot be added to another.
		tabContent.removeView(screen);
		((ViewGroup) tabs.findViewById(android.R.id.tabcontent)).addView(screen);
		View root = tabs.getWindow().getDecorView();
		// A fixed 480×800 screen. The bitmap below must be the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + tabs.getClass().getSimpleName() + " / " + tab.getClass().getSimpleName() + " ==");
		System.out.print(texts);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		// try-with-resources closes the file even if compress throws.
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
	}

	private static void collect(View view, StringBuilder texts) {
		// Skips invisible and gone views together with all their children, so only what is on
		// screen gets printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
