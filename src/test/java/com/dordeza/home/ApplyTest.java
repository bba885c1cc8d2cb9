/*
 * Checks the two application-form screens, ApplyCard and ApplyCredit. Each loads a web form whose
 * address ends in the logged-in user's id. Each answers the Back key by starting MainTabActivity
 * and ignores other keys. The backend is reset before each test, and the key test runs with no
 * user logged in.
 */
package com.dordeza.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dordeza.AppTestRunner;
import com.dordeza.Jobs;
import com.dordeza.MainTabActivity;
import com.dordeza.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ApplyTest {

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
	}

	/** 信用卡 and 贷款: the application form for the logged-in user's id loads in the WebView. */
	@Test
	public void forms() {
		Jobs.logIn("13800000003", "123456");
		ApplyCard card = Robolectric.buildActivity(ApplyCard.class).setup().get();
		// The user logged in with this phone has id 3, so both form addresses end in /userId/3.
		assertEquals("http://www.shop.example/app.php?s=/Home/Goods/ApplyCard/userId/3",
				shadowOf((WebView) card.findViewById(R.id.webViewApplyCard)).getLastLoadedUrl());
		ApplyCredit credit = Robolectric.buildActivity(ApplyCredit.class).setup().get();
		assertEquals("http://www.shop.example/app.php?s=/Home/Goods/ApplyCredit/userId/3",
				shadowOf((WebView) credit.findViewById(R.id.webViewApplyCredit)).getLastLoadedUrl());
	}

	/** Only Back leaves the form for the main tabs; a volume key does nothing. */
	@Test
	public void backGoesHome() {
		for (Activity form : new Activity[] { Robolectric.buildActivity(ApplyCard.class).setup().get(),
				Robolectric.buildActivity(ApplyCredit.class).setup().get() }) {
			// The volume key is sent first and must start nothing. That way the activity started
			// afterwards can only come from Back.
			form.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			assertNull(shadowOf(form).getNextStartedActivity());
			form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(MainTabActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
