/*
 * Tests what the home screen does with scanned text. promoterCode goes through the real scanner
 * activity, fed a QR frame by Jobs.scan. codes skips the scanner and hands its result straight to
 * HomeActivity, checking promoter links by uid and ticket numbers, bare or in a link, by the
 * ticket's state in the seed data. Each outcome is either a started screen or a toast.
 */
package com.dordeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dordeza.cp.BettingRecordActivity;
import com.dordeza.cp.DetailActivity;
import com.dordeza.cp.PopularizeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(AppTestRunner.class)
public class ScanTest {

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
	}

	/** 扫一扫 on the home screen: the scanner reads a promoter's QR code, the promoter is bound and shown. */
	@Test
	public void promoterCode() throws Exception {
		Jobs.logIn("13800000004", "123456");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// guangGao starts the scanner for a result, which Jobs.scan picks up.
		home.findViewById(R.id.guangGao).performClick();
		Jobs.scan(home, "http://lottery.shop-portal.example/reg?uid=8002");
		// The promoter screen is itself started for a result, carrying the promoter's name and
		// agent id as extras.
		Intent shown = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(PopularizeActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("推广员小李", shown.getStringExtra("name"));
		assertEquals("8002", shown.getStringExtra("agentId"));
		// The binding is saved in the backend for this user.
		assertEquals("8002", Backend.user("13800000004").get("agent"));
	}

	/** What a scan leads to: logged out the login screen; promoter codes by the binding's answer, ticket codes by the ticket's state. */
	@Test
	public void codes() throws Exception {
		// Logged out, the scan button sends the user to the login screen and finishes the home
		// screen.
		HomeActivity out = Robolectric.buildActivity(HomeActivity.class).setup().get();
		out.findViewById(R.id.guangGao).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		assertTrue(out.isFinishing());

		Jobs.logIn("13800000001", "123456");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// A uid with no promoter gives a toast and no screen.
		scanned(home, "http://lottery.shop-portal.example/reg?uid=8009");
		assertEquals("推广账户不存在！", ShadowToast.getTextOfLatestToast());
		Intent bound = scanned(home, "http://lottery.shop-portal.example/reg?uid=8002");
		assertEquals(PopularizeActivity.class.getName(), bound.getComponent().getClassName());
		assertEquals("推广员小李 8002", bound.getStringExtra("name") + " " + bound.getStringExtra("agentId"));// already bound to 8001

		// Redeeming ticket ...0001 opens DetailActivity and raises the user's balance to 1020.0;
		// the check compares a Double, so the stored value must be a Double too.
		assertEquals(DetailActivity.class.getName(), scanned(home, "60000000000000000001").getComponent().getClassName());
		assertEquals(1020.0, Backend.user("13800000001").get("balance"));
		// The link form carries the ticket number in its epd parameter and leads to the betting
		// record instead.
		assertEquals(BettingRecordActivity.class.getName(),
				scanned(home, "http://lottery.shop-portal.example/t?epd=60000000000000000002").getComponent().getClassName());
		// Ticket ...0001 was redeemed just above, so scanning it again is refused; each refused
		// code opens nothing.
		String[][] refused = { { "60000000000000000001", "次奖券已被使用！" }, { "60000000000000000003", "奖券已过期！" },
				{ "60000000000000000009", "奖券不存在！" } };
		for (String[] r : refused) {
			assertEquals(null, scanned(home, r[0]));
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
		}
	}

	/** The scanner's answer text reaches the home screen; returns the screen it opens for a result, or null. */
	private static Intent scanned(HomeActivity home, String text) {
		home.findViewById(R.id.guangGao).performClick();
		Intent scanner = shadowOf(home).getNextStartedActivity();
		// Fakes the scanner's answer: RESULT_OK with the text under the result extra. The call
		// below then returns what that answer started, or null when only a toast was shown.
		shadowOf(home).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", text));
		return shadowOf(home).getNextStartedActivity();
	}
}
