/*
 * Logs in, opens MainTabActivity and switches to the tab behind radio_button2. It then builds that
 * tab's content activity, Pay, from the intent stored in the tab spec. Each grid cell is tapped in
 * order, and the test checks which screen it starts.
 */
package com.dordeza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TabHost;

import com.dordeza.home.ApplyCard;
import com.dordeza.home.ApplyCredit;
import com.dordeza.pay.CloudPOS;
import com.dordeza.payLog.MyInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class PayTabTest {

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
	}

	/** The 我的 tab: its grid opens each payment function's screen, the scanner for a result. */
	@Test
	public void grid() {
		Jobs.logIn("13800000002", "123456");
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		tabs.findViewById(R.id.radio_button2).performClick();
		TabHost host = tabs.getTabHost();
		assertEquals("tab_tag_info", host.getCurrentTabTag());
		// The tab spec's content is an Intent; its shadow exposes it so the same activity can be
		// built here.
		Intent content = shadowOf(shadowOf(host).getSpecByTag("tab_tag_info")).getContentAsIntent();
		Pay pay = Robolectric.buildActivity(Pay.class, content).setup().get();
		GridView grid = pay.findViewById(R.id.gridview);
		// Index i must match grid position i; the count check below catches a cell that is added
		// or removed.
		Class<?>[] screens = { MipcaActivityCapture.class, CloudPOS.class, MyInfoActivity.class, ApplyCard.class, ApplyCredit.class };
		assertEquals(screens.length, grid.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			Jobs.tapRow(grid, i);
			// Cell 0 starts the scanner for a result, so its intent is read from the for-result
			// record; the other cells use a plain start.
			Intent opened = i == 0 ? shadowOf(pay).getNextStartedActivityForResult().intent : shadowOf(pay).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
		}
	}
}
