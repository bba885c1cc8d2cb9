/*
 * Checks that the More item at index 5 is a chooser intent. The send intent it wraps must be
 * ACTION_SEND with plain text and the expected subject and body.
 */
package com.dordeza.more;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dordeza.AppTestRunner;
import com.dordeza.Jobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** 推荐分享: the system share sheet with the server's share text. */
@RunWith(AppTestRunner.class)
public class ShareTest {

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
	}

	@Test
	public void shareSheetCarriesTheServersText() {
		Intent chooser = Jobs.moreItem(5);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser only wraps the real send intent under EXTRA_INTENT, so the action, MIME type
		// and extras are checked on that inner intent, not on the chooser.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("乐购乐付", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("乐购乐付：买彩票、扫码付款、逛商城，一个应用全搞定！下载地址 http://dl.mobile-wallet.example/download/dordeza.apk",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
