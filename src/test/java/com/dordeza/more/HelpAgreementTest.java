/*
 * Opens the help and agreement items of the More tab. For each one, check() confirms that the
 * screen shows its title and that its WebView has loaded the expected page.
 */
package com.dordeza.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dordeza.AppTestRunner;
import com.dordeza.Jobs;
import com.dordeza.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** 常用帮助 and 服务协议 from the More tab: each shows its title and loads its own page. */
@RunWith(AppTestRunner.class)
public class HelpAgreementTest {

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
	}

	@Test
	public void helpAndAgreementLoadTheirPages() throws Exception {
		check(Jobs.moreItem(0), R.id.webViewHelp, "常用帮助", "http://dl.mobile-wallet.example/more/help.html");
		check(Jobs.moreItem(4), R.id.webViewAgreement, "服务协议", "http://dl.pay-portal.example/more/agreement.html");
	}

	/**
	 * Opens the screen the item's intent names, then reads the title view and the last URL loaded
	 * by the given WebView.
	 */
	private static void check(Intent item, int webView, String title, String url) throws Exception {
		Activity screen = Jobs.open(item);
		assertEquals(title, Jobs.text(screen, R.id.textview_title));
		assertEquals(url, shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl());
	}
}
