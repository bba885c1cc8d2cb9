/*
 * Tests the About screen opened from the More tab. Tapping the version code shows it in a toast.
 * The update check answers "up to date" while the server's version setting matches, and offers a
 * download once that setting is raised.
 */
package com.dordeza.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.dordeza.AppTestRunner;
import com.dordeza.Jobs;
import com.dordeza.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** 关于软件: the version code, and the update check against the server's version (both answers). */
@RunWith(AppTestRunner.class)
public class AboutTest {

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
	}

	@Test
	public void versionAndUpdateCheck() throws Exception {
		About about = Jobs.open(About.class, Jobs.moreItem(6));
		about.findViewById(R.id.versionCode).performClick();
		assertEquals("versionCode：1", ShadowToast.getTextOfLatestToast());
		about.findViewById(R.id.upDateButton).performClick();
		assertEquals("当前版本是最新版本，无需更新！", ShadowToast.getTextOfLatestToast());

		// The settings row is edited while holding the lock on the backend state, so the edit to
		// the shared table is made under that lock.
		synchronized (Backend.state()) {
			for (Map<String, Object> row : Jobs.rows("settings")) {
				if (row.get("name").equals("version")) {
					row.put("value", "2");
				}
			}
		}
		about.findViewById(R.id.upDateButton).performClick();
		// Confirming the dialog starts an ACTION_VIEW intent on the package's download address.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://dl.mobile-wallet.example/download/dordeza.apk", download.getDataString());
	}
}
